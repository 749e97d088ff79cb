/*
 * Keeps one process-wide ordered list of activities, with the most recently pushed entry at the
 * tail treated as the top of the stack. push appends to the list, currentActivity and
 * finishCurrentActivity read the tail, and the finish methods both remove activities from the list
 * and call finish on them. restartApp calls finishAll first, then asks the system to restart the
 * package and exits the process. The list is static and created lazily on the first push, so size,
 * finishActivity, finishAll and removeActivity check for null first.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.LinkedList;

/**
 * 管理Activity入栈出栈
 */
public class ActivityStack {
    /**
     * Static, so every caller of getInstance shares the same list whatever instance they hold.
     */
    private static LinkedList<Activity> activityStack;

    private ActivityStack() {
    }

    private static ActivityStack instance = null;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public int size() {
        if (activityStack == null) {
            return 0;
        }
        return activityStack.size();
    }

    /**
     * 重启应用程序
     */
    public void restartApp(Context context) {
        try {
            finishAll();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            mActivityManager.restartPackage(context.getPackageName());
            // Ends the process after the restart request; any exception on the way is printed and
            // swallowed, so the app keeps running if the lookup or restart fails.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 入栈
     */
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new LinkedList<>();
        }
        activityStack.add(activity);
    }

    /**
     * 获取活动在栈顶的 Activity
     */
    public Activity currentActivity() {
        // Needs at least one earlier push: a list that was never created throws
        // NullPointerException, and an emptied one throws NoSuchElementException.
        return activityStack.getLast();
    }

    /**
     * 出栈
     */
    public void finishCurrentActivity() {
        Activity activity = activityStack.getLast();
        finishActivity(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            if (null != activityStack)
                activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivitiesOfClass(Class<?> cls) {
        // Iterates over a copy because finishActivity removes entries, which would throw
        // ConcurrentModificationException on the live list; only exact class matches finish, not
        // subclasses.
        for (Activity activity : new LinkedList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        int activityCount;
        if (null == activityStack) {
            return;
        }

        activityCount = activityStack.size();
        // finish() does not remove entries here, so indexes stay stable during the loop and the
        // list is cleared in one step afterwards.
        for (int i = 0; i < activityCount; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 移除指定的Activity
     */
    public void removeActivity(Activity activity) {
        if (null == activityStack) {
            return;
        }

        activityStack.remove(activity);
    }
}
