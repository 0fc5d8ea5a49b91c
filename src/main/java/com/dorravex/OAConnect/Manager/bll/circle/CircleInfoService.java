/*
 * Keeps the stored circle list in step with server data. Each write operation parses a Gson
 * JsonArray into circle_info models with CircleListParser, writes them through CircleInfoDao, and
 * then brings CircleInfoCache in line. Adding reloads the whole cache after saving. Deleting
 * removes each circle's post-type links and its cache entry one circle id at a time. Both write
 * methods report failure as false instead of throwing, and getInstance hands out one shared
 * instance that it creates on the first call.
 */
package com.dorravex.OAConnect.Manager.bll.circle;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Manager.cache.CircleInfoCache;
import com.dorravex.OAConnect.Manager.circlecache.CircleInfoDao;
import com.dorravex.OAConnect.Manager.circlecache.CirclePostTypeDao;
import com.dorravex.OAConnect.Manager.circle.parser.CircleListParser;
import com.dorravex.OAConnect.Model.circle.circle_info;
import com.google.gson.JsonArray;

import java.util.List;

public class CircleInfoService {
    static CircleInfoService instance;

    public CircleInfoService() {

    }

    public static CircleInfoService getInstance() {
        if (instance == null) {
            instance = new CircleInfoService();
        }
        return instance;
    }

    /**
     * 解析并保存圈子列表，然后重新加载圈子缓存
     */
    public boolean addCircleInfo(JsonArray jsonArrayAddCircleList) {
        boolean result = false;
        try {
            AppLog.debug(this, "--------------addCircleInfo----start----");
            CircleListParser dal = new CircleListParser();
            List<circle_info> ModelList = dal.toCircleList(jsonArrayAddCircleList);
            CircleInfoDao.getInstance().saveList(ModelList);


            // The cache is reloaded in full only after saveList returns, so it picks up the rows
            // just written along with everything already stored.
            CircleInfoCache.getInstance().loadAll();
            AppLog.debug(this, "--------------addCircleInfo----end----");
            result = true;
        } catch (Exception e) {
            // Any exception from parsing, saving or reloading lands here and yields false. Rows
            // written before the exception stay written.
            e.printStackTrace();
            AppLog.debug(this, "--------------addCircleInfo--------EX:" + e.toString() + "-------");
            result = false;
        }
        return result;
    }

    /**
     * 删除圈子，同时删除其贴子类型关联和缓存
     */
    public boolean deleteCircleInfo(JsonArray jsonArrayDeleteCircleList) {
        boolean result = false;
        try {
            AppLog.debug(this, "--------------deleteCircleInfo----start----");
            CircleListParser dal = new CircleListParser();
            List<circle_info> ModelList = dal.toCircleList(jsonArrayDeleteCircleList);

            // Circle rows go first, then each circle's post-type links and cache entry. If one
            // loop iteration throws, the circles before it are already fully removed and the rest
            // keep their links and cache entries.
            CircleInfoDao.getInstance().deleteList(ModelList);
            for (int i = 0; i < ModelList.size(); i++) {
                CirclePostTypeDao.getInstance().deleteByCircleId(ModelList.get(i).getCircleid());
                CircleInfoCache.getInstance().removeCircleInfo(ModelList.get(i).getCircleid());
            }
            AppLog.debug(this, "--------------deleteCircleInfo----end----");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.debug(this, "--------------deleteCircleInfo--------EX:" + e.toString() + "-------");
            result = false;
        }
        return result;
    }

    public boolean hasCircleInfo(String circleID) {
        String wherestr = "circlelist_circleid=?";
        // The empty third argument is passed to the query unchanged. The circle counts as present
        // when one or more rows match its id.
        List<circle_info> datalist = CircleInfoDao.getInstance().query(wherestr, new String[]{circleID}, "");
        if (datalist.size() > 0)
            return true;
        else
            return false;
    }
}
