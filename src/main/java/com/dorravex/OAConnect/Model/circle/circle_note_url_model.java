/*
 * Holds share data for a post link: share icon, share summary, share site and summary,
 * serializable with a fixed version id. Only getShareIcon substitutes a default, the text "test"
 * when StringUtils.isEmpty reports the icon empty; the other getters return the stored value,
 * including null if a setter was given null.
 */
package com.dorravex.OAConnect.Model.circle;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class circle_note_url_model implements Serializable {
    private static final long serialVersionUID = 8401683476477215398L;
    private String shareicon = "";
    private String sharesummary = "";
    private String sharesite = "";
    private String summary = "";

    public String getShareIcon() {
        return StringUtils.isEmpty(shareicon) ? "test" : shareicon;
    }

    public void setShareIcon(String icon) {
        this.shareicon = icon;
    }

    public String getShareSummary() {
        return sharesummary;
    }

    public void setShareSummary(String sharesummary) {
        this.sharesummary = sharesummary;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getShareSite() {
        return sharesite;
    }

    public void setShareSite(String sharesite) {
        this.sharesite = sharesite;
    }
}
