/*
 * Service entries, each carrying a display name, an id, a second numeric value, a label and an
 * optional URL from ServerConfig. getEnum looks entries up by id and getValueEnum by value; the
 * two numberings differ, so 3 gives Price_Veterinary by id but FisherPrice by value. Both lookups
 * fall back to shop_map rather than isNull when nothing matches.
 */
package com.dorravex.OAConnect.Data;

import com.dorravex.OAConnect.Data.constants.ServerConfig;

/**
 * 智能通服务类型 —科力通服务类型
 * 
 * 
 */
public enum ZntServerTypeEnum {
    isNull("", -100, -100, "", ""), notLogin("服务", 0, 0, "服务", ""), breed("养殖服务", 1, -2, "服务", ""), plant("种植服务", 2, -1, "服务", ""), Price_Veterinary("兽医地图", 3, 1, "认证", ServerConfig.veterinaryUrl), Price_Corn("玉米行情", 4, 5, "报价", ServerConfig.priceRankUrl), Price_Market("猪价", 5, 4, "报价", ServerConfig.priceRankUrl),

    shop_map("店铺", 8, 7, "开店", ""), supply("供应", 9, 2, "发布", ""), buy("求购", 10, 8, "发布", ""), FisherPrice("渔价", 11, 3, "报价", ""), Farm("农场", 12, 11, "发布", "");

    /**
     * Arguments arrive as name, id, value, label, data, so breed has id 1 and value -2.
     */
    private ZntServerTypeEnum(String name, int id, int value, String lable,
                              String data) {
        this._id = id;
        this._value = value;
        this._name = name;
        this._lable = lable;
        this._data = data;
    }

    private int _value = 0;
    private int _id = 0;
    private String _name;
    private String _lable;
    private String _data;

    public int getID() {
        return this._id;
    }

    public int getValue() {
        return this._value;
    }

    public String getName() {
        return this._name;
    }

    public String getLabel() {
        return this._lable;
    }

    public String getData() {
        return this._data;
    }

    /**
     * 根据ID设置智能通服务类型
     *
     * @param id
     * @return ZntServerTypeEnum
     */
    public static ZntServerTypeEnum getEnum(int id) {
        for (ZntServerTypeEnum zste : ZntServerTypeEnum.values()) {
            if (zste.getID() == id)
                return zste;
        }
        // Unknown ids such as 6 or 7 return shop_map.
        return shop_map;
    }

    /**
     * 根据Value设置智能通服务类型
     *
     * @param vl
     * @return ZntServerTypeEnum
     */
    public static ZntServerTypeEnum getValueEnum(int vl) {
        for (ZntServerTypeEnum zste : ZntServerTypeEnum.values()) {
            if (zste.getValue() == vl)
                return zste;
        }
        // Unknown values such as 6 also return shop_map, which is indistinguishable from a real
        // match on value 7.
        return shop_map;
    }
}
