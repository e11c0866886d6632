/*
 * File helpers for the app's external storage tree. They supply locale-specific catalog and
 * version file names and build paths under one base directory. They also load bitmaps from zip
 * archives with a single out-of-memory retry, extract zip entries, and delete a journal's files
 * while resetting its install flags in SharedPreferences. Paths from buildFilePath feed the zip
 * readers and delete helpers, and resetJournalInstall chains the preference cleanup with the file
 * cleanup.
 */
package com.meldaro.kids.journal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import com.meldaro.kids.journal.download.DownloadTask.DownloadFile;
import com.meldaro.kids.journal.entity.JournalInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lib.shared.android.core.support.LanguageHelper;

public class FileUtils {
    
    /**
     * Computed once when the class loads; every path built here hangs under it.
     */
    public static String externalFilesDir = Environment.getExternalStorageDirectory() + 
            File.separator + "Android" + File.separator + "data" + File.separator + 
            "com.meldaro.smeshariki" + File.separator + "files";
    
    /**
     * Accepts null, and an IOException on close is only printed, never rethrown.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    /**
     * Russian uses the unsuffixed name, Thai gets _th, and any other locale, null included, falls
     * back to _en; getVersionFileName and getCatalogTypeForLanguage follow the same mapping.
     */
    public static String getCatalogFileName(String locale) {
        if ("ru".equals(locale)) {
            return "catalog.dat";
        } else if ("th".equals(locale)) {
            return "catalog_th.dat";
        }
        return "catalog_en.dat";
    }

    public static String getVersionFileName(String locale) {
        if ("ru".equals(locale)) {
            return "version.txt";
        } else if ("th".equals(locale)) {
            return "version_th.txt";
        }
        return "version_en.txt";
    }
    
    /**
     * Blank parts are left out: ("a.png", null) gives base/a.png, while ("", "j1") gives base/j1/
     * for the journal folder.
     */
    public static String buildFilePath(String fileName, String subpath) {
        return externalFilesDir + File.separator + 
                (StringUtils.isBlank(subpath) ? "" : subpath + File.separator) + 
                (StringUtils.isBlank(fileName) ? "" : fileName);
    }

    /**
     * Deletes a top-level file under the base directory and ignores the result.
     */
    public static void deleteCatalogFile(String name) {
        new File(FileUtils.buildFilePath(name, null)).delete();
    }

    public static Bitmap loadIdataBitmap(String name, String journalId) {
        String path = buildFilePath("idata.dat", journalId);
        return loadBitmapFromZip(name, path);
    }

    public static Bitmap loadBitmapFromCatalog(String fileName, String locale) {
        String path;
        try {
            String catalogName = getCatalogFileName(locale);
            path = buildFilePath(catalogName, null);
            return loadBitmapFromZip(fileName, path);
        } catch (Exception e) {
            String catalogName = getCatalogFileName(locale);
            path = buildFilePath(catalogName, null);
            return loadBitmapFromZip(fileName, path);
        }
    }
    
    public static DownloadFile getCatalogType(Context context) {
        String locale = LanguageHelper.getLanguage(context);
        return getCatalogTypeForLanguage(locale);
    }

    /**
     * Calls the provider once; on OutOfMemoryError it requests a GC and tries once more, and a
     * second failure returns null while other errors propagate.
     */
    public static Bitmap loadBitmapWithGcRetry(BitmapProvider bitmapProvider) {
        Bitmap bitmap;
        try {
            bitmap = bitmapProvider.createBitmap();
        } catch (OutOfMemoryError ome) {
            Logger.logMessage("OutOfMemory1");
            System.gc();

            try {
                bitmap = bitmapProvider.createBitmap();
            } catch (OutOfMemoryError ome2) { 
                Logger.logMessage("OutOfMemory2");
                
                bitmap = null;
            }
        }
        return bitmap;
    }

    public static DownloadFile getCatalogTypeForLanguage(String locale) {
        DownloadFile downloadFileType;
        if ("ru".equals(locale)) {
            downloadFileType = DownloadFile.CATALOG;
        } else if ("th".equals(locale)) {
            downloadFileType = DownloadFile.CATALOG_TH;
        } else {
            downloadFileType = DownloadFile.CATALOG_EN;
        }
        return downloadFileType;
    }

