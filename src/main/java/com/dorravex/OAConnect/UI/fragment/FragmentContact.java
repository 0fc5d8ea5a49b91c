/*
 * Adapts the shared contacts screen to show no back action and a custom not-logged-in placeholder,
 * and on every resume it switches between that placeholder and the main content according to login
 * state.
 */
package com.dorravex.OAConnect.UI.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.contacts.BaseContactsFragment;

public class FragmentContact extends BaseContactsFragment {

    @Override
    public void initUI(View view) {
        super.initUI(view);
        // bar_left must already be set by the parent's initUI; hiding it removes the back action
        // from the title bar.
        bar_left.setVisibility(View.GONE);
        ImageView iv = (ImageView) view.findViewById(R.id.login_not_imageview);
        iv.setImageResource(R.drawable.qlw_no_login_icon);
        TextView tv = (TextView) view.findViewById(R.id.login_not_title);
        tv.setText("可以体验更多功能");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume, so coming back from the login screen updates the visible
        // views.
        refreshLoginState();
    }

    private void refreshLoginState() {
        // isLogin builds a LoginManager on every call, so the state is read three times, once for
        // each view.
        view_unlogin.setVisibility(isLogin() ? View.GONE : View.VISIBLE);
        main_relative.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
        bar_right.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
    }

}
