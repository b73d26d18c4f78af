/*
 * A two-button picker for the workout video source, built the same way as the player picker. The
 * enum ordinal of each VideoPlayer constant is the index of its button. init highlights the first
 * button. Every touch moves the highlight, and only a finger lift reports the VideoPlayer at the
 * touched button's position.
 */
package com.obtenex.suspension_trainer.ui.screens.settings.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.ui.components.SettingsButtonView;

import java.util.Arrays;

public class VideoSelectionView extends LinearLayout {

    /**
     * The settings fragment passes an ordinal to setVideo, and touches index values() by button
     * position, so this order must match the bound id order.
     */
    public enum VideoPlayer {
        DOWNLOAD,
        YOUTUBE,
    }

    public interface VideoSelectionListener {
        void onVideoSelected(VideoPlayer videoPlayer);
    }

    @BindColor(R.color.text_primary)
    int mBlack;

    @BindViews({R.id.video_selection_1, R.id.video_selection_2})
    SettingsButtonView[] mVideoViews;

    @BindView(R.id.video_selection_title)
    TextView mTitle;

    @BindView(R.id.video_selection_1_description)
    TextView mDescription;

    private VideoSelectionListener mListener;

    public VideoSelectionView(Context context) {
        super(context);
        init(context);
    }

    public VideoSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_video_selection, this);
        ButterKnife.bind(this);
        // This only highlights the first button; no listener exists yet, so nothing is reported.
        setVideo(0);
    }

    private void updateViews(View view) {
        for (SettingsButtonView videoView : mVideoViews) {
            videoView.setSelected(view.equals(videoView));
        }
    }

    /**
     * index must be 0 or 1. This only changes the highlight and never calls the listener.
     */
    public void setVideo(int index) {
        updateViews(mVideoViews[index]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @OnTouch({R.id.video_selection_1, R.id.video_selection_2})
    boolean onVideoChosen(View view, MotionEvent event) {
        // The highlight is updated on every touch event, including down and move, not just the
        // final lift.
        updateViews(view);
        if (event.getAction() == MotionEvent.ACTION_UP &&
            mListener != null) {
            // Touching the second button gives index 1, which is YOUTUBE.
            mListener.onVideoSelected(VideoPlayer.values()[Arrays.asList(mVideoViews).indexOf(view)]);
        }
        // Returning true consumes the touch, so the button's own click handling does not run.
        return true;
    }

    public void setListener(VideoSelectionListener listener) {
        mListener = listener;
    }

    /**
     * Only the title and the first button's description are recoloured.
     */
    public void setLightTheme() {
        mTitle.setTextColor(mBlack);
        mDescription.setTextColor(mBlack);
    }
}
