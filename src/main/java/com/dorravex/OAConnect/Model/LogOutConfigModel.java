/*
 * Holds the icon, display name and login type for one logout option. The fields are
 * package-private, start as "", "" and LoginType.NORMAL, and the getters return them unchanged, so
 * a setter given null reads back as null.
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Data.LoginType;

public class LogOutConfigModel
{

	String LogOutICO = "";
	String LogOutName = "";
	LoginType loginType = LoginType.NORMAL;

	public String getLogOutICO()
	{
		return LogOutICO;
	}

	public void setLogOutICO(String logOutICO)
	{
		this.LogOutICO = logOutICO;
	}

	public String getLogOutName()
	{
		return LogOutName;
	}

	public void setLogOutName(String logOutName)
	{
		this.LogOutName = logOutName;
	}

	public LoginType getLoginType()
	{
		return loginType;
	}

	public void setLoginType(LoginType loginType)
	{
		this.loginType = loginType;
	}

}