    public static void deleteJournalData(String journalId) {
        deleteJournalFiles(journalId);
    }
    
    /**
     * Returns null for a blank name, a missing entry, or an IOException while opening the archive.
     */
    private static Bitmap loadBitmapFromZip(String name, String zipPath) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        
        ZipFile zip = null;
        InputStream is = null;
        try {
            zip = new ZipFile(zipPath);
            ZipEntry entry = zip.getEntry(name);
            if (entry != null) {
                is = zip.getInputStream(entry);
                // Decoding finishes inside this call, before finally closes the archive and the
                // stream.
                return loadBitmapWithGcRetry(new StreamBitmapSource(is));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeZip(zip);
            closeQuietly(is);
        }
        return null;
    }
    
    private static void closeZip(ZipFile zipFile) {
        try {
            if (zipFile != null) {
                zipFile.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    /**
     * Copies in 4096-byte chunks until read returns 0 or -1, then closes both streams, so callers
     * must not reuse them.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 4096;
        byte[] bytes = new byte[buffer_size];
        for (;;) {
            int count = is.read(bytes, 0, buffer_size);
            if (count <= 0) {
                break;
            }
            os.write(bytes, 0, count);
        }
        is.close();
        os.close();
    }
    
    public static File extractZipEntry(String entryName, String zipFilePath, String outFilePath) {
        ZipFile zip = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            zip = new ZipFile(zipFilePath);
            ZipEntry entry = zip.getEntry(entryName);
            if (entry != null) {
                is = zip.getInputStream(entry);
                final File zipFile = new File(zipFilePath);
                // The output path resolves against the archive's grandparent folder, so
                // base/j1/idata.dat with "x.png" lands in base/x.png; a missing entry or an
                // IOException returns null.
                File fileToWrite = new File(zipFile.getParentFile().getParentFile(), outFilePath);
                os = new FileOutputStream(fileToWrite);
                byte[] buffer = new byte[16384];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
                return fileToWrite;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeZip(zip);
            closeQuietly(is);
            closeQuietly(os);
        }
        return null;
    }

    static public void resetJournalInstall(JournalInfo journal, SharedPreferences prefs) {
        // Zeroes the stored installed version and drops the progress and start page keys,
        // committing synchronously before any files are removed.
        prefs.edit().putFloat(journal.id + "_installed_version", 0f).
        remove(journal.id + "_progress").
        remove(journal.id + "_start_page").
        commit();
        journal.installed = false;
        journal.hasUpdate = false;
        // Only free journals lose their purchased flag; paid purchases survive the reset.
        if ("0".equals(journal.price)) {
            journal.purchased = false;
        }
        
        FileUtils.deleteJournalFiles(journal.id);
        // Also clears the installed flag and files for the id held in journal.demo; a blank demo
        // id is skipped.
        FileUtils.markJournalNotInstalled(journal.demo, prefs);
    }

    /**
     * Removes only the catalog for the context's current language.
     */
    static public void deleteCatalog(Context context) {
        File file = new File(FileUtils.buildFilePath(getCatalogFileName(LanguageHelper.getLanguage(context)), null));
        if (file.exists()) {
            file.delete();
        }
    }

    public static void markJournalNotInstalled(String journalId, SharedPreferences prefs) {
        if (StringUtils.isNotBlank(journalId)) {
            prefs.edit().putBoolean(journalId + "_installed", false).commit();
            deleteJournalFiles(journalId);
        }
    }
    
    public static void deleteJournalFiles(String journalId) {
        // Guards the base tree: a blank id would make buildFilePath resolve to the storage base
        // itself, and every stored file would be wiped.
        if (StringUtils.isBlank(journalId)) {
            return;
        }

        File folder = new File(buildFilePath("", journalId));
        if (folder.exists()) {
            deleteRecursively(folder);
            folder.delete();
        }
    }

    /**
     * Empties the folder depth-first but leaves the folder itself, which the caller deletes.
     */
    private static void deleteRecursively(File folder) {
        for (File nested : folder.listFiles()) {
            if (nested.isDirectory()) {
                deleteRecursively(nested);
            }
            nested.delete();
        }
    }

}
