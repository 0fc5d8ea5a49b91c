/*
 * Renders one list row for an ordinary post. createView builds or reuses the row and its holder,
 * binds the shared click listeners and calls bindNormal. bindNormal fills the common fields
 * through bindItem, parses the content JSON with NoteNormalParser and picks one of four layouts,
 * depending on which of title and body are empty. A jing post shows its marker beside the title
 * (content_jing), or, when only a body exists, beside the body (content_jing2). Tapping the body
 * closes an open reply box and opens CircleDetailsActivity for the post.
 */
package com.dorravex.OAConnect.Adapter.circlelist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.circle.creator.ListItemCreator;
import com.dorravex.OAConnect.Manager.circle.parser.NoteNormalParser;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.circle_note_normal_model;
import com.dorravex.OAConnect.Model.circle.viewholder.CircleListNormalViewHolder;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.circle.CircleDetailsActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.ChatUtils;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.view.EllipsizeTextView;

import org.json.JSONException;

public class CircleNormalItem extends CircleListItemBinder implements ListItemCreator
{
    public CircleNormalItem(Context context, CircleListAdapter.Callback mAdapterCallback)
    {
        this.context = context;
        actionHandler = mAdapterCallback;
    }

    // construct
    public static CircleNormalItem create(Context context, CircleListAdapter.Callback mAdapterCallback)
    {
        return new CircleNormalItem(context, mAdapterCallback);
    }

