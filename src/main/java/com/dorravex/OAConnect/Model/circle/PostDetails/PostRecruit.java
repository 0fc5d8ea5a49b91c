package com.dorravex.OAConnect.Model.circle.PostDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recruitment post (postType 8), read from the "detail" object that CircleRecruitPostActivity
 * sends. The work area code ("workArea") is kept as the address, the requirement as the remark.
 */
public class PostRecruit extends PostBase {

    public static String json_jobName="jobName";
    public static String json_companyName="companyName";
    public static String json_salaryRange="salaryRange";
    public static String json_workArea="workArea";
    public static String json_phone="phone";
    public static String json_workYear="workYear";
    public static String json_requirement="requirement";
    public static String json_contacts="contacts";

    String jobName="";
    String company="";
    String salaryRange="";
    String phone="";
    String work_year="";
    String remark="";
    String contacts="";
    public String summary="";

    public String getJobName() {
        return jobName;
    }

    public String getCompany() {
        return company;
    }

    public String getSalaryRange() {
        return salaryRange;
    }

    public String getPhone() {
        return phone;
    }

    public String getWork_year() {
        return work_year;
    }

    public String getRemark() {
        return remark;
    }

    public String getContacts() {
        return contacts;
    }

    @Override
    public PostRecruit getPostJsonObject(String json) {

        try {
            super.getPostJsonObject(json);
            json=   super.getDetailJson(json);

            JSONObject JSONObj = new JSONObject(json);
            if (JSONObj.has("detail")) {
                json = JSONObj.getString("detail");
                JSONObj = new JSONObject(json);
                jobName = JSONObj.optString(json_jobName);
                company = JSONObj.optString(json_companyName);
                salaryRange = JSONObj.optString(json_salaryRange);
                phone = JSONObj.optString(json_phone);
                work_year = JSONObj.optString(json_workYear);
                remark = JSONObj.optString(json_requirement);
                contacts = JSONObj.optString(json_contacts);
                summary = JSONObj.optString("summary");
                setAddress(JSONObj.optString(json_workArea));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
