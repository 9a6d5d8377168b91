/*
 * Abstract AlertDialog base with a fixed creation order: onCreate sets the subclass layout, then
 * calls initAnimation, initView, viewLoaded and loadData. baseDismiss cancels EasyHttp requests
 * tagged from the dialog's class name before dismissing, the same tag scheme BaseActivity uses.
 * The other methods are shortcuts on the dialog's own views and cast without checks, so each id
 * must name a view of the expected type.
 */
package com.lorneto.question.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hougarden.http.EasyHttp;
import com.lorneto.question.R;
import com.lorneto.question.utils.HouGardenNewHttpUtils;

public abstract class BaseDialog extends AlertDialog {
    private Context mContext;
    protected BaseDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**获取布局*/
    protected abstract int getContentViewId();

    /**设置弹框动画*/
    protected abstract void initAnimation();

    /**
     * 初始化View的代码写在这个方法中
     */
    protected abstract void initView(Bundle savedInstanceState);


    /**
     * 加载要显示的数据
     */
    protected abstract void loadData(Bundle savedInstanceState);

    /**
     * View初始化完之后的处理在此方法
     */
    protected abstract void viewLoaded(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike BaseActivity there is no check for 0, so getContentViewId must return a real
        // layout.
        setContentView(getContentViewId());

        // Animation setup runs before any view is initialised.
        initAnimation();
        initView(savedInstanceState);
        viewLoaded(savedInstanceState);
        loadData(savedInstanceState);
    }

    protected void baseDismiss(){
        // Tagged requests are cancelled before dismissing.
        EasyHttp.getInstance().cancelTag(HouGardenNewHttpUtils.getClassName(getClass().getName()));
        dismiss();
    }

    /**设置文字*/
    public void setText(int id, CharSequence value) {
        ((TextView) findViewById(id)).setText(value);
    }

    /**设置文字颜色*/
    public void setTextColorRes(int id, int colorRes) {
        ((TextView) findViewById(id)).setTextColor(BaseApplication.getResColor(colorRes));
    }

    /**左侧drawable*/
    public void setTextDrawableLeft(int id, int colorRes) {
        ((TextView) findViewById(id)).setCompoundDrawablesWithIntrinsicBounds(colorRes, 0, 0, 0);
    }

    /**设置标题*/
    public void setToolTitle(CharSequence name) {
        ((TextView) findViewById(R.id.toolbar_common_title)).setText(name);
    }

    /**设置文字*/
    public void setText(int id, int value) {
        ((TextView) findViewById(id)).setText(BaseApplication.getResString(value));
    }

    /**获取文字*/
    public String getViewText(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    /**获取标题*/
    public String getToolTitle() {
        return ((TextView) findViewById(R.id.toolbar_common_title)).getText().toString();
    }

    /**设置ImageView图案*/
    public void setImageResource(int id, int colorRes) {
        ((ImageView) findViewById(id)).setImageResource(colorRes);
    }

    /**关闭输入法*/
    public void hideSoftInput(){
        if(getContext() == null){
            return;
        }
        // Without a decor view there is no window token to hide the keyboard for, so the method
        // returns.
        View view = getWindow().peekDecorView();
        if(view==null){
            return;
        }
        InputMethodManager inputmanger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
