/*
 * Downloads one firmware file over HTTP into the app's files directory and announces the result on
 * RxBus. startDownload first deletes every .bin file under that directory, records the target name
 * and runs DownloadFilesTask. The task deletes any old copy, reads the whole response into memory
 * while publishing progress, then writes the file. On the main thread onPostExecute posts
 * START_OTA with the file's absolute path if the file exists, while a download error deletes the
 * file and posts FW_DOWNLOAD_FAIL instead.
 */
package com.lge.tonentalkfree.ota;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import timber.log.Timber;

public class DownloadManager {
    private Context mContext;
    private DownloadFilesTask mDownloadTask;
    /**
     * Set by startDownload and read by the task on both the background and main threads, so both
     * build the same path.
     */
    private String mFileName;

    public DownloadManager(Context context) {
        mContext = context;
    }

    /**
     * Walks the tree depth-first and deletes any entry whose extension is bin in any letter case,
     * e.g. "fw.BIN"; files with other extensions are kept.
     */
    private void deleteBinFiles(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                deleteBinFiles(f);
            }
        }
        String fileExt = getFileExtension(file);
        if (fileExt.equalsIgnoreCase("bin")) {
            file.delete();
        }
    }

    /**
     * Returns the text after the last dot, or an empty string when there is none: "a.tar.bin"
     * gives "bin", ".bin" gives "bin", "README" gives "".
     */
    private String getFileExtension(File file) {
        String name = file.getName();
        int lastIndex = name.lastIndexOf(".");
        if (lastIndex == -1) {
            return "";
        }
        return name.substring(lastIndex + 1);
    }

    /**
     * Only valid after startDownload has created the task; a cancelled AsyncTask does not run
     * onPostExecute, so no START_OTA is posted.
     */
    public void cancelDownload() {
        mDownloadTask.cancel(true);
    }

    public void startDownload(URL url, String fileName) {
        deleteBinFiles(mContext.getFilesDir());
        mFileName = fileName;
        mDownloadTask = new DownloadFilesTask();
        mDownloadTask.execute(url);
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadFilesTask extends AsyncTask<URL, Integer, Long> {

        private void downloadFile(URL url, File file) {
            HttpURLConnection http = null;
            try {
                Timber.d("DownloadFile - url : " + url);
                http = (HttpURLConnection) url.openConnection();
                http.setReadTimeout(10000);
                http.setConnectTimeout(15000);
                http.setRequestMethod("GET");
                http.setDoInput(true);
                http.connect();

                try (InputStream inputStream = new BufferedInputStream(http.getInputStream());
                     ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[1024];
                    int lastProgress = 0;

                    // getContentLength returns -1 when the server sends no length; progress then
                    // stays 0 and nothing is published.
                    int fileSize = http.getContentLength(); // size
                    int downSize = 0;
                    int read = 0;

                    while (-1 != (read = inputStream.read(buffer))) {
                        downSize += read;

                        // The 100L makes the multiplication long, since 30,000,000 bytes times 100
                        // exceeds the int range. With 2,048 bytes in total, the first 1,024-byte
                        // read gives 50 percent and is published.
                        int progress = fileSize > 0 ? (int) ((downSize * 100L) / fileSize) : 0;
                        // publish progress only when the percentage changes
                        if (lastProgress != progress) {
                            publishProgress(downSize, fileSize);
                            lastProgress = progress;
                        }

                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    byteArrayOutputStream.close();
                    inputStream.close();

                    // The file is created only after the whole body has been read, in a single
                    // write.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(byteArrayOutputStream.toByteArray());
                    }
                }
            } catch (Exception e) {
                Timber.e("DownloadFile - Exception : " + e.getMessage());
                // Any failure removes the file, so onPostExecute finds nothing and posts no
                // START_OTA.
                file.delete();
                RxBus.getInstance().postEvent(RxEvent.FW_DOWNLOAD_FAIL);
            } finally {
                if (http != null) {
                    http.disconnect();
                }
            }
        }

        @Override
        protected Long doInBackground(URL... urls) {
            // Removes any earlier copy so that a failed download cannot leave an old file for
            // onPostExecute to use.
            File file = new File(mContext.getFilesDir(), mFileName);
            file.delete();

            ArrayList<File> fileList = new ArrayList<>();
            fileList.add(file);

            int count = urls.length;
            // startDownload passes one URL, matching the single target file in the list.
            for (int i = 0; i < count; ++i) {
                downloadFile(urls[i], fileList.get(i));
            }
            // The result is always 0, and onPostExecute ignores it.
            return (long) 0;
        }

        @Override
        protected void onPostExecute(Long result) {
            File file = new File(mContext.getFilesDir(), mFileName);
            Timber.d("onPostExecute - file : " + file + ", file path : " + file.getAbsolutePath());
            if (!file.exists()) {
                return;
            }
            RxBus.getInstance().post(new RxMessage(RxEvent.START_OTA, file.getAbsolutePath()));
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] is the byte count so far; the total is also sent but not logged.
            Timber.d("onProgressUpdate - %s", String.valueOf(progress[0]));
        }
    }
}
