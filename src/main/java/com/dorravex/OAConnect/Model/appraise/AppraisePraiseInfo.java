/*
 * Holds the id and nickname of one user who praised an appraisal, with equality based on archiveId
 * alone.
 */
package com.dorravex.OAConnect.Model.appraise;

import java.io.Serializable;

/**
 * Describe:点赞用户信息
 */

public class AppraisePraiseInfo implements Serializable {
    private String archiveId;
    private String nickName;

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Nickname is ignored, so List.contains or remove finds a user's entry by archiveId.
        // archiveId must be non-null here and in hashCode.
        AppraisePraiseInfo that = (AppraisePraiseInfo) o;
        return archiveId.equals(that.archiveId);
    }

    @Override
    public int hashCode() {
        return archiveId.hashCode();
    }
}
