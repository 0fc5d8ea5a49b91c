/*
 * A ToggleButton with no on or off text and the tag background, whose checking can be switched
 * off. While it is disabled, setChecked calls are ignored, and disabling it also unchecks it.
 */
package com.dorravex.OAConnect.view.Lable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.dorravex.OAConnect.R;

/**
 * Function: 用于显示标签云的view
 */
public class TagView extends ToggleButton {

    private boolean checkEnabled = true;
    /**
     * The superclass constructor runs before field initializers, so checkEnabled is still false
     * then. Until initView sets this flag, the !initialized test lets the superclass constructor's
     * own setChecked go through.
     */
    private boolean initialized;
    
    public TagView(Context cxt) {
        super(cxt);
        initView();
    }

    public TagView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        initView();
    }

    public TagView(Context cxt, AttributeSet attrs, int defStyle) {
        super(cxt, attrs, 0);
        initView();
    }

    private void initView() {
        setTextOn(null);// 图标文字
        setTextOff(null);
        setText("");
        setBackgroundResource(R.drawable.tag_bg);// 图标背景
        initialized = true;
    }
    
    /**
     * Disabling unchecks the button through super, past the override's guard. Enabling it again
     * does not restore the earlier state.
     */
    public void setCheckEnable(boolean newState) {
    	checkEnabled = newState;
    	// check/del功能，反钩
    	if (!checkEnabled) {
    		super.setChecked(false);
    	}
    }

	@Override
	public void setChecked(boolean checked) {
		if (checkEnabled || !initialized) {
			super.setChecked(checked);
		}
	}

    

}
