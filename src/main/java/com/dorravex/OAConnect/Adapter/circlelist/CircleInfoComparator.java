/*
 * Orders circle_info entries by their isadd field read as an integer: higher values come first and
 * equal values tie.
 */
package com.dorravex.OAConnect.Adapter.circlelist;

import com.dorravex.OAConnect.Model.circle.circle_info;

import java.util.Comparator;

/**
 * 我的圈子排序：isadd 值大的排在前面
 */
public class CircleInfoComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareByIsAdd((circle_info)o1,(circle_info)o2);
    }

    public int compareByIsAdd(circle_info circleInfo1,circle_info circleInfo2){
        // Integer.parseInt throws NumberFormatException on a null or non-numeric isadd, which ends
        // the sort.
        int lhs_compare = Integer.parseInt(circleInfo1.getIsadd());
        int rhs_compare = Integer.parseInt(circleInfo2.getIsadd());
        if (lhs_compare == rhs_compare) {
            return 0;
        }
        // Example: isadd "1" against "0" returns -1, so the "1" entry sorts first.
        return lhs_compare > rhs_compare ? -1 : 1;
    }
}
