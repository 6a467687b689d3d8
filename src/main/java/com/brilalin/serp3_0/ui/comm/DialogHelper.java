/*
 * Builds AlertDialogs from one shared layout that has several text rows and two button groups: a
 * single long confirm button (ll_confirm) and a left/right pair (ll_cancel_confirm). Each full
 * variant gets a themed builder from getDialogCreate, inflates the layout and makes visible only
 * the rows whose message is not null. It then hides the unused button group and creates the dialog
 * before wiring the buttons, so the click handlers can close it. A click closes the dialog and
 * then reports which button was pressed through DialogButtonListener. The shorter overloads
 * delegate to the full ones and pass null for the rows they omit.
 */
package com.brilalin.serp3_0.ui.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilalin.serp3_0.R;

/**
 * AlertDialog
 */
public class DialogHelper {
    /**
     * Every method inflates this one layout, so every view id looked up below must exist in it.
     */
    private static int layoutId = R.layout.layout_popup_common;

    /**
     * Dialog Builder Getter
     * @param context
     * @param isCancelableOnAndroidDevice : 기기 백키 사용유무
     * @return Builder
     */
    public static AlertDialog.Builder getDialogCreate(@NonNull Context context, boolean isCancelableOnAndroidDevice) {
        // Builds with the Holo light theme on API 11 and later, and with the default theme on
        // older devices.
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        // With false, the back key cannot close the dialog; only its buttons can.
        builder.setCancelable(isCancelableOnAndroidDevice);

        return builder;
    }

