/*
 * Records one entry as a table name, a field name, a field value and a state string, plus an int
 * id that starts at -1. Each String getter returns "" when the field is null or empty.
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Util.StringUtils;

//同步表
public class dbn_Synchronous_Model {
	/**
	 * Unlike the string fields, this has no fallback, so -1 reaches callers until
	 * setSynchronous_ID is called.
	 */
	public int Synchronous_ID=-1;
	public String Synchronous_TableName="";
	public String Synchronous_TableFeild="";
	public String Synchronous_FeildValue="";
	public String Synchronous_State="";

	public void setSynchronous_ID(int param){
		this.Synchronous_ID = param;
	}
	public int getSynchronous_ID(){
		return Synchronous_ID;
	}
	public void setSynchronous_TableName(String param){
		this.Synchronous_TableName = param;
	}
	public String getSynchronous_TableName(){
		return StringUtils.isNotEmpty(Synchronous_TableName) ? Synchronous_TableName:"";
	}
	public void setSynchronous_TableFeild(String param){
		this.Synchronous_TableFeild = param;
	}
	public String getSynchronous_TableFeild(){
		return StringUtils.isNotEmpty(Synchronous_TableFeild) ? Synchronous_TableFeild:"";
	}
	public void setSynchronous_FeildValue(String param){
		this.Synchronous_FeildValue = param;
	}
	public String getSynchronous_FeildValue(){
		return StringUtils.isNotEmpty(Synchronous_FeildValue) ? Synchronous_FeildValue:"";
	}
	public void setSynchronous_State(String param){
		this.Synchronous_State = param;
	}
	public String getSynchronous_State(){
		return StringUtils.isNotEmpty(Synchronous_State) ? Synchronous_State:"";
	}
}
