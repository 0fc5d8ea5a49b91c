/*
 * Describes one function or account entry, with a title, an icon given as a resource id, a bitmap
 * or a path, a service URL and a type flag. Equality and hashCode use only accountid, so beans
 * with the same account id match in hash-based collections and list lookups whatever their other
 * fields hold.
 */
package com.dorravex.OAConnect.Model;

import android.graphics.Bitmap;

public class FuncBean {

    /**
     * Values for the type field; type itself has no default here, so it starts at 0, which equals
     * TYPE_SERVICE.
     */
    public static final int TYPE_SERVICE = 0;
    public static final int TYPE_PUBLIC = 1;

    public int id;

    public String title;
    public String accountid;
    public int iconResource;
    public Bitmap bitmap;

    public boolean isNative;
    public String iconPath;
    public String serviceUrl;
    public String attachMenu;

    public int type;
    public int isforce = 0;

    public FuncBean() {
    }

    public FuncBean(String accountid) {
        this.accountid = accountid;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Result is 31 + accountid.hashCode(), or 31 when accountid is null, which stays
        // consistent with equals comparing only accountid.
        result = prime * result
                + ((accountid == null) ? 0 : accountid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FuncBean other = (FuncBean) obj;
        // Two beans whose accountid is null count as equal.
        if (accountid == null) {
            if (other.accountid != null)
                return false;
        } else if (!accountid.equals(other.accountid))
            return false;
        return true;
    }
}
