/*
 * Holds one listing as public fields and defines identity by id alone, so hash-based collections
 * treat records with the same id as one entry.
 */
package com.dorravex.OAConnect.Model.server;

public class SupplyDemandModel {

    public String id;
    public String archiveId;
    /**
     * 供求种类
     */
    public int type;
    /**
     * 标题
     */
    public String title;
    /**
     * 用户标签 行业 部门
     */
    public String area;
    /**
     * 是否有效
     */
    public boolean available;
    /**
     * 图片
     */
    public String image;
    /**
     * 内容
     */
    public String content;
    /**
     * 时间
     */
    public String datetime;
    /**
     * 状态
     */
    public String status_text;
    /**
     * 状态颜色
     */
    public String status_color;
    public String url;

    public boolean isSelf;

    //总价
    public String total;
    //单价  unitPrice
    public String unitPrice;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SupplyDemandModel that = (SupplyDemandModel) o;

        // Only id is compared, so two objects with id "7" are equal even when title or content
        // differ; hashCode hashes the same field to stay consistent with this.
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
