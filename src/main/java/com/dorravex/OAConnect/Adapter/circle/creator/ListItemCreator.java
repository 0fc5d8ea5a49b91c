/*
 * Contract for turning a circle list model, its circle id and row position into a row view, given
 * a possibly recycled convertView.
 */
package com.dorravex.OAConnect.Adapter.circle.creator;

import android.view.View;

import com.dorravex.OAConnect.Model.circle.circle_list_model;

public interface ListItemCreator {

    View createView(View convertView, circle_list_model model, String circle_id, int postion);

}
