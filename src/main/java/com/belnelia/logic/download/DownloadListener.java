package com.belnelia.logic.download;

import com.yanzhenjie.nohttp.Headers;

/**
 * What a download reports. Downloader reports onComplete or onError; the download queue reports
 * the others by the number the download was added under. Each does nothing until overridden.
 */
public abstract class DownloadListener {

    public void onComplete(DownloadRequest request) {
    }

    public void onError(DownloadRequest request, int errorCode, String message) {
    }

    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
    }

    public void onProgress(int what, int progress, long fileCount, long speed) {
    }

    public void onFinish(int what, String filePath) {
    }

    public void onDownloadError(int what, Exception exception) {
    }

    public void onCancel(int what) {
    }
}
