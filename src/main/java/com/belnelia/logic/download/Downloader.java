/*
 * Turns a source and destination Uri into a request on the download queue, splitting the
 * destination path into folder and file name. The queue's finish, error and cancel callbacks are
 * mapped onto the caller's onComplete and onError.
 */
package com.belnelia.logic.download;

import android.net.Uri;

import com.belnelia.logic.ErrCode;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;

/**
 * Copies a URL into a file through the download queue, off the caller's thread.
 */
public class Downloader {

    public void download(Uri source, Uri destination, final DownloadListener listener) {
        File file = new File(destination.getPath());
        final DownloadRequest request = NoHttp.createDownloadRequest(source.toString(), RequestMethod.GET,
                file.getParent(), file.getName(), true, false);
        // The request is added under its own sequence number. The callbacks here ignore that
        // number and report the captured request instead.
        NoHttp.getDownloadQueueInstance().add(request.getSequence(), request, new DownloadListener() {
            @Override
            public void onFinish(int what, String filePath) {
                listener.onComplete(request);
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                // A download error is reported as HTTP_EXCEPTION carrying the exception's message.
                ErrCode err = ErrCode.HTTP_EXCEPTION.with(exception.getMessage());
                listener.onError(request, err.code, err.message);
            }

            @Override
            public void onCancel(int what) {
                listener.onError(request, ErrCode.DOWNLOAD_CANCEL.code, ErrCode.DOWNLOAD_CANCEL.message);
            }
        });
    }
}
