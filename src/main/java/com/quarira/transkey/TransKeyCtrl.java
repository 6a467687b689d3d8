/*
 * Drives an on-screen keypad bound to one Activity: init wires the host views and builds options
 * and the secure key, showKeypad builds a KeypadView into the container, and key events come back
 * through onKey and onDrawPopup. Each accepted key becomes a 16-byte block, encrypted by
 * CryptoHelper and appended to options.cipherData, while options.dummyData gets one random
 * placeholder character and the cursor row gets an image or blank text view. options.inputLength,
 * cipherData and dummyData must move together, since deletion, padding and result building all
 * index blocks by inputLength. Finishing or cancelling packs MAC-prefixed hex data and the secure
 * key into an Intent for the ITransKeyActionListener. init must run before any other public
 * method, because nearly every path reads options or cryptoHelper.
 */
package com.quarira.transkey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarira.transkey.cipher.StringCipher;
import com.quarira.transkey.crypto.KeyDerivation;
import com.quarira.transkey.crypto.StringDecoder;
import com.quarira.transkey.logging.Logger;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;

import javax.crypto.Cipher;

/**
 * Receives clear-button clicks as a View.OnClickListener and key events from the keypad as a
 * KeypadActionListener; the constructor and init cast the context to Activity, so one instance
 * serves exactly one Activity window.
 */
public class TransKeyCtrl implements View.OnClickListener, KeypadActionListener
{
    private final String logTag = TransKeyCtrl.class.getSimpleName();
    /**
     * transKeyListener receives done and cancel Intents, callbackListener receives min and max
     * length callbacks when those options are on, and inputListener receives input(0) for a stored
     * key, input(1) for a deletion and input(2) for a clear.
     */
    ITransKeyActionListener transKeyListener;
    ITransKeyCallbackListener callbackListener;
    InputListener inputListener;