    /**
     * Alert Dialog
     * @param context
     * @param message1 : top text or null
     * @param message2 : bottom text or null
     * @param message3 : third text or null
     * @param centerBtnContent
     * @param listener
     * @param isCancelableOnAndroidDevice
     *
     *
     * - Usage:
     * DialogHelper.showAlert(adept3_Phone_MainActivity.this, null, "메시지글 입니다.", "확인",
     * new DialogHelper.DialogButtonListener() {
     *    @Override
     *    public void onClickDlgButton(DialogHelper.DialogButton button) {
     *        switch (button) {
     *            case CENTER_BTN:
     *                break;
     *        }
     *    }
     * },
     * false);
     */
    public static AlertDialog showAlert(@NonNull Context context, @Nullable CharSequence message1,
                                        @Nullable CharSequence message2, @Nullable CharSequence message3,
                                        @Nullable String centerBtnContent,
                                        @Nullable final DialogButtonListener listener,
                                        boolean isCancelableOnAndroidDevice) {
        // The dialog uses the single-button layout; rows whose message is null are left at
        // whatever visibility the layout gives them.
        AlertDialog.Builder builder = DialogHelper.getDialogCreate(context, isCancelableOnAndroidDevice);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(layoutId, null);
        builder.setView(dialogLayout);

        if (message1 != null) {
            TextView tv = dialogLayout.findViewById(R.id.tv_information_1);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message1);
        }
        if (message2 != null) {
            TextView tv = dialogLayout.findViewById(R.id.tv_information_2);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message2);
        }
        if (message3 != null) {
            TextView tv = dialogLayout.findViewById(R.id.tv_information_3);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message3);
        }

        // Hides the left/right button pair, because this variant offers at most one button.
        dialogLayout.findViewById(R.id.ll_cancel_confirm).setVisibility(View.GONE);

        // The dialog is created before the listener is set so that the anonymous class can capture
        // this final reference and close it.
        final AlertDialog dialog = builder.create();
        Button btn = dialogLayout.findViewById(R.id.tv_long_confirm);

        View firstBtnLayout = dialogLayout.findViewById(R.id.ll_confirm);
        // A null label hides the only button group, leaving no button; the dialog can then be
        // closed only by the back key, when cancelable, or through the returned reference.
        if (centerBtnContent == null) {
            firstBtnLayout.setVisibility(View.GONE);
        }
        else {
            firstBtnLayout.setVisibility(View.VISIBLE);
            btn.setText(centerBtnContent);
        }

        // The listener runs after the dialog has been cancelled and dismissed; a null listener
        // just closes it.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                dialog.dismiss();
                if (listener != null) listener.onClickDlgButton(DialogButton.CENTER_BTN);
            }
        });

        dialog.show();

        // Returned already showing, so the caller can keep the reference and dismiss the dialog
        // later.
        return dialog;
    }

    /**
     * Three-text form without a third row; the created dialog is not returned.
     */
    public static void showAlert(@NonNull Context context,
                                 @Nullable CharSequence message1, @Nullable CharSequence message2,
                                 @Nullable String centerBtnContent, @Nullable final DialogButtonListener listener,
                                 boolean isCancelableOnAndroidDevice) {
        showAlert(context, message1, message2, null, centerBtnContent, listener, isCancelableOnAndroidDevice);
    }

    /**
     * The single message goes into the second row (tv_information_2), not the first, and the
     * button label is set from the string passed in.
     */
    public static void showAlert(@NonNull Context context,
                                 @Nullable CharSequence message,
                                 @Nullable String langKeyForConfirm, @Nullable final DialogButtonListener listener,
                                 boolean isCancelableOnAndroidDevice) {
        showAlert(context, null, message, null, langKeyForConfirm, listener, isCancelableOnAndroidDevice);
    }

    /**
     * 확인 버튼 누르면 Activity가 종료되는 Alert 다이얼로그.
     * - Usage:
     *    DialogHelper.showAlertAfterFinish(NativeWebviewActivity.this, "로딩 에러");
     *
     * @param activity
     * @param message
     *
     */
    public static void showAlertAfterFinish(@NonNull final Activity activity, @NonNull String message) {
        // Always built non-cancelable, so the OK button, which finishes the activity, is the only
        // way out.
        AlertDialog.Builder builder = DialogHelper.getDialogCreate(activity, false);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(layoutId, null);
        builder.setView(dialogLayout);

        TextView tv = dialogLayout.findViewById(R.id.tv_information_1);
        tv.setVisibility(View.VISIBLE);
        tv.setText(message);

        // The single-button group is forced visible here and not left to the layout's default.
        dialogLayout.findViewById(R.id.ll_confirm).setVisibility(View.VISIBLE);
        dialogLayout.findViewById(R.id.ll_cancel_confirm).setVisibility(View.GONE);

        final AlertDialog dialog = builder.create();
        TextView okButton = dialogLayout.findViewById(R.id.tv_long_confirm);
        // The label comes from the platform's own "OK" string and does not depend on this app's
        // resources.
        okButton.setText(activity.getString(android.R.string.ok));
        // The dialog is dismissed before finish() so that it does not outlive the window of the
        // activity it belongs to.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                dialog.dismiss();
                activity.finish();
            }
        });

        dialog.show();
    }

    /**
     * Alert Dialog (좌/우 버튼)
     * @param context
     * @param message1 : top text or null
     * @param message2 : bottom text or null
     * @param message2_red : bottom red text or null
     * @param message3 : third text or null
     * @param langKeyForLeftBtn : left btn content
     * @param langKeyForRightBtn : right btn content
     * @param listener
     * @param isCancelableOnAndroidDevice
     */
    public static void showAlertOkCancel(@NonNull Context context, @Nullable CharSequence message1,
                                         @Nullable CharSequence message2, @Nullable CharSequence message2_red,
                                         @Nullable CharSequence message3,
                                         @Nullable String langKeyForLeftBtn, @Nullable String langKeyForRightBtn,
                                         @Nullable final DialogButtonListener listener,
                                         boolean isCancelableOnAndroidDevice) {
        // Like the three-row variant below, plus a red row (tv_information_2_red) shown when
        // message2_red is not null.
        AlertDialog.Builder builder = DialogHelper.getDialogCreate(context, isCancelableOnAndroidDevice);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(layoutId, null);
        builder.setView(dialogLayout);

        if (message1 != null) {
            TextView tv = dialogLayout.findViewById(R.id.tv_information_1);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message1);
        }
        if (message2 != null) {
            TextView tv = dialogLayout.findViewById(R.id.tv_information_2);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message2);
        }
        if (message2_red != null) {
            TextView tv = dialogLayout.findViewById(R.id.tv_information_2_red);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message2_red);
        }
        if (message3 != null) {
            TextView tv = dialogLayout.findViewById(R.id.tv_information_3);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message3);
        }

        // Swaps the groups: the single confirm button is hidden and the left/right pair is shown.
        dialogLayout.findViewById(R.id.ll_confirm).setVisibility(View.GONE);
        dialogLayout.findViewById(R.id.ll_cancel_confirm).setVisibility(View.VISIBLE);

        final AlertDialog dialog = builder.create();

        Button btnLeft = dialogLayout.findViewById(R.id.btn_cancel);
        // A null label leaves the button blank, but it can still be clicked.
        btnLeft.setText(langKeyForLeftBtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                dialog.dismiss();
                // The left button reports LEFT_BTN and the right one reports RIGHT_BTN, each after
                // the dialog has closed.
                if (listener != null) listener.onClickDlgButton(DialogButton.LEFT_BTN);
            }
        });
        Button btnRight = dialogLayout.findViewById(R.id.btn_confirm);
        btnRight.setText(langKeyForRightBtn);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                dialog.dismiss();
                if (listener != null) listener.onClickDlgButton(DialogButton.RIGHT_BTN);
            }
        });

        dialog.show();
    }

    /**
     * Alert Dialog (좌/우 버튼)
     * @param context
     * @param message1 : top text or null
     * @param message2 : bottom text or null
     * @param message3 : third text or null
     * @param langKeyForLeftBtn : left btn content
     * @param langKeyForRightBtn : right btn content
     * @param listener
     * @param isCancelableOnAndroidDevice
     */
    public static void showAlertOkCancel(@NonNull Context context, @Nullable CharSequence message1,
                                         @Nullable CharSequence message2, @Nullable CharSequence message3,
                                         @Nullable String langKeyForLeftBtn, @Nullable String langKeyForRightBtn,
                                         @Nullable final DialogButtonListener listener,
                                         boolean isCancelableOnAndroidDevice) {
        // Same steps as the variant with the red row, but that row is never touched, so it keeps
        // its layout visibility.
        AlertDialog.Builder builder = DialogHelper.getDialogCreate(context, isCancelableOnAndroidDevice);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(layoutId, null);
        builder.setView(dialogLayout);

        if (message1 != null) {
            TextView tv = dialogLayout.findViewById(R.id.tv_information_1);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message1);
        }
        if (message2 != null) {
            TextView tv = dialogLayout.findViewById(R.id.tv_information_2);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message2);
        }
        if (message3 != null) {
            TextView tv = dialogLayout.findViewById(R.id.tv_information_3);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message3);
        }

        dialogLayout.findViewById(R.id.ll_confirm).setVisibility(View.GONE);
        dialogLayout.findViewById(R.id.ll_cancel_confirm).setVisibility(View.VISIBLE);

        final AlertDialog dialog = builder.create();

        Button btnLeft = dialogLayout.findViewById(R.id.btn_cancel);
        btnLeft.setText(langKeyForLeftBtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                dialog.dismiss();
                if (listener != null) listener.onClickDlgButton(DialogButton.LEFT_BTN);
            }
        });
        Button btnRight = dialogLayout.findViewById(R.id.btn_confirm);
        btnRight.setText(langKeyForRightBtn);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                dialog.dismiss();
                if (listener != null) listener.onClickDlgButton(DialogButton.RIGHT_BTN);
            }
        });

        dialog.show();
    }

    /**
     * Two-text form; the third row is passed as null.
     */
    public static void showAlertOkCancel(@NonNull Context context, @Nullable CharSequence message1, @Nullable CharSequence message2,
                                         @Nullable String langKeyForLeftBtn, @Nullable String langKeyForRightBtn,
                                         @Nullable final DialogButtonListener listener,
                                         boolean isCancelableOnAndroidDevice) {
        // Resolves to the three-message variant without the red row, because the argument types
        // match that signature.
        showAlertOkCancel(context, message1, message2, null, langKeyForLeftBtn, langKeyForRightBtn, listener, isCancelableOnAndroidDevice);
    }

    /**
     * One-text form; only the first row is filled.
     */
    public static void showAlertOkCancel(@NonNull Context context, @Nullable CharSequence message1,
                                         @Nullable String langKeyForLeftBtn, @Nullable String langKeyForRightBtn,
                                         @Nullable final DialogButtonListener listener,
                                         boolean isCancelableOnAndroidDevice) {
        showAlertOkCancel(context, message1, null, null, langKeyForLeftBtn, langKeyForRightBtn, listener, isCancelableOnAndroidDevice);
    }

    /**
     * CENTER_BTN comes only from showAlert's single button; LEFT_BTN and RIGHT_BTN come only from
     * showAlertOkCancel.
     */
    public enum DialogButton {
        LEFT_BTN,
        CENTER_BTN,
        RIGHT_BTN
    }

    /**
     * Only button clicks call this; closing the dialog with the back key does not reach the
     * listener.
     */
    public interface DialogButtonListener {
        void onClickDlgButton(DialogButton button);
    }
}
