/*
 * Extends the base web view with two behaviours. First, the back key jumps to the oldest reachable
 * history entry instead of stepping back once. Second, when enableSwipeTradeDetail is on, each
 * touch event is also fed to a VelocityTracker that records where a gesture starts and ends and
 * tests its horizontal distance and speed at release. The tracker is obtained lazily in
 * onTouchEvent and recycled on ACTION_UP or ACTION_CANCEL, so each gesture gets a fresh one.
 */
package com.android.swingtraderindia.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class CurrentTradesWebView extends MyWebView {
    public CurrentTradesWebView(Context context) {
        super(context);
    }

    public CurrentTradesWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrentTradesWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onKeyBack() {
        // Replaces the base class's URL-based back routing; the base key listener calls this only
        // when the view can go back.
        goToHomePage();
    }


    public void goToHomePage() {
        // Scans offsets -100 through -1 and keeps the first one canGoBackOrForward accepts, which
        // is the biggest backward jump available, capped at 100. Example: with 3 entries behind
        // the current page, -100 to -4 fail and -3 becomes the start.
        boolean findFirstBackForward = false;
        int startBackForwardVal = -100;
        for (int backForwardVal = -100; backForwardVal < 0; backForwardVal++) {
            if (canGoBackOrForward(backForwardVal)) {
                if (!findFirstBackForward) {
                    startBackForwardVal = backForwardVal;
                    findFirstBackForward = true;
                }
            }
        }
        // If no offset matched, startBackForwardVal still holds its initial -100.
        goBackOrForward(startBackForwardVal);
        if (!canGoBack()) setFloatingButtonInvisible();
        else {
            // Before KitKat, one more goBack is issued when history still remains after the jump.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                goBack();
                if (!canGoBack())
                    setFloatingButtonInvisible();
            }
        }
    }

    private void setFloatingButtonInvisible() {
    }

    private VelocityTracker mVelocityTracker;
    /**
     * Pointer id of the first pointer at ACTION_DOWN, used to read that pointer's X velocity at
     * release.
     */
    private int mPointerId;
    private boolean canSwipeTradeDetail = false;
    /**
     * Gesture start and end positions in view pixels, set on ACTION_DOWN and ACTION_UP.
     */
    private float mStartX = 0;
    private float mStartY = 0;
    private float mEndX = 0;
    private float mEndY = 0;
    private boolean canSlidingLeft = true;
    private boolean canSlidingRight=true;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canSwipeTradeDetail) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            sliding(event);
        }
        // The base handler runs whether or not tracking is on, so the page still scrolls and
        // receives taps.
        return super.onTouchEvent(event);
    }


    private void sliding(MotionEvent event) {
        mVelocityTracker.addMovement(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mStartX = event.getX();
            mStartY = event.getY();
            mPointerId = event.getPointerId(0);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Units of 100 means pixels per 100 ms, so the threshold of 50 below equals 500 px/s;
            // the velocity read at release is the one last computed on a move.
            mVelocityTracker.computeCurrentVelocity(100);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mEndX = event.getX();
            mEndY = event.getY();
            float differenceX = mEndX - mStartX;
            float differenceY = mEndY - mStartY;

            // A negative X difference is a leftward finger movement and is gated by
            // canSlidingRight; rightward movement is gated by canSlidingLeft. Example: start
            // (400,300), end (250,350) gives dx -150 and dy 50, so |dy| < 200 and |dx| > 100 pass
            // and only the velocity and flag remain.
            if (differenceX < 0) {
                if (Math.abs(differenceY) < 200 && Math.abs(differenceX) > 100 && Math.abs(mVelocityTracker.getXVelocity(mPointerId)) > 50 && canSlidingRight) {
                }
            } else {
                if (Math.abs(differenceY) < 200 && Math.abs(differenceX) > 100 && canSlidingLeft) {
                    float slidingVelocity = Math.abs(mVelocityTracker.getXVelocity(mPointerId));
                }
            }
            releaseVelocityTracker();
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            releaseVelocityTracker();
        }
    }

    /**
     * Needs a live tracker; nulling it makes the next gesture obtain a new one in onTouchEvent.
     */
    private void releaseVelocityTracker() {
        mVelocityTracker.clear();
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * Enabling this mid-gesture means the tracker misses that gesture's ACTION_DOWN, so the start
     * position keeps its previous values.
     */
    public void enableSwipeTradeDetail(boolean isSwipe) {
        canSwipeTradeDetail = isSwipe;
    }

    public boolean canSlidingLeft() {
        return canSlidingLeft;
    }

    public void setCanSlidingLeft(boolean canSlidingLeft) {
        this.canSlidingLeft = canSlidingLeft;
    }

    public boolean canSlidingRight() {
        return canSlidingRight;
    }

    public void setCanSlidingRight(boolean canSlidingRight) {
        this.canSlidingRight = canSlidingRight;
    }
}
