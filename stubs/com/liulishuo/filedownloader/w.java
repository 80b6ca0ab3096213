package com.liulishuo.filedownloader;

/**
 * Stand-in for FileDownloader's entry, under the obfuscated names the SDK calls (w.a() is the
 * downloader, a(url) a new task). The served library downloads in a service of its own, which
 * the host here doesn't run; the tasks of this stand-in download over HTTP themselves.
 */
public class w {

    private static final w INSTANCE = new w();

    public static w a() {
        return INSTANCE;
    }

    public a a(String url) {
        return new a(url);
    }
}
