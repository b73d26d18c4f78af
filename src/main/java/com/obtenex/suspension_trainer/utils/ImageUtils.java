package com.obtenex.suspension_trainer.utils;

import android.content.res.Resources;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;

public class ImageUtils {

    /**
     * A hierarchy that fits the whole image inside the view
     */
    public static GenericDraweeHierarchy getScaledHierarchy(Resources resources) {
        return new GenericDraweeHierarchyBuilder(resources)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
    }

    /**
     * A controller that plays the image's animation as soon as it is loaded
     */
    public static DraweeController getGifController(String url) {
        return Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .build();
    }
}
