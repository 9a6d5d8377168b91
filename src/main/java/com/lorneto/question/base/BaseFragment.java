/*
 * Base class for the app's fragments. onCreateView inflates the layout the subclass names, and
 * onViewCreated then runs the three setup hooks in a fixed order. Most helpers look up a view in
 * this fragment's root by id and quietly do nothing when the id is 0, the view is not created or
 * the id is absent. Requests tagged with this class's name are cancelled in onDestroy and in
 * destroy. Fragment swaps go through the host activity's fragment manager, and the loading
 * indicator is passed on to a BaseActivity host.
 */
package com.lorneto.question.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.hougarden.http.EasyHttp;
import com.lorneto.question.R;
import com.lorneto.question.utils.HouGardenNewHttpUtils;

public abstract class BaseFragment extends Fragment {

    /**
     * Returning 0 makes onCreateView return null, so the fragment gets no view and onViewCreated
     * with its hooks is never called.
     */
    protected abstract int getContentViewId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void viewLoaded(Bundle savedInstanceState);

    protected abstract void loadData(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int id = getContentViewId();
        // With a null root the attach flag has no effect, so the inflated layout's own root is
        // returned.
        return (id != 0 && null != inflater) ? inflater.inflate(id, null, true) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run only once the view exists, so getView() and the helpers below work inside
        // them; each receives the same saved state, which is null on first creation.
        initView(savedInstanceState);
        viewLoaded(savedInstanceState);
        loadData(savedInstanceState);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 动画特效
    ///////////////////////////////////////////////////////////////////////////

    public void openActivityAnim() {
        if (null == getActivity()) {
            return;
        }
        // overridePendingTransition only affects the transition just started or finished, so call
        // this right after startActivity or finish; with no host activity it is a no-op.
        getActivity().overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
    }

    public void openActivityAnimVertical() {
        if (null == getActivity()) {
            return;
        }
        getActivity().overridePendingTransition(R.anim.layout_top_in, R.anim.unchanged);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 基础控件的方法
    ///////////////////////////////////////////////////////////////////////////
    public void setText(@IdRes int id, @Nullable CharSequence text) {
        // Returns quietly when the id is 0, when there is no view (before onCreateView or after
        // onDestroyView) or when the id is not in this tree; a match that is not a TextView is
        // ignored.
        if (0 == id || null == getView() || null == getView().findViewById(id)) {
            return;
        }
        if (getView().findViewById(id) instanceof TextView) {
            ((TextView) getView().findViewById(id)).setText(text);
        }
    }

    public void setText(@IdRes int id, @StringRes int strSource) {
        if (0 == id || null == getView() || null == getView().findViewById(id)) {
            return;
        }
        if (getView().findViewById(id) instanceof TextView) {
            ((TextView) getView().findViewById(id)).setText(BaseApplication.getResString(strSource));
        }
    }

    public void setTextColorRes(@IdRes int id, @ColorRes int colorRes) {
        if (0 == id || null == getView() || null == getView().findViewById(id)) {
            return;
        }
        if (getView().findViewById(id) instanceof TextView) {
            ((TextView) getView().findViewById(id)).setTextColor(BaseApplication.getResColor(colorRes));
        }
    }

    /**
     * 设置ToolBar的标题
     *
     * @param title 标题
     */
    public void setToolTitle(@NonNull CharSequence title) {
        // Expects the layout to contain a TextView with id toolbar_common_title; only a missing
        // root view is checked here.
        if (null == getView()) {
            return;
        }
        ((TextView) getView().findViewById(R.id.toolbar_common_title)).setText(title);
    }

    public void setToolTitle(@StringRes int title) {
        if (null == getView()) {
            return;
        }
        ((TextView) getView().findViewById(R.id.toolbar_common_title)).setText(BaseApplication.getResString(title));
    }

    /**
     * 设置TextView的drawableLeft
     *
     * @param id       控件id
     * @param drawable 资源
     */
    public void setTextDrawableLeft(@IdRes int id, @DrawableRes int drawable) {
        if (0 == id || null == getView() || null == getView().findViewById(id)) {
            return;
        }
        // Sets all four compound drawables, so any top, right or bottom drawable already set is
        // cleared; passing 0 clears the left one too.
        if (getView().findViewById(id) instanceof TextView) {
            ((TextView) getView().findViewById(id)).setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        }
    }

    /**
     * 设置TextView的drawableRight
     *
     * @param id       控件id
     * @param drawable 资源
     */
    public void setTextDrawableRight(@IdRes int id, @DrawableRes int drawable) {
        if (0 == id || null == getView() || null == getView().findViewById(id)) {
            return;
        }
        if (getView().findViewById(id) instanceof TextView) {
            ((TextView) getView().findViewById(id)).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        }
    }


    public void setHintText(@IdRes int id, @Nullable CharSequence text) {
        if (0 == id || null == getView() || null == getView().findViewById(id)) {
            return;
        }
        ((TextView) getView().findViewById(id)).setHint(text);
    }

    /**
     * Returns null when the view cannot be found, otherwise its current text as a String.
     */
    public String getViewText(@IdRes int id) {
        if (0 == id || null == getView() || null == getView().findViewById(id)) {
            return null;
        }
        return ((TextView) getView().findViewById(id)).getText().toString();
    }

    public void setVisibility(@IdRes int id, int visibility) {
        if (0 == id || null == getView() || null == getView().findViewById(id)) {
            return;
        }
        // Only the three View visibility constants are applied; any other int, for example 5,
        // falls through the switch and leaves the view as it is.
        switch (visibility) {
            case View.GONE:
            case View.VISIBLE:
            case View.INVISIBLE:
                getView().findViewById(id).setVisibility(visibility);
                break;
        }
    }

    public int getVisibility(@IdRes int id) {
        if (0 == id || null == getView() || null == getView().findViewById(id)) {
            // A missing view reports GONE, so callers cannot tell an absent id from a hidden view.
            return View.GONE;
        }
        return getView().findViewById(id).getVisibility();
    }

    public void setOnClickListener(@IdRes int id, View.OnClickListener onClickListener) {
        // A null listener is ignored rather than set, so this cannot clear an existing listener;
        // it also needs an attached activity.
        if (0 == id || null == getView() || null == getView().findViewById(id) || null == getActivity() || null == onClickListener) {
            return;
        }
        getView().findViewById(id).setOnClickListener(onClickListener);
    }


    /**
     * 所有的Fragment在{@link Fragment#onDestroy()}统一通过此处取消网络请求
     */
    @Override
    public void onDestroy() {
        cancelHttpRequest();
        super.onDestroy();
    }

    /**
     * 取消网络请求，使用在所有Fragment声明周期{@link #onDestroy()}中
     */
    public void cancelHttpRequest() {
        // The tag comes from the runtime subclass name, so only requests registered under that
        // same derived tag are cancelled, and every instance of one subclass shares it.
        EasyHttp.getInstance().cancelTag(HouGardenNewHttpUtils.getClassName(this.getClass().getName()));
    }

    /**
     * 销毁当前的fragment
     * 附带动画
     *
     * @param tag 销毁的tag
     */
    public void destroy(@NonNull String tag) {
        destroy(tag, true);
    }

    /**
     * 销毁当前的fragment
     * 自定义是否有动画
     *
     * @param tag      StackTag
     * @param hasAnima 动画
     */
    public void destroy(@NonNull String tag, boolean hasAnima) {
        // The requests are cancelled and the keyboard is hidden before any lookup, so both happen
        // even when the tag matches nothing.
        EasyHttp.getInstance().cancelTag(HouGardenNewHttpUtils.getClassName(this.getClass().getName()));
        hideSoftInput();
        if (null == getActivity()) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (null == fragmentManager) {
            return;
        }
        // The lookup uses the activity's manager, not the child manager, so the tag must name an
        // activity-level fragment; an unknown tag removes nothing.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (null == fragment) {
            return;
        }
        // commitAllowingStateLoss lets the removal run after the activity has saved its state, but
        // the removal may then be lost on a state restore.
        if (hasAnima) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.layout_top_in, R.anim.layout_bottom_out)
                    .remove(fragment)
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        if (null == getActivity() || null == getActivity().getWindow()) {
            return;
        }
        // peekDecorView returns null instead of creating the decor view, so no hide is attempted
        // before the window has content.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            //noinspection ConstantConditions
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示子Fragment
     * 有动画
     *
     * @param fragment 新Fragment
     * @param tag      新的Tag
     */
    public void showChildFragment(BaseFragment fragment, @NonNull String tag) {
        showChildFragment(fragment, tag, true);
    }

    /**
     * 显示子Fragment
     * 自定义是否有动画
     *
     * @param fragment 新Fragment
     * @param tag      新的Tag
     * @param hasAnima 动画
     */
    public void showChildFragment(BaseFragment fragment, @NonNull String tag, boolean hasAnima) {
        // Any fragment already under this tag is removed first without animation; this also
        // cancels this fragment's requests and hides the keyboard.
        destroy(tag, false);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        if (hasAnima) {
            // The new fragment goes into the container whose id is this fragment's root view id,
            // so the root must carry an id and this must be called while the fragment is attached
            // and has its view.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.layout_top_in, R.anim.layout_bottom_out)
                    .replace(getView().getId(), fragment, tag)
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction()
                    .replace(getView().getId(), fragment, tag)
                    .commitAllowingStateLoss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Glide requests bound to this fragment resume here and are paused in onPause, so image
        // loads stop while the fragment is not in the foreground.
        Glide.with(this).resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    /**
     * 简化findView
     *
     * @param id viewId
     * @param <T> view
     */
    protected <T extends View> T findViewById(@IdRes int id) {
        View view = null;
        if (getView() != null) {
            view = getView().findViewById(id);
        }
        if (view == null) {
            // The message shows the id in hex, for example id 255 gives "view 0xff doesn't exist".
            // The cast is unchecked, so a wrong T fails with ClassCastException where the result
            // is used.
            throw new IllegalArgumentException("view 0x" + Integer.toHexString(id) + " doesn't exist");
        }
        return (T) view;
    }

    /**
     * 显示加载中
     */
    protected void showLoading() {
        // Shown only while the view exists and the host is a BaseActivity; otherwise nothing
        // happens.
        if (getActivity() != null && getView() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }
    /**
     * 隐藏加载中
     */
    protected void dismissLoading() {
        if (getActivity() != null && getView() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }
}
