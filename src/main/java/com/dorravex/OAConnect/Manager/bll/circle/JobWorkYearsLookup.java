/*
 * Turns 1-based work-years code strings into labels from two string arrays. getWorkYearsText reads
 * job_post_recruit_work_years and getJobWorkYearsText reads job_post_job_work_years. Both return
 * "" for a null or empty code.
 */
package com.dorravex.OAConnect.Manager.bll.circle;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.StringUtils;

public class JobWorkYearsLookup {
    static JobWorkYearsLookup instance = null;

    public JobWorkYearsLookup() {

    }

    public static JobWorkYearsLookup getInstance() {
        if (instance == null) {
            instance = new JobWorkYearsLookup();
        }
        return instance;
    }

    public String getWorkYearsText(String postion) {
        String result = "";
        if (StringUtils.isEmpty(postion)) {
            return result;
        } else {
            String[] WorkYearsList = GlobalApplication.globalContext.getResources().getStringArray(R.array.job_post_recruit_work_years);

            // The same code can name different labels in the two arrays. Callers must pick the
            // method whose array the code was taken from.
            int index = Integer.parseInt(postion) - 1;
            if (index >= 0)
                result = WorkYearsList[index];
            else
                result = "";
        }
        return result;
    }

    /**
     * Uses the same 1-based lookup as getWorkYearsText, but reads the job_post_job_work_years
     * array.
     */
    public String getJobWorkYearsText(String postion) {
        String result = "";
        if (StringUtils.isEmpty(postion)) {
            return result;
        } else {
            String[] WorkYearsList = GlobalApplication.globalContext.getResources().getStringArray(R.array.job_post_job_work_years);

            // "1" gives the first entry and "0" or below gives "". Non-numeric text throws
            // NumberFormatException, and a code past the end of job_post_job_work_years throws
            // ArrayIndexOutOfBoundsException.
            int index = Integer.parseInt(postion) - 1;
            if (index >= 0)
                result = WorkYearsList[index];
            else
                result = "";
        }
        return result;
    }
}
