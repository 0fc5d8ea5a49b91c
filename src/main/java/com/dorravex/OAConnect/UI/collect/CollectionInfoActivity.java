/*
 * Shows one saved collection item, passed in as a serialized model under the "i1" extra, and plays
 * it when it holds a voice clip. onCreate finds the views, fills them from the model, then wires
 * the play button, so the views exist before bindData writes into them. The parsed payload in
 * collection decides between text and voice layout and supplies the clip URL. The play button, the
 * MediaPlayer callbacks, progressRunnable and onDestroy all share mediaPlayer and isPaused. A
 * player found null is replaced with a new one on the next tap.
 */
package com.dorravex.OAConnect.UI.collect;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.contact.CollectionManager;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;

public class CollectionInfoActivity extends BaseActivity implements View.OnClickListener {
     private ImageView iconView;
     private ImageView playButton;
     private TextView nameText;
     private TextView dateText;
     private TextView msgText;
     private TextView durationText;
     private LinearLayout msgLayout;
     private SeekBar seekBar;
     /**
      * Created idle in initViews. Set to null after completion, playback error, a failed load or
      * onDestroy, and onClick builds a new one when it finds null.
      */
     private MediaPlayer mediaPlayer;
     /**
      * Parsed payload of the item. It stays null when there is no extra or parsing returns null,
      * and then a play tap only shows the empty-address toast.
      */
     private CollectionModel collection;
     /**
      * True only between a pause and the next start. It separates a prepared player that just
      * needs start() from a new one that still needs a data source.
      */
     private boolean isPaused = false;

