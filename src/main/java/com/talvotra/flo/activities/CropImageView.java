package com.talvotra.flo.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talvotra.flo.crop.CropHighlight;

import java.util.ArrayList;

/**
 * The image view of CropActivity: shows the bitmap fitted into the view (base matrix, with a
 * further matrix for centring), draws the crop rectangles (highlightViews) over it and lets the
 * user move and resize them. With several faces found (CropActivity.multipleFaces) the first tap
 * picks the rectangle to crop. Touches are ignored while the crop runs.
 */
public class CropImageView extends ImageView {

    final ArrayList<CropHighlight> highlightViews = new ArrayList<CropHighlight>();

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private Bitmap bitmap;

    private CropHighlight motionHighlight;
    private int motionEdge;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Shows the bitmap fitted into the view; resetSupp also drops any centring done before.
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        if (resetSupp) {
            suppMatrix.reset();
        }
        updateMatrices();
    }

    /**
     * The extra scale applied on top of the fitted bitmap; 1 when none.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Centres the bitmap in the view along the chosen axes where it is smaller than the view, and
     * otherwise moves it so that no blank edge shows.
     */
    public void center(boolean horizontal, boolean vertical) {
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);

        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;

        if (vertical) {
            int viewHeight = getHeight();
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        suppMatrix.postTranslate(deltaX, deltaY);
        updateMatrices();
    }

    /**
     * Adds a crop rectangle, drawn through the view's current matrix.
     */
    public void add(CropHighlight highlight) {
        highlightViews.add(highlight);
        highlight.setMatrix(getImageMatrix());
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateMatrices();
        }
    }

    private Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * Fits the bitmap into the view (at most 3 times enlarged) and centres it. Before the view is
     * laid out the bitmap is shown unscaled; layout calls this again.
     */
    private void updateMatrices() {
        baseMatrix.reset();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (bitmap != null && viewWidth > 0 && viewHeight > 0) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float scale = Math.min(Math.min(viewWidth / w, 3.0f), Math.min(viewHeight / h, 3.0f));
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
        }
        setImageMatrix(getImageViewMatrix());
        for (CropHighlight highlight : highlightViews) {
            highlight.setMatrix(getImageMatrix());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropHighlight highlight : highlightViews) {
            highlight.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CropActivity activity = (getContext() instanceof CropActivity) ? (CropActivity) getContext() : null;
        if (activity != null && activity.cropping) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (activity != null && activity.multipleFaces) {
                    // The tapped rectangle becomes the one to crop.
                    for (CropHighlight highlight : highlightViews) {
                        if (highlight.getHit(event.getX(), event.getY()) != CropHighlight.GROW_NONE) {
                            for (CropHighlight other : highlightViews) {
                                other.setFocus(other == highlight);
                            }
                            activity.cropView = highlight;
                            activity.multipleFaces = false;
                            invalidate();
                            return true;
                        }
                    }
                } else {
                    for (CropHighlight highlight : highlightViews) {
                        int edge = highlight.getHit(event.getX(), event.getY());
                        if (highlight.hasFocus() && edge != CropHighlight.GROW_NONE) {
                            motionEdge = edge;
                            motionHighlight = highlight;
                            lastX = event.getX();
                            lastY = event.getY();
                            highlight.setMode((edge == CropHighlight.MOVE)
                                    ? CropHighlight.ModifyMode.Move : CropHighlight.ModifyMode.Grow);
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlight != null) {
                    motionHighlight.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (motionHighlight != null) {
                    motionHighlight.setMode(CropHighlight.ModifyMode.None);
                    motionHighlight = null;
                }
                break;
        }
        return true;
    }
}
