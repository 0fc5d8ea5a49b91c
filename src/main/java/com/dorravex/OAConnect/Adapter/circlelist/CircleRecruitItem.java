/*
 * Renders one list row for a recruitment post. After bindItem fills the common fields and the type
 * tag is coloured blue, the content string is parsed into a PostRecruit. Each field is then turned
 * into display text. The job name becomes the title and the company is shown as is. The address is
 * expanded to a full area name through AreaDao, and the salary range and work years are converted
 * to text by the JobSalaryLookup and JobWorkYearsLookup singletons.
 */
package com.dorravex.OAConnect.Adapter.circlelist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.circle.creator.ListItemCreator;
import com.dorravex.OAConnect.Manager.bll.circle.JobSalaryLookup;
import com.dorravex.OAConnect.Manager.bll.circle.JobWorkYearsLookup;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostRecruit;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.viewholder.CircleListRecruitViewHolder;
import com.dorravex.OAConnect.R;

public class CircleRecruitItem extends CircleListItemBinder implements ListItemCreator
{
    public CircleRecruitItem(Context context, CircleListAdapter.Callback mAdapterCallback)
    {
        this.context = context;
        actionHandler = mAdapterCallback;
    }

    // construct
    public static CircleRecruitItem create(Context context, CircleListAdapter.Callback mAdapterCallback)
    {
        return new CircleRecruitItem(context, mAdapterCallback);
    }

    @Override
    public View createView(View convertView, circle_list_model circleItem, String loginID, int position)
    {
        CircleListRecruitViewHolder recruitViewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.circle_list_item_recruit, null);
            recruitViewHolder = new CircleListRecruitViewHolder();
            findItemViews(convertView, recruitViewHolder);
            recruitViewHolder.content_title = (TextView) convertView.findViewById(R.id.circle_list_item_recruit_textView_title);
            // The four numbered content TextViews map in order to company, address, salary range
            // and work years.
            recruitViewHolder.content_company = (TextView) convertView.findViewById(R.id.circle_list_item_recruit_content_textView1);
            recruitViewHolder.content_address = (TextView) convertView.findViewById(R.id.circle_list_item_recruit_content_textView2);
            recruitViewHolder.content_SalaryRange = (TextView) convertView.findViewById(R.id.circle_list_item_recruit_content_textView3);
            recruitViewHolder.content_workyear = (TextView) convertView.findViewById(R.id.circle_list_item_recruit_content_textView4);
            convertView.setTag(recruitViewHolder);
        }
        else
        {
            recruitViewHolder = (CircleListRecruitViewHolder) convertView.getTag();
        }

        // Click listeners are bound before the content, and both run for new and recycled rows
        // alike.
        bindClickListeners(recruitViewHolder, circleItem, position);
        bindRecruit(recruitViewHolder, circleItem, loginID);

        return convertView;
    }

    private void bindRecruit(CircleListRecruitViewHolder recruitViewHolder, circle_list_model circleItem, String loginID)
    {
        bindItem(recruitViewHolder, circleItem, loginID);

        // Styling is applied after bindItem, so it replaces any tag styling set earlier in the
        // same bind.
        recruitViewHolder.top_type_textView.setBackgroundResource(R.drawable.circle_list_item_top_type_blue_drawable);
        recruitViewHolder.top_type_textView.setTextColor(Color.parseColor("#007aff"));

        PostRecruit recruit_model = new PostRecruit();
        // The parsed model replaces the empty instance that was created only to call
        // getPostJsonObject.
        recruit_model = recruit_model.getPostJsonObject(circleItem.getContent());

        // 职位名称
        final String recruitJob = recruit_model.getJobName();
        recruitViewHolder.content_title.setVisibility(View.VISIBLE);
        // In the jing branch the title stays visible and indented even when the job name is empty.
        // Only non-jing rows hide an empty title.
        if (circleItem.getJing())
        {
            recruitViewHolder.content_jing.setVisibility(View.VISIBLE);
            setIndentedText(recruitViewHolder.content_title, recruitJob);
        }
        else
        {
            // content_jing is set in both branches, so a recycled jing row does not keep its
            // marker.
            recruitViewHolder.content_jing.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(recruitJob))
            {
                recruitViewHolder.content_title.setText(recruitJob);
            }
            else
            {
                // Only this branch hides the title; it is set back to visible above on every
                // bind, so a recycled row that once hid it shows it again.
                recruitViewHolder.content_title.setVisibility(View.GONE);
            }
        }

        // 招聘企业
        recruitViewHolder.content_company.setText(recruit_model.getCompany());

        // 区域
        String address = AreaDao.create(context).getFullAreaNameAgain(recruit_model.getAddress());
        // AreaDao.create is called on every bind, and the area name it returns is shown without
        // any check.
        recruitViewHolder.content_address.setText(address);

        // 薪资范围
        String SalaryRangeTitle = JobSalaryLookup.getInstance().getSalaryText(recruit_model.getSalaryRange());
        // The text from each lookup is set without checks, so the lookup alone decides what an
        // unknown salary or work-years value shows.
        recruitViewHolder.content_SalaryRange.setText(SalaryRangeTitle);

        // 工作年限
        String workYearTitle = JobWorkYearsLookup.getInstance().getWorkYearsText(recruit_model.getWork_year());
        recruitViewHolder.content_workyear.setText(workYearTitle);
    }
}
