/*
 * Lets a list inside a bottom sheet scroll by itself. On every touch, if the list can still move
 * up or down, it asks its parent chain not to intercept the gesture. It then lets ListView handle
 * the event as usual.
 */
package com.garrivex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView for a bottom sheet: while the list can still scroll, it keeps the sheet from taking
 * the drag, so scrolling the list does not move the sheet.
 */
public class BottomSheetListView extends ListView {

    public BottomSheetListView(Context context) {
        super(context);
    }

    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // canScrollVertically(1) checks downward and -1 checks upward; a list that fits without
        // scrolling leaves the parent free to take the drag.
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            // The request lasts only for the current gesture, so it is made again on every touch.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }
}
