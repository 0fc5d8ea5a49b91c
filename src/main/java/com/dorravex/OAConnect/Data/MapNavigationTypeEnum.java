package com.dorravex.OAConnect.Data;

/*地图导航类型*/
public enum MapNavigationTypeEnum {
    /**
     * Constant names may be used as identifiers elsewhere, so renaming them changes what they
     * match.
     */
    baidu_external, //百度外部导航
    gaode_external, //高德外部导航
    baidu_znt, //百度智能通内部导航
    gaode_znt, //高德智能通内部导航
}
