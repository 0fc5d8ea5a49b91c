/*
 * Shows a placeholder that switches between loading, empty, retry and failure states by toggling a
 * progress bar, an image and a text inflated into itself. The container takes clicks only in the
 * retry and failure states; a click switches to loading and, one second later, calls the
 * registered callback so the owner can reload.
 */
package com.dorravex.OAConnect.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.R;

public class CommonEmptyView extends LinearLayout {

    private RelativeLayout emptyView;
    private ProgressBar loadingProgress;
    private ImageView emptyImage;
    private TextView emptyText;
    private LayoutInflater inflater;
    private EmptyViewClickListener clickListener;

    /**
     * This overload takes a different type from View's, so it stores the callback for the delayed
     * retry and does not replace any click listener.
     */
    public void setOnClickListener(EmptyViewClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public CommonEmptyView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initView();
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initView();
    }

    public void initView() {
        // Inflating with this as root attaches the layout to this view; bindViews must run before
        // bindClickListener, which uses emptyView.
        View view = inflater.inflate(R.layout.include_empty_view, this);
        bindViews(view);
        bindClickListener();
    }

    private void bindViews(View view) {
        emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progress);
        emptyImage = (ImageView) view.findViewById(R.id.empty_image);
        emptyText = (TextView) view.findViewById(R.id.empty_content);
    }

    private void bindClickListener() {
        // Clicks stay off until showRetryPrompt or showFailure enables them.
        emptyView.setEnabled(false);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // showLoading disables the container first, so taps during the one-second delay
                // start no second callback.
                showLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the delay ends, so one set during the wait is
                        // used.
                        if (null != clickListener) {
                            clickListener.onClickCallback();
                        }
                    }
                }, 1000);
            }
        });
    }

    public void showLoading() {
        emptyView.setEnabled(false);
        // The guard skips the view changes only when the progress bar is already visible; clicks
        // are disabled either way.
        if (loadingProgress.getVisibility() != VISIBLE) {
            loadingProgress.setVisibility(VISIBLE);
            emptyImage.setVisibility(GONE);
            emptyText.setText(R.string.loading);
        }
    }

    public void showEmpty(String txt) {
        loadingProgress.setVisibility(GONE);
        emptyImage.setImageResource(R.drawable.image_data_empty);
        emptyImage.setVisibility(VISIBLE);
        emptyText.setText(txt);
        // An empty result is not retryable, so clicks stay off.
        emptyView.setEnabled(false);
    }

    public void showRetryPrompt() {
        loadingProgress.setVisibility(GONE);
        emptyImage.setImageResource(R.drawable.image_loading_fail);
        emptyImage.setVisibility(VISIBLE);
        emptyText.setText(R.string.click_to_refresh);
        emptyView.setEnabled(true);
    }

    public void showFailure(String desc) {
        loadingProgress.setVisibility(GONE);
        emptyImage.setImageResource(R.drawable.image_loading_fail);
        emptyImage.setVisibility(VISIBLE);
        emptyText.setText(desc);
        emptyView.setEnabled(true);
    }

    public interface EmptyViewClickListener{
        void onClickCallback();
    }
}
