/*
 * Declares the contract for a device-side service. It holds a path, a handler, a polling interval,
 * a user id and login state, and offers token, id, authorization and update checks. Several of
 * these checks can throw ServiceException. Progress and results are reported through a
 * StatusCallback that callers register with setStatusCallback.
 */
package app.archive;

import android.os.Handler;

public interface DeviceManager {
	public static final String DEFAULT_HOST = "";
	public static final String DEFAULT_USER = "";
	public static final String DEFAULT_KEY = "";
	public static final String PATH_SEPARATOR = "/";
	public static final String DEFAULT_TOKEN = "";
	public static final String DEFAULT_ID = "";
	public static final String DEFAULT_LABEL = "";
	public static final String DEFAULT_ADDRESS = "";
	public static final String DEFAULT_NAME_G = "";
	public static final String DEFAULT_SECRET = "";

	public void setStatusCallback(StatusCallback statusCallback) ;

	public boolean isStarted();
	public void setPath(String path);
	public void setEnabled(boolean unit);
	public boolean isRunningState();

	public boolean isReady();
	/**
	 * Can throw ServiceException, so callers must handle failure and not expect a null id.
	 */
	public String getDeviceId() throws ServiceException;	
	public String getName();
	public String getPath();
	/**
	 * The Android Handler given here ties work or messages to that handler's thread.
	 */
	public void setHandler(Handler handler);
	public String getToken() throws ServiceException;	
	public StatusCallback getStatusCallback() ;
	public boolean verify() throws ServiceException;	
	public void setInterval(int intervalPeriod);

	public void setRunning(boolean running);
	public String getUpdateUrl();
	public boolean isUpdateAvailable();
	public boolean isAuthorized() throws ServiceException;
	public void setLoggedIn(boolean login);
	public void setUserId(String userId);
	public String getVersion();
	/**
	 * checkUpdate and applyUpdate both throw ServiceException and are used together with
	 * getUpdateUrl and isUpdateAvailable.
	 */
	public boolean checkUpdate() throws ServiceException;
	public void applyUpdate() throws ServiceException;	
	/**
	 * Listener for status reports. Each call carries an event code with a message, a progress int
	 * or a result string, and onMessage carries free-form information.
	 */
	public interface StatusCallback {
		public void onEvent(String eventCode, String message);

		public void onProgress(String eventCode, int progress);

		public void onResult(String eventCode, String result);
		
		public void onMessage(String info);
	}	
}
