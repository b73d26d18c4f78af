/*
 * A single callback signalling that images have finished caching.
 */
package com.obtenex.suspension_trainer.utils;

public interface ImageCacheListener {

    void onImagesCached();
}
