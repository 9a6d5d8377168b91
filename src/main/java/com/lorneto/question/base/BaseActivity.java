/*
 * Abstract activity base that runs a fixed start-up sequence and provides view helpers. onCreate
 * sets the subclass layout, then calls initView, the toolbar and status-bar setup from
 * getToolBarConfig, viewLoaded and loadData in that order, hides any action bar and registers the
 * activity with AppManager. Leaving by the back key or the toolbar back button cancels EasyHttp
 * requests tagged from the class name, finishes, and plays the closing slide animation. onDestroy
 * cancels those requests again and unregisters the activity. showLoading and dismissLoading share
 * one lazily created loading dialog, and Glide requests are resumed in onResume and paused in
 * onPause.
 */
package com.lorneto.question.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.hougarden.http.EasyHttp;
import com.lorneto.question.R;
import com.lorneto.question.config.ToolBarConfig;
import com.lorneto.question.utils.AppManager;
import com.lorneto.question.utils.HouGardenNewHttpUtils;

public abstract class BaseActivity extends AppCompatActivity {

    /**loading*/
    private DialogLoading loading;

    /**布局文件*/
    protected abstract int getContentViewId();

    /**初始化View的代码写在这个方法中*/
    protected abstract void initView(Bundle savedInstanceState);

    /**加载数据*/
    protected abstract void loadData(Bundle savedInstanceState);

    /**View初始化完之后的处理在此方法*/
    protected abstract void viewLoaded(Bundle savedInstanceState);

    /**获取头部工具栏类型,可以开启返回,标题,隐藏导航等*/
    protected abstract ToolBarConfig getToolBarConfig(Bundle savedInstanceState);

