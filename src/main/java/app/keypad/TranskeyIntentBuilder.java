/*
 * Builds the Intent that opens TransKeyActivity as a keypad. It packs the caller's keypad type,
 * label, hint, length limits with their messages and margins into the activity's mTK_ extras,
 * together with fixed behaviour flags. The key sent to the keypad is derived from an encrypted
 * string resource and also stored in the static TRANS_SECURE_KEY. The M_TRANS_ constants are key
 * names published for callers, and getIntentParam itself does not use them.
 */
package app.keypad;

import android.content.Context;
import android.content.Intent;

import com.quarira.transkey.TransKeyActivity;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.util.IntentUtil;

public class TranskeyIntentBuilder {
    public static final int TRANS_ACTIVITY_RESULT_CODE = 1001;

    public static final String TRANS_KEYPAD_TYPE = "M_TRANS_KEYPAD_TYPE";
    public static final String TRANS_INPUT_TYPE = "M_TRANS_INPUT_TYPE";
    public static final String TRANS_INPUT_RESULT = "M_TRANS_INPUT_RESULT";

    public static final String TRANS_VIEW_LABEL = "M_TRANS_VIEW_LABEL";

    public static final String TRANS_INPUT_MAXLENGTH = "M_TRANS_INPUT_MAXLENGTH";
    public static final String TRANS_INPUT_MAXLENGTH_MSG = "M_TRANS_INPUT_MAXLENGTH_MSG";
    public static final String TRANS_INPUT_MINLENGTH = "M_TRANS_INPUT_MINLENGTH";
    public static final String TRANS_INPUT_MINLENGTH_MSG = "M_TRANS_INPUT_MINLENGTH_MSG";

    public static final String TRANS_INPUT_TOP_MARGIN = "M_TRANS_INPUT_TOP_MARGIN";
    public static final String TRANS_EDIT_CHAR_REDUCE_RATE = "M_TRANS_EDIT_CHAR_REDUCE_RATE";

    public static final String TRANS_INPUT_SET_HINT = "M_TRAN_INPUT_SET_HINT";

    /**
     * Shared mutable state, written by initSecureKey and again by every getIntentParam call, so it
     * holds whichever key was derived last.
     */
    public static byte[] TRANS_SECURE_KEY;

    // Secure key is 16 characters taken from the lower-cased encrypted value
    public static void initSecureKey(String keyData) {
        // The encrypted text must be at least 26 characters long, or substring throws. Lowercasing
        // happens before slicing, so the key does not depend on the letter case that encrypt
        // returns.
        TRANS_SECURE_KEY = IntentUtil.encrypt(keyData).toLowerCase().substring(10, 26).getBytes();
    }

    public static Intent getIntentParam(
            Context context,
            int keypad_type,
            int input_type,
            String view_label,
            String input_set_hint,
            int input_hint_txt_size,
            int input_maxlength,
            String input_maxlength_msg,
            int input_minlength,
            String input_minlength_msg,
            int input_top_margin,
            int txt_edit_char_reduce_rate) {
        Intent kt = new Intent(context, TransKeyActivity.class);
        kt.putExtra("mTK_keypadType", keypad_type);
        kt.putExtra("mTK_inputType", input_type);
        kt.putExtra("mTK_label", view_label);
        kt.putExtra("mTK_disableSpace", false);
        kt.putExtra("mTK_maxLength", input_maxlength);
        kt.putExtra("mTK_maxLengthMessage", input_maxlength_msg);
        kt.putExtra("mTK_minLength", input_minlength);
        kt.putExtra("mTK_minLengthMessage", input_minlength_msg);
        kt.putExtra("mTK_Prevent_Capture", true);
        // Derives the key from the login_pwd_en resource the same way initSecureKey does, using
        // characters 10 to 25 of the lowercased encrypted text. It assigns the key to
        // TRANS_SECURE_KEY in the same expression before sending it.
        kt.putExtra("mTK_secureKey", TRANS_SECURE_KEY = IntentUtil.encrypt(
                context.getString(R.string.login_pwd_en)).toLowerCase().substring(10, 26).getBytes()
        );
        kt.putExtra("mTK_cryptType", 1);
        kt.putExtra("mTK_Language", 0);
        kt.putExtra("mTK_setHint", input_set_hint);
        kt.putExtra("mTK_setHintTextSize", input_hint_txt_size);
        kt.putExtra("mTK_showCursor", true);
        kt.putExtra("mTK_Hide_Timer_Delay", 5);
        kt.putExtra("mTK_SetEditCharReduceRate", txt_edit_char_reduce_rate);
        kt.putExtra("mTK_disableSymbol", false);
        kt.putExtra("mTK_disableSymbolMessage", "심볼키는 사용할 수 없습니다.");
        // The single input_top_margin value feeds both keypad margin extras, while the side and
        // highest-top margins are fixed at 0.
        kt.putExtra("mTK_SetKeypadMargin", input_top_margin);
        kt.putExtra("mTK_SetKeypadTopMargin", input_top_margin);
        kt.putExtra("mTK_LeftRightMargin", 0);
        kt.putExtra("mTK_SetKeypadHighestTopMargin", 0);

        kt.putExtra("mTK_UseTalkBack", true);
        kt.putExtra("mTK_UseShiftOption", true);
        kt.putExtra("mTK_Use_ClearButton", false);
        kt.putExtra("mTK_Use_Keypad_Animation", true);
        return kt;
    }
}
