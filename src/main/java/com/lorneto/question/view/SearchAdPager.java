/*
 * Runs an auto-rotating ad carousel. setData puts an adapter over the ad list, tracks whether the
 * user is touching, builds one indicator dot per ad, and adds a page listener that moves the
 * highlighted dot and reports the selected ad to the AdChangeListener. A Handler message with what
 * == 1 moves one page forward and posts itself again. The start, stop and clear timer methods
 * manage that message, and the lifecycle callbacks call them on resume, pause and destroy. setData
 * must run before startImageTimerTask, which does nothing while the list is null or has fewer than
 * two ads.
 */
package com.lorneto.question.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.lorneto.question.R;
import com.lorneto.question.bean.ADBean;
import com.lorneto.question.utils.ScreenUtil;

import java.util.List;

public class SearchAdPager extends BaseViewPager implements LifecycleObserver {

    private LinearLayout layout_indicator;
    /**
     * Set by the touch listener and read by the handler, so an automatic page change never happens
     * while a finger is down or dragging.
     */
    private boolean isTouch = false;
    private boolean isBlueIndicator = false;
    private boolean isRoundImage = false;
    private List<ADBean> list;
    private AdChangeListener listener;
    private OnPageChangeListener pageChangeListener;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (getAdapter() == null || getAdapter().getCount() == 0) {
                    return;
                }
                // Wraps to the first page after the last one: with a count of 3 and the current
                // item at 2, (2 + 1) % 3 gives 0.
                int item = (getCurrentItem() + 1) % getAdapter().getCount();
                if (!isTouch) {
                    setCurrentItem(item);
                }
                // Posts again even when the page change was skipped for a touch, so the loop keeps
                // running until message 1 is removed. The first step comes after 3000 ms from
                // startImageTimerTask, and every later step after 4000 ms.
                this.sendEmptyMessageDelayed(1, 4000);
            }
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        clearImageTimerTask();
        // Runs after the messages are cleared, so no queued page change fires on a pager with no
        // children.
        removeAllViews();
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        startImageTimerTask();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        stopImageTimerTask();
    }

    public SearchAdPager(Context context) {
        super(context);
    }

    public SearchAdPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setIndicatorLayout(LinearLayout linearLayout) {
        layout_indicator = linearLayout;
    }

    public void isBlueIndicator(boolean isBlue) {
        isBlueIndicator = isBlue;
    }

    public void isRoundImage(boolean isRound) {
        isRoundImage = isRound;
    }

    /**
     * Reads isRoundImage, isBlueIndicator and layout_indicator at call time, so their setters must
     * be called before this method. For a null or empty list it returns before setAdapter, so the
     * earlier adapter stays in place.
     */
    public void setData(final List<ADBean> list) {
        this.list = list;
        // The listener of an earlier list is dropped, so only the current list's listener fires.
        if (pageChangeListener != null) {
            removeOnPageChangeListener(pageChangeListener);
        }
        if (getContext() == null || list == null || list.isEmpty()) {
            return;
        }
        setAdapter(new SearchAdAdapter(getContext(), list, isRoundImage));
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        isTouch = false;
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isTouch = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isTouch = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Without an indicator layout the method returns before the page listener is added, so the
        // AdChangeListener is never called.
        if (layout_indicator == null) {
            return;
        }
        layout_indicator.removeAllViews();
        // With one ad the old dots are cleared but no new dots or page listener are added.
        if (list.size() <= 1) {
            return;
        }
        layout_indicator.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ScreenUtil.getPxByDp(10),
                        ScreenUtil.getPxByDp(10));
        int size = list.size();
        // The dot for i == 1 starts as selected, which matches page 0 before any page is selected.
        for (int i = 1; i <= size; i++) {
            View viewdot = new View(getContext());
            viewdot.setLayoutParams(layoutParams);
            if (i == 1) {
                viewdot.setBackgroundResource(isBlueIndicator ?
                        R.drawable.indicator_car_yes : R.drawable.indicator_house_list_yes);
            } else {
                viewdot.setBackgroundResource(isBlueIndicator ?
                        R.drawable.indicator_car_no : R.drawable.indicator_house_list_no);
            }
            layout_indicator.addView(viewdot);
        }

        addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                int listSize = list.size();
                if (listSize == 0) {
                    return;
                }
                // Maps the position into the list range: with 3 ads, position 4 becomes 1.
                position = position % listSize;

                if (listener != null && position >= 0 && position < list.size()) {
                    listener.onAdChange(list.get(position));
                }
                if (layout_indicator == null) {
                    return;
                }
                // Child index i is the dot for ad i, so exactly the dot whose index equals
                // position gets the selected drawable.
                for (int i = 0; i < layout_indicator.getChildCount(); i++) {
                    View childAt = layout_indicator.getChildAt(i);
                    if (childAt == null) {
                        continue;
                    }
                    if (position == i) {
                        childAt.setBackgroundResource(isBlueIndicator ?
                                R.drawable.indicator_car_yes : R.drawable.indicator_house_list_yes);
                    } else {
                        childAt.setBackgroundResource(isBlueIndicator ?
                                R.drawable.indicator_car_no : R.drawable.indicator_house_list_no);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    public void startImageTimerTask() {
        // Stopping first means repeated calls, such as consecutive resumes, never queue two
        // rotation messages that would double the speed.
        stopImageTimerTask();
        if (list == null || list.size() < 2) {
            return;
        }
        if (mHandler != null) {
            //发送一个空消息，到消息队列
            mHandler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    public void stopImageTimerTask() {
        if (mHandler == null) {
            return;
        }
        // Removes only the rotation messages. clearImageTimerTask removes every message and
        // callback on the handler.
        mHandler.removeMessages(1);
    }

    public void clearImageTimerTask() {
        if (mHandler == null) {
            return;
        }
        //清除所有消息和所有任务
        mHandler.removeCallbacksAndMessages(null);
    }

    public List<ADBean> getList() {
        return list;
    }

    public interface AdChangeListener {
        void onAdChange(ADBean adBean);
    }

    public void setAdPageListener(AdChangeListener l) {
        listener = l;
    }
}
