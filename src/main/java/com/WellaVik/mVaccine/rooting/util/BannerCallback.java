/*
 * Contract for receiving banner bitmaps for a category, or for being asked to download one or
 * several banner sources.
 */
package com.WellaVik.mVaccine.rooting.util;

import android.graphics.Bitmap;

import java.util.List;

public interface BannerCallback {
	public abstract void onSetBannerImage(String type, List<Bitmap> bitmap);
	public abstract void onExeBannerDownloadAsyncTask(String category, String source);
	public abstract void onExeBannerDownloadAsyncTask(String category, String[] source);
}
