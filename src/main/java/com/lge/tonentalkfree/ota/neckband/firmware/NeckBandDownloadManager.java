/*
 * Downloads one firmware archive over HTTP in a background AsyncTask, saves it in the app's files
 * directory, extracts it there, and reports the extracted file names to a listener. startDownload
 * records the device name and version, wipes the files directory and starts the task. The task
 * picks the archive name from whichever of three firmware update managers is active. Its
 * post-execute step runs on the main thread and does the unzip and the report. The
 * downloadSucceeded flag is shared between the background download and onPostExecute, and each
 * startDownload resets it.
 */
package com.lge.tonentalkfree.ota.neckband.firmware;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandRealTekManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

public class NeckBandDownloadManager {

    /**
     * Only a failed download clears this; onPostExecute reads it to choose between extracting and
     * reporting onFailed.
     */
    private boolean downloadSucceeded = true;
    private FirmwareDownloadEventListener eventListener;
    private DownloadFilesTask downloadTask;
    private String deviceName;
    private String deviceVersion;
    private Context context;

    public NeckBandDownloadManager(Context context, FirmwareDownloadEventListener eventListener) {
        this.eventListener = eventListener;
        this.context = context;
    }

    /**
     * Children are deleted before their directory because File.delete does not remove a non-empty
     * directory; failed deletes are ignored.
     */
    private void deleteRecursively(File f) {
        if (f.isDirectory()) {
            for (File e : f.listFiles()) {
                deleteRecursively(e);
            }
        }
        f.delete();
    }

