/*
 * onCreate publishes the instance, reads the channel from the manifest and registers a lifecycle
 * callback. Activities join the stack and named groups only through explicit add calls. The finish
 * methods finish every member of a stack or group and empty it at once. The destroy callback later
 * removes each destroyed activity from the stack and from every group.
 */
package com.belnodex.wallet.publicuse;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The application: a static handle to itself, the channel, and the activity stack with the named
 * groups of screens that a finished flow closes together. Destroyed activities leave the stack.
 */
public class MainApplication extends Application {
    /**
     * Set in onCreate; getApplication returns null before that.
     */
    private static MainApplication instance;
    /**
     * Stays "official" unless the manifest meta-data holds UMENG_CHANNEL.
     */
    private static String channel = "official";

    private final Stack<Activity> activityStack = new Stack<>();
    private final List<Activity> aboutTender = new ArrayList<>();
    private final List<Activity> aboutRedeem = new ArrayList<>();
    private final List<Activity> aboutRecharge = new ArrayList<>();
    private final List<Activity> aboutPrivateRecharge = new ArrayList<>();
    private final List<Activity> bindBankCard = new ArrayList<>();
    private final List<Activity> setting = new ArrayList<>();
    private final List<Activity> withdrawls = new ArrayList<>();
    private final List<Activity> login = new ArrayList<>();

    public static MainApplication getApplication() {
        return instance;
    }

    public static String getChannel() {
        return channel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data or a missing key keeps the default channel.
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                channel = info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removal is a no-op for activities that were never added, so every destroyed
                // activity can be passed here.
                activityStack.remove(activity);
                for (List<Activity> group : groups()) {
                    group.remove(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * A new list is built on each call; a group left out of it keeps destroyed activities, since
     * only the destroy callback removes them.
     */
    private List<List<Activity>> groups() {
        List<List<Activity>> all = new ArrayList<>();
        all.add(aboutTender);
        all.add(aboutRedeem);
        all.add(aboutRecharge);
        all.add(aboutPrivateRecharge);
        all.add(bindBankCard);
        all.add(setting);
        all.add(withdrawls);
        all.add(login);
        return all;
    }

    private static void addTo(List<Activity> list, Activity activity) {
        // Null is ignored and an activity already present is not added again, so re-adding does
        // not move it to the top.
        if (activity != null && !list.contains(activity)) {
            list.add(activity);
        }
    }

    private static void finishAll(List<Activity> list) {
        // Walks a copy so the loop does not depend on the list staying unchanged while activities
        // finish.
        for (Activity activity : new ArrayList<>(list)) {
            // Activities already finishing are not finished again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied right away rather than waiting for the destroy callbacks.
        list.clear();
    }

    public void addActivity(Activity activity) {
        addTo(activityStack, activity);
    }

    public Activity currentActivity() {
        // The most recently added activity on the stack, which need not be the one on screen; only
        // activities that called addActivity appear.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Only an exact class match is finished, not subclasses; a copy is walked because
     * finishActivity removes from the stack.
     */
    public void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finishes only activities on the stack; activities that joined only a group are left running.
     */
    public void AppExit() {
        finishAll(activityStack);
    }

    public void addActivityToAboutTender(Activity activity) {
        addTo(aboutTender, activity);
    }

    public void addActivityToAboutRedeem(Activity activity) {
        addTo(aboutRedeem, activity);
    }

    public void addActivityToAboutRecharge(Activity activity) {
        addTo(aboutRecharge, activity);
    }

    public void addActivityToAboutPrivateRecharge(Activity activity) {
        addTo(aboutPrivateRecharge, activity);
    }

    public void addActivityToBindBankCard(Activity activity) {
        addTo(bindBankCard, activity);
    }

    public void addActivityToSetting(Activity activity) {
        addTo(setting, activity);
    }

    public void addActivityToWithdrawls(Activity activity) {
        addTo(withdrawls, activity);
    }

    public void addActivityToLogin(Activity activity) {
        addTo(login, activity);
    }

    public void finishAboutRedeemActivity() {
        finishAll(aboutRedeem);
    }

    public void finishAboutRechargeActivity() {
        finishAll(aboutRecharge);
    }

    public void finishAboutPrivateRechargeActivity() {
        finishAll(aboutPrivateRecharge);
    }

    public void finishSettingActivity() {
        finishAll(setting);
    }

    /**
     * LoginActivity joins this group in onCreate, so this closes every open login screen.
     */
    public void finishLoginActivity() {
        finishAll(login);
    }
}
