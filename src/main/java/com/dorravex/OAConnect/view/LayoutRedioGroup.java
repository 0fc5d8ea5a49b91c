package com.dorravex.OAConnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group that lays its children out like a LinearLayout and keeps at most one RadioButton
 * checked, including buttons nested one level or more inside child ViewGroups. checkedId is -1
 * when nothing is selected.
 */
public class LayoutRedioGroup extends LinearLayout {

	// holds the checked id; the selection is empty by default
	private int checkedId = -1;
	// tracks children radio buttons checked state
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	// when true, checkedChangeListener discards events
	private boolean ignoreCheckChanges = false;
	// user-provided listener for radio group events
	private CheckedChangeCallback checkedChangeCallback;
	/**
	 * Installed as the real hierarchy listener so every added button gets the internal check
	 * listener; user listeners are chained through it.
	 */
	private HierarchyChangeListener hierarchyChangeHandler;

	public LayoutRedioGroup(Context context) {
		super(context);
		// Only the one-argument constructor forces vertical; the XML constructor keeps whatever
		// orientation the attributes give.
		setOrientation(VERTICAL);
		init();
	}

	public LayoutRedioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		checkedChangeListener = new CheckedChangeListener();
		hierarchyChangeHandler = new HierarchyChangeListener();
		// Goes to super because this class overrides setOnHierarchyChangeListener to store user
		// listeners instead of replacing the internal handler.
		super.setOnHierarchyChangeListener(hierarchyChangeHandler);
	}

	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		// the user listener is delegated to our internal handler
		hierarchyChangeHandler.userHierarchyListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		// checks the appropriate radio button as requested in the XML file
		if (checkedId != -1) {
			// The flag mutes the internal listener so that checking the button here does not go
			// through its uncheck-and-notify path; setCheckedId below then notifies once.
			ignoreCheckChanges = true;
			setButtonChecked(checkedId, true);
			ignoreCheckChanges = false;
			setCheckedId(checkedId);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		/**
		 * 在布局中如果不是直接的LayoutRedioGroup包含RadioButton （例如，用layout包含LayoutRedioGroup，再包含
		 * RadioButton） 需要递归查找选择的radioBtn View
		 */
		if (child instanceof RadioButton) {
			final RadioButton button = (RadioButton) child;
			// A button added already checked takes over the selection: the previous one is
			// unchecked with the listener muted, then the callback fires for the new id.
			if (button != null && button.isChecked()) {
				ignoreCheckChanges = true;
				if (checkedId != -1) {
					setButtonChecked(checkedId, false);
				}
				ignoreCheckChanges = false;
				setCheckedId(button.getId());
			}
		} else if (child instanceof ViewGroup) {
			// For a nested group the first checked RadioButton found in depth-first order is
			// considered.
			final RadioButton button = findFirstCheckedButton((ViewGroup) child);
			if (button != null && button.isChecked()) {
				ignoreCheckChanges = true;
				if (checkedId != -1) {
					setButtonChecked(checkedId, false);
				}
				ignoreCheckChanges = false;
				setCheckedId(button.getId());
			}
		}

		// Selection is settled before the child is attached, so findViewById in setButtonChecked
		// still looks up the old button through the existing tree.
		super.addView(child, index, params);
	}

	/**
	 * 递归查找嵌套在viewgroup下面的RadioBtn
	 * 
	 * @param group
	 * @return 找到的最后一个RadioButton，没有则为null
	 */
	public RadioButton findCheckedRadioButton(final ViewGroup group) {
		// Returns the last RadioButton in depth-first order whether or not it is checked; a deeper
		// match replaces an earlier one, and null means none was found.
		RadioButton resBtn = null;
		int len = group.getChildCount();
		for (int i = 0; i < len; i++) {
			if (group.getChildAt(i) instanceof RadioButton) {
				resBtn = (RadioButton) group.getChildAt(i);
			} else if (group.getChildAt(i) instanceof ViewGroup) {
				final RadioButton nestedBtn = findCheckedRadioButton((ViewGroup) group.getChildAt(i));
				if (nestedBtn != null) {
					resBtn = nestedBtn;
				}
			}
		}
		return resBtn;
	}

	private RadioButton findFirstCheckedButton(final ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			final View c = group.getChildAt(i);
			if (c instanceof RadioButton && ((RadioButton) c).isChecked()) {
				return (RadioButton) c;
			} else if (c instanceof ViewGroup) {
				final RadioButton nested = findFirstCheckedButton((ViewGroup) c);
				if (nested != null) {
					return nested;
				}
			}
		}
		return null;
	}

	private void wireRadioButtons(final ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			final View c = group.getChildAt(i);
			if (c instanceof RadioButton) {
				if (c.getId() == View.NO_ID) {
					c.setId(c.hashCode());
				}
				((RadioButton) c).setOnCheckedChangeListener(checkedChangeListener);
			} else if (c instanceof ViewGroup) {
				wireRadioButtons((ViewGroup) c);
			}
		}
	}

	/**
	 * <p>
	 * Sets the selection to the radio button whose identifier is passed in
	 * parameter. Using -1 as the selection identifier clears the selection;
	 * such an operation is equivalent to invoking {@link #clearCheck()}.
	 * </p>
	 * 
	 * @param id
	 *            the unique id of the radio button to select in this group
	 * 
	 * @see #getCheckedRadioButtonId()
	 * @see #clearCheck()
	 */
	public void check(final int id) {
		// don't even bother
		if (id != -1 && id == checkedId) {
			// Re-checking the current id is a no-op with no callback, but check(-1) always runs
			// and notifies even when already cleared.
			return;
		}

		if (checkedId != -1) {
			// Unchecking the old button fires the internal listener, which sees checkedId
			// unchanged and sets it again; setCheckedId(id) below then overwrites it.
			setButtonChecked(checkedId, false);
		}

		if (id != -1) {
			setButtonChecked(id, true);
		}

		setCheckedId(id);
	}

	private void setCheckedId(final int id) {
		checkedId = id;
		if (checkedChangeCallback != null) {
			// Fires on every call, even when the id did not change.
			checkedChangeCallback.onCheckedChanged(this);
		}
	}

	private void setButtonChecked(final int viewId, final boolean checked) {
		// findViewById searches the whole subtree, so nested buttons are reached; a missing id or
		// a non-RadioButton view is silently ignored.
		final View checkedView = findViewById(viewId);
		if (checkedView != null && checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}

	/**
	 * <p>
	 * Returns the identifier of the selected radio button in this group. Upon
	 * empty selection, the returned value is -1.
	 * </p>
	 * 
	 * @return the unique id of the selected radio button in this group
	 * 
	 * @see #check(int)
	 * @see #clearCheck()
	 */
	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	/**
	 * <p>
	 * Clears the selection. When the selection is cleared, no radio button in
	 * this group is selected and {@link #getCheckedRadioButtonId()} returns
	 * -1.
	 * </p>
	 * 
	 * @see #check(int)
	 * @see #getCheckedRadioButtonId()
	 */
	public void clearCheck() {
		check(-1);
	}

	/**
	 * <p>
	 * Register a callback to be invoked when the checked radio button changes in this group.
	 * </p>
	 * 
	 * @param listener
	 *            the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(final CheckedChangeCallback listener) {
		checkedChangeCallback = listener;
	}

	@Override
	public LayoutParams generateLayoutParams(final AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * <p>
	 * This set of layout parameters defaults the width and the height of the children to
	 * {@link #WRAP_CONTENT} when they are not specified in the XML file. Otherwise, this
	 * class use the values read from the XML file.
	 * </p>
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams {
		public LayoutParams(final Context c, final AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(final int w, final int h) {
			super(w, h);
		}

		public LayoutParams(final int w, final int h, final float initWeight) {
			super(w, h, initWeight);
		}

		public LayoutParams(final ViewGroup.LayoutParams p) {
			super(p);
		}

		public LayoutParams(final MarginLayoutParams source) {
			super(source);
		}

		/**
		 * <p>
		 * Fixes the child's width to {@link #WRAP_CONTENT} and the child's height to
		 * {@link #WRAP_CONTENT} when not specified in the XML file.
		 * </p>
		 * 
		 * @param a
		 *            the styled attributes set
		 * @param widthAttr
		 *            the width attribute to fetch
		 * @param heightAttr
		 *            the height attribute to fetch
		 */
		@Override
		protected void setBaseAttributes(final TypedArray a, final int widthAttr, final int heightAttr) {

			if (a.hasValue(widthAttr)) {
				// Explicit XML width and height are read as usual; only a missing attribute falls
				// back to WRAP_CONTENT instead of throwing.
				width = a.getLayoutDimension(widthAttr, "layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttr)) {
				height = a.getLayoutDimension(heightAttr, "layout_height");
			} else {
				height = WRAP_CONTENT;
			}
		}
	}

	/**
	 * <p>
	 * Interface definition for a callback to be invoked when the checked radio button changed in this group.
	 * </p>
	 */
	public interface CheckedChangeCallback {
		/**
		 * 选中项变化时回调，通过getCheckedRadioButtonId()确定选中的是哪个RadioButton。
		 * 
		 * @param group
		 *            the group in which the checked radio button has changed
		 */
		public void onCheckedChanged(LayoutRedioGroup group);
	}

	/**
	 * <p>
	 * Internal listener used to manage the checked state of the child radio buttons.
	 * </p>
	 */
	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
			// Set while the group itself toggles buttons, so only user taps are handled here.
			if (ignoreCheckChanges) {
				return;
			}

			ignoreCheckChanges = true;
			// Runs for unchecks too, so a button going from checked to unchecked still becomes
			// checkedId.
			if (checkedId != -1) {
				setButtonChecked(checkedId, false);
			}
			ignoreCheckChanges = false;

			final int id = buttonView.getId();
			setCheckedId(id);
		}
	}

	/**
	 * <p>
	 * When using the hierarchy change listener, we need to intercept events to ensure
	 * that the checked radio button is uniquely identified, if any.
	 * </p>
	 */
	private class HierarchyChangeListener implements OnHierarchyChangeListener {
		private OnHierarchyChangeListener userHierarchyListener;

		// 子view添加事件
		public void onChildViewAdded(final View parent, final View child) {
			/**
			 * 在布局中如果不是直接的LayoutRedioGroup包含RadioButton （例如，用layout包含LayoutRedioGroup，再包含
			 * RadioButton） 需要递归查找选择的radioBtn View
			 */
			if (parent == LayoutRedioGroup.this && child instanceof RadioButton) {
				int id = child.getId();
				// the user listener is notified from the CheckedChangeListener
				// if the user listener was set
				if (id == View.NO_ID) {
					// A button without an id gets its hash code as one so findViewById and
					// checkedId can refer to it; distinct ids are not guaranteed.
					id = child.hashCode();
					child.setId(id);
				}
				((RadioButton) child).setOnCheckedChangeListener(checkedChangeListener);
			} else if (parent == LayoutRedioGroup.this && child instanceof ViewGroup) {
				// Every button nested in an added ViewGroup is wired so each reports to the group.
				wireRadioButtons((ViewGroup) child);
			}

			if (userHierarchyListener != null) {
				userHierarchyListener.onChildViewAdded(parent, child);
			}
		}

		// 子view删除事件
		public void onChildViewRemoved(final View parent, final View child) {
			/**
			 * 在布局中如果不是直接的LayoutRedioGroup包含RadioButton （例如，用layout包含LayoutRedioGroup，再包含
			 * RadioButton） 需要递归查找选择的radioBtn View
			 */
			if (parent == LayoutRedioGroup.this && child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(null);
			} else if (parent == LayoutRedioGroup.this && child instanceof ViewGroup) {
				final RadioButton btn = findCheckedRadioButton((ViewGroup) child);
				if (btn != null) {
					btn.setOnCheckedChangeListener(null);
				}
			}

			if (userHierarchyListener != null) {
				userHierarchyListener.onChildViewRemoved(parent, child);
			}
		}
	}
}
