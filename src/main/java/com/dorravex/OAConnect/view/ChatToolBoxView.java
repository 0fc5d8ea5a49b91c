package com.dorravex.OAConnect.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorravex.OAConnect.Adapter.ChatFacePageAdapter;
import com.dorravex.OAConnect.Adapter.FaceGridAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatVideoRecorderActivity;
import com.dorravex.OAConnect.Util.ChatUtils;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat screen's input bar: text input with send, hold-to-talk voice, a face panel and a panel
 * of tools (picture, video, location, file, card, favourite). What the user asks for is handed to
 * the ToolBoxCommandListener as a command:
 * 0 switch to the public-account menu, 1 send text (text), 2 picture, 3 voice (file path,
 * seconds), 4 location, 5 file, 6 card, 7 voice recording starts, 10 favourite.
 * Short videos are recorded by ChatVideoRecorderActivity, which posts the clip back to the chat.
 */
public class ChatToolBoxView extends LinearLayout implements View.OnClickListener {
    public static final int CMD_SWITCH_MENU = 0;
    public static final int CMD_SEND_TEXT = 1;
    public static final int CMD_PICTURE = 2;
    public static final int CMD_AUDIO = 3;
    public static final int CMD_LOCATION = 4;
    public static final int CMD_FILE = 5;
    public static final int CMD_CARD = 6;
    public static final int CMD_RECORD_START = 7;
    public static final int CMD_COLLECT = 10;

    private static final int FACES_PER_PAGE = 20;
    private static final long MIN_RECORD_MILLIS = 1000;

    /**
     * The tool panel's entries: label, icon and the command each one gives (-1: video).
     */
    private static final int[] TOOL_NAMES = {R.string.chat_tool_picture, R.string.chat_tool_video,
            R.string.chat_tool_location, R.string.chat_tool_file, R.string.chat_tool_card,
            R.string.chat_tool_collect};
    private static final int[] TOOL_ICONS = {R.drawable.chat_tool_picture, R.drawable.chat_tool_video,
            R.drawable.chat_tool_location, R.drawable.chat_tool_file, R.drawable.chat_tool_card,
            R.drawable.chat_tool_collect};
    private static final int[] TOOL_COMMANDS = {CMD_PICTURE, -1, CMD_LOCATION, CMD_FILE, CMD_CARD, CMD_COLLECT};

    private ToolBoxCommandListener commandListener;
    private ImageView switchButton;
    private ImageView voiceButton;
    private EditText inputEdit;
    private Button recordButton;
    private ImageView faceButton;
    private ImageView moreButton;
    private Button sendButton;
    private View panel;
    private View facePanel;
    private GridView toolPanel;
    private LinearLayout indicatorGroup;
    private List<String> emojiNames;
    private ListView chatListView;
    private KeyboardListenLayout rootLayout;

    private boolean voiceMode;
    private MediaRecorder recorder;
    private String recordPath;
    private long recordStart;
    private boolean recordCancelled;

    public interface ToolBoxCommandListener {
        void onCommand(int type, Object... objects);
    }

    public ChatToolBoxView(Context context) {
        this(context, null);
    }

