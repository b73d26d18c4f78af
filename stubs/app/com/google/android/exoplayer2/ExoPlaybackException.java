// Stand-in for ExoPlayer 2 (not served here): empty exception, used only as a parameter type.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
