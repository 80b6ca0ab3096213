/*
 * Two threads are chained. A single-thread executor runs each blocking HTTP request, and a
 * main-looper handler carries each result back, where the stopped flag is checked before any
 * callback runs. start pings first: a failed ping ends the run with -1 speeds, while a good one
 * starts rounds 1 to count, each a download followed by an upload. stop sets the flag, drops
 * posted answers and pending rounds, and shuts the executor down. A stopped tester is not
 * reusable, since its executor takes no new work.
 */
package com.zensaza.wifi;

import android.os.Handler;
import android.os.Looper;

import com.quavafen.base.network.NetParams;
import com.quavafen.base.test.TestUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Measures the network against the app's server: the round trip of a ping, then count samples of
 * the download and upload speed, interval ms apart. The requests run off the main thread; every
 * answer arrives on the main thread, and none after stop().
 */
public class SpeedTester {

    public interface PingCallback {
        /** The delay in milliseconds, or null without network. */
        void onPing(String delay);
    }

    /** Speeds in bytes per second, -1 for no reading. */
    public interface SpeedTestListener {
        void onStart();

        void onProgress(long download, long upload);

        void onFinish(long download, long upload);
    }

    /**
     * The download asks the server for 1,048,576 bytes, but its speed uses the bytes actually
     * read.
     */
    private static final int DOWNLOAD_BYTES = 1024 * 1024;
    /**
     * The upload posts 262,144 zero bytes.
     */
    private static final int UPLOAD_BYTES = 256 * 1024;
    /**
     * Used as both the connect and the read timeout. Exceeding either fails the request, which
     * gives a speed of -1 or a null ping.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    private final PingCallback pingCallback;
    private final SpeedTestListener listener;
    private final int count;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so the ping, downloads and uploads never overlap and run in the order they were
     * queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Chosen once, when the tester is built, from the debug switch.
     */
    private final String host = NetParams.getHost(TestUtils.isDebug());
    /**
     * Volatile because stop writes it on the main thread while request reads it on the executor
     * thread.
     */
    private volatile boolean stopped;

    /**
     * No checks and no defaults: an unset count or interval is 0, and both callbacks must be set,
     * since start and sample call them without checking.
     */
    private SpeedTester(Builder builder) {
        pingCallback = builder.pingCallback;
        listener = builder.listener;
        count = builder.count;
        interval = builder.interval;
    }

    public void start() {
        // Called on the caller's thread before any request is queued.
        listener.onStart();
        executor.execute(() -> {
            String delay = ping();
            deliver(() -> {
                pingCallback.onPing(delay);
                if (delay == null) {
                    // Stopping before onFinish keeps any later answer from reaching the listener.
                    stop();
                    listener.onFinish(-1, -1);
                } else {
                    sample(1);
                }
            });
        });
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
    }

    private void sample(int index) {
        executor.execute(() -> {
            long download = download();
            long upload = upload();
            deliver(() -> {
                // With count 3, rounds 1 and 2 report progress and round 3 finishes. With count 0
                // or 1, the first round finishes at once.
                if (index < count) {
                    listener.onProgress(download, upload);
                    // The delay starts only after this round's answer arrives, so round starts are
                    // spaced by the requests' own time plus interval.
                    handler.postDelayed(() -> sample(index + 1), interval);
                } else {
                    stop();
                    listener.onFinish(download, upload);
                }
            });
        });
    }

    private void deliver(Runnable answer) {
        handler.post(() -> {
            // Runs on the main thread. This check drops answers that were posted before stop but
            // not removed by it, and answers from a request still in flight when stop was called.
            if (!stopped) {
                answer.run();
            }
        });
    }

    private String ping() {
        long begin = System.nanoTime();
        try {
            request("/api/speed/ping", null);
        } catch (IOException e) {
            return null;
        }
        // Elapsed nanoseconds over 1e6 gives milliseconds as a double, so 42,500,000 ns becomes
        // "42.5". The time includes opening the connection and reading the body.
        return String.valueOf((System.nanoTime() - begin) / 1e6);
    }

    private long download() {
        long begin = System.nanoTime();
        try {
            return perSecond(request("/api/speed/download?size=" + DOWNLOAD_BYTES, null), begin);
        } catch (IOException e) {
            return -1;
        }
    }

    private long upload() {
        long begin = System.nanoTime();
        try {
            request("/api/speed/upload", new byte[UPLOAD_BYTES]);
            // Counts the bytes sent; the time also covers the server's answer and reading it.
            return perSecond(UPLOAD_BYTES, begin);
        } catch (IOException e) {
            return -1;
        }
    }

    private static long perSecond(long bytes, long beginNanos) {
        // Bytes times 1e9 over elapsed nanoseconds, so 1,048,576 bytes in 500,000,000 ns gives
        // 2,097,152 B/s. The max keeps the divisor at 1 or more.
        return bytes * 1_000_000_000L / Math.max(System.nanoTime() - beginNanos, 1);
    }

    /** Sends the request (a POST of body when there is one) and reads the answer; returns its length. */
    private long request(String path, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(host + path).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                // Sets the length in advance, so the body is streamed rather than buffered by the
                // connection.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Any status but 200 becomes an IOException, which the callers turn into null or -1.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = 0;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = connection.getInputStream()) {
                // The flag is read before each read, so a stop cuts the body short. The partial
                // count is then returned, but deliver drops its answer.
                for (int read; !stopped && (read = in.read(buffer)) != -1; ) {
                    total += read;
                }
            }
            return total;
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }

    /**
     * Every field starts at null or 0, and build copies them as they are.
     */
    public static class Builder {
        private PingCallback pingCallback;
        private SpeedTestListener listener;
        private int count;
        private long interval;

        public Builder setPingCallback(PingCallback pingCallback) {
            this.pingCallback = pingCallback;
            return this;
        }

        public Builder setListener(SpeedTestListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public SpeedTester build() {
            return new SpeedTester(this);
        }
    }
}
