/*
 * Keeps the MATRIX scale type and recomputes the image matrix whenever the frame or the drawable
 * changes, scaling to cover the view and shifting the overflow by the two percentages.
 */
package com.brilalin.serp3_0.ui.comm;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 이미지를 뷰 크기에 꽉 차게 확대하고, 넘치는 부분은 가로/세로 비율(기본 상단 0%, 가운데 50%)
 * 위치를 기준으로 잘라서 보여주는 이미지뷰. 영수증 썸네일에 쓴다.
 */
public class PercentageCropImageView extends AppCompatImageView {

    /** 세로로 넘칠 때 잘라낼 기준 위치 (0 = 위쪽) */
    private static final float CROP_Y_PERCENT = 0f;
    /** 가로로 넘칠 때 잘라낼 기준 위치 (0.5 = 가운데) */
    private static final float CROP_X_PERCENT = 0.5f;

    public PercentageCropImageView(Context context) {
        super(context);
        // The image matrix only takes effect with ScaleType.MATRIX, so every constructor sets it.
        setScaleType(ScaleType.MATRIX);
    }

    public PercentageCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public PercentageCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Called after super.setFrame so getWidth and getHeight already hold the new size.
        boolean changed = super.setFrame(l, t, r, b);
        updateCropMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateCropMatrix();
    }

    private void updateCropMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skips until laid out and the drawable has a real size; colour drawables report -1.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // The larger ratio makes both sides cover the view: a 100x100 image in a 200x100 view gets
        // scale 2, drawn 200x200.
        float scale = Math.max((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        float dx = (viewWidth - drawableWidth * scale) * CROP_X_PERCENT;
        // The overflow is negative, and the percent picks how much of it goes before the image: in
        // that example dy = (100 - 200) * 0 = 0, so the top stays in view.
        float dy = (viewHeight - drawableHeight * scale) * CROP_Y_PERCENT;

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
