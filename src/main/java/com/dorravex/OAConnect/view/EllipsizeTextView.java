/*
 * Truncates the shown text to getMaxLines() lines at draw time, appending three dots, and trims a
 * partly cut bracketed face code at the end. onTextChanged keeps the untruncated string in
 * fullText and flags a relayout; onDraw then measures with StaticLayout at the view's inner width,
 * sets the shortened text through the formatter and link helpers, and tells the listener when it
 * cut. settingText keeps the view's own setText from overwriting fullText.
 */
package com.dorravex.OAConnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;

import com.dorravex.OAConnect.Util.ChatUtils;
import com.dorravex.OAConnect.Util.TextFormatter;

public class EllipsizeTextView extends ClickableSpanTextView {
	private static final String ELLIPSIS = "...";

	public interface EllipsizeListener {
		void onEllipsized(boolean isEllipsized);
	}

	private EllipsizeListener listener;
	private boolean needsRelayout;
	private String fullText;
	private boolean settingText;
	private int maxLines;
	/**
	 * Has no initializer so a value stored by the super constructor is kept; until set,
	 * getMaxLines() returns 2.
	 */
	private boolean maxLinesSet;
	/**
	 * Copies of the values given to setLineSpacing, so buildLayout measures with the same spacing
	 * the view draws with; the defaults add no extra spacing.
	 */
	private float lineSpacingMult = 1.0f;
	private float lineSpacingAdd = 0.0f;

	private boolean jingEnabled = false;

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EllipsizeTextView(Context context) {
		super(context);
	}

	public void setListener(EllipsizeListener listener) {
		this.listener = listener;
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// Ellipsize settings are not respected
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		maxLinesSet = true;
		needsRelayout = true;
	}

	@Override
	public int getMaxLines() {
		return maxLinesSet ? maxLines : 2;
	}

	public void setJing(boolean jing){
		jingEnabled = jing;
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		this.lineSpacingAdd = add;
		this.lineSpacingMult = mult;
		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		// settingText is true only while applyEllipsis sets its own shortened text, so that text
		// is not stored as fullText and does not flag another relayout.
		if (!settingText) {
			fullText = text.toString();
			needsRelayout = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (needsRelayout) {
			// Clears the platform ellipsizing so only the truncation below applies; setEllipsize
			// calls from outside are ignored.
			super.setEllipsize(null);
			applyEllipsis();
		}
		super.onDraw(canvas);
	}

	private void applyEllipsis() {
		int maxLines = getMaxLines();
		String workingText = fullText;
		boolean ellipsized = false;
		// A limit of -1 skips truncation, but the text is still reapplied below when it differs.
		if (maxLines != -1) {
			Layout layout = buildLayout(workingText);
			if (layout.getLineCount() > maxLines) {
				// Cuts at the end of the last allowed line, minus room for the dots; if that line
				// ends at offset 60, the first 57 chars are kept and trimmed. Math.max keeps the
				// end from going negative.
				workingText = fullText.substring(0, Math.max(0, layout.getLineEnd(maxLines - 1) - ELLIPSIS.length())).trim();
				//判断是否占用了完整的表情[wert]的处理
				String workingEndText;
				// If the cut text does not end with "]", the last five chars are searched for "["
				// and cut there, e.g. "hello [sm" becomes "hello ".
				if(workingText.length() >=5){
					String workedEndText = workingText.substring(workingText.length() - 1, workingText.length());
					if(!"]".equals(workedEndText)){
						for(int i=workingText.length()-1;i>=workingText.length()-5 && i>=0;i--){
							workingEndText = workingText.substring(i, i + 1);
							if("[".equals(workingEndText)){
								workingText = workingText.substring(0, i);
								break;
							}
						}
					}
				}
				layout = buildLayout(workingText + ELLIPSIS);
				// With the dots added the text may wrap again, so whole words are dropped at the
				// last space until it fits; text with no space is kept even if still too long.
				while (layout.getLineCount() > maxLines) {
					int lastSpace = workingText.lastIndexOf(' ');
					if (lastSpace == -1) {
						break;
					}
					workingText = workingText.substring(0, lastSpace);
					layout = buildLayout(workingText + ELLIPSIS);
				}
				workingText = workingText + ELLIPSIS;
				ellipsized = true;
			} else if(layout.getLineCount() > 1){
				//判断是否占用了完整的表情[wert]的处理
				String workingEndText;
				// Text that fits but spans several lines gets the same trailing face-code
				// trimming, without dots.
				if(workingText.length() >=5){
					String workedEndText = workingText.substring(workingText.length() - 1, workingText.length());
					if(!"]".equals(workedEndText)){
						for(int i=workingText.length()-1;i>=workingText.length()-5 && i>=0;i--){
							workingEndText = workingText.substring(i, i + 1);
							if("[".equals(workingEndText)){
								workingText = workingText.substring(0, i);
								break;
							}
						}
					}
				}
			}
		}
		// setText runs only when the result does not equal the current text, under the settingText
		// guard.
		if (!workingText.equals(getText())) {
			settingText = true;
			try {
				setAutoLinkMask(Linkify.WEB_URLS);
				setText(TextFormatter.getInstance().formatText(workingText));
				ChatUtils.linkifyWithSpans(this,jingEnabled,"","","","",false);
			} finally {
				settingText = false;
			}
		}
		needsRelayout = false;
		// The listener is called only when text was cut, so it never receives false.
		if (ellipsized && listener != null) {
			listener.onEllipsized(ellipsized);
		}
	}

	/**
	 * Width is the view width less horizontal padding, matching the area the text is drawn in.
	 */
	private Layout buildLayout(String workingText) {
		return new StaticLayout(workingText,
				getPaint(),
				getWidth() - getPaddingLeft() - getPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL,
				lineSpacingMult,
				lineSpacingAdd,
				false);
	}

}
