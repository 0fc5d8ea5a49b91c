/*
 * Stores which post types belong to each circle and keeps the post-type cache filled.
 * saveCircleList walks a JsonArray of circle objects and reads each circle's id. It passes each
 * object to saveCirclePostTypes, which parses the post types with PostTypeParser.
 * replaceCirclePostTypes then rewrites that circle's links in CirclePostTypeDao and hands the
 * parsed list to PostTypeCache.replaceAll. initDefaultPostTypes fills the cache with eight fixed
 * types, but only when the cache has none.
 */
package com.dorravex.OAConnect.Manager.bll.circle;

import com.dorravex.OAConnect.Manager.circle.parser.PostTypeParser;
import com.dorravex.OAConnect.Manager.circlecache.CirclePostTypeDao;
import com.dorravex.OAConnect.Manager.circlecache.PostTypeCache;
import com.dorravex.OAConnect.Model.circle.circle_info_posttype;
import com.dorravex.OAConnect.Model.circle.circle_posttype;
import com.dorravex.OAConnect.Util.LogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CirclePostTypeService {
    static CirclePostTypeService instance;

    public CirclePostTypeService() {

    }

    public static CirclePostTypeService getInstance() {
        if (instance == null) {
            instance = new CirclePostTypeService();
        }
        return instance;
    }

    //逐个圈子保存其贴子类型数据
    public boolean saveCircleList(JsonArray jsonArrayAddCircleList) {
        boolean result = false;
        try {
            LogUtil.log("----保存同步圈子数据或全量拉取圈子数据到数据库---" + jsonArrayAddCircleList.toString());
            for (int i = 0; i < jsonArrayAddCircleList.size(); i++) {
                JsonObject jsonObj = jsonArrayAddCircleList.get(i).getAsJsonObject();
                // The id stays empty when neither key is present. Because "circleId" is checked
                // second, it wins when both keys exist: {"id":"5","circleId":"9"} gives "9".
                String circle_id = "";
                if (jsonObj.has("id"))
                    circle_id = jsonObj.get("id").getAsString();
                if (jsonObj.has("circleId"))
                    circle_id = jsonObj.get("circleId").getAsString();

                // This call catches its own exceptions, so one circle that fails to parse does not
                // stop the loop. A non-object array element still throws at getAsJsonObject above
                // and aborts the rest.
                saveCirclePostTypes(jsonObj, circle_id);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns false on every path, success included, so callers cannot use the result to detect
     * failure. Exceptions are printed and swallowed.
     */
    public boolean saveCirclePostTypes(JsonObject jsonObj, String circle_id) {
        try {
            LogUtil.log("----保存某个圈子下的贴子类型数据到数据库---" + jsonObj.toString());
            List<circle_posttype> ModelList = PostTypeParser.getInstance().parsePostTypeList(jsonObj);

            replaceCirclePostTypes(ModelList, circle_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Receives the parsed list for one circle. After the links are rewritten, that same list is
     * passed to PostTypeCache.replaceAll.
     */
    private void replaceCirclePostTypes(List<circle_posttype> ModelList, String circle_id) {
        //先删除该圈子原有的类型关联，再保存新的关联
        List<circle_info_posttype> circle_info_posttype_List = new ArrayList<circle_info_posttype>();
        // Deleting before saving makes the stored links match the new list exactly, so types no
        // longer sent are dropped. An empty parsed list leaves the circle with no links at all.
        CirclePostTypeDao.getInstance().deleteByCircleId(circle_id);
        for (circle_posttype model : ModelList) {
            circle_info_posttype_List.add(new circle_info_posttype(circle_id, model.getPosttypeid()));
        }
        CirclePostTypeDao.getInstance().saveList(circle_info_posttype_List);

        //然后保存贴子类型
        PostTypeCache.getInstance().replaceAll(ModelList);
    }

    //初始化默认贴子类型
    public void initDefaultPostTypes() {
        List<circle_posttype> circle_posttypeList = PostTypeCache.getInstance().listAll();
        // A null or empty cache triggers seeding. A cache that already holds types, such as ones
        // saved from server data, is left untouched.
        if (circle_posttypeList == null || (circle_posttypeList != null && circle_posttypeList.size() <= 0)) {
            List<circle_posttype> circle_posttype_list = new ArrayList<circle_posttype>();
            circle_posttype_list.add(new circle_posttype("1", "普通贴"));
            circle_posttype_list.add(new circle_posttype("2", "猪病贴"));
            circle_posttype_list.add(new circle_posttype("3", "问诊贴"));
            circle_posttype_list.add(new circle_posttype("4", "求购贴"));
            circle_posttype_list.add(new circle_posttype("5", "供应贴"));
            circle_posttype_list.add(new circle_posttype("6", "技术贴"));
            circle_posttype_list.add(new circle_posttype("7", "求职贴"));
            circle_posttype_list.add(new circle_posttype("8", "招聘贴"));

            // The eight defaults, with ids "1" to "8", reach the cache through the same replaceAll
            // used for parsed server data.
            PostTypeCache.getInstance().replaceAll(circle_posttype_list);
        }
    }
}
