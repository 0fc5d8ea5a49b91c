/*
 * Counts circle trend state changes. Each positive increment is stored as its own Version_Model
 * row under one fixed name through VersionDao. Reading the count sums every row with that name.
 * Clearing passes the name to VersionDao.resetNumberByName.
 */
package com.dorravex.OAConnect.Manager.bll.circle;

import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Model.Version_Model;

import java.util.List;

//圈子动态状态数据的计数器
public class CircleTrendsCounter {
    static CircleTrendsCounter instance;

    String trendsStateKey = "CircleTrendsStateNumber";

    public static synchronized CircleTrendsCounter getInstance() {
        if (instance == null) {
            instance = new CircleTrendsCounter();
        }
        return instance;
    }

    private synchronized void saveVersion(String name, long value) {
        Version_Model model = new Version_Model();
        model.setversion_name(name);
        model.setversion_number(value);
        VersionDao.getInstance().save(model);

    }

    /**
     * Zero and negative values are ignored. Each accepted value becomes a new row rather than
     * updating a running total.
     */
    public void addTrendsNumber(int value) {
        if (value > 0) {
            saveVersion(trendsStateKey, value);
        }
    }

    public synchronized int getTrendsNumber() {
        int number = 0;
        List<Version_Model> modellist = VersionDao.getInstance().findAllByName(trendsStateKey);
        // A null list gives 0.
        if (modellist != null) {
            for (int i = 0; i < modellist.size(); i++) {
                // Each long value is narrowed to int by the compound assignment. Rows holding 3
                // and 4 give a count of 7.
                number += modellist.get(i).getversion_number();
            }
        }
        return number;
    }

    public void clearTrendsNumber() {
        VersionDao.getInstance().resetNumberByName(trendsStateKey);

    }
}
