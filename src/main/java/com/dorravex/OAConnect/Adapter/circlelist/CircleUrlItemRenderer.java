/*
 * Renders a circle list row for a post that shares a link. createView inflates the URL layout only
 * when there is no view to recycle, keeps the views in a holder stored as the view's tag, then
 * binds click handlers and data through the inherited binder before it fills the link preview. The
 * post content is parsed as a note URL record that gives the user's text, the share icon, the
 * share summary and the target site. A tap on the text opens the post details, and a tap on the
 * preview opens the site in the web view.
 */
package com.dorravex.OAConnect.Adapter.circlelist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.circle.creator.ListItemCreator;
import com.dorravex.OAConnect.Manager.circle.parser.NoteUrlParser;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.circle_note_url_model;
import com.dorravex.OAConnect.Model.circle.viewholder.CircleListURLViewHolder;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.circle.CircleDetailsActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.ChatUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.view.ClickableSpanTextView;

import org.json.JSONException;

public class CircleUrlItemRenderer extends CircleListItemBinder implements ListItemCreator {


    /**
     * The callback is stored as the inherited actionHandler. The text click handler reaches the
     * input bar and the add-post button through it, so it must not be null.
     */
    public CircleUrlItemRenderer(Context context, CircleListAdapter.Callback mAdapterCallback) {
        this.context = context;
        this.actionHandler = mAdapterCallback;
    }

    public static CircleUrlItemRenderer create(Context context, CircleListAdapter.Callback mAdapterCallback) {
        return new CircleUrlItemRenderer(context, mAdapterCallback);
    }

    @Override
    public View createView(View convertView, final circle_list_model model, String jid, final int position) {
        CircleListURLViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(GlobalApplication.globalContext).inflate(
                    R.layout.circle_list_item_url, null);
            holder = new CircleListURLViewHolder();
            findItemViews(convertView, holder);
            holder.url_jing = (TextView) convertView.findViewById(R.id.circle_list_item_content_textView_jing);
            holder.content_content = (ClickableSpanTextView) convertView.findViewById(R.id.circle_list_item_url_textView_content);
            holder.url_summary = (TextView) convertView.findViewById(R.id.circle_list_item_url_summary_textview);
            holder.url_icon = (ImageView) convertView.findViewById(R.id.circle_list_item_url_icon_imageView1);
            holder.LinearLayout2 = (LinearLayout) convertView.findViewById(R.id.circle_list_item_url_LinearLayout2);
            convertView.setTag(holder);
        } else {
            holder = (CircleListURLViewHolder) convertView.getTag();
        }
        // Shared listeners are bound before the data; bindView then sets this row's content,
        // preview and summary listeners.
        bindClickListeners(holder, model, position);
        bindView(holder, model, jid, position);
        return convertView;
    }

    /**
     * bindItem fills the inherited common parts first. The URL-specific part runs inside a try, so
     * content that fails to parse as JSON only prints the error and leaves the text, icon, summary
     * and listeners of the recycled row in place.
     */
    private void bindView(CircleListURLViewHolder holder, final circle_list_model model, final String jid, final int position) {
        bindItem(holder, model, jid);
        try {
            // Set before parsing, so the six-line cap holds even when parsing fails.
            holder.content_content.setMaxLines(6);
            final circle_note_url_model url_model = NoteUrlParser.getInstance().parseNoteUrl(model.getContent());
            // TextUtils.isEmpty treats null and "" alike, so a link post with no text of its own
            // shows only the preview.
            if (TextUtils.isEmpty(url_model.getSummary())) {
                holder.content_content.setVisibility(View.GONE);
            } else {
                holder.content_content.setVisibility(View.VISIBLE);
                // Whitespace at either end is trimmed before formatting, so blank lines at the
                // ends take none of the six lines.
                holder.content_content.setText(TextFormatter.getInstance().formatNoteText(url_model.getSummary().trim()));
                ChatUtils.linkifyWithSpans(holder.content_content,model.getJing(), model.getNickName(), model.getIcon(), model.getArchiveId(), model.getNote_Id(), false);
            }
            ImageLoader.loadImage(url_model.getShareIcon(), DensityUtil.dpToPx(50.0F), DensityUtil.dpToPx(50.0F), holder.url_icon);
            holder.url_summary.setMaxLines(2);
            // The share summary is capped at two lines.
            holder.url_summary.setText(StringUtils.toDisplayText(url_model.getShareSummary()));
            holder.content_content.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When the reply box is open, a tap closes the reply UI and restores the
                    // bottom bar and the add-post button. The detail screen opens on every tap
                    // either way.
                    if(actionHandler.getInputBar().getReplyNameBox().getVisibility()==View.VISIBLE){
                        actionHandler.getInputBar().getReplyNameBox().setVisibility(View.GONE);
                        actionHandler.getInputBar().hideAllPanels();
                        if(context instanceof MainActivity){
                            ((MainActivity)context).getBottomBar().setVisibility(View.VISIBLE);
                        }
                        if(actionHandler.getAddPostButton()!=null){
                            actionHandler.getAddPostButton().setVisibility(View.VISIBLE);
                        }
                    }
                    Intent intent = new Intent(context, CircleDetailsActivity.class);
                    intent.putExtra("postId", model.getNote_Id());
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });

            // Captured once, so both preview listeners open the same site for this row.
            final String url = url_model.getShareSite();

            holder.LinearLayout2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openUrl(url, model);
                }
            });
            holder.url_summary.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openUrl(url, model);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the site in WebViewActivity with a from value of 7, and passes the post author's ID,
     * nickname and avatar and the note ID as the origin of the share.
     */
    private void openUrl(String url, circle_list_model model) {
        Intent urlIntent = new Intent(context, WebViewActivity.class);
        urlIntent.putExtra("url", url);
        urlIntent.putExtra("from", 7);
        urlIntent.putExtra("originId", model.getArchiveId());
        urlIntent.putExtra("originName", model.getNickName());
        urlIntent.putExtra("originImg", model.getIcon());
        urlIntent.putExtra("resourceId", model.getNote_Id());
        context.startActivity(urlIntent);
    }
}
