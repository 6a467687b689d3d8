package com.quarira.transkey;

import android.app.Activity;

/**
 * 키패드 인텐트(TranskeyIntentBuilder.getIntentParam)가 대상으로 지정하는 Activity.
 * 인텐트는 옵션을 담는 데만 쓰이고, 이 Activity 를 띄우는 곳은 없다.
 */
public class TransKeyActivity extends Activity
{
}
