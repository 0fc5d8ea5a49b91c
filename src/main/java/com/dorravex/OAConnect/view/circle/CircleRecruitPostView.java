/*
 * Builds the content view for a recruitment circle post. createView inflates the layout, findViews
 * looks up every field and bindData fills them in one pass. The salary and work-year codes become
 * text through the lookup singletons, and the address becomes a full area name through AreaDao. No
 * post is kept and no listeners are attached, and most fields go through the selectable-text
 * override below.
 */
package com.dorravex.OAConnect.view.circle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.bll.circle.JobSalaryLookup;
import com.dorravex.OAConnect.Manager.bll.circle.JobWorkYearsLookup;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostRecruit;
import com.dorravex.OAConnect.R;

public class CircleRecruitPostView extends CirclePostBaseView {

    protected View contentView;
    private TextView jobNameView;
    private TextView salaryView;
    private TextView companyView;
    private TextView zoneView;
    private TextView yearsView;
    private LinearLayout requirementsLayout;
    private TextView requirementsView;
    private TextView personView;
    private LinearLayout cellphoneLayout;
    private TextView cellphoneView;

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * The cast makes any non-Activity Context throw. The activity is later used to create AreaDao.
     */
    public CircleRecruitPostView(Context context) {
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * findViews must run after inflation and before bindData, because bindData writes into the
     * fields that findViews sets.
     */
    public View createView(PostRecruit circleRecruitPostInfo) {
        contentView = inflater.inflate(R.layout.circle_recruit_post_content, null);
        findViews();
        bindData(circleRecruitPostInfo);
        return contentView;
    }

    private void findViews() {
        jobNameView = (TextView) contentView.findViewById(R.id.tv_circle_recruit_post_job_name);
        salaryView = (TextView) contentView.findViewById(R.id.tv_circle_recruit_post_salary_level);
        companyView = (TextView) contentView.findViewById(R.id.tv_circle_recruit_post_company_name);
        zoneView = (TextView) contentView.findViewById(R.id.tv_circle_recruit_post_work_zone);
        yearsView = (TextView) contentView.findViewById(R.id.tv_circle_recruit_post_work_years);
        requirementsLayout = (LinearLayout) contentView.findViewById(R.id.ll_circle_recruit_post_job_requirements);
        requirementsView = (TextView) contentView.findViewById(R.id.tv_circle_recruit_post_job_requirements);
        personView = (TextView) contentView.findViewById(R.id.tv_circle_recruit_post_person);
        cellphoneLayout = (LinearLayout) contentView.findViewById(R.id.ll_circle_recruit_post_cellphone);
        cellphoneView = (TextView) contentView.findViewById(R.id.tv_circle_recruit_post_cellphone);
    }

    public void bindData(PostRecruit circleRecruitPostInfo) {
        setSelectableText(jobNameView, circleRecruitPostInfo.getJobName());
        // The salary is set as plain text; the other main fields are made selectable.
        salaryView.setText(JobSalaryLookup.getInstance().getSalaryText(circleRecruitPostInfo.getSalaryRange()));
        setSelectableText(companyView, circleRecruitPostInfo.getCompany());
        setSelectableText(zoneView, AreaDao.create(activity).getFullAreaNameAgain(circleRecruitPostInfo.getAddress()));
        setSelectableText(yearsView, JobWorkYearsLookup.getInstance().getWorkYearsText(circleRecruitPostInfo.getWork_year()));

        // An empty or null remark hides the whole requirements row. bindData never makes this row
        // or the phone row visible again, so calling it a second time on the same view leaves a
        // hidden row hidden.
        if (!TextUtils.isEmpty(circleRecruitPostInfo.getRemark())) {
            setSelectableText(requirementsView, circleRecruitPostInfo.getRemark());
        } else {
            requirementsLayout.setVisibility(View.GONE);
        }

        setSelectableText(personView, circleRecruitPostInfo.getContacts());

        if (!TextUtils.isEmpty(circleRecruitPostInfo.getPhone())) {
            setSelectableText(cellphoneView, circleRecruitPostInfo.getPhone());
        } else {
            cellphoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the text copyable. Focus in touch mode and click and long-click support the selection
     * gestures, and ArrowKeyMovementMethod moves the cursor. The SPANNABLE buffer lets selection
     * spans be set on the text before setTextIsSelectable turns selection on.
     */
    @Override
    public void setSelectableText(TextView textView, String text) {
        textView.setFocusableInTouchMode(true);
        textView.setFocusable(true);
        textView.setClickable(true);
        textView.setLongClickable(true);
        textView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setTextIsSelectable(true);
    }
}
