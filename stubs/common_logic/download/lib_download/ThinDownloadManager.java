/*
 * Stand-in for the download library behind common_logic.download (outside code that no registry
 * serves): fetches each request over HTTP with HttpURLConnection on its pool of threads, writes it
 * to the destination path, and reports progress, completion and failure on the main thread. A
 * failed attempt is tried again while the request's RetryPolicy allows; a cancelled request stops,
 * deletes what it wrote and reports nothing more.
 */
package common_logic.download.lib_download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    /** Error code when the transfer fails after the last retry (HTTP errors give their status). */
    public static final int ERROR_DOWNLOAD_FAILED = 1001;

    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> requests = new ArrayList<>();

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    /** Queues the request and returns its id. */
    public int add(final DownloadRequest request) {
        // A null request fails with NullPointerException here, where the library throws
        // IllegalArgumentException.
        request.downloadId = nextId.getAndIncrement();
        synchronized (requests) {
            requests.add(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        });
        return request.downloadId;
    }

    public void cancelAll() {
        synchronized (requests) {
            for (DownloadRequest r : requests) {
                r.cancelled = true;
            }
            requests.clear();
        }
    }

    private void download(final DownloadRequest request) {
        File file = new File(request.destinationUri.getPath());
        while (!request.cancelled) {
            try {
                int code = transfer(request, file);
                if (request.cancelled) {
                    break;
                }
                if (code / 100 == 2) {
                    post(new Runnable() {
                        public void run() {
                            request.statusListener.onDownloadComplete(request);
                        }
                    }, request);
                } else {
                    failed(request, code, "HTTP status " + code);
                }
                finish(request);
                return;
            } catch (IOException e) {
                if (!request.retryPolicy.retry()) {
                    failed(request, ERROR_DOWNLOAD_FAILED, String.valueOf(e.getMessage()));
                    file.delete();
                    finish(request);
                    return;
                }
            }
        }
        file.delete();
    }

    /** Fetches the file; returns the HTTP status, having written the body when it is 2xx. */
    private int transfer(final DownloadRequest request, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
        conn.setConnectTimeout(request.retryPolicy.getCurrentTimeout());
        conn.setReadTimeout(request.retryPolicy.getCurrentTimeout());
        try {
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                return code;
            }
            final long total = conn.getContentLengthLong();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastProgress = -1, n;
                while (!request.cancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    final long downloaded = done;
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(new Runnable() {
                            public void run() {
                                request.statusListener.onProgress(request, total, downloaded, progress);
                            }
                        }, request);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            return code;
        } finally {
            conn.disconnect();
        }
    }

    private void failed(final DownloadRequest request, final int code, final String message) {
        post(new Runnable() {
            public void run() {
                request.statusListener.onDownloadFailed(request, code, message);
            }
        }, request);
    }

    private void finish(DownloadRequest request) {
        synchronized (requests) {
            requests.remove(request);
        }
    }

    /** Reports on the main thread, unless the request was cancelled meanwhile. */
    private void post(final Runnable r, final DownloadRequest request) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!request.cancelled) {
                    r.run();
                }
            }
        });
    }
}
