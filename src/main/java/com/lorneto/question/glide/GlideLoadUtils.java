/*
 * Loads an image URL into an ImageView through Glide, but first drops the request when its host is
 * null or already gone: a destroyed activity, or a detached or removing fragment. The View
 * overloads resolve to the Context overload, and the three-argument overloads pass null options.
 * Each path that passes its checks therefore ends in one Glide.with(...).load(url).into(imageView)
 * chain, with options applied only when non-null. One lazily created instance is shared; it keeps
 * no state, so callers need no call order.
 */
package com.lorneto.question.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideLoadUtils {
    /**
     * Volatile so that a thread reading this outside the lock sees the instance only after its
     * construction has finished.
     */
    private static volatile GlideLoadUtils mInstance;

    public static GlideLoadUtils getInstance() {
        if (mInstance == null) {
            synchronized (GlideLoadUtils.class) {
                // Checked again inside the lock because two threads can both pass the first null
                // test; only the first to take the lock creates the instance.
                if (mInstance == null) {
                    mInstance = new GlideLoadUtils();
                }
            }
        }
        return mInstance;
    }

    public void load(View view, String url, ImageView imageView) {
        load(view, url, imageView, null);
    }

    /**
     * Null view returns without loading. Otherwise this defers to the Context overload, so its
     * destroyed-activity check applies here too.
     */
    public void load(View view, String url, ImageView imageView, RequestOptions options) {
        if (view == null) {
            return;
        }
        load(view.getContext(), url, imageView, options);
    }

    public void load(Context context, String url, ImageView imageView) {
        load(context, url, imageView, null);
    }

    public void load(Context context, String url, ImageView imageView, RequestOptions options) {
        if (context == null) {
            return;
        }
        // Only a context that is itself an Activity gets the destroyed check; an application or
        // wrapped context goes straight to Glide.
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (options != null)
            Glide.with(context).load(url).apply(options).into(imageView);
        else
            Glide.with(context).load(url).into(imageView);
    }

    public void load(Activity activity, String url, ImageView imageView) {
        load(activity, url, imageView, null);
    }

    public void load(Activity activity, String url, ImageView imageView, RequestOptions options) {
        if (activity == null) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        if (options != null)
            Glide.with(activity).load(url).apply(options).into(imageView);
        else
            Glide.with(activity).load(url).into(imageView);
    }

    public void load(Fragment fragment, String url, ImageView imageView) {
        // This path takes no options and also refuses fragments that are detached or being
        // removed, since Glide.with(fragment) ties the request to that fragment's lifecycle.
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed()
                || fragment.isDetached() || fragment.isRemoving()) {
            return;
        }
        Glide.with(fragment).load(url).into(imageView);
    }
}
