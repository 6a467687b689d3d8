/*
 * Static helpers that build and show Android alert, confirm and error dialogs, and pass button
 * taps to a DialogButtonListener as an int code plus the DialogButton that was pressed. Every
 * dialog starts from getDialogCreate. Most overloads only fill in the default title, the OK or
 * Cancel labels, or the code -9, then call a fuller overload. The static logSave flag is shared by
 * all callers. When it is set, showError with an exception also appends the stack trace to a dated
 * log file on external storage before the dialog is shown.
 */
package com.brilalin.sws.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.widget.TextView;

import app.res2.StringResources;
import app.res2.util.DateTimeUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;

public class AlertDialogs {
	
	/**
	 * Process-wide switch read by showError(Context, String, Exception). It starts false, so
	 * nothing is written to disk until setErrprLogSave(true) is called.
	 */
	private static boolean logSave = false;

	/**
	 * Callback for button taps. code echoes the value the caller passed, or -9 in overloads that
	 * take none, and btn says which slot of the dialog was tapped.
	 */
	public interface DialogButtonListener{
		public void onClickDlgButton(int code, DialogButton btn);
	}
	
	public enum DialogButton{LEFT_BTN, CENTER_BTN, RIGHT_BTN}

	/**
	 * Factory used by every dialog here. On API 23 and later the builder takes the context's
	 * default theme; below that, the two-argument constructor is given the theme value 3.
	 */
	public static AlertDialog.Builder getDialogCreate(Context context){
		AlertDialog.Builder dlgBuilder = null;
		if (Build.VERSION.SDK_INT >= 23){
			dlgBuilder = new AlertDialog.Builder(context);
		}
		else {
			dlgBuilder = new AlertDialog.Builder(context, 3);
		}
		return dlgBuilder;
	}
	
	public static boolean isLogSave(){
		return logSave;
	}
	
	public static void setErrprLogSave(boolean save){
		logSave = save;
	}
	
	/**
	 * Shows a titled alert with a single OK button that reports the caller's code with CENTER_BTN.
	 * With a null listener the tap only dismisses the dialog.
	 */
	public static void showAlert(Context context, String message, final int code,final DialogButtonListener listener, boolean cancelable){
		
		AlertDialog.Builder alertBuilder = getDialogCreate(context);
		alertBuilder.setTitle(StringResources.lib_dlg_alert_title);
		alertBuilder.setMessage(message);
		alertBuilder.setCancelable(cancelable);
		alertBuilder.setPositiveButton(context.getString(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(listener != null){
					listener.onClickDlgButton(code, DialogButton.CENTER_BTN);
				}
			}
		});
		
