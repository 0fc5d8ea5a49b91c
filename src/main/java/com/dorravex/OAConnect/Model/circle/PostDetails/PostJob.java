package com.dorravex.OAConnect.Model.circle.PostDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job-seeking post (postType 7), read from the "detail" object that CircleJobPostActivity sends;
 * degree, work years and salary are option indexes, the expected area an area code.
 */
public class PostJob extends PostBase {

    public static String json_degree="degree";
    public static String json_workYear="workYear";
    public static String json_expectedSalary="expectedSalary";
    public static String json_expectPositionName="expectPositionName";
    public static String json_expectedArea="expectedArea";

    String degree="";
    String work_year="";
    String expectedSalary="";
    String expectPositionName="";
    String expectedArea="";
    public String summary="";

    public String getDegree() {
        return degree;
    }

    public String getWork_year() {
        return work_year;
    }

    public String getExpectedSalary() {
        return expectedSalary;
    }

    public String getExpectPositionName() {
        return expectPositionName;
    }

    public String getExpectedArea() {
        return expectedArea;
    }

    @Override
    public PostJob getPostJsonObject(String json) {

        try {
            super.getPostJsonObject(json);
            json=   super.getDetailJson(json);

            JSONObject JSONObj = new JSONObject(json);
            if (JSONObj.has("detail")) {
                json = JSONObj.getString("detail");
                JSONObj = new JSONObject(json);
                degree = JSONObj.optString(json_degree);
                work_year = JSONObj.optString(json_workYear);
                expectedSalary = JSONObj.optString(json_expectedSalary);
                expectPositionName = JSONObj.optString(json_expectPositionName);
                expectedArea = JSONObj.optString(json_expectedArea);
                summary = JSONObj.optString("summary");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
