// Stand-in for ExoPlayer 2 (not served here): empty bandwidth meter marker.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
