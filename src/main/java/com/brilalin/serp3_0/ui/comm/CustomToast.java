/*
 * Shows a toast built from the toast_push layout, stretched across the top of the screen. Each
 * public method inflates a fresh layout, fills its text views and passes the view to displayToast,
 * which sets position, duration and view and then shows it. Because the instance itself is shown,
 * every call reconfigures and shows the same Toast object.
 */
package com.brilalin.serp3_0.ui.comm;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brilalin.serp3_0.R;

public class CustomToast extends Toast {
    private Context context;

    public CustomToast(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * Called with this instance from both public methods; duration is passed through unchanged,
     * for example Toast.LENGTH_SHORT or LENGTH_LONG.
     */
    private void displayToast(Toast toast, View v, int duration){
        // FILL_HORIZONTAL stretches the toast to the full width and TOP pins it to the top edge;
        // the zero offsets add no shift.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        toast.setDuration(duration);
        toast.setView(v);
        toast.show();
    }

    public void showToast(String title, String content, String time, int duration){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null root means the root element's layout attributes are not applied to
        // any parent.
        View massageLayout = inflater.inflate(R.layout.toast_push, null);
        TextView toastTitle = massageLayout.findViewById(R.id.push_toast_title);
        TextView toastTime = massageLayout.findViewById(R.id.push_toast_time);
        TextView toastContent = massageLayout.findViewById(R.id.push_toast_msg);

        toastTitle.setText(title);
        toastTime.setText(time);
        toastContent.setText(content);

        displayToast(this, massageLayout, duration);                        // 토스트 메시지 보여주기
    }

    /**
     * Only the message view is filled, so the title and time views keep whatever text the layout
     * defines.
     */
    public void showToastByHtml(String content, int duration){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View massageLayout = inflater.inflate(R.layout.toast_push, null);
        TextView toastContent = massageLayout.findViewById(R.id.push_toast_msg);
        // The content is parsed as HTML markup, so tags such as bold or line breaks are rendered
        // rather than shown as text.
        toastContent.setText(Html.fromHtml(content));

        displayToast(this, massageLayout, duration);                        // 토스트 메시지 보여주기
    }
}
