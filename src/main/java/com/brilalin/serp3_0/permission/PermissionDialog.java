/*
 * Builds a permission notice that cannot be cancelled and fills the full screen. The constructor
 * inflates the layout, shows the caller's message and makes one row visible for each recognized
 * permission in the list. Neither button does any work itself. Each one forwards a request code
 * and a button side to the DialogButtonListener stored by setOnPermissionListener. That listener
 * is read only when a button is clicked, so it must be set before the user can press either
 * button.
 */
package com.brilalin.serp3_0.permission;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.dialog.ButtonType;
import com.brilalin.serp3_0.dialog.listener.DialogButtonListener;

import java.util.List;

public class PermissionDialog extends Dialog {
    /**
     * Receives both button clicks and stays null until setOnPermissionListener is called.
     */
    private DialogButtonListener listener;

    public PermissionDialog(Context context, List<String> listPermission, String permissionMsg) {
        super(context);

        try {

            View layoutView = View.inflate(context, R.layout.comm_permission_dialog, null);

            // Window features must be requested before setContentView, so the title is removed
            // first. Back presses and outside touches do not dismiss this dialog, and neither
            // button handler here calls dismiss.
            super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.setCanceledOnTouchOutside(false);
            super.setCancelable(false);
            super.setContentView(layoutView);
            super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout btnCancel = layoutView.findViewById(R.id.btnPCancel);
            LinearLayout btnSetting = layoutView.findViewById(R.id.btnPSetting);

            TextView tvMsg = layoutView.findViewById(R.id.tv_message);
            tvMsg.setText(permissionMsg);
            // Both phone permissions share one row. A permission string that matches no case
            // changes nothing, and a duplicate only sets the same row visible again. Rows whose
            // permission is absent keep the visibility the layout gives them.
            for (String permission : listPermission) {
                switch (permission){
                    case Manifest.permission.READ_PHONE_STATE:
                    case Manifest.permission.READ_PHONE_NUMBERS:
                        layoutView.findViewById(R.id.ll_phone).setVisibility(View.VISIBLE);
                        break;
                    case Manifest.permission.READ_CONTACTS:
                        layoutView.findViewById(R.id.ll_contact).setVisibility(View.VISIBLE);
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        layoutView.findViewById(R.id.ll_storage).setVisibility(View.VISIBLE);
                        break;
                    case Manifest.permission.CAMERA:
                        layoutView.findViewById(R.id.ll_camera).setVisibility(View.VISIBLE);
                        break;
                }
            }

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel reports the fixed code 2 with LEFT_BTN. This differs from both
                    // PermissionInfo request codes, 0 and 1.
                    listener.onClickDlgButton(2, ButtonType.LEFT_BTN);
                }
            });

            btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onClickDlgButton(PermissionInfo.REQUEST_CODE_SETTINGS_PERMISSIONS, ButtonType.RIGHT_BTN);
                }
            });

        } catch (Exception e) {
            // A failure at any setup step is only printed, so the constructor still returns a
            // dialog whose view may be only partly configured.
            e.printStackTrace();
        }
    }

    public void setOnPermissionListener(DialogButtonListener listener) {
        this.listener = listener;
    }


}
