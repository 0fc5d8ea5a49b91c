/*
 * Builds job rows for the circle list. On first use it inflates the job layout, finds the shared
 * views plus a title and four detail fields, and caches them in a holder tag. Each call binds
 * listeners again, then parses the model's content into a PostJob. It fills the title and four
 * lines, work years, salary, area and degree, turning each stored code into text through the
 * lookup singletons and AreaDao, with orange type styling.
 */
package com.dorravex.OAConnect.Adapter.circlelist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.circle.creator.ListItemCreator;
import com.dorravex.OAConnect.Manager.bll.circle.JobEducationLookup;
import com.dorravex.OAConnect.Manager.bll.circle.JobSalaryLookup;
import com.dorravex.OAConnect.Manager.bll.circle.JobWorkYearsLookup;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostJob;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.viewholder.CircleListJobViewHolder;
import com.dorravex.OAConnect.R;

public class JobItemCreator extends CircleListItemBinder implements ListItemCreator {

    public JobItemCreator(Context context, CircleListAdapter.Callback mAdapterCallback) {
        this.context = context;
        this.actionHandler = mAdapterCallback;
    }

    public static JobItemCreator create(Context context, CircleListAdapter.Callback mAdapterCallback) {
        return new JobItemCreator(context, mAdapterCallback);
    }

    @Override
	public View createView(View convertView, circle_list_model model, String circle_id, int position) {
        CircleListJobViewHolder viewHolder;
        // Recycled views come from the same style, so the tag cast below finds the job holder
        // built here.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.circle_list_item_job, null);
            viewHolder = new CircleListJobViewHolder();
            findItemViews(convertView, viewHolder);
            viewHolder.content_title = (TextView) convertView.findViewById(R.id.circle_list_item_job_textView_title);
            // The four detail fields reuse the recruit layout's numbered ids: 1 is work years, 2
            // is salary, 3 is address, 4 is education.
            viewHolder.content_workyear = (TextView) convertView.findViewById(R.id.circle_list_item_recruit_content_textView1);
            viewHolder.content_money = (TextView) convertView.findViewById(R.id.circle_list_item_recruit_content_textView2);
            viewHolder.content_address = (TextView) convertView.findViewById(R.id.circle_list_item_recruit_content_textView3);
            viewHolder.content_educational = (TextView)convertView.findViewById(R.id.circle_list_item_recruit_content_textView4);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (CircleListJobViewHolder)convertView.getTag();
        }

        // Listeners are bound again on each call because a recycled row keeps those of its
        // previous position.
        bindClickListeners(viewHolder, model, position);
        bindJobContent(viewHolder, model, circle_id);
        return convertView;
	}

    private void bindJobContent(CircleListJobViewHolder viewHolder, circle_list_model model, String circle_id){
        bindItem(viewHolder, model, circle_id);
        viewHolder.top_type_textView.setBackgroundResource(R.drawable.circle_list_item_top_type_brown_drawable);
        viewHolder.top_type_textView.setTextColor(Color.parseColor("#ff9500"));
        PostJob job_model = new PostJob();
        // The empty PostJob only exists to call getPostJsonObject, whose result replaces it.
        job_model = job_model.getPostJsonObject(model.getContent());

        //职位标题
        String jobTitle = job_model.getExpectPositionName();
        // The title is made visible first, because a recycled row may have hidden it for an
        // earlier post with an empty title.
        viewHolder.content_title.setVisibility(View.VISIBLE);
        // Flagged posts show the marker and always set the indented title, even when it is empty.
        // Other posts hide the marker and hide the title when it is empty, so no blank line is
        // left.
        if (model.getJing()) {
            viewHolder.content_jing.setVisibility(View.VISIBLE);
            setIndentedText(viewHolder.content_title,jobTitle);
        }else {
            viewHolder.content_jing.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(jobTitle)) {
                viewHolder.content_title.setText(jobTitle);
            }else {
                viewHolder.content_title.setVisibility(View.GONE);
            }
        }

        //工作经验->
        String workyear = JobWorkYearsLookup.getInstance().getJobWorkYearsText(job_model.getWork_year());
        // The lookup turns the post's stored work-year value into display text.
        viewHolder.content_workyear.setText(workyear);

        //地址->
        String address = AreaDao.create(context).getFullAreaNameAgain(job_model.getExpectedArea());
        viewHolder.content_address.setText(address);

        //月薪->
        String money = JobSalaryLookup.getInstance().getSalaryText(job_model.getExpectedSalary());
        // The post's stored salary value is shown through the salary lookup's text.
        viewHolder.content_money.setText(money);

        //学历->
        String EducationTitle = JobEducationLookup.getInstance().getEducationText(job_model.getDegree());
        // The degree value is shown through the education lookup's text.
        viewHolder.content_educational.setText(EducationTitle);

    }
}
