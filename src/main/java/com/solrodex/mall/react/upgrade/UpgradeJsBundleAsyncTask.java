package com.solrodex.mall.react.upgrade;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.leeorz.lib.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 更新JS包
 *
 */
public class UpgradeJsBundleAsyncTask extends AsyncTask<Long, Integer, Long> {

    private Context mContext;
    // 下载地址
    private String downloadUrl;
    // 要下载的文件名称
    private String downloadFileName;
    // 下载目录
    private String downloadFilePath;
    private OnDownloadCallback onDownloadCallback;

    public UpgradeJsBundleAsyncTask(Context context, String downloadUrl, String downloadFileName) {
        this.mContext = context;
        this.downloadUrl = downloadUrl;
        this.downloadFileName = downloadFileName;
        // Ends with a separator, so downloadFilePath + downloadFileName is the full file path, for
        // example "<filesDir>/zip/bundle-react.zip".
        this.downloadFilePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "zip" + File.separator;
        FileUtil.delete(downloadFilePath + downloadFileName);//先把之前下载的版本删除掉
    }

    public UpgradeJsBundleAsyncTask setOnDownloadCallback(OnDownloadCallback onDownloadCallback) {
        this.onDownloadCallback = onDownloadCallback;
        return this;
    }

    /**
     * 在AsyncTask的doInBackground方法执行之前调用，运行在主线程，用来在执行后台任务前对UI做一些标记。
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (onDownloadCallback != null) {
            onDownloadCallback.onStart("开始下载");
        }
    }

    /**
     * 在 onPreExecute 方法执行后马上执行，该方法运行在后台线程中。
     * 这里主要负责执行那些很耗时的后台计算工作。
     * 可以调用 publishProgess 方法来更新实时的任务进度。
     *
     * @param params 未使用
     * @return 下载的字节数，失败时为0，将作为 onPostExecute 方法的参数
     */
    @Override
    protected Long doInBackground(Long... params) {
        // 下载文件
        long downloadedBytes = 0;
        try {
            URL url = new URL(getDownloadUrl());
            // Protocol-changing redirects are followed by hand, at most 6 times.
            final URLConnection conn = getUrlConnection(url, 6);// 最多重定向6次
            // getUrlConnection already connected by reading the response code, so this call has no
            // further effect.
            conn.connect();

            final int lengthOfFile = conn.getContentLength();
            conn.getContentType();
            File downloadDir = new File(downloadFilePath);

            // mkdirs returns false when the directory already exists, so existence is checked
            // before failing.
            if (!downloadDir.mkdirs() && !downloadDir.exists()) {
                throw new IOException("Could not create the dir(s):"
                        + downloadDir.getAbsolutePath());
            }
            File localFile = new File(downloadFilePath, downloadFileName);
            // Input stream to read file - with 8k buffer
            // Output stream to write file
            try (InputStream input = new BufferedInputStream(conn.getInputStream());
                 OutputStream output = new FileOutputStream(localFile)) {
                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    downloadedBytes += count;
                    // Progress is published per 1 KB chunk, before the chunk is written. For
                    // example, 512000 of 2048000 bytes gives 25.
                    publishProgress(Math.round(downloadedBytes * 100f / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns 0, which onPostExecute reports as a download failure. A partly
            // written file may stay on disk. A successful empty response also counts as a failure.
            return 0L;
        }
        return downloadedBytes;
    }

    /**
     * Open a stream to download the URL. If the connection is redirected to a different protocol, this method will try to open a
     * connection to the redirected URL (up to 'maxRedirects' times). If the redirections are used up, the redirecting connection
     * is returned as is.
     *
     * @param url          URL to read.
     * @param maxRedirects Maximum number of redirections to follow to download the file in 'url'.
     * @return The URLConnection to download the file in 'url'
     * @throws IOException
     */
    private URLConnection getUrlConnection(URL url, int maxRedirects)
            throws IOException {
        HttpURLConnection httpConnection;
        httpConnection = (HttpURLConnection) url.openConnection();
        // HttpURLConnection follows same-protocol redirects itself. Only a protocol change, such
        // as http to https, reaches the 3xx check below.
        httpConnection.setInstanceFollowRedirects(true);
        // 旧版本系统上禁用连接复用
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
            httpConnection.setRequestProperty("connection", "close");
        }
        final int response = httpConnection.getResponseCode();
        if (response == HttpURLConnection.HTTP_MOVED_PERM
                || response == HttpURLConnection.HTTP_MOVED_TEMP
                || response == HttpURLConnection.HTTP_SEE_OTHER) {
            // When the redirects run out, the 3xx connection itself is returned, and its body is
            // saved as the file.
            if (maxRedirects == 0) {
                return httpConnection;
            }
            // get redirection url
            URL newUrl = new URL(httpConnection.getHeaderField("Location"));
            // 协议不同时不会自动重定向，需要手动打开新的连接
            if (!url.getProtocol().equals(newUrl.getProtocol())) {
                httpConnection.disconnect();
                return getUrlConnection(newUrl, maxRedirects - 1);
            }
        }
        return httpConnection;
    }

    /**
     * Runs on the UI thread after publishProgress is invoked. The specified values are the values passed to publishProgress.
     *
     * @param values 这里是一个回调参数，为 doInBackground 中执行 publishProgress 方法所传递的参数。
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        if (onDownloadCallback != null) {
            onDownloadCallback.onDownload(values[0]);
        }
    }

    /**
     * onPostExecute 当后台操作结束时，此方法将会被调用，计算结果将做为参数传递到此方法中。
     *
     * @param value 是 doInBackground 执行完后的返回值
     */
    @Override
    protected void onPostExecute(Long value) {
        super.onPostExecute(value);
        if (onDownloadCallback == null) {
            return;
        }
        // Success is decided only by a non-zero byte count.
        if (value > 0) {
            onDownloadCallback.onDownloadSuccess(downloadFilePath + downloadFileName);
        } else {
            onDownloadCallback.onDownloadFail("下载失败，请稍后再试");
        }
    }

    private String getDownloadUrl() {
        return downloadUrl;
    }

    public interface OnDownloadCallback {
        void onStart(String msg);

        void onDownload(int progress);

        void onDownloadSuccess(String downPath);

        void onDownloadFail(String msg);
    }
}
