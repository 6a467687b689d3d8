/*
 * Pinch and double tap feed zoomBy, which switches to MATRIX only while zoom is above 1 and goes
 * back to the remembered base scale type when zoom returns to 1. zoom is the factor on top of the
 * unzoomed layout, while zoomMatrix is the full drawable transform, kept in bounds by
 * fixTranslation after every scale or drag. getScaleType keeps reporting the base type while the
 * matrix is in use.
 */
package com.brilalin.serp3_0.ui.comm;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 두 손가락으로 확대/축소하고, 확대된 상태에서 끌어서 이동하는 이미지뷰.
 * 두 번 탭하면 확대하거나 원래 크기로 돌아오고, 한 번 탭은 클릭으로 전달한다.
 * 확대하지 않은 동안에는 지정한 ScaleType 으로 그린다.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix zoomMatrix = new Matrix();
    /**
     * Cumulative factor over the unzoomed image; the clamp in zoomBy sets it to exactly 1 when it
     * falls that low, so isZoomed can compare with !=.
     */
    private float zoom = 1f;
    /** 확대하지 않았을 때 쓰는 ScaleType (상위 생성자에서도 설정되므로 초기값을 두지 않는다) */
    private ScaleType baseScaleType;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector keep receiving the rest of the gesture
                // for taps and scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout, so a double tap never also clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isZoomed()) {
                    return false;
                }
                // The scroll distances are previous minus current position, so they are negated to
                // move the image with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX) {
            baseScaleType = scaleType;
        }
        super.setScaleType(scaleType);
    }

    @Override
    public ScaleType getScaleType() {
        return baseScaleType != null ? baseScaleType : super.getScaleType();
    }

    public boolean isZoomed() {
        return zoom != MIN_ZOOM;
    }

    /** 원래 크기와 ScaleType 으로 되돌린다. */
    public void resetZoom() {
        zoom = MIN_ZOOM;
        zoomMatrix.reset();
        super.setScaleType(baseScaleType != null ? baseScaleType : ScaleType.FIT_CENTER);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        if (!isZoomed()) {
            // 현재 ScaleType 이 그리는 위치에서 확대를 시작한다.
            zoomMatrix.set(getImageMatrix());
            super.setScaleType(ScaleType.MATRIX);
        }
        // Clamped to 1..4: at zoom 3 a factor of 2 gives 4, so the matrix is scaled by only 4 / 3.
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        float applied = newZoom / zoom;
        zoom = newZoom;
        if (!isZoomed()) {
            // Pinching back to 1 hands drawing back to the base scale type instead of keeping the
            // matrix.
            resetZoom();
            return;
        }
        zoomMatrix.postScale(applied, applied, focusX, focusY);
        fixTranslation();
        setImageMatrix(zoomMatrix);
    }

    /** 이미지가 뷰보다 작으면 가운데, 크면 가장자리에 빈 곳이 생기지 않게 이동량을 맞춘다. */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        zoomMatrix.mapRect(rect);
        zoomMatrix.postTranslate(fixOffset(rect.left, rect.right, getWidth()), fixOffset(rect.top, rect.bottom, getHeight()));
    }

    private static float fixOffset(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            // Smaller than the view: centre it. Size 100 with the image from 10 to 70 gives (100 -
            // 60) / 2 - 10 = 10, so it moves to 20 to 80.
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            // Larger with a gap before the start: start 5 gives -5, pulling that edge to 0.
            return -start;
        }
        if (end < size) {
            // Gap after the end: end 50 in a size of 100 gives 50.
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (isZoomed() && getParent() != null) {
            // 확대 중에는 끌기를 상위(페이저)가 가로채지 않게 한다.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
