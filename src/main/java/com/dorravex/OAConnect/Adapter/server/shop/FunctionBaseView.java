/*
 * Holds the click listener shared by the section row builders.
 */
package com.dorravex.OAConnect.Adapter.server.shop;

public abstract class FunctionBaseView {
	FunctionListener listener;

	public void setListener(FunctionListener functionListener) {
		this.listener = functionListener;
	}
}
