/*
 * Holds app-wide static flags and the shared bottom-banner list, and shows a short toast for a
 * given message kind. bShowToast silences all toasts; bShowWarning additionally silences only the
 * config-not-set and network-fail kinds.
 */
package com.WellaVik.mVaccine.rooting.util;

import android.content.Context;
import android.widget.Toast;

import app.render.ModeRenderer;

import java.util.ArrayList;

public final class ToastNotifier {
	public static final String MVACCINE_NOTICE = "";
	public static final int MVACCINE_CONFIG_NOT_SET = 5;
	public static final int MVACCINE_LATEST_ENGINE = 9;
	public static final int MVACCINE_LATEST_PATTERN = 13;
	public static final int MVACCINE_NETWORK_FAIL = 14;
	public static final int MVACCINE_CHECK_ROOTING = 15;
	public static boolean debug = false;
	public static boolean useBroadcast = true;

	public static int bBackgroundScan = -1;
	public static int bShowAbout = -1;
	public static boolean bDualEngine = false;
	public static boolean bShowToast = true;
	public static boolean bShowWarning = true;
	public static boolean checkRootProcess = true;
	/**
	 * Raw list filled with BannerItem objects by BannerDownloadTask.parseBanners, which clears it
	 * before each refill.
	 */
	public static ArrayList mainBtmBanners = new ArrayList();

	public static void ToastMessage(Context context, int toastKind) {
		if (!bShowToast) { return; }

		String string;

		switch (toastKind) {
			// The rooting-check kind shows its own toast and returns, so it skips the shared show
			// call at the end.
			case MVACCINE_CHECK_ROOTING:
				Toast.makeText(context, ModeRenderer.decode(""), Toast.LENGTH_SHORT).show();
				return;
			case MVACCINE_CONFIG_NOT_SET:
				if (!bShowWarning) { return; }

				string = ModeRenderer.decode("");
				break;
			case MVACCINE_LATEST_ENGINE:
				string = BannerStrings.decode("");
				break;
			case MVACCINE_LATEST_PATTERN:
				string = ModeRenderer.decode("");
				break;
			case MVACCINE_NETWORK_FAIL:
				if (!bShowWarning) { return; }

				string = BannerStrings.decode("");
				break;
			// Unknown kinds show nothing.
			default:
				return;
		}

		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}
}
