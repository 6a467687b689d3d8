package app.res2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import app.res2.prefs.PrefStore;
import app.res2.prefs.PrefsManager;
import app.res2.util.DateTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    @Test
    public void prefsReadEmptyWhenAbsentAndSurviveANewInstance() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager prefs = PrefsManager.getInstance(context);
        assertEquals("", prefs.get("APP_LOGIN_ID"));
        assertFalse(prefs.contains("APP_LOGIN_ID"));
        prefs.put("APP_LOGIN_ID", "user1");

        java.lang.reflect.Field field = PrefsManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        PrefsManager again = PrefsManager.getInstance(context);
        assertTrue(again.contains("APP_LOGIN_ID"));
        assertEquals("user1", again.get("APP_LOGIN_ID"));
        again.remove("APP_LOGIN_ID");
        assertEquals("", again.get("APP_LOGIN_ID"));
    }

    @Test
    public void prefStoreReadsEmptyWhenAbsent() {
        PrefStore.getInstance().put("SESSION_TIME_OUT", "600");
        assertEquals("600", PrefStore.getInstance().get("SESSION_TIME_OUT"));
        PrefStore.getInstance().remove("SESSION_TIME_OUT");
        assertEquals("", PrefStore.getInstance().get("SESSION_TIME_OUT"));
    }

    @Test
    public void datesComeInTheFormatsCallersParse() throws Exception {
        new SimpleDateFormat("yyyyMMdd", Locale.KOREA).parse(DateTimeUtil.today());
        assertEquals(8, DateTimeUtil.today().length());
        assertEquals(14, DateTimeUtil.currDateTime().length());
        Integer.parseInt(DateTimeUtil.CurrDate("HHmmss"));
        assertEquals("0830", DateTimeUtil.pubCharL("830", 4, "0"));
        assertEquals("1830", DateTimeUtil.pubCharL("1830", 4, "0"));
    }
}
