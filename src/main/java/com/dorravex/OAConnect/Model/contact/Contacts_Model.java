/*
 * Serializable profile of one contact that combines server account fields (identity, enterprise,
 * level, authentication, black-list and freeze flags) with local fields such as the database id,
 * state and check mark. Most getters return an empty string when StringUtils.isNotEmpty rejects
 * the stored value; the rest return the raw field, which stays null for fields with no initializer
 * until a setter runs. Three getters derive their results: getNickName and getContacts_showName
 * fall back through other name fields, and getJid strips the login session id and a server string
 * from the stored account.
 */
package com.dorravex.OAConnect.Model.contact;

import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class Contacts_Model implements Serializable {
    private String isBlack = "";// 是否加入系统黑名单
    private String isEnable;// 是否被冻结
    private String twoDimension;// 二维码
    private String isPass;// 是否实名认证
    private String isAuthorized;// 是否被邀请
    private String integralUrl;// 积分跳转地址
    private String fullSpell;// 汉字首字母
    private String areaId = "";// 区域id
    private String isJoined;// 黑名单或冻结原因
    private String integral;// 积分
    private String userType = "";// 01表示使用App者，02表示App代理
    private String customerId = "";// 客户id（超级管理员OA自已，管理员为客户id）
    private String backgroundImg;// 背景图片
    private String nickName = "";// 昵称
    private String postionName = "";// 职位名称
    private String jid;// openfire的账号，将openfire的账号绑定在openfire上，在某的登入某的设备，调一个接口，然后openfire里面所有的账号网出踢
    private String customerId_key = "";// 客户id十六进制密文（超级管理员OA自已，管理员为客户id）
    private String loginName = "";// 登录帐号
    private String customerName = "";// 客户名称
    private String remarkName = "";// 备注
    private String enterpriseName = "";// 企业名称
    private String mainUrl = "";// 主页地址
    private String isPublic = "";// 是否公开(与权限有关)
    private String departmentName = "";// 部门名称
    private String praiseNum = "";// 点赞人数
    private String headIcon = "";// 头像
    private String mobilePhone = "";// 手机号
    private String areaName = "";// 区域名称
    private String email = "";// 电邮
    private String archiveId = "";// 档案id
    private String authentication = "";// 用户认证(0 未认证  1 已认证 2 提交审核 3 审核失败)
    private String realName = "";//信誉名称
    private int isSetPwd;// 是否设置密码(1:已设置,0:初始密码)
    private int level;// 用户等级
    private String levelImage;// 等级图标
    private String levelUrl;// 等级说明跳转地址
    private String sex;// 性别

    /**
     * Holds -1 until setContacts_id assigns the local row id, and getContacts_id returns it
     * unchanged.
     */
    private int contacts_id = -1;// 本地数据库id
    private String contacts_state = "1";
    private String contacts_showName = "";// 展示名字
    private String contacts_archiveId_key = "";// 档案id十六进制密文
    private String netSwitch = "";// 网络开关
    /**
     * A public flag, read and written directly and starting false; it is not transient, so it is
     * serialized along with the other fields.
     */
    public boolean isChecked = false;
    private String tag = "";//标签 多个标签以英文逗号分开
    /**
     * getUnDisturb returns this field raw, so whatever setUnDisturb stores, including null, comes
     * back as given.
     */
    private String unDisturb = "0";//免打扰(0:关闭,1:开启)

    /**
     * Falls back from nickName to loginName and then to an empty string, checking each with
     * StringUtils.isNotEmpty. For example, nickName "" with loginName "zhang01" gives "zhang01".
     * When nickName is rejected, the result always matches getLoginName, which applies the same
     * check.
     */
    public String getNickName() {
        if (StringUtils.isNotEmpty(nickName)) {
            return nickName;
        } else {
            if (StringUtils.isNotEmpty(loginName)) {
                return loginName;
            } else {
                return "";
            }
        }
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Removes every occurrence of the current session id and then every occurrence of
     * ServerConfig.imDbnUrl from jid, using String.replace. The session id comes from
     * LoginConfigManager.loadLoginConfig on each call, but only when jid passes the isNotEmpty
     * check; otherwise the method returns "" without loading the config.
     */
    public String getJid() {
        if (StringUtils.isNotEmpty(jid)) {
            return jid.replace(LoginConfigManager.loadLoginConfig().getSessionId(), "")
                    .replace(ServerConfig.imDbnUrl, "");
        }
        return "";
    }

    /**
     * Stores the raw account string; the stripping happens on each read in getJid, so the getter's
     * result can differ from the value set here.
     */
    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setcontacts_state(String contacts_state) {
        this.contacts_state = contacts_state;
    }

    /**
     * Starts as "1" and returns "" only when the setter has replaced it with a value that
     * StringUtils.isNotEmpty rejects.
     */
    public String getcontacts_state() {
        if (StringUtils.isNotEmpty(contacts_state)) {
            return contacts_state;
        } else {
            return "";
        }
    }

    public void setContacts_showName(String contacts_showName) {
        this.contacts_showName = contacts_showName;
    }

    /**
     * Picks remarkName if StringUtils.isNotEmpty accepts it, then nickName, and otherwise returns
     * loginName as stored, without that check. For example, remarkName "" with nickName "Boss"
     * gives "Boss".
     */
    public String getContacts_showName() {
        return StringUtils.isNotEmpty(remarkName) ? remarkName : StringUtils.isNotEmpty(nickName) ? nickName : loginName;
    }

    public void setcontacts_archiveId_key(String contacts_archiveId_key) {
        this.contacts_archiveId_key = contacts_archiveId_key;
    }

    public String getcontacts_archiveId_key() {
        if (StringUtils.isNotEmpty(contacts_archiveId_key)) {
            return contacts_archiveId_key;
        } else {
            return "";
        }
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setFullSpell(String fullSpell) {
        this.fullSpell = fullSpell;
    }

    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    public void setTwoDimension(String twoDimension) {
        this.twoDimension = twoDimension;
    }

    public void setIsPass(String isPass) {
        this.isPass = isPass;
    }

    public void setIsAuthorized(String isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    public void setIntegralUrl(String integralUrl) {
        this.integralUrl = integralUrl;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setIsJoined(String isJoined) {
        this.isJoined = isJoined;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setPostionName(String postionName) {
        this.postionName = postionName;
    }

    public void setCustomerId_key(String customerId_key) {
        this.customerId_key = customerId_key;
    }

    /**
     * loginName is also the last fallback for getNickName and getContacts_showName.
     */
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Once StringUtils.isNotEmpty accepts it, this value takes precedence over nickName in
     * getContacts_showName.
     */
    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public void setIsSetPwd(int isSetPwd) {
        this.isSetPwd = isSetPwd;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setLevelImage(String levelImage) {
        this.levelImage = levelImage;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public void setContacts_id(int contacts_id) {
        this.contacts_id = contacts_id;
    }

    public void setNetSwitch(String netSwitch) {
        this.netSwitch = netSwitch;
    }

    /**
     * Returned raw; isEnable has no initializer, so this is null until setIsEnable runs.
     */
    public String getIsEnable() {
        return this.isEnable;
    }

    /**
     * Like most getters below, returns the field only when StringUtils.isNotEmpty accepts it and
     * "" otherwise, so callers never see a value that check rejects.
     */
    public String getSex() {
        if (StringUtils.isNotEmpty(sex)) {
            return sex;
        } else {
            return "";
        }
    }

    public String getFullSpell() {
        if (StringUtils.isNotEmpty(fullSpell)) {
            return fullSpell;
        } else {
            return "";
        }
    }

    /**
     * Returned raw, but its initializer makes it "" rather than null before it is set.
     */
    public String getIsBlack() {
        return isBlack;
    }

    /**
     * twoDimension, isPass, isAuthorized and integralUrl have no initializer, and their getters
     * return them unchanged, so each is null until its setter runs.
     */
    public String getTwoDimension() {
        return twoDimension;
    }

    public String getIsPass() {
        return isPass;
    }

    public String getIsAuthorized() {
        return isAuthorized;
    }

    public String getIntegralUrl() {
        return integralUrl;
    }

    public String getAreaId() {
        if (StringUtils.isNotEmpty(areaId)) {
            return areaId;
        } else {
            return "";
        }
    }

    /**
     * isJoined and integral are also returned raw and are null until set.
     */
    public String getIsJoined() {
        return isJoined;
    }

    public String getIntegral() {
        return integral;
    }

    public String getUserType() {
        if (StringUtils.isNotEmpty(userType)) {
            return userType;
        } else {
            return "";
        }
    }

    public String getCustomerId() {
        if (StringUtils.isNotEmpty(customerId)) {
            return customerId;
        } else {
            return "";
        }
    }

    /**
     * Returned raw; null until setBackgroundImg runs.
     */
    public String getBackgroundImg() {
        return backgroundImg;
    }

    public String getPostionName() {
        if (StringUtils.isNotEmpty(postionName)) {
            return postionName;
        } else {
            return "";
        }
    }

    public String getCustomerId_key() {
        if (StringUtils.isNotEmpty(customerId_key)) {
            return customerId_key;
        } else {
            return "";
        }
    }

    public String getLoginName() {
        if (StringUtils.isNotEmpty(loginName)) {
            return loginName;
        } else {
            return "";
        }
    }

    public String getCustomerName() {
        if (StringUtils.isNotEmpty(customerName)) {
            return customerName;
        } else {
            return "";
        }
    }

    public String getRemarkName() {
        if (StringUtils.isNotEmpty(remarkName)) {
            return remarkName;
        } else {
            return "";
        }
    }

    public String getEnterpriseName() {
        if (StringUtils.isNotEmpty(enterpriseName)) {
            return enterpriseName;
        } else {
            return "";
        }
    }

    public String getMainUrl() {
        if (StringUtils.isNotEmpty(mainUrl)) {
            return mainUrl;
        } else {
            return "";
        }
    }

    public String getIsPublic() {
        if (StringUtils.isNotEmpty(isPublic)) {
            return isPublic;
        } else {
            return "";
        }
    }

    public String getDepartmentName() {
        if (StringUtils.isNotEmpty(departmentName)) {
            return departmentName;
        } else {
            return "";
        }
    }

    /**
     * Returned raw as a string, starting at ""; callers must convert it themselves to get a
     * numeric count.
     */
    public String getPraiseNum() {
        return praiseNum;
    }

    public String getHeadIcon() {
        if (StringUtils.isNotEmpty(headIcon)) {
            return headIcon;
        } else {
            return "";
        }
    }

    public String getMobilePhone() {
        if (StringUtils.isNotEmpty(mobilePhone)) {
            return mobilePhone;
        } else {
            return "";
        }
    }

    public String getAreaName() {
        if (StringUtils.isNotEmpty(areaName)) {
            return areaName;
        } else {
            return "";
        }
    }

    public String getEmail() {
        if (StringUtils.isNotEmpty(email)) {
            return email;
        } else {
            return "";
        }
    }

    public String getArchiveId() {
        if (StringUtils.isNotEmpty(archiveId)) {
            return archiveId;
        } else {
            return "";
        }
    }

    /**
     * A primitive that reads 0 until it is set, which is the initial-password value in the field's
     * own comment.
     */
    public int getIsSetPwd() {
        return isSetPwd;
    }

    public String getRealName() {
        if (StringUtils.isNotEmpty(realName)) {
            return realName;
        } else {
            return "";
        }
    }

    public String getLevelImage() {
        return levelImage;
    }

    /**
     * Primitive field, so it reads 0 until setLevel runs.
     */
    public int getLevel() {
        return level;
    }

    /**
     * levelImage and levelUrl are both returned raw and are null until set.
     */
    public String getLevelUrl() {
        return levelUrl;
    }

    public int getContacts_id() {
        return contacts_id;
    }

    /**
     * Returned raw, starting at "" from its initializer.
     */
    public String getNetSwitch() {
        return netSwitch;
    }

    /**
     * Guarded like the other getters, so an unset or rejected value gives "" rather than one of
     * the documented codes 0 to 3.
     */
    public String getAuthentication() {
        if (StringUtils.isNotEmpty(authentication)) {
            return authentication;
        } else {
            return "";
        }
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    /**
     * Returns the comma-separated string exactly as stored; it is not split here.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUnDisturb(String unDisturb) {
        this.unDisturb = unDisturb;
    }

    /**
     * Defaults to "0"; any value passed to setUnDisturb is returned unchanged, with no check.
     */
    public String getUnDisturb() {
        return unDisturb;
    }
}
