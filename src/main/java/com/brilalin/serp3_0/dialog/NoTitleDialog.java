/*
 * A dialog that shows itself as soon as it is constructed, with the given view, no title bar, the
 * full-screen flag, a transparent background and no dismissal on outside touches.
 */
package com.brilalin.serp3_0.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Class Name : NoTitleDialog.java<br>
 * Description : 타이틀이 없는 대화상자 클래스<br>
 */

public class NoTitleDialog extends Dialog{

	public NoTitleDialog(Context context, View dialogView) {
		super(context);
		// requestFeature has to come before setContentView, because Android rejects it once
		// content has been added.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setCanceledOnTouchOutside(false);
		this.setContentView(dialogView);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Because show is called here, callers only construct the dialog.
		this.show();
	}
}
