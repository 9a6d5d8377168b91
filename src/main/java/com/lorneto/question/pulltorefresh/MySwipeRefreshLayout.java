package com.lorneto.question.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that can start a refresh from code.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * The base class gives no getter for its listener, so a copy is kept here for autoRefresh.
     */
    private OnRefreshListener onRefreshListener;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        onRefreshListener = listener;
        super.setOnRefreshListener(listener);
    }

    /**
     * Shows the spinner and runs the refresh listener, as a pull would.
     */
    public void autoRefresh() {
        // setRefreshing(true) shows the spinner but does not call the listener; only a user pull
        // does, so it is called here.
        setRefreshing(true);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }
}
