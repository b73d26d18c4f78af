// Stand-in for danikula videocache (not served here): downloads urls to a disk cache, no proxy.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final int TIMEOUT_MS = 15000;

    private final File cacheDir;
    private final Executor executor = Executors.newCachedThreadPool();
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();

    /**
     * Unlike the library, whose constructor opens a local proxy server, this stub only sets the
     * cache folder, and nothing listens.
     */
    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /**
     * For an uncached url the library returns a localhost proxy url whose playback fills the
     * cache; this stub returns the url itself and starts a background download at once.
     */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        fetch(url);
        return url;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(url, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list != null) {
                list.remove(listener);
                if (list.isEmpty()) {
                    listeners.remove(url);
                }
            }
        }
    }

    private void fetch(final String url) {
        synchronized (downloading) {
            if (!downloading.add(url)) {
                return;
            }
        }
        executor.execute(() -> {
            File result;
            try {
                result = download(url);
            } finally {
                synchronized (downloading) {
                    downloading.remove(url);
                }
            }
            // A failed download (null file) still reports 100 so a caller waiting on a queue goes on.
            notifyListeners(result, url, 100);
        });
    }

    /** Returns the complete cache file, or null when the download failed. */
    private File download(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            return file;
        }
        File temp = new File(file.getPath() + ".download");
        HttpURLConnection connection = null;
        try {
            if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
                throw new IOException("Can't create " + cacheDir);
            }
            URLConnection urlConnection = new URL(url).openConnection();
            if (!(urlConnection instanceof HttpURLConnection)) {
                throw new IOException("Not an http(s) url: " + url);
            }
            connection = (HttpURLConnection) urlConnection;
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        // 100 is only reported once, for the final file.
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            notifyListeners(temp, url, percent);
                        }
                    }
                }
            }
            if (total > 0 && done != total) {
                throw new IOException("Got " + done + " of " + total + " bytes for " + url);
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Can't rename " + temp + " to " + file);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            temp.delete();
            Log.e(TAG, "Caching failed for " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notifyListeners(File file, String url, int percent) {
        List<CacheListener> list;
        synchronized (listeners) {
            list = listeners.get(url);
        }
        if (list != null) {
            for (CacheListener listener : list) {
                listener.onCacheAvailable(file, url, percent);
            }
        }
    }

    private File cacheFile(String url) {
        return new File(cacheDir, md5Hex(url) + extension(url));
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The url path's extension with its dot (e.g. ".mp4"), or "" when there is none. */
    private static String extension(String url) {
        String path = url;
        int end = path.length();
        int query = path.indexOf('?');
        int fragment = path.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        path = path.substring(0, end);
        int scheme = path.indexOf("://");
        int pathStart = path.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        if (pathStart < 0) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        if (dot <= path.lastIndexOf('/') || dot == path.length() - 1 || path.length() - dot > 6) {
            return "";
        }
        String ext = path.substring(dot);
        return ext.substring(1).matches("[A-Za-z0-9]+") ? ext : "";
    }
}
