package com.dorravex.OAConnect.Adapter;

import android.content.Context;

import com.dorravex.OAConnect.Adapter.area.CityAdapter;
import com.dorravex.OAConnect.Model.dbn_area_Model;

import java.util.List;

/**
 * The area pickers' list of area names: the same rows as CityAdapter.
 */
public class AreaAdapter extends CityAdapter {

    public AreaAdapter(Context context, List<dbn_area_Model> areaList) {
        super(context, areaList);
    }
}
