/*
 * Downloads one or more server files into a destination folder on a background thread and reports
 * to registered listeners. doInBackground deletes the folder's journal files, sums all file sizes,
 * then downloads each file in order and stops at the first error code. Progress is published as a
 * percentage across all files. onPostExecute sends onComplete for a blank result and onError with
 * the code otherwise. cancel sets a flag that is checked between reads and yields "interrupted".
 */
package com.meldaro.kids.journal.download;

import android.os.AsyncTask;

import com.meldaro.kids.journal.JournalApplication;
import com.meldaro.kids.journal.config.ServerConfig;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.JournalFiles;
import com.meldaro.kids.journal.util.Logger;
import com.meldaro.kids.journal.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask extends AsyncTask<DownloadTask.DownloadFile, String, String> {

    /**
     * The same folder name goes into the server URL and into the local file path.
     */
    private final String destinationDir;
    /**
     * volatile because cancel runs on another thread while doInBackground reads the flag.
     */
    private volatile boolean cancelled = false;
    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    private long totalBytes = 0;
    private long downloadedBytes = 0;
    /**
     * Text published to listeners: a status code at first, a percentage while downloading, and
     * "completed" at the end.
     */
    private String progressText = "starting_download";

    public DownloadTask(String destinationDir) {
        this.destinationDir = destinationDir;
    }

    /**
     * Sums every file's size before downloading, so the percentage covers all files. A failed
     * request or an unknown size (-1) adds nothing.
     */
    private void addContentLength(DownloadFile file) {
        try {
            URLConnection connection = new URL(file.buildUrl(destinationDir)).openConnection();
            connection.connect();
            totalBytes += Math.max(connection.getContentLength(), 0);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on success or when the file is missing, and an error code otherwise.
     */
    private String downloadFile(DownloadFile file) {
        FilterInputStream input = null;
        FileOutputStream output = null;

        String errorCode = null;
        try {
            String urlString = file.buildUrl(destinationDir);
            Logger.logMessage("Downloading: " + urlString);
            URL url = new URL(urlString);
            url.openConnection().connect();

            // downloading the file
            input = new BufferedInputStream(url.openStream());
            File dir = new File(getDestinationDir());
            dir.mkdirs();
            output = new FileOutputStream(new File(dir, fileNameFor(file)));

            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                // The flag is checked after each read but before the write, so the chunk just read
                // is dropped and the partial file stays on disk.
                if (cancelled) {
                    errorCode = "interrupted";
                    break;
                }
                // writing data to file
                downloadedBytes += count;
                // Percentage across all files, e.g. 512 of 2048 bytes gives "25%". Without any
                // known size the text stays as it is.
                if (totalBytes > 0) {
                    progressText = String.valueOf(downloadedBytes * 100 / totalBytes) + "%";
                }
                publishCurrentProgress();
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

        } catch (FileNotFoundException e) {
            // a missing file is not treated as an error
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message becomes the error code; one without a message gives its
            // class name, so the failure is never taken for success in doInBackground.
            errorCode = StringUtils.isBlank(e.getMessage()) ? e.getClass().getName() : e.getMessage();
        } finally {
            FileUtils.closeQuietly(output);
            FileUtils.closeQuietly(input);
        }

        return errorCode;
    }

    /**
     * Images and sounds get fixed local names, and other files keep their own fileName.
     */
    private String fileNameFor(DownloadFile file) {
        return file == DownloadFile.IMAGES ? "idata.dat" :
                (file == DownloadFile.SOUNDS ? "sdata.dat" : file.fileName);
    }

    private String getDestinationDir() {
        return FileUtils.buildFilePath(null, destinationDir);
    }

    private void publishCurrentProgress() {
        publishProgress(progressText);
    }

    public CharSequence getProgressText() {
        return progressText;
    }

    @Override
    protected String doInBackground(DownloadFile... files) {
        FileUtils.deleteJournalFiles(destinationDir);
        for (DownloadFile file : files) {
            addContentLength(file);
        }

        // The current text is published before each file, so listeners see a status before the
        // first chunk arrives. The first non-blank error code returns at once and later files are
        // skipped.
        for (DownloadFile file : files) {
            publishCurrentProgress();
            String errorCode =  downloadFile(file);
            if (!StringUtils.isBlank(errorCode)) {
                return errorCode;
            }
        }
        // Reached only when no file returned an error. The null result makes onPostExecute report
        // completion.
        progressText = "completed";
        return null;
    }

    /**
     * Null listeners are ignored, so the callback loops never meet null.
     */
    public void addListener(DownloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (StringUtils.isBlank(result)) {
            for (DownloadListener listener : listeners) {
                listener.onComplete();
            }
        } else {
            for (DownloadListener listener : listeners) {
                listener.onError(result);
            }
        }
    }

    /**
     * Sends the error to every listener except the given one, compared with equals.
     * excludeListener must not be null.
     */
    public void notifyOtherListeners(String error, DownloadListener excludeListener) {
        for (DownloadListener listener : listeners) {
            if (!excludeListener.equals(listener)) {
                listener.onError(error);
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        for (DownloadListener downloadListener : listeners) {
            downloadListener.onProgress(values[0]);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void removeListener(DownloadListener downloadListener) {
        listeners.remove(downloadListener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        for (DownloadListener downloadListener : listeners) {
            downloadListener.onStart();
        }
    }

    public interface DownloadListener {
        void onStart();
        void onError(String error);
        void onComplete();
        void onProgress(String status);
    }

    public enum DownloadFile {
        DESCRIPTION("journal.xml", "description"),
        /**
         * The images archive name depends on JournalApplication.device, which is read once when
         * the enum class is initialized.
         */
        IMAGES(JournalFiles.imagesArchiveName(JournalApplication.device), "projects"),
        SOUNDS("sounds.zip", "sounds"),
        CATALOG("catalog.dat", "catalog"),
        CATALOG_EN("catalog_en.dat", "catalog"),
        CATALOG_TH("catalog_th.dat", "catalog");

        public String fileName;
        public String folderName;

        DownloadFile(String fileName, String folderName) {
            this.fileName = fileName;
            this.folderName = folderName;
        }

        /**
         * With folder "catalog", CATALOG gives base + "catalog/catalog.dat". A blank folder gives
         * base + file name.
         */
        public String buildUrl(String folder) {
            folder = StringUtils.isBlank(folder) ? "" : folder + "/";
            return ServerConfig.getBaseUrl() + folder + fileName;
        }
    }

    /**
     * Implements every callback as a no-op.
     */
    public static class EmptyDownloadListener implements DownloadListener {
        @Override
        public void onStart() {
            // do nothing
        }

        @Override
        public void onError(String error) {
            // do nothing
        }

        @Override
        public void onComplete() {
            // do nothing
        }

        @Override
        public void onProgress(String status) {
            // do nothing
        }
    }
}
