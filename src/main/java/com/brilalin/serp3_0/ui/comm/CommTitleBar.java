/*
 * Inflates a title bar and configures it from the unprefixed XML attributes Type, leftIconType,
 * rightIconType and Title, or later from a numeric button code. setTitleBarType chooses which
 * TextView becomes titleView (centre title or left subtitle) and sets up the side buttons.
 * setCommTitle writes into whichever view was chosen, so a title applied before any Type is
 * silently dropped. The side buttons take short letter codes, store them as their view tags, and
 * all share one click listener.
 */
package com.brilalin.serp3_0.ui.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brilalin.serp3_0.R;

public class CommTitleBar extends RelativeLayout {
    private Context context;
    /**
     * Null until setTitleBarType handles type 1, 2 or 3, and setCommTitle does nothing while it is
     * null.
     */
    private TextView titleView;
    /**
     * Assigned right after titleView in each branch of setTitleBarType, and shown by setCommTitle
     * in place of text for one particular title.
     */
    private ImageView centerIcon;

    /**
     * Attributes are read with a null namespace. A missing attribute yields null, which
     * setTitleBarType and setCommTitle treat as "no type" and "empty title". Any exception is
     * printed and leaves the bar as inflated.
     */
    public CommTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            this.context = context;
            View view = inflate(context, R.layout.layout_comm_title_bar, null);
            this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // 타이틀 유형 처리
            String TitleBarType = attrs.getAttributeValue(null, "Type");
            String leftType = attrs.getAttributeValue(null, "leftIconType");
            String rightType = attrs.getAttributeValue(null, "rightIconType");
            // Type has to be applied before Title because it assigns titleView; if Type is absent,
            // the Title attribute has no effect.
            setTitleBarType(TitleBarType, leftType, rightType);

