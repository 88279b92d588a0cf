/*
 * Stand-in for the download library behind common_logic.download (outside code that no registry
 * serves): one file to fetch over HTTP into a local path, with its listener.
 */
package common_logic.download.lib_download;

import android.net.Uri;

public class DownloadRequest {
    public enum Priority { HIGH }

    final Uri uri;
    Uri destinationUri;
    RetryPolicy retryPolicy;
    Object downloadContext;
    DownloadStatusListenerV1 statusListener;
    int downloadId;
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    /** A file path, with or without the file:// scheme. */
    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    /** This stand-in runs requests in the order they are added, whatever their priority. */
    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public Object getDownloadContext() {
        return downloadContext;
    }

    public int getDownloadId() {
        return downloadId;
    }
}
