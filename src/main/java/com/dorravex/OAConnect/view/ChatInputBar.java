/*
 * Builds and drives a chat input bar. createView inflates the layout, looks up its child views,
 * builds paged emoji grids with dot indicators and then wires the listeners, so it must run before
 * any other method that touches those views. The face button switches between the emoji panel and
 * the soft keyboard and swaps its own icon each time; touching the text box brings the keyboard
 * back and hides the panel. Tapping an emoji cell inserts the parsed emoji at the cursor. The last
 * cell of a grid instead deletes either a whole bracketed emoji name or one character before the
 * cursor. Getters hand the reply widgets and the text box to the caller.
 */
package com.dorravex.OAConnect.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorravex.OAConnect.Adapter.ChatFacePageAdapter;
import com.dorravex.OAConnect.Adapter.FaceGridAdapter;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.ChatUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.TextFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Function: 底部输入框
 */
public class ChatInputBar implements View.OnClickListener
{

    private Activity activity;

    // layout
    /** 弹出式菜单layout（包含表情） */
    private RelativeLayout expandLayout;

	/** 消息输入框下面的分割线 */
	private View editBottomLine;

	/** 回复的name显示框 */
	private LinearLayout replyNameBox;

	private Button replyReviewButton;

    // view
    private LayoutInflater inflater;

    private View inputView; // 底部输入栏容器

    // editText
    private EditText editText;

    /** 表情布局按钮 */
    private ImageView chatFaceButton;

    /** 表情页的滚动页卡 */
    private ViewPager facePager;

    /** 表情栏布局 */
    private LinearLayout chatFaceLayout;

    /** 表情GridView数组 */
    private List<GridView> gridViews;

    private String[] emojiNames;

    private List<String> emojiNameList;

    /** 表情页下面的指示器按钮数组 */
    private LinearLayout indicatorGroup;

    // adapter
    private ChatFacePageAdapter facePageAdapter;

    // define data
    private ImageView[] indicatorImages = null;

    private ImageView indicatorImage = null;

    /**
     * Number of emoji ids per grid page. It sets the page count and is passed, with the page
     * index, to each FaceGridAdapter.
     */
    private int pageSize = 20;

    
    /**
     * The context must be an Activity, or the cast throws ClassCastException. The Activity is
     * later used for resources, the window's soft input mode and the input method service.
     */
    public ChatInputBar(Context ac) {
        this.activity = (Activity) ac;
        inflater = LayoutInflater.from(ac);
    }

    /**
     * bindListeners needs the views that bindViews found, and initFacePager reads inputView, so
     * this order must hold. The root is inflated with no parent, so the caller has to attach it.
     */
    public View createView() {
        inputView = inflater.inflate(R.layout.common_input_box, null);

        bindViews(inputView);
        initFacePager();
        bindListeners();

        return inputView;
    }

    private void bindViews(View rootView) {
		replyNameBox = (LinearLayout) rootView.findViewById(R.id.ll_bottom_replyname_box);
        editText = (EditText) rootView.findViewById(R.id.edittext);
		editBottomLine = rootView.findViewById(R.id.edittext_bottom_line);
        chatFaceButton = (ImageView) rootView.findViewById(R.id.btnChatFace);
		replyReviewButton = (Button) rootView.findViewById(R.id.bt_reply_review);
        expandLayout = (RelativeLayout) rootView.findViewById(R.id.layout_expand);
    }

    private void initFacePager() {
        gridViews = new ArrayList<GridView>();
        facePager = (ViewPager) inputView.findViewById(R.id.vpChatFace);
        facePager.setOnPageChangeListener(new FacePageChangeListener());
        chatFaceLayout = (LinearLayout) inputView.findViewById(R.id.linLayChatFace);
        // 获取emoji表情转换
        emojiNames = activity.getResources().getStringArray(R.array.emoji_name_ch);
        // Arrays.asList wraps the array in a fixed-size list view; it is used only for contains
        // checks when deleting.
        emojiNameList = Arrays.asList(emojiNames);

        initFaceGrids();
    }