            // 타이틀 설정 처리
            String title = attrs.getAttributeValue(null, "Title");
            setCommTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title, then maps a numeric code to a left and right button pair through setleftBtn
     * and setRightBtn. A null code becomes "0", and "0" or any unknown code goes to the default
     * case, which hides both sides. Example: "9" gives a back arrow on the left and the menu image
     * plus avatar on the right.
     */
    public void changeWebViewTitle(String webViewTitle, String webBtnType) {
        try {
            setCommTitle(webViewTitle);  // 웹뷰 타이틀 적용

            // 버튼 타입 설정
            if (webBtnType == null) webBtnType = "0";

            switch (webBtnType) {
                case "1":   //-- 1:왼쪽에 백버튼 활성화, 오른쪽 버튼 비활성화
                    setleftBtn("B");
                    setRightBtn(null);
                    break;

                case "2":   //-- 2:왼쪽에 X(닫기)버튼 활성화, 오른쪽 버튼 비활성화
                    setleftBtn("X");
                    setRightBtn(null);
                    break;

                case "3":   //-- 3:왼쪽 버튼 비활성화, 오른쪽에 알림+메뉴버튼 활성화
                    setleftBtn(null);
                    setRightBtn("NM");
                    break;

                case "4":   //-- 4:왼쪽 버튼 비활성화, 오른쪽에 돋보기버튼 활성화
                    setleftBtn(null);
                    setRightBtn("S");
                    break;

                case "5":   //-- 5:왼쪽에 백버튼 활성화, 오른쪽에 돋보기버튼 활성화
                    setleftBtn("B");
                    setRightBtn("S");
                    break;

                case "6":   //-- 6:왼쪽에 백버튼 활성화, 오른쪽에 X(닫기)버튼 활성화
                    setleftBtn("B");
                    setRightBtn("X");
                    break;

                case "7":   //-- 7:왼쪽에 백버튼 활성화, 오른쪽에 알림버튼 활성화
                    setleftBtn("B");
                    setRightBtn("N");
                    break;

                case "8":   //-- 8:왼쪽에 백버튼 활성화, 오른쪽에 메뉴버튼 활성화
                    setleftBtn("B");
                    setRightBtn("M");
                    break;

                case "9":   //-- 9:왼쪽에 백버튼 활성화, 오른쪽에 메뉴+아바타버튼 활성화
                    setleftBtn("B");
                    setRightBtn("MA");
                    break;

                case "10":  //-- 10:왼쪽 버튼 비활성화, 오른쪽에 메뉴+아바타버튼 활성화
                    setleftBtn(null);
                    setRightBtn("AM");
                    break;

                case "11":  //-- 11:왼쪽 버튼 비활성화, 오른쪽에 아바타버튼 활성화
                    setleftBtn(null);
                    setRightBtn("A");
                    break;

                case "101": //-- 101:왼쪽 버튼 비활성화, 오른쪽에 알림+아바타버튼 활성화
                    setleftBtn(null);
                    setRightBtn("NA");
                    break;

                default:
                    setleftBtn(null);
                    setRightBtn(null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or null text clears the title but leaves the centre icon and background as they were.
     * One exact title string swaps the text for the centre icon and a grey background. Any other
     * title hides the icon and sets a white background.
     */
    public void setCommTitle(String title) {

        if (titleView == null)
            return;

        if (title != null && !"".equals(title)) {
            if ("경리나라M".equals(title)) {
                titleView.setText("");
                centerIcon.setVisibility(VISIBLE);
                findViewById(R.id.comm_title).setBackgroundColor(ContextCompat.getColor(context, R.color.color_f1f2f5));
            } else {
                centerIcon.setVisibility(GONE);
                findViewById(R.id.comm_title).setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));
                // A leading '@' marks a resource name. For example, "@string/x" is looked up as
                // "string/x" in the app package; an unknown name returns id 0 and the title is
                // cleared.
                if (title.charAt(0) == '@') {
                    int titleId = getResources().getIdentifier(title.substring(1), null, getContext().getPackageName());
                    if (titleId > 0)
                        titleView.setText(getResources().getString(titleId));
                    else
                        titleView.setText("");
                } else {
                    titleView.setText(title);
                }
            }
        } else {
            titleView.setText("");
        }
    }

    /**
     * One listener is attached to the left button, right button, notice area, right text and
     * avatar. The tags set by setleftBtn and setRightBtn are on the left and right buttons when it
     * runs.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        try {
            findViewById(R.id.iv_title_left_menu).setOnClickListener(listener);
            findViewById(R.id.iv_title_right_menu).setOnClickListener(listener);
            findViewById(R.id.iv_notice_menu).setOnClickListener(listener);
            findViewById(R.id.tv_text_right).setOnClickListener(listener);
            findViewById(R.id.iv_title_avatar).setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The code becomes the right button's tag before anything else, even when it is null. Null
     * hides all four right-side views. Unknown codes hide the button, notice and text like null,
     * but leave the avatar hidden only through the final step.
     */
    public void setRightBtn(String rightType) {
        try {
            ImageView right_btn = findViewById(R.id.iv_title_right_menu);
            ImageView launchbar_avatar = findViewById(R.id.iv_title_avatar);
            right_btn.setTag(rightType);
            // 공지 버튼 영역
            RelativeLayout notice_btn = findViewById(R.id.iv_notice_menu);
            TextView right_text = findViewById(R.id.tv_text_right);

            // 버튼 타입이 null 이면 버튼 보이지 않음
            if (rightType == null) {
                right_btn.setVisibility(View.GONE);
                notice_btn.setVisibility(View.GONE);
                right_text.setVisibility(View.GONE);
                launchbar_avatar.setVisibility(View.GONE);
                return;
            }
            // Made visible up front; the branches for A, N, T, NA and unknown codes hide it again.
            right_btn.setVisibility(View.VISIBLE);

            if (rightType.equals("X")) {    //-- X(닫기)버튼
                right_btn.setImageResource(R.drawable.title_close);
                notice_btn.setVisibility(View.GONE);
                right_text.setVisibility(View.GONE);
            } else if (rightType.equals("S")) { //-- 돋보기(검색) 버튼
                right_btn.setImageResource(R.drawable.selector_btn_search);
                notice_btn.setVisibility(View.GONE);    //-- 공지 버튼 안보임
                right_text.setVisibility(View.GONE);
            } else if (rightType.equals("M")) { //-- 메뉴 버튼
                right_btn.setImageResource(R.drawable.title_more);
                notice_btn.setVisibility(View.GONE);    //-- 공지 버튼 안보임
                right_text.setVisibility(View.GONE);
            } else if (rightType.equals("A")) { //-- 아바타 버튼
                right_btn.setVisibility(View.GONE);  //-- 타이틀 메뉴 버튼 비활성화
                notice_btn.setVisibility(View.GONE);
                right_text.setVisibility(View.GONE);
                right_text.setVisibility(View.GONE);

                launchbar_avatar.setVisibility(View.VISIBLE);
                return;
            } else if (rightType.equals("N")) { //-- 알림
                notice_btn.setVisibility(View.VISIBLE);
                right_btn.setVisibility(View.GONE);
                right_text.setVisibility(View.GONE);
            } else if(rightType.equals("NM")) { // 알림화면(공지)+메뉴
                right_text.setVisibility(View.GONE);
                notice_btn.setVisibility(View.VISIBLE);
                right_btn.setVisibility(View.VISIBLE);
                right_btn.setImageResource(R.drawable.title_more);
            } else if (rightType.equals("T")) { //-- 텍스트 버튼
                right_btn.setVisibility(View.GONE);
                notice_btn.setVisibility(View.GONE);
                right_text.setVisibility(View.VISIBLE);
            } else if(rightType.equals("NA")) {
                right_text.setVisibility(View.GONE);
                notice_btn.setVisibility(View.VISIBLE);
                right_btn.setVisibility(View.GONE);

                launchbar_avatar.setVisibility(View.VISIBLE);
                return;
            } else if(rightType.equals("MA")) {
                right_text.setVisibility(View.GONE);
                notice_btn.setVisibility(View.GONE);
                right_btn.setVisibility(View.VISIBLE);
                right_btn.setImageResource(R.drawable.title_more);

                launchbar_avatar.setVisibility(View.VISIBLE);
                return;
            } else if(rightType.equals("AM")) {
                right_text.setVisibility(View.GONE);
                notice_btn.setVisibility(View.GONE);
                right_btn.setVisibility(View.VISIBLE);
                right_btn.setImageResource(R.drawable.title_more);

                launchbar_avatar.setVisibility(View.VISIBLE);
                return;
            } else {
                right_btn.setVisibility(View.GONE);
                notice_btn.setVisibility(View.GONE);
                right_text.setVisibility(View.GONE);
            }

            // Reached only by X, S, M, N, NM, T and unknown codes, so the avatar is hidden for all
            // of them.
            launchbar_avatar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows free text in place of the right image and notice area. Unlike setRightBtn("T"), it
     * changes neither the tag nor the avatar.
     */
    public void setRightButtonText(String text) {
        findViewById(R.id.iv_title_right_menu).setVisibility(GONE);
        findViewById(R.id.iv_notice_menu).setVisibility(GONE);

        TextView right_text = findViewById(R.id.tv_text_right);
        right_text.setVisibility(VISIBLE);
        right_text.setText(text);
    }

    public void setTitleBadge(boolean isBadge) {
        findViewById(R.id.img_new).setVisibility(isBadge ? VISIBLE : GONE);
    }

    /**
     * A null type leaves the bar as inflated with titleView unset, and any type other than 1, 2 or
     * 3 changes nothing. Types 1 and 3 use the centre title and set both buttons; they differ only
     * in the visibility they force afterwards. Type 2 uses the left subtitle and ignores
     * rightBtnType.
     */
    public void setTitleBarType(String type, String leftBtnType, String rightBtnType) {
        if (type == null) return;
        try {
            // 1. 양쪽 버튼과 함께 중앙 표시형
            if ("1".equals(type)) {
                setleftBtn(leftBtnType);
                setRightBtn(rightBtnType);

                titleView = findViewById(R.id.tv_center_title);
                titleView.setVisibility(VISIBLE);

                centerIcon = findViewById(R.id.iv_center_title);
                centerIcon.setVisibility(GONE);

                // Runs after setRightBtn, so the right image is shown and the notice hidden
                // whatever rightBtnType requested.
                findViewById(R.id.iv_title_right_menu).setVisibility(VISIBLE);
                findViewById(R.id.iv_notice_menu).setVisibility(GONE);
                // 2. 왼쪽 서브타이틀 표시형
            } else if ("2".equals(type)) {
                // The left area is shown here, but setleftBtn below hides it again when
                // leftBtnType is null or not X or B.
                findViewById(R.id.rl_title_left).setVisibility(VISIBLE);
                findViewById(R.id.tv_center_title).setVisibility(GONE);
                findViewById(R.id.iv_title_right_menu).setVisibility(GONE);
                findViewById(R.id.iv_notice_menu).setVisibility(GONE);

                // From here on setCommTitle writes into the left subtitle view instead of the
                // centre title.
                titleView = findViewById(R.id.iv_left_subtitle);
                titleView.setVisibility(VISIBLE);

                centerIcon = findViewById(R.id.iv_center_title);
                centerIcon.setVisibility(GONE);

                setleftBtn(leftBtnType);
                // 3. 양쪽 버튼과 중앙 표시형, 공지 버튼 표시
            } else if ("3".equals(type)) {
                setleftBtn(leftBtnType);
                setRightBtn(rightBtnType);

                titleView = findViewById(R.id.tv_center_title);
                titleView.setVisibility(VISIBLE);

                centerIcon = findViewById(R.id.iv_center_title);
                centerIcon.setVisibility(GONE);

                // Runs after setRightBtn, so the notice area is visible even for right codes that
                // hide it, such as X or S.
                findViewById(R.id.iv_notice_menu).setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The code is always stored as the left button's tag, including null. Null hides the whole
     * left area. X and B show it with a close or back image, and any other code hides the area
     * while the button keeps its previous image.
     */
    public void setleftBtn(String leftType) {
        ImageView left_btn = findViewById(R.id.iv_title_left_menu);
        left_btn.setTag(leftType);

        if (leftType == null) {
            findViewById(R.id.rl_title_left).setVisibility(View.GONE);
            return;
        }

        findViewById(R.id.rl_title_left).setVisibility(View.VISIBLE);
        left_btn.setVisibility(View.VISIBLE);

        if (leftType.equals("X")) {//-- X(닫기)버튼
            left_btn.setImageResource(R.drawable.title_close);
        } else if (leftType.equals("B")) { // 백버튼
            left_btn.setImageResource(R.drawable.title_back);
        } else {
            findViewById(R.id.rl_title_left).setVisibility(View.GONE);
        }
    }
}
