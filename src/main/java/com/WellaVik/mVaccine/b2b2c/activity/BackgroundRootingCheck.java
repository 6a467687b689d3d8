/*
 * Shows a title-less activity whose only UI is one non-cancelable alert dialog, chosen by an int
 * extra of the launching Intent that selects one of five variants. Each button records an activity
 * result and then, depending on the variant, cancels two fixed notifications, broadcasts a numeric
 * result code to this package's own receivers, moves the task to the back, finishes, or kills the
 * process. The dialog branches share the title resolved in onCreate and the private helpers
 * cancelNotifications, sendResultBroadcast and getResourceId.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Window;

import java.util.List;

import app.archive.DebugLog;

import com.WellaVik.mVaccine.rooting.util.BannerCache;
import com.WellaVik.mVaccine.rooting.util.BannerStrings;
import com.WellaVik.mVaccine.rooting.util.PrefsHelper;
import com.WellaVik.mVaccine.rooting.util.ToastNotifier;
import com.solrelia.smartmedic.core.Config;

public final class BackgroundRootingCheck extends Activity {
	/**
	 * When an activity started with this code returns, onActivityResult finishes this screen as
	 * well.
	 */
	public static final int REQUEST_CODE = 777;
	private static String logTag = "";
	public String dialogTitle = "";

	/**
	 * Clears notification ids 12345 and 123456; the exit paths call it before closing.
	 */
	void cancelNotifications() {

		NotificationManager nm = (NotificationManager) this.getSystemService(BannerStrings.decode(""));
		nm.cancel(12345);
		nm.cancel(123456);
	}

	void sendResultBroadcast(int result) {

		// With broadcasting turned off, this does nothing, so the result the caller already set
		// stays in place.
		if (!ToastNotifier.useBroadcast)
			return;
		
		// Replaces the caller's Config result with the numeric code, for example 1200 from the
		// exit-app button.
		this.setResult(result);
		
		Intent broad = new Intent();
		broad.setAction(PrefsHelper.decode(""));
		broad.putExtra(BannerStrings.decode(""), result);

		// Deliver only to receivers that belong to this package
		PackageManager pm = getPackageManager();

		// Resolves every receiver in any app that matches the action; the loop only forwards to
		// the matches whose package equals this app's package name.
		List<ResolveInfo> list = pm.queryBroadcastReceivers(broad, 0);
		for (ResolveInfo info : list) {

			DebugLog.log(logTag, PrefsHelper.decode("") + info.activityInfo.applicationInfo.packageName + BannerStrings.decode("") + info.activityInfo.name);

			if (this.getPackageName().equalsIgnoreCase(info.activityInfo.applicationInfo.packageName)) {

				DebugLog.log(logTag, PrefsHelper.decode("") + this.getPackageName());

				// Copies the intent so the shared template never carries a component, and each
				// copy is addressed explicitly to one matched receiver.
				Intent tempBroad = new Intent(broad);
				tempBroad.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
				this.sendBroadcast(tempBroad);
			}
		}
	}

	/**
	 * getIdentifier returns 0 when no resource matches, and getString(0) then throws
	 * Resources.NotFoundException.
	 */
	public int getResourceId(String type, String name) {
		return this.getResources().getIdentifier(name, type, this.getPackageName());
	}

	@Override
	public void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		switch (request) {
		case REQUEST_CODE:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before any content is set; no layout is ever set, so only the dialog is
		// visible.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent i = getIntent();

		// Three of the dialog branches reuse this title; the variant tested against 94 builds its
		// own.
		dialogTitle = this.getString(this.getResourceId(PrefsHelper.decode(""), BannerStrings.decode("")));

		// A missing extra reads as 0; a value that matches no branch leaves the activity open with
		// no dialog and no finish.
		int showType = i.getIntExtra(PrefsHelper.decode(""), 0);
		String bootingMessage = i.getStringExtra(BannerStrings.decode(""));
		String rootDeviceMessage = i.getStringExtra(PrefsHelper.decode(""));
		String rootFileMessage = i.getStringExtra(BannerStrings.decode(""));

		if (showType == BannerCache.ROOTING_EXIT_APP) {

			// Because the dialog cannot be canceled, the button is the only way out.
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dialogTitle).setMessage(bootingMessage).setCancelable(false)
					.setPositiveButton(this.getString(this.getResourceId(PrefsHelper.decode(""), BannerStrings.decode(""))), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							cancelNotifications();

							dialog.dismiss();
							setResult(Config.ROOTING_EXIT_APP);
							BackgroundRootingCheck.this.finish();
							// The broadcast is sent after finish and moveTaskToBack, which only
							// schedule teardown, so the activity can still send it.
							BackgroundRootingCheck.this.moveTaskToBack(true);
							sendResultBroadcast(1200);
							BackgroundRootingCheck.this.finish();
						}
					}).create();

			// Skips showing a dialog window on an activity that is already finishing.
			if (!this.isFinishing()) {
				if (dialog != null) {
					dialog.show();
				}
			}

			return;

		} else if (showType == BannerCache.ROOTING_YES_OR_NO) {

			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dialogTitle).setMessage(rootDeviceMessage).setCancelable(false)
					.setPositiveButton(this.getString(this.getResourceId(PrefsHelper.decode(""), BannerStrings.decode(""))), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							cancelNotifications();

							dialog.dismiss();
							setResult(Config.ROOTING_YES_OR_NO);
							BackgroundRootingCheck.this.finish();
							BackgroundRootingCheck.this.moveTaskToBack(true);
							sendResultBroadcast(1210);
							BackgroundRootingCheck.this.finish();
						}
					}).setNegativeButton(this.getString(this.getResourceId(PrefsHelper.decode(""), BannerStrings.decode(""))), new DialogInterface.OnClickListener() {

						// Declining only records the result and finishes, with no notification
						// cancel, no broadcast and no move to the back.
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setResult(Config.ROOTING_YES_OR_NO);
							BackgroundRootingCheck.this.finish();
						}
					}).create();

			if (!this.isFinishing()) {
				if (dialog != null) {
					dialog.show();
				}
			}

			return;

		} else if (showType == BannerCache.ROOTING_YES) {

			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dialogTitle).setMessage(rootFileMessage).setCancelable(false)
					.setPositiveButton(this.getString(this.getResourceId(PrefsHelper.decode(""), BannerStrings.decode(""))), new DialogInterface.OnClickListener() {
						// This variant keeps the task in front and leaves the notifications in
						// place, then sends result 1220.
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							setResult(Config.ROOTING_YES);
							sendResultBroadcast(1220);
							BackgroundRootingCheck.this.finish();
						}
					}).create();

			if (!this.isFinishing()) {
				if (dialog != null) {
					dialog.show();
				}
			}

			return;

		} else if (showType == 94) {

			// Every text here comes from resources, and none of the Intent's string extras are
			// read.
			String contents = this.getString(this.getResourceId(PrefsHelper.decode(""), BannerStrings.decode("")));

			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(this.getString(this.getResourceId(PrefsHelper.decode(""), BannerStrings.decode("")))).setMessage(contents)
					.setCancelable(false).setPositiveButton(this.getString(this.getResourceId(PrefsHelper.decode(""), BannerStrings.decode(""))), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setResult(Config.ROOTING_EXIT_APP);
							BackgroundRootingCheck.this.finish();
						}
					}).create();

			if (!this.isFinishing()) {
				if (dialog != null) {
					dialog.show();
				}
			}

			return;

		} else if (showType == 93) {

			String contents = i.getStringExtra(PrefsHelper.decode(""));

			// The message joins an Intent extra, a separator and a resource string.
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dialogTitle).setMessage(contents + BannerStrings.decode("") + this.getString(this.getResourceId(PrefsHelper.decode(""), BannerStrings.decode("")))).setCancelable(false)
					.setPositiveButton(this.getString(this.getResourceId(PrefsHelper.decode(""), BannerStrings.decode(""))), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							cancelNotifications();

							dialog.dismiss();
							setResult(Config.ROOTING_EXIT_APP);
							BackgroundRootingCheck.this.finish();
							BackgroundRootingCheck.this.moveTaskToBack(true);
							BackgroundRootingCheck.this.finish();

							// Ends this process after finishing, so no result broadcast is sent on
							// this path.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).create();

			if (!this.isFinishing()) {
				if (dialog != null) {
					dialog.show();
				}
			}

			return;

		}
	}
}
