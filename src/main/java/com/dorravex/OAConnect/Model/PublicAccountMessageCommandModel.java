/*
 * Serializable command entry with type, command name, command value, title and command type
 * strings. All start as "", and the accessors read and write them unchanged.
 */
package com.dorravex.OAConnect.Model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure, and any change
 * to its fields changes that id.
 */
public class PublicAccountMessageCommandModel implements Serializable
{
	public String type = "";// 类型
	public String commandname = "";// 命令文本
	public String commandvalue = "";// 命令值
	public String title = "";
	public String commandtype = "";

	/**
	 * Reassigns the same empty strings the field initializers already set, so a new instance holds
	 * no nulls until a setter is given one.
	 */
	public PublicAccountMessageCommandModel()
	{
		super();
		this.type = "";
		this.commandname = "";
		this.commandvalue = "";
		this.title = "";
		this.commandtype = "";
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	public void setCommandName(String commandname)
	{
		this.commandname = commandname;
	}

	public String getCommandName()
	{
		return commandname;
	}

	public void setCommandValue(String commandvalue)
	{
		this.commandvalue = commandvalue;
	}

	public String getCommandValue()
	{
		return commandvalue;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setCommandType(String commandtype)
	{
		this.commandtype = commandtype;
	}

	public String getCommandType()
	{
		return commandtype;
	}
}
