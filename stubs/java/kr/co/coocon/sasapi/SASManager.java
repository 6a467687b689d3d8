package kr.co.coocon.sasapi;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.coocon.sasapi.common.SASException;

/**
 * Stand-in for the bank-scraping engine's manager (kr.co.coocon.sasapi.SASManager). The real engine
 * drives bank web sites; this one answers each job from a small in-memory bank (SASBank). As the
 * engine does, it must be initialised once (initInstance, setContext) before getInstance; each
 * manager runs its jobs one after another on its own worker thread, keeps its own bank login, and
 * hands each job's output (the request with "Output" {ErrorCode, ErrorMessage, Result}) to its
 * run-completed listeners on that thread.
 */
public class SASManager {
	private static final String TAG = "SASManager";

	private static boolean initialised;
	private static Context context;
	private static boolean debugMode;
	private static boolean cryptoMode;
	private static boolean v8Mode;
	private static SASManager shared;

	private final ArrayList<SASRunCompletedListener> completedListeners = new ArrayList<>();
	private final ArrayList<SASRunStatusChangedListener> statusListeners = new ArrayList<>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "sas-run");
		t.setDaemon(true);
		return t;
	});
	private final SASBank.Session session = new SASBank.Session();
	private boolean released;

	private SASManager() {
	}

	public static synchronized void initInstance() throws SASException {
		if (initialised) {
			throw new SASException("SASManager is already initialised");
		}
		initialised = true;
	}

	public static synchronized void setContext(Context ctx) {
		context = ctx;
	}

	public static void setDebugMode(boolean on) {
		debugMode = on;
	}

	public static void setCryptoMode(boolean on) {
		cryptoMode = on;
	}

	public static void setV8Mode(boolean on) {
		v8Mode = on;
	}

	/**
	 * newInstance true gives a manager of the caller's own; false the one shared manager.
	 */
	public static synchronized SASManager getInstance(boolean newInstance) throws SASException {
		if (!initialised || context == null) {
			throw new SASException("SASManager is not initialised");
		}
		if (newInstance) {
			return new SASManager();
		}
		if (shared == null || shared.released) {
			shared = new SASManager();
		}
		return shared;
	}

	public synchronized void addSASRunCompletedListener(SASRunCompletedListener listener) {
		completedListeners.add(listener);
	}

	public synchronized void addSASRunStatusChangedListener(SASRunStatusChangedListener listener) {
		statusListeners.add(listener);
	}

	public synchronized void run(final int operationNumber, final String jsonInput) throws SASException {
		if (released) {
			throw new SASException("SASManager is released");
		}
		worker.execute(new Runnable() {
			public void run() {
				String output = SASBank.getInstance().answer(session, jsonInput);
				if (debugMode) {
					Log.d(TAG, operationNumber + " << " + output);
				}
				ArrayList<SASRunCompletedListener> listeners;
				synchronized (SASManager.this) {
					listeners = new ArrayList<>(completedListeners);
				}
				for (SASRunCompletedListener listener : listeners) {
					listener.onSASRunCompleted(operationNumber, output);
				}
			}
		});
	}

	/**
	 * Jobs already queued still run; no new job is taken.
	 */
	public synchronized void release() throws SASException {
		if (released) {
			throw new SASException("SASManager is released");
		}
		released = true;
		worker.shutdown();
	}
}
