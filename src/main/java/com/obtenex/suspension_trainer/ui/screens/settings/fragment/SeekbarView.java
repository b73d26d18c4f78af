/*
 * A labelled seekbar with an on/off switch and a text label showing a scaled, stepped value. The
 * XML attributes set the range, tick count, label step and format. The bar's raw progress, from 0
 * to the tick count, is mapped into min to max and rounded down to whole label steps. The result
 * is kept in mTextProgress and passed to the listener on every change. setProgress does the
 * inverse mapping. Turning the switch off dims the thumb and the label, greys the progress layer,
 * disables the bar and reports the new state.
 */
package com.obtenex.suspension_trainer.ui.screens.settings.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtenex.suspension_trainer.R;

public class SeekbarView extends LinearLayout {

    public interface OnProgressChangedListener {

        void onProgressChanged(float progress);

        void onCheckedChanged(boolean isEnabled);
    }

    @BindView(R.id.seekbar_view_seekbar)
    AppCompatSeekBar mSeekBar;
    @BindView(R.id.seekbar_view_text1)
    TextView mThumbnailText;
    @BindView(R.id.seekbar_view_title)
    TextView mTitle;
    @BindView(R.id.seekbar_view_switch)
    TwoStateSwitch mSwitch;
    @BindDrawable(R.drawable.seekbar_thumb)
    Drawable mThumb;

    @Nullable
    private OnProgressChangedListener mProgressChangedListener;

    /**
     * These defaults apply only when the view is built from code without attributes. With
     * attributes, the tick default becomes max minus min.
     */
    private float mTicks = 100;
    private float mMax = 100;
    private float mMin;
    private float mTextStep = 1;
    /**
     * Last value computed from the bar. It is read by getValue and shown in the label.
     */
    private float mTextProgress;
    private String mFormat = "%.0f";

    public SeekbarView(Context context) {
        super(context);
        init(context, null);
    }

    public SeekbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        View inflated = LayoutInflater.from(context).inflate(R.layout.view_seekbar, this);
        ButterKnife.bind(this, inflated);

        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SeekBar);
            String title = typedArray.getString(R.styleable.SeekBar_seekbarTitle);
            mMin = typedArray.getFloat(R.styleable.SeekBar_seekbarMin, 0);
            mMax = typedArray.getFloat(R.styleable.SeekBar_seekbarMax, 100);
            // Without an explicit tick count, min 0 and max 10 give 10 ticks, so each tick is one
            // unit.
            mTicks = typedArray.getInt(R.styleable.SeekBar_seekbarTicks, (int) (mMax - mMin));
            mTextStep = typedArray.getInt(R.styleable.SeekBar_seekbarTextStep, 1);
            // getString returns null when the format attribute is absent, hence the fallback on
            // the next line.
            mFormat = typedArray.getString(R.styleable.SeekBar_seekbarFormat);
            if (mFormat == null) mFormat = "%.0f";
            mTitle.setText(title);
            typedArray.recycle();
        }

        populate();
        setListeners();
    }

    private void populate() {
        // The label starts at min, the value that raw progress 0 maps to.
        mTextProgress = mMin;
        mThumbnailText.setText(String.format(mFormat, mTextProgress));
        // This runs before setListeners, so checking the switch here calls no listener and leaves
        // the thumb and colours as they are.
        mSwitch.setChecked(true);
        mSeekBar.setThumb(mThumb);
    }

    private void setListeners() {
        // The tick count becomes the bar's maximum, so raw progress runs from 0 to mTicks.
        mSeekBar.setMax((int) mTicks);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is rounded down to whole label steps and then scaled into min
                // to max. For example, with min 0, max 100, 100 ticks and a step of 5,
                // ticksPerJump is 20; raw 37 gives 7 steps, so the value is 100 * 7 / 20 = 35.
                float ticksPerJump = mTicks / mTextStep;
                int times = (int) (progress / mTextStep);
                mTextProgress = (mMax - mMin) * times / ticksPerJump + mMin;
                mThumbnailText.setText(String.format(mFormat, mTextProgress));

                // The listener is called whether or not the change came from the user, so
                // setProgress also reports the new value.
                if (mProgressChangedListener != null) {
                    mProgressChangedListener.onProgressChanged(mTextProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isEnabled) {
                // Enabled shows the thumb fully opaque and the progress in the main colour.
                // Disabled uses half alpha and grey.
                if (isEnabled) {
                    mThumb.setAlpha(255);
                    setProgressBarColor(getResources().getColor(R.color.action_main));
                    if (mProgressChangedListener != null) mProgressChangedListener.onCheckedChanged(true);
                } else {
                    mThumb.setAlpha(128);
                    setProgressBarColor(getResources().getColor(R.color.indicator_gray));
                    if (mProgressChangedListener != null) mProgressChangedListener.onCheckedChanged(false);
                }

                // Disabling the bar stops dragging, but the stored value is kept.
                mSeekBar.setEnabled(isEnabled);
                mThumbnailText.setAlpha(isEnabled ? 1.0f : 0.5f);
            }
        });
    }

    public void setChecked(boolean isChecked) {
        mSwitch.setChecked(isChecked);
    }

    /**
     * This returns the scaled value from the last progress change, not the raw bar position.
     */
    public float getValue() {
        return mTextProgress;
    }

    public void setProgress(float progress) {
        // This is the inverse of the mapping in onProgressChanged. With min 0, max 100, 100 ticks
        // and step 5, a value of 35 gives (20 * 35 / 100) * 5 = 35 raw. That maps back to 35
        // through the step rounding.
        float progressToSet = ((mTicks / mTextStep) * (progress - mMin) / (mMax - mMin)) * mTextStep;
        mSeekBar.setProgress((int) progressToSet);
    }

    public void setProgressChangedListener(OnProgressChangedListener listener) {
        mProgressChangedListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A press anywhere in the view, including on a child, fires this view's click handling.
        // The event is still handed on, so the seekbar and switch keep receiving touches.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            performClick();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setLightTheme() {
        mThumbnailText.setBackgroundColor(Color.TRANSPARENT);
        mTitle.setTextColor(getResources().getColor(R.color.text_primary));
    }

    public void setProgressBarColor(int color) {
        // The bar's progress drawable must be a LayerDrawable with a layer whose id is
        // R.id.progress, or the cast or the lookup fails.
        LayerDrawable layerDrawable = (LayerDrawable) mSeekBar.getProgressDrawable();
        Drawable progress = layerDrawable.findDrawableByLayerId(R.id.progress);
        progress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
