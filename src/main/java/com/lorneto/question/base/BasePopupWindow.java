/*
 * Base class for popup windows. The constructor inflates the subclass's layout as the content and
 * then runs initAnimation, initView, viewLoaded and loadData in that order; findViewById searches
 * that content.
 */
package com.lorneto.question.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;

/**
 * 基础PopupWindow
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected abstract int getContentViewId();

    protected abstract void initAnimation();

    protected abstract void initView();

    protected abstract void viewLoaded();

    protected abstract void loadData();

    public BasePopupWindow(Context context) {
        super(context);
        // 需要自己填充根布局
        setContentView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(getContentViewId(), null));
        // These hooks run from the superclass constructor, before the subclass's field
        // initializers and constructor body, so subclass fields are still unset inside them.
        initAnimation();
        initView();
        viewLoaded();
        loadData();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    protected void baseDismiss(){
        dismiss();
    }

    protected <T extends View> T findViewById(@IdRes int id) {
        View view = null;
        if (getContentView() != null) {
            view = getContentView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("view 0x" + Integer.toHexString(id) + " doesn't exist");
        }
        return (T) view;
    }

}
