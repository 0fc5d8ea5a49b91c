/*
 * Holds a standalone list of praise entries, separate from the praise list kept inside
 * CircleDetailsInfo.
 */
package com.dorravex.OAConnect.Model.circle.details;

import java.util.List;

public class CirclePostPraiseDetailsInfo {

    private List<CircleDetailsPraiseInfo> praiseList;

    public List<CircleDetailsPraiseInfo> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<CircleDetailsPraiseInfo> praiseList) {
        this.praiseList = praiseList;
    }
}
