package com.dorravex.OAConnect.Model.comment;

import java.io.Serializable;

/**
 * One praise of a comment ("praiseInfo" entries). Two praises are equal when the same user
 * (archiveId) gave them, so a copy of the user's own praise finds the list entry.
 */
public class PraiseInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String archiveId;
    private String nickName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
        PraiseInfo that = (PraiseInfo) o;
        return archiveId == null ? that.archiveId == null : archiveId.equals(that.archiveId);
    }

    @Override
    public int hashCode() {
        return archiveId == null ? 0 : archiveId.hashCode();
    }
}
