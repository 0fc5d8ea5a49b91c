package com.dorravex.OAConnect.Model.circle.PostDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supply post (postType 5): product, price, amount, phone, area and description come from the
 * "detail" object that SupplyDemandActivity sends; "address" there replaces the post's address.
 */
public class PostSupply extends PostBase {

    public static String json_productName="productName";
    public static String json_unitPrice="unitPrice";
    public static String json_total="total";
    public static String json_phone="phone";
    public static String json_area="area";
    public static String json_content="content";
    public static String json_url="url";

    String productName="";
    String unitPrice="";
    String total="";
    String phone="";
    String area="";
    String content="";
    String url="";
    public String summary="";

    public String getProductName() {
        return productName;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getTotal() {
        return total;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea() {
        return area;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public PostSupply getPostJsonObject(String json) {

        try {
            super.getPostJsonObject(json);
            json=   super.getDetailJson(json);

            JSONObject JSONObj = new JSONObject(json);
            if (JSONObj.has("detail")) {
                json = JSONObj.getString("detail");
                JSONObj = new JSONObject(json);
                productName = JSONObj.optString(json_productName);
                unitPrice = JSONObj.optString(json_unitPrice);
                total = JSONObj.optString(json_total);
                phone = JSONObj.optString(json_phone);
                area = JSONObj.optString(json_area);
                content = JSONObj.optString(json_content);
                url = JSONObj.optString(json_url);
                summary = JSONObj.optString("summary");
                if (JSONObj.has("address")) {
                    setAddress(JSONObj.getString("address"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
