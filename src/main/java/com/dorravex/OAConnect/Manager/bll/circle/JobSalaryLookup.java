/*
 * Turns a 1-based salary code string into a label from the job_post_expected_salary string array.
 * A null or empty code gives "".
 */
package com.dorravex.OAConnect.Manager.bll.circle;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.StringUtils;

public class JobSalaryLookup {
    static JobSalaryLookup instance = null;

    public JobSalaryLookup() {

    }

    public static JobSalaryLookup getInstance() {
        if (instance == null) {
            instance = new JobSalaryLookup();
        }
        return instance;
    }


    public String getSalaryText(String postion) {
        String result = "";
        if (StringUtils.isEmpty(postion)) {
            return result;
        } else {
            String[] MoneyList = GlobalApplication.globalContext.getResources().getStringArray(R.array.job_post_expected_salary);

            // "1" maps to the first entry and "0" or below gives "". Non-numeric text or a code
            // beyond the array size throws instead of returning "".
            int index = Integer.parseInt(postion) - 1;
            if (index >= 0)
                result = MoneyList[index];
            else
                result = "";
        }
        return result;
    }
}
