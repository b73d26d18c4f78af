package com.obtenex.suspension_trainer.utils;

import android.media.MediaPlayer;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plays a list of voice clips through the cache proxy (so downloaded clips play offline)
 * at the voice-over volume. The listener hears onAudioSet once every clip is prepared and
 * onAudioComplete once the list has played; a missing or broken clip is skipped, and with the
 * voice-over off nothing plays, but the listener is still called so the flow goes on.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final HttpProxyCacheServer mProxy;
    private final float mVolume;
    private final List<MediaPlayer> mPlayers = new ArrayList<>();
    private final Set<MediaPlayer> mPrepared = new HashSet<>();
    private AudioListener mListener;
    private int mPending;
    private int mPlaying = -1;

    public AudioPlayer(HttpProxyCacheServer proxy, float volume) {
        mProxy = proxy;
        mVolume = volume;
    }

    /**
     * Prepares the clips; a null url keeps its place in the list but plays nothing
     */
    public void load(List<String> urls, AudioListener listener) {
        release();
        mListener = listener;
        for (String url : urls) {
            MediaPlayer player = null;
            if (url != null && mVolume > 0) {
                player = new MediaPlayer();
                try {
                    player.setDataSource(mProxy.getProxyUrl(url));
                    player.setVolume(mVolume, mVolume);
                    player.setOnPreparedListener(this);
                    player.setOnCompletionListener(this);
                    player.setOnErrorListener(this);
                    player.prepareAsync();
                    mPending++;
                } catch (Exception e) {
                    Log.e("AudioPlayer", "cannot play " + url, e);
                    player.release();
                    player = null;
                }
            }
            mPlayers.add(player);
        }
        if (mPending == 0) listener.onAudioSet();
    }

    /**
     * Plays every clip in turn, then tells the listener
     */
    public void play() {
        mPlaying = -1;
        playNext();
    }

    /**
     * Plays the single clip at the index
     */
    public void play(int index) {
        MediaPlayer player = index >= 0 && index < mPlayers.size() ? mPlayers.get(index) : null;
        if (player != null) {
            player.seekTo(0);
            player.start();
        }
    }

    private void playNext() {
        while (++mPlaying < mPlayers.size()) {
            MediaPlayer player = mPlayers.get(mPlaying);
            if (player != null) {
                player.start();
                return;
            }
        }
        mPlaying = -1;
        if (mListener != null) mListener.onAudioComplete();
    }

    public void stop() {
        mPlaying = -1;
        for (MediaPlayer player : mPlayers) {
            if (player != null && player.isPlaying()) player.pause();
        }
    }

    public void release() {
        for (MediaPlayer player : mPlayers) {
            if (player != null) player.release();
        }
        mPlayers.clear();
        mPrepared.clear();
        mPending = 0;
        mPlaying = -1;
        mListener = null;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mPrepared.add(mediaPlayer);
        onClipPrepared();
    }

    private void onClipPrepared() {
        if (--mPending == 0 && mListener != null) mListener.onAudioSet();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mPlaying >= 0 && mPlayers.indexOf(mediaPlayer) == mPlaying) playNext();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        int index = mPlayers.indexOf(mediaPlayer);
        if (index >= 0) {
            mPlayers.set(index, null);
            mediaPlayer.release();
            if (!mPrepared.remove(mediaPlayer)) onClipPrepared();
            else if (mPlaying == index) playNext();
        }
        return true;
    }
}
