// Stand-in for ExoPlayer 2 (not served here): empty transfer listener marker.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