		// The message view exists only after show() has inflated the dialog, so it must be looked
		// up after show() before its text can be centred.
		AlertDialog alertDialog = alertBuilder.show();
		TextView message_dlg = (TextView) alertDialog.findViewById(android.R.id.message);
		message_dlg.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Unlike the coded overload, this one takes a free title, always reports -9 with CENTER_BTN
	 * and leaves the message at its default alignment.
	 */
	public static void showAlert(Context context, String title, String message, boolean cancelable, final DialogButtonListener listener){
		
		AlertDialog.Builder alertBuilder = getDialogCreate(context);
		alertBuilder.setCancelable(cancelable);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);
		alertBuilder.setPositiveButton(context.getString(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(listener != null){
					listener.onClickDlgButton(-9, DialogButton.CENTER_BTN);
				}
			}
		});
		
		alertBuilder.show();
		
	}
	
	/**
	 * Both short forms resolve the default alert title string and call the title overload; this
	 * first one passes no listener.
	 */
	public static void showAlert(Context context, final String message, boolean cancelable){
		showAlert(context, context.getString(StringResources.lib_dlg_alert_title), message, cancelable, null);
	}

	public static void showAlert(Context context, final String message, boolean cancelable, final DialogButtonListener listener){
		showAlert(context, context.getString(StringResources.lib_dlg_alert_title), message, cancelable, listener);
	}

	/**
	 * Tapping OK finishes the given activity. Because the dialog is cancelable, dismissing it with
	 * back or an outside tap leaves the activity running.
	 */
	public static void showAlertAfterFinish(final Activity context, final String message){
		AlertDialog.Builder alertBuilder = getDialogCreate(context);
		alertBuilder.setTitle(StringResources.lib_dlg_alert_title);
		alertBuilder.setMessage(message);
		alertBuilder.setCancelable(true);
		alertBuilder.setPositiveButton(context.getString(android.R.string.ok), new OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.finish();
					}
				});
		
		alertBuilder.show();
		
	}
	/**
	 * Fills the labels by position: the left (negative) button gets the system OK text, the centre
	 * gets okString and the right (positive) button gets the system Cancel text.
	 */
	public static void showAlertAllOneCancel(Context context, final String message, final String okString, final DialogButtonListener listener, boolean cancelable){
		showAlertAllOneCancel(context, message, context.getString(android.R.string.ok), okString, context.getString(android.R.string.cancel),listener, cancelable);
	}
	/**
	 * Three-button dialog in which every button reports code 0 with LEFT_BTN, CENTER_BTN or
	 * RIGHT_BTN. The listener is called without a null check, so it must be non-null or any tap
	 * throws.
	 */
	public static void showAlertAllOneCancel(Context context, final String message, final String cancelString, final String okString,final String allString,final DialogButtonListener listener, boolean cancelable){
		AlertDialog.Builder alertBuilder = getDialogCreate(context);
		alertBuilder.setTitle(StringResources.lib_dlg_alert_title);
		alertBuilder.setMessage(message);
		alertBuilder.setCancelable(cancelable);
		alertBuilder.setPositiveButton(allString, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClickDlgButton(0,DialogButton.RIGHT_BTN);
				
			}
		});
		alertBuilder.setNeutralButton(okString, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClickDlgButton(0,DialogButton.CENTER_BTN);
				
			}
		});
		alertBuilder.setNegativeButton(cancelString, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClickDlgButton(0,DialogButton.LEFT_BTN);
				
			}
		});
		alertBuilder.show();
	}
	
	/**
	 * Passes the system Cancel text as okString and OK as cancelString into the full overload, so
	 * the positive button reads OK and the negative button reads Cancel.
	 */
	public static void showAlertCancelOk(Context context, final String message, final int code,final DialogButtonListener listener){
		
		showAlertOkCancel(context, context.getString(StringResources.lib_dlg_alert_title), message, code, context.getString(android.R.string.cancel), context.getString(android.R.string.ok), listener, true);
	}

	public static void showAlertCancelOk(Context context, final String message, final DialogButtonListener listener){
		showAlertCancelOk(context,message,-9,listener);
	}
	
	/**
	 * OK-only alert with code -9, routed through the coded showAlert so the message is centred.
	 */
	public static void showAlertOk(Context context, final String message, final DialogButtonListener listener){
		showAlert(context, message, -9,listener, true);
	}
 
	
	
	/**
	 * Uses the same label wiring as showAlertCancelOk: the positive button shows OK, the negative
	 * shows Cancel, and the dialog is cancelable.
	 */
	public static void showAlertOkCancel(Context context, final String message, final int code, final DialogButtonListener listener){
		
		showAlertOkCancel(context, context.getString(StringResources.lib_dlg_alert_title), message, code, context.getString(android.R.string.cancel), context.getString(android.R.string.ok), listener, true);
	}
	
	/**
	 * Forwards the caller's okString and cancelString in the same order, so okString lands on the
	 * negative button and cancelString on the positive one.
	 */
	public static void showAlertOkCancel(Context context, final String message, final int code, final String okString,final String cancelString,  final DialogButtonListener listener){
		showAlertOkCancel(context, context.getString(StringResources.lib_dlg_alert_title), message, code, okString, cancelString,listener, true);
	}
	
	public static void showAlertOkCancel(Context context, final String message, final DialogButtonListener listener){
		showAlertOkCancel(context,message,-9,listener);
	}
	public static void showAlertOkCancel(Context context, final String title, final String message, final int code,final DialogButtonListener listener){
		
		showAlertOkCancel(context, title, message, code, context.getString(android.R.string.cancel), context.getString(android.R.string.ok), listener, true);
	}
	
	/**
	 * Two-button dialog: the positive button is labelled with cancelString and reports RIGHT_BTN,
	 * the negative with okString and reports LEFT_BTN, both with the caller's code. With a null
	 * listener a tap only dismisses the dialog.
	 */
	public static void showAlertOkCancel(Context context, final String title, final String message, 
			final int code, final String okString, final String cancelString, final DialogButtonListener listener, boolean cancelable){
		AlertDialog.Builder alertBuilder = getDialogCreate(context);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);
		alertBuilder.setCancelable(cancelable);
		alertBuilder.setPositiveButton(cancelString, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(listener != null){
					listener.onClickDlgButton(code, DialogButton.RIGHT_BTN);
				}
			}
		});
		alertBuilder.setNegativeButton(okString, new OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(listener != null){
							listener.onClickDlgButton(code, DialogButton.LEFT_BTN);
						}
					}
				});
				
				// Centres the message as the single-button alert does, and likewise has to follow
				// show().
				AlertDialog alertDialog = alertBuilder.show();
				TextView message_dlg = (TextView) alertDialog.findViewById(android.R.id.message);
				message_dlg.setGravity(Gravity.CENTER);
	}
	

	/**
	 * Same as the six-argument showAlertOkCancel, but the code is fixed at -9.
	 */
	public static void showAlertOkCancle(Context context, final String message,final String okString,final String cancelString,  final DialogButtonListener listener){
		showAlertOkCancel(context, context.getString(StringResources.lib_dlg_alert_title), message, -9, okString, cancelString,listener, true);
	}
	
	/**
	 * Confirm dialog with the system OK text reporting RIGHT_BTN and Cancel reporting LEFT_BTN,
	 * both with -9. Nothing here finishes the activity; only the listener is called.
	 */
	public static void showConfirmAfterFinish(Activity context, final String message,final DialogButtonListener listener) {
		AlertDialog.Builder alertBuilder = getDialogCreate(context);
		alertBuilder.setTitle(StringResources.lib_dlg_alert_title);
		alertBuilder.setMessage(message);
		alertBuilder.setCancelable(true);
		alertBuilder.setPositiveButton(android.R.string.ok,
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onClickDlgButton(-9,
									DialogButton.RIGHT_BTN);
						}
					}
				});
		alertBuilder.setNegativeButton(android.R.string.cancel,
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onClickDlgButton(-9,
									DialogButton.LEFT_BTN);
						}
					}
				});

		
		alertBuilder.show();

	}   
	
	public static void showError(Context context, final Exception e) {
		// Needs at least one stack frame, since an empty trace throws here. The first frame is
		// substituted into the message's first "&"; an exception with no message, such as a
		// NullPointerException, shows its class name instead.
		String errorLine = e.getStackTrace()[0].toString();
		showError(context, e.getMessage() != null ? e.getMessage() : e.toString(), errorLine);
	}

	/**
	 * Prints the trace, appends it to disk when logSave is on, then shows the caller's message
	 * with the first stack frame filling its first "&".
	 */
	public static void showError(Context context, final String message, final Exception e) {
		e.printStackTrace();
		if(logSave){
			 
			// The log text is the localized message, a "\n\r" break and the plain message,
			// followed by every stack frame, each ending in "\n\r".
			String logStr = e.getLocalizedMessage() + "\n\r";
			logStr += e.getMessage();
			for(int i=0;i<e.getStackTrace().length;i++){
				logStr += e.getStackTrace()[i] + "\n\r";
			}
			
			// A BRILALIN folder at the root of external storage, created with a single mkdir when
			// missing. If it cannot be created, the file creation and the write below each end in
			// their catch, and the dialog still shows.
			String filePath = Environment.getExternalStorageDirectory()+ "/BRILALIN";
			File fileDir = null;
			File logFile = null;
			BufferedWriter buf = null;
			
			fileDir = new File(filePath);
			if(!fileDir.exists()){
				fileDir.mkdir();
			}
			
			// One file per day, named from DateTimeUtil.today() plus "_error.log", so all errors
			// from the same day collect in one file.
			filePath += "/" + DateTimeUtil.today() + "_error.log";
			
			logFile = new File(filePath);
			if(!logFile.exists()){
				try {
					logFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			try {
				// FileWriter in append mode keeps earlier entries. Each new entry begins with two
				// "\n\r" breaks and a timestamp.
				buf = new BufferedWriter(new FileWriter(logFile, true));
				buf.append("\n\r\n\r" + DateTimeUtil.currDateTimeMillisend()  + "\n\r");
				buf.append(logStr);
				buf.newLine();
				buf.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
			
		} 
		// As in the single-argument form, the exception needs at least one stack frame here.
		String errorLine = e.getStackTrace()[0].toString();
		showError(context, message, errorLine);
	}

	/**
	 * Each extra string replaces the next remaining "&" in turn, and quoteReplacement keeps any
	 * "$" or "\" in it literal. For example, "Failed & at &" with "save" and "Foo.java:10" gives
	 * "Failed save at Foo.java:10". Extra strings beyond the "&" count change nothing, and
	 * unmatched "&" stay in the text.
	 */
	public static void showError(Context context,final String message, String... strs) {
		AlertDialog.Builder builder = getDialogCreate(context);
		String msg = message;
		for (String str : strs) {
			msg = msg.replaceFirst("&", Matcher.quoteReplacement(str));
		}
		builder.setTitle(
				StringResources.lib_dlg_error_title)
		.setMessage( msg)
				.setNeutralButton(context.getString(android.R.string.ok),
						new OnClickListener() {
							// The handler is empty because the dialog closes by itself when the
							// button is tapped.
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
	}

}
