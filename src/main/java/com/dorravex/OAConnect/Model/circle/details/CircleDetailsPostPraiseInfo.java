package com.dorravex.OAConnect.Model.circle.details;

import java.io.Serializable;

/**
 * One praise of a comment ("praiseList" of a comment). The name is the JSON key "nickName".
 */
public class CircleDetailsPostPraiseInfo implements Serializable {

    private String archiveId;
    private String nickName;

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
}
