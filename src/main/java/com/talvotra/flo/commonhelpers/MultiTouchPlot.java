/*
 * XYPlot that pans its x axis with one-finger drags and reports taps to a PlotClickListener.
 * addSeries widens the stored data extremes and fixes the top of the y axis. Each move turns the
 * finger's pixel shift into domain units, slides the visible range, clamps it to the x extremes
 * and redraws. A lift after no horizontal move counts as a click.
 */
package com.talvotra.flo.commonhelpers;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYSeriesFormatter;

public class MultiTouchPlot extends XYPlot implements View.OnTouchListener {
    private PlotClickListener touchListener;
	private PointF touchDownPoint;
    private static final int TOUCH_MODE_NO_TOUCH = 0;
    private static final int TOUCH_MODE_PANNING = 1;
    private static final int TOUCH_MODE_ZOOMING = 2;

    private int touchMode = TOUCH_MODE_NO_TOUCH;
    private float domainBeginningValue;
    private float domainEndValue;
    /**
     * Extremes over all series added so far; they only widen, and they stay null until a series
     * with points arrives.
     */
    private Number minX, maxX, minY, maxY;
    private Number domainLower, domainUpper;
    /**
     * Set by a nonzero move and cleared on every lift; it decides whether the lift is a click.
     */
    private boolean dragging;

    public MultiTouchPlot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public MultiTouchPlot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListener();
    }

    public MultiTouchPlot(Context context, String title) {
        super(context, title);
        initListener();
    }

    private void initListener() {
        setOnTouchListener(this);
    }

    public void SetPlotTouchListener(PlotClickListener listener)
    {
    	touchListener = listener;
    }

    @Override
    public boolean addSeries(XYSeries series, XYSeriesFormatter formatter) {
        updateBounds(series);
        if (maxY != null) {
            // Truncates maxY, then adds 30; for example, 72.9 gives a fixed top of 102.
            setRangeUpperBoundary(maxY.intValue() + 30, BoundaryMode.FIXED);
        }
        return super.addSeries(series, formatter);
    }

    /**
     * Keeps the original Number objects; an empty series changes nothing.
     */
    private void updateBounds(XYSeries series) {
        for (int i = 0; i < series.size(); i++) {
            if (minX == null || minX.doubleValue() > series.getX(i).doubleValue()) {
                minX = series.getX(i);
            }
            if (maxX == null || maxX.doubleValue() < series.getX(i).doubleValue()) {
                maxX = series.getX(i);
            }
            if (minY == null || minY.doubleValue() > series.getY(i).doubleValue()) {
                minY = series.getY(i);
            }
            if (maxY == null || maxY.doubleValue() < series.getY(i).doubleValue()) {
                maxY = series.getY(i);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownPoint = new PointF(event.getX(), event.getY());
            	touchMode = TOUCH_MODE_PANNING;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                float pointerSpan = getPointerSpan(event);
                // A horizontal finger gap of more than 5 pixels, of either sign, leaves panning
                // mode until a pointer lifts.
                if (pointerSpan > 5f || pointerSpan < -5f) {
                    touchMode = TOUCH_MODE_ZOOMING;
                }
                break;
            case MotionEvent.ACTION_UP:
            	// The point passed is the latest recorded one, which earlier moves with no
            	// horizontal shift may have updated.
            	if (dragging == false)
            		if (touchListener != null)
            		{
            			touchListener.onPlotClicked(this, touchDownPoint);
            		}
            	dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            	touchMode = TOUCH_MODE_PANNING;
                break;
            case MotionEvent.ACTION_MOVE:
                // Needs minX, so no panning happens before a series with points is added.
                if (touchMode == TOUCH_MODE_PANNING && minX != null) {
                    // Pan the domain by the horizontal finger movement
                	calculateMinMaxVals();
                    PointF newTouchPoint = new PointF(event.getX(), event.getY());
                    // dx is positive when the finger moves left; advancing the reference point
                    // makes each move pan only by its own increment.
                    float dx = touchDownPoint.x - newTouchPoint.x;
                    touchDownPoint = newTouchPoint;
                    if (dx != 0) {
                    	dragging = true;
                    	panDomain(dx);
                    	clampDomain();
                        setDomainBoundaries(domainLower, domainUpper, BoundaryMode.FIXED);
                        redraw();
                    }
                }

            default:
                break;
        }

        // Consuming every event keeps the rest of the gesture arriving here.
        return true;
    }
    
    /**
     * Slide x-axis left/right based on the specified amount of pixels.
     * @param dx translation distance in pixels along the X-axis, negative being left and positive being right.
     */
    private void panDomain(float dx) {
    	float beginVal = getCalculatedMinX().floatValue();
    	float endVal = getCalculatedMaxX().floatValue();
    	float xLength = endVal - beginVal;
    	// Domain units per pixel: a range of 0 to 100 on a 500-pixel-wide view gives 0.2, so dx 50
    	// shifts the range to 10..110.
    	float xPixelsPerValue = xLength/(this.getWidth());
    	float xOffset = dx * xPixelsPerValue;

    	domainLower = beginVal+xOffset;
        domainUpper = endVal+xOffset;
    }

    /**
     * Clamp the current x-axis range to the x bounds of the added series.
     */
    private void clampDomain() {
    	// The span is kept while sliding back inside the data; for example, 90..110 with maxX 100
    	// becomes 80..100. If the span is wider than the data, the upper check runs last and wins.
    	float domainSpan = domainUpper.floatValue()-domainLower.floatValue();//calculated distance between min and max
    	if (domainLower.floatValue() < minX.floatValue()) {
    		domainLower = minX;
    		domainUpper = domainLower.floatValue() + domainSpan;
    	}
    	if (domainUpper.floatValue() > maxX.floatValue()) {
    		domainUpper = maxX;
    		domainLower = domainUpper.floatValue() - domainSpan;
    	}
    }

    /**
     * Calculates the X-axis distance between the first two fingers on the screen.
     */
    private float getPointerSpan(MotionEvent event) {
        return event.getX(0) - event.getX(1);
    }

	/**
	 * Only ScrollToPosition sets these; panning leaves them unchanged, and both start at 0.
	 */
	public float getDomainBeginningValue() {
		return domainBeginningValue;
	}

	public float getDomainEndValue() {
		return domainEndValue;
	}

	/*
	 * Scrolls the plot to the specified domain range, and redraws the visible portion of the plot surface
	 */
	public void ScrollToPosition(float smoothLeftBound, float smoothRightBound) {
    	this.domainBeginningValue = smoothLeftBound;
    	this.domainEndValue = smoothRightBound;
    	// Bounds are applied as given, without clamping to the data extremes.
    	setDomainBoundaries(smoothLeftBound, smoothRightBound, BoundaryMode.FIXED);
    	redraw();
	}
}
