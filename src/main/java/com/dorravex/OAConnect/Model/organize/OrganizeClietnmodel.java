/*
 * Holds a client entry's name, head icon, auth, fullSpell and cid behind getters and setters, each
 * field starting as an empty string. The setters store whatever they are given, null included, and
 * the getters return it unchanged.
 */
package com.dorravex.OAConnect.Model.organize;

import com.dorravex.OAConnect.Model.base.BaseModel;

public class OrganizeClietnmodel extends BaseModel {
    private String name = "";
    private String headIcon = "";
    private String auth = "";
    private String fullSpell = "";
    private String cid = "";

    /**
     * No check is made on the argument, so getCid returns null after setCid(null).
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Returns the value set through setFullSpell; the class never computes it.
     */
    public String getFullSpell() {
        return fullSpell;
    }

    public void setFullSpell(String fullSpell) {
        this.fullSpell = fullSpell;
    }

    public String getName() {

        return name;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getAuth() {
        return auth;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
