// Stand-in for ExoPlayer 2 (not served here): base track selector.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
