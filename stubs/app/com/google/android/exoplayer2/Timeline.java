// Stand-in for ExoPlayer 2 (not served here): empty value class, used only as a parameter type.
package com.google.android.exoplayer2;

public class Timeline {
}
