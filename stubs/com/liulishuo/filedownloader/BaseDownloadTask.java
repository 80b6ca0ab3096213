package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for FileDownloader's download task. start() downloads the URL over HTTP on a thread of
 * its own into a temporary file that becomes the path once complete, and reports to the listener
 * on the main thread; a paused task stops, drops its temporary file and reports nothing more.
 */
public class BaseDownloadTask {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private String path;
    private Object tag;
    private FileDownloadSampleListener listener;
    private volatile boolean paused;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Forces a fresh download: the stand-in always downloads afresh. */
    public BaseDownloadTask setForceReDownload(boolean forceReDownload) {
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadSampleListener listener) {
        this.listener = listener;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void pause() {
        paused = true;
    }

    private void report(Runnable event) {
        main.post(() -> {
            if (!paused) {
                event.run();
            }
        });
    }

    public void start() {
        new Thread(() -> {
            report(() -> listener.started(this));
            File file = new File(path);
            File temp = new File(path + ".temp");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int total = connection.getContentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int soFar = 0;
                    for (int n; !paused && (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        soFar += n;
                        int done = soFar;
                        report(() -> listener.progress(this, done, total));
                    }
                }
                if (paused) {
                    temp.delete();
                    return;
                }
                if (!temp.renameTo(file)) {
                    throw new IOException("cannot move " + temp + " to " + file);
                }
                report(() -> listener.completed(this));
            } catch (IOException e) {
                temp.delete();
                report(() -> listener.error(this, e));
            }
        }).start();
    }
}
