/*
 * Holds one user's profile as string fields that a caller fills through setters and reads back
 * through getters. Many getters substitute a fallback when the field is null or empty, but the
 * fallback differs per field: the text "null", "0" or "". The getDe... methods pass a stored value
 * through StringUtils.decrypt and return the raw value if that throws. getCompleteNickName and
 * getisAuthorized also write the field they return, so reading them changes the object's state.
 */
package com.dorravex.OAConnect.Model;

import android.text.TextUtils;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Most string fields start as "", so getters that return the field directly give "" rather
     * than null on a fresh instance; only a setter can put null in.
     */
    private String headIcon = "";
    private String mainUrl = "";
    private String mobilePhone = "";
    private String email = "";
    private String enterpriseName = "";
    private String realName = "";
    private String postionName = "";
    private String departmentName = "";
    private String AreaID = "";
    private String areaName = "";
    private String nickname = "";
    private String customerName = "";
    private String sex = "";//0==》男士，1==》女士
    private String authentication = ""; //认证

    /**
     * Starts as "1", but getisPublic returns "0" once the field has been set to null or "". A
     * fresh object and a cleared one therefore read differently.
     */
    private String isPublic = "1";
    private String userType = "0"; //用户类型

    /**
     * Same pattern as isPublic: the initial value is "1", and getLoginName falls back to "0" for
     * null or empty.
     */
    private String loginname = "1";

    private String WebLoginUserOCR = "";
    /**
     * getCompleteNickName is the only reader and always overwrites this before returning it, so
     * the initial "0" is never returned as is.
     */
    private String completeNickName = "0";//0不完整 1完整
    private String netSwitch = "1";//是否允许普通用户用非WiFi网络发出多媒体（1表示可以，0表示不允许）
    private String backgroundImage = ""; //个人主页 背景图

    /**
     * Has no initializer, so it is null until setisAuthorized is called; getisAuthorized turns
     * that null into a stored "0".
     */
    private String isAuthorized;//是否点过一键授权,1授权；0未授权
    //查询我的发票页面分享语控制
    private boolean Web_InvMbl = true;//默认是显示分享语


    /**
     * Plain int with no fallback in its getter; 0 until setLevel is called.
     */
    private int level = 0;

    private String levelImage = "";
    private String levelUrl = "";

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelImage() {
        return levelImage;
    }

    public void setLevelImage(String levelImage) {
        this.levelImage = levelImage;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    /**
     * 设置 头像
     */
    public void setheadIcon(String param) {
        this.headIcon = param;
    }

    /**
     * 获取 头像
     */
    public String getheadIcon() {
        // Returns the four-character text "null", not a null reference, when the field is null or
        // empty, so a caller testing for a null reference will not see it.
        return StringUtils.isNotEmpty(headIcon) ? headIcon : "null";
    }

    public String getDeheadIcon() {
        String icon;
        try {
            // null and "" short-circuit to "" without calling decrypt, and anything else goes
            // through StringUtils.decrypt; each getDe... method below has the same shape.
            icon = headIcon == null || headIcon.equals("") ? "" : StringUtils.decrypt(headIcon);
        } catch (Exception e) {
            e.printStackTrace();
            // If decryption throws, the raw stored value is returned, so the result alone does not
            // show whether it was decoded.
            icon = headIcon;
        }
        return icon;
    }

    /**
     * 设置 主页地址
     */
    public void setmainUrl(String param) {
        this.mainUrl = param;
    }

    /**
     * 获取 主页地址
     */
    public String getmainUrl() {
        return StringUtils.isNotEmpty(mainUrl) ? mainUrl : "null";
    }

    /**
     * 设置 手机号
     */
    public void setmobilePhone(String param) {
        this.mobilePhone = param;
    }

    /**
     * 获取 手机号
     */
    public String getmobilePhone() {
        // Null is turned into ""; getCompleteNickName reads the field directly and checks it for
        // null itself.
        return StringUtils.isNotEmpty(mobilePhone) ? mobilePhone : "";
    }

    public String getDemobilePhone() {
        String phone;
        try {
            phone = mobilePhone == null || mobilePhone.equals("") ? "" : StringUtils.decrypt(mobilePhone);
        } catch (Exception e) {
            e.printStackTrace();
            phone = mobilePhone;
        }
        return phone;
    }

    /**
     * 设置 邮箱
     */
    public void setemail(String param) {
        this.email = param;
    }

    /**
     * 获取 邮箱
     */
    public String getemail() {
        // Returns the field as is, so a null passed to setemail comes back as null; only
        // getDeemail maps null to "".
        return email;
    }

    public String getDeemail() {
        String mail;
        try {
            mail = email == null || email.equals("") ? "" : StringUtils.decrypt(email);
        } catch (Exception e) {
            e.printStackTrace();
            mail = email;
        }
        return mail;
    }

    /**
     * 设置 公司名称
     */
    public void setenterpriseName(String param) {
        this.enterpriseName = param;
    }

    /**
     * 获取 公司名称
     */
    public String getenterpriseName() {
        return enterpriseName;
    }

    public String getDeenterpriseName() {
        String company;
        try {
            company = enterpriseName == null || enterpriseName.equals("") ? "" : StringUtils.decrypt(enterpriseName);
        } catch (Exception e) {
            e.printStackTrace();
            company = enterpriseName;
        }
        return company;
    }

    /**
     * 设置 姓名
     */
    public void setrealName(String param) {
        this.realName = param;
    }

    /**
     * 获取  姓名
     */
    public String getrealName() {
        return realName;
    }

    public String getDerealName() {
        String name;
        try {
            name = realName == null || realName.equals("") ? "" : StringUtils.decrypt(realName);
        } catch (Exception e) {
            e.printStackTrace();
            name = realName;
        }
        return name;
    }

    /**
     * 设置 头衔
     */
    public void setpostionName(String param) {
        this.postionName = param;
    }

    /**
     * 获取 头衔
     */
    public String getpostionName() {
        return postionName;
    }

    public String getDepostionName() {
        String position;
        try {
            position = postionName == null || postionName.equals("") ? "" : StringUtils.decrypt(postionName);
        } catch (Exception e) {
            e.printStackTrace();
            position = postionName;
        }
        return position;
    }

    /**
     * 设置 部门
     */
    public void setdepartmentName(String param) {
        this.departmentName = param;
    }

    /**
     * 获取 部门
     */
    public String getdepartmentName() {
        return departmentName;
    }

    public String getDedepartmentName() {
        String department;
        try {
            department = departmentName == null || departmentName.equals("") ? "" : StringUtils.decrypt(departmentName);
        } catch (Exception e) {
            e.printStackTrace();
            department = departmentName;
        }
        return department;
    }

    /**
     * 设置 地区
     */
    public void setareaName(String param) {
        this.areaName = param;
    }

    /**
     * 获取 地区
     */
    public String getareaName() {
        return areaName;
    }

    /**
     * 设置 客户名称
     */
    public void setcustomerName(String param) {
        this.customerName = param;
    }

    /**
     * 获取 客户名称
     */
    public String getcustomerName() {
        return customerName;
    }

    //	地区ID
    public void setAreaID(String param) {
        this.AreaID = param;
    }

    public String getAreaID() {
        // Falls back to "0" for null or empty, so callers always get a non-empty string for the
        // area ID.
        return StringUtils.isNotEmpty(AreaID) ? AreaID : "0";
    }

    //用户性别 0男士 1女士
    public void setSex(String param) {
        this.sex = param;
    }

    public String getSex() {
        return StringUtils.isNotEmpty(sex) ? sex : "";
    }

    //获取用户认证信息
    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public void setisPublic(String param) {
        this.isPublic = param;
    }

    public String getisPublic() {
        // Unlike the initial "1", a null or empty field reads as "0" here.
        return StringUtils.isNotEmpty(isPublic) ? isPublic : "0";
    }

    public void setuserType(String param) {
        this.userType = param;
    }

    public String getuserType() {
        return StringUtils.isNotEmpty(userType) ? userType : "0";
    }

    public void setLoginName(String param) {
        this.loginname = param;
    }

    public String getLoginName() {
        return StringUtils.isNotEmpty(loginname) ? loginname : "0";
    }

    /**
     * 设置 昵称
     */
    public void setNickname(String param) {
        this.nickname = param;
    }

    /**
     * 获取  昵称
     */
    public String getNickname() {
        return nickname;
    }


    public void setWebLoginUserOCR(String param) {
        this.WebLoginUserOCR = param;
    }

    public String getWebLoginUserOCR() {
        // Like getheadIcon, the fallback is the text "null", not a null reference.
        return StringUtils.isNotEmpty(WebLoginUserOCR) ? WebLoginUserOCR : "null";
    }

    public String getCompleteNickName() {
        // An empty or null nickname yields "1" without looking at the phone at all.
        if (StringUtils.isEmpty(nickname)) {
            completeNickName = "1";
        } else {
            String nickNameLast5 = "";
            // Takes the sixth to tenth characters (indices 5 to 9). E.g. "abcde12345" gives
            // "12345". A nickname shorter than 10 leaves this "", and the result is then "0".
            if (nickname.length() >= 10) {
                nickNameLast5 = nickname.substring(5, 10);
            }
            String last5 = "";
            // Reads the field directly; a null mobilePhone is treated as having no last five
            // digits.
            if (mobilePhone != null && mobilePhone.length() >= 11) {
                // Uses the last five characters, but only when the phone has at least 11. E.g.
                // "13800012345" gives "12345", which matches the nickname example above and yields
                // "1".
                last5 = mobilePhone.substring(mobilePhone.length() - 5, mobilePhone.length());
            }
            // last5 must be non-empty, so a short nickname and a short phone, both giving "",
            // never count as a match.
            if (StringUtils.isNotEmpty(last5) && nickNameLast5.equals(last5)) {
                completeNickName = "1";
            } else {
                completeNickName = "0";
            }
        }
        // The field is written on every call before it is returned, so the result always reflects
        // the current nickname and phone.
        return completeNickName;
    }

    public void setisAuthorized(String isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    public String getisAuthorized() {
        // TextUtils.isEmpty covers both null and "". The "0" is stored back into the field, so
        // later reads return it directly.
        if (TextUtils.isEmpty(isAuthorized)) {
            isAuthorized = "0";
        }
        return isAuthorized;
    }

    public String getNetSwitch() {
        return netSwitch;
    }

    public void setNetSwitch(String netSwitch) {
        this.netSwitch = netSwitch;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }


    public void setWebInvMbl(boolean b) {
        this.Web_InvMbl = b;
    }

    public boolean getWebInvMbl() {
        return this.Web_InvMbl;
    }
}
