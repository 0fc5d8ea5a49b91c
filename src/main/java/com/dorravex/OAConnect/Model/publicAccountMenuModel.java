/*
 * Holds one entry of an account's menu: ids, account id, display fields, command name and value,
 * notes, order, enabled flag and level. String getters give "" for null or empty. getChildMenu
 * fetches the next level by passing this entry's account id, menu id and menu_level + 1 to
 * PublicAccountMenuDao. Building a deeper tree therefore takes one call per entry per level.
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Manager.dao.PublicAccountMenuDao;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class publicAccountMenuModel {
	public int menu_id=-1;
	public String menu_menuid="";
	public String menu_menufid="";
	public String menu_accountid="";
	public String menu_name="";
	public String menu_ico="";
	public String menu_type="";
	public String menu_command_name="";
	public String menu_command_value="";
	public String menu_notes="";
	public int menu_orders=0;
	public int menu_isenable=0;
	/**
	 * getChildMenu queries with this value plus one, so an entry at level 0 asks for level-1 rows.
	 */
	public int menu_level=0;

	public void setmenu_id(int param){
		this.menu_id = param;
	}
	public int getmenu_id(){
		return menu_id;
	}
	public void setmenu_menuid(String param){
		this.menu_menuid = param;
	}
	public String getmenu_menuid(){
		return StringUtils.isNotEmpty(menu_menuid) ? menu_menuid:"";
	}
	public void setmenu_menufid(String param){
		this.menu_menufid = param;
	}
	public String getmenu_menufid(){
		return StringUtils.isNotEmpty(menu_menufid) ? menu_menufid:"";
	}
	public void setmenu_accountid(String param){
		this.menu_accountid = param;
	}
	public String getmenu_accountid(){
		return StringUtils.isNotEmpty(menu_accountid) ? menu_accountid:"";
	}
	public void setmenu_name(String param){
		this.menu_name = param;
	}
	public String getmenu_name(){
		return StringUtils.isNotEmpty(menu_name) ? menu_name:"";
	}
	public void setmenu_ico(String param){
		this.menu_ico = param;
	}
	public String getmenu_ico(){
		return StringUtils.isNotEmpty(menu_ico) ? menu_ico:"";
	}
	public void setmenu_type(String param){
		this.menu_type = param;
	}
	public String getmenu_type(){
		return StringUtils.isNotEmpty(menu_type) ? menu_type:"";
	}
	public void setmenu_command_name(String param){
		this.menu_command_name = param;
	}
	public String getmenu_command_name(){
		return StringUtils.isNotEmpty(menu_command_name) ? menu_command_name:"";
	}
	public void setmenu_command_value(String param){
		this.menu_command_value = param;
	}
	public String getmenu_command_value(){
		return StringUtils.isNotEmpty(menu_command_value) ? menu_command_value:"";
	}
	public void setmenu_notes(String param){
		this.menu_notes = param;
	}
	public String getmenu_notes(){
		return StringUtils.isNotEmpty(menu_notes) ? menu_notes:"";
	}
	public void setmenu_orders(int param){
		this.menu_orders = param;
	}
	public int getmenu_orders(){
		return StringUtils.isNotEmpty(menu_orders) ? menu_orders:0;
	}
	public void setmenu_isenable(int param){
		this.menu_isenable = param;
	}
	public int getmenu_isenable(){
		return StringUtils.isNotEmpty(menu_isenable) ? menu_isenable:0;
	}
	public void setmenu_level(int param){
		this.menu_level = param;
	}
	public int getmenu_level(){
		return StringUtils.isNotEmpty(menu_level) ? menu_level:0;
	}

	/**
	 * Passes the raw fields, not the getters, so a null menu_accountid or menu_menuid reaches the
	 * query as null. E.g. an entry with menu_level 0 and menu_menuid "m1" asks the DAO for level-1
	 * rows for "m1".
	 */
	public List<publicAccountMenuModel> getChildMenu(){
		//1、本地读取
		List<publicAccountMenuModel> childMenus = PublicAccountMenuDao.getInstance().queryByAccountFolderLevel(this.menu_accountid,this.menu_menuid,this.menu_level + 1);//查询本地

		//2 返回数据
		if(childMenus != null && childMenus.size() > 0){
			// Only a non-null, non-empty list from the DAO is passed through to the caller.
			return childMenus;
		}else{
			// A null or empty DAO result both end as a fresh empty list, so callers can iterate
			// without a null check. A new ArrayList is created on each such call.
			return new ArrayList<publicAccountMenuModel>();
		}
	}
}
