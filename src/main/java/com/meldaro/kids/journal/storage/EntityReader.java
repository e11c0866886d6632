/*
 * Deserializes catalog, journal and scheme objects from XML with the Simple XML Persister. Catalog
 * and scheme are read from a fixed entry inside a zip archive and come back as null on any
 * failure. A journal is read from a plain XML file, and failures are rethrown as LoadException.
 */
package com.meldaro.kids.journal.storage;

import androidx.annotation.Nullable;

import com.meldaro.kids.journal.entity.Catalog;
import com.meldaro.kids.journal.entity.Journal;
import com.meldaro.kids.journal.entity.Scheme;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Reader for Journal, Catalog and Scheme xml files
 */
public class EntityReader {

    private final Serializer serializer = new Persister();

    @Nullable
    public Catalog readCatalog(String zipFile) {
        // try-with-resources closes the zip, and with it the entry stream, even when reading
        // fails.
        try (ZipFile zip = new ZipFile(zipFile)) {
            ZipEntry entry = zip.getEntry("catalog.xml");
            InputStream content = zip.getInputStream(entry);
            return serializer.read(Catalog.class, content);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public Journal readJournal(String xmlFile) throws LoadException {
        File source = new File(xmlFile);
        try {
            return serializer.read(Journal.class, source);
        } catch (Exception e) {
            e.printStackTrace();
            // The original exception stays attached as the cause.
            throw new LoadException(e.getMessage(), e);
        }

    }

    @Nullable
    public Scheme readScheme(String zipFile) {
        try (ZipFile zip = new ZipFile(zipFile)) {
            ZipEntry entry = zip.getEntry("scheme.xml");
            InputStream content = zip.getInputStream(entry);
            return serializer.read(Scheme.class, content);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
