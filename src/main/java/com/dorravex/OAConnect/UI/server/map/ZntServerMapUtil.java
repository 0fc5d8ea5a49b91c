/*
 * Static helpers for the map: one decides whether a point gets its expanded marker view, another
 * whether a zoom level counts as zoomed out.
 */
package com.dorravex.OAConnect.UI.server.map;

import com.dorravex.OAConnect.Model.server.function.ZntServerFunctionMapPoint;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class ZntServerMapUtil {

    /**
     * All markers show when infoPostion is empty or there are at most 8 points. Otherwise only
     * listed indexes show: size 9 with [2] passes index 2 and fails index 4.
     */
    public static boolean shouldShowMarker(ZntServerFunctionMapPoint model) {
        // 1. 没有infoPostion或标记点不超过8个时，默认显示
        if (model.getInfoPostion().size() <= 0 || model.getSize() <= 8) {
            return true;
        }

        // 2. 最终展示逻辑，判断infoPosition是否包含当前标记索引
        return containsPosition(model.getInfoPostion(), model.getIndex());
    }


    /**
     * Zoom strictly below 9 counts as zoomed out; 9 itself does not.
     */
    public static boolean isZoomedOut(float zoom) {
        LogUtil.i("ZntServerMapUtil-isZoomMin--zoom=" + zoom);
        return zoom < 9;
    }

    public static boolean containsPosition(ArrayList<Integer> numberList, int position) {
    // 遍历集合，如果找到了值为position的元素，则返回true
    Iterator<Integer> iterator = numberList.iterator();
    while (iterator.hasNext()) {
        Integer number = iterator.next();
        // number is unboxed, so values are compared, not references.
        if (number == position) {
            return true;
        }
    }
    // 如果遍历完整个集合都没有找到，则返回false
    return false;
}

}
