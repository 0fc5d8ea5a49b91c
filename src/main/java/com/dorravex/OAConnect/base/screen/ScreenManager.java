/*
 * Keeps one process-wide stack of activities, shared by every caller through the singleton and the
 * static stack. Activities are pushed when added and popped to be finished and dropped, and
 * currentActivity peeks the top. popAllActivityExceptNamed repeats currentActivity and popActivity
 * until it meets the named class or empties the stack. containsActivity and logAllActivities only
 * read the stack.
 */
package com.dorravex.OAConnect.base.screen;

import android.app.Activity;

import com.dorravex.OAConnect.Util.LogUtil;

import java.util.Stack;

public class ScreenManager {

    public final String TAG = getClass().getSimpleName();

    private static final ScreenManager instance = new ScreenManager();
    /**
     * Static, so entries outlive any one activity and stay until popActivity removes them.
     */
    private static final Stack<Activity> activityList = new Stack<>();

    private ScreenManager() {
    }

    public static ScreenManager getInstance() {
        return instance;
    }

    /**
     * Returns null on an empty stack, which is the signal popAllActivityExceptNamed stops on.
     */
    public Activity currentActivity() {
        Activity activity = null;
        if (activityList.size() == 0) {
            LogUtil.info("activityList堆栈 size = 0");
        } else {
            activity = activityList.peek();
            LogUtil.info("获取当前activityList堆栈名称:"
                    + activity.getClass().getSimpleName());
        }
        return activity;
    }

    public void pushActivity(Activity activity) {
        if (activity == null) {
            LogUtil.error("传入的参数为空");
        } else {
            activityList.add(activity);
            LogUtil.info("入栈:" + activity.getClass().getSimpleName());
        }
    }

    public void popActivity(Activity activity) {
        if (activity == null) {
            LogUtil.error("传入的参数为空");
        } else {
            // Finishes the activity before removing it. Stack.remove drops only the first equal
            // entry, and an activity that was never pushed is still finished.
            activity.finish();
            activityList.remove(activity);
            LogUtil.info("出栈:" + activity.getClass().getSimpleName());
        }
    }

    public void popAllActivityExceptNamed(Class exceptClass) {
        // Logs every entry, bottom to top, before anything is popped.
        for (int i = 0; i < activityList.size(); i++)
        {
            LogUtil.info("--->>" + TAG + "---" + (activityList.get(i)));
        }

        // Pops from the top until the stack is empty or the top activity's class equals exceptClass.
        // Activities below that one stay.
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                break;
            }
            if (activity.getClass().equals(exceptClass)) {
                break;
            }
            popActivity(activity);
        }
    }

    public boolean containsActivity(Class activityClass) {
        boolean isExist = false;
        for (int i = 0; i < activityList.size(); i++)
        {
            // Compares exact classes, so an instance of a subclass of activityClass does not count
            // as a match.
            if ((activityList.get(i)).getClass().equals(activityClass))
            {
                isExist = true;//设置一个标记
                break;
            }
        }
        return isExist;
    }

    public void logAllActivities() {
        for (Activity activity : activityList) {
            LogUtil.info(TAG + "---当前栈中的activity:" + activity.getClass().getSimpleName());
        }
    }

}