    /**返回当前上下文*/
    public Context getContext(){
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int contentViewId = getContentViewId();
        // A layout id of 0 stops onCreate right after super.onCreate, so no hook runs, the action
        // bar is left as it is, and the activity is not registered with AppManager.
        if (contentViewId == 0) {
            return;
        }
        setContentView(contentViewId);
        // Views prepared in initView already exist when the toolbar config is applied, and
        // viewLoaded sees the styled toolbar before loadData starts.
        initView(savedInstanceState);
        initBackToolBar(savedInstanceState);
        viewLoaded(savedInstanceState);
        loadData(savedInstanceState);

        // Any action bar from the theme is hidden, which leaves the layout's views with the common
        // toolbar ids as the page's title bar.
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        }
        // Paired with finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Only the key-down of the back key is handled. Returning true consumes it, so the default
        // back handling does not run, and the steps match the toolbar back button in the same
        // order: cancel requests, finish, then override the exit transition.
        if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)
                && event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
            cancelHttpRequest();
            baseFinish();
            baseCloseActivityAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both back paths go through this method, so overriding it changes finishing for the back key
     * and the toolbar button together.
     */
    public void baseFinish(){
        finish();
    }

    public void baseCloseActivityAnim(){
        closeActivityAnim();
    }
    /**
     * 设置工具栏，同时设置状态栏颜色等
     */
    public void initBackToolBar(Bundle savedInstanceState) {
        ToolBarConfig config = getToolBarConfig(savedInstanceState);
        // A null config skips all styling; below, each field counts as unset when it is 0, false
        // or empty.
        if (config == null) {
            return;
        }

        if (config.backgroundDrawableResource != 0) {
            getWindow().setBackgroundDrawableResource(config.backgroundDrawableResource);
        }

        // Each toolbar view is looked up by its shared id and styled only if the current layout
        // contains it.
        RelativeLayout rlLayout = findViewById(R.id.toolbar_common_layout);
        if (rlLayout != null && config.ToolBarBackgroundColor != 0) {
            rlLayout.setBackgroundColor(
                    BaseApplication.getResColor(config.ToolBarBackgroundColor));
        }
        TextView tvTitle = findViewById(R.id.toolbar_common_title);
        if (tvTitle != null) {
            if (config.titleResId != 0) {
                tvTitle.setText(BaseApplication.getResString(config.titleResId));
            }
            // The literal title is applied after titleResId, so it wins when both are set; for
            // example, a resource title plus title "Quiz" shows Quiz.
            if (!TextUtils.isEmpty(config.title)) {
                tvTitle.setText(config.title);
            }
            if (config.titleColorResId != 0) {
                tvTitle.setTextColor(BaseApplication.getResColor(config.titleColorResId));
            }
        }
        ImageView mbtnLeft = findViewById(R.id.toolbar_common_btn_left);
        // The icon is set only for a non-zero navigateId, and isOpenBack without an icon attaches
        // no click listener.
        if (mbtnLeft != null && config.navigateId != 0) {
            mbtnLeft.setImageResource(config.navigateId);
            if (config.isOpenBack){
                mbtnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelHttpRequest();
                        baseFinish();
                        baseCloseActivityAnim();
                    }
                });
            }

        }

        if (config.StatusBarBackgroundColorRes != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(BaseApplication.getResColor(config.StatusBarBackgroundColorRes));
        }
        // setSystemUiVisibility replaces the whole flag set. API 23+ requests dark status-bar
        // icons, while API 21–22 resets to the default flags because the light flag does not exist
        // there.
        if (config.isChangeStatusBarTextColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        if (config.isHiddenStatusBar) {
            // API 19–20 only gets a translucent status bar. API 21+ clears that flag, lays content
            // out under the status bar and draws the bar transparent. These flags overwrite the
            // ones set above, which is why the light-icon flag is added back when requested.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {//版本小于4.4以下版本的手机不做操作
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (config.isChangeStatusBarTextColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Like the unguarded helpers below, this casts without checks: the id must name a TextView in
     * the layout, or the call throws.
     */
    public void setHintText(int id, CharSequence value) {
        ((TextView) findViewById(id)).setHint(value);
    }

    public void setText(int id, CharSequence value) {
        ((TextView) findViewById(id)).setText(value);
    }

    /**
     * Looks inside a given view, such as an inflated item. A null view, a missing id or a
     * non-TextView leaves everything unchanged.
     */
    public void setText(View view,int id, CharSequence value) {
        if(view == null){
            return;
        }
        if(view.findViewById(id) != null && view.findViewById(id) instanceof TextView){
            ((TextView) view.findViewById(id)).setText(value);
        }
    }

    /**
     * value is a string resource id, resolved through BaseApplication.
     */
    public void setText(int id, int value) {
        ((TextView) findViewById(id)).setText(BaseApplication.getResString(value));
    }

    public String getViewText(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    public void setTextColorRes(int id, int colorRes) {
        ((TextView) findViewById(id)).setTextColor(BaseApplication.getResColor(colorRes));
    }


    public void setTextColor(int id, int color) {
        ((TextView) findViewById(id)).setTextColor(color);
    }

    /**
     * colorRes is set as the left drawable resource, and top, right and bottom are set to 0, which
     * removes any drawables already there.
     */
    public void setTextDrawableLeft(int id, int colorRes) {
        ((TextView) findViewById(id)).setCompoundDrawablesWithIntrinsicBounds(colorRes, 0, 0, 0);
    }

    public void setTextDrawableRight(int id, int colorRes) {
        ((TextView) findViewById(id)).setCompoundDrawablesWithIntrinsicBounds(0, 0, colorRes, 0);
    }

    public void setToolTitle(CharSequence name) {
        ((TextView) findViewById(R.id.toolbar_common_title)).setText(name);
    }

    public String getToolTitle() {
        return ((TextView) findViewById(R.id.toolbar_common_title)).getText().toString();
    }

    public void setImageResource(int id, int colorRes) {
        ((ImageView) findViewById(id)).setImageResource(colorRes);
    }

    /**
     * Guarded variant: an id of 0, a missing view or a non-TextView is ignored, and each side
     * takes a drawable resource id or 0 for none.
     */
    public void setTextDrawable(int viewId, int left, int top, int right, int bottom) {
        if (viewId == 0 || findViewById(viewId) == null) {
            return;
        }
        if (findViewById(viewId) instanceof TextView) {
            ((TextView) findViewById(viewId)).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    public void setVisibility(int viewId, int visibility) {
        if (viewId == 0 || findViewById(viewId) == null) {
            return;
        }
        // Values other than the three View constants are ignored rather than passed on.
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
            findViewById(viewId).setVisibility(visibility);
        }
    }

    public int getVisibility(int viewId) {
        if (viewId == 0 || findViewById(viewId) == null) {
            // A missing view reports GONE, so callers cannot tell an absent view from a hidden
            // one.
            return View.GONE;
        }
        return findViewById(viewId).getVisibility();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onDestroy() {
        // Requests tagged with this class are cancelled before super.onDestroy, and AppManager
        // removal follows.
        cancelHttpRequest();
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 关闭当前页面默认的请求
     */
    protected void cancelHttpRequest() {
        // The tag comes from the runtime class name through HouGardenNewHttpUtils.getClassName,
        // the same scheme BaseDialog and BaseDialogFragment use for their own classes.
        EasyHttp.getInstance().cancelTag(HouGardenNewHttpUtils.getClassName(getClass().getName()));
    }

    /**
     * 关闭输入法
     */
    protected void hideSoftInput() {
        // peekDecorView returns null before the window has a decor, and in that case no window
        // token exists, so nothing is done.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * 显示loading框
     */
    public void showLoading() {
        if(getContext() == null){
            return;
        }
        if (loading == null) {
            loading = new DialogLoading(getContext());
        }
        loading.showLoading();
    }

    /**
     * 隐藏loading框
     */
    public void dismissLoading() {
        if (loading != null) {
            if(getContext() != null) {
                loading.dismiss();
            }
        }
    }

    /**开启左右切换动画*/
    public void openActivityAnim(){
        // Call this right after starting an activity: the new page slides in from the right while
        // this one leaves to the left. closeActivityAnim reverses the direction.
        overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,R.anim.umeng_fb_slide_out_from_left);
    }

    /**关闭左右切换动画*/
    public void closeActivityAnim(){
        overridePendingTransition(R.anim.umeng_fb_slide_in_from_left,R.anim.umeng_fb_slide_out_from_right);
    }

    /**底部上推动画*/
    public void openActivityAnimVertical(){
        // R.anim.unchanged keeps the page underneath still, while the new page enters with
        // layout_top_in and later leaves with layout_bottom_out.
        overridePendingTransition(R.anim.layout_top_in, R.anim.unchanged);
    }

    /**关闭底部下沉动画*/
    public void closeActivityAnimVertical(){
        overridePendingTransition(R.anim.unchanged, R.anim.layout_bottom_out);
    }

}
