package com.brilalin.serp3_0;

import android.app.Application;

import com.brilalin.serp3_0.ui.comm.ActivityLifecycleTracker;

/**
 * 앱 프로세스 시작 시 화면 상태 추적기(포그라운드/백그라운드)를 등록한다.
 * PrefStore 는 프로세스 메모리 저장소라 따로 준비할 것이 없다.
 */
public class SerpApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }
}
