package com.liulishuo.filedownloader;

/**
 * Stand-in for FileDownloader's entry (getImpl() is the downloader, create(url) a new task). The
 * served library downloads in a service of its own, which the host here doesn't run; the tasks of
 * this stand-in download over HTTP themselves.
 */
public class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