    public ChatToolBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_tool_box_view, this, true);
        switchButton = (ImageView) findViewById(R.id.chat_tool_switch);
        voiceButton = (ImageView) findViewById(R.id.chat_tool_voice);
        inputEdit = (EditText) findViewById(R.id.chat_tool_input);
        recordButton = (Button) findViewById(R.id.chat_tool_record);
        faceButton = (ImageView) findViewById(R.id.chat_tool_face);
        moreButton = (ImageView) findViewById(R.id.chat_tool_more);
        sendButton = (Button) findViewById(R.id.chat_tool_send);
        panel = findViewById(R.id.chat_tool_panel);
        facePanel = findViewById(R.id.chat_tool_face_panel);
        toolPanel = (GridView) findViewById(R.id.chat_tool_more_panel);
        indicatorGroup = (LinearLayout) findViewById(R.id.indicator_group);
        emojiNames = Arrays.asList(context.getResources().getStringArray(R.array.emoji_name_ch));

        switchButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    panel.setVisibility(GONE);
                }
                return false;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean hasText = s.length() > 0;
                sendButton.setVisibility(hasText ? VISIBLE : GONE);
                moreButton.setVisibility(hasText ? GONE : VISIBLE);
            }
        });
        recordButton.setOnTouchListener(new RecordTouchListener());
        initFacePanel();
        initToolPanel();
    }

    public void setCommandListener(ToolBoxCommandListener listener) {
        this.commandListener = listener;
    }

    /**
     * Keeps the newest message in sight while the keyboard or a panel takes room below the list.
     */
    public void attachTo(final ListView listView, KeyboardListenLayout root) {
        this.chatListView = listView;
        this.rootLayout = root;
        if (root != null) {
            root.setOnKeyboardStateChangedListener(new KeyboardListenLayout.KeyboardStateListener() {
                @Override
                public void onKeyboardStateChanged(int state) {
                    if (state == KeyboardListenLayout.KEYBOARD_STATE_SHOW) {
                        panel.setVisibility(GONE);
                        scrollListToBottom();
                    }
                }
            });
        }
    }

    public String getContent() {
        return inputEdit.getText().toString();
    }

    /**
     * Puts a saved draft into the input; faces are shown as pictures.
     */
    public void setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            inputEdit.setText("");
        } else {
            inputEdit.setText(TextFormatter.getInstance().format(content));
            inputEdit.setSelection(inputEdit.getText().length());
        }
    }

    /**
     * The public-account chat shows a button that switches to the account's menu.
     */
    public void setSwitchEnable(boolean enable) {
        switchButton.setVisibility(enable ? VISIBLE : GONE);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    /**
     * Closes an open face or tool panel.
     *
     * @return true when a panel was open (a back press is then used up)
     */
    public boolean closePanel() {
        if (panel.getVisibility() == VISIBLE) {
            panel.setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * Back to the plain text input after a command has been carried out.
     */
    public void resetPanel() {
        panel.setVisibility(GONE);
        facePanel.setVisibility(GONE);
        toolPanel.setVisibility(GONE);
        setVoiceMode(false);
    }

    public void onResume() {
        recordButton.setText(R.string.chat_tool_hold_to_talk);
        recordButton.setPressed(false);
    }

    /**
     * A recording that is going on when the screen leaves is dropped.
     */
    public void onPause() {
        if (recorder != null) {
            recordCancelled = true;
            stopRecording();
        }
        hideSoftInput();
    }

    /**
     * After the voice permission was asked for: granted switches to hold-to-talk.
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED && voiceMode) {
                recordButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_tool_switch) {
            hideSoftInput();
            panel.setVisibility(GONE);
            sendCommand(CMD_SWITCH_MENU, "");
        } else if (id == R.id.chat_tool_voice) {
            setVoiceMode(!voiceMode);
        } else if (id == R.id.chat_tool_face) {
            setVoiceMode(false);
            showPanel(facePanel);
        } else if (id == R.id.chat_tool_more) {
            showPanel(toolPanel);
        } else if (id == R.id.chat_tool_send) {
            String text = inputEdit.getText().toString();
            sendCommand(CMD_SEND_TEXT, text);
            if (!TextUtils.isEmpty(text)) {
                inputEdit.setText("");
            }
        }
    }

    private void setVoiceMode(boolean voice) {
        voiceMode = voice;
        voiceButton.setImageResource(voice ? R.drawable.chat_tool_keyboard : R.drawable.chat_tool_voice);
        recordButton.setVisibility(voice ? VISIBLE : GONE);
        inputEdit.setVisibility(voice ? GONE : VISIBLE);
        faceButton.setVisibility(voice ? GONE : VISIBLE);
        if (voice) {
            hideSoftInput();
            panel.setVisibility(GONE);
            recordButton.setEnabled(hasAudioPermission());
            if (!hasAudioPermission()) {
                // The screen asks for the permission; onRequestPermissionsResult enables the button.
                sendCommand(CMD_RECORD_START, "");
            }
        } else {
            inputEdit.requestFocus();
        }
    }

    /**
     * Shows one of the two panels in place of the keyboard; the same button again closes it.
     */
    private void showPanel(View content) {
        if (panel.getVisibility() == VISIBLE && content.getVisibility() == VISIBLE) {
            panel.setVisibility(GONE);
            return;
        }
        hideSoftInput();
        facePanel.setVisibility(content == facePanel ? VISIBLE : GONE);
        toolPanel.setVisibility(content == toolPanel ? VISIBLE : GONE);
        panel.setVisibility(VISIBLE);
        scrollListToBottom();
    }

    private void scrollListToBottom() {
        if (chatListView != null && chatListView.getAdapter() != null) {
            chatListView.post(new Runnable() {
                @Override
                public void run() {
                    chatListView.setSelection(chatListView.getAdapter().getCount() - 1);
                }
            });
        }
    }

    private void sendCommand(int type, Object... objects) {
        if (commandListener != null) {
            commandListener.onCommand(type, objects);
        }
    }

    private void initFacePanel() {
        ViewPager facePager = (ViewPager) findViewById(R.id.chat_tool_face_pager);
        List<GridView> pages = new ArrayList<>();
        int pageCount = (ChatUtils.emojiResIds.size() + FACES_PER_PAGE - 1) / FACES_PER_PAGE;
        for (int i = 0; i < pageCount; i++) {
            GridView grid = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.chat_face_grid, null);
            grid.setAdapter(new FaceGridAdapter(getContext(), i, FACES_PER_PAGE));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onFaceClick(parent, position, (Integer) view.getTag());
                }
            });
            pages.add(grid);
        }
        facePager.setAdapter(new ChatFacePageAdapter(pages));
        final float density = getResources().getDisplayMetrics().density;
        for (int i = 0; pageCount > 1 && i < pageCount; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == 0 ? R.drawable.indicator_chat_face_selector : R.drawable.indicator_chat_face_normal);
            LayoutParams lp = new LayoutParams((int) (5 * density), (int) (5 * density));
            lp.leftMargin = i == 0 ? 0 : (int) (8 * density);
            indicatorGroup.addView(dot, lp);
        }
        facePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                for (int i = 0; i < indicatorGroup.getChildCount(); i++) {
                    ((ImageView) indicatorGroup.getChildAt(i)).setImageResource(i == page
                            ? R.drawable.indicator_chat_face_selector : R.drawable.indicator_chat_face_normal);
                }
            }
        });
    }

    /**
     * A face is inserted at the cursor as its name (shown as the picture); the last cell deletes
     * the face or character before the cursor.
     */
    private void onFaceClick(AdapterView<?> parent, int position, int resId) {
        Editable editable = inputEdit.getText();
        int cursor = inputEdit.getSelectionStart();
        if (position == parent.getCount() - 1) {
            if (cursor > 0) {
                String before = editable.toString().substring(0, cursor);
                int start = before.lastIndexOf("[");
                if (start != -1 && emojiNames.contains(before.substring(start))) {
                    editable.delete(start, cursor);
                } else {
                    editable.delete(cursor - 1, cursor);
                }
            }
        } else {
            int index = ChatUtils.emojiResIds.indexOf(resId);
            if (index >= 0 && index < emojiNames.size()) {
                editable.insert(Math.max(cursor, 0), TextFormatter.getInstance().formatFace(emojiNames.get(index)));
            }
        }
    }

    private void initToolPanel() {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < TOOL_NAMES.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("icon", TOOL_ICONS[i]);
            item.put("name", getContext().getString(TOOL_NAMES[i]));
            items.add(item);
        }
        toolPanel.setAdapter(new SimpleAdapter(getContext(), items, R.layout.chat_tool_item,
                new String[]{"icon", "name"}, new int[]{R.id.chat_tool_item_icon, R.id.chat_tool_item_text}));
        toolPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int command = TOOL_COMMANDS[position];
                if (command < 0) {
                    Intent intent = new Intent(getContext(), ChatVideoRecorderActivity.class);
                    getContext().startActivity(intent);
                } else {
                    sendCommand(command, "");
                }
            }
        });
    }

    private boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Press to record, release to send, slide off the button to cancel.
     */
    private class RecordTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!hasAudioPermission()) {
                        sendCommand(CMD_RECORD_START, "");
                        return true;
                    }
                    recordCancelled = false;
                    sendCommand(CMD_RECORD_START, "");
                    startRecording();
                    recordButton.setPressed(true);
                    recordButton.setText(R.string.chat_tool_release_to_send);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    boolean outside = event.getY() < 0;
                    recordButton.setText(outside ? R.string.chat_tool_release_to_cancel
                            : R.string.chat_tool_release_to_send);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    recordCancelled = event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0;
                    recordButton.setPressed(false);
                    recordButton.setText(R.string.chat_tool_hold_to_talk);
                    stopRecording();
                    return true;
                default:
                    return false;
            }
        }
    }

    private void startRecording() {
        File dir = new File(AppConstants.voiceDir);
        if (!dir.exists() && !dir.mkdirs()) {
            dir = getContext().getCacheDir();
        }
        recordPath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            ToastUtil.showToast(getContext().getString(R.string.chat_tool_record_failed));
        }
    }

    /**
     * Ends the recording; a long enough, not cancelled one goes out as command 3 with its path and
     * its length in seconds.
     */
    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        long millis = System.currentTimeMillis() - recordStart;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        releaseRecorder();
        File file = new File(recordPath);
        if (recordCancelled || !ok) {
            file.delete();
        } else if (millis < MIN_RECORD_MILLIS) {
            file.delete();
            ToastUtil.showToast(getContext().getString(R.string.chat_tool_record_too_short));
        } else {
            sendCommand(CMD_AUDIO, recordPath, String.valueOf(Math.round(millis / 1000f)));
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
