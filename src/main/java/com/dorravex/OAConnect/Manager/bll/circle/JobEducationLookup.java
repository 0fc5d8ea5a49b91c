/*
 * Turns a 1-based education code string into a label from the job_post_highest_education string
 * array. A null or empty code gives "".
 */
package com.dorravex.OAConnect.Manager.bll.circle;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.StringUtils;

public class JobEducationLookup {
    static JobEducationLookup instance = null;

    public JobEducationLookup() {

    }

    public static JobEducationLookup getInstance() {
        if (instance == null) {
            instance = new JobEducationLookup();
        }
        return instance;
    }

    public String getEducationText(String postion) {
        String result = "";
        if (StringUtils.isEmpty(postion)) {
            return result;
        } else {
            String[] DducationList = GlobalApplication.globalContext.getResources().getStringArray(R.array.job_post_highest_education);

            // The code is 1-based: "1" maps to index 0, the array's first entry. "0" or a negative
            // code gives "". Non-numeric text throws NumberFormatException, and a code past the
            // array's length throws ArrayIndexOutOfBoundsException.
            int index = Integer.parseInt(postion) - 1;
            if (index >= 0)
                result = DducationList[index];
            else
                result = "";
        }
        return result;
    }
}
