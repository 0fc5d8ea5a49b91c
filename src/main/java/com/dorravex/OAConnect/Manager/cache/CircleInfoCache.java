/*
 * Caches circle_info records by circle id, filling the map from CircleInfoDao on the first read
 * that finds it empty; add, update and remove change only memory.
 */
package com.dorravex.OAConnect.Manager.cache;

import com.dorravex.OAConnect.Manager.circlecache.CircleInfoDao;
import com.dorravex.OAConnect.Model.circle.circle_info;

import java.util.HashMap;
import java.util.List;

/***
 * 朋友圈的内存缓存
 * */
public class CircleInfoCache {
    static CircleInfoCache instance;
    private static HashMap<String, circle_info> circleInfoMap;

    public static CircleInfoCache getInstance(){
        if(instance == null){
            instance = new CircleInfoCache();
        }

        return instance;
    }

    public CircleInfoCache(){
        circleInfoMap = new HashMap<String, circle_info>();
    }

    public void loadAll(){
        // The load runs only while the map is empty, so once any entry has been added directly,
        // stored records not yet cached are never fetched by this method.
        if(circleInfoMap.size() == 0){
            List<circle_info> infoList = CircleInfoDao.getInstance().getAll();
            for (circle_info model:infoList ) {
                circleInfoMap.put(model.getCircleid(), model);
            }
        }
    }

    public void addCircleInfo(circle_info info){
        if (null != circleInfoMap) {
            circleInfoMap.put(info.getCircleid(), info);
        }
    }

    public void removeCircleInfo(String circleid){
        if(null != circleInfoMap){
            circleInfoMap.remove(circleid);
        }
    }

    public void updateCircleInfo(circle_info info){
        if(null != circleInfoMap){
            circleInfoMap.remove(info.getCircleid());
            circleInfoMap.put(info.getCircleid(),info);
        }
    }

    public circle_info getCircleInfo(String circleid){
        circle_info info;
        if(null != circleInfoMap){
            // An empty map triggers a full load before the lookup; if the store holds no rows,
            // every read repeats the query, and an unknown id returns null.
            if(circleInfoMap.size() == 0){
                loadAll();
            }
            info = circleInfoMap.get(circleid);
        }else {
            info = null;
        }

        return info;
    }

    public void clear(){
        if(null != circleInfoMap){
            circleInfoMap.clear();
        }
    }
}
