/*
 * Advances a ViewPager on a timer by posting one Runnable to a main-looper Handler, and the
 * Runnable reschedules itself after each step. The start and stop methods add and remove that
 * Runnable, touches pause and resume it, and detaching from the window removes it.
 */
package com.welriTia.btmarket.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval once started. With cycle set it wraps
 * to the first page after the last, otherwise it stops there. With stop-when-touch set, a touch
 * pauses it until the finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean isCycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean isAutoScroll = false;
    private boolean isStoppedByTouch = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // With no adapter or fewer than two pages, the step does not move but still
            // reschedules, so scrolling begins on its own once a second page appears.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int next = getCurrentItem() + 1;
                // For example, with 3 pages and the pager on page 2, next is 3. Cycling wraps it
                // to 0; otherwise the pager stops and the step is not posted again.
                if (next >= getAdapter().getCount()) {
                    if (!isCycle) {
                        stopAutoScroll();
                        return;
                    }
                    next = 0;
                }
                setCurrentItem(next, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing any pending step first keeps only one step queued, so repeated calls neither
        // stack steps nor speed up scrolling.
        handler.removeCallbacks(scrollStep);
        handler.postDelayed(scrollStep, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollStep);
    }

    public void setInterval(long interval) {
        // A step already queued keeps its old delay; the new interval applies from the next
        // scheduling.
        this.interval = interval;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // isStoppedByTouch records that this touch did the pausing. Lifting the finger then
            // restarts only a pager that was scrolling, not one stopped in code.
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStoppedByTouch) {
                isStoppedByTouch = false;
                startAutoScroll();
            }
        }
        // The event always reaches ViewPager, so manual swiping still works while auto scroll is
        // paused.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A pager whose screen is gone stops posting steps.
     */
    @Override
    protected void onDetachedFromWindow() {
        // This also clears isAutoScroll, so a reattached pager stays still until startAutoScroll
        // is called again.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
