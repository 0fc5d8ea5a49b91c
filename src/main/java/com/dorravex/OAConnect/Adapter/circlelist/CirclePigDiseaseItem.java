/*
 * Renders one list row for a pig-disease post. The row and holder are built or reused, clicks are
 * bound and bindItem fills the common fields. The type tag is then coloured red and the content is
 * parsed into a PostPigDisease. One line shows the sick-phase title in 【】 brackets, followed by
 * the summary in a grey HTML font.
 */
package com.dorravex.OAConnect.Adapter.circlelist;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.circle.creator.ListItemCreator;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostPigDisease;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.viewholder.CircleListPigDiseaseViewHolder;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;

public class CirclePigDiseaseItem extends CircleListItemBinder implements ListItemCreator
{
    public CirclePigDiseaseItem(Context context, CircleListAdapter.Callback mAdapterCallback)
    {
        this.context = context;
        actionHandler = mAdapterCallback;
    }

    // construct
    public static CirclePigDiseaseItem create(Context context, CircleListAdapter.Callback mAdapterCallback)
    {
        return new CirclePigDiseaseItem(context, mAdapterCallback);
    }

    @Override
    public View createView(View convertView, circle_list_model circleItem, String loginID, int position)
    {
        CircleListPigDiseaseViewHolder normalViewHolder;
        if (convertView == null)
        {
            // Inflation uses the application-wide GlobalApplication.globalContext, not the
            // binder's context field used by the other row types here.
            convertView = LayoutInflater.from(GlobalApplication.globalContext).inflate(R.layout.circle_list_item_pigdisease, null);
            normalViewHolder = new CircleListPigDiseaseViewHolder();
            findItemViews(convertView, normalViewHolder);
            // The holder's only extra view, content_sickPhase, is bound to the layout's title
            // TextView and carries both the title and the summary.
            normalViewHolder.content_sickPhase = (TextView) convertView.findViewById(R.id.circle_list_item_pigdisease_textView_title);
            convertView.setTag(normalViewHolder);
        }
        else
        {
            normalViewHolder = (CircleListPigDiseaseViewHolder) convertView.getTag();
        }

        bindClickListeners(normalViewHolder, circleItem, position);
        bindPigDisease(normalViewHolder, circleItem, loginID);

        return convertView;
    }

    private void bindPigDisease(CircleListPigDiseaseViewHolder normalViewHolder, circle_list_model circleItem, String loginID)
    {
        bindItem(normalViewHolder, circleItem, loginID);

        normalViewHolder.top_type_textView.setBackgroundResource(R.drawable.circle_list_item_top_type_red_drawable);
        normalViewHolder.top_type_textView.setTextColor(Color.parseColor("#ff2d55"));

        // getPostJsonObject returns the parsed model, which replaces the empty instance.
        PostPigDisease pigDisease_model = new PostPigDisease();
        pigDisease_model = pigDisease_model.getPostJsonObject(circleItem.getContent());

        if (circleItem.getJing())
        {
            // A title X and summary Y give the markup 【X】<font color=...>Y</font>. toString()
            // keeps only the characters 【X】Y, so the grey colour appears only in the non-jing
            // branch, which passes the Spanned itself.
            setIndentedText(normalViewHolder.content_sickPhase, Html.fromHtml("【" + pigDisease_model.getSickPhaseTitle() + "】" + "<font color=\"#666666\">" + pigDisease_model.summary + "</font>").toString());
        }
        else
        {
            normalViewHolder.content_sickPhase.setText(Html.fromHtml("【" + pigDisease_model.getSickPhaseTitle() + "】" + "<font color=\"#666666\">" + pigDisease_model.summary + "</font>"));
        }
    }
}
