/*
 * Tracks whether the app is in the foreground by counting started activities and moving one static
 * status through the lifecycle callbacks. The status field is static and shared, while the
 * started-activity counter belongs to each instance. The callbacks only run once an instance is
 * registered with the Application. An activity whose simple class name is PushPopupActivity is
 * left out of the counting and of the resume update. Readers query the result through getAppStatus
 * or isForeground.
 */
package com.brilalin.serp3_0.ui.comm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts as FOREGROUND, so before any callback runs isForeground returns true.
     */
    private static AppStatus appStatus = AppStatus.FOREGROUND;

    /**
     * Number of non-popup activities started minus those stopped; it reaches 0 when none are
     * visible.
     */
    private int startedActivityCount = 0;

    /**
     * BACKGROUND must stay the first constant, because isForeground compares ordinals against it.
     */
    public enum AppStatus{
        BACKGROUND,
        RETURNED_TO_FOREGROUND,
        FOREGROUND,
        PAUSED,
        SAVE_INSTANCE_STATE;
    }

    public static AppStatus getAppStatus(){
        return appStatus;
    }

    public static boolean isForeground() {
        // True for every status except BACKGROUND, since BACKGROUND has ordinal 0; PAUSED and
        // SAVE_INSTANCE_STATE therefore still count as foreground.
        return appStatus.ordinal() > AppStatus.BACKGROUND.ordinal();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {
        appStatus = AppStatus.PAUSED;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if(!activityName.equals("PushPopupActivity")) // PushPopupActivity는 상태 변경에서 제외
            appStatus = AppStatus.FOREGROUND;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // activity Not active
        if(appStatus.equals(AppStatus.PAUSED)){
            // BACKGROUND is reached through PAUSED, then a saved instance state, then a stop,
            // or when the last started activity stops.
            appStatus = AppStatus.SAVE_INSTANCE_STATE;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if(!activityName.equals("PushPopupActivity")) { // PushPopupActivity는 상태 변경에서 제외
            startedActivityCount++;
            // Example: the first non-popup start takes the count from 0 to 1 and gives
            // RETURNED_TO_FOREGROUND; a second activity starting while the first is still started
            // gives 2 and FOREGROUND.
            if (startedActivityCount == 1) {
                appStatus = AppStatus.RETURNED_TO_FOREGROUND;
            } else if (startedActivityCount > 1) {
                appStatus = AppStatus.FOREGROUND;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if(!activityName.equals("PushPopupActivity")) { // PushPopupActivity는 상태 변경에서 제외
            startedActivityCount--;
        }
        // This check also runs when the popup activity stops, even though the count is unchanged;
        // a stop after PAUSED then SAVE_INSTANCE_STATE gives BACKGROUND even while other
        // activities are still started.
        if(appStatus.equals(AppStatus.SAVE_INSTANCE_STATE) || startedActivityCount == 0){
            appStatus = AppStatus.BACKGROUND;
        }
    }
}
