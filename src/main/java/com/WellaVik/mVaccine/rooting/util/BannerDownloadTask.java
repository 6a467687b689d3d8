/*
 * Fetches a remote properties document in the background and turns it into banner data on the UI
 * thread. onPreExecute builds the Properties holder and URL, doInBackground calls fetchProperties,
 * and onPostExecute hands the result to applyProperties. applyProperties stores the bottom-banner
 * count through PrefsHelper and fills the shared ToastNotifier.mainBtmBanners list via
 * parseBanners. It then passes the slide-banner sources to setBannerImages, which either asks the
 * callback to download them or loads cached bitmaps and returns them.
 */
package com.WellaVik.mVaccine.rooting.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.archive.DebugLog;
import app.render.ModeRenderer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The Integer parameters are never read, progress is never published, and the result is the loaded
 * Properties or null when fetching failed.
 */
public final class BannerDownloadTask extends AsyncTask<Integer, Integer, Properties> {
	/**
	 * The three raw values read from the downloaded properties in applyProperties; they stay null
	 * when fetching failed.
	 */
	private String bannerCountString = null;
	private String bannerData = null;
	private String slideBannerData = null;

	private InputStream inputStream = null;
	private HttpURLConnection connection = null;
	private URL url;

	/**
	 * Stays -1 until a response code has been read in fetchProperties.
	 */
	private int responseCode = -1;

	private BufferedInputStream bufferedInputStream = null;

	private String urlString = "";

	private static String logTag = "";

	/**
	 * Created fresh in onPreExecute, so each execution loads into an empty set.
	 */
	private Properties properties;

	private Context context;
	/**
	 * When null, banner images are never set or requested; banner text parsing still runs.
	 */
	private BannerCallback bannerCallback;

	/**
	 * @param callback: can be NULL
	 */
	public BannerDownloadTask(BannerCallback callback, Context context) {
		this.bannerCallback = callback;
		this.context = context;
	}

	/**
	 * Runs on the worker thread; returns the filled properties only for an HTTP 200 response, and
	 * null for any other code or an IOException.
	 */
	private Properties fetchProperties() {
		try {
			this.connection = (HttpURLConnection) this.url.openConnection();
			this.connection.setDoInput(true);
			this.connection.connect();

			this.responseCode = this.connection.getResponseCode();

			if (this.responseCode == HttpURLConnection.HTTP_OK) {
				this.inputStream = this.connection.getInputStream();
				this.bufferedInputStream = new BufferedInputStream(this.inputStream);
				// Properties.load(Reader) parses key=value lines from the response body into the
				// holder created in onPreExecute.
				this.properties.load(new BufferedReader(new InputStreamReader(this.bufferedInputStream)));

				this.bufferedInputStream.close();
				this.inputStream.close();

				return this.properties;
			} else {
				// A non-200 response is logged with its code and falls through to return null.
				DebugLog.log(logTag, BannerStrings.decode("") + responseCode);
			}
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.log(logTag, ModeRenderer.decode(""));

			// The connection is disconnected only on an IOException, and only if it was opened.
			if (this.connection != null) {
				this.connection.disconnect();
			}
		}

		return null;
	}

	/**
	 * Splits the banner text into records and each record into fields, rebuilding the shared
	 * bottom-banner list; a null input leaves the list untouched.
	 */
	private void parseBanners(String bannerData) {
		if (null == bannerData) { return; }

		String[] bannerArray = bannerData.split(BannerStrings.decode(""));

		// Clearing first keeps repeated runs from piling up duplicate banners.
		if (ToastNotifier.mainBtmBanners != null) { ToastNotifier.mainBtmBanners.clear(); }

		for (String data : bannerArray) {
			String[] bannerElements = data.split(ModeRenderer.decode(""));
			// Records with fewer than three fields are skipped; fields beyond the third are
			// ignored. A record with fields a, b, c becomes BannerItem(a, b, c).
			if (bannerElements.length > 2) {
				BannerItem mp = new BannerItem(bannerElements[0], bannerElements[1], bannerElements[2]);
				ToastNotifier.mainBtmBanners.add(mp);
			}
		}
	}

	private void setBannerImages(String category, String[] bannerUrls) {
		// Nothing to do without a callback or without at least one source.
		if (bannerCallback == null || bannerUrls == null || bannerUrls.length < 1) { return; }
		
		// The cache must hold every source; if even one is missing, the whole set is handed over
		// for download rather than loading a partial set.
		boolean cached = BannerCache.isAllExsitInCache(context, bannerUrls);
		DebugLog.log(logTag, BannerStrings.decode("") + category + ModeRenderer.decode("") + BannerStrings.decode("") + cached);

		if (!cached) {
			bannerCallback.onExeBannerDownloadAsyncTask(category, bannerUrls);
		} else {
			List<Bitmap> bitmaps = new ArrayList<Bitmap>();
			for (String banner : bannerUrls) {
				// Each cached file is looked up as the cache directory path directly followed by
				// the source string.
				bitmaps.add(loadBitmap(context.getCacheDir().getAbsolutePath() + "" + banner));
			}

			bannerCallback.onSetBannerImage(category, bitmaps);
		}
	}

	/**
	 * Returns null when the file does not exist, so the bitmap list can contain null entries.
	 */
	private Bitmap loadBitmap(String filePath) {
		File imgFile = new File(filePath);
		if (imgFile.exists()) {
			return BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		} else {
			return null;
		}
	}

	@Override
	protected Properties doInBackground(Integer... params) {
		return fetchProperties();
	}

	protected void updateProgress(Integer... progress) {
		// ignore
	}
	
	/**
	 * Runs on the UI thread with the background result; a null result skips all processing.
	 */
	protected void applyProperties(Properties properties) {
		super.onPostExecute(properties);

		if (properties != null) {
			bannerCountString = properties.getProperty("");
			slideBannerData = properties.getProperty(BannerStrings.decode(""));
			bannerData = properties.getProperty(ModeRenderer.decode(""));
			DebugLog.log(logTag, BannerStrings.decode("") + bannerCountString);
			DebugLog.log(logTag, ModeRenderer.decode("") + slideBannerData);
			DebugLog.log(logTag, BannerStrings.decode("") + bannerData);
			
			// The count is stored only when present and numeric; a bad number is printed and the
			// previously stored count stays in effect.
			if (bannerCountString != null && !bannerCountString.equalsIgnoreCase("")) {
				try {
					PrefsHelper.setBtmBannerCnt(context, Integer.parseInt(bannerCountString));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			// Banner list parsing must finish before images are set, since both feed the same
			// screen state.
			parseBanners(bannerData);
			
			String[] bannerUrls = BannerCache.getSlideBannerArray(slideBannerData);
			setBannerImages(ModeRenderer.decode(""), bannerUrls);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		updateProgress(progress);
	}
	
	@Override
	protected void onPostExecute(Properties properties) {
		applyProperties(properties);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		properties = new Properties();
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
