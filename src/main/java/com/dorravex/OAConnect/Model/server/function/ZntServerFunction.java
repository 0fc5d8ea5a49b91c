/*
 * Groups a titled list of function items with public and bottom-line flags, and turns the list
 * size into a view type for display.
 */
package com.dorravex.OAConnect.Model.server.function;

import java.io.Serializable;
import java.util.List;

public class ZntServerFunction implements Serializable {

    String title = "";
    private boolean isPublic;

    private boolean isBottomLine = true;
    List<ZntServerFunction_Item> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public List<ZntServerFunction_Item> getData() {
        return data;
    }

    public void setData(List<ZntServerFunction_Item> data) {
        this.data = data;
    }

    public boolean isBottomLine() {
        return isBottomLine;
    }

    public void setBottomLine(boolean bottomLine) {
        isBottomLine = bottomLine;
    }

    /**
     * Maps the size of data to a view type: 0 gives -1, 1 gives 1, 2 gives 2, and any larger count
     * gives 3, so 5 items give 3; data must be set first.
     */
    public int getViewType() {
        return data.size() == 0 ? -1 : data.size() == 1 ? 1 : data.size() == 2 ? 2 : 3;
    }
}