    private void bindListeners() {
        chatFaceButton.setOnClickListener(this);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showKeyboard();
                }
                // Returning false lets the EditText still handle the touch itself, so the cursor
                // and focus behave as usual.
                return false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChatFace:
                // 如果展开状态并且正在显示表情列表则切换为键盘
                if (expandLayout.getVisibility() == View.GONE
                        || chatFaceLayout.getVisibility() == View.GONE) {
                    chatFaceButton.setImageResource(R.drawable.btn_tb_keyboard1);
                    // 隐藏键盘，显示表情面板
                    hideKeyboard();
                    expandLayout.setVisibility(View.VISIBLE);
                    chatFaceLayout.setVisibility(View.VISIBLE);
                } else {
                	chatFaceButton.setImageResource(R.drawable.ic_chat_face1);
                    // 隐藏表情面板，显示键盘
                    expandLayout.setVisibility(View.GONE);
                    chatFaceLayout.setVisibility(View.GONE);
                    showKeyboard();
                }
                // Focus stays on the text box in both branches, so emoji inserts land at its
                // cursor.
                editText.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化表情列表
     */
    private void initFaceGrids() {

        gridViews.clear();
        
        // The division is done in floating point so Math.ceil rounds up; for example 45 ids with
        // pageSize 20 gives 3 pages, and any remainder short of a full page gets a page of its
        // own.
        int pageNum = (int) Math.ceil(ChatUtils.emojiResIds.size() / (double) pageSize);

        for (int i = 0; i < pageNum; i++) {
            GridView gridView = (GridView) GridView.inflate(activity, R.layout.chat_face_grid, null);
            // 给GridView设置表情图片
            gridView.setAdapter(new FaceGridAdapter(activity, i, pageSize));
            // 给GridView添加监听时间
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cell's tag is parsed as a decimal int and used as the emoji's resource
                    // id; a non-numeric tag throws NumberFormatException.
                    handleFaceClick(parent, position, Integer.parseInt(view.getTag().toString()));
                }
            });
            gridViews.add(gridView);
        }

        // 填充表情页
        facePageAdapter = new ChatFacePageAdapter(gridViews);
        facePager.setAdapter(facePageAdapter);
        facePageAdapter.notifyDataSetChanged();

        // 设置表情页标签
        // 获得表情页下标页的指示器按钮数组
        indicatorGroup = (LinearLayout) inputView.findViewById(R.id.indicator_group);
        // The array is sized for every page, but dots are added only when there is more than one
        // page. With 3 pages, dot 0 is drawn selected and dots 1 and 2 are drawn normal with an
        // 8dp left margin; each dot is 5dp square.
        indicatorImages = new ImageView[pageNum];
        if (pageNum > 1) {
            for (int i = 0; i < pageNum; i++) {
                indicatorImage = new ImageView(activity);
                indicatorImages[i] = indicatorImage;

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        DensityUtil.dip2px(5.0F), DensityUtil.dip2px(5.0F));
                if (i == 0) {
                    indicatorImages[i].setImageResource(R.drawable.indicator_chat_face_selector);
                } else {
                    indicatorImages[i].setImageResource(R.drawable.indicator_chat_face_normal);
                    lp.leftMargin = DensityUtil.dip2px(8.0F);
                }
                indicatorGroup.addView(indicatorImages[i], lp);
            }
        }
    }

    /**
     * 表情页改变时，dot跟随改变
     */
    private class FacePageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Index of the page whose dot is highlighted. It starts at 0 to match the first dot, which
         * is drawn selected.
         */
        private int selectedPage = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int page) {
            // 切换dot标签背景
            ((ImageView) indicatorGroup.getChildAt(selectedPage))
                    .setImageResource(R.drawable.indicator_chat_face_normal);
            ((ImageView) indicatorGroup.getChildAt(page))
                    .setImageResource(R.drawable.indicator_chat_face_selector);
            selectedPage = page;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 表情的图片点击事件
     */
    private void handleFaceClick(AdapterView<?> parent, int position, int bitmapId) {

        // Deletion example: with text "ab[x]" and the cursor at 5, the last "[" is at 2. If "[x]"
        // is in emojiNameList, characters 2..5 are removed; otherwise only the character at 4 is
        // removed.
        Editable mEditable = editText.getText();
        int selectIndex = editText.getSelectionStart();
        // The grid's last cell acts as a delete key. With the cursor at 0 there is nothing before
        // it, so nothing is deleted.
        if (position == parent.getCount() - 1) {
            // 如果是最后一个删除图标
            if (selectIndex != 0) {
                String body = editText.getText().toString();
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                String beforeCursor = body.substring(0, selectIndex);
                int i = beforeCursor.lastIndexOf("[");
                if (i != -1) {
                    // The text runs from the last "[" to the cursor, so it matches a name only
                    // when the cursor sits right after a complete one.
                    CharSequence cs = beforeCursor.subSequence(i, selectIndex);
                    Logger.log("faceItemClick " + cs);
                    if (emojiNameList.contains(cs)) {
                        editText.getEditableText().delete(i, selectIndex);
                        return;
                    }
                }
                // beforeCursor.length() equals selectIndex, so this removes the one character just
                // before the cursor.
                editText.getEditableText().delete(beforeCursor.length() - 1, selectIndex);
            }

        } else {
            // The id's position in emojiResIds picks the name at the same position in emojiNames,
            // so the two must stay in the same order. An id not in the list gives -1, and the
            // array access throws.
            CharSequence emojiChar = TextFormatter.getInstance().parseEmoji(emojiNames[ChatUtils.emojiResIds.indexOf(bitmapId)]);
            mEditable.insert(selectIndex, emojiChar);
        }
    }

    /**
     * 显示软键盘
     */
    public void showKeyboard() {
        // The panel is hidden first so the panel and the keyboard are never shown together.
        hideFacePanel();
        // ADJUST_RESIZE lets the window shrink above the keyboard; hideKeyboard switches this to
        // ADJUST_NOTHING.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editText.requestFocus();
        // 显示软键盘
        InputMethodManager imManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        InputMethodManager imManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument is true when any view is active in the input method. Only
        // then are the window mode and the keyboard changed.
        boolean active = imManager.isActive();
        if (active) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            imManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Only expandLayout is checked, not chatFaceLayout.
     */
    public boolean isFacePanelShowing() {
        return expandLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * chatFaceLayout keeps its visibility; the next face-button click reopens the panel because
     * expandLayout is GONE.
     */
    public void hideFacePanel() {
        expandLayout.setVisibility(View.GONE);
        chatFaceButton.setImageResource(R.drawable.ic_chat_face1);
    }

    public LinearLayout getReplyNameBox() {
    	return replyNameBox;
    }
    
    public EditText getEditText() {
        return editText;
    }
    
	public View getEditBottomLine() {
		return editBottomLine;
	}
    
    public Button getReplyReviewButton() {
    	return replyReviewButton;
    }

    /**
     * 隐藏表情栏、键盘
     */
    public void hideAllPanels() {
        // The face panel is hidden before the keyboard, so neither stays up.
        hideFacePanel();
        hideKeyboard();
    }


}
