// Stand-in for ExoPlayer 2 (not served here): creates the stand-in player.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        // Both arguments are ignored; ExoPlayer builds the player's renderers and track selection
        // from them.
        return new SimpleExoPlayer();
    }
}
