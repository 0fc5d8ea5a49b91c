/*
 * Receives taps on a section item: the section, the tapped item, the section's row position and
 * the item's index.
 */
package com.dorravex.OAConnect.Adapter.server.shop;

import com.dorravex.OAConnect.Model.server.function.ZntServerFunction;
import com.dorravex.OAConnect.Model.server.function.ZntServerFunction_Item;

public interface FunctionListener {
	public void onItemClick(ZntServerFunction parentFunction, ZntServerFunction_Item itemFunction, int sectionPosition, int itemPosition);
}
