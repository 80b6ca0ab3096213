package com.liulishuo.filedownloader;

/**
 * Stand-in for FileDownloader's download listener: started, progress, completed and error, all on
 * the main thread.
 */
public abstract class FileDownloadSampleListener {

    protected abstract void started(BaseDownloadTask task);

    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void error(BaseDownloadTask task, Throwable e);
}
