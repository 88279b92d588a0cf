/*
 * Stand-in for the download library behind common_logic.download (outside code that no registry
 * serves): the answers of a download, given on the main thread.
 */
package common_logic.download.lib_download;

public interface DownloadStatusListenerV1 {
    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    /** progress is in percent; totalBytes is -1 when the server does not say the size. */
    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
