/*
 * Mutable holder of toolbar and status bar settings. Every field is public and starts at the
 * default shown, so callers change only what differs.
 */
package com.lorneto.question.config;

import com.lorneto.question.R;

/**
 * 封装ToolBar的基础配置信息
 */
public class ToolBarConfig {

    /**
     * 设置ToolBar的标题
     */
    public String title;
    /**
     * Resource id of the title; 0 is never a valid resource id, so it marks that no resource title
     * is set.
     */
    public int titleResId = 0;
    /**
     * 设置ToolBar标题颜色
     */
    public int titleColorResId = R.color.colorWhite;
    /**
     * 设置ToolBar返回的资源
     */
    public int navigateId = R.mipmap.icon_back_white;
    /**
     * 是否开启ToolBar的返回按钮
     */
    public boolean isOpenBack = true;
    /**
     * 设置背景颜色,默认为透明色或者主题色
     */
    public int backgroundDrawableResource = 0;
    /**
     * 设置ToolBar背景颜色
     */
    public int ToolBarBackgroundColor = R.color.colorPrimary;
    /**
     * 设置ToolBar背景Drawable
     */
    public int ToolBarBackgroundDrawable = 0;
    /**
     * 设置状态栏的颜色
     */
    public int StatusBarBackgroundColorRes = 0;
    /**
     * 是否改变状态栏字体颜色
     */
    public boolean isChangeStatusBarTextColor = false;
    /**
     * 是否隐藏状态栏
     */
    public boolean isHiddenStatusBar = false;
}
