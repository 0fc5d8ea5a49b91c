package com.dorravex.OAConnect.Model.me;

import java.util.List;

/**
 * The praises the user gave or got: their total (count) and one page of them (praiseList).
 */
public class MyPraiseListInfo {

    private int count;
    private List<PraiseListInfo> praiseList;

    public int getCount() {
        return count;
    }

    public List<PraiseListInfo> getPraiseList() {
        return praiseList;
    }

    /**
     * One praise: who (name, headIcon; anonymous "1" hides them), when (date) and its remark.
     */
    public static class PraiseListInfo {
        private String name;
        private String headIcon;
        private String anonymous;
        private String date;
        private String remark;
        private String archiveId;

        public String getArchiveId() {
            return archiveId;
        }

        public String getName() {
            return name;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public String getAnonymous() {
            return anonymous;
        }

        public String getDate() {
            return date;
        }

        public String getRemark() {
            return remark;
        }
    }
}
