/*
 * A full-width, title-less dialog offers two choices: pick the user through the listener, or open
 * an inline text editor to type user info. Tapping the input row calls switchEditor(true), which
 * slides that row up. animationListener then widens the underline and fades in the description,
 * and that fade in turn fades in the buttons, which focus the field, show the keyboard and set
 * isAnimationEnd. Cancel or the back key reverses this through switchEditor(false), and the
 * back-key handler reads isEditor and isAnimationEnd to decide what to do. Prefill text must be
 * given to setInputUserInfoText before showDialog copies it into the field.
 */
package com.brilalin.serp3_0.ui.evidence.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.util.ViewClickBinder;

/**
 * Implements View.OnClickListener itself, so a single onClick switch handles every view registered
 * in bindViews.
 */
public class SelectUserDialog extends Dialog implements View.OnClickListener {

    private EditText etInputUserInfo;
    private LinearLayout llUserInfo;
    private Button btnConfirm;
    private Button btnCancel;
    private UserPopupListener optionClickListener;
    private View lineView;
    private View lineEdtText;

    // toggles the clear button depending on whether the input is empty
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                // Shows the clear icon only while the field has text; because setText("") also
                // fires this callback, clearing through the icon hides the icon again.
                llClearText.setVisibility(s.toString().equals("") ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private Context context;
    private ImageView llClearText;
    /**
     * Set at the start of switchEditor, before any animation runs; animationListener and the
     * back-key handler both branch on it.
     */
    private boolean isEditor = false;
    /**
     * Becomes true only when the button fade-in ends after opening, and false again on closing;
     * while it is false, an open editor swallows the back key.
     */
    private boolean isAnimationEnd = false;
    private LinearLayout llUserInputInfo;
    private LinearLayout llEditUserInfo;
    private LinearLayout llButton;
    private LinearLayout llUserEditInfo;
    private LinearLayout llUseDesc;

    /**
     * Without a listener, option and button clicks do nothing until setOnOptionClickListener is
     * called.
     */
    public SelectUserDialog(Context context) {
        super(context);
        this.context = context;
        setupWindow(context);
    }

    public SelectUserDialog(Context context, UserPopupListener optionClickListener) {
        super(context);
        this.context = context;
        this.optionClickListener = optionClickListener;
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        Window window = super.getWindow();
        if (window == null) {
            // With no window nothing is inflated, so every view field stays null.
            return;
        }
        // requestFeature has to run before setContentView, so the no-title request comes first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View mView = View.inflate(context, R.layout.select_user_popup_layout, null);
        setContentView(mView);
        // bind views
        bindViews(mView);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Stretches the dialog across the screen width while its height follows the content.
        super.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                int action = event.getAction();
                // Reacts to every action other than ACTION_DOWN, so a back press is handled on
                // release rather than on press.
                if (action != KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Editor fully shown: back closes the editor and keeps the dialog open.
                        if (isAnimationEnd) {
                            if (isEditorOpened()) {
                                setToggleInputLayout(false);
                                return true;
                            }
                        } else {
                            // Editor still opening: the press is consumed so the animation chain
                            // is not interrupted.
                            if (isEditorOpened()) {
                                return true;
                            }
                        }

                        // Editor closed: back dismisses the dialog.
                        dismissDialog();
                        return true;
                    }
                }
                // Keys other than back fall through to the dialog's default handling.
                return false;
            }
        });
    }

    private void bindViews(View mView) {
        llUserInfo = mView.findViewById(R.id.ll_user_info);
        llUserInputInfo = mView.findViewById(R.id.ll_user_input_info);
        llEditUserInfo = mView.findViewById(R.id.ll_root_edt_user_info);
        llButton = mView.findViewById(R.id.ll_root_buttons);
        llUseDesc = mView.findViewById(R.id.ll_use_desc);

        llClearText = mView.findViewById(R.id.ll_clear_text);

        llUserEditInfo = mView.findViewById(R.id.ll_user_edt_info);
        btnConfirm = mView.findViewById(R.id.btn_confirm);
        btnCancel = mView.findViewById(R.id.btn_cancel);
        etInputUserInfo = mView.findViewById(R.id.edt_input_user_info);
        etInputUserInfo.addTextChangedListener(watcher);
        lineView = mView.findViewById(R.id.line_view);
        lineEdtText = mView.findViewById(R.id.line_edt);

        // These views route taps to onClick; the edit field itself is not among them.
        ViewClickBinder.setOnClickListener(this, llUserInfo, llUserInputInfo, llClearText, btnConfirm, btnCancel);
    }


    private void hideKeyboard(final EditText editText) {
        try {

            // Posting runs the hide on the field's UI thread, after the work already queued there.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The input row and the two buttons take opposite states: true disables the row so it can't be
     * tapped again and enables Confirm and Cancel, and false reverses this.
     */
    private void setButtonsEnabled(boolean to) {
        if (to) {
            llUserInputInfo.setEnabled(false);

            btnCancel.setEnabled(true);
            btnConfirm.setEnabled(true);

        } else {
            llUserInputInfo.setEnabled(true);

            btnCancel.setEnabled(false);
            btnConfirm.setEnabled(false);
        }

    }


    /**
     * Returns the text stored by setInputUserInfoText, not what is currently in the field.
     */
    private String getInputUserInfoText() {
        return strInputUserInfo;
    }


    /**
     * Animates animView to the screen width minus its own left and right margins, or down to 0,
     * over 400 ms; e.g. a 1080-pixel display with 16-pixel margins gives a target of 1080 - 32 =
     * 1048.
     */
    private void animateViewWidth(final boolean toVisible, final View animView) {
        Animation a;
        if (toVisible) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // The view's layout params must be MarginLayoutParams for this cast to succeed.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) animView.getLayoutParams();
            a = new WidthAnimation(animView, displaymetrics.widthPixels - (p.leftMargin + p.rightMargin));
        } else
            a = new WidthAnimation(animView, 0);

        a.setDuration(400);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The field, hidden when the slide-up ended, reappears as soon as the line starts
                // to grow.
                etInputUserInfo.setVisibility(View.VISIBLE);
                llUserEditInfo.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        animView.startAnimation(a);
    }




    private void showKeyboard(final EditText editText) {
        try {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Posting lets the requestFocus made just before take effect before the
                    // keyboard is requested.
                    if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * isEditor is assigned first because animationListener, attached to both slides, reads it to
     * choose what to do at the start and end of the slide.
     */
    private void switchEditor(boolean showEdit) {
        isEditor = showEdit;
        setButtonsEnabled(showEdit);

        if (showEdit) {
            prepareEditor();
            // Zeroes the underline width so the later width animation starts from 0.
            resetInputWidth();

            // Slides the input row up by 1.1 times its own height over 300 ms; fill-after holds it
            // at the raised position.
            Animation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.1f);
            anim.setDuration(300);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(animationListener);

            llUserInputInfo.startAnimation(anim);
            // While the editor is open, a tap outside cannot dismiss the dialog.
            super.setCanceledOnTouchOutside(false);

        } else {
            // Reset so that the next opening must finish its button fade-in before back can close
            // the editor.
            isAnimationEnd = false;
            // Fades the buttons to transparent, but their view stays VISIBLE.
            toggleButtons(false);
            llUserEditInfo.setVisibility(View.INVISIBLE);
            llUserInputInfo.setVisibility(View.VISIBLE);
            llEditUserInfo.setVisibility(View.GONE);
            // Slides the row from 1.1 heights above back down to its resting place.
            Animation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.1f, Animation.RELATIVE_TO_SELF, 0.0f);
            anim.setDuration(300);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(animationListener);

            llUserInputInfo.startAnimation(anim);
            super.setCanceledOnTouchOutside(true);
        }
    }

    private void prepareEditor() {
        // isShown also checks the ancestors, so these tests depend on the whole view tree being
        // visible. The edit container stays hidden until the slide-up ends, while the inner edit
        // row and the description are made visible now.
        if (llEditUserInfo.isShown())
            llEditUserInfo.setVisibility(View.GONE);
        if (!llUserEditInfo.isShown())
            llUserEditInfo.setVisibility(View.VISIBLE);
        if (!llUseDesc.isShown())
            llUseDesc.setVisibility(View.VISIBLE);
    }

    private void resetInputWidth() {
        lineEdtText.getLayoutParams().width = 0;
        ViewGroup.LayoutParams params = lineEdtText.getLayoutParams();
        params.width = 0;
        // Fixes the height at its current measured value so that only the width changes; getHeight
        // is 0 before the line has been laid out.
        params.height = lineEdtText.getHeight();
        lineEdtText.setLayoutParams(params);
        lineEdtText.requestLayout();
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Opening: the user row and its divider disappear as the slide begins.
            if (isEditor) {
                lineView.setVisibility(View.GONE);
                llUserInfo.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Once the row is up, it is removed from layout and the edit container is shown; then
            // the underline grows and the description fades in, and that fade leads to the
            // buttons.
            if (isEditor) {
                etInputUserInfo.setVisibility(View.INVISIBLE);
                llEditUserInfo.setVisibility(View.VISIBLE);
                llUserInputInfo.setVisibility(View.GONE);


                animateViewWidth(true, lineEdtText);

                showUseDescription();
            } else {
                // Closing: brings the user row and divider back and animates their alpha to full
                // opacity over 200 ms.
                llUserInfo.setVisibility(View.VISIBLE);
                llUserInfo.animate().alpha(1.0f).setDuration(200);
                lineView.setVisibility(View.VISIBLE);
                lineView.animate().alpha(1.0f).setDuration(200);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void showUseDescription() {
        llUseDesc.setVisibility(View.VISIBLE);
        // The buttons fade in only after this 300 ms fade ends; it runs alongside the 400 ms
        // underline growth, which started at the same moment.
        llUseDesc.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                toggleButtons(true);
            }
        });
    }

    // default dismissDialog;
    public void dismissDialog() {
        // Calling this while the dialog is not showing does nothing.
        if (isShowing())
            dismiss();
    }

    public boolean isEditorOpened() {
        // Reports the requested state, which changes at the start of switchEditor, before any
        // animation finishes.
        return isEditor;
    }

    @Override
    public void onClick(View v) {
        // Positions sent to the listener are 0 for the user row and 1 for opening the editor; for
        // the buttons, 1 is Confirm with the typed text and 0 is Cancel with null.
        int id = v.getId();
        switch (id) {
            case R.id.ll_user_info:
                if (optionClickListener != null)
                    optionClickListener.onOptionClick(0, this);
                break;
            case R.id.ll_user_input_info:
                // The editor opens before the listener hears position 1.
                switchEditor(true);

                if (optionClickListener != null)
                    optionClickListener.onOptionClick(1, this);
                break;
            case R.id.ll_clear_text:
                if (etInputUserInfo != null) {
                    // Skips setText on an empty field, which would only fire the watcher again.
                    if (!etInputUserInfo.getText().toString().equals(""))
                        etInputUserInfo.setText("");
                }
                break;
            case R.id.btn_confirm:
                // Confirm leaves the editor open and the dialog showing; what follows is up to the
                // listener.
                hideKeyboard(etInputUserInfo);
                if (optionClickListener != null) {
                    String memberName = etInputUserInfo.getText().toString();
                    optionClickListener.onInputUserInfoButtons(1, memberName, this);
                }
                break;
            case R.id.btn_cancel:
                hideKeyboard(etInputUserInfo);
                // Cancel closes the editor before the listener is notified.
                switchEditor(false);

                if (optionClickListener != null) {
                    optionClickListener.onInputUserInfoButtons(0, null, this);
                }
                break;
        }
    }

    /**
     * Prefill text that showDialog copies into the field when it is not empty.
     */
    private String strInputUserInfo;

    public void setInputUserInfoText(String inputText) {
        strInputUserInfo = inputText;
    }

    public interface UserPopupListener {
        void onOptionClick(int position, SelectUserDialog dialog);

        void onInputUserInfoButtons(int position, String memberName, SelectUserDialog dialog);
    }

    public void setOnOptionClickListener(UserPopupListener listener) {
        optionClickListener = listener;
    }

    public void setToggleInputLayout(final boolean show) {
        boolean to = show;
        if (show) {
        } else {
            // Closing also hides the keyboard before the slide back down.
            hideKeyboard(etInputUserInfo);
            to = false;
        }
        switchEditor(to);
    }

    public void showDialog() {
        // Does nothing when the owning Activity is finishing; the context must be an Activity.
        if (((Activity) context).isFinishing())
            return;

        if (etInputUserInfo != null) {
            // An empty or null prefill leaves whatever the field already holds.
            if (!TextUtils.isEmpty(getInputUserInfoText())) {
                etInputUserInfo.setText(getInputUserInfoText());
                EditText et = etInputUserInfo;
                // Places the cursor after the last character; e.g. the prefill "abc" puts it at
                // index 3.
                et.setSelection(et.getText().toString().length());
            }
        }
        show();
    }

    public void toggleButtons(boolean to) {
        // Showing ends by focusing the field, raising the keyboard and setting isAnimationEnd;
        // hiding fades the buttons to alpha 0 and clears focus when the fade starts, leaving them
        // VISIBLE but transparent.
        if (to) {
            llButton.setVisibility(View.VISIBLE);
            llButton.animate().alpha(1.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);


                    etInputUserInfo.requestFocus();
                    showKeyboard(etInputUserInfo);

                    isAnimationEnd = true;
                }
            });

        } else {
            llButton.animate().alpha(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    etInputUserInfo.clearFocus();
                }
            });
        }
    }

    /**
     * Changes a view's layout width from its width at construction to a target, requesting a new
     * layout on each frame.
     */
    private class WidthAnimation extends Animation {

        private int startWidth;
        private int endWidth;
        private View animatedView;

        public WidthAnimation(View v, int targetWidth) {
            this.animatedView = v;
            this.endWidth = targetWidth;
            // The start width is read when the animation is built, not when it starts.
            this.startWidth = v.getWidth();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams layoutParams = animatedView.getLayoutParams();
            // Interpolates linearly in interpolated time; e.g. from 0 to 1048 at time 0.5 the
            // width is 524.
            int newWidth = startWidth + (int) ((endWidth - startWidth) * interpolatedTime);
            layoutParams.width = newWidth;
            animatedView.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework that the view's bounds change while this animation runs.
            return true;
        }
    }
}
