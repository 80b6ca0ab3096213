package com.liulishuo.filedownloader;

/**
 * Stand-in for FileDownloader's download listener (obfuscated names): a(task) started,
 * b(task, soFar, total) progress, c(task) completed, a(task, error) failed; all on the main thread.
 */
public abstract class q {

    protected abstract void a(a task);

    protected abstract void b(a task, int soFarBytes, int totalBytes);

    protected abstract void c(a task);

    protected abstract void a(a task, Throwable e);
}
