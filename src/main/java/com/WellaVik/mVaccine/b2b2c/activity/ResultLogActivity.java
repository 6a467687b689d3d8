package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.render.ModeRenderer;

import com.WellaVik.mVaccine.rooting.util.VListDatabase;
import com.WellaVik.mVaccine.rooting.util.ToastNotifier;
import com.WellaVik.mVaccine.rooting.util.BannerItem;
import com.WellaVik.mVaccine.rooting.util.NotificationHelper;
import com.WellaVik.mVaccine.rooting.util.BannerStrings;
import com.WellaVik.mVaccine.rooting.util.PrefsHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ResultLogActivity extends Activity {
	static String		logTag						= "";
	public static final String	TAG							= "";
	private static VListDatabase	instance;
	public static final int			ACTIVITY_CODE				= 777;
	private String					source;
	private boolean					autoStart;
	private boolean					useNotification;
	private boolean					checkSize;
	private boolean					isSilent;
	private boolean					checkPackages;
	private boolean					forceResult;
	private boolean					scanOnly;
	private boolean					bootScan;
	private boolean					showResult;
	private boolean					notifyOnly;
	ArrayList						pendingIndexes;
	private boolean					startFlag					= false;
	private boolean					keepOpen					= false;
	private boolean					silentFlag					= false;
	private boolean					delayedCancel				= false;
	private boolean					resultCancelled;
	private boolean					skipCureDialog;
	private ListView				listView;
	private Button					scanButton;
	private Button					finishButton;
	private ArrayList				vList;
	private NotificationManager		notificationManager;
	private AlertDialog				dialog;

	Handler							cancelHandler				= new Handler() {
																	@Override
																	public void handleMessage(Message msg) {
																		if (msg.what == 20) {
																			notificationManager = (NotificationManager) getSystemService(ModeRenderer.text(""));
																			if (notificationManager != null) {
																				notificationManager.cancel(12345);
																				notificationManager.cancel(123456);
																			}
																		}
																	}
																};

	private void broadcastResult(String result) {
		if (source.equals(PrefsHelper.text("")) && ToastNotifier.useBroadcast) {
			Intent intent = new Intent();
			intent.setAction("");
			intent.putExtra(PrefsHelper.text(""), result);
			sendBroadcast(intent);
		}
	}

	public static Drawable loadDrawable(Class resIdClass, String drawableId) {
		InputStream is = resIdClass.getResourceAsStream(PrefsHelper.text("") + drawableId);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmapDrawable;
	}

	Map stripEntry(Map data) {
		String packageName = (String) data.get(PrefsHelper.text(""));
		try {
			data.remove(PrefsHelper.text(""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	void runChecks() {
		if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.text(""));
		requestIndex = -1;
		for (int i = vList.size() - 1; i >= 0; i -= 1) {
			Map sleuth = (Map) vList.get(i);
			String state = (String) sleuth.get(PrefsHelper.text(""));
			if (state.equals("")) requestIndex = i;
		}

		pendingIndexes = new ArrayList();

		for (int i = vList.size() - 1; i >= 0; i -= 1) {
			Map sleuth = (Map) vList.get(i);
			String state = (String) sleuth.get(PrefsHelper.text(""));
			if (!state.equals("")) continue;

			String packageName = (String) sleuth.get(PrefsHelper.text(""));
			if (ToastNotifier.debug) Log.d("", PrefsHelper.text("") + packageName);
			pendingIndexes.add(String.valueOf(i));

			Intent intent = new Intent(PrefsHelper.text(""));
			intent.setData(Uri.parse(PrefsHelper.text("") + packageName));
			startActivityForResult(intent, i);
		}
	}

	boolean loadPackageInfo(Map sleuth, boolean yes) {
		String packageName = (String) sleuth.get(PrefsHelper.text(""));
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = null;
			pi = pm.getPackageInfo(packageName, 0);
			ApplicationInfo ai = pi.applicationInfo;
			FileInputStream fis = new FileInputStream(ai.sourceDir);
			long filesize = fis.getChannel().size();
			sleuth.put(PrefsHelper.text(""), ai.sourceDir);
			sleuth.put(PrefsHelper.text(""), String.valueOf(filesize));
			sleuth.put(PrefsHelper.text(""), ai.loadLabel(getPackageManager()).toString());
			if (yes) sleuth.put(PrefsHelper.text(""), ai.loadIcon(getPackageManager()));
			fis.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String getPackageName(String sourceDir) {
		final PackageManager pm = getPackageManager();
		final List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
		for (int i = 0; i < packageInfo.size(); i += 1) {
			PackageInfo pi = packageInfo.get(i);
			if (sourceDir.equals(pi.applicationInfo.sourceDir)) return pi.packageName;
		}
		return "";
	}

	public int getResourceId(String type, String name) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	int requestIndex				= -1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.text(""));
		if (requestIndex > -1 && requestIndex == requestCode) {
			if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.text("") + requestIndex);
			if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.text("") + requestCode);
			PackageManager pm = getPackageManager();
			for (int indexPosition = 0; indexPosition < pendingIndexes.size(); indexPosition += 1) {
				int i = Integer.parseInt((String) pendingIndexes.get(indexPosition));
				if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.text("") + i);
				Map sleuth = (Map) vList.get(i);
				String packageName = (String) sleuth.get(PrefsHelper.text(""));
				if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.text("") + packageName);
				try {
					if (pm.getPackageInfo(packageName, 0) == null) {
						throw new Exception();
					}
					if (ToastNotifier.useBroadcast) broadcastResult(PrefsHelper.text(""));
				} catch (Exception e) {
					String packageName2 = (String) sleuth.get(PrefsHelper.text(""));
					instance.deleteVList(packageName2);
					vList.remove(i);
					if (!skipCureDialog) {
						for (int j = 0; j < vList.size(); j += 1) {
							sleuth = (Map) vList.get(j);
							stripEntry(sleuth);
						}
						for (int j = 0; j < vList.size(); j += 1) {
							if (vList.size() > 100) loadPackageInfo((Map) vList.get(j), false);
							else loadPackageInfo((Map) vList.get(j), true);
						}
					}
					if (ToastNotifier.useBroadcast) broadcastResult(PrefsHelper.text(""));
					if (vList.size() < 1) {
						setResult(1010);
						finish();
						if (!skipCureDialog) runStartNotification();
						if ((PrefsHelper.text("")).equals(source)) {
							notificationManager = (NotificationManager) getSystemService(PrefsHelper.text(""));
							notificationManager.cancel(12345);
						}
					} else {
						if (!skipCureDialog) runResultLogNotification();
						if ((PrefsHelper.text("")).equals(source)) {
							notificationManager = (NotificationManager) getSystemService(PrefsHelper.text(""));
							notificationManager.cancel(123456);
						}
					}
					ResultAdapter adapter = new ResultAdapter(this, ResultLogActivity.this, getResourceId(PrefsHelper.text(""), PrefsHelper.text("")), vList);
					listView.setAdapter(adapter);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (ToastNotifier.useBroadcast) broadcastResult(PrefsHelper.text(""));
		if (dialog != null) dialog.dismiss();
		if (skipCureDialog) {
			int result = resultCancelled ? 1230 : 1100;
			setResult(result);
			super.finish();
			return;
		}
		showIsCureDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResourceId(PrefsHelper.text(""), PrefsHelper.text("")));
		if (instance == null) instance = VListDatabase.getInstance(getApplicationContext(), PrefsHelper.text(""), null, 1);
		Intent launchIntent = getIntent();
		source = launchIntent.getStringExtra(PrefsHelper.text(""));
		autoStart = launchIntent.getBooleanExtra(PrefsHelper.text(""), true);
		useNotification = launchIntent.getBooleanExtra(PrefsHelper.text(""), true);
		checkSize = launchIntent.getBooleanExtra(PrefsHelper.text(""), true);
		checkPackages = launchIntent.getBooleanExtra(PrefsHelper.text(""), true);
		scanOnly = launchIntent.getBooleanExtra(PrefsHelper.text(""), false);
		bootScan = launchIntent.getBooleanExtra(PrefsHelper.text(""), false);
		forceResult = launchIntent.getBooleanExtra(PrefsHelper.text(""), false);
		showResult = launchIntent.getBooleanExtra(PrefsHelper.text(""), true);
		isSilent = launchIntent.getBooleanExtra(PrefsHelper.text(""), false);
		notifyOnly = launchIntent.getBooleanExtra(PrefsHelper.text(""), false);
		launchIntent.getBooleanExtra(PrefsHelper.text(""), false);
		startFlag = launchIntent.getBooleanExtra(PrefsHelper.text(""), false);
		keepOpen = launchIntent.getBooleanExtra(PrefsHelper.text(""), false);
		resultCancelled = launchIntent.getBooleanExtra(PrefsHelper.text(""), false);
		skipCureDialog = launchIntent.getBooleanExtra(PrefsHelper.text(""), true);
		silentFlag = launchIntent.getBooleanExtra(PrefsHelper.text(""), false);
		delayedCancel = launchIntent.getBooleanExtra(PrefsHelper.text(""), false);
		PackageManager pm = getApplicationContext().getPackageManager();
		vList = instance.renewalVList(pm, instance.getVList());
		if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.text("") + vList.size());
		if (vList.size() < 1) {
			setResult(1000);
			finish();
		}
		listView = (ListView) findViewById(android.R.id.list);
		int virusCount = vList.size();
		scanButton = (Button) findViewById(getResourceId(PrefsHelper.text(""), PrefsHelper.text("")));
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runChecks();
			}
		});
		finishButton = (Button) findViewById(getResourceId(PrefsHelper.text(""), PrefsHelper.text("")));
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ToastNotifier.useBroadcast) broadcastResult(PrefsHelper.text(""));
				if (skipCureDialog) {
					if (resultCancelled) {
						setResult(1230);
						finish();
					} else {
						setResult(1100);
						finish();
					}
				} else {
					showIsCureDialog();
				}
			}
		});
		if (vList != null) {
			for (int i = 0; i < vList.size(); i += 1) {
				if (vList.size() > 100) {
					if (!loadPackageInfo((Map) vList.get(i), false)) vList.remove(i--);
				} else {
					if (!loadPackageInfo((Map) vList.get(i), true)) vList.remove(i--);
				}
			}
			if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.text("") + vList.size());
			ResultAdapter adapter = new ResultAdapter(this, ResultLogActivity.this, getResourceId(PrefsHelper.text(""), PrefsHelper.text("")), vList);
			listView.setAdapter(adapter);
		}
		TextView count = (TextView) findViewById(getResourceId(PrefsHelper.text(""), PrefsHelper.text("")));
		if (count != null) count.setText(PrefsHelper.text("") + virusCount + getString(getResourceId(PrefsHelper.text(""), PrefsHelper.text(""))));
	}

	@Override
	protected void onDestroy() {
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 10:
				runChecks();
				return true;
			case 11:
				if (skipCureDialog) {
					setResult(1100);
					finish();
				} else {
					showIsCureDialog();
				}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		menu.add(1, 10, 1, getString(getResourceId(PrefsHelper.text(""), PrefsHelper.text(""))));
		menu.add(1, 11, 1, getString(getResourceId(PrefsHelper.text(""), PrefsHelper.text(""))));
		return true;
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.text("") + vList);
		PackageManager pm = getApplicationContext().getPackageManager();
		vList = instance.renewalVList(pm, instance.getVList());
		if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.text("") + vList.size());
		if (vList.size() < 1) {
			setResult(1000);
			finish();
		}
		if (vList != null) {
			for (int i = 0; i < vList.size(); i += 1) {
				if (vList.size() > 100) loadPackageInfo((Map) vList.get(i), false);
				else loadPackageInfo((Map) vList.get(i), true);
			}
			ResultAdapter adapter = new ResultAdapter(this, ResultLogActivity.this, getResourceId(PrefsHelper.text(""), PrefsHelper.text("")), vList);
			listView.setAdapter(adapter);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void runResultLogNotification() {
		String title = getString(getResourceId(PrefsHelper.text(""), PrefsHelper.text("")));
		String subject = getString(getResourceId(PrefsHelper.text(""), PrefsHelper.text("")));
		String message = getString(getResourceId(PrefsHelper.text(""), PrefsHelper.text("")));
		Intent resultLogIntent = new Intent(this, ResultLogActivity.class);
		if (vList != null) {
			for (int i = 0; i < vList.size(); i += 1) {
				Map sleuth = (Map) vList.get(i);
				stripEntry(sleuth);
			}
		}
		resultLogIntent.putExtra(PrefsHelper.text(""), source);
		resultLogIntent.putExtra(PrefsHelper.text(""), false);
		resultLogIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String smallIconSlt = PrefsHelper.text("");
		if (android.os.Build.VERSION.SDK_INT >= 21) smallIconSlt = PrefsHelper.text("");
		PendingIntent appIntent = PendingIntent.getActivity(this, 0, resultLogIntent, 0);
		Notification notice = NotificationHelper.createNotification(getApplicationContext(), appIntent, subject, title, message, getResourceId(PrefsHelper.text(""), smallIconSlt), silentFlag, notifyOnly);
		notificationManager = (NotificationManager) getSystemService(PrefsHelper.text(""));
		notificationManager.cancel(12345);
		notificationManager.notify(123456, notice);
	}

	public void runStartNotification() {
		String title = getString(getResourceId(PrefsHelper.text(""), PrefsHelper.text("")));
		String subject = getString(getResourceId(PrefsHelper.text(""), PrefsHelper.text("")));
		String message = getString(getResourceId(PrefsHelper.text(""), PrefsHelper.text("")));
		Intent intent = new Intent(this, BackgroundScanActivity.class);
		intent.putExtra(PrefsHelper.text(""), source);
		intent.putExtra(PrefsHelper.text(""), false);
		intent.putExtra(PrefsHelper.text(""), autoStart);
		intent.putExtra(PrefsHelper.text(""), useNotification);
		intent.putExtra(PrefsHelper.text(""), checkSize);
		intent.putExtra(PrefsHelper.text(""), checkPackages);
		intent.putExtra(PrefsHelper.text(""), forceResult);
		intent.putExtra(PrefsHelper.text(""), scanOnly);
		intent.putExtra(PrefsHelper.text(""), bootScan);
		intent.putExtra(PrefsHelper.text(""), showResult);
		intent.putExtra(PrefsHelper.text(""), notifyOnly);
		intent.putExtra(PrefsHelper.text(""), isSilent);
		intent.putExtra(PrefsHelper.text(""), startFlag);
		intent.putExtra(PrefsHelper.text(""), keepOpen);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String smallIconSlt = PrefsHelper.text("");
		if (android.os.Build.VERSION.SDK_INT >= 21) smallIconSlt = PrefsHelper.text("");
		PendingIntent appIntent = PendingIntent.getActivity(this, 0, intent, 0);
		Notification notice = NotificationHelper.createNotification(getApplicationContext(), appIntent, subject, title, message, getResourceId(PrefsHelper.text(""), smallIconSlt), silentFlag, notifyOnly);
		notificationManager = (NotificationManager) getSystemService(PrefsHelper.text(""));
		notificationManager.notify(12345, notice);
		notificationManager.cancel(123456);
		if (delayedCancel) cancelHandler.sendEmptyMessageDelayed(20, 2 * 1000);
	}

	public void showIsCureDialog() {
		dialog = new AlertDialog.Builder(this).setTitle("")
				.setMessage(getString(getResourceId(PrefsHelper.text(""), PrefsHelper.text(""))))
				.setCancelable(false)
				.setPositiveButton(getString(getResourceId(PrefsHelper.text(""), PrefsHelper.text(""))), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInt, int i) {
						final int resultCode = resultCancelled ? 1230 : 1100;
						setResult(resultCode);
						finish();
						if (!BannerStrings.text("").equals(source)) {
							if (vList.size() < 1) {
								runStartNotification();
							} else {
								runResultLogNotification();
								notificationManager = (NotificationManager) getSystemService(BannerItem.text(""));
								if ((BannerStrings.text("")).equals(source)) notificationManager.cancel(123456);
							}
						}
					}
				})
				.setNegativeButton(getString(getResourceId(PrefsHelper.text(""), PrefsHelper.text(""))), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ResultLogActivity.this.dialog.dismiss();
						if (!(BannerItem.text("")).equals(source)) {
							runResultLogNotification();
							notificationManager = (NotificationManager) getSystemService(BannerStrings.text(""));
							if ((BannerItem.text("")).equals(source)) notificationManager.cancel(12345);
						}
					}
				})
				.create();
		if (!isFinishing() && dialog != null) dialog.show();
	}
}
