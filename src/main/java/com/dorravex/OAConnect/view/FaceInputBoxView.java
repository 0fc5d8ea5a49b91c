/*
 * Builds an emoji panel for one or more EditTexts in an Activity and switches each between the
 * panel and the soft keyboard. Edit texts are added first; createView then inflates the layout,
 * builds one GridView page per facesPerPage faces with dot indicators, and attaches touch
 * listeners to the edit texts added so far. Touching an edit text makes it current and shows the
 * keyboard, while the face button shows the panel. Grid taps insert a face code at the current
 * edit text's cursor, and each page's last cell deletes backwards, removing a whole face code when
 * one ends at the cursor.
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
import com.dorravex.OAConnect.Util.TextFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceInputBoxView implements View.OnClickListener{

	private LayoutInflater inflater;
	private Activity activity;
	private View faceView;
	
	/**
	 * The edit text added or touched last; inserts, focus and keyboard hiding act on it.
	 */
	private EditText currentEditText;
	private List<EditText> editTexts;
	private LinearLayout replyNameBox;//用来控制整个回复框输入框和表情框的总的layout
	//表情panel
	private ViewPager facePager;
	private LinearLayout facePanel;
	private ChatFacePageAdapter pageAdapter;
	private LinearLayout indicatorGroup;
	private ImageView[] indicators;
	private ImageView indicator;
	private List<GridView> gridViews;
	/**
	 * Faces per grid page; the page count is the face total divided by this, rounded up.
	 */
	private int facesPerPage = 20;
	private ImageView faceButton;
	private RelativeLayout expandLayout;
	private String[] emojiNames ;
	private List<String> emojiNameList ;
	  
	public FaceInputBoxView(Context context){
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
		inflater = LayoutInflater.from(context);
		editTexts = new ArrayList<EditText>();
	}
	
	/**
	 * Must be called before createView, since touch listeners are attached only to the edit texts
	 * in the list at that time.
	 */
	public void addEditText(EditText mEditText){
		editTexts.add(mEditText);
		currentEditText = mEditText;
	}
	
	public View createView(){
		faceView = (View) inflater.inflate(R.layout.common_face_input_box, null);
		bindViews(faceView);
		initFacePager();
		bindTouchListeners();
		return faceView;
	}
	
	private void bindViews(View rootView){
		replyNameBox = (LinearLayout) rootView.findViewById(R.id.ll_bottom_replyname_box);
		faceButton = (ImageView) rootView.findViewById(R.id.btnChatFace);
		expandLayout = (RelativeLayout) rootView.findViewById(R.id.layout_expand);
	}
	
	private void initFacePager(){
		gridViews = new ArrayList<GridView>();
		facePager = (ViewPager) faceView.findViewById(R.id.vpChatFace);
		facePager.setOnPageChangeListener(new FacePagerChange());
		facePanel = (LinearLayout) faceView.findViewById(R.id.linLayChatFace);
		
		emojiNames = activity.getResources().getStringArray(R.array.emoji_name_ch);
		// List form of the face names, used when deleting to check whether a bracketed span is a
		// whole face.
		emojiNameList = Arrays.asList(emojiNames);
		
		populatePages();
	}
	
	private void bindTouchListeners(){
		faceButton.setOnClickListener(this);
		for(EditText mEditText:editTexts){
			mEditText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the edit text still handle the touch itself, e.g.
					// placing the cursor.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						replyNameBox.setVisibility(View.VISIBLE);
						showKeyboardFor((EditText) v);
					}return false;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnChatFace:
				// If the panel is hidden it replaces the keyboard; otherwise the keyboard comes
				// back and showKeyboardFor hides the panel.
				if(expandLayout.getVisibility() == View.GONE || facePanel.getVisibility() == View.GONE){
					faceButton.setImageResource(R.drawable.btn_tb_keyboard1);
					hideKeyboard();
					expandLayout.setVisibility(View.VISIBLE);
					facePanel.setVisibility(View.VISIBLE);
					currentEditText.requestFocus();
				}else{
					showKeyboardFor(currentEditText);
				}
				break;
		}
	}

	private void populatePages() {
		gridViews.clear();
		// E.g. 45 faces at 20 per page gives 3 pages.
		int pagerCount = (int) Math.ceil(ChatUtils.emojiResIds.size()
				/ (double) facesPerPage);
		for (int i = 0; i < pagerCount; i++) {
			GridView grid =  (GridView) GridView .inflate(activity, R.layout.chat_face_grid, null);
			grid.setAdapter(new FaceGridAdapter(activity, i, facesPerPage));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The cell's tag holds the face's image resource id, which insertFace maps
					// back to a face name.
					insertFace(parent, position,
							Integer.parseInt(view.getTag().toString()));
				}
			});
			gridViews.add(grid);
		}
		pageAdapter = new ChatFacePageAdapter(gridViews);
		facePager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged();
		indicatorGroup = (LinearLayout) faceView.findViewById(R.id.indicator_group);
		indicators = new ImageView[pagerCount];
		// Dots are added only when there are several pages; the first is shown selected and the
		// rest are spaced 8dp apart.
		if (pagerCount > 1) {
			for (int i = 0; i < pagerCount; i++) {
				indicator = new ImageView(activity);
				indicators[i] = indicator;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(5.0F), DensityUtil.dip2px(5.0F));
				if (i == 0) {
					indicators[i].setImageResource(R.drawable.indicator_chat_face_selector);
				} else {
					indicators[i].setImageResource(R.drawable.indicator_chat_face_normal);
					lp.leftMargin = DensityUtil.dip2px(8.0F);
				}
				indicatorGroup.addView(indicators[i], lp);
			}
		}
	}
	
	private void insertFace(AdapterView<?> parent,int position,int imgRes) {
		Editable mEditable =  currentEditText.getText();
		int selectIndex = currentEditText.getSelectionStart();
		// The last cell of each page deletes instead of inserting.
		if (position == parent.getCount() - 1) { // 点击了最后一个回退按钮时删除光标前的表情或字符
			if(selectIndex != 0){
				String text = currentEditText.getText().toString();
				if(!TextUtils.isEmpty(text)){
					String beforeCursor = text.substring(0, selectIndex);
					// If the text from the last "[" to the cursor is a known face name, e.g.
					// "hi[smile]" with "[smile]" listed, all of it is deleted; otherwise one char
					// before the cursor is.
					int lastIndexof = beforeCursor.lastIndexOf("[");
					if(lastIndexof != -1){
						CharSequence charSequence = beforeCursor.subSequence(lastIndexof, selectIndex);
						if(emojiNameList.contains(charSequence)){
							currentEditText.getEditableText().delete(lastIndexof, selectIndex);
							return;
						}
					}
					currentEditText.getEditableText().delete(beforeCursor.length()-1, selectIndex);
				}
			}
		} else {
			// The resource's index in emojiResIds picks the name in emojiNames, so both lists must
			// share order; the formatted face is inserted at the cursor.
			mEditable.insert(selectIndex,TextFormatter.getInstance().formatFace(emojiNames[ChatUtils.emojiResIds.indexOf(imgRes)]));
		}
	}
	
	public LinearLayout getReplyNameBox(){
		return replyNameBox;
	}
	
	public boolean isFaceShowing(){
		// Checks only the outer expand layout, not the face panel inside it.
		return expandLayout.getVisibility() == View.VISIBLE;
	}
	
	public void hideFacePanel(){
		expandLayout.setVisibility(View.GONE);
		faceButton.setImageResource(R.drawable.ic_chat_face1);
	}
	
	private void showKeyboardFor(EditText mEditText) {
		currentEditText = mEditText;
		hideFacePanel();
		//调整输入法遮盖底部布局的状态
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The edit text becomes current and hideFacePanel runs first, so the panel and keyboard
		// are not shown together.
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
	}
	
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Acts only when the input method manager reports it active; adjust-nothing mode keeps the
		// layout from resizing as the keyboard closes.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
		} 
	}
	
	public void closeInput(){
		hideKeyboard();
		hideFacePanel();
	}
	
   public class FacePagerChange implements ViewPager.OnPageChangeListener {
	   /**
	    * Page of the dot now highlighted, starting at 0 to match the first dot's initial selected
	    * image.
	    */
	   private int selectedIndex = 0;
	   
	   @Override
	   public void onPageScrollStateChanged(int state) {}
	   @Override
	   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	   @Override
	   public void onPageSelected(int position) {
		   ((ImageView) indicatorGroup.getChildAt(selectedIndex)).setImageResource(R.drawable.indicator_chat_face_normal);
		   ((ImageView) indicatorGroup.getChildAt(position)).setImageResource(R.drawable.indicator_chat_face_selector);
		   selectedIndex = position;
	   }
   }
}
