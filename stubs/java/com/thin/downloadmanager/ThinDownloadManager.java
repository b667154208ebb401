// Stand-in for Thin Download Manager: fetches each request's URI over HttpURLConnection into the destination file on a
// worker pool, reporting to the listener on the main thread. Error codes: the HTTP status, or -1 for I/O errors.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    public static final int STATUS_NOT_FOUND = 64;
    static final int STATUS_RUNNING = 8;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final ExecutorService pool;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, Task> active = new ConcurrentHashMap<Integer, Task>();

    public ThinDownloadManager(int threadPoolSize) {
        pool = Executors.newFixedThreadPool(threadPoolSize);
    }

    public int add(DownloadRequest request) {
        int id = NEXT_ID.getAndIncrement();
        Task t = new Task(id, request);
        active.put(id, t);
        pool.execute(t);
        return id;
    }

    public int query(int downloadId) {
        // Any download still in the map counts as running and any other as not found, whereas the
        // library's query also reports pending, connecting and other intermediate states.
        return active.containsKey(downloadId) ? STATUS_RUNNING : STATUS_NOT_FOUND;
    }

    public int cancel(int downloadId) {
        Task t = active.remove(downloadId);
        if (t == null) return 0;
        t.cancelled = true;
        t.file.delete();
        return 1;
    }

    private class Task implements Runnable {
        final int id;
        final DownloadRequest request;
        final File file;
        volatile boolean cancelled;

        Task(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
            file = new File(request.destination.getPath());
        }

        @Override
        public void run() {
            if (cancelled) return;
            HttpURLConnection c = null;
            try {
                c = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
                // Each download gets one attempt with fixed 15-second connect and read timeouts,
                // whereas the library takes the timeout from the request's retry policy and
                // retries failed attempts under it.
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                int code = c.getResponseCode();
                if (code / 100 != 2) {
                    finish(code, "HTTP " + code + " for " + request.uri);
                    return;
                }
                long total = c.getContentLength(), done = 0;
                File dir = file.getParentFile();
                if (dir != null) dir.mkdirs();
                InputStream in = c.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n, last = -1;
                    while (!cancelled && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        int p = total > 0 ? (int) (done * 100 / total) : 0;
                        if (p != last) progress(total, done, last = p);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                finish(0, null);
            } catch (IOException e) {
                finish(-1, String.valueOf(e));
            } finally {
                if (c != null) c.disconnect();
            }
        }

        void progress(final long total, final long done, final int percent) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (active.get(id) == Task.this && request.listener != null) {
                        request.listener.onProgress(id, total, done, percent);
                    }
                }
            });
        }

        /** code 0: complete; otherwise failed. Nothing is reported once cancelled. */
        void finish(final int code, final String message) {
            if (code != 0 || cancelled) file.delete();
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!active.remove(id, Task.this) || request.listener == null) return;
                    if (code == 0) {
                        request.listener.onDownloadComplete(id);
                    } else {
                        request.listener.onDownloadFailed(id, code, message);
                    }
                }
            });
        }
    }
}
