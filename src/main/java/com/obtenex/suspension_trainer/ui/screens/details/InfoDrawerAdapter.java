/*
 * PagerAdapter for an exercise's info drawer: one inflated page per ExerciseInfo, showing its
 * image through Fresco and its text.
 */
package com.obtenex.suspension_trainer.ui.screens.details;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.data.model.ExerciseInfo;
import com.obtenex.suspension_trainer.utils.DetailsContext;
import com.obtenex.suspension_trainer.utils.ImageUtils;

import java.util.List;

/**
 * A page per exercise info: its image and text; during an exercise the image fits the page
 */
public class InfoDrawerAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * Kept as passed in, not copied; the page count follows this list.
     */
    private final List<ExerciseInfo> mInfos;
    private final DetailsContext mDetailsContext;

    public InfoDrawerAdapter(Context context, List<ExerciseInfo> infos, DetailsContext detailsContext) {
        mContext = context;
        mInfos = infos;
        mDetailsContext = detailsContext;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object for each position is the page view itself, so comparing identity is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, then added to the container below, as PagerAdapter expects.
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_info_page, container, false);
        SimpleDraweeView image = page.findViewById(R.id.info_image);
        // Only the EXERCISE context swaps in the scaled hierarchy; other contexts keep the
        // hierarchy from the layout.
        if (mDetailsContext == DetailsContext.EXERCISE) image.setHierarchy(ImageUtils.getScaledHierarchy(mContext.getResources()));
        image.setImageURI(mInfos.get(position).getUrl());
        ((TextView) page.findViewById(R.id.info_text)).setText(mInfos.get(position).getText());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes exactly the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
