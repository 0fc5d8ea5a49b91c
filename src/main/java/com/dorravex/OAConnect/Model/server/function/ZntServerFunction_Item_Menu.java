/*
 * Serializable holder for two lists of menu modes, one for the right and one for the left; both
 * are package-private, start null, and the setters store the caller's list itself.
 */
package com.dorravex.OAConnect.Model.server.function;

import java.io.Serializable;
import java.util.List;

public class ZntServerFunction_Item_Menu implements Serializable {

    List<ZntServerFunction_Item_Menu_Mode> right;
    List<ZntServerFunction_Item_Menu_Mode> left;

    public List<ZntServerFunction_Item_Menu_Mode> getRight() {
        return right;
    }

    public void setRight(List<ZntServerFunction_Item_Menu_Mode> right) {
        this.right = right;
    }

    public List<ZntServerFunction_Item_Menu_Mode> getLeft() {
        return left;
    }

    public void setLeft(List<ZntServerFunction_Item_Menu_Mode> left) {
        this.left = left;
    }
}
