/*
 * Stand-in for the com.leeorz.lib base library, which no registry serves. See README.
 */
package com.leeorz.lib.app;

import android.app.Activity;

import java.util.Stack;

/** The stack of open activities. */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.lastElement();
    }
}
