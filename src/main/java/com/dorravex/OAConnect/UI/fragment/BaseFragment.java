/*
 * Supplies shared plumbing for the app's fragments. onCreate caches the host activity and an
 * inflater, and subclasses must set the protected view field before they call the title-bar
 * helpers, findViewById or breakParent, because those methods read it. The title-bar helpers look
 * up optional bar views by id and wire the left one to pop the back stack. New fragments are added
 * over R.id.content_frame on the host's back stack, and the lifecycle hooks report page start and
 * end to the Umeng analytics agent under the class's simple name.
 */
package com.dorravex.OAConnect.UI.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Set in onCreate and null before it, so the navigation, login and title helpers must not run
     * earlier.
     */
    protected FragmentActivity mContext;
    protected LayoutInflater inflater;
    protected View          view;
    protected Button        bar_btn;
    protected RelativeLayout bar_left;
    protected RelativeLayout bar_right;
    protected TextView       bar_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        inflater = LayoutInflater.from(mContext);
    }

    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same simple-name key, so the page is timed
        // from resume to pause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * 移除系统保存的 fragment 状态
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Removes the key the support library uses for saved fragment state before the bundle is
        // passed on.
        if (savedInstanceState != null) {
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 将根视图从父布局中移除
     */
    protected void breakParent() {
        // Detaching lets a cached root view be returned again from onCreateView without the
        // child-already-has-a-parent error; it throws NullPointerException if view is still unset.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Returns null both when the root view is not set yet and when the id is absent, so callers
     * must check the result.
     */
    protected View findViewById(int id) {
        View v = null;
        if (view != null) {
            v = view.findViewById(id);
        }
        return v;
    }

    /**
     * 初始化公用标题
     *
     * @param title
     */
    protected void initTitleBarBtn(String title, int resId) {
        // Resolves resId to the button text and delegates.
        initTitleBarBtn(title, getString(resId));
    }

    protected void initTitleBarBtn(String title, String btnText) {
        // Each bar view is optional and a layout without it is skipped, but view itself must
        // already be set.
        bar_left = (RelativeLayout) view.findViewById(R.id.bar_left);
        if (bar_left != null) {
            bar_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishFragment();
                }
            });
        }
        bar_title = (TextView) view.findViewById(R.id.bar_title);
        // An empty title leaves the text already in the layout.
        if (bar_title != null && !TextUtils.isEmpty(title)) bar_title.setText(title);
        bar_btn = (Button) view.findViewById(R.id.bar_btn);
        if (bar_btn != null) {
            // Null or empty text hides the button with GONE so it takes no space; text such as
            // "Save" shows it with that label.
            if (!TextUtils.isEmpty(btnText)) {
                bar_btn.setVisibility(View.VISIBLE);
                bar_btn.setText(btnText);
            } else {
                bar_btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化公用标题
     *
     * @param title
     */
    protected void initTitleBar(int title, Integer resRightImage) {
        initTitleBar(getString(title), resRightImage);
    }

    protected void initTitleBar(String title, Integer resRightImage) {
        bar_left = (RelativeLayout) view.findViewById(R.id.bar_left);
        if (bar_left != null) {
            bar_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishFragment();
                }
            });
        }
        bar_title = (TextView) view.findViewById(R.id.bar_title);
        // Only null skips the title here; an empty string clears it, unlike the button variant.
        if (bar_title != null && title != null) bar_title.setText(title);
        bar_right = (RelativeLayout) view.findViewById(R.id.bar_right);
        if (bar_right != null) {
            if (resRightImage != null) {
                // Requires the first child of bar_right to be an ImageView, otherwise the cast
                // throws ClassCastException.
                ImageView iv = (ImageView) bar_right.getChildAt(0);
                iv.setImageResource(resRightImage);
                bar_right.setVisibility(View.VISIBLE);
            } else {
                bar_right.setVisibility(View.GONE);
            }
        }

    }

    public boolean isLogin() {
        // Builds a LoginManager from the cached activity on each call, so no login state is held
        // in this class.
        return LoginManager.create(mContext).isLoggedIn();
    }

    /**
     * 对登录logic封装
     */
    public void toLoginActivity() {
        startActivity(new Intent(mContext, LoginActivity.class));
    }

    public void openFragment(Fragment fragment) {
        openFragment(null, fragment);
    }

    public void openFragment(Bundle args, Fragment fragment) {
        // Uses the host activity's manager, so the new fragment goes into the activity's container
        // beside this one, not inside it.
        FragmentTransaction ft = mContext.getSupportFragmentManager().beginTransaction();
        if (args != null) {
            fragment.setArguments(args);
        }
        // add keeps this fragment underneath; the tag is the class's simple name, so two instances
        // of one class share a tag.
        ft.add(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
        ft.addToBackStack(null);
        // Allows committing after the host has saved its state, at the cost that this transaction
        // can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    public void finishFragment() {
        // Pops the host's most recent back-stack entry, which undoes the last openFragment
        // transaction.
        mContext.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only permissions and results are passed on; requestCode is not.
        PermissionHelper.onRequestPermissionsResult(permissions, grantResults);
    }

    public String initTag() {
        return this.getClass().getSimpleName();
    }
}
