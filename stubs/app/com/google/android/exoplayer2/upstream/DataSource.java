// Stand-in for ExoPlayer 2 (not served here): data source marker and its factory.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
