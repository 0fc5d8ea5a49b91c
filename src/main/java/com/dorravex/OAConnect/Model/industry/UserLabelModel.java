/*
 * Records a user's chosen label as a path of up to three levels, each an int code plus a
 * LabelModel. It also keeps its own fallback label, product, site, icon and login values.
 * getEndModel picks the deepest level whose model is set and whose code is positive. The label,
 * product, site, icon and login getters read that model, and use the fields here only when no
 * level qualifies.
 */
package com.dorravex.OAConnect.Model.industry;

import java.io.Serializable;

public class UserLabelModel implements Serializable {
    String label = "";
    String labelImage = "";
    String product ="";
    String site ="";
    String desktopUrl ="";
    String iconSelect ="";
    String iconUnselect =""; 
    boolean isLogin = false;  //产品标识 手机产品 是否需要登录
    
    int level1 =0;
    int level2 =0;
    int level3 =0;
    
    LabelModel level1_model;
    LabelModel level2_model;
    LabelModel level3_model;

    /**
     * Checks level 3, then 2, then 1. Example: with level1=5, level3=7 and only level1_model and
     * level3_model set, it returns level3_model. If level3 were 0, it would fall to level1_model,
     * since level2_model is null. It returns null when no level has both a model and a positive
     * code.
     */
    public LabelModel getEndModel(){
        if(level3_model != null && level3>0){
            return level3_model;
        }else if(level2_model != null && level2>0){
            return level2_model;
        }else if(level1_model != null && level1>0){
            return level1_model;
        }
        return null;
    }

    public String getLabel() {
        LabelModel labelModel = getEndModel();
        // Returns the end model's label even when that label is empty; the local label is read
        // only when getEndModel returns null.
        return labelModel!=null?labelModel.getLabel():label;
    }

    public String getProduct() {
        LabelModel labelModel = getEndModel();
        return labelModel!=null?labelModel.getProduct():product;
    }

    public String getSite() {
        LabelModel labelModel = getEndModel();
        return labelModel!=null?labelModel.getSite():site;
    }

    public String getIconSelect() {
        LabelModel labelModel = getEndModel();
        return labelModel!=null?labelModel.getIconSelect():iconSelect;
    }

    public String getIconUnselect() {
        LabelModel labelModel = getEndModel();
        return labelModel!=null?labelModel.getIconUnselect():iconUnselect;
    }

    public boolean isLogin() {
        LabelModel labelModel = getEndModel();
        // The local isLogin field counts only when no level qualifies, so the end model's flag
        // wins whenever one exists.
        return labelModel!=null?labelModel.isLogin():isLogin;
    }
    
    public int getLevel1() {
        return level1;
    }

    /**
     * A code of 0 or less hides this level from getEndModel even when its model is set; setLevel2
     * and setLevel3 behave the same way.
     */
    public void setLevel1(int level1) {
        this.level1 = level1;
    }

    public int getLevel2() {
        return level2;
    }

    public void setLevel2(int level2) {
        this.level2 = level2;
    }

    public int getLevel3() {
        return level3;
    }

    public void setLevel3(int level3) {
        this.level3 = level3;
    }

    public LabelModel getLevel1_model() {
        return level1_model;
    }

    /**
     * A model stored here is used only while level1 is positive; the same pairing holds for levels
     * 2 and 3.
     */
    public void setLevel1_model(LabelModel level1_model) {
        this.level1_model = level1_model;
    }

    public LabelModel getLevel2_model() {
        return level2_model;
    }

    public void setLevel2_model(LabelModel level2_model) {
        this.level2_model = level2_model;
    }

    public LabelModel getLevel3_model() {
        return level3_model;
    }

    public void setLevel3_model(LabelModel level3_model) {
        this.level3_model = level3_model;
    }
}
