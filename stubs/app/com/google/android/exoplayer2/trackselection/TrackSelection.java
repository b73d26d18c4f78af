// Stand-in for ExoPlayer 2 (not served here): track selection marker and its factory.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
