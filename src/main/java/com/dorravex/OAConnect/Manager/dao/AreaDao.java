/*
 * Reads and writes the area hierarchy held in the SQLite table dbn_area through the shared SqlDao
 * helper. Each row has a rank, and rank 1, 2 and 3 are what getProvinces, getCities and
 * getDistricts select. Each row also has an axis string: child rows are found with a LIKE on the
 * parent's axis followed by "$". fromCursor is the one mapping from a row to dbn_area_Model.
 * getById, built on query, is the lookup that the name and region-type helpers use. Instances are
 * built per use with create and hold only the Context.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.dbn_area_Model;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class AreaDao {
    // 应用上下文
    private final Context context;

    /**
     * The Context is kept only so the lookup helpers can build more AreaDao instances with create.
     */
    public AreaDao(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new instance, the same as calling the constructor.
     */
    public static AreaDao create(Context context) {
        return new AreaDao(context);
    }

    /**
     * @param model Model
     * @return 写入的记录id
     */
    public long insert(dbn_area_Model model) {
        ContentValues initialValues = new ContentValues();
        initialValues = toContentValues(model);
        // Goes through replaceAndGetId rather than a plain insert.
        return SqlDao.getInstance().replaceAndGetId("dbn_area", initialValues);
    }

    /**
     * @param model Model
     * @return 修改成功返回记录id，失败返回-1
     */
    public long update(dbn_area_Model model) {
        long rowIndex = -1;
        ContentValues initialValues = new ContentValues();
        try {
            initialValues = toContentValues(model);
            // Returns the model's area_id when at least one row changed, else -1. An exception is
            // logged and also gives -1.
            if (SqlDao.getInstance().updateRows("dbn_area", initialValues, "id=" + model.area_id, null) > 0) {
                rowIndex = model.area_id;

            }
        } catch (Exception ex) {

            LogUtil.error("------------->CustomerDAL_Add_Ex=" + ex.toString());
        }
        return rowIndex;
    }

    /**
     * @param id 主键编号
     */
    public void deleteById(String id) {
        // Deletes by the area_id column, not by id.
        SqlDao.getInstance().deleteByField("dbn_area", "area_id", id);
    }

    public void deleteAll() {
        SqlDao.getInstance().execSql("delete from dbn_area");
    }

    public int deleteByFromUser(String fromUser) {
        // When StringUtils.isEmpty accepts fromUser, nothing is deleted and 0 is returned without
        // a query.
        if (StringUtils.isEmpty(fromUser))
            return 0;

        return SqlDao.getInstance().deleteWhere("dbn_area", "from=?", new String[]{"" + fromUser});
    }

    /**
     * @param model Model
     * @return 将实体类的值保存到ContentValues
     */
    private ContentValues toContentValues(dbn_area_Model model) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("area_id", model.area_id);
        initialValues.put("parent_id", model.parent_id);
        initialValues.put("area_code", model.area_code);
        initialValues.put("area_name", model.area_name);
        initialValues.put("area_full_code", model.area_full_code);
        initialValues.put("axis", model.axis);
        initialValues.put("rank", model.rank);
        return initialValues;
    }

    /**
     * @param filed    筛选的字段值
     * @param pageNum  当前页码
     * @param pageSize 页面查询记录数
     * @return 根据分页查询条件返回list
     */
    public List<dbn_area_Model> getPage(String filed, int pageNum, int pageSize) {
        // An empty filter returns null, not an empty list as getCities and getDistricts do.
        if (StringUtils.isEmpty(filed))
            return null;

        // The offset is (pageNum - 1) * pageSize, so pageNum 3 with pageSize 20 skips 40 rows and
        // LIMIT returns up to 20. Pages count from 1, and rows run by area_id descending.
        List<dbn_area_Model> list = null;
        // 开始记录号
        int fromIndex = (pageNum - 1) * pageSize;
        // 取出固定页数的数据
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);
            }

            public dbn_area_Model toModel(Cursor cursor) {
                return fromCursor(cursor);
            }
        }, "select * from dbn_area where axis like'$?$%' order by area_id desc limit ? , ? ", new String[]{"" + filed, "" + fromIndex, "" + pageSize});
        return list;
    }

    /**
     * 取所有的省份
     *
     * @return 省份列表
     */
    public List<dbn_area_Model> getProvinces() {
        List<dbn_area_Model> list = null;

        // Selects rank 1 rows, sorted by area_code ascending.
        String sql = "select * from dbn_area where rank=? order by area_code   ";
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);
            }

            public dbn_area_Model toModel(Cursor cursor) {
                return fromCursor(cursor);
            }
        }, sql, new String[]{"1"});
        return list;
    }

    /**
     * 根据省的axis取所有的市
     *
     * @param provinceAxis 省的axis
     * @return 市列表
     */
    public List<dbn_area_Model> getCities(String provinceAxis) {
        if (StringUtils.isEmpty(provinceAxis))
            return new ArrayList<dbn_area_Model>();

        List<dbn_area_Model> list = null;
        // The pattern is provinceAxis followed by "$" and any text, so only rows whose axis
        // extends the province's axis match. rank=2 keeps the city level. An empty axis returns an
        // empty list before this query runs.
        String sql = "select * from dbn_area  where axis like ? and  rank=? order by area_code   ";
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);
            }

            public dbn_area_Model toModel(Cursor cursor) {
                return fromCursor(cursor);
            }
        }, sql, new String[]{provinceAxis + "$%", "2"});
        return list;
    }

    /**
     * 判断该省份下是否有市
     *
     * @param provinceAxis 省份axis
     * @return 是否有市
     */
    public boolean hasCities(String provinceAxis) {
        boolean result = false;
        if (StringUtils.isEmpty(provinceAxis))
            return result;

        // Uses the same match as getCities but counts rows instead of loading them; any count
        // above 0 gives true.
        String sql = "select count(*)  from dbn_area where  axis like ?  and  rank=? ";
        int cityCount = SqlDao.getInstance().queryInt(sql, new String[]{provinceAxis + "$%", "2"});

        result = cityCount > 0;

        return result;
    }

    /**
     * 取地区编号下的所有区县
     *
     * @param cityAxis 市的axis
     * @return 区县列表
     */
    public List<dbn_area_Model> getDistricts(String cityAxis) {
        if (StringUtils.isEmpty(cityAxis))
            return new ArrayList<dbn_area_Model>();

        List<dbn_area_Model> list = null;
        // Selects rank 3 rows under the city axis, leaving out rows whose name is exactly '市辖区'.
        String sql = "select * from dbn_area  where axis like ?  and  rank=? and area_name!='市辖区'  order by area_code   ";

        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);
            }

            public dbn_area_Model toModel(Cursor cursor) {
                return fromCursor(cursor);
            }
        }, sql, new String[]{cityAxis + "$%", "3"});
        return list;
    }

    /**
     * 判断市下有没有区县
     *
     * @param cityAxis 市的axis
     * @return 是否有区县
     */
    public boolean hasDistricts(String cityAxis) {
        boolean result = false;
        if (StringUtils.isEmpty(cityAxis))
            return result;

        String sql = "select count(*)  from dbn_area where  axis like ?  and  rank=? ";
        // Unlike getDistricts, no name is excluded from this count.
        int districtCount = SqlDao.getInstance().queryInt(sql, new String[]{cityAxis + "$%", "3"});

        result = districtCount > 0;

        return result;
    }

    /**
     * 统计地区总数
     *
     * @return 地区记录数
     */
    public int countAreas() {
        // Counts every row, whatever its rank.
        return SqlDao.getInstance().queryInt("select count(*)  from dbn_area ", null);
    }

    /**
     * @param areaID
     * @return 根据id查询实体类返回Model
     */
    public dbn_area_Model getById(String areaID) {
        dbn_area_Model model = null;
        String strfield = "area_id=?";
        String[] strfieldvaluelist = new String[]{"" + areaID};
        // The first row of the result is returned, or null when no row has this area_id.
        String orderfield = "area_id";
        List<dbn_area_Model> list = query(strfield, strfieldvaluelist, orderfield);
        if (list.size() > 0) {
            model = list.get(0);
        }
        return model;
    }

    /**
     * @param strField          查询条件
     * @param strFieldValueList 查询条件的参数值
     * @param order             排序字段(降序)
     * @return 返回Model的list
     */
    public List<dbn_area_Model> query(String strField, String[] strFieldValueList, String order) {
        List<dbn_area_Model> list = null;
        // strField is raw SQL bound with strFieldValueList. getById passes "area_id=?" and
        // "area_id", which gives a WHERE on area_id and ORDER BY area_id desc.
        String sql = "select * from dbn_area "
                + (strField.equals("") ? "" : " where  " + strField)// 设置查询条件
                + (order.equals("") ? "" : "order by  " + order + " desc");// 排序字段

        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);
            }

            public dbn_area_Model toModel(Cursor cursor) {
                return fromCursor(cursor);
            }
        }, sql, strFieldValueList);

        return list;
    }

    // 根据axis逐级拼接地区名称，取不到时返回"全国"
    public String getFullAreaName(String AreaID) {
        String AreaName = "";

        dbn_area_Model cArea_model = AreaDao.create(context).getById(AreaID);

        try {
            if (cArea_model != null) {
                String axiss = cArea_model.getaxis();

                axiss = URLDecoder.decode(axiss);
                axiss = axiss.replace("$", "|");

                // After decoding, "$" is turned into "|" and the string is split on "|", which
                // gives the ids on the axis. For example, "$1$5$" becomes "|1|5|" and splits to
                // {"", "1", "5"}, because split drops trailing empty strings. More than two pieces
                // means the axis lists further ids, and each non-empty id is then looked up in
                // order.
                String[] axisList = axiss.split("\\|");

                if (axisList.length > 2) {
                    for (String areaID : axisList) {
                        if (StringUtils.isNotEmpty(areaID)) {
                            // Each id is looked up through a new AreaDao built from the same
                            // Context.
                            dbn_area_Model pArea_model = AreaDao.create(context).getById(areaID);

                            // Names containing "直辖", "市辖区" or "县" are left out. Each kept name is
                            // followed by a space, so the result ends with one.
                            if (!pArea_model.getarea_name().contains("直辖") &&
                                    !pArea_model.getarea_name().contains("市辖区") &&
                                    !pArea_model.getarea_name().contains("县")) {
                                AreaName += pArea_model.getarea_name() + " ";
                            }
                        }
                    }
                } else {
                    // With two pieces or fewer, only the area's own name is used.
                    AreaName = cArea_model.getarea_name();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If no name was collected, "全国" is returned. This happens for an unknown id, when every
        // name is filtered out, or when an exception comes before any name is added.
        if (StringUtils.isEmpty(AreaName))
            AreaName = "全国";

        return AreaName;
    }

    // 根据axis逐级拼接地区名称，取不到时返回"全国"
    public String getFullAreaNameAgain(String AreaID) {
        // Runs the same steps as getFullAreaName, so it returns the same string for the same id.
        String AreaName = "";

        dbn_area_Model cArea_model = AreaDao.create(context).getById(AreaID);

        try {
            if (cArea_model != null) {
                String axiss = cArea_model.getaxis();

                axiss = URLDecoder.decode(axiss);
                axiss = axiss.replace("$", "|");

                String[] axisList = axiss.split("\\|");

                if (axisList.length > 2) {
                    for (String areaID : axisList) {
                        if (StringUtils.isNotEmpty(areaID)) {
                            dbn_area_Model pArea_model = AreaDao.create(context).getById(areaID);

                            if (!pArea_model.getarea_name().contains("直辖") &&
                                    !pArea_model.getarea_name().contains("市辖区") &&
                                    !pArea_model.getarea_name().contains("县")) {
                                AreaName += pArea_model.getarea_name() + " ";
                            }
                        }
                    }
                } else {
                    AreaName = cArea_model.getarea_name();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtils.isEmpty(AreaName))
            AreaName = "全国";

        return AreaName;
    }

    /**
     * @param id
     * @return 是否存在该id的记录
     */
    public Boolean existsById(String id) {
        String strfield = "area_id=?";
        String[] strfieldvaluelist = new String[]{"" + id};
        String orderfield = "area_id";
        List<dbn_area_Model> list = query(strfield, strfieldvaluelist, orderfield);
        // Matches on area_id; true when at least one row exists.
        return list.size() > 0;
    }

    /**
     * @param cursor 数据库查询出来的游标
     * @return 将实体类通过游标赋值返回
     */
    public dbn_area_Model fromCursor(Cursor cursor) {
        dbn_area_Model model = new dbn_area_Model();
        model.setarea_id(cursor.getInt(cursor.getColumnIndex("area_id")));
        model.setparent_id(cursor.getInt(cursor.getColumnIndex("parent_id")));
        model.setarea_code(cursor.getString(cursor.getColumnIndex("area_code")));
        model.setarea_name(cursor.getString(cursor.getColumnIndex("area_name")));
        model.setarea_full_code(cursor.getString(cursor.getColumnIndex("area_full_code")));
        model.setaxis(cursor.getString(cursor.getColumnIndex("axis")));
        model.setrank(cursor.getString(cursor.getColumnIndex("rank")));

        // The latitude and longitude columns are read here, although toContentValues does not
        // write them.
        model.setArea_lat(cursor.getString(cursor.getColumnIndex("latitude")));
        model.setArea_lng(cursor.getString(cursor.getColumnIndex("longitude")));

        // Rank "1" rows get zoom "7", and every other rank gets "10".
        if (model.getrank().equals("1")) {
            model.setArea_zoom("7");
        } else {
            model.setArea_zoom("10");
        }

        return model;
    }

    /**
     * 根据地区名称判断地区类型
     *
     * @return 0 未知，1 直辖市，2 省
     */
    public int getRegionType(String areaName) {
        // The checks run in order. An empty name gives 0, a name containing any of the four names
        // listed below gives 1, and any other name gives 2. For example, "上海市" gives 1.
        int regionType = 0;
        if (TextUtils.isEmpty(areaName)) {
            regionType = 0; // 未知
        } else if (areaName.contains("北京") || areaName.contains("上海")
                || areaName.contains("天津") || areaName.contains("重庆")) {
            regionType = 1; // 直辖
        } else {
            regionType = 2; // 省
        }

        return regionType;
    }

    /**
     * 根据地区id判断地区类型
     *
     * @return 0 未找到，1 直辖市，2 省
     */
    public int getRegionTypeById(String areaId) {
        // Applies the same name test as getRegionType to the name of the area it looks up. An id
        // with no row gives 0, and an area with an empty name gives 2 here rather than 0.
        int regionType = 0;
        dbn_area_Model cArea_model = AreaDao.create(context).getById(areaId);

        if (cArea_model != null) {
            if (cArea_model.getarea_name().contains("北京") || cArea_model.getarea_name().contains("上海")
                    || cArea_model.getarea_name().contains("天津") || cArea_model.getarea_name().contains("重庆")) {
                regionType = 1; // 直辖
            } else {
                regionType = 2; // 省
            }
        }

        return regionType;
    }

    /**
     * 根据省的axis取所有的市
     *
     * @param provinceAxis 省的axis
     * @return 市列表
     */
    public List<dbn_area_Model> getCityList(String provinceAreaId, String provinceAxis) {
        List<dbn_area_Model> cityList;
        // When getRegionTypeById gives 1, the rank 3 rows under provinceAxis are taken instead of
        // the rank 2 rows.
        if (getRegionTypeById(provinceAreaId) == 1) {
            cityList = getDistricts(provinceAxis);
        } else {
            cityList = getCities(provinceAxis);
        }
        for (int i = 0; i < cityList.size(); i++) {
            dbn_area_Model model = cityList.get(i);
            // An entry whose name contains "直辖" is replaced. Its own districts are appended to the
            // end of the list, and the entry is removed at index i.
            if (model.getarea_name().contains("直辖")) {
                cityList.addAll(getDistricts(model.getaxis()));
                cityList.remove(i);
            }
        }
        return cityList;
    }
}
