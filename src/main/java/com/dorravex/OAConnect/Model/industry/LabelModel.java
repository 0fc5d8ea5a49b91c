/*
 * Serializable node of a label tree. Each label holds display text, image and icon strings,
 * product, site and desktop URL strings, a login flag, and an optional list of child labels.
 * Getters return stored values, with two exceptions: getId falls back to "0", and getChildren
 * turns a null list into an empty one. hasChildren and hasGrandson look one and two levels down
 * through getChildren.
 */
package com.dorravex.OAConnect.Model.industry;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LabelModel implements Serializable {
    String id ="0";
    String label = "";
    String labelImage = "";
    String product ="";
    String site ="";
    String desktopUrl ="";
    String iconSelect ="";
    String iconUnselect ="";
    boolean isLogin = false;

    public String getId() {
        // Falls back to "0" when StringUtils.isNotEmpty rejects the stored id, so an id cleared
        // with setId reads as "0".
        return StringUtils.isNotEmpty(id)?id:"0";
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelImage() {
        return labelImage;
    }

    public void setLabelImage(String labelImage) {
        this.labelImage = labelImage;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getDesktopUrl() {
        return desktopUrl;
    }

    public void setDesktopUrl(String desktopUrl) {
        this.desktopUrl = desktopUrl;
    }

    public String getIconSelect() {
        return iconSelect;
    }

    public void setIconSelect(String iconSelect) {
        this.iconSelect = iconSelect;
    }

    public String getIconUnselect() {
        return iconUnselect;
    }

    public void setIconUnselect(String iconUnselect) {
        this.iconUnselect = iconUnselect;
    }

    public List<LabelModel> getChildren() {
        // A null children field yields a new empty list on each call, so adding to that list does
        // not attach anything to this node; only setChildren stores a list.
        return children!=null?children:new ArrayList<LabelModel>();
    }

    public boolean hasGrandson(){
        // Returns true as soon as any non-null child has at least one child of its own. Null
        // entries are skipped, and a node with no children gives false.
        List<LabelModel> childs = getChildren();
        for(LabelModel childModel:childs){
            if(childModel != null && childModel.getChildren().size()>0)
                return true;
        }
        return false;
    }

    public boolean hasChildren(){
        // True only when a stored children list has at least one entry; null entries count toward
        // the size.
        return  getChildren()!=null && getChildren().size()>0;
    }

    public void setChildren(List<LabelModel> children) {
        this.children = children;
    }

    /**
     * Starts null; getChildren keeps callers from seeing that null.
     */
    List<LabelModel> children ;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
}
