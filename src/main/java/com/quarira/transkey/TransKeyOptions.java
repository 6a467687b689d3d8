/*
 * Holds keypad settings that the constructor reads once from an intent's extras Bundle, each under
 * its TransKeyConstants key with a fallback when the key is absent. It also holds fields with
 * fixed defaults and input-state fields, which the constructor leaves untouched apart from
 * licenseKey.
 */
package com.quarira.transkey;

import android.os.Bundle;

import com.quarira.transkey.constants.TransKeyConstants;

/**
 * 키패드 옵션: 인텐트의 mTK_* 값(TransKeyConstants)과 입력 상태(암호문, 길이, 더미 문자열).
 * 인텐트에 없는 값은 아래의 기본값을 쓴다.
 */
public class TransKeyOptions
{
    // 인텐트 값
    public int currentKeypadType;
    public int displayMode;
    public String customText;
    public boolean ignoreSpaceKey;
    public int maxLength;
    public String maxLengthMessage;
    public int minLength;
    public String minLengthMessage;
    public boolean secureWindow;
    public int language;
    public String hint;
    public int textSizeSp;
    public boolean showCursor;
    public int hideDelaySeconds;
    public int marginDp;
    public int paddingDp;
    public int spacingDp;
    public boolean autoReleaseShift;
    public boolean useClearButton;
    public boolean useAnimation;

    // 기본값
    public int keypadStyle = TransKeyConstants.mTK_TYPE_RESOURSE_NORMAL;
    public String alertTitle = "";
    public boolean autoComplete = false;
    public String helpMessage = null;
    public boolean hideImmediately = false;
    public boolean keepKeypadOnDone = false;
    public boolean keepKeypadVisible = false;
    public float keyHeightScale = 0;
    public String licenseKey = null;
    public String publicKey = null;
    public boolean randomizeBlocks = true;
    public boolean useSound = false;
    public boolean showClearButtonOnInput = false;
    public boolean toggleOnRefresh = false;
    public boolean useCursorImage = false;
    public boolean useHelpDialog = false;
    public boolean useMaxLengthCallback = false;
    public boolean useMinLengthCallback = false;
    /**
     * shiftState and previousKeypadType start as false and 0 and are not read from the intent.
     */
    public boolean shiftState = false;
    public int previousKeypadType = 0;
    public int imageNameFlag = 0;
    public int iconReducePercent = 0;

    // 입력 상태
    public byte[] cipherData = null;
    public int inputLength = 0;
    public String dummyData = "";

    public TransKeyOptions(Bundle extras)
    {
        // Substituting an empty Bundle lets every getter below return its fallback instead of
        // failing on null.
        Bundle b = extras != null ? extras : new Bundle();
        // Falls back to the lowercase QWERTY pad when the extra is missing.
        currentKeypadType = b.getInt(TransKeyConstants.mTK_PARAM_KEYPAD_TYPE, TransKeyConstants.mTK_TYPE_KEYPAD_QWERTY_LOWER);
        displayMode = b.getInt(TransKeyConstants.mTK_PARAM_INPUT_TYPE, TransKeyConstants.mTK_TYPE_TEXT_IMAGE);
        // String extras have no fallback, so a missing one leaves the field null.
        customText = b.getString(TransKeyConstants.mTK_PARAM_NAME_LABEL);
        ignoreSpaceKey = b.getBoolean(TransKeyConstants.mTK_PARAM_DISABLE_SPACE, false);
        // The length limits fall back to 0 and 16 and are read independently of each other.
        maxLength = b.getInt(TransKeyConstants.mTK_PARAM_INPUT_MAXLENGTH, 16);
        maxLengthMessage = b.getString(TransKeyConstants.mTK_PARAM_MAX_LENGTH_MESSAGE);
        minLength = b.getInt(TransKeyConstants.mTK_PARAM_INPUT_MINLENGTH, 0);
        minLengthMessage = b.getString(TransKeyConstants.mTK_PARAM_MIN_LENGTH_MESSAGE);
        secureWindow = b.getBoolean(TransKeyConstants.mTK_PARAM_PREVENT_CAPTURE, false);
        language = b.getInt(TransKeyConstants.mTK_PARAM_LANGUAGE, TransKeyConstants.mTK_Language_Korean);
        hint = b.getString(TransKeyConstants.mTK_PARAM_SET_HINT);
        textSizeSp = b.getInt(TransKeyConstants.mTK_PARAM_SET_HINT_TEXT_SIZE, 0);
        showCursor = b.getBoolean(TransKeyConstants.mTK_PARAM_SHOW_CURSOR, false);
        // Falls back to 1 when the extra is absent.
        hideDelaySeconds = b.getInt(TransKeyConstants.mTK_PARAM_HIDE_TIMER_DELAY, 1);
        // The three spacing values fall back to 0, so absent extras add no spacing.
        marginDp = b.getInt(TransKeyConstants.mTK_PARAM_KEYPAD_MARGIN, 0);
        paddingDp = b.getInt(TransKeyConstants.mTK_PARAM_KEYPAD_LEFT_RIGHT_MARGIN, 0);
        spacingDp = b.getInt(TransKeyConstants.mTK_PARAM_KEYPAD_HIGHEST_TOP_MARGIN, 0);
        autoReleaseShift = b.getBoolean(TransKeyConstants.mTK_PARAM_USE_SHIFT_OPTION, false);
        useClearButton = b.getBoolean(TransKeyConstants.mTK_PARAM_USE_CLEAR_BUTTON, false);
        useAnimation = b.getBoolean(TransKeyConstants.mTK_PARAM_USE_KEYPAD_ANIMATION, false);
        // Replaces the null default above with the licence file name from the intent, which stays
        // null when absent.
        licenseKey = b.getString(TransKeyConstants.mTK_PARAM_LICENSE_FILE_NAME);
    }
}
