package com.lanvavel.res.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds a ring chart (the arcs of a pie with a hole) and its labels. Whenever its size changes it
 * tells the listener its own size and the side of the square the ring's arcs are drawn in.
 */
public class RingViewContainer extends RelativeLayout {

    private MeasureChangeListener measureChangeListener;

    public interface MeasureChangeListener {
        /** The container's new width and height, in pixels. */
        void OnRingViewMeasureChanged(int containerWidth, int containerHeight);

        /** The side of the centred square that holds the arcs (the ring's diameter), in pixels. */
        void OnArcContainerMeasureChanged(int length, int height);
    }

    public RingViewContainer(Context context) {
        super(context);
    }

    public RingViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMeasureChangeListener(MeasureChangeListener measureChangeListener) {
        this.measureChangeListener = measureChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (measureChangeListener != null) {
            measureChangeListener.OnRingViewMeasureChanged(w, h);
            int side = Math.min(w, h);
            measureChangeListener.OnArcContainerMeasureChanged(side, side);
        }
    }
}
