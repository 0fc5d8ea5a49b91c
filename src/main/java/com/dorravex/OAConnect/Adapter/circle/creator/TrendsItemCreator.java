/*
 * Contract for turning a trends list model into a row view, given a possibly recycled convertView.
 */
package com.dorravex.OAConnect.Adapter.circle.creator;

import android.view.View;

import com.dorravex.OAConnect.Model.circle.circle_trends_list_model;

public interface TrendsItemCreator {

    /**
     * 创建视图
     */
    View createView(View convertView, circle_trends_list_model model);

}
