package com.dorravex.OAConnect.Model.circle.details;

import java.io.Serializable;

/**
 * One praise of a post ("zanList" / "praise" / "praiseList" entries): who praised it. The name is
 * the JSON key "nickName".
 */
public class CircleDetailsPraiseInfo implements Serializable {

    private String id;
    private String archiveId;
    private String nickName;
    private String headIcon;

    public String getId() {
        return id;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getName() {
        return nickName;
    }

    public void setName(String name) {
        this.nickName = name;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }
}
