package com.WellaVik.mVaccine.rooting.util;

import android.content.Context;
import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundRootingCheck;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Background rooting check: runs the engine's check every sleep time and, on a finding,
 * shows BackgroundRootingCheck with the rooting index (BannerCache.ROOTING_*) as its type.
 * Its static decode is the hidden-string helper: it returns its argument as given.
 */
public final class BannerStrings extends Thread {
    private final Context context;
    private final boolean active;
    private int rootingIndex = BannerCache.ROOTING_EXIT_APP;
    private long sleepTime = 60000L;
    private Timer timer;
    private volatile boolean stopped = false;

    public static String decode(String s) {
        return s;
    }

    public BannerStrings(Context context, boolean active) {
        this.context = context.getApplicationContext();
        this.active = active;
    }

    public void setRootingIndex(int rootingIndex) {
        this.rootingIndex = rootingIndex;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    // checks again every given time, for debugging
    public synchronized void setTimerTimeForDebug(long time) {
        removeTimer();
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                BannerStrings.this.interrupt();
            }
        }, time, time);
    }

    public synchronized void removeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void stopRootingCheckThread() {
        stopped = true;
        removeTimer();
        interrupt();
    }

    @Override
    public void run() {
        while (!stopped) {
            if (!BannerCache.checkRooting(context, active).isEmpty()) {
                Intent intent = new Intent(context, BackgroundRootingCheck.class);
                intent.putExtra(PrefsHelper.decode(""), rootingIndex);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                removeTimer();
                return;
            }
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                // woken by the debug timer or by stopRootingCheckThread()
            }
        }
    }
}
