/*
 * Picks one string builder by mode and returns its result. Both select overloads switch on
 * resolveMode, which ignores its argument and returns 3, so the two-argument form runs
 * renderSevenRoundsWithCert and the three-argument form runs renderSevenRounds with rand. Every
 * builder writes its count into the shared rounds field, runs that many StringBuilder passes whose
 * strings are dropped, then returns either the BannerCache.checkRooting result or the value it
 * fetched first.
 */
package app.render;

import android.content.Context;

import com.WellaVik.mVaccine.rooting.util.BannerCache;
import com.dalleria.mvaccine.crypto.j;

/**
 * Chooses one of several string builders according to the mode returned by
 * {@link #resolveMode(Context)}.
 */
public final class ModeRenderer {
    /**
     * Holds the count written by whichever builder ran last.
     */
    int rounds; // loop count set by each builder

    /** Reverses the alternating XOR applied to this class's string literals. */
    public static String decode(String s) {
        int length = s.length();
        char[] cs = new char[length];
        // Processes indexes from last to first, using 0x6e for the last and 0x23 for the one
        // before it; the decrement-and-break stops odd lengths from reaching index -1.
        for (int i = length - 1; i >= 0; i--) {
            cs[i] = (char)(s.charAt(i) ^ 0x6e);
            if (--i < 0) break;
            cs[i] = (char)(s.charAt(i) ^ 0x23);
        }
        return new String(cs);
    }

    int resolveMode(Context context) {
        // Fixed at 3 regardless of context, so only the case 3 arms of the select switches run.
        return 3;
    }

    String renderSixRounds(Context context, boolean refresh) {
        String html = j.anyValidIdentifierName("");
        rounds = 6;
        // builds and discards one string per round
        for (int i = 0; i < rounds; i++) {
            new StringBuilder(decode("")).append(rounds).toString();
        }
        return html;
    }

    String renderSevenRounds(Context context, boolean refresh, String[] rand) {
        j.anyValidIdentifierName("");
        rounds = 7;
        // The only builder that passes rand on to BannerCache.checkRooting.
        String html = BannerCache.checkRooting(context, refresh, rand);
        for (int i = 0; i < rounds; i++) {
            new StringBuilder(decode("")).append(rounds).toString();
        }
        return html;
    }

    String renderSevenRoundsWithCert(Context context, boolean refresh) {
        decode("");
        rounds = 7;
        String html = BannerCache.checkRooting(context, refresh);
        for (int i = 0; i < rounds; i++) {
            new StringBuilder(j.anyValidIdentifierName("")).append(rounds).toString();
        }
        return html;
    }

    String renderFourRounds(Context context, boolean refresh) {
        j.anyValidIdentifierName("");
        rounds = 4;
        String html = BannerCache.checkRooting(context, refresh);
        for (int i = 0; i < rounds; i++) {
            new StringBuilder(decode("")).append(rounds).toString();
        }
        return html;
    }

    public String select(Context context, boolean refresh) {
        // Stays this initial value if the mode falls outside 1 to 6.
        String html = j.anyValidIdentifierName("");
        switch (resolveMode(context)) {
            case 1:
                html = renderSevenRoundsPlain(context, refresh);
                break;
            case 2:
                // Cases 2 and 3 run the same builder here, while the three-argument overload sends
                // case 3 to renderSevenRounds.
                html = renderSevenRoundsWithCert(context, refresh);
                break;
            case 3:
                html = renderSevenRoundsWithCert(context, refresh);
                break;
            case 4:
                html = renderSixRounds(context, refresh);
                break;
            case 5:
                html = renderFiveRounds(context, refresh);
                break;
            case 6:
                html = renderFourRounds(context, refresh);
                break;
        }
        return html;
    }

    public String select(Context context, boolean refresh, String[] rand) {
        // The fallback comes from decode rather than from the call the two-argument overload
        // starts with.
        String html = decode("");
        switch (resolveMode(context)) {
            case 1:
                html = renderSevenRoundsPlain(context, refresh);
                break;
            case 2:
                html = renderSevenRoundsWithCert(context, refresh);
                break;
            case 3:
                html = renderSevenRounds(context, refresh, rand);
                break;
            case 4:
                html = renderSixRounds(context, refresh);
                break;
            case 5:
                html = renderFiveRounds(context, refresh);
                break;
            case 6:
                html = renderFourRounds(context, refresh);
                break;
        }
        return html;
    }

    String renderFiveRounds(Context context, boolean refresh) {
        // This builder and renderSixRounds never call BannerCache and return the value fetched
        // before the loop.
        String html = j.anyValidIdentifierName("");
        rounds = 5;
        for (int i = 0; i < rounds; i++) {
            new StringBuilder(decode("")).append(rounds).toString();
        }
        return html;
    }

    String renderSevenRoundsPlain(Context context, boolean refresh) {
        j.anyValidIdentifierName("");
        rounds = 7;
        String html = BannerCache.checkRooting(context, refresh);
        for (int i = 0; i < rounds; i++) {
            new StringBuilder(decode("")).append(rounds).toString();
        }
        return html;
    }
}