    /**
     * Popup backgrounds picked per key type in showKeyPopup; loadKeyDrawables reloads all four on
     * every keypad change, so they follow the current style and orientation.
     */
    private Drawable keyDrawable;
    private Drawable functionKeyDrawable;
    private Drawable numericKeyDrawable;
    private Drawable enterKeyDrawable;
    /**
     * Holds only the current keypadView; changeKeyPadType empties it and adds the new view each
     * time.
     */
    private FrameLayout keypadContainer;
    EditText editText;
    /**
     * Row of one view per entered key, plus at most one CursorView and, without a cursor image,
     * its invisible companion image; deleteLastKey and refreshCursors treat its last child as the
     * newest key once the cursor is removed.
     */
    LinearLayout cursorLayout;
    private HorizontalScrollView scrollView;
    private ImageView naviView;
    /**
     * Popup layer; showKeyPopup keeps a background button tagged 0 and a key-image button tagged 1
     * here, and hideCursors hides every child.
     */
    private RelativeLayout buttonLayer = null;
    private ImageButton clearButton = null;
    private KeypadView keypadView;
    private SoundPool soundPool;
    /**
     * Bound to the thread that creates this object; hideRunnable is posted here to mask the newest
     * key image after hideDelaySeconds.
     */
    private Handler handler = new Handler();
    CursorRefresher cursorRefresher = new CursorRefresher(this);
    /**
     * Masks the newest shown key through refreshCursors; showKeyImage and addTextCursor reschedule
     * it, and deleteLastKey and the clear paths remove it.
     */
    private Runnable hideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            refreshCursors();
        }
    };
    /**
     * Stays 0 when no sound resource was found, and playKeySound then plays nothing.
     */
    private int soundId;

    /**
     * Advanced on each stored key and each clear, lowered by backSpace, and only when
     * inputListener is set; showKeypad(int, int) overwrites it.
     */
    private int currentIndex = 0;
    private Resources resources;
    private TransKeyOptions options;
    private CryptoHelper cryptoHelper;
    /**
     * Measured once in initDisplayMetrics and subtracted from popup positions so popups line up
     * with the key in window coordinates.
     */
    private int statusBarTop = 0;
    private boolean initialized = false;
    /**
     * Prepended to key image names to find the image shown in naviView; setCustomNaviImagePrefix
     * sets it.
     */
    private String naviPrefix = "";
    /**
     * Lets showKeypad_changeOrientation rebuild the same keypad type after rotation.
     */
    private int lastKeyPadType;
    private String lastImageName = "";
    private float density;

    /**
     * Set by the rearrange key (-1); the next changeKeyPadType then reorders the existing view or
     * builds a reordered one, and clears it.
     */
    private boolean reArrangePending = false;

    private Window window = null;
    Context context;

    private Toast toast = null;

    /**
     * Copied from keypadView after each keypad change and used to scale drawable sizes; it is 0
     * until the first changeKeyPadType, so sizes computed before that come out as 0.
     */
    private float scaleRate = 0.0f;

    /**
     * Pixel text size of the edit box captured in initOptions before any textSizeSp override;
     * blank text views in the cursor row are sized from it.
     */
    private float textSize;

    private int actionBarHeight = 0;

    /**
     * True while shift is locked under autoReleaseShift; while false, a shifted keypad falls back
     * to its unshifted type after one key.
     */
    private boolean shiftOn = false;

    /**
     * Takes the resources, window and scaledDensity from the context once; the Activity cast
     * throws ClassCastException for any other context. density later turns the dp options into
     * pixels.
     */
    public TransKeyCtrl(Context context)
    {
        this.context = context;
        resources = context.getResources();
        window = ((Activity) this.context).getWindow();
        density = context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Static, so every instance shares them: selectedImageName names the cursor drawable in image
     * mode and keypadImageName the masked key image.
     */
    static String selectedImageName = "";
    static String keypadImageName = "";
    /**
     * Name prefixes for rebuilt key images, indexed by character class in rebuildCursorImages: 0
     * lowercase, 1 uppercase, 2 digits and middle-range symbols, 3 other symbols.
     */
    static String[] charImagePrefixes =
    {
        StringCipher.decode(""),
        StringDecoder.decode(""),
        StringCipher.decode(""),
        StringDecoder.decode(""),
        StringCipher.decode("")
    };

    /**
     * Returns a printable placeholder; nextInt(93) gives 0 to 92, so adding 33 yields codes 33 to
     * 125. The result depends only on the random draw, and handleKeyInput appends it to dummyData
     * so its length tracks the key count.
     */
    private char randomChar(int code)
    {
        int r = 0;
        try
        {
            r = SecureRandom.getInstance(StringDecoder.decode("")).nextInt(93);
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.debug(StringCipher.decode(""), e.getStackTrace().toString());
            // When the algorithm is unavailable r is still 0, so the placeholder becomes the
            // character with code 0.
            return (char) r;
        }
        int c = r + 33;
        char retval = (char) c;
        return retval;
    }

    /**
     * drawable을 주어진 options.keyHeightScale 스케일 비율로 scaling한 Drawable 객체를 반환한다.
     */
    private Drawable scaleDrawable(Drawable drawable)
    {
        // The cast requires a BitmapDrawable. Only the height changes: a 100x80 bitmap with
        // keyHeightScale 1.25 becomes 100x100, built without filtering.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleHeight = options.keyHeightScale;
        int newHeight = Math.round(height * scaleHeight);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, newHeight, false);
        return new BitmapDrawable(resources, resizedBitmap);
    }

    /**
     * Builds the key payload: length-prefixed encrypted secure key, random padding
     * up to 256 characters, then the length-prefixed key cipher; null when the key can't be encrypted.
     */
    private String encryptKeyPayload(String keyCipher, byte[] secureKey)
    {
        // The public key is Base64 X.509; the secure key is encrypted with it and Base64-encoded.
        // Each length field gets one filler string prepended per missing digit below four: a
        // 172-character payload has a three-digit length, so one filler goes in front. Padding is
        // 256 minus the payload length, so a payload longer than 256 gets no padding. Any
        // exception yields null, which fillIntentExtras then stores.
        String randomPadding;
        String kcLen;
        String kLen;
        int plen;
        String keypayload;

        try
        {
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.decode(options.publicKey, Base64.DEFAULT));
            PublicKey publicK = KeyFactory.getInstance(StringDecoder.decode("")).generatePublic(x509EncodedKeySpec);
            Cipher pkCipher = Cipher.getInstance(StringCipher.decode(""));
            pkCipher.init(Cipher.ENCRYPT_MODE, publicK);
            byte[] encryptedKeyBytes = pkCipher.doFinal(secureKey);
            String encryptedKey = Base64.encodeToString(encryptedKeyBytes, Base64.DEFAULT);
            keypayload = String.format(StringDecoder.decode(""), encryptedKey);
            // The decoded substring is removed from the formatted payload before its length is
            // measured, so the length field and the padding count match the text actually sent.
            keypayload = keypayload.replace(StringCipher.decode(""), "");
            plen = 256 - keypayload.length();
            randomPadding = randomPadding(plen);
            kcLen = String.valueOf(keypayload.length());
            kLen = String.valueOf(keyCipher.length());
            int kcLenLen = kcLen.length();
            int kLenLen = kLen.length();

            for (int i = 0; i < 4 - kcLenLen; i++)
            {
                kcLen = new StringBuilder().insert(0, StringDecoder.decode("")).append(kcLen).toString();
            }

            for (int i = 0; i < 4 - kLenLen; i++)
            {
                kLen = new StringBuilder().insert(0, StringCipher.decode("")).append(kLen).toString();
            }

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.insert(0, kcLen);
            stringBuilder.append(keypayload);
            stringBuilder.append(randomPadding);
            stringBuilder.append(kLen);
            stringBuilder.append(keyCipher);

            keypayload = stringBuilder.toString();
            return keypayload;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private void showAlert()
    {
        // The default message is minLength plus a fixed suffix; a non-empty minLengthMessage
        // replaces it, and language 0 or 2 picks other button text.
        String msg = options.minLength + StringCipher.decode("");
        if (options.minLengthMessage != null && options.minLengthMessage.length() > 0)
        {
            msg = options.minLengthMessage;
        }
        String okText = StringDecoder.decode("");

        switch (options.language)
        {
            case 0:
                okText = StringDecoder.decode("");
                break;
            case 2:
                okText = StringCipher.decode("");
                break;
            default:
        }
        // Normalizes a null title to empty in options; with no title the message itself becomes
        // the dialog title and no body is set.
        if(options.alertTitle == null || options.alertTitle.equals("") ){
            options.alertTitle = "";
        }
        if(options.alertTitle != null && options.alertTitle.length() > 0) {
            new AlertDialog.Builder(context).setTitle(options.alertTitle).setMessage(msg).setPositiveButton(okText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }).show();
        }else{
            new AlertDialog.Builder(context).setTitle(msg).setPositiveButton(okText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Draws the key-press popup in buttonLayer from the key's geometry: a background button tagged
     * 0 and, except on the numeric keypad (type 4), an image button tagged 1. On the numeric
     * keypad a non-zero heightOnKeypress suppresses the popup entirely.
     */
    private void showKeyPopup(int id, KeyInfo keyInfo)
    {
        if ((getHeightOnKeypress() != 0) && (keypadView.keyPadType == 4))
            return;
        
        Logger.debug(logTag, StringDecoder.decode(""));

        int popupx = keyInfo.centerX;
        int popupy = keyInfo.top;
        Drawable buttonDrawable;
        int buttonWidth;
        int buttonHeight;

        int keyType = keyInfo.keyType;
        // The numeric keypad always uses its own background; otherwise key type 0 gets the normal
        // key, 10 the enter key and every other type the function key.
        if (keypadView.keyPadType == 4)
        {
            buttonDrawable = numericKeyDrawable;
        }
        else
        {
            switch (keyType)
            {
            case 0:
                buttonDrawable = keyDrawable;
                break;
            case 10:
                buttonDrawable = enterKeyDrawable;
                break;
            default:
                buttonDrawable = functionKeyDrawable;
            }
        }

        Button btn;
        btn = null;
        // The child count is taken before any button is added; the later children == 0 test
        // decides between adding the button and only updating its layout, which relies on
        // buttonLayer holding nothing but these popup buttons.
        int children = buttonLayer.getChildCount();
        for (int i = 0; i < children; i++)
        {
            View v = buttonLayer.getChildAt(i);
            Object tag = v.getTag();
            if (tag != null && ((Integer) tag).intValue() == 0)
            {
                btn = (Button) v;
                btn.setVisibility(View.VISIBLE);
            }
        }
        if (btn == null)
        {
            btn = new Button(context);
            btn.setTag(0);
        }

        // The reused button has already been made visible at this point, so an early return here
        // leaves it shown with its old background and position.
        if (buttonDrawable == null)
        {
            return;
        }

        btn.setBackgroundDrawable(buttonDrawable);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int width = buttonDrawable.getIntrinsicWidth();
        int height = buttonDrawable.getIntrinsicHeight();
        // Intrinsic sizes are scaled by scaleRate: a 120x160 drawable at rate 0.5 gives a 60x80
        // popup.
        buttonWidth = (int) (width * scaleRate);
        buttonHeight = (int) (height * scaleRate);

        // Horizontal popup position depends on the key type
        switch (keyType)
        {
        // Type 0 aligns the popup's left edge with the key, type 10 aligns its right edge, and
        // others centre it: centerX 300 with width 60 gives x 270.
        case 0:
            popupx = keyInfo.left;
            break;
        case 10:
            popupx = keyInfo.right - buttonWidth;
            break;
        default:
            popupx = popupx - buttonWidth / 2;
        }

        // Popup sits above the key, corrected by the status bar and the keypress offset
        int popupH;
        // Raises the popup by 80 percent of its height: key top 500, height 80, statusBarTop 50
        // and no keypress offset give y 500 - 64 - 50 = 386.
        popupH = (int) (buttonHeight * 0.8);
        popupy = popupy - popupH - statusBarTop + getHeightOnKeypress();

        if (hasActionBar())
        {
            popupy = popupy - actionBarHeight;
            Logger.debug(logTag, StringCipher.decode("")+actionBarHeight);
        }

        // On the numeric keypad the popup takes the key's own on-screen rectangle, so it covers
        // the key exactly; the method returns before any image button is placed.
        if (keypadView.keyPadType == 4)
        {
            // Numeric keypad: the popup covers the pressed key itself
            Rect rect = new Rect();
            keyInfo.getGlobalVisibleRect(rect);

            int numBtnLeft = keyInfo.left;
            int numBtnTop = rect.top - statusBarTop;
            Logger.debug(logTag, StringDecoder.decode("")+statusBarTop);

            if (hasActionBar())
            {
                numBtnTop = numBtnTop - actionBarHeight;
                Logger.debug(logTag, StringCipher.decode("")+actionBarHeight);
            }
            layoutParams.width = rect.width();
            layoutParams.height = rect.height();
            layoutParams.setMargins(numBtnLeft, numBtnTop, 0, 0);
            if (children == 0)
            {
                buttonLayer.addView(btn, layoutParams);
            }
            else
            {
                btn.setLayoutParams(layoutParams);
            }
            return;
        }

        layoutParams.width = buttonWidth;
        layoutParams.height = buttonHeight;
        // Shifts by the left edge of the visible window frame, which is non-zero when the frame
        // does not start at the screen's left edge.
        popupx = popupx - getLeftInset();
        layoutParams.setMargins(popupx, popupy, 0, 0);
        if (children == 0)
        {
            buttonLayer.addView(btn, layoutParams);
        }
        else
        {
            btn.setLayoutParams(layoutParams);
        }

        // number Button Drawable
        children = buttonLayer.getChildCount();

        Button num = null;
        if (children > 0)
        {
            for (int i = 0; i < children; i++)
            {
                View v = buttonLayer.getChildAt(i);
                Object tag = v.getTag();
                if (tag != null && ((Integer) tag).intValue() == 1)
                {
                    num = (Button) v;
                    num.setVisibility(View.VISIBLE);
                }
            }
        }
        if (num == null)
        {
            num = new Button(context);
            num.setTag(1);
        }
        RelativeLayout.LayoutParams numberLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        Drawable drawable = resources.getDrawable(id);
        num.setBackgroundDrawable(drawable);

        // Placement ratios for the key image inside the popup: portrait 0.65, 0.38 and 1.5,
        // replaced by 0.7, 0.3 and 1.1 in landscape; Gap 1.0 leaves sizes unchanged.
        double Gap = 1.0;
        int powerposX = 0;
        double portratio1 = 0.65;
        double portratio2 = 0.38;
        double portratio3 = 1.5;

        double Land1 = 0.7;
        double Land2 = 0.3;
        double Land3 = 1.1;

        int newPosition;
        newPosition = 0;

        int length = drawable.getIntrinsicWidth();
        int height2 = drawable.getIntrinsicHeight();
        int setwidth = (int) ((int) (length * Gap) * scaleRate);
        int setheight = (int) ((int) (height2 * Gap) * scaleRate);

        newPosition = (int) setwidth;
        numberLayoutParams.width = newPosition;

        newPosition = (int) setheight;
        numberLayoutParams.height = newPosition;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            portratio1 = Land1;
            portratio2 = Land2;
            portratio3 = Land3;
        }

        // Normal and enter keys centre the image in the left share of the popup: width 100, image
        // 40, portrait gives (65 - 40) / 2 = 12; function keys centre it in the whole width, (100
        // - 40) / 2 = 30.
        if (buttonDrawable == keyDrawable || buttonDrawable == enterKeyDrawable)
        {
            powerposX = (int) ((buttonWidth) * portratio1 - setwidth) / 2;
        }
        else
        {
            powerposX = (buttonWidth - setwidth) / 2;
        }

        // The vertical offset is derived from the width difference: (100 - 40) / 2 = 30, times 1.5
        // in portrait, puts the image 45 px below the popup top.
        int Extraposy = (buttonWidth - setwidth) / 2;

        if (buttonDrawable == enterKeyDrawable)
        {
            // The enter key moves the image further right by 38 percent of the popup width in
            // portrait, e.g. 12 + 38 = 50.
            powerposX = powerposX + (int) (buttonWidth * portratio2);
        }

        numberLayoutParams.setMargins(popupx + powerposX, popupy + (int) (Extraposy * portratio3), 0, 0);

        if (children == 1)
        {
            buttonLayer.addView(num, numberLayoutParams);
        }
        else
        {
            num.setLayoutParams(numberLayoutParams);
        }
    }

    /**
     * loadSounds
     *
     * @param context
     */
    private void loadSounds(Context context)
    {
        // At most five simultaneous streams on the music stream; the sound is found by resource
        // name, so a missing resource just leaves soundId at 0.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        int resourceId = this.context.getResources().getIdentifier(StringDecoder.decode(""),
                StringCipher.decode(""), context.getPackageName());
        if (resourceId != 0)
        {
            soundId = soundPool.load(context, resourceId, 1);
        }
    }

    /**
     * Fills the result Intent; options.dummyData being non-empty is the sign that keys were
     * entered, since it grows and shrinks with inputLength. With input it adds the hex blocks, the
     * MAC-prefixed form, an optional public-key payload, a padded MAC-prefixed form, the
     * placeholder text, the secure key, the count, a combined key-and-data string and optional
     * image names; without input it stores empty values, 0 and the secure key.
     */
    private void fillIntentExtras(Intent intent)
    {
        if (options.dummyData.length() > 0)
        {
            String key = CryptoHelper.asHexString(options.cipherData);
            intent.putExtra("", key);

            // Encrypted key
            byte[] secureKey = cryptoHelper.getSecureKey();
            // The computeMac value is taken over the lowercase hex and prepended, so keyCipher is
            // MAC hex followed by data hex.
            String encryptedKey = CryptoHelper.asHexString(StringCipher.computeMac(key.toLowerCase(), secureKey, 16));
            String keyCipher = new StringBuilder().insert(0, encryptedKey).append(key).toString();

            intent.putExtra("", keyCipher);

            // The public-key payload is built only when a public key is configured, and it may be
            // null if encryption fails.
            if (options.publicKey != null && !options.publicKey.equals(""))
            {
                String keyPayload = encryptKeyPayload(keyCipher, secureKey);
                intent.putExtra("", keyPayload);
            }

            // Pad with encrypted filler blocks up to the maximum length
            if (options.inputLength > 0 && options.inputLength < options.maxLength)
            {
                int randomCount = options.maxLength - options.inputLength;
                for (int i = 0; i < randomCount; i++)
                {
                    byte[] data = new byte[16];
                    // Filler blocks carry 0 in both leading bytes, which no real key produces
                    // since handleKeyInput stores keypad type + 1 and key code + 1 there.
                    data[0] = 0;
                    data[1] = 0;
                    byte[] rndBytes = null;

                    if (options.randomizeBlocks)
                    {
                        try
                        {
                            SecureRandom random = SecureRandom.getInstance(StringDecoder.decode(""));
                            rndBytes = new byte[14];
                            random.nextBytes(rndBytes);
                            System.arraycopy(rndBytes, 0, data, 2, rndBytes.length);
                        }
                        catch (NoSuchAlgorithmException e1)
                        {
                            Random r = new Random();
                            rndBytes = new byte[14];
                            r.nextBytes(rndBytes);
                            System.arraycopy(rndBytes, 0, data, 2, rndBytes.length);
                            e1.printStackTrace();
                        }
                    }
                    else
                    {
                        // Without randomizeBlocks the empty copy leaves bytes 2 to 15 at zero, so
                        // every filler block has the same plaintext.
                        rndBytes = new byte[]
                        {};
                        System.arraycopy(rndBytes, 0, data, 2, rndBytes.length);
                    }
                    byte[] temp_result = cryptoHelper.encryptData(data, 16);
                    String temp_cipher = KeypadUtil.byteArrayToHex(temp_result);
                    key = new StringBuilder().insert(0, key).append(temp_cipher).toString();
                }
            }

            // The value is recomputed over the padded string, so this form differs from keyCipher
            // whenever filler blocks were added.
            String randomEncryptedKey = CryptoHelper.asHexString(StringCipher.computeMac(key.toLowerCase(), secureKey, 16));
            String randomKeyCipher = new StringBuilder().insert(0, randomEncryptedKey).append(key).toString();

            intent.putExtra("", randomKeyCipher);

            intent.putExtra("", options.dummyData);
            intent.putExtra("", cryptoHelper.getSecureKey());
            intent.putExtra("", options.inputLength);
            String verifyIdentity = new StringBuilder().insert(0, StringCipher.decode(""))
                    .append(CryptoHelper.asHexString(cryptoHelper.getSecureKey()))
                    .append(CryptoHelper.asHexString(options.cipherData)).toString();
            intent.putExtra("", verifyIdentity);

            if (options.imageNameFlag == 1)
            {
                String imageName = getKeyImageName();
                String encryptedImageName = CryptoHelper.asHexString(StringCipher.computeMac(imageName.toLowerCase(), secureKey, 16));
                String encryptedImageCipher = new StringBuilder().insert(0, encryptedImageName).append(imageName).toString();

                intent.putExtra("", imageName);
                intent.putExtra("", encryptedImageCipher);
            }
        }
        else
        {
            intent.putExtra("", "");
            intent.putExtra("", cryptoHelper.getSecureKey());
            intent.putExtra("", "");
            intent.putExtra("", 0);
            intent.putExtra("", "");
            intent.putExtra("", "");
            if (options.imageNameFlag == 1)
            {
                byte[] secureKey = cryptoHelper.getSecureKey();
                String imageName = getKeyImageName();
                String encryptedImageName = CryptoHelper.asHexString(StringCipher.computeMac(imageName.toLowerCase(), secureKey, 16));
                String encryptedImageCipher = new StringBuilder().insert(0, encryptedImageName).append(imageName).toString();

                intent.putExtra("", imageName);
                intent.putExtra("", encryptedImageCipher);
            }
        }
    }

    /**
     * Releases the view tree through ViewRecycler and then asks for a garbage collection, which
     * the VM may ignore.
     */
    private void recycleView(View v)
    {
        ViewRecycler.recursiveRecycle(v);
        System.gc();
    }

    /**
     * Turns touch handling off first, so onKey and onDrawPopup ignore events even when no
     * animation runs. The slide moves the view down by its own height over 300 ms, only with
     * useAnimation and without keepKeypadVisible; callers set the visibility themselves.
     */
    @SuppressLint("NewApi")
    private void slideOutView(ViewGroup currentView)
    {
        Logger.debug(logTag, StringCipher.decode(""));
        setOnTouchEnable(false);

        if (options.useAnimation && !options.keepKeypadVisible)
        {
            AnimationSet set = new AnimationSet(true);
            Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            slide.setDuration(300);
            set.addAnimation(slide);
            currentView.startAnimation(set);
        }
    }

    /**
     * Kept between calls: set on the first call with a cursor image or on every call without one,
     * and reused by later image-mode calls.
     */
    private LinearLayout.LayoutParams layoutParam;

    /**
     * addCursorView
     * scale Rate에 따라서 높이 조정
     *
     * @param container
     * @param context
     */
    void addCursorView(LinearLayout container, Context context)
    {
        // Needs the edit box measured: with height 0 a LayoutRetryThread is started and the cursor
        // appears only when that retry calls back, so callers must not assume it was added.
        if (editText == null)
            return;
        float height = editText.getHeight();
        if (height == 0)
        {
            // Not laid out yet; retry later
            new LayoutRetryThread(this).start();
            return;
        }
        CursorView cursorView = new CursorView(context);

        final ImageView cursor = new ImageView(context);

        int orgHeight = 0;

        // Image mode keeps the cursor at its drawable width only on the first call; later calls
        // reuse whatever layoutParam holds.
        if (firstPopup && options.useCursorImage)
        {
            layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        else if (!options.useCursorImage)
        {
            layoutParam = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        cursorView.setLayoutParams(layoutParam);

        if (options.useCursorImage)
        {
            cursorView.imageMode = true;
            int cursorViewResourceId = context.getResources().getIdentifier(selectedImageName, StringDecoder.decode(""), context.getPackageName());
            Drawable cursorViewDrawable = context.getResources().getDrawable(cursorViewResourceId);
            cursorView.setBackgroundDrawable(cursorViewDrawable);

            // iconReducePercent is always between 30 and 100 once initOptions has run, so this
            // branch always runs then. The cursor shrinks by that percentage and, if still within
            // 20 px of the edit box height, drops to about 65 percent of it: drawable 200, percent
            // 40, rate 1 gives 120, which over an 80 px limit on a 100 px box becomes 65.
            if (options.iconReducePercent > 0)
            {
                orgHeight = (int) (cursorViewDrawable.getIntrinsicHeight() * (100 - options.iconReducePercent) / 100.0f * scaleRate);
                if (orgHeight > (height - 20))
                {
                    if (height != 0)
                    {
                        double weight = 0.65;
                        orgHeight = (int) ((float) (height * weight / (double) orgHeight) * orgHeight);
                    }
                }
                layoutHeight = container.getHeight();
                // A computed height of 0 falls back to the container's current height, kept in
                // layoutHeight; the width is fixed at 2 px.
                LinearLayout.LayoutParams sizedParam = new LinearLayout.LayoutParams(2, (0 == orgHeight) ? layoutHeight : orgHeight);
                sizedParam.gravity = Gravity.CENTER;
                cursorView.setLayoutParams(sizedParam);
            }
        }
        else
        {
            // Without a cursor image the CursorView is a 2 px bar followed by an invisible
            // masked-key image of the same size; removeCursorView takes the pair out together.
            cursorView.imageMode = false;
            int cursorIconId = this.context.getResources().getIdentifier(keypadImageName, StringCipher.decode(""), this.context.getPackageName());
            Drawable cursorIconDrawible = this.context.getResources().getDrawable(cursorIconId);
            cursor.setImageDrawable(cursorIconDrawible);
            if (options.iconReducePercent > 0)
            {
                orgHeight = (int) (cursorIconDrawible.getIntrinsicHeight() * (100 - options.iconReducePercent) / 100.0f * scaleRate);
                if (orgHeight > (height - 20))
                {
                    if (height != 0)
                    {
                        double weight = 0.65;
                        orgHeight = (int) ((float) (height * weight / (double) orgHeight) * orgHeight);
                    }
                }
                LinearLayout.LayoutParams sizedParam = new LinearLayout.LayoutParams(2, orgHeight);
                sizedParam.gravity = Gravity.CENTER;
                cursorView.setLayoutParams(sizedParam);
                cursor.setLayoutParams(sizedParam);
            }
            cursor.setVisibility(View.INVISIBLE);
        }

        container.addView(cursorView);
        if (!options.useCursorImage)
            container.addView(cursor);
        firstPopup = false;
    }

    /**
     * showKeyImage
     *
     * @param keyInfo
     */
    private void showKeyImage(KeyInfo keyInfo)
    {
        // Masks the previous key first, then shows the new key's image at the end of the row, with
        // the cursor removed before and re-added after so it stays last. displayMode 3 swaps in
        // the masked image right away, so no real key image is shown.
        refreshCursors();
        Drawable keyIcon;
        int keyCode = keyInfo.keyCode;
        String imageName = KeyImageNamer.getImageName(keypadView.keyPadType, keyCode);
        lastImageName = imageName;
        int id = context.getResources().getIdentifier(imageName, StringCipher.decode(""), context.getPackageName());

        keyIcon = context.getResources().getDrawable(id);

        if (options.displayMode == 3)
        {
            keyIcon = context.getResources().getDrawable(context.getResources().getIdentifier(keypadImageName, StringDecoder.decode(""), context.getPackageName()));
        }

        if (options.showCursor)
        {
            removeCursorView(cursorLayout);
        }
        final ImageView keyIconView = new ImageView(context)
        {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh)
            {
                super.onSizeChanged(w, h, oldw, oldh);
                scrollToEnd();
            }
        };
        if (Build.VERSION.SDK_INT <= 3)
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 7;
            keyIconView.setLayoutParams(layoutParams);
        }

        int keyIconPercentWidth = 0;
        int keyIconPercentHeight = 0;
        // baseTextScale is pinned to the first non-zero scaleRate, so icon sizes stay fixed across
        // keypad changes. Icons taller than the edit box are cut to 75 percent of its height,
        // keeping the aspect: 150 px against a 100 px box gives ratio 0.5, so 75 px.
        if (editText != null && options.iconReducePercent > 0)
        {
            if (baseTextScale == 0)
                baseTextScale = scaleRate;
            keyIconPercentWidth = (int) (keyIcon.getIntrinsicWidth() * (100 - options.iconReducePercent) / 100.0f * baseTextScale);
            keyIconPercentHeight = (int) (keyIcon.getIntrinsicHeight() * (100 - options.iconReducePercent) / 100.0f * baseTextScale);
            float editTextHeight = editText.getHeight();
            if (keyIconPercentHeight > editTextHeight)
            {
                float ratio = (float) (editTextHeight * 0.75 / (double) keyIconPercentHeight);
                keyIconPercentWidth = (int) (keyIconPercentWidth * ratio);
                keyIconPercentHeight = (int) (keyIconPercentHeight * ratio);
            }
            LinearLayout.LayoutParams keyIconParams = new LinearLayout.LayoutParams(keyIconPercentWidth, keyIconPercentHeight);
            keyIconView.setLayoutParams(keyIconParams);
        }

        keyIconView.setImageDrawable(keyIcon);
        
        if (cursorLayout != null)
            this.cursorLayout.addView(keyIconView);
        
        if (naviView != null)
        {
            // The navigation view shows the image named naviPrefix plus the key's image name.
            final int naviImageId = context.getResources().getIdentifier(new StringBuilder().insert(0, naviPrefix).append(imageName).toString(), StringCipher.decode(""), context.getPackageName());
            Drawable naviicon = context.getResources().getDrawable(naviImageId);
            naviView.setImageDrawable(naviicon);
            naviView.setFocusable(false);
        }

        // With hideImmediately the new image is masked at once in displayModes 2 to 4; otherwise
        // the pending mask is replaced by one due after hideDelaySeconds, except in displayMode 4,
        // which never schedules one.
        if (options.hideImmediately)
        {
            refreshCursors();
        }
        else
        {
            handler.removeCallbacks(hideRunnable);
            if (options.displayMode != 4)
            {
                handler.postDelayed(hideRunnable, options.hideDelaySeconds * 1000);
            }
        }
        
        if (options.showCursor)
        {
            addCursorView(cursorLayout, context);
        }
    }

    /**
     * finishWithResult
     */
    private void finishWithResult(String message)
    {
        // Unless keepKeypadOnDone, hides the keypad and clears the navigation and clear-button
        // views; the Intent and its extras are built only when a transKeyListener is set,
        // otherwise nothing is reported.
        if (keypadView != null)
        {
            Logger.debug("", StringCipher.decode("")+keypadView.keyPadType +StringDecoder.decode("")+ keypadView);
        }

        if (!options.keepKeypadOnDone)
        {
            slideOutView(keypadContainer);
            if (!options.keepKeypadVisible)
            {
                keypadContainer.setVisibility(View.GONE);
            }

            if (naviView != null)
            {
                naviView.setImageDrawable(null);
            }
            if (clearButton != null && options.showClearButtonOnInput)
            {
                clearButton.setVisibility(View.INVISIBLE);
            }

        }
        if (transKeyListener != null)
        {
            Intent intent = new Intent();
            if (message != null && message.length() > 0)
            {
                // An error message goes with a 0 extra ahead of the standard extras; the paths
                // that pass a message are encryption failures and license errors.
                intent.putExtra("", 0);
                intent.putExtra("", message);
            }
            fillIntentExtras(intent);
            transKeyListener.done(intent);
        }

    }

    /**
     * Fills all five keyStates entries with the same value.
     */
    private void setKeyStates(boolean initValue)
    {
        for (int i = 0; i < 5; i++)
        {
            keyStates[i] = initValue;
        }
    }

    /**
     * Accepts a character exactly when Double.parseDouble accepts it as a one-character string, as
     * for '0' to '9'.
     */
    private boolean isDigitChar(char ch)
    {
        try
        {
            Double.parseDouble(Character.toString(ch));
            return true;
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
    }

    /**
     * Removes the first cursor view and the view following it.
     *
     * @param container
     * @return whether a cursor view was removed
     */
    boolean removeCursorView(LinearLayout container)
    {
        // Only the first CursorView found is removed. The next child is read before removal, since
        // removing the CursorView shifts the indices; getChildAt returns null past the end, so a
        // cursor at the end removes nothing more.
        if (container == null)
            return false;
        
        int children = container.getChildCount();
        View child;
        for (int i = 0; i < children; i++)
        {
            child = container.getChildAt(i);
            View imageChild = container.getChildAt(i + 1);
            if (child instanceof CursorView)
            {
                container.removeView(child);
                Logger.debug(StringDecoder.decode(""), StringCipher.decode(""));

                if (imageChild != null)
                {
                    container.removeView(imageChild);
                    ((ImageView) imageChild).setImageDrawable(null);
                    Logger.debug(StringDecoder.decode(""), StringCipher.decode(""));
                }

                return true;
            }
        }
        return false;
    }

    /**
     * randomPadding
     *
     * @param padbit
     *            number of padding characters
     * @return String
     */
    private String randomPadding(int padbit)
    {
        // Each character is, with equal chance, a lowercase letter (codes 97 to 122) or a single
        // digit 0 to 9; a count of zero or less returns an empty string.
        Random ran = new Random();
        StringBuffer paddingBuf = new StringBuffer();

        for (int i = 0; i < padbit; i++)
        {
            if (ran.nextBoolean())
            {
                paddingBuf.append((char) (ran.nextInt(26) + 97));
            }
            else
            {
                paddingBuf.append(ran.nextInt(10));
            }
        }
        return paddingBuf.toString();
    }

    /**
     * hideCursors
     */
    private void hideCursors()
    {
        // Hides every child of the popup layer, i.e. both popup buttons; every key path calls it
        // to clear the last popup.
        int children = buttonLayer.getChildCount();
        Logger.debug(logTag, StringCipher.decode("")+children);

        for (int i = 0; i < children; i++)
        {
            View v = buttonLayer.getChildAt(i);
            v.setVisibility(View.GONE);
        }
    }

    // Option setting
    private void initOptions(Intent intent)
    {
        // Order matters: the secure key is set up from the Intent, then options are read and
        // clamped, then the views are configured and emptied. The secure key is generated for
        // version 0; otherwise it is derived from keyPassword, with or without a salt, falling
        // back to the key passed in the Intent when derivation fails, and that key or a generated
        // one is used when no keyPassword arrives.
        setKeyStates(true);
        
        Exception e = new Exception();
        e.getStackTrace();
        
        int version = intent.getIntExtra("", 0);
        String password = intent.getStringExtra("");
        if (password == null)
        {
            password = "";
        }

        this.cryptoHelper = new CryptoHelper(password);
        byte[] keyPassword = intent.getByteArrayExtra("");
        byte[] salt = intent.getByteArrayExtra("");
        int iterationCount = intent.getIntExtra("", 0);

        if (version != 0)
        {
            if (keyPassword != null)
            {
                byte[] dKey = null;
                try
                {
                    if (salt == null || salt.length == 0)
                    {
                        dKey = generateKey(keyPassword);
                    }
                    else
                    {
                        dKey = generateKey(keyPassword, salt, iterationCount);
                    }
                }
                catch (NoSuchAlgorithmException | InvalidKeySpecException e1)
                {
                    Logger.debug(StringDecoder.decode(""), e1.getStackTrace().toString());
                }
                catch (Exception e1)
                {
                    Logger.debug(StringCipher.decode(""), e1.getStackTrace().toString());
                }

                if (dKey != null)
                {
                    cryptoHelper.setSecureKey(dKey);
                }
                else
                {
                    byte[] encryptKey = intent.getByteArrayExtra("");
                    cryptoHelper.setSecureKey(encryptKey);
                }
            }
            else
            {
                byte[] encryptKey = intent.getByteArrayExtra("");
                if(encryptKey != null) cryptoHelper.setSecureKey(encryptKey);
                else cryptoHelper.generateSecureKey();
            }
        }
        else
        {
            cryptoHelper.generateSecureKey();
        }

        // Replaces any previous options, so calling an init again discards stored input along with
        // the old settings.
        options = new TransKeyOptions(intent.getExtras());

        this.maxLengthCallback = options.useMaxLengthCallback;
        this.minLengthCallback = options.useMinLengthCallback;

        // Clamps the settings: maxLength 0 or less becomes 16, negative minLength becomes 0,
        // displayMode outside 0 to 4 becomes 0, and a null customText becomes empty.
        if (options.maxLength <= 0)
        {
            options.maxLength = 16;
        }
        if (options.minLength < 0)
        {
            options.minLength = 0;
        }

        if ((options.displayMode != 0) && (options.displayMode != 1) && (options.displayMode != 2) && (options.displayMode != 3) && (options.displayMode != 4))
        {
            options.displayMode = 0;
        }
        if (options.customText == null)
        {
            options.customText = "";
        }

        int extra1 = intent.getIntExtra("", 0);
    
        options.imageNameFlag = extra1;

        // Any imageNameFlag other than 1 becomes 0, so later code only tests for 1.
        if (options.imageNameFlag != 1)
        {
            options.imageNameFlag = 0;
        }

        // Converts dp settings to pixels with scaledDensity in place: marginDp 8 at density 2.0
        // becomes 16.
        options.marginDp = (int) (options.marginDp * density);
        options.paddingDp = (int) (options.paddingDp * density);
        options.spacingDp = (int) (options.spacingDp * density);

        // Defaults to 40; a value below 30 or above 100 is forced to 30, so 20 and 120 both become
        // 30.
        options.iconReducePercent = intent.getIntExtra("", 40);
        if (options.iconReducePercent < 30 || options.iconReducePercent > 100)
        {
            options.iconReducePercent = 30;
        }

        if (clearButton != null)
        {
            clearButton.setOnClickListener(this);
        }

        // Without a clear button the scroll view gets 8 dp margins on both sides in place of the
        // button's space.
        if (!options.useClearButton)
        {
            if (clearButton != null)
                clearButton.setVisibility(View.GONE);
            if (scrollView != null)
            {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                int marginDP = 8;
                int marginInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDP, context.getResources().getDisplayMetrics());
                marginParams.setMargins(marginInPixel, 0, marginInPixel, 0);
            }
        }

        clearAllData();

        if (editText != null)
        {
            // Keeps the pixel size before applying textSizeSp; the local textSize below shadows
            // this field.
            textSize = editText.getTextSize();
            int textSize = options.textSizeSp;
            if (textSize > 0)
            {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }

            editText.setHintTextColor(Color.GRAY);
            // Empties any text the edit box holds, since entered characters are shown only as
            // views in the cursor row.
            Editable text = editText.getText();
            int len = text.length();
            if (len > 0)
            {
                text.delete(0, len);
            }
        }

        // Rebuilds the row from stored blocks (modes 0, 2, 3, 4) or as blank text views (mode 1)
        // when dummyData is non-empty.
        switch (options.displayMode)
        {
        case 0:
        case 2:
        case 3:
        case 4:
            if (options.dummyData.length() > 0)
            {
                rebuildCursorImages();
            }
            break;
        default:
            if (options.dummyData.length() > 0)
            {
                addCursors();
            }
        }

        // Both start invisible; showKeypad makes them visible.
        if (keypadView != null)
        {
            keypadView.setVisibility(View.INVISIBLE);
        }

        if (keypadContainer != null)
        {
            keypadContainer.setVisibility(View.INVISIBLE);
        }
        if (options.useSound)
        {
            loadSounds(context);
        }
    }

    @SuppressLint("NewApi")
    private void slideInView(ViewGroup currentView)
    {
        // Touch is enabled here only when animating; showKeypad and changeKeyPadType enable it
        // themselves otherwise. The slide starts one view height below and ends in place over 300
        // ms.
        if (options.useAnimation && !options.keepKeypadVisible)
        {
            Logger.debug(logTag, StringCipher.decode(""));
            setOnTouchEnable(true);
            AnimationSet set = new AnimationSet(true);
            Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            slide.setDuration(300);
            set.addAnimation(slide);
            currentView.startAnimation(set);
        }
    }

    /**
     * Plays only in normal ringer mode, with useSound on and a sound loaded; silent and vibrate
     * modes stay quiet. The normal case falls through to the default break.
     */
    private void playKeySound(KeyInfo keyInfo)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(StringDecoder.decode(""));
        switch (audioManager.getRingerMode())
        {
        case AudioManager.RINGER_MODE_NORMAL:
            if (options.useSound)
            {
                Logger.debug(StringCipher.decode(""), StringDecoder.decode(""));
                if (soundId != 0)
                    soundPool.play(soundId, 1f, 1f, 0, 0, 1);
            }
        default:
            break;
        }
    }

    /**
     * cancelWith
     *
     * @param message
     */
    private void cancelWith(String message)
    {
        // Unlike finishWithResult it always hides the popups and slides the keypad out, ignoring
        // keepKeypadOnDone, then reports through cancel with the same extras.
        if (keypadView != null)
        {
            Logger.debug("", StringDecoder.decode("")+keypadView.keyPadType +StringCipher.decode("")+ keypadView);
        }

        hideCursors();

        slideOutView(keypadContainer);
        
        if (!options.keepKeypadVisible)
        {
            keypadContainer.setVisibility(View.GONE);
        }

        if (naviView != null)
        {
            naviView.setImageDrawable(null);
        }
        if (clearButton != null && options.showClearButtonOnInput)
        {
            clearButton.setVisibility(View.INVISIBLE);
        }
        
        if (transKeyListener != null)
        {
            Intent intent = new Intent();
            if (message != null && message.length() > 0)
            {
                intent.putExtra("", 0);
                intent.putExtra("", message);
            }
            fillIntentExtras(intent);
            transKeyListener.cancel(intent);
        }
    }

    private void addCursors()
    {
        // Adds one blank black text view per placeholder character. The size is pixels times (100
        // - percent) / 100 times scaleRate times 0.75, and setTextSize reads it as sp: 48 px at 40
        // percent and rate 1 gives 21.6.
        if (options.dummyData.length() > 0)
        {
            for (int i = 0; i < options.dummyData.length(); i++)
            {
                TextView textView = new TextView(context)
                {
                    @Override
                    protected void onSizeChanged(int w, int h, int oldw, int oldh)
                    {
                        super.onSizeChanged(w, h, oldw, oldh);
                        scrollToEnd();
                    }
                };
                textView.setText("");
                textView.setTextColor(Color.BLACK);
                float size = textSize;
                if (options.iconReducePercent > 0)
                {
                    double scaledSize = textSize * (100 - options.iconReducePercent) / 100.0f * scaleRate;
                    size = (float) (scaledSize * 0.75);
                }                
                
                textView.setTextSize(size);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = (int) (3 * density);
                params.gravity = Gravity.CENTER;
                textView.setLayoutParams(params);

                cursorLayout.addView(textView);

                int id = context.getResources().getIdentifier("", StringCipher.decode(""), context.getPackageName());
                Drawable icon = context.getResources().getDrawable(id);
                if (naviView != null)
                {
                    naviView.setImageDrawable(icon);
                    naviView.setFocusable(false);
                }
            }
            
            if (options.showCursor)
            {
                addCursorView(cursorLayout, context);
            }
        }
    }

    private void changeKeyPadType(int type)
    {
        // A negative license status cancels with that status in the message, shows a toast, and
        // leaves the keypad unchanged.
        int status = KeypadUtil.checkLicense(options.licenseKey, context);
        if (status < 0)
        {
            cancelWith(StringCipher.decode("")+status);
            Toast.makeText(context, StringDecoder.decode("")+status, Toast.LENGTH_LONG).show();
            return;
        }

        // Re-enables touch, which slideOutView may have turned off, and records the type for
        // orientation changes.
        setOnTouchEnable(true);
        lastKeyPadType = type;
        options.currentKeypadType = type;
        loadKeyDrawables();
        if (keypadView != null)
        {
            keypadView.setVisibility(View.INVISIBLE);
        }

        // Passes the current rearrange setting to KeypadUtil before the view is reordered or
        // built.
        KeypadUtil.setReArrangeKeypad(context, reArrangeEnabled);

        // After a rearrange request, and unless toggleOnRefresh is set, the existing view reorders
        // its keys; otherwise the old view is recycled and a new one built for the type, reordered
        // if a rearrange was pending.
        if (reArrangePending && !options.toggleOnRefresh)
        {
            if (keypadView != null)
            {
                keypadView.reArrangeKey();
            }
        } 
        else 
        {
            recycleView(keypadView);
            keypadView = KeypadUtil.getKeypadView(options.keypadStyle, context, options, reArrangePending, null);
            keypadView.keyPadType = type;
            keypadView.setKeypadActionListener(this);
        }
        // scaleRate is refreshed from the keypad just shown; popup and icon sizes read it
        // afterwards.
        scaleRate = keypadView.getScaleRate();
        keypadContainer.removeAllViews();
        keypadContainer.addView(keypadView);

        reArrangePending = false;
        keypadView.setVisibility(View.VISIBLE);
        Logger.debug("", StringCipher.decode("")+type+StringDecoder.decode("")+ keypadView);
    }

    /**
     * logKeyEvent
     *
     * @param keyInfo
     */
    private void logKeyEvent(KeyInfo keyInfo)
    {
        // Logs only when sound is off.
        if (!options.useSound) 
        {
            Logger.debug(StringDecoder.decode(""), StringCipher.decode(""));
        }
    }

    /**
     * updateHintState
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    private void updateHintState()
    {
        // Empty input shows the hint; otherwise the hint text is cleared but stays as the content
        // description. The clear button is visible only with input and showClearButtonOnInput, and
        // hidden in every other case.
        if (options.inputLength == 0)
        {
            if (editText != null)
            {
                editText.setHint(options.hint);
                editText.setContentDescription(options.hint);
            }
            if (clearButton != null && options.showClearButtonOnInput == true)
            {
                clearButton.setVisibility(View.INVISIBLE);
            } 
            else if (clearButton != null && options.showClearButtonOnInput == false)
            {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            if (editText != null)
            {
                editText.setHint("");
                editText.setContentDescription(options.hint);
            }
            if (clearButton != null && options.showClearButtonOnInput == true)
            {
                clearButton.setVisibility(View.VISIBLE);
                
            } 
            else if (clearButton != null && options.showClearButtonOnInput == false)
            {
                clearButton.setVisibility(View.INVISIBLE);
            } 
                        
        }

        // updateSpaceKey runs only while inputLength is below maxLength.
        if (options.maxLength <= options.inputLength)
            return;
        updateSpaceKey();
        return;
    }

    /**
     * addTextCursor
     *
     * @param keyInfo
     */
    private void addTextCursor(KeyInfo keyInfo)
    {
        // displayMode 1 path: appends a blank text view sized as in addCursors instead of a key
        // image, keeps the cursor last, hides the popup and schedules the same delayed refresh as
        // showKeyImage.
        if (options.showCursor)
        {
            removeCursorView(cursorLayout);
        }

        final TextView textView = new TextView(context)
        {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh)
            {
                super.onSizeChanged(w, h, oldw, oldh);
                scrollToEnd();
            }
        };
        textView.setText("");
        textView.setTextColor(Color.BLACK);

        float size = textSize;
        if (options.iconReducePercent > 0)
        {
            double scaledSize = textSize * (100 - options.iconReducePercent) / 100.0f * scaleRate;
            size = (float) (scaledSize * 0.75);
        }
        
        textView.setTextSize(size);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) (3 * density);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);

        cursorLayout.addView(textView);

        int ttid = context.getResources().getIdentifier("", StringDecoder.decode(""), context.getPackageName());
        Drawable icon = context.getResources().getDrawable(ttid);
        if (naviView != null)
        {
            naviView.setImageDrawable(icon);
            naviView.setFocusable(false);
        }

        if (options.showCursor)
        {
            addCursorView(cursorLayout, context);
        }
        hideCursors();

        if (!options.hideImmediately)
        {
            handler.removeCallbacks(hideRunnable);
            if (options.displayMode != 4)
            {
                handler.postDelayed(hideRunnable, options.hideDelaySeconds * 1000);
            }
        }
    }

    /**
     * sets the current scroll position to end (right)
     */
    private void scrollToEnd()
    {
        // Every row view calls this from onSizeChanged, so the row scrolls right once the new view
        // has been measured.
        scrollView.fullScroll(View.FOCUS_RIGHT);
    }

    /**
     * Returns false only when input is full or encryption fails; key codes below 0 other than -4
     * fall through and return true without storing anything. When full, a null or empty
     * maxLengthMessage fails silently; otherwise a reused toast, placed above centre by a tenth of
     * the keypad height, or the max-length callback reports it.
     */
    private boolean handleKeyInput(KeyInfo keyInfo)
    {   
        Logger.debug(logTag,StringDecoder.decode(""));
        if (keyInfo.keyCode >= 0 || keyInfo.keyCode == -4)
        {
            if (options.maxLength <= options.inputLength)
            {
                if(options.maxLengthMessage == null){
                    return false;
                }
                if (options.maxLengthMessage.length() == 0)
                {
                    return false;
                }
                if (!this.maxLengthCallback)
                {
                    if(toast != null) 
                    {
                        toast.setText(options.maxLengthMessage);
                    }
                    else
                    {
                        toast = Toast.makeText(context, options.maxLengthMessage, Toast.LENGTH_LONG);
                    }
                    int offset = -(keypadView.layoutMetrics.keypadHeight / 10);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, offset);
                    toast.show();
                }
                else
                {
                    if (callbackListener != null)
                    {
                        callbackListener.maxTextSizeCallback();
                    }
                }
                hideCursors();
                return false;
            }
            
            // Block layout: byte 0 is keypad type + 1, byte 1 is key code + 1, bytes 2 to 15
            // random when randomizeBlocks is on, else zero. Keypad type 5 and key code 3 give 6
            // and 4.
            byte[] data = new byte[16];
            byte role = (byte) (keypadView.keyPadType + 1);
            byte index = (byte) (keyInfo.keyCode + 1);
            data[0] = role;
            data[1] = index;

            byte[] input_data = null;
            if (options.randomizeBlocks)
            {
                try
                {
                    SecureRandom random = SecureRandom.getInstance(StringCipher.decode(""));
                    input_data = new byte[14];
                    random.nextBytes(input_data);
                    System.arraycopy(input_data, 0, data, 2, input_data.length);
                }
                catch (NoSuchAlgorithmException e)
                {
                    Random r = new Random();
                    input_data = new byte[14];
                    r.nextBytes(input_data);
                    System.arraycopy(input_data, 0, data, 2, input_data.length);
                    e.printStackTrace();
                }
            }

            // The space key (-4) always stores 6 and 37, whatever keypad type is showing.
            if (keyInfo.keyCode == -4)
            {
                data[0] = 6;
                data[1] = 37;
            }
            
            try
            {
                byte[] result = cryptoHelper.encryptData(data, 16);
                byte[] cipherData = null;
                if (options.inputLength > 0)
                {
                    // Grows the buffer by one 16-byte block: with two keys stored, 48 bytes are
                    // allocated, the old 32 copied and the new block placed at offset 32. This
                    // assumes every stored entry and each encryptData result is 16 bytes.
                    cipherData = new byte[(options.inputLength + 1) * 16];
                    System.arraycopy(options.cipherData, 0, cipherData, 0, options.cipherData.length);
                    System.arraycopy(result, 0, cipherData, options.cipherData.length, result.length);
                    options.cipherData = cipherData;
                }
                else
                {
                    options.cipherData = result;
                }
                options.inputLength++;
            }
            catch (Exception e)
            {
                // On failure the input is ended and reported with the exception message, and no
                // placeholder is added, so the counts stay in step.
                finishWithResult(e.getMessage());
                Logger.debug(StringDecoder.decode(""), e.getStackTrace().toString());
                return false;
            }

            logKeyEvent(keyInfo);
            char keycode = randomChar(keyInfo.keyCode);
            options.dummyData += keycode;

            switch (options.displayMode)
            {
            case 0:
            case 2:
            case 3:
            case 4:
                showKeyImage(keyInfo);
                break;
            default:
                addTextCursor(keyInfo);
            }

            // Release a one-shot shift after a key was entered
            if (options.autoReleaseShift && !shiftOn)
            {
                switch (keypadView.keyPadType)
                {
                case 6:
                    changeKeyPadType(5);
                    break;

                case 8:
                    changeKeyPadType(7);
                    break;
                default:
                    break;
                }
            }
            
        }        
        return true;
    }

    /**
     * In displayModes 2 to 4 replaces the row's last view (the cursor removed first) with the
     * masked key image, sized like showKeyImage, and restores the cursor only if one had been
     * removed. The popups are hidden in every mode; modes 0 and 1 keep their views.
     */
    private void refreshCursors()
    {
        if (options.displayMode == 2 || options.displayMode == 3 || options.displayMode == 4)
        {
            boolean isRemoveCursorView = false;
            if (options.showCursor)
                isRemoveCursorView = removeCursorView(cursorLayout);

            int frontChildrenCnt = 0;
            if (cursorLayout != null)
                frontChildrenCnt = cursorLayout.getChildCount();

            if (frontChildrenCnt > 0)
            {
                if (options.displayMode == 4)
                {
                    // After removing the last view, index frontChildrenCnt - 1 is the end of the
                    // row, so mode 4 also places the mask last.
                    if (frontChildrenCnt >= 1)
                        cursorLayout.removeViewAt(frontChildrenCnt - 1);
                }
                else
                {
                    cursorLayout.removeViewAt(frontChildrenCnt - 1);
                }

                int imageIdx = context.getResources().getIdentifier(keypadImageName, StringDecoder.decode(""), context.getPackageName());
                Drawable image = context.getResources().getDrawable(imageIdx);

                final ImageView areaView = new ImageView(context)
                {
                    @Override
                    protected void onSizeChanged(int w, int h, int oldw, int oldh)
                    {
                        super.onSizeChanged(w, h, oldw, oldh);
                        scrollToEnd();
                    }
                };

                int keyIconPercentWidth = 0;
                int keyIconPercentHeight = 0;
                if (baseTextScale == 0)
                    baseTextScale = scaleRate;

                if (options.iconReducePercent > 0)
                {
                    keyIconPercentWidth = (int) (image.getIntrinsicWidth() * (100 - options.iconReducePercent) / 100.0f * baseTextScale);
                    keyIconPercentHeight = (int) (image.getIntrinsicHeight() * (100 - options.iconReducePercent) / 100.0f * baseTextScale);
                    float editTextHeight = editText.getHeight();
               
                    if (keyIconPercentHeight > editTextHeight)
                    {
                        float ratio = (float) (editTextHeight * 0.75 / (double) keyIconPercentHeight);
                        keyIconPercentWidth = (int) (keyIconPercentWidth * ratio);
                        keyIconPercentHeight = (int) (keyIconPercentHeight * ratio);
                    }
                    LinearLayout.LayoutParams areaViewParams = new LinearLayout.LayoutParams(keyIconPercentWidth, keyIconPercentHeight);
                    areaView.setLayoutParams(areaViewParams);
                }

                if (Build.VERSION.SDK_INT <= 3)
                {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 7;
                    areaView.setLayoutParams(layoutParams);
                }
                areaView.setImageDrawable(image);

                if (options.displayMode == 4)
                {
                    if (frontChildrenCnt >= 1)
                        cursorLayout.addView(areaView, frontChildrenCnt - 1);
                }
                else
                    cursorLayout.addView(areaView);


                if (options.showCursor && isRemoveCursorView == true)
                {
                    addCursorView(cursorLayout, context);
                }
            }
            
        }
        hideCursors();
    }

    /**
     * On keypads other than the numeric one the space key stops being clickable exactly when
     * inputLength equals maxLength.
     */
    private void updateSpaceKey()
    {
        if (keypadView == null || options == null)
        {
            return;
        }

        // The space key is disabled once the maximum length is reached
        if (keypadView.keyPadType != 4 && options.maxLength == options.inputLength)
        {
            ImageView keyView = keypadView.getSpaceKey();
            if (keyView != null) {
                keyView.setClickable(false);
            }

        }
        else
        {
            ImageView keyView = keypadView.getSpaceKey();
            if (keyView != null) {
                keyView.setClickable(true);
            }

        }
    }

    /**
     * loadKeyDrawables
     */
    private void loadKeyDrawables()
    {
        // Resolves the four popup backgrounds by resource name. keypadStyle 2 picks a different
        // numeric key, and the numeric key is scaled by keyHeightScale only when not in landscape.
        String pkgName = context.getPackageName();

        // normal Keys
        int idNormalKey = resources.getIdentifier(StringCipher.decode(""), StringDecoder.decode(""), pkgName);
        // Number Keys
        if (options.keypadStyle == 2)
        {
            idNormalKey = resources.getIdentifier(StringCipher.decode(""), StringDecoder.decode(""), pkgName);
        }
        // drawable number
        numericKeyDrawable = resources.getDrawable(idNormalKey);

        if (resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
            // If key scaling is enabled, scale the key drawable
            if (options.keyHeightScale != 0)             
            {
                numericKeyDrawable = scaleDrawable(numericKeyDrawable);
            }
        // drawable key
        int idKey = resources.getIdentifier(StringCipher.decode(""), StringDecoder.decode(""), pkgName);
        keyDrawable = resources.getDrawable(idKey);
        // function keys
        int id = resources.getIdentifier(StringCipher.decode(""), StringDecoder.decode(""), pkgName);
        // The function key falls back to a second name when the first is not found, and to a shift
        // drawable when loading throws.
        if (id == 0)
        {
            id = resources.getIdentifier(StringCipher.decode(""), StringDecoder.decode(""), pkgName);
        }
        try
        {
            functionKeyDrawable = resources.getDrawable(id);
        }
        catch (Exception e)
        {
            int shiftDrawable = resources.getIdentifier(StringCipher.decode(""), StringDecoder.decode(""), pkgName);
            functionKeyDrawable = resources.getDrawable(shiftDrawable);
        }
        // drawable enter
        int idEnter = resources.getIdentifier(StringCipher.decode(""), StringDecoder.decode(""), pkgName);
        enterKeyDrawable = resources.getDrawable(idEnter);
    }

    private void initDisplayMetrics()
    {
        // Runs once per instance, so a rotation does not remeasure the status bar or action bar.
        if (initialized)
        {
            return;
        }

        initialized = true;
        Rect rect = new Rect();
        View rootView = window.getDecorView();
        rootView.getWindowVisibleDisplayFrame(rect);
      
        // The visible frame's top edge is taken as the status bar height.
        statusBarTop = rect.top;

        TypedValue tv = new TypedValue();
        // actionBarHeight stays 0 when the theme does not resolve the action bar size.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Five flags that setKeyStates always sets together.
     */
    private boolean[] keyStates = new boolean[5];

    /**
     * Set through setHeightOnKeypress; added to every popup's y, and a non-zero value suppresses
     * numeric-keypad popups.
     */
    private int heightOnKeypress = 0;
    /**
     * Container height kept by addCursorView as the fallback cursor height.
     */
    private int layoutHeight = 0;

    private int getHeightOnKeypress()
    {
        return heightOnKeypress;
    }

    // Keypad types 5/6 and 7/8 are unshifted/shifted pairs
    private void cycleKeyPadType()
    {        
        // From 5 or 7 a press enters the shifted type for one key. On 6 or 8 with
        // autoReleaseShift, the first press locks shift and stays shifted, the second unlocks and
        // returns to unshifted; without it a press just returns. Only the 5/6 pair updates
        // options.shiftState, and other types are ignored.
        switch (keypadView.keyPadType)
        {
        case 5:
            changeKeyPadType(6);
            break;
            
        case 6:
            if (options.autoReleaseShift)
            {
                if (!shiftOn)
                {
                    shiftOn = true;
                    options.shiftState = true;
                    changeKeyPadType(6);
                }
                else
                {
                    shiftOn = false;
                    options.shiftState = false;
                    changeKeyPadType(5);
                }
            }
            else
            {
                changeKeyPadType(5);
            }
            break;
            
        case 7:
            changeKeyPadType(8);
            break;

        case 8:
            if (options.autoReleaseShift)
            {
                if (!shiftOn)
                {
                    shiftOn = true;
                    changeKeyPadType(8);
                }
                else
                {
                    shiftOn = false;
                    changeKeyPadType(7);
                }
            }
            else
            {
                changeKeyPadType(7);
            }
            break;

        default:
            break;        
        }
        
    }

    private boolean hasActionBar()
    {
        // Checks the platform action bar first; any exception here, such as from the cast, falls
        // through to the next check.
        try
        {
            if (((Activity) context).getActionBar() != null && ((Activity) context).getActionBar().isShowing())
            {
                return true;
            }
        }
        catch (Exception e) // NPE of Class + ClassCastException
        {
        }

        try
        {
            // Then checks the AppCompat support action bar; a missing class or a context that is
            // not an AppCompatActivity throws and lands in the catch, giving false.
            if (Class.forName(StringCipher.decode("")) == null)
            {
                return false;
            }

            androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) context).getSupportActionBar();
            if (actionBar != null && ((androidx.appcompat.app.AppCompatActivity) context).getSupportActionBar().isShowing())
            {
                return true;
            }

        }
        catch (Exception ignore) // NPE of Class + ClassCastException
        {
        }
        return false;
    }

    private int getLeftInset()
    {
        // Left edge of the visible window frame
        Rect rect = new Rect();
        View sf = window.getDecorView();
        sf.getWindowVisibleDisplayFrame(rect);
        int leftBarWidth = rect.left;
        
        return leftBarWidth;
    }

    /**
     * App-level image name from KeyImageNamer, sent with a computeMac prefix when imageNameFlag is
     * 1.
     */
    private String getKeyImageName()
    {
        return KeyImageNamer.getAppImageName(context);
    }

    /**
     * Recreates one row view per stored block. In displayModes 1 to 4 every block but the last
     * shows the masked image without decrypting; the last block, and every block in mode 0, is
     * decrypted to pick its image.
     */
    private void rebuildCursorImages()
    {        
        int idx = 0;
        byte[] buffer = new byte[16];
        int id;
        if (options.inputLength > 0)
        {
            while (idx < options.inputLength)
            {
                if ((options.displayMode == 2 || options.displayMode == 3 || options.displayMode == 4 || options.displayMode == 1)
                        && idx != options.inputLength - 1)
                {
                    // Earlier keys are shown masked
                    id = context.getResources().getIdentifier(keypadImageName, StringCipher.decode(""), context.getPackageName());
                    Drawable keyIcon = context.getResources().getDrawable(id);
                    final ImageView keyIconView = new ImageView(context)
                    {
                        @Override
                        protected void onSizeChanged(int w, int h, int oldw, int oldh)
                        {
                            super.onSizeChanged(w, h, oldw, oldh);
                            scrollToEnd(); // force scroll
                        }
                    };

                    if (Build.VERSION.SDK_INT <= 3)
                    {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = 7;
                        keyIconView.setLayoutParams(layoutParams);
                    }

                    int keyIconPercentWidth = 0;
                    int keyIconPercentHeight = 0;
                    if (options.iconReducePercent > 0)
                    {
                        keyIconPercentWidth = (int) (keyIcon.getIntrinsicWidth() * (100 - options.iconReducePercent) / 100.0f * scaleRate);
                        keyIconPercentHeight = (int) (keyIcon.getIntrinsicHeight() * (100 - options.iconReducePercent) / 100.0f * scaleRate);
                        LinearLayout.LayoutParams keyIconParams = new LinearLayout.LayoutParams(keyIconPercentWidth, keyIconPercentHeight);
                        keyIconView.setLayoutParams(keyIconParams);
                    }
                    keyIconView.setImageDrawable(keyIcon);
                    cursorLayout.addView(keyIconView);

                    if (naviView != null)
                    {
                        Logger.debug(StringDecoder.decode(""), new StringBuilder().insert(0, StringDecoder.decode("")).append(naviPrefix).append("")
                                .append(StringCipher.decode("")).append(context.getPackageName()).toString());
                        final int naviImageId = context.getResources().getIdentifier(new StringBuilder().insert(0, naviPrefix).append(lastImageName).toString(),
                                StringCipher.decode(""), context.getPackageName());
                        Drawable naviicon = context.getResources().getDrawable(naviImageId);
                        naviView.setImageDrawable(naviicon);
                        naviView.setFocusable(false);
                    }
                    idx++;
                    continue;
                }

                // Block idx starts at byte idx * 16, so the third block is read from offset 32.
                System.arraycopy(options.cipherData, idx * 16, buffer, 0, 16);
                byte[] keydata = cryptoHelper.decryptData(buffer, 16);
                // Bytes 0 and 1 minus 1 give the keypad type and key index: 6 and 4 give type 5
                // and index 3, looked up in KeyTable.type5Codes and passed through
                // CryptoHelper.DEC_WORD. Types outside 4 to 9 leave the code at 0.
                int role = keydata[0];
                int index = keydata[1];
                role = role - 1;
                index = index - 1;
                int ascii = 0;
                switch (role)
                {
                case 4:
                    ascii = KeyTable.type4Codes[index];
                    break;
                case 5:
                    ascii = KeyTable.type5Codes[index];
                    break;
                case 6:
                    ascii = KeyTable.type6Codes[index];
                    break;
                case 7:
                    ascii = KeyTable.type7Codes[index];
                    break;
                case 8:
                    ascii = KeyTable.type8Codes[index];
                    break;
                case 9:
                    ascii = KeyTable.type9Codes[index];
                    break;
                
                }
                int real_code = CryptoHelper.DEC_WORD(ascii);
                char key = (char) real_code;
                String imageName = "";

                // Letters are named by alphabet position: 'c' gives prefix 0 plus 2, 'C' prefix 1
                // plus 2. Digits use the key index, not the digit value.
                if (Character.isLowerCase(key))
                {
                    imageName = new StringBuilder().insert(0, charImagePrefixes[0]).append(key - 97).toString();
                }
                else if (Character.isUpperCase(key))
                {
                    imageName = new StringBuilder().insert(0, charImagePrefixes[1]).append(key - 65).toString();
                }
                else if (Character.isDigit(key))
                {
                    imageName = new StringBuilder().insert(0, charImagePrefixes[2]).append(index).toString();
                }
                else if (Character.isWhitespace(key))
                {
                    imageName = StringDecoder.decode("");
                }
                else
                {
                    // Other symbols use prefix 2 for indexes 10 to 20, and prefix 3 otherwise,
                    // with indexes 21 and above lowered by 11, so index 25 becomes 14.
                    if (index >= 10 && index < 21)
                        imageName = new StringBuilder().insert(0, charImagePrefixes[2]).append(index).toString();
                    else
                        imageName = new StringBuilder().insert(0, charImagePrefixes[3]).append(index >= 21 ? index-11 : index).toString();
                }

                this.lastImageName = imageName;
                id = context.getResources().getIdentifier(imageName, StringCipher.decode(""), context.getPackageName());
            
                Drawable keyIcon = context.getResources().getDrawable(id);

                final ImageView keyIconView = new ImageView(context)
                {
                    @Override
                    protected void onSizeChanged(int w, int h, int oldw, int oldh)
                    {
                        super.onSizeChanged(w, h, oldw, oldh);
                        scrollToEnd();
                    }
                };

                if (Build.VERSION.SDK_INT <= 3)
                {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 7;
                    keyIconView.setLayoutParams(layoutParams);
                }

                int keyIconPercentWidth = 0;
                int keyIconPercentHeight = 0;
                if (options.iconReducePercent > 0)
                {
                    keyIconPercentWidth = (int) (keyIcon.getIntrinsicWidth() * (100 - options.iconReducePercent) / 100.0f * scaleRate);
                    keyIconPercentHeight = (int) (keyIcon.getIntrinsicHeight() * (100 - options.iconReducePercent) / 100.0f * scaleRate);
                    LinearLayout.LayoutParams keyIconParams = new LinearLayout.LayoutParams(keyIconPercentWidth, keyIconPercentHeight);
                    keyIconView.setLayoutParams(keyIconParams);
                }
        
                keyIconView.setImageDrawable(keyIcon);
                cursorLayout.addView(keyIconView);

                if (naviView != null)
                {
                    Logger.debug(StringDecoder.decode(""), new StringBuilder().insert(0, StringDecoder.decode("")).append(naviPrefix).append("")
                            .append(StringCipher.decode("")).append(context.getPackageName()).toString());
                    final int id2 = context.getResources().getIdentifier(new StringBuilder().insert(0, naviPrefix).append(lastImageName).toString(),
                            StringCipher.decode(""), context.getPackageName());
                    Drawable naviicon = context.getResources().getDrawable(id2);
                    naviView.setImageDrawable(naviicon);
                    naviView.setFocusable(false);
                }
                idx++;
            }
        }
    }
    
    /**
     * Off until showKeypad, changeKeyPadType or an animated slideInView turns it on; slideOutView
     * turns it off.
     */
    private boolean touchEnabled = false;

    private boolean isTouchEnabled()
    {
        return touchEnabled;
    } 

    /**
     * Both copied from options in initOptions; when set, length limits go to callbackListener
     * instead of a toast or dialog.
     */
    private boolean maxLengthCallback = false;

    private boolean minLengthCallback = false;

    /**
     * True until addCursorView completes once.
     */
    private boolean firstPopup = true;

    /**
     * Set from scaleRate the first time an icon is sized with a non-zero rate, then kept.
     */
    private float baseTextScale = 0.0f;
    
    /**
     * Cancels the pending mask so it cannot act on the row after it shrinks, then removes the
     * row's last view with the cursor taken out and put back. Only with stored input does it drop
     * the last 16-byte block and placeholder: three keys leave the first 32 bytes, and one key
     * leaves cipherData null.
     */
    private void deleteLastKey()
    {
        if (options.displayMode == 0 || options.displayMode == 2 || options.displayMode == 3)
        {
            // Modes 0, 2 and 3 check cursorLayout for null; the other modes read it directly and
            // also request a garbage collection.
            handler.removeCallbacks(hideRunnable);

            if (options.showCursor)
                removeCursorView(cursorLayout);

            int cursorViewChildren = 0;
            if (cursorLayout != null)
                cursorViewChildren = cursorLayout.getChildCount();

            if (cursorViewChildren > 0)
            {
                cursorLayout.removeViewAt(cursorViewChildren - 1);
                if (options.showCursor)
                    addCursorView(cursorLayout, context);
                scrollToEnd();
            }
            else if (cursorViewChildren == 0)
            {
                if (options.showCursor)
                    addCursorView(cursorLayout, context);
            }
        }
        else
        {
            handler.removeCallbacks(hideRunnable);
            
            if (options.showCursor)
                removeCursorView(cursorLayout);
            
            int slotViewChildren = cursorLayout.getChildCount();
            
            if (slotViewChildren > 0)
            {
                cursorLayout.removeViewAt(slotViewChildren - 1);
                if (options.showCursor)
                    addCursorView(cursorLayout, context);
                scrollToEnd();
            }
            else if (slotViewChildren == 0)
            {
                if (options.showCursor)
                    addCursorView(cursorLayout, context);
            }
            System.gc();
        }
        
        if (options.dummyData.length() > 0)
        {
            try
            {
                if (options.inputLength > 1)
                {
                    byte[] buffer = new byte[16 * (options.inputLength - 1)];
                    System.arraycopy(options.cipherData, 0, buffer, 0, 16 * (options.inputLength - 1));
                    options.cipherData = buffer;
                    options.inputLength--;
                }
                else
                {
                    options.cipherData = null;
                    options.inputLength = 0;
                }
            }
            catch (Exception e)
            {
                finishWithResult(e.getMessage());
                Logger.debug(StringDecoder.decode(""), e.getStackTrace().toString());
                return;
            }
            options.dummyData = options.dummyData.substring(0, options.dummyData.length() - 1);
        }
        if (naviView != null)
        {
            naviView.setImageDrawable(null);
        }
    }

    
    /**
     * Deprecated alias of backSpace.
     */
    @Deprecated
    public void BackSpace()
    {
        backSpace();
    }

    
    /**
     * Deprecated form of clearAllData that reads cursorLayout without a null check, so it needs an
     * init that binds a cursor row.
     */
    @Deprecated
    public void ClearAllData()
    {
        if (cursorLayout.getChildCount() > 0)
        {
            cursorLayout.removeAllViews();
            recycleView(cursorLayout);
        }
        options.cipherData = null;
        options.inputLength = 0;
        options.dummyData = "";
        updateHintState();
    }
    
    /**
     * Deprecated alias with the same steps as finishTransKey.
     */
    @Deprecated
    public void FinishTransKey(boolean accept)
    {        
        shiftOn = false;
        if (options.showCursor) {
            removeCursorView(cursorLayout);
        }
        updateHintState();

        if(accept) {
            finishWithResult(null);
        } else {
            cancelWith(null);
        }

        KeypadUtil.setReArrangeKeypad(context, true);
    }

    /**
     * Same deletion as the delete key, but also lowers currentIndex when inputListener is set.
     */
    public void backSpace()
    {
        deleteLastKey();
        if (inputListener != null)
        {
            currentIndex--;
            inputListener.input(1);
        }
    }

    /**
     * Does nothing unless the keypad is on screen; otherwise removes the cursor and reports a
     * cancel without a message.
     */
    public void cancel()
    {
        if (!isShown())
            return;

        if (options.showCursor) {
            removeCursorView(cursorLayout);
        }
        cancelWith(null);
    }
    
    /**
     * Empties the row, recycling its views, and resets the count, blocks and placeholders
     * together; options must exist, so init must have run.
     */
    public void clearAllData()
    {
        if (cursorLayout != null && cursorLayout.getChildCount() > 0)
        {
            cursorLayout.removeAllViews();
            recycleView(cursorLayout);
        }
        options.cipherData = null;
        options.inputLength = 0;
        options.dummyData = "";
        updateHintState();
        
    }

    /**
     * Recycles the current keypad view's tree; keypadView still refers to it afterwards.
     */
    public void clearKeypad()
    {
        recycleView(keypadView);
    }

    /**
     * Public counterpart of the completion key without the autoComplete branch; a short input
     * triggers the alert or callback instead of finishing. The key sound plays in either case
     * through a KeyInfo with code -5.
     */
    public void done()
    {
        if (options.minLength > 0 && options.inputLength < options.minLength)
        {
            if (!minLengthCallback)
            {
                showAlert();
            }
            else
            {
                if (callbackListener != null)
                {
                    callbackListener.minTextSizeCallback();
                }
            }
        }
        else
        {
            if (options.showCursor) {
                removeCursorView(cursorLayout);
            }

            finishWithResult(null);
        }
        playKeySound(new KeyInfo(context, -5));
    }

    /**
     * Unlocks shift, removes the cursor, refreshes the hint, then finishes or cancels; rearranging
     * is turned back on in KeypadUtil afterwards.
     */
    public void finishTransKey(boolean accept)
    {
        shiftOn = false;
        if (options.showCursor) {
            removeCursorView(cursorLayout);
        }
        updateHintState();
        
        if(accept) {
            finishWithResult(null);
        } else {
            cancelWith(null);
        }

        KeypadUtil.setReArrangeKeypad(context, true);
    }

    /**
     * Derives the secure key from the given password with an empty salt.
     * @param password
     * @return derived key
     * @throws GeneralSecurityException
     */
    public byte[] generateKey(byte[] password) throws GeneralSecurityException
    {
        // Uses 1024 iterations and a length argument of 16 with the empty salt.
        return KeyDerivation.deriveKey(StringDecoder.decode(""), password, new byte[]
        {}, 1024, 16);
    }

    /**
     * Derives the secure key from the given password, salt and iteration count.
     * @param password
     * @param salt
     * @param iterationCount
     * @return derived key
     * @throws GeneralSecurityException
     */
    public byte[] generateKey(byte[] password, byte[] salt, int iterationCount) throws GeneralSecurityException
    {
        // iterationCount is passed through unchanged, and initOptions passes 0 when the Intent
        // carries none.
        return KeyDerivation.deriveKey(StringCipher.decode(""), password, salt, iterationCount, 16);
    }

    public String getCipherData()
    {
        // Hex of all stored blocks, or null when nothing was entered.
        String cipherData = null;
        if (options.dummyData.length() > 0)
        {
            cipherData = CryptoHelper.asHexString(options.cipherData);
        }
        return cipherData;
    }

    public String getCipherDataEx()
    {
        // Encrypted key
        byte[] secureKey = cryptoHelper.getSecureKey();

        StringBuffer keyData = null;
        String encrypted = null;

        if (options.dummyData.length() > 0)
        {
            String cipherString = CryptoHelper.asHexString(options.cipherData);
            encrypted = CryptoHelper.asHexString(StringCipher.computeMac(cipherString.toLowerCase(), secureKey, 16));
            keyData = new StringBuffer();
            keyData.append(encrypted);
            keyData.append(cipherString);
        }

        String result = null;
        if (keyData != null)
            result = keyData.toString();

        return result;
    }


    public String getCipherDataExWithPadding()
    {
        // Like getCipherDataEx but padded to maxLength with filler blocks whose bytes 2 to 15 are
        // always random, whatever randomizeBlocks says; returns an empty string, not null, when
        // nothing was entered. Five keys with maxLength 16 add 11 blocks.
        StringBuffer final_buf = new StringBuffer();
        if (options.dummyData.length() > 0)
        {
            StringBuffer keyData = new StringBuffer();

            // 암호화된 입력값
            keyData.append(CryptoHelper.asHexString(options.cipherData));

            // secure key
            byte[] secureKey = cryptoHelper.getSecureKey();

            // Pad with random blocks up to the maximum length
            if (options.inputLength > 0 && options.inputLength < options.maxLength)
            {
                int randomCount = options.maxLength - options.inputLength;
                for (int i = 0; i < randomCount; i++)
                {
                    byte[] data = new byte[16];
                    byte role = 0;
                    byte index = 0;
                    data[0] = role;
                    data[1] = index;
                    byte[] rndBytes = null;
                    try
                    {
                        SecureRandom random = SecureRandom.getInstance(StringDecoder.decode(""));
                        rndBytes = new byte[14];
                        random.nextBytes(rndBytes);
                        System.arraycopy(rndBytes, 0, data, 2, rndBytes.length);
                    }
                    catch (NoSuchAlgorithmException e)
                    {
                        Random r = new Random();
                        rndBytes = new byte[14];
                        r.nextBytes(rndBytes);
                        System.arraycopy(rndBytes, 0, data, 2, rndBytes.length);
                        e.printStackTrace();
                    }

                    String temp_cipher = KeypadUtil.byteArrayToHex(cryptoHelper.encryptData(data, 16));
                    keyData.append(temp_cipher);
                }
            }

            String encryptedData =  CryptoHelper.asHexString(StringCipher.computeMac(keyData.toString().toLowerCase(), secureKey, 16));

            final_buf.append(encryptedData);
            final_buf.append(keyData);
        }

        String result = final_buf.toString();

        return result;
    }

    /**
     * Position counter kept for the input listener; see currentIndex.
     */
    public int getCurrentIdx()
    {
        return currentIndex;
    }

    /**
     * Height of the current keypad layout, or 0 before one exists.
     */
    public int getCurrentKeypadHeight()
    {
        if (keypadView == null || keypadView.keypadLayout == null)
            return 0;
        int height = keypadView.keypadLayout.getHeight();
        return height;
    }

    /**
     * Number of keys stored, always equal to the number of 16-byte blocks in cipherData.
     */
    public int getInputLength()
    {
        return options.inputLength;
    }

    /**
     * The key used to encrypt, check and decrypt blocks.
     */
    public byte[] getSecureKey()
    {
        return cryptoHelper.getSecureKey();
    }

    /**
     * TransKey APIs
     **/
    
    public void init(Intent intent, int keypadContainer, int editBox, int editBoxScroll, int cursorLayout, int clearButton, int buttonLayout)
    {
        // Looks the views up by id in the Activity; the cursor row and scroll view must exist,
        // since their content descriptions are set directly. initOptions then builds options and
        // the secure key, and secureWindow sets window flag 8192 on API 14 and above.
        this.keypadContainer = (FrameLayout) ((Activity) context).findViewById(keypadContainer);
        this.editText = (EditText) ((Activity) context).findViewById(editBox);
        this.cursorLayout = (LinearLayout) ((Activity) context).findViewById(cursorLayout);
        this.cursorLayout.setContentDescription(StringDecoder.decode(""));
        this.scrollView = (HorizontalScrollView) ((Activity) context).findViewById(editBoxScroll);
        this.scrollView.setContentDescription(StringCipher.decode(""));
        this.buttonLayer = (RelativeLayout) ((Activity) context).findViewById(buttonLayout);
        this.clearButton = (ImageButton) ((Activity) context).findViewById(clearButton);

        initOptions(intent);

        if (options.secureWindow)
        {
            if (Build.VERSION.SDK_INT >= 14)
                ((Activity) context).getWindow().setFlags(8192, 8192);

            Logger.info("", StringDecoder.decode(""));
        }
        else
        {
            Logger.info("", StringCipher.decode(""));
        }

    }

    /**
     * Same as the seven-argument init, additionally binding the navigation image view.
     *
     * @param intent
     * @param keypadContainer
     * @param editBox
     * @param editBoxScroll
     * @param cursorLayout
     * @param clearButton
     * @param buttonLayout
     * @param naviView
     */
    public void init(Intent intent, int keypadContainer, int editBox, int editBoxScroll, int cursorLayout, int clearButton, int buttonLayout, int naviView)
    {
        // Binds the navigation view first, since the seven-argument init never touches naviView.
        this.naviView = (ImageView) ((Activity) context).findViewById(naviView);

        init(intent, keypadContainer, editBox, editBoxScroll, cursorLayout, clearButton, buttonLayout);
    }

    public void init(Intent intent, FrameLayout keypadContainer, EditText editBox, HorizontalScrollView editBoxScroll, LinearLayout cursorLayout, ImageButton clearButton, RelativeLayout buttonLayout)
    {
        // Same steps as the id-based init, with the views passed in directly.
        this.keypadContainer = keypadContainer;
        this.editText = editBox;
        this.cursorLayout = cursorLayout;
        this.cursorLayout.setContentDescription(StringCipher.decode(""));
        this.scrollView = editBoxScroll;
        this.scrollView.setContentDescription(StringDecoder.decode(""));
        this.buttonLayer = buttonLayout;
        this.clearButton = clearButton;
        initOptions(intent);
        if (options.secureWindow)
        {
            if (Build.VERSION.SDK_INT >= 14)
                ((Activity) context).getWindow().setFlags(8192, 8192);
            Logger.info("", StringCipher.decode(""));
        }
        else
        {
            Logger.info("", StringDecoder.decode(""));
        }
    }

    /**
     * Same as the seven-argument view init, additionally binding the navigation image view.
     *
     * @param intent
     * @param keypadContainer
     * @param editBox
     * @param editBoxScroll
     * @param cursorLayout
     * @param clearButton
     * @param buttonLayout
     * @param naviView
     */

    public void init(Intent intent, FrameLayout keypadContainer, EditText editBox, HorizontalScrollView editBoxScroll, LinearLayout cursorLayout, ImageButton clearButton, RelativeLayout buttonLayout, ImageView naviView)
    {
        // Binds the navigation view, then runs the seven-argument view init.
        this.naviView = naviView;
        init(intent, keypadContainer, editBox, editBoxScroll, cursorLayout, clearButton, buttonLayout);
    }

    public void init(Intent intent, FrameLayout keypadContainer, RelativeLayout buttonLayout)
    {
        // Binds only the container and popup layer; the edit box, row and scroll view keep their
        // previous values, null on a fresh instance, which initOptions skips through its null
        // checks.
        this.keypadContainer = keypadContainer;
        this.buttonLayer = buttonLayout;

        initOptions(intent);
        if (options.secureWindow)
        {
            if (Build.VERSION.SDK_INT >= 14)
                ((Activity) context).getWindow().setFlags(8192, 8192);
            Logger.info("", StringCipher.decode(""));
        }
        else
        {
            Logger.info("", StringDecoder.decode(""));
        }
    }

    /**
     * inputTransKeyStr
     *
     * @param value
     */
    public void inputTransKeyStr(String value)
    {
        // Feeds digits to the current keypad as key presses, skipping other characters: '1' to '9'
        // map to key indexes 0 to 8 and '0' to 9, so "1203" presses 0, 1, 9, 2. inputListener is
        // not notified, and the hint is refreshed once at the end.
        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            if (!isDigitChar(ch))
                continue;
            
            int keyIndex = Character.getNumericValue(ch) - 1;
            if (keyIndex == -1)
            {
                keyIndex = 9;
            }
            KeyInfo keyInfo = keypadView.getKey(keyIndex);
            handleKeyInput(keyInfo);
        }
        updateHintState();
    }

    /**
     * False before any keypad has been built, otherwise View.isShown of the keypad view.
     */
    public boolean isShown()
    {
        if (keypadView != null)
        {
            return keypadView.isShown();
        }
        return false;
    }

    /**
     * Ignored without a transKeyListener. The clear button drops the navigation image, toast,
     * pending mask and all input, puts the cursor back and reports input(2).
     */
    @Override
    public void onClick(View v)
    {
        if (transKeyListener == null)
        {
            return;
        }
        if (clearButton != null && v.getId() == clearButton.getId())
        {
            if (naviView != null)
            {
                naviView.setImageDrawable(null);
            }

            if(toast != null) toast.cancel();

            handler.removeCallbacks(hideRunnable);
            clearAllData();
            resumeCursor();
            updateHintState();
            if (inputListener != null)
            {
                currentIndex++;
                inputListener.input(2);
            }
        }
        return;
    }

    /**
     * Needs touch enabled. Measures the display once, hides the previous popup, and shows nothing
     * for a null key or when input is full; the key image is found by its resource name.
     */
    @Override
    public void onDrawPopup(KeyInfo keyInfo)
    {
        if (!isTouchEnabled())
            return;

        initDisplayMetrics();

        hideCursors();

        if (keyInfo == null)
        {
            return;
        }

        if (options.maxLength <= options.inputLength)
        {
            return;
        }
        
        int index = keyInfo.keyCode;
        String imageName = KeyImageNamer.getImageName(keypadView.keyPadType, index);
        
        lastImageName = imageName;
        int imageId = context.getResources().getIdentifier(imageName, StringDecoder.decode(""), context.getPackageName());
        showKeyPopup(imageId, keyInfo);
    }

    /**
     * Dispatches by key code. Every branch that does not return early ends with the key sound, a
     * hint refresh, and with autoComplete an automatic finish once input reaches maxLength.
     */
    @Override
    public void onKey(KeyInfo keyInfo)
    {
        if (!isTouchEnabled())
            return;

        int keycode = keyInfo.keyCode;

        // Key code -9 is ignored, without sound.
        if (keycode == -9)
            return;
        
        // Delete key: removes the last key and reports input(1), without changing currentIndex.
        if (keycode == -8)
        {            
            deleteLastKey();
            if (inputListener != null)
            {               
                inputListener.input(1);
            }
        }
        else if (keycode == -6)
        {           
            cycleKeyPadType();
        }
        else if (keycode == -5)
        {
            if (options.autoComplete)
            {
                if (naviView != null)
                {
                    naviView.setImageDrawable(null);
                }

                if (toast != null) toast.cancel();
                
                handler.removeCallbacks(hideRunnable);
                clearAllData();
                resumeCursor();
                updateHintState();

                if (inputListener != null)
                {
                    currentIndex++;
                    inputListener.input(2);
                }
            }
            else
            {
                if (options.minLength > 0 && options.inputLength < options.minLength)
                {
                    if (!minLengthCallback)
                    {
                        showAlert();
                    }
                    else
                    {
                        if (callbackListener != null)
                        {
                            callbackListener.minTextSizeCallback();
                        }
                    }
                }
                else
                {
                    if (options.showCursor)
                    {
                        removeCursorView(cursorLayout);
                    }
                    finishWithResult(null);
                }
            }
            playKeySound(keyInfo);
            return;
        }
        else if (keycode == -10)
        {
            if (options.showCursor)
            {
                removeCursorView(cursorLayout);
            }
        
            cancelWith(null);
            return;
        }
        else if (keycode == -1)
        {
            // Rearrange key. With toggleOnRefresh, 5 or 6 switch to 7 and 7 or 8 switch to 5;
            // other types change nothing and leave the request pending. Without it the same type
            // is reordered.
            reArrangePending = true;
            if (options.toggleOnRefresh) {
                switch (keypadView.keyPadType)
                {
                case 5:
                case 6:
                    changeKeyPadType(7);
                    break;
                case 7:
                case 8:
                    changeKeyPadType(5);
                    break;
                }
            }
            else
            {
                changeKeyPadType(keypadView.keyPadType);
            }
        }
        else if (keycode == -2)
        {
            if (!options.useHelpDialog)
            {
                if (keypadView.keyPadType != 9)
                {
                    options.previousKeypadType = keypadView.keyPadType;
                    changeKeyPadType(9);
                }
            }
            else
            {
                String message = StringCipher.decode("");
                if (options.helpMessage != null && options.helpMessage.length() > 0)
                {
                    message = options.helpMessage;
                }
                String posBtn = StringDecoder.decode("");
                switch (options.language)
                {
                case 0:
                    posBtn = StringDecoder.decode("");
                    break;
                case 2:
                    posBtn = StringCipher.decode("");
                    break;
                default:
                }
                
                if(options.alertTitle == null || options.alertTitle.equals("") ){
                    options.alertTitle = "";
                }
                if(options.alertTitle.length() > 0) {
                    new AlertDialog.Builder(context).setTitle(options.alertTitle).setMessage(message).setPositiveButton(posBtn, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).show();
                }else{
                    new AlertDialog.Builder(context).setTitle(message).setPositiveButton(posBtn, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        }
        else if (keycode == -3)
        {
            if (options.previousKeypadType == 0)
            {
                options.previousKeypadType = 5;
            }
            changeKeyPadType(options.previousKeypadType);
        }
        else if ((options.ignoreSpaceKey) && (keycode == -4))
        {
            return;
        }
        else
        {
            if (handleKeyInput(keyInfo))
            {
                if (inputListener != null)
                {
                    currentIndex++;
                    inputListener.input(0);
                }
            }
        }
        
        playKeySound(keyInfo);
        updateHintState();
        
        if (options.autoComplete && options.maxLength == options.inputLength)
        {
            if (options.showCursor)
            {
                removeCursorView(cursorLayout);
            }
            finishWithResult(null);
        }
    }

    /**
     * Takes the cursor out of the row while the caller pauses input.
     */
    public void pauseCursor()
    {
        if (options.showCursor)
        {
            removeCursorView(cursorLayout);
        }
    }

    /**
     * Appends the cursor again; addCursorView may defer it until the edit box is measured.
     */
    public void resumeCursor()
    {
        if (options.showCursor)
        {
            addCursorView(cursorLayout, context);
        }
    }

    /**
     * Needs a keypad to exist; before the first showKeypad keypadView is null.
     */
    public void setCompleteBtnHide(boolean flag)
    {
        keypadView.setCompleteBtnHide(flag);        
    }

    /**
     * A null or empty prefix clears it; otherwise a fixed separator is added after the given
     * prefix.
     */
    public void setCustomNaviImagePrefix(String imagePrefix)
    {
        if (imagePrefix == null || imagePrefix.length() == 0)
        {
            naviPrefix = "";
        }
        else
        {
            naviPrefix = new StringBuilder().insert(0, imagePrefix).append(StringCipher.decode("")).toString();
        }
    }

    /**
     * Alias of setCustomNaviImagePrefix.
     */
    public void setCustumNaviImagePrefix(String imagePrefix)
    {
        setCustomNaviImagePrefix(imagePrefix);
    }

    /**
     * Stored offset applied to popup positions in showKeyPopup.
     */
    public void setHeightOnKeypress(int height)
    {
        Logger.debug(StringDecoder.decode(""), new StringBuilder().insert(0, StringCipher.decode("")).append(height).append(StringDecoder.decode("")).append(this).toString());
        heightOnKeypress = height;
    }

    /** Enables or disables handling in onKey() and onDrawPopup(). */
    public void setOnTouchEnable(Boolean enable)
    {
        // Auto-unboxes the Boolean, so a null argument throws NullPointerException.
        touchEnabled = enable;
    }

    /**
     * @param placeholder
     * @param text
     */
    public void setOption(String placeholder, String text)
    {
        // Sets the hint and the max-length message together and refreshes the hint at once.
        options.hint = placeholder;
        options.maxLengthMessage = text;
        updateHintState();
    }

    /**
     * Stored for every later changeKeyPadType and passed to KeypadUtil immediately.
     */
    public void setReArrangeKeapad(boolean arrange)
    {
        this.reArrangeEnabled = arrange;
        KeypadUtil.setReArrangeKeypad(context, this.reArrangeEnabled);
    }

    private boolean reArrangeEnabled = true;

    /**
     * Blocks already in cipherData stay encrypted with the previous key, while later encryption
     * and decryption use this one.
     */
    public void setSecureKey(byte[] secureKey)
    {
        cryptoHelper.setSecureKey(secureKey);
    }

    /**
     * Receiver of done and cancel results.
     */
    public void setTransKeyListener(ITransKeyActionListener listener)
    {
        transKeyListener = listener;
    }

    /**
     * Receiver of min and max length callbacks.
     */
    public void setTransKeyListenerCallback(ITransKeyCallbackListener listener)
    {
        callbackListener = listener;
    }

    /**
     * Receiver of input(0, 1, 2) notifications.
     */
    public void setTransKeyListenerEx(InputListener listener)
    {
        inputListener = listener;
    }

    /**
     * An exception from the license check shows a toast and stops; a negative status reports a
     * cancel directly to the listener and stops. Otherwise any shown keypad is cancelled first, a
     * missing secure key is generated, and input is cleared before the keypad is built, so each
     * showing starts empty.
     */
    @SuppressLint("NewApi")
    public void showKeypad(int keyPadType)
    {
        int status = 0;
        try
        {
            status = KeypadUtil.checkLicense(options.licenseKey, context);
        }
        catch (Exception e)
        {
            Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_LONG).show();            
            return;
        }

        if (status < 0)
        {
            Intent intent = new Intent();
            intent.putExtra("", StringCipher.decode("")+status);

            if (transKeyListener != null)
            {
                transKeyListener.cancel(intent);
            }
            Toast.makeText(context, StringDecoder.decode("")+status, Toast.LENGTH_LONG).show();
            return;
        }
        cancel();
        setOnTouchEnable(true);
        lastKeyPadType = keyPadType;

        byte[] temp = cryptoHelper.getSecureKey();
        if (temp == null || temp.length == 0)
            cryptoHelper.generateSecureKey();
        slideInView(keypadContainer);
        if (keypadContainer != null)
            keypadContainer.setVisibility(View.VISIBLE);
        if(keypadView != null)
            keypadView.setVisibility(View.VISIBLE);
        clearAllData();
        changeKeyPadType(keyPadType);        
        updateHintState();
        resumeCursor();
    }

    /**
     * Unlike showKeypad(int) it does not cancel a shown keypad first, reports license failure
     * through cancelWith, and sets currentIndex to the given value.
     */
    @SuppressLint("NewApi")
    public void showKeypad(int keyPadType, int currentIdx)
    {
        int status = KeypadUtil.checkLicense(options.licenseKey, context);
        if (status < 0)
        {
            cancelWith(StringCipher.decode("")+status);
            Toast.makeText(context, StringDecoder.decode("")+status, Toast.LENGTH_LONG).show();
            return;
        }
        setOnTouchEnable(true);
        if (keypadView != null && keypadView.keyPadType == 4)
        {
            Logger.debug("", StringCipher.decode("")+keypadView);
        }
        else
        {
            Logger.debug("", StringDecoder.decode("")+keypadView);
        }
        lastKeyPadType = keyPadType;
        this.currentIndex = currentIdx;

        byte[] temp = cryptoHelper.getSecureKey();
        if (temp == null || temp.length == 0)
            cryptoHelper.generateSecureKey();
        slideInView(keypadContainer);
        if (keypadContainer != null)
            keypadContainer.setVisibility(android.view.View.VISIBLE);
        if(keypadView != null)
            keypadView.setVisibility(android.view.View.VISIBLE);
        clearAllData();
        changeKeyPadType(keyPadType);        
        updateHintState();
        resumeCursor();
    }

    /**
     * Re-shows the current keypad after the display orientation changed.
     */
    @SuppressLint("NewApi")
    public void showKeypad_changeOrientation()
    {
        // Works only while the keypad is shown; it keeps the input and rebuilds lastKeyPadType so
        // the layout follows the new orientation, but the status and action bar values stay as
        // first measured.
        setKeyStates(true);
        if (isShown())
        {
            byte[] temp = cryptoHelper.getSecureKey();
            if (temp == null || temp.length == 0)
                cryptoHelper.generateSecureKey();
            if (keypadContainer != null)
                keypadContainer.setVisibility(View.VISIBLE);
            changeKeyPadType(lastKeyPadType);
            updateHintState();
        }
    }

    /**
     * Reads hex pairs into bytes: "0aff" gives 10 and -1. An odd-length string throws
     * StringIndexOutOfBoundsException on its last character.
     */
    public byte[] toByteArray(String s)
    {
        int len = s.length();
        byte[] data = new byte[len / 2];
        
        for (int i = 0; i < len; i += 2)
        {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
    

}