    @Override
    public View createView(View convertView, circle_list_model circleItem, String loginID, int position)
    {
        CircleListNormalViewHolder normalViewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.circle_list_item_normal, null);
            normalViewHolder = new CircleListNormalViewHolder();
            findItemViews(convertView, normalViewHolder);
            normalViewHolder.content_title = (TextView) convertView.findViewById(R.id.circle_list_item_normal_textView_title);
            normalViewHolder.content_content = (EllipsizeTextView) convertView.findViewById(R.id.circle_list_item_normal_textView_content);
            // content_jing is not looked up here; only the body-side marker content_jing2 is
            // specific to this layout.
            normalViewHolder.content_jing2 = (TextView) convertView.findViewById(R.id.circle_list_item_content_textView_jing2);
            convertView.setTag(normalViewHolder);
        }
        else
        {
            normalViewHolder = (CircleListNormalViewHolder) convertView.getTag();
        }

        // bindClickListeners runs first; bindNormal later installs its own click listener on
        // content_content for this row.
        bindClickListeners(normalViewHolder, circleItem, position);
        bindNormal(normalViewHolder, circleItem, loginID, position);

        return convertView;
    }

    /**
     * position is final because the anonymous click listener below captures it; circleItem is
     * captured the same way as an effectively final parameter.
     */
    private void bindNormal(CircleListNormalViewHolder normalViewHolder, circle_list_model circleItem, String loginID, final int position)
    {
        bindItem(normalViewHolder, circleItem, loginID);

        try
        {
            // This reset runs on every bind. setJing(true) is only called in the body-only jing
            // case, so without it a recycled row would keep jing mode. The body is capped at 6
            // lines.
            normalViewHolder.content_content.setJing(false);
            normalViewHolder.content_content.setMaxLines(6);
            // Parsing comes before any visibility change. A JSONException therefore skips every
            // remaining setting, and a recycled row keeps the title, body and markers of the post
            // it showed before.
            final circle_note_normal_model model = NoteNormalParser.getInstance().parseNoteNormal(circleItem.getContent());

            // There are four cases, chosen by emptiness. For example, title "A" with an empty body
            // takes the second branch: the title is shown, the body and content_jing2 are hidden,
            // and content_jing shows only for jing. Every branch sets the visibility of all four
            // views, so a recycled row never inherits a previous layout.
            if (!TextUtils.isEmpty(model.getTitle()) && !TextUtils.isEmpty(model.getContent()))
            {
                normalViewHolder.content_title.setVisibility(View.VISIBLE);
                normalViewHolder.content_content.setVisibility(View.VISIBLE);

                // With both title and body present, the jing marker sits beside the title and the
                // title is indented.
                if (circleItem.getJing())
                {
                    normalViewHolder.content_jing.setVisibility(View.VISIBLE);
                    normalViewHolder.content_jing2.setVisibility(View.GONE);
                    setIndentedText(normalViewHolder.content_title, model.getTitle());
                }
                else
                {
                    normalViewHolder.content_jing.setVisibility(View.GONE);
                    normalViewHolder.content_jing2.setVisibility(View.GONE);
                    normalViewHolder.content_title.setText(model.getTitle());
                }

                normalViewHolder.content_content.setText(TextFormatter.getInstance().formatContent(model.getContent()));
                // false is passed as the jing flag because the marker sits with the title here;
                // the body-only branch passes getJing() instead.
                ChatUtils.linkifyWithSpans(normalViewHolder.content_content, false, circleItem.getArchiveId(), circleItem.getNickName(), circleItem.getIcon(), circleItem.getNote_Id(), false);
            }
            else if (!TextUtils.isEmpty(model.getTitle()))
            {
                normalViewHolder.content_title.setVisibility(View.VISIBLE);
                normalViewHolder.content_content.setVisibility(View.GONE);
                normalViewHolder.content_jing2.setVisibility(View.GONE);

                if (circleItem.getJing())
                {
                    normalViewHolder.content_jing.setVisibility(View.VISIBLE);
                    setIndentedText(normalViewHolder.content_title, model.getTitle());
                }
                else
                {
                    normalViewHolder.content_jing.setVisibility(View.GONE);
                    normalViewHolder.content_title.setText(model.getTitle());
                }
            }
            else if (!TextUtils.isEmpty(model.getContent()))
            {
                normalViewHolder.content_title.setVisibility(View.GONE);
                normalViewHolder.content_content.setVisibility(View.VISIBLE);
                normalViewHolder.content_jing.setVisibility(View.GONE);

                // Body-only jing is the one case where the marker moves to content_jing2 and the
                // EllipsizeTextView is switched into jing mode.
                if (circleItem.getJing())
                {
                    normalViewHolder.content_jing2.setVisibility(View.VISIBLE);
                    normalViewHolder.content_content.setJing(true);
                }
                else
                {
                    normalViewHolder.content_jing2.setVisibility(View.GONE);
                }

                normalViewHolder.content_content.setText(TextFormatter.getInstance().formatContent(model.getContent()));
                ChatUtils.linkifyWithSpans(normalViewHolder.content_content, circleItem.getJing(), circleItem.getArchiveId(), circleItem.getNickName(), circleItem.getIcon(), circleItem.getNote_Id(), false);
            }
            else
            {
                // With neither a title nor a body, only what bindItem filled remains visible.
                normalViewHolder.content_title.setVisibility(View.GONE);
                normalViewHolder.content_content.setVisibility(View.GONE);
                normalViewHolder.content_jing.setVisibility(View.GONE);
                normalViewHolder.content_jing2.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, so it captures this row's post id and
            // position, not those of the row the view last showed.
            normalViewHolder.content_content.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // If the reply input is open, a tap first closes it and hides all panels. It
                    // restores the bottom bar (only when the context is a MainActivity) and the
                    // add-post button, if one exists, and then still navigates.
                    if (actionHandler.getInputBar().getReplyNameBox().getVisibility() == View.VISIBLE)
                    {
                        actionHandler.getInputBar().getReplyNameBox().setVisibility(View.GONE);
                        actionHandler.getInputBar().hideAllPanels();
                        if (context instanceof MainActivity)
                        {
                            ((MainActivity) context).getBottomBar().setVisibility(View.VISIBLE);
                        }
                        if (actionHandler.getAddPostButton() != null)
                        {
                            actionHandler.getAddPostButton().setVisibility(View.VISIBLE);
                        }
                    }

                    // The details screen receives the post id and the list position as the extras
                    // "postId" and "position".
                    Intent intent = new Intent(context, CircleDetailsActivity.class);
                    intent.putExtra("postId", circleItem.getNote_Id());
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
        }
        catch (JSONException e)
        {
            // The failure is only printed; nothing on the row signals it.
            e.printStackTrace();
        }
    } // end bind normal
}
