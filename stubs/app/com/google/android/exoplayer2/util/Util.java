// Stand-in for ExoPlayer 2 (not served here): the user-agent helper.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {

    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        // ExoPlayer's format also names the app and library versions.
        return applicationName + " (Android " + Build.VERSION.RELEASE + ") StandInPlayer";
    }
}
