/*
 * Gives a ViewPager one ImageView per ADBean. The view is made and added to the container when the
 * pager asks for that page, and removed when the pager drops it. The view itself is the page key,
 * which isViewFromObject compares by identity.
 */
package com.lorneto.question.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorneto.question.bean.ADBean;
import com.lorneto.question.glide.GlideLoadUtils;
import com.lorneto.question.utils.ScreenUtil;

import java.util.List;

/**
 * One page per ad: its image, loaded through GlideLoadUtils; round gives the image rounded corners.
 */
public class SearchAdAdapter extends PagerAdapter {
    private final Context context;
    /**
     * The list is held as given; the pager sees a change in its size only after
     * notifyDataSetChanged.
     */
    private final List<ADBean> list;
    private final boolean round;

    public SearchAdAdapter(Context context, List<ADBean> list, boolean round) {
        this.context = context;
        this.list = list;
        this.round = round;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The ad title becomes the content description, for accessibility services.
        imageView.setContentDescription(list.get(position).getTitle());
        // Without rounding, null options are passed on. With rounding, the corner radius is 8 dp,
        // which is 24 px at density 3.
        RequestOptions options = round
                ? RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.getPxByDp(8)))
                : null;
        GlideLoadUtils.getInstance().load(context, list.get(position).getImage(), imageView, options);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
