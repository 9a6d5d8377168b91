/*
 * Abstract DialogFragment base that runs BaseDialog's hook order from onViewCreated. onCreateView
 * inflates the layout from getContentViewId. onViewCreated makes the dialog window background
 * transparent, then calls initAnimation, initView, viewLoaded and loadData, but only while both a
 * view and a host activity exist. EasyHttp requests tagged from the class name are cancelled in
 * onDestroy and by baseDismiss. Loading calls are forwarded to a host BaseActivity, so the
 * fragment and its activity share one loading dialog.
 */
package com.lorneto.question.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.hougarden.http.EasyHttp;
import com.lorneto.question.R;
import com.lorneto.question.utils.HouGardenNewHttpUtils;

public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getContentViewId();

    protected abstract void initAnimation();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void loadData(Bundle savedInstanceState);

    protected abstract void viewLoaded(Bundle savedInstanceState);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With a null root the attach flag has no effect, and the layout's root params are not
        // resolved against a container.
        View view = inflater.inflate(getContentViewId(), null, true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // The transparent window background lets the layout's own background show.
            getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
        }

        // Without a view or host activity, all four hooks are skipped.
        if (getView() == null || getActivity() == null) {
            return;
        }

        initAnimation();

        initView(savedInstanceState);

        viewLoaded(savedInstanceState);

        loadData(savedInstanceState);
    }

    protected void baseDismiss(){
        EasyHttp.getInstance().cancelTag(HouGardenNewHttpUtils.getClassName(getClass().getName()));
        dismiss();
    }

    /**设置文字*/
    public void setText(int id, CharSequence value) {
        ((TextView) getView().findViewById(id)).setText(value);
    }

    /**设置文字颜色*/
    public void setTextColorRes(int id, int colorRes) {
        ((TextView) getView().findViewById(id)).setTextColor(BaseApplication.getResColor(colorRes));
    }

    /**左侧drawable*/
    public void setTextDrawableLeft(int id, int colorRes) {
        ((TextView) getView().findViewById(id)).setCompoundDrawablesWithIntrinsicBounds(colorRes, 0, 0, 0);
    }

    /**设置标题*/
    public void setToolTitle(CharSequence name) {
        ((TextView) getView().findViewById(R.id.toolbar_common_title)).setText(name);
    }

    /**设置文字*/
    public void setText(int id, int value) {
        ((TextView) getView().findViewById(id)).setText(BaseApplication.getResString(value));
    }

    /**获取文字*/
    public String getViewText(int id) {
        // Like the other helpers here, this reads getView() directly, so it may only be called
        // after onCreateView has returned a view.
        return ((TextView) getView().findViewById(id)).getText().toString();
    }

    /**获取标题*/
    public String getToolTitle() {
        return ((TextView) getView().findViewById(R.id.toolbar_common_title)).getText().toString();
    }

    /**设置ImageView图案*/
    public void setImageResource(int id, int colorRes) {
        ((ImageView) getView().findViewById(id)).setImageResource(colorRes);
    }

    //实现Activity的生命周期相关方法
    @Override
    public void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    @Override
    public void onDestroy() {
        //关闭网络请求
        cancelHttpRequest();
        super.onDestroy();
    }

    /**
     * 关闭当前页面默认的请求
     */
    public void cancelHttpRequest() {
        // Also called from onDestroy before super.onDestroy.
        EasyHttp.getInstance().cancelTag(HouGardenNewHttpUtils.getClassName(getClass().getName()));
    }

    /**
     * 在当前视图中查找控件，找不到时抛出异常
     */
    protected <T extends View> T findViewById(int viewId) {
        // Throws instead of returning null; for example, id 2131361810 gives "view 0x7f0a0012
        // doesn't exist". The cast is unchecked, so a wrong T fails with ClassCastException at the
        // caller.
        View v = ((getView() != null) ? getView().findViewById(viewId) : null);
        if (v == null) {
            throw new IllegalArgumentException("view 0x" + Integer.toHexString(viewId) + " doesn't exist");
        }
        return (T) v;
    }

    protected void showLoading() {
        // Does nothing when detached or without a view, and a host that is not a BaseActivity gets
        // no loading dialog.
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }


    protected void dismissLoading() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }



}
