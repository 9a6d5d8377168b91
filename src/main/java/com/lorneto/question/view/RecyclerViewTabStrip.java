/*
 * Draws a list of labels as a horizontal strip of padded TextViews. The selected tab has blue fill
 * and white text, and the others have the reverse. The labels live in list and the choice in
 * currentItem, and both setters rebind every row with notifyDataSetChanged. Binding reads those
 * two fields, so the colours always follow the last setter call. A tap goes back into
 * setCurrentItem, so taps and calls from code share one path.
 */
package com.lorneto.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneto.question.R;
import com.lorneto.question.base.BaseApplication;
import com.lorneto.question.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of text tabs. Selecting a tab, by a tap or through setCurrentItem, marks it and
 * calls the TabClickListener with its index.
 */
public class RecyclerViewTabStrip extends RecyclerView {
    private List<String> list = new ArrayList<>();
    private int currentItem = 0;
    private TabClickListener listener;

    public abstract static class TabClickListener {
        public abstract void onTabClick(int index);
    }

    public RecyclerViewTabStrip(Context context) {
        this(context, null);
    }

    public RecyclerViewTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both are set here, before any setter can call getAdapter.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new TabAdapter());
    }

    public void setOnPageChangeListener(TabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the stored list itself, so changes made by callers show only after the next rebind.
     */
    public List<String> getList() {
        return list;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the tab at index and reports it; an index outside the tabs is ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= list.size()) {
            return;
        }
        currentItem = index;
        getAdapter().notifyDataSetChanged();
        scrollToPosition(index);
        // The listener is called even when index is already selected, so choosing the same tab
        // again reports it again.
        if (listener != null) {
            listener.onTabClick(index);
        }
    }

    /**
     * Shows these labels as tabs, with the tab at current marked.
     */
    public void setViewPager(List<String> labels, int current) {
        // The labels are kept as given. current is not range-checked and does not call the
        // listener: current 5 with three labels leaves no tab marked.
        list = labels == null ? new ArrayList<String>() : labels;
        currentItem = current;
        getAdapter().notifyDataSetChanged();
    }

    private class TabAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(ScreenUtil.getPxByDp(16), ScreenUtil.getPxByDp(10), ScreenUtil.getPxByDp(16), ScreenUtil.getPxByDp(10));
            final ViewHolder holder = new ViewHolder(textView) {
            };
            // The position is read when the tap happens, because a holder is reused for other
            // positions. A holder that is no longer bound gives NO_POSITION (-1), which
            // setCurrentItem ignores.
            textView.setOnClickListener(v -> setCurrentItem(holder.getAdapterPosition()));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(list.get(position));
            textView.setTextColor(BaseApplication.getResColor(position == currentItem ? R.color.colorWhite : R.color.color_blue));
            textView.setBackgroundResource(position == currentItem ? R.color.color_blue : R.color.colorWhite);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