     /**
      * Built with no Looper argument while the activity is created, so it posts to the main thread
      * and progressRunnable may touch seekBar.
      */
     Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_info_activity);
        initViews();
        bindData();
        setListeners();
    }

    private void initViews() {
        initTitleBar(getResources().getString(R.string.article_review_details), null);
        iconView = (ImageView) findViewById(R.id.icon);
        nameText = (TextView) findViewById(R.id.txtName);
        dateText = (TextView) findViewById(R.id.txtDate);
        msgText = (TextView) findViewById(R.id.msg_text);
        msgLayout = (LinearLayout)findViewById(R.id.msg_layout);
        playButton = (ImageView) findViewById(R.id.imageview);
        durationText = (TextView) findViewById(R.id.text2);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        // A new MediaPlayer is in the idle state, which is the only state in which setDataSource
        // may be called on the first tap.
        mediaPlayer = new MediaPlayer();
    }

    private void bindData() {
        // Without this extra nothing is bound and the views keep their layout defaults. The play
        // button still works and shows the toast.
        final CollectionModel model = (CollectionModel) getIntent().getSerializableExtra("i1");
        if(model != null) {
            nameText.setText(model.originName);
            // datetime is parsed as a long and passed with the current time in milliseconds. A
            // non-numeric value throws NumberFormatException inside onCreate.
            dateText.setText(DateUtil.formatDayDistance(Long.parseLong(model.datetime), System.currentTimeMillis()));

            // An empty or null image URL falls back to the default icon. Otherwise the image loads
            // at 30 dp square, converted to pixels for the loader.
            if(!TextUtils.isEmpty(model.originImg)) {
                ImageLoader.loadImage(model.originImg, R.drawable.me_default_icon, DensityUtil.dip2px(30.0F), DensityUtil.dip2px(30.0F), iconView);
            }else {
                iconView.setImageResource(R.drawable.me_default_icon);
            }

            // The returned model drives everything below: msgType picks the layout, and time and
            // url serve the voice case.
            collection = CollectionManager.getInstance().parseCollection(4, model.data);
            if (collection != null) {
                // Type 1 shows only text and type 2 shows only the voice row. Any other type
                // leaves both views as the layout sets them.
                switch (collection.msgType) {
                    case 1:
                        msgLayout.setVisibility(View.GONE);
                        msgText.setVisibility(View.VISIBLE);
                        msgText.setText(TextFormatter.getInstance().formatText(collection.text.trim()));
                        break;
                    case 2:
                        msgLayout.setVisibility(View.VISIBLE);
                        msgText.setVisibility(View.GONE);
                        durationText.setVisibility(View.VISIBLE);
                        // time is read as whole seconds. For example "60" gives "1:00", "15" gives
                        // "0:15" and "7" gives "0:07". A non-numeric time throws
                        // NumberFormatException.
                        if (Integer.parseInt(collection.time) == 60) {
                            durationText.setText("1:00");
                        } else if (Integer.parseInt(collection.time) >= 10) {
                            durationText.setText("0:" + collection.time);
                        } else {
                            durationText.setText("0:0" + collection.time);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private void setListeners() {
        playButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the play button is registered with this listener, so the default branch is never
        // reached from this activity.
        switch (v.getId()) {
            case R.id.imageview:

                // Network is checked before anything else, so offline even a pause tap shows the
                // network toast and leaves playback running.
                if(NetworkUtil.getInstance().isAvailable()){
                    if(collection != null && !TextUtils.isEmpty(collection.url)){
                        // Rebuilds the player after completion, error or a failed load released
                        // the old one and set the field to null.
                        if(mediaPlayer == null){
                            mediaPlayer = new MediaPlayer();
                        }

                        if(mediaPlayer != null){

                            // Three cases: playing pauses, paused resumes, and anything else loads
                            // the clip from collection.url.
                            if(mediaPlayer.isPlaying()){

                                playButton.setImageResource(R.drawable.collection_audio_play);
                                // Polling stops before pausing, so the seek bar holds the paused
                                // position until resume posts the runnable again.
                                handler.removeCallbacks(progressRunnable);
                                mediaPlayer.pause();
                                isPaused = true;

                            }else{

                                // A paused player is still prepared, so start() works at once
                                // without setting a data source again.
                                if(isPaused){

                                    if(mediaPlayer != null){

                                        playButton.setImageResource(R.drawable.collection_audio_stop);
                                        mediaPlayer.start();

                                        handler.post(progressRunnable);

                                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {

                                                // Finishing resets everything. The player is
                                                // released and cleared, and isPaused is cleared, so
                                                // the next tap builds a new player and reloads the
                                                // URL.
                                                handler.removeCallbacks(progressRunnable);
                                                playButton.setImageResource(R.drawable.collection_audio_play);
                                                seekBar.setProgress(0);
                                                mediaPlayer.release();
                                                mediaPlayer = null;
                                                isPaused = false;

                                            }
                                        });

                                    }
                                }else{

                                    // A fresh player is only in the idle state here, so
                                    // setDataSource may be called. The remote clip loads in the
                                    // background and starts once it is prepared.
                                    try {

                                        if(collection != null && mediaPlayer != null){
                                            playButton.setImageResource(R.drawable.collection_audio_stop);
                                            // Throws if the URL cannot be used or the player is
                                            // not idle. The catch below handles either case.
                                            mediaPlayer.setDataSource(collection.url);
                                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                @Override
                                                public void onPrepared(MediaPlayer mp) {
                                                    mp.start();
                                                    // The bar's max is set in milliseconds, the same
                                                    // unit getCurrentPosition reports, so the progress
                                                    // fills the bar exactly.
                                                    seekBar.setMax(mp.getDuration());
                                                    handler.post(progressRunnable);
                                                }
                                            });
                                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                                @Override
                                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                                    handler.removeCallbacks(progressRunnable);
                                                    playButton.setImageResource(R.drawable.collection_audio_play);
                                                    seekBar.setProgress(0);
                                                    mp.release();
                                                    // Clears the field only if it still refers to this
                                                    // player, so a newer player is not dropped by a late
                                                    // error.
                                                    if (mediaPlayer == mp) {
                                                        mediaPlayer = null;
                                                    }
                                                    isPaused = false;
                                                    // Returning true marks the error as handled, so
                                                    // MediaPlayer does not also call the completion
                                                    // listener.
                                                    return true;
                                                }
                                            });
                                            // Returns at once. onPrepared starts playback and
                                            // polling later on the main thread.
                                            mediaPlayer.prepareAsync();

                                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    handler.removeCallbacks(progressRunnable);
                                                    playButton.setImageResource(R.drawable.collection_audio_play);
                                                    seekBar.setProgress(0);
                                                    mediaPlayer.release();
                                                    mediaPlayer = null;
                                                    isPaused = false;
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        // A failed load restores the play icon and drops the
                                        // player, so the next tap starts with a fresh one.
                                        e.printStackTrace();
                                        playButton.setImageResource(R.drawable.collection_audio_play);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.release();
                                            mediaPlayer = null;
                                        }
                                    }

                                }

                            }
                        }

                    }else {
                        ToastUtil.showToast("语音地址为空");
                    }

                }else {
                    ToastUtil.showToast(getString(R.string.net_error));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Moves the seek bar to the current position and reposts itself every 100 ms while a player
     * exists. A 15 s clip gets max 15000 and about 150 updates. A null player ends the loop.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(progressRunnable, 100);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Frees the native player when the screen goes away, whether or not a clip is loaded.
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
