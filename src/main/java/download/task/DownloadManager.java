/*
 * Downloads one URL into one file and can resume a partial download. start() builds a single
 * DownloadWorker on first use and queues it on a single-thread executor, so runs never overlap.
 * Each run takes the existing file's length as its offset, asks for the rest with an HTTP Range
 * request, and appends what arrives. pause() and cancel() only set flags on the worker, which the
 * copy loop checks before writing each chunk. State and progress go to a Handler on the main
 * looper, which turns each message code into a DownloadListener call on the main thread.
 */
package download.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 支持断点续传的下载，下载任务在单线程中执行，状态通过主线程回调。
 */
public class DownloadManager {

    private String url;
    private String filePath;
    private DownloadListener listener;

    private DownloadWorker worker;
    private Executor executor;

    public DownloadManager(String url, String filePath, DownloadListener listener){
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
        // With only one thread, a second start() while a run is still going queues another run of
        // the same worker behind it instead of running both at once.
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * The worker is created once and reused by every later start(), so its flags and downloading
     * state carry over between runs.
     */
    private void createWorker(){
        if(worker != null)return;
        worker = new DownloadWorker(url ,filePath, listener);
    }

    /**
     * Sets the worker's paused flag, so the listener gets onPause.
     */
    public void pause(){
        // Ignored before the first start() and after a run has finished normally, because
        // downloading is false then.
        if(worker != null && worker.isDownloading()){
            worker.setPaused(true);
        }
    }

    /**
     * False until start() has made a worker.
     */
    public boolean isDownloading(){
        if(worker == null)return false;
        return worker.isDownloading();
    }

    /**
     * Sets the cancelled flag, so the listener gets onCancel; either way the file stays for
     * resuming.
     */
    public void cancel(){
        if(worker != null && worker.isDownloading()){
            worker.setCancelled(true);
        }
    }

    /**
     * After a pause or cancel the worker still reports downloading, so both flags are cleared here
     * before the next run. The new run then resumes from the file's current length.
     */
    public void start(){
        createWorker();
        if(worker.isDownloading()){
            worker.setPaused(false);
            worker.setCancelled(false);
        }
        executor.execute(worker);
    }

    /**
     * Runs on the executor thread, while pause(), cancel() and start() set its flags from the
     * caller's thread. The flags are read only between chunks of the copy loop.
     */
    public static class DownloadWorker implements Runnable{

        private DownloadListener listener;
        private String url;
        private String filePath;
        private boolean cancelled;
        private boolean paused;
        private boolean downloading;
        /**
         * Resume offset: the local file's length at the start of a run, reset to 0 when the server
         * answers 200 instead of 206.
         */
        private long downloadedBytes;
        /**
         * Whole file's length in bytes, derived in run() from the response.
         */
        private long totalLength;

        /**
         * Bound to the main looper, so every listener call happens on the main thread; for
         * progress messages, arg1 carries the percent.
         */
        private Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case DownloadListener.MSG_PROGRESS:
                        listener.onProgress(msg.arg1);
                        break;
                    case DownloadListener.MSG_START:
                        listener.onStart();
                        break;
                    case DownloadListener.MSG_PAUSE:
                        listener.onPause();
                        break;
                    case DownloadListener.MSG_CANCEL:
                        listener.onCancel();
                        break;
                    case DownloadListener.MSG_ERROR:
                        listener.onError();
                        break;
                    case DownloadListener.MSG_COMPLETED:
                        listener.onCompleted();
                        break;
                }
            }
        };

        private DownloadWorker(String url, String filePath, DownloadListener listener) {
            this.url = url;
            this.filePath = filePath;
            this.listener = listener;
            this.cancelled = false;
            this.paused = false;
            this.downloading = false;
        }

        /**
         * Copies the stream into the file from offset downloadedBytes in 1 KB chunks and posts a
         * percent after each write. Once either flag is seen, it posts pause or cancel and
         * returns.
         */
        private void transfer(BufferedInputStream is) throws IOException {
            int len;
            float total = 0;
            float progress = 0;

            total = (float) this.totalLength;
            RandomAccessFile outFile = new RandomAccessFile(this.filePath, "rw");
            outFile.seek(this.downloadedBytes);
            byte[] bytes = new byte[1024];
            while (-1 != (len = is.read(bytes))) {
                if (this.paused) {
                    sendStateMessage(DownloadListener.MSG_PAUSE);
                    return;
                } else if (this.cancelled) {
                    sendStateMessage(DownloadListener.MSG_CANCEL);
                    return;
                }
                progress += len;
                outFile.write(bytes, 0, len);
                // Percent of the whole file. With 4000 bytes held before, 1000 read now and a
                // total of 10000, (1000 + 4000) / 10000 * 100 gives 50.
                int current = (int) ((progress + downloadedBytes) / total * 100);
                postProgress(DownloadListener.MSG_PROGRESS, current);
            }
        }

        private void postProgress(int what, int step) {
            // The step goes into both arg1 and arg2; the handler reads only arg1.
            Message message = handler.obtainMessage(what, step, step);
            handler.sendMessage(message);
        }

        public boolean isDownloading() {
            return this.downloading;
        }

        /**
         * The start message is delivered at once, and every other state is posted 500 ms later, so
         * progress messages already queued reach the listener first.
         */
        public void sendStateMessage(int what) {
            Message message = handler.obtainMessage(what);
            if (what == DownloadListener.MSG_START) {
                handler.sendMessage(message);
            } else {
                handler.sendMessageDelayed(message,500);
            }
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            BufferedInputStream is = null;
            RandomAccessFile out = null;

            // Posted before the try, so the listener gets onStart even if setup then fails and
            // onError follows.
            sendStateMessage(DownloadListener.MSG_START);
            try {
                // Set before any I/O, so pause() and cancel() take effect from here on.
                downloading = true;
                File file = new File(this.filePath);
                // The bytes already on disk become the offset for the Range header below.
                if (file.exists()) {
                    this.downloadedBytes = file.length();
                } else {
                    file.createNewFile();
                }
                URL url = new URL(this.url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                // Asks for an unencoded body, so the content length counts the same bytes that get
                // written to the file.
                conn.setRequestProperty("Accept-Encoding", "identity");
                // Open-ended range from the offset, e.g. bytes=4000- for the rest of a file with
                // 4000 bytes held; with an offset of 0 it asks for the whole file.
                conn.addRequestProperty("Range", "bytes=" + this.downloadedBytes + "-");
                conn.connect();

                int code = conn.getResponseCode();
                // A partial response gives the remainder's length, so the bytes already held are
                // added to compare the whole file's length with them.
                this.totalLength = conn.getContentLength() + (code == HttpURLConnection.HTTP_PARTIAL ? this.downloadedBytes : 0);
                // 本地已下载的长度与内容长度一致时直接完成
                if (this.totalLength == this.downloadedBytes) {
                    // Returns early; finally still closes the connection and clears downloading.
                    sendStateMessage(DownloadListener.MSG_COMPLETED);
                    return;
                }
                // 206 means the server honoured the range; 200 means it sent the whole file.
                if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {
                    is = new BufferedInputStream(conn.getInputStream());
                    float total = (float) this.totalLength;
                    out = new RandomAccessFile(this.filePath, "rw");
                    // A 200 body starts at byte 0, so the file is truncated and the offset reset;
                    // appending it after the old bytes would duplicate them.
                    if (code == HttpURLConnection.HTTP_OK) {
                        this.downloadedBytes = 0;
                        out.setLength(0);
                    }
                    out.seek(this.downloadedBytes);
                    byte[] bytes = new byte[1024];
                    float progress = 0;
                    int len;
                    // Flags are checked after each read, so the chunk read when a pause or cancel
                    // is seen is not written. The next run asks for it again from the file's
                    // length.
                    while (-1 != (len = is.read(bytes))) {
                        if (this.paused) {
                            sendStateMessage(DownloadListener.MSG_PAUSE);
                            break;
                        } else if (this.cancelled) {
                            sendStateMessage(DownloadListener.MSG_CANCEL);
                            break;
                        }
                        progress += len;
                        out.write(bytes, 0, len);
                        // Same percent formula as above; total is the whole file's length.
                        int current = (int) ((progress + downloadedBytes) / total * 100);
                        // One message per 1 KB chunk, even when the percent has not changed.
                        postProgress(DownloadListener.MSG_PROGRESS, current);
                    }
                } else {
                    Log.e("aaa", "code: " + code);
                    // Any other status is reported as an error, and nothing is written.
                    sendStateMessage(DownloadListener.MSG_ERROR);
                    return;
                }
                // Reached only when the loop ends at end of stream, since a pause or cancel breaks
                // out with its flag still set.
                if (!this.cancelled && !this.paused) {
                    sendStateMessage(DownloadListener.MSG_COMPLETED);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                sendStateMessage(DownloadListener.MSG_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                sendStateMessage(DownloadListener.MSG_ERROR);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (conn != null) {
                        // After a pause or cancel, downloading stays true, which lets start()
                        // reset the flags and lets pause() or cancel() act again.
                        if (!this.paused && !this.cancelled) {
                            this.downloading = false;
                        }
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