    private void unzip(File zipFileName, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileName)));
        try {
            int size;
            byte[] buffer = new byte[8192];

            // Canonical paths resolve ".." and symbolic links, so the containment check compares
            // real locations.
            String targetCanonicalPath = targetDirectory.getCanonicalPath();

            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                String name = ze.getName();

                File file = new File(targetDirectory, name);
                Timber.d("file name: " + ze.getName());
                String fileCanonicalPath = file.getCanonicalPath();
                // An entry such as "../x.bin" resolves above the target and throws before anything
                // is written; the added separator stops a sibling such as "filesX" passing a plain
                // prefix test against "files".
                if (!fileCanonicalPath.equals(targetCanonicalPath)
                        && !fileCanonicalPath.startsWith(targetCanonicalPath + File.separator)) {
                    throw new IOException("Zip entry is outside of the target directory: " + name);
                }
                // For file entries the parent is created first, so nested files extract even when
                // the archive has no directory entry for them.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (dir == null) {
                    throw new FileNotFoundException("Failed to ensure directory");
                }
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }

                if (ze.isDirectory()) {
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry.
                    while ((size = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, size);
                    }
                } finally {
                    fout.close();
                }
            }
        } finally {
            zis.close();
        }
        {
            // Reached only after every entry is extracted and the stream is closed; any exception
            // above skips reporting, and onPostExecute turns it into onFailed.
            Timber.d("unzip : " + TextUtils.join(" ", targetDirectory.list()));
            Timber.d("deviceName : " + deviceName);
            Timber.d("deviceVersion : " + deviceVersion);

            // For this device manager type, every top-level name containing "bin" is collected;
            // only names are passed, relative to the target directory.
            if (BaseDeviceManager.getInstance() instanceof NeckBandRealTekManager) {
                ArrayList<String> w = new ArrayList<>();
                for (String path : targetDirectory.list()) {
                    Timber.d("pathhhh: " + path);
                    if (path.contains("bin")) {
                        w.add(path);
                    }
                }
                // new Handler() binds to the calling thread's looper, and unzip is called from
                // onPostExecute on the main thread, so the callback runs there after one second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener may have been cleared during the delay
                        if (eventListener != null) {
                            eventListener.onFilesCompleted(w);
                        }
                    }
                }, 1000);
            } else {
                // A name must contain the device name, the version and either "bootcode" or
                // "image"; bootcode is tested first, later matches overwrite earlier ones, and a
                // type with no match stays null.
                String bootcodePath = null, firmwarePath = null;
                for (String path : targetDirectory.list()) {
                    Timber.d("unzip - path : " + path);
                    Timber.d("unzip - deviceName : " + deviceName);

                    if (path.contains("bootcode") && path.contains(deviceName) && path.contains(deviceVersion)) {
                        bootcodePath = path;
                    } else if (path.contains("image") && path.contains(deviceName) && path.contains(deviceVersion)) {
                        firmwarePath = path;
                    }
                }
                eventListener.onCompleted(bootcodePath, firmwarePath);
            }
        }
    }

    public void startDownload(String deviceName, String deviceVersion, URL url) {
        this.deviceName = deviceName;
        this.deviceVersion = deviceVersion;
        downloadSucceeded = true;

        // Wiping the whole files directory keeps older archives and images out of the listing that
        // is taken after extraction.
        deleteRecursively(context.getFilesDir());

        downloadTask = new DownloadFilesTask();
        // The URL passed here becomes the array that doInBackground receives.
        downloadTask.execute(url);
    }

    public void clearListener() {
        eventListener = null;
    }

    private class DownloadFilesTask extends AsyncTask<URL, Integer, Long> {

        /**
         * The whole body is buffered in memory and written only at the end, so a failed transfer
         * writes no file; every exception clears the shared flag and is not rethrown.
         */
        private void downloadFile(URL url, File outputFilePath) {

            HttpURLConnection urlConnection = null;
            try {
                Timber.d("try: " + url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(10 * 1000);
                urlConnection.setConnectTimeout(15 * 1000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);

                urlConnection.connect();

                try (BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream())) {
                    int lastProgressPercentage = 0;
                    try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                        byte[] buffer = new byte[1024];
                        int read;
                        int downloadSize = 0;
                        int contentLength = urlConnection.getContentLength();

                        while (-1 != (read = bufferedInputStream.read(buffer))) {
                            downloadSize += read;
                            // The long multiplication avoids int overflow; 2,500 of 10,000 bytes
                            // gives 25, and progress is published only when the whole percentage
                            // changes. With no Content-Length the value is -1, the percentage
                            // stays 0 and no progress is published.
                            int progressPercentage = contentLength > 0 ? (int) ((downloadSize * 100L) / contentLength) : 0;
                            if (lastProgressPercentage != progressPercentage) {
                                // The raw byte count and total length are published, not the
                                // percentage.
                                publishProgress(downloadSize, contentLength);
                                lastProgressPercentage = progressPercentage;
                            }
                            byteArrayOutputStream.write(buffer, 0, read);
                        }
                        byte[] response = byteArrayOutputStream.toByteArray();

                        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFilePath)) {
                            fileOutputStream.write(response);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("download failed: %s", e.toString());
                downloadSucceeded = false;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected Long doInBackground(java.net.URL... urls) {

            File filePath = null;
            // The first manager that reports itself usable fixes the archive name; onPostExecute
            // repeats the same order so both steps agree, and a stale copy is deleted first.
            if (LorvevelFirmwareUpdateManager.getInstance().canUseFirmwareUpdate()) {
                filePath = new File(context.getFilesDir(), "lorvevel.zip");
                filePath.delete();
            } else if (RealtekFirmwareUpdateManager.getInstance().canUseFirmwareUpdate()) {
                filePath = new File(context.getFilesDir(), "realtek.zip");
                filePath.delete();
            } else if (BesFirmwareUpdateManager.getInstance().isAvailable()) {
                filePath = new File(context.getFilesDir(), "bes.zip");
                filePath.delete();
            }

            // Output files are matched to URLs by index.
            List<File> filePaths = Collections.singletonList(filePath);

            for (int i = 0; i < urls.length; i++) {
                downloadFile(urls[i], filePaths.get(i));
            }
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Runs on the main thread after doInBackground returns.
            if (downloadSucceeded) {
                File zipFilePath = null;

                if (LorvevelFirmwareUpdateManager.getInstance().canUseFirmwareUpdate()) {
                    zipFilePath = new File(context.getFilesDir(), "lorvevel.zip");
                } else if (RealtekFirmwareUpdateManager.getInstance().canUseFirmwareUpdate()) {
                    zipFilePath = new File(context.getFilesDir(), "realtek.zip");
                } else if (BesFirmwareUpdateManager.getInstance().isAvailable()) {
                    zipFilePath = new File(context.getFilesDir(), "bes.zip");
                }

                File targetPath = context.getFilesDir();
                try {
                    // Exceptions from unzip, including the outside-directory check, become
                    // onFailed if a listener is still set.
                    unzip(zipFilePath, targetPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (eventListener != null) {
                        eventListener.onFailed();
                    } else {
                        Timber.d("firmwareDownloadEventListener is null");
                    }
                }
            } else {
                if (eventListener != null) eventListener.onFailed();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // networking progress 포착
            Timber.d("progress update: %s", String.valueOf(values[0]));
            // The listener may be cleared during the download; values[0] is the bytes received so
            // far and values[1] is the content length.
            if (eventListener == null) return;
            eventListener.onProgress(values[0], values[1]);
        }
    }
}
