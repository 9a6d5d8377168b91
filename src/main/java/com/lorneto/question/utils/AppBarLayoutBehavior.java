/*
 * Changes the AppBarLayout behavior so that a running fling of the app bar can be stopped by
 * content scrolling or by touching the bar. The XML-inflation constructor uses reflection to
 * replace the inherited "scroller" field with an OverScroller that this class keeps. Both
 * overrides then abort that scroller while it is still animating. onNestedPreScroll does this for
 * non-touch nested scrolls and stops the nested scroll once the bar's offset is 0.
 * onInterceptTouchEvent does it on a fresh ACTION_DOWN, using lastClickTimestamp to tell new
 * presses apart from ones that closely follow movement.
 */
package com.lorneto.question.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
    /**
     * Set only by the two-argument constructor and null with the no-argument one; both uses check
     * it for null.
     */
    private OverScroller mScroller;
    /**
     * Time of the last ACTION_DOWN or ACTION_MOVE, reset to 0 on UP or CANCEL; 0 makes the next
     * down count as long after any earlier press.
     */
    private long lastClickTimestamp = 0;

    /**
     * Leaves the inherited scroller in place, so the abort code below finds mScroller null and
     * skips it.
     */
    public AppBarLayoutBehavior() {
        super();
    }

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindScrollerValue(context);
    }


    /**
     * 为AppBarLayout设置一个Scroller代替默认的Scroller
     */
    private void bindScrollerValue(Context context) {
        //初始化一个OverScroller对象.
        if (mScroller != null) {
            return;
        }

        // getClass() is the runtime class, so the three getSuperclass() steps count up from it. A
        // lookup or access failure is only printed. mScroller is then set but never started, so
        // computeScrollOffset returns false and the aborts below do nothing.
        mScroller = new OverScroller(context);
        String fieldName = "scroller";
        Field superField;
        try {
            //通过反射获取父类中的scroller字段
            superField = getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField(fieldName);
            superField.setAccessible(true);
            //用自己的OverScroller替换父类的scroller
            superField.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl,
                                  View target, int dx, int dy, int[] consumed, int type) {
        // TYPE_NON_TOUCH marks nested scrolling driven by a fling rather than a finger, so the app
        // bar's own fling is stopped when such a scroll arrives.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            if (mScroller != null && mScroller.computeScrollOffset()) {
                mScroller.abortAnimation();
            }
            // An offset of 0 means the bar is fully expanded, so the nested fling is stopped at
            // the target before the superclass handles it.
            if (getTopAndBottomOffset() == 0) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down more than 100 ms after the last down or move is treated as a new press.
                // If the fling is still running, it is aborted and the event is intercepted
                // without updating the timestamp. For example, a move at t=300 and a down at t=500
                // give 200 > 100. A down within 100 ms falls through to the superclass.
                long currentTimestamp = System.currentTimeMillis();
                long spaceTime = currentTimestamp - lastClickTimestamp;
                if (spaceTime > 100) {
                    if (mScroller != null && mScroller.computeScrollOffset()) {
                        mScroller.abortAnimation();
                        return true;
                    }
                }
                lastClickTimestamp = currentTimestamp;
                break;
            case MotionEvent.ACTION_MOVE:
                lastClickTimestamp = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                lastClickTimestamp = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                lastClickTimestamp = 0;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

}
