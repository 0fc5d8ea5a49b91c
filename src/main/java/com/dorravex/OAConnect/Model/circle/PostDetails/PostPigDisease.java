/*
 * Reads a disease post whose detail string carries a numeric sickPhase and a content text, and
 * maps the stage code to a display title.
 */
package com.dorravex.OAConnect.Model.circle.PostDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPigDisease  extends PostBase {

    public static String json_sickPhase="sickPhase";
    public static String json_content="content";
    String sickPhaseTitle="";
    String content="";// 病理描述
    /**
     * Holds the raw code from JSON; 0 until a parse or the setter assigns it.
     */
    int sickPhase=0;
/*
    sickPhase：
    0-28天哺乳仔猪：1
    保育猪：2
    中大猪：3
    成年母猪：4
    成年公猪：5
    */


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSickPhase() {
        // Shifts to a zero-based index: a stored 3 returns 2, and an unset 0 returns -1.
        return sickPhase-1;
    }

    public void setSickPhase(int sickPhase) {
        this.sickPhase = sickPhase;
    }

    /**
     * Assigns a title only for codes 1 to 5; any other code returns the title from the last call,
     * initially empty, so after code 2 and then setSickPhase(9) it still returns the stage-2
     * title.
     */
    public String getSickPhaseTitle() {

        if (sickPhase==1){
            sickPhaseTitle="0-28天哺乳仔猪";
        }
        if (sickPhase==2){
            sickPhaseTitle="保育猪";
        }
        if (sickPhase==3){
            sickPhaseTitle="中大猪";
        }
        if (sickPhase==4){
            sickPhaseTitle="成年母猪";
        }
        if (sickPhase==5){
            sickPhaseTitle="成年公猪";
        }

        return sickPhaseTitle;
    }


    @Override
    public PostPigDisease getPostJsonObject(String json) {

        try {
            super.getPostJsonObject(json);
            json=   super.getDetailJson(json);

            JSONObject JSONObj = new JSONObject(json);
            if (JSONObj.has("detail")) {
                json = JSONObj.getString("detail");
                JSONObj = new JSONObject(json);
                sickPhase = JSONObj.getInt(json_sickPhase);
                content= JSONObj.getString(json_content);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
