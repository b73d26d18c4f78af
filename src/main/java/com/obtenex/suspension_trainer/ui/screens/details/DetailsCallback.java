/*
 * Events DetailsAdapter raises to its host: drawer expand and collapse with the views involved,
 * pager setup for each bound item, video playback and the unsubscribed case.
 */
package com.obtenex.suspension_trainer.ui.screens.details;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

public interface DetailsCallback {

    void onExpand(View view, int position, ViewPager infoPager, CirclePageIndicator pagerIndicator);

    void onCollapse(View view, int position);

    void onUpdateAdapter(int position, ViewPager infoPager, CirclePageIndicator pagerIndicator);

    void onPlayVideo(String youtube, String video);

    void onNotSubscribed();
}
