// Stand-in for ExoPlayer 2 (not served here): a media source is just the uri it plays.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /**
     * Only in this stub; ExoPlayer's MediaSource has no getUri.
     */
    Uri getUri();
}
