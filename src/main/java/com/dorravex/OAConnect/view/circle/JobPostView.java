package com.dorravex.OAConnect.view.circle;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.bll.circle.JobEducationLookup;
import com.dorravex.OAConnect.Manager.bll.circle.JobSalaryLookup;
import com.dorravex.OAConnect.Manager.bll.circle.JobWorkYearsLookup;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostJob;
import com.dorravex.OAConnect.R;

/**
 * Content of a job-seeking post: wanted position, expected salary and area, education and years
 * of work (the post keeps option indexes, shown through their lookups).
 */
public class JobPostView extends CirclePostBaseView {
    private final Activity activity;
    private final LayoutInflater inflater;

    public JobPostView(Context context) {
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
    }

    public View createView(PostJob post) {
        View contentView = inflater.inflate(R.layout.circle_job_post_content, null);
        bindViews(contentView);
        setSelectableText((TextView) contentView.findViewById(R.id.tv_circle_job_post_position),
                post.getExpectPositionName());
        ((TextView) contentView.findViewById(R.id.tv_circle_job_post_salary))
                .setText(JobSalaryLookup.getInstance().getSalaryText(post.getExpectedSalary()));
        setSelectableText((TextView) contentView.findViewById(R.id.tv_circle_job_post_area),
                AreaDao.create(activity).getFullAreaNameAgain(post.getExpectedArea()));
        ((TextView) contentView.findViewById(R.id.tv_circle_job_post_degree))
                .setText(JobEducationLookup.getInstance().getEducationText(post.getDegree()));
        ((TextView) contentView.findViewById(R.id.tv_circle_job_post_work_years))
                .setText(JobWorkYearsLookup.getInstance().getWorkYearsText(post.getWork_year()));
        bindImageListeners(post);
        showImagesAndAddress(post);
        return contentView;
    }
}
