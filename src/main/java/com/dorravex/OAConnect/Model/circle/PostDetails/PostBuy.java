package com.dorravex.OAConnect.Model.circle.PostDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase post (postType 4): product, amount and phone come from the
 * "detail" object that SupplyDemandActivity sends; "address" there replaces the post's address.
 */
public class PostBuy extends PostBase {

    public static String json_productName="productName";
    public static String json_total="total";
    public static String json_phone="phone";

    String productName="";
    String total="";
    String phone="";
    public String summary="";

    public String getProductName() {
        return productName;
    }

    public String getTotal() {
        return total;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public PostBuy getPostJsonObject(String json) {

        try {
            super.getPostJsonObject(json);
            json=   super.getDetailJson(json);

            JSONObject JSONObj = new JSONObject(json);
            if (JSONObj.has("detail")) {
                json = JSONObj.getString("detail");
                JSONObj = new JSONObject(json);
                productName = JSONObj.optString(json_productName);
                total = JSONObj.optString(json_total);
                phone = JSONObj.optString(json_phone);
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
