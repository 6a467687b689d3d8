/*
 * Lists the apps recorded in a shared VListDatabase and lets the user act on each one, then
 * reports the outcome through activity results, broadcasts and one of two notifications. onCreate
 * and onResume reload the list from the database and fill each entry with package details before
 * binding a ResultAdapter. runChecks starts one activity per pending entry, using the entry's list
 * index as its request code. onActivityResult then removes entries whose package is gone and
 * switches between the "start" notification (id 12345) and the result-log notification (id
 * 123456). Launch extras set the flags; skipCureDialog decides whether leaving goes straight to
 * setResult or through a confirmation dialog.
 */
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
import com.solrelia.smartmedic.core.Config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ResultLogActivity extends Activity {
	static String		logTag						= "";
	public static final String	TAG							= "";
	/**
	 * Static, so one database handle is shared by every instance of this activity; onCreate
	 * creates it only when it is still null.
	 */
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
	/**
	 * Holds indexes as strings, in descending order, for the entries runChecks launched;
	 * onActivityResult reads them back with parseInt.
	 */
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

	/**
	 * Message 20 cancels both notification ids; runStartNotification posts it after a delay when
	 * delayedCancel is set.
	 */
	Handler							cancelHandler				= new Handler() {
																	@Override
																	public void handleMessage(Message msg) {
																		if (msg.what == 20) {
																			notificationManager = (NotificationManager) getSystemService(ModeRenderer.decode(""));
																			if (notificationManager != null) {
																				notificationManager.cancel(12345);
																				notificationManager.cancel(123456);
																			}
																		}
																	}
																};

	/**
	 * Sends only when the source extra matches a fixed value and broadcasting is enabled globally;
	 * otherwise the call does nothing.
	 */
	private void broadcastResult(String result) {
		if (source.equals(PrefsHelper.decode("")) && ToastNotifier.useBroadcast) {
			Intent intent = new Intent();
			intent.setAction("");
			intent.putExtra(PrefsHelper.decode(""), result);
			sendBroadcast(intent);
		}
	}

	/**
	 * Reads an image packaged next to the given class, using a fixed path prefix plus drawableId,
	 * and closes the stream once the bitmap has been decoded.
	 */
	public static Drawable loadDrawable(Class resIdClass, String drawableId) {
		InputStream is = resIdClass.getResourceAsStream(PrefsHelper.decode("") + drawableId);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmapDrawable;
	}

	/**
	 * Removes one key from the map in place and returns the same map; the package name it reads is
	 * not used afterwards.
	 */
	Map stripEntry(Map data) {
		String packageName = (String) data.get(PrefsHelper.decode(""));
		try {
			data.remove(PrefsHelper.decode(""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * The first pass leaves requestIndex at the lowest matching index. For example, with matches
	 * at 1 and 4 it ends at 1.
	 */
	void runChecks() {
		if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.decode(""));
		requestIndex = -1;
		for (int i = vList.size() - 1; i >= 0; i -= 1) {
			Map item = (Map) vList.get(i);
			String state = (String) item.get(PrefsHelper.decode(""));
			if (state.equals("")) requestIndex = i;
		}

		pendingIndexes = new ArrayList();

		// Walks downward, so pendingIndexes is descending (4 then 1 above) and the entry at
		// requestIndex is the last one launched.
		for (int i = vList.size() - 1; i >= 0; i -= 1) {
			Map item = (Map) vList.get(i);
			String state = (String) item.get(PrefsHelper.decode(""));
			if (!state.equals("")) continue;

			String packageName = (String) item.get(PrefsHelper.decode(""));
			if (ToastNotifier.debug) Log.d("", PrefsHelper.decode("") + packageName);
			pendingIndexes.add(String.valueOf(i));

			Intent intent = new Intent(PrefsHelper.decode(""));
			intent.setData(Uri.parse(PrefsHelper.decode("") + packageName));
			// The request code is the list index, which is how onActivityResult tells which launch
			// returned.
			startActivityForResult(intent, i);
		}
	}

	/**
	 * Fills in the entry's source path, APK size in bytes, label and (optionally) icon. It returns
	 * false on any failure, for example when the package is no longer installed, and the callers
	 * then drop or skip that entry.
	 */
	boolean loadPackageInfo(Map item, boolean withIcon) {
		String packageName = (String) item.get(PrefsHelper.decode(""));
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = null;
			pi = pm.getPackageInfo(packageName, 0);
			ApplicationInfo ai = pi.applicationInfo;
			FileInputStream fis = new FileInputStream(ai.sourceDir);
			// Size comes from the file channel of the APK at sourceDir, so it is the size of the
			// installed file.
			long filesize = fis.getChannel().size();
			item.put(PrefsHelper.decode(""), ai.sourceDir);
			item.put(PrefsHelper.decode(""), String.valueOf(filesize));
			item.put(PrefsHelper.decode(""), ai.loadLabel(getPackageManager()).toString());
			if (withIcon) item.put(PrefsHelper.decode(""), ai.loadIcon(getPackageManager()));
			fis.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Linear scan of all installed packages for the one whose APK path equals sourceDir; returns
	 * an empty string when none matches.
	 */
	public String getPackageName(String sourceDir) {
		final PackageManager pm = getPackageManager();
		final List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
		for (int i = 0; i < packageInfo.size(); i += 1) {
			PackageInfo pi = packageInfo.get(i);
			if (sourceDir.equals(pi.applicationInfo.sourceDir)) return pi.packageName;
		}
		return "";
	}

	/**
	 * Resolves a resource id by name and type in this app's package; Resources.getIdentifier
	 * returns 0 when no such resource exists.
	 */
	public int getResourceId(String type, String name) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	/**
	 * -1 means no request is pending; runChecks sets it to the lowest launched index.
	 */
	int requestIndex				= -1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.decode(""));
		// Only the result for requestIndex triggers the sweep; results for other request codes are
		// ignored.
		if (requestIndex > -1 && requestIndex == requestCode) {
			if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.decode("") + requestIndex);
			if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.decode("") + requestCode);
			PackageManager pm = getPackageManager();
			// pendingIndexes is descending, so removing index 4 before checking index 1 leaves
			// index 1 pointing at the same entry.
			for (int indexPosition = 0; indexPosition < pendingIndexes.size(); indexPosition += 1) {
				int i = Integer.parseInt((String) pendingIndexes.get(indexPosition));
				if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.decode("") + i);
				Map item = (Map) vList.get(i);
				String packageName = (String) item.get(PrefsHelper.decode(""));
				if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.decode("") + packageName);
				try {
					// A package that is still installed stays in the list; a missing package
					// throws, and the catch removes it from both the database and the list.
					if (pm.getPackageInfo(packageName, 0) == null) {
						throw new Exception();
					}
					if (ToastNotifier.useBroadcast) broadcastResult(PrefsHelper.decode(""));
				} catch (Exception e) {
					String packageName2 = (String) item.get(PrefsHelper.decode(""));
					instance.deleteVList(packageName2);
					vList.remove(i);
					// Before reloading, the remaining entries have one key stripped; over 100
					// entries, icons are skipped to keep the reload light.
					if (!skipCureDialog) {
						for (int j = 0; j < vList.size(); j += 1) {
							item = (Map) vList.get(j);
							stripEntry(item);
						}
						for (int j = 0; j < vList.size(); j += 1) {
							if (vList.size() > 100) loadPackageInfo((Map) vList.get(j), false);
							else loadPackageInfo((Map) vList.get(j), true);
						}
					}
					if (ToastNotifier.useBroadcast) broadcastResult(PrefsHelper.decode(""));
					// Once the list is empty, the activity finishes with a result code and the
					// start notification replaces the result-log one; otherwise the result-log
					// notification is refreshed.
					if (vList.size() < 1) {
						setResult(Config.EXIST_VIRUS_CASE1);
						finish();
						if (!skipCureDialog) runStartNotification();
						if ((PrefsHelper.decode("")).equals(source)) {
							notificationManager = (NotificationManager) getSystemService(PrefsHelper.decode(""));
							notificationManager.cancel(12345);
						}
					} else {
						if (!skipCureDialog) runResultLogNotification();
						if ((PrefsHelper.decode("")).equals(source)) {
							notificationManager = (NotificationManager) getSystemService(PrefsHelper.decode(""));
							notificationManager.cancel(123456);
						}
					}
					// A new adapter is bound because the list has changed; the list is passed by
					// reference.
					ResultAdapter adapter = new ResultAdapter(this, ResultLogActivity.this, getResourceId(PrefsHelper.decode(""), PrefsHelper.decode("")), vList);
					listView.setAdapter(adapter);
				}
			}
		}
	}

	/**
	 * With skipCureDialog set, back returns 1230 when the launch marked the result as cancelled
	 * and 1100 otherwise, without asking; if not set, the dialog decides.
	 */
	@Override
	public void onBackPressed() {
		if (ToastNotifier.useBroadcast) broadcastResult(PrefsHelper.decode(""));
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
		setContentView(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode("")));
		// The database is opened with version 1 and only when no instance exists yet, so later
		// launches reuse the first handle.
		if (instance == null) instance = VListDatabase.getInstance(getApplicationContext(), PrefsHelper.decode(""), null, 1);
		Intent launchIntent = getIntent();
		source = launchIntent.getStringExtra(PrefsHelper.decode(""));
		// Each flag has its own default when the extra is absent; skipCureDialog defaults to true,
		// so the dialog appears only when a caller asks for it.
		autoStart = launchIntent.getBooleanExtra(PrefsHelper.decode(""), true);
		useNotification = launchIntent.getBooleanExtra(PrefsHelper.decode(""), true);
		checkSize = launchIntent.getBooleanExtra(PrefsHelper.decode(""), true);
		checkPackages = launchIntent.getBooleanExtra(PrefsHelper.decode(""), true);
		scanOnly = launchIntent.getBooleanExtra(PrefsHelper.decode(""), false);
		bootScan = launchIntent.getBooleanExtra(PrefsHelper.decode(""), false);
		forceResult = launchIntent.getBooleanExtra(PrefsHelper.decode(""), false);
		showResult = launchIntent.getBooleanExtra(PrefsHelper.decode(""), true);
		isSilent = launchIntent.getBooleanExtra(PrefsHelper.decode(""), false);
		notifyOnly = launchIntent.getBooleanExtra(PrefsHelper.decode(""), false);
		launchIntent.getBooleanExtra(PrefsHelper.decode(""), false);
		startFlag = launchIntent.getBooleanExtra(PrefsHelper.decode(""), false);
		keepOpen = launchIntent.getBooleanExtra(PrefsHelper.decode(""), false);
		resultCancelled = launchIntent.getBooleanExtra(PrefsHelper.decode(""), false);
		skipCureDialog = launchIntent.getBooleanExtra(PrefsHelper.decode(""), true);
		silentFlag = launchIntent.getBooleanExtra(PrefsHelper.decode(""), false);
		delayedCancel = launchIntent.getBooleanExtra(PrefsHelper.decode(""), false);
		PackageManager pm = getApplicationContext().getPackageManager();
		vList = instance.renewalVList(pm, instance.getVList());
		if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.decode("") + vList.size());
		// finish() does not stop onCreate, so the code below still runs with the empty list.
		if (vList.size() < 1) {
			setResult(Config.EMPTY_VIRUS);
			finish();
		}
		listView = (ListView) findViewById(android.R.id.list);
		// Counted before the pruning loop below, so the header reflects the database list, not the
		// entries that survive loadPackageInfo.
		int virusCount = vList.size();
		scanButton = (Button) findViewById(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode("")));
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runChecks();
			}
		});
		finishButton = (Button) findViewById(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode("")));
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ToastNotifier.useBroadcast) broadcastResult(PrefsHelper.decode(""));
				if (skipCureDialog) {
					if (resultCancelled) {
						setResult(Config.SCAN_STOP);
						finish();
					} else {
						setResult(Config.EXIST_VIRUS_CASE2);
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
					// remove(i--) checks the same index again after a removal. For example,
					// dropping entry 2 of 5 moves the old entry 3 to index 2, and that index is
					// checked next.
					if (!loadPackageInfo((Map) vList.get(i), false)) vList.remove(i--);
				} else {
					if (!loadPackageInfo((Map) vList.get(i), true)) vList.remove(i--);
				}
			}
			if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.decode("") + vList.size());
			ResultAdapter adapter = new ResultAdapter(this, ResultLogActivity.this, getResourceId(PrefsHelper.decode(""), PrefsHelper.decode("")), vList);
			listView.setAdapter(adapter);
		}
		TextView count = (TextView) findViewById(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode("")));
		if (count != null) count.setText(PrefsHelper.decode("") + virusCount + getString(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode(""))));
	}

	@Override
	protected void onDestroy() {
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 10 and 11 match the menu items added in onPrepareOptionsMenu.
		switch (item.getItemId()) {
			case 10:
				runChecks();
				return true;
			case 11:
				if (skipCureDialog) {
					setResult(Config.EXIST_VIRUS_CASE2);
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
		// The menu is cleared and rebuilt each time it is prepared, so the two items are never
		// added twice.
		menu.clear();
		menu.add(1, 10, 1, getString(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode(""))));
		menu.add(1, 11, 1, getString(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode(""))));
		return true;
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.decode("") + vList);
		PackageManager pm = getApplicationContext().getPackageManager();
		// Reloads from the database on every resume. Here an entry that fails loadPackageInfo is
		// kept, unlike in onCreate.
		vList = instance.renewalVList(pm, instance.getVList());
		if (ToastNotifier.debug) Log.d(logTag, PrefsHelper.decode("") + vList.size());
		if (vList.size() < 1) {
			setResult(Config.EMPTY_VIRUS);
			finish();
		}
		if (vList != null) {
			for (int i = 0; i < vList.size(); i += 1) {
				if (vList.size() > 100) loadPackageInfo((Map) vList.get(i), false);
				else loadPackageInfo((Map) vList.get(i), true);
			}
			ResultAdapter adapter = new ResultAdapter(this, ResultLogActivity.this, getResourceId(PrefsHelper.decode(""), PrefsHelper.decode("")), vList);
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

	/**
	 * Posts the result-log notification (id 123456) and clears the start one (12345). Tapping it
	 * reopens this activity on top of the existing one instead of stacking a new copy.
	 */
	public void runResultLogNotification() {
		String title = getString(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode("")));
		String subject = getString(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode("")));
		String message = getString(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode("")));
		Intent resultLogIntent = new Intent(this, ResultLogActivity.class);
		if (vList != null) {
			for (int i = 0; i < vList.size(); i += 1) {
				Map item = (Map) vList.get(i);
				stripEntry(item);
			}
		}
		resultLogIntent.putExtra(PrefsHelper.decode(""), source);
		resultLogIntent.putExtra(PrefsHelper.decode(""), false);
		// SINGLE_TOP with CLEAR_TOP brings back the existing instance; NEW_TASK is needed when the
		// activity is started from a notification.
		resultLogIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String smallIconSlt = PrefsHelper.decode("");
		// API 21 and later use a different small-icon resource name.
		if (android.os.Build.VERSION.SDK_INT >= 21) smallIconSlt = PrefsHelper.decode("");
		// Request code 0 and no flags, so the pending intents built here and in
		// runStartNotification share one request code.
		PendingIntent appIntent = PendingIntent.getActivity(this, 0, resultLogIntent, 0);
		Notification notice = NotificationHelper.createNotification(getApplicationContext(), appIntent, subject, title, message, getResourceId(PrefsHelper.decode(""), smallIconSlt), silentFlag, notifyOnly);
		notificationManager = (NotificationManager) getSystemService(PrefsHelper.decode(""));
		notificationManager.cancel(12345);
		notificationManager.notify(123456, notice);
	}

	/**
	 * Posts the start notification (id 12345), which leads to BackgroundScanActivity and passes on
	 * this activity's launch flags, and clears the result-log one.
	 */
	public void runStartNotification() {
		String title = getString(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode("")));
		String subject = getString(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode("")));
		String message = getString(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode("")));
		Intent intent = new Intent(this, BackgroundScanActivity.class);
		intent.putExtra(PrefsHelper.decode(""), source);
		intent.putExtra(PrefsHelper.decode(""), false);
		intent.putExtra(PrefsHelper.decode(""), autoStart);
		intent.putExtra(PrefsHelper.decode(""), useNotification);
		intent.putExtra(PrefsHelper.decode(""), checkSize);
		intent.putExtra(PrefsHelper.decode(""), checkPackages);
		intent.putExtra(PrefsHelper.decode(""), forceResult);
		intent.putExtra(PrefsHelper.decode(""), scanOnly);
		intent.putExtra(PrefsHelper.decode(""), bootScan);
		intent.putExtra(PrefsHelper.decode(""), showResult);
		intent.putExtra(PrefsHelper.decode(""), notifyOnly);
		intent.putExtra(PrefsHelper.decode(""), isSilent);
		intent.putExtra(PrefsHelper.decode(""), startFlag);
		intent.putExtra(PrefsHelper.decode(""), keepOpen);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String smallIconSlt = PrefsHelper.decode("");
		if (android.os.Build.VERSION.SDK_INT >= 21) smallIconSlt = PrefsHelper.decode("");
		PendingIntent appIntent = PendingIntent.getActivity(this, 0, intent, 0);
		Notification notice = NotificationHelper.createNotification(getApplicationContext(), appIntent, subject, title, message, getResourceId(PrefsHelper.decode(""), smallIconSlt), silentFlag, notifyOnly);
		notificationManager = (NotificationManager) getSystemService(PrefsHelper.decode(""));
		notificationManager.notify(12345, notice);
		notificationManager.cancel(123456);
		// With delayedCancel set, both notifications are removed after 2000 ms through
		// cancelHandler message 20.
		if (delayedCancel) cancelHandler.sendEmptyMessageDelayed(20, 2 * 1000);
	}

	/**
	 * A confirmation dialog that cannot be cancelled. Confirming sets the 1230/1100 result and
	 * finishes. Declining only dismisses it and refreshes the result-log notification. Either path
	 * skips notifications when source matches a fixed value.
	 */
	public void showIsCureDialog() {
		dialog = new AlertDialog.Builder(this).setTitle("")
				.setMessage(getString(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode(""))))
				.setCancelable(false)
				.setPositiveButton(getString(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode(""))), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInt, int i) {
						final int resultCode = resultCancelled ? 1230 : 1100;
						setResult(resultCode);
						finish();
						// finish() is called first; the notification chosen after it depends on
						// whether any entries remain.
						if (!BannerStrings.decode("").equals(source)) {
							if (vList.size() < 1) {
								runStartNotification();
							} else {
								runResultLogNotification();
								notificationManager = (NotificationManager) getSystemService(BannerItem.decode(""));
								if ((BannerStrings.decode("")).equals(source)) notificationManager.cancel(123456);
							}
						}
					}
				})
				.setNegativeButton(getString(getResourceId(PrefsHelper.decode(""), PrefsHelper.decode(""))), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ResultLogActivity.this.dialog.dismiss();
						if (!(BannerItem.decode("")).equals(source)) {
							runResultLogNotification();
							notificationManager = (NotificationManager) getSystemService(BannerStrings.decode(""));
							if ((BannerItem.decode("")).equals(source)) notificationManager.cancel(12345);
						}
					}
				})
				.create();
		// Skipped when the activity is already finishing, since a dialog needs a live window.
		if (!isFinishing() && dialog != null) dialog.show();
	}
}
