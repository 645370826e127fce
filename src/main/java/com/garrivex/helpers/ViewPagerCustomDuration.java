/*
 * Stretches or shortens the animated scroll that a ViewPager runs on page changes. Both
 * constructors call postInitViewPager, which uses reflection to replace the pager's private
 * scroller with a ScrollerCustomDuration built on the pager's own interpolator.
 * setScrollDurationFactor then passes the factor to that scroller, whose startScroll multiplies
 * every requested duration by it. If the replacement fails, mScroller stays null, the factor calls
 * do nothing and the pager keeps its stock timing.
 */
package com.garrivex.helpers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page-change scroll can be slowed down by a factor.
 */
public class ViewPagerCustomDuration extends ViewPager {

    /**
     * Null until postInitViewPager succeeds, and null again after any failure there;
     * setScrollDurationFactor checks it before use.
     */
    private ScrollerCustomDuration mScroller = null;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        postInitViewPager();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /** Replaces ViewPager's own scroller (its private field mScroller) with one that scales time. */
    private void postInitViewPager() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // sInterpolator is static, so get(null) reads it without an instance; reusing it keeps
            // the easing curve and changes only the length.
            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
            // Any reflection failure lands here, whether a field is missing, access is refused or
            // a value has the wrong type; no factor is applied afterwards.
            mScroller = null;
        }
    }

    /** The scroll takes factor times its normal duration. */
    public void setScrollDurationFactor(double scrollFactor) {
        if (mScroller != null) {
            mScroller.setScrollDurationFactor(scrollFactor);
        }
    }

    private static class ScrollerCustomDuration extends Scroller {

        /**
         * A factor of 1 leaves durations unchanged until a caller sets another.
         */
        private double mScrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Worked example: a 250 ms scroll with factor 2.0 runs for 500 ms, and with 0.5 for
            // 125 ms. The cast truncates, so 333 × 0.5 = 166.5 becomes 166.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }
}
