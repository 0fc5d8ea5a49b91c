/*
 * Top-level parsed JSON message holding a type, a child type, a title, a list of items and an
 * optional card item. getChildType substitutes MsgDataJsonChildTypeEnum.other for a null child
 * type, and the getDataModel methods return an item only when the list holds exactly one.
 */
package com.dorravex.OAConnect.Model.chat;

import com.dorravex.OAConnect.Data.MsgDataJsonChildTypeEnum;
import com.dorravex.OAConnect.Data.MsgDataJsonEnum;

import java.io.Serializable;
import java.util.List;

public class MsgDataJsonModel implements Serializable{
	public MsgDataJsonEnum type;
	public void setType(MsgDataJsonEnum type){
		this.type = type;
	}
	public MsgDataJsonEnum getType(){
		return this.type;
	}
	
	public MsgDataJsonChildTypeEnum childType;
	public void setChildType(MsgDataJsonChildTypeEnum childtype){
		this.childType = childtype;
	}

	public MsgDataJsonChildTypeEnum getChildType(){
		if(childType!=null){
			return this.childType;
		}else{
			return MsgDataJsonChildTypeEnum.other;
		}
	}
	
	List<MsgDataJsonItemBaseModel> data ;
	public void setData(List<MsgDataJsonItemBaseModel> data){
		this.data = data;
	}
	public List<MsgDataJsonItemBaseModel> getData(){
		return this.data;
	}
	public String title = "";
	public MsgDataJsonItemBaseModel getDataModel(){
		// Returns the single item only when the list size is exactly 1. A null list, an empty list
		// or a list of two or more items all give null.
		if(data!=null && data.size()>0 && data.size() == 1 ){
			return data.get(0);
		}else{
			return null;
		}
	}
	public MsgDataJsonItemBaseModel getDataModel(int i){
		// Uses the same size-1 guard, so only index 0 can succeed; any other index makes List.get
		// throw IndexOutOfBoundsException.
		if(data!=null && data.size()>0 && data.size() == 1 ){
			return data.get(i);
		}else{
			return null;
		}
	}
	//card_data
	MsgDataJsonItemCardModel card_data;
	public void setCardData(MsgDataJsonItemCardModel card_data){
		this.card_data = card_data;
	}
	public MsgDataJsonItemCardModel getCardData(){
		return this.card_data;
	}
	
}
