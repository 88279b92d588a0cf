/*
 * Downloads one file from the URI in params to desFolderPath/desFilename and can show a modal
 * dialog that tracks its progress. excuteDownload creates a new MyDownloadManager for each call.
 * That manager opens the dialog when asked, then queues one request on its own
 * ThinDownloadManager. The listener updates the dialog only for callbacks whose id matches the
 * stored downloadId, and only while the dialog flag is set. The dialog's cancel button stops all
 * requests on that manager and closes the dialog.
 */
package common_logic.download;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import telvadex.benhvathuoc.R;

import common_logic.download.lib_download.DefaultRetryPolicy;
import common_logic.download.lib_download.DownloadRequest;
import common_logic.download.lib_download.DownloadStatusListenerV1;
import common_logic.download.lib_download.RetryPolicy;
import common_logic.download.lib_download.ThinDownloadManager;

import common_utils.MyEffect;

public class API_Download {

    /**
     * Each call builds its own manager and listener, so two downloads never share dialog views or
     * a downloadId.
     */
    public static void excuteDownload(MyInputDownload params, boolean isShowDialogProgress) {
        MyDownloadManager dm = new MyDownloadManager(params, isShowDialogProgress);
        dm.excuteDownload();
    }

    static class MyDownloadManager {
        MyInputDownload params;
        boolean isShowDialogProgress = false;
        //
        ThinDownloadManager downloadManager;
        int downloadId;
        Dialog dialog;
        TextView progressTv;
        ProgressBar progressBar;
        //
        MyDownloadDownloadStatusListenerV1 myDownloadStatusListener = new MyDownloadDownloadStatusListenerV1();

        public MyDownloadManager(MyInputDownload params, boolean isShowDialogProgress) {
            this.params = params;
            this.isShowDialogProgress = isShowDialogProgress;
        }

        public void excuteDownload() {
            // The dialog has to exist before download() queues the request, because the listener
            // uses dialog, progressTv and progressBar whenever isShowDialogProgress is true.
            if (isShowDialogProgress) {
                openDialogShowDownloadStatus();
            }
            download();
        }

        void download() {
            // Init
            downloadManager = new ThinDownloadManager(1);
            RetryPolicy retryPolicy = new DefaultRetryPolicy();
            Uri downloadUri = Uri.parse(params.downloadPath);
            // The folder and filename are joined with a single "/", so folder "/sdcard/x" and name
            // "a.pdf" give "/sdcard/x/a.pdf".
            Uri destinationUri = Uri.parse(params.desFolderPath + "/" + params.desFilename);
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                    .setRetryPolicy(retryPolicy)
                    .setDownloadContext(params.tenfileDownload)//Tham so tuy
                    .setStatusListener(myDownloadStatusListener);

            // Keeping the id returned by add lets each callback check that it concerns this
            // request before touching the views.
            downloadId = downloadManager.add(downloadRequest);
        }

        class MyDownloadDownloadStatusListenerV1 implements DownloadStatusListenerV1 {

            @Override
            public void onDownloadComplete(DownloadRequest downloadRequest) {
                int id = downloadRequest.getDownloadId();

                // On success the dialog closes, but on failure it stays open with the error text,
                // so the user leaves through the cancel button.
                if (id == downloadId && isShowDialogProgress) {
                    progressTv.setText(downloadRequest.getDownloadContext() + " Completed");
                    dialog.dismiss();
                }
            }

            @Override
            public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                int id = downloadRequest.getDownloadId();

                if (id == downloadId && isShowDialogProgress) {
                    progressTv.setText(" Failed: ErrorCode " + errorCode + ", " + errorMessage);
                    progressBar.setProgress(0);
                }
            }

            @Override
            public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                int id = downloadRequest.getDownloadId();

                if (id == downloadId && isShowDialogProgress) {
                    progressTv.setText(progress + "% - " + getBytesDownloaded(progress, totalBytes));
                    progressBar.setProgress(progress);
                }
            }
        }

        /**
         * Function to show current file... size progress
         *
         * @param progress - percent downloaded (0-100)
         * @param totalBytes - total size of the file in bytes
         * @return downloaded/total size text, in MB, Kb or bytes
         */
        private String getBytesDownloaded(int progress, long totalBytes) {
            // The multiply is done in long because totalBytes is long, e.g. progress 50 of 3000000
            // bytes gives 1500000, which the next branch shows as "1.5/3.0MB".
            long bytesCompleted = (progress * totalBytes) / 100;
            //Greater than 1 MB
            if (totalBytes >= 1000000) {
                return String.format("%.1f", (float) bytesCompleted / 1000000) + "/" + String.format("%.1f", (float) totalBytes / 1000000) + "MB";
            }
            if (totalBytes >= 1000) {
                return String.format("%.1f", (float) bytesCompleted / 1000) + "/" + String.format("%.1f", (float) totalBytes / 1000) + "Kb";
            } else {
                // Below 1000 bytes no unit is added, e.g. 40% of 500 gives "200/500".
                return ("" + bytesCompleted + "/" + totalBytes);
            }
        }

        void openDialogShowDownloadStatus() {
            //--------------------------------------Create dialog first
            dialog = new Dialog(params.ac, android.R.style.Theme_Holo_Light_Dialog);
            dialog.setContentView(R.layout.cm_layout_dialog_download);
            dialog.setTitle("Downloading");
            dialog.show();
            // Because the dialog can't be cancelled, back presses and outside taps are ignored, so
            // the cancel button is the only way to close it before the download ends.
            dialog.setCancelable(false);

            TextView tvTenfileDownload = (TextView) dialog.findViewById(R.id.tv_tenfile);
            tvTenfileDownload.setText(params.tenfileDownload);

            progressTv = (TextView) dialog.findViewById(R.id.progress_tv);

            progressBar = (ProgressBar) dialog.findViewById(R.id.progress);
            progressBar.setMax(100);
            progressBar.setProgress(0);

            //cancel_dialog button
            View cancel = dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyEffect.playClickedEffect(v);
                    // cancelAll only reaches requests on this call's own ThinDownloadManager, so
                    // other downloads keep running.
                    downloadManager.cancelAll();
                    dialog.dismiss();
                }
            });
        }
    }

}
