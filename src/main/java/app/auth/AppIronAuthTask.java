/*
 * Runs AppIron app authentication off the UI thread and reports the result through AuthCallback.
 * The caller builds the task, may call setSHowToast and setTimeout, and then executes it.
 * onPreExecute may show a start toast, and doInBackground calls authenticateApp and stores any
 * AppIronException in a field. onPostExecute then turns a non-null result into onAuthSuccess, or
 * builds an error code and a localized message for onAuthFail.
 */
package app.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.barun.appiron.android.AppIron;
import com.barun.appiron.android.AppIronException;
import com.barun.appiron.android.AppIronResult;
import com.brilalin.serp3_0.R;

public class AppIronAuthTask extends AsyncTask<Void, Void, AppIronResult> {

    /**
     * Both methods are called from onPostExecute, so they run on the UI thread; when a callback is
     * set, exactly one of them fires per execution.
     */
    public interface AuthCallback {
        void onAuthSuccess(String sessionId, String jwtToken);
        void onAuthFail(String errCode, String errMsg);
    }

    private final Context context;
    private final String appId;
    private final AuthCallback callback;
    /**
     * Read only inside doInBackground, so setTimeout takes effect only when called before execute.
     */
    private int timeout = 30;
    private boolean showToast = false;
    /**
     * Written on the worker thread when authentication throws and read later in onPostExecute,
     * which AsyncTask runs only after doInBackground returns.
     */
    private AppIronException authException;

    public AppIronAuthTask(Context context, String appId, AuthCallback callback) {
        this.context = context;
        this.appId = appId;
        this.callback = callback;
    }

    /**
     * Any code starting with "11" (for example "1105") gets the msg_result_appiron_11 text, 8000
     * and 9001 to 9004 each get their own text, and every other code gets the unknown-error text.
     */
    private String errorMessageFor(String errCode) {
        StringBuffer msg = new StringBuffer();
        if (errCode.startsWith("11")) {
            msg.append(context.getString(R.string.msg_result_appiron_11));
        } else if ("8000".equals(errCode)) {
            msg.append(context.getString(R.string.msg_result_appiron_8000));
        } else if ("9001".equals(errCode)) {
            msg.append(context.getString(R.string.msg_result_appiron_9001));
        } else if ("9002".equals(errCode)) {
            msg.append(context.getString(R.string.msg_result_appiron_9002));
        } else if ("9003".equals(errCode)) {
            msg.append(context.getString(R.string.msg_result_appiron_9003));
        } else if ("9004".equals(errCode)) {
            msg.append(context.getString(R.string.msg_result_appiron_9004));
        } else {
            msg.append(context.getString(R.string.msg_result_appiron_unknown_err));
        }
        return msg.toString();
    }

    @Override
    protected AppIronResult doInBackground(Void... params) {
        AppIron appIron = AppIron.getInstance(context);
        AppIronResult result = null;
        try {
            result = appIron.authenticateApp(appId, timeout);
        } catch (AppIronException e) {
            authException = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(AppIronResult result) {
        super.onPostExecute(result);
        if (result != null) {
            if (callback != null) {
                callback.onAuthSuccess(result.getSessionId(), result.getToken());
            }
        } else {
            // A null result with no stored exception reaches onAuthFail with both strings empty;
            // otherwise the message is the localized text, a newline, and then the exception's own
            // message.
            String errCode = "";
            String errMsg = "";
            if (authException != null) {
                StringBuffer eMsg = new StringBuffer();
                errCode = String.valueOf(authException.getErrorCode());
                eMsg.append(errorMessageFor(errCode)).append("\n");
                eMsg.append(authException.getErrorMessage());
                errMsg = eMsg.toString();
            }
            if (callback != null) {
                callback.onAuthFail(errCode, errMsg);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showToast) {
            Toast.makeText(context, R.string.msg_start_appiron, Toast.LENGTH_SHORT).show();
        }
    }

    public void setSHowToast(boolean bShowToast) {
        this.showToast = bShowToast;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
