/*
 * Selects tab 1 as the current tab once the fragment is attached.
 */
package com.dorravex.OAConnect.UI.fragment.circle;

import android.content.Context;

/**
 * 类描述：tab1
 */
public class FragmentCircle extends BaseFragmentCircle{

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		setCurrentTab(1);
	}
}
