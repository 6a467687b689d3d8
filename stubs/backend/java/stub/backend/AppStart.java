package stub.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilalin.serp3_0.IntroActivity;
import com.brilalin.serp3_0.ui.KeypadInput;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.res2.prefs.PrefsManager;

/**
 * The app's start, as Android's launcher would do it, with Robolectric as the host:
 * <pre>mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false</pre>
 * Starts the stand-in backend (serp.backend.url, set in the pom), launches IntroActivity with the
 * MAIN/LAUNCHER intent, then follows each activity a screen starts. For each screen it prints the
 * activity's name and visible texts and writes target/start/NN-Name.png.
 * Optional: -Dserp.start.autologin=USER_ID,PASSWORD,BIZ_NO stores auto-login credentials first, the
 * password typed on the secure keypad as the login screen stores it (e.g. serpuser,test1234!,1208800001).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final long WAIT_MS = 8000;

    @Test
    public void start() throws Exception {
        StubBackend.shared();
        String login = System.getProperty("serp.start.autologin", "");
        if (!login.isEmpty()) {
            String[] p = login.split(",");
            PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
            prefs.put("APP_IS_AUTO_LOGIN", "true");
            prefs.put("APP_LOGIN_ID", p[0]);
            prefs.put("APP_LOGIN_PWD", KeypadInput.cipherOf(p[1]));
            prefs.put("APP_BIZ_NO", p[2]);
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), IntroActivity.class.getName());
        Deque<Activity> stack = new ArrayDeque<>();
        Deque<Intent> launched = new ArrayDeque<>();
        stack.push(Robolectric.buildActivity(IntroActivity.class, launch).setup().get());
        launched.push(launch);

        Set<Activity> shown = new HashSet<>();
        int n = 0;
        // The walk ends after ten screens, a cap that Android does not have.
        while (!stack.isEmpty() && n < 10) {
            Activity activity = stack.peek();
            waitUntilSettled(activity);
            if (shown.add(activity)) {
                show(++n, activity);
            }

            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() creates, starts and resumes the new screen, while the screen that
                // started it is never paused or stopped; on Android, the caller is paused before
                // the next screen resumes.
                ActivityController<? extends Activity> child = Robolectric.buildActivity(cls, next).setup();
                if (activity.isFinishing()) {
                    // A screen that finished while starting another is dropped here without
                    // handing its result to the screen below, whereas Android still delivers a
                    // finishing screen's result to a caller that started it for a result.
                    stack.pop();
                    launched.pop();
                }
                stack.push(child.get());
                launched.push(next);
            } else if (activity.isFinishing()) {
                // A finished screen hands its result to the screen below it (the one that asked).
                stack.pop();
                Intent request = launched.pop();
                Activity parent = stack.peek();
                if (parent != null) {
                    shadowOf(parent).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
            } else {
                break; // the screen waits for the user
            }
        }
    }

    /** Runs the main looper until the screen starts another one, finishes, or the wait ends. */
    private static void waitUntilSettled(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private static void show(int n, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        List<View> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                dialogs.add(dialog.getWindow().getDecorView());
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
        }
        System.out.println("== " + n + " " + activity.getClass().getName());
        for (String t : texts) {
            System.out.println("   " + t);
        }

        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View d : dialogs) { // dialogs drawn over the screen, centred
            canvas.save();
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            texts.add("[web page] " + ((WebView) view).getUrl());
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
