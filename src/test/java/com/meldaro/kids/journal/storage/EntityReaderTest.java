package com.meldaro.kids.journal.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meldaro.kids.journal.entity.Catalog;
import com.meldaro.kids.journal.entity.ElementsList;
import com.meldaro.kids.journal.entity.ElementsPairsList;
import com.meldaro.kids.journal.entity.Journal;
import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.entity.Scheme;
import com.meldaro.kids.journal.entity.enums.PageType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class EntityReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File zip(String... entries) throws Exception {
        File file = folder.newFile("catalog.dat");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    @Test
    public void readsCatalogAndSchemeFromTheZip() throws Exception {
        File file = zip("catalog.xml", "<catalog version=\"2.5\"><infos>"
                        + "<journalInfo id=\"j1\" title=\"One\" shortDescription=\"s\" longDescription=\"l\" price=\"0\""
                        + " category=\"c\" numberOfPreviews=\"2\" version=\"1.5\"/></infos></catalog>",
                "scheme.xml", "<scheme version=\"2.5\"><categories><category id=\"catgmain\" title=\"Main\">"
                        + "<journals><id value=\"j1\"/></journals></category></categories><subsAndPacks/></scheme>");
        EntityReader reader = new EntityReader();
        Catalog catalog = reader.readCatalog(file.getPath());
        assertEquals(2.5f, catalog.version, 0f);
        assertEquals("One", catalog.getInfoById("j1").title);
        assertEquals(1.5f, catalog.getInfoById("j1").version, 0f);
        Scheme scheme = reader.readScheme(file.getPath());
        assertEquals("catgmain", scheme.getMainCategory().id);
        assertEquals("j1", scheme.categories.get(0).journals.get(0).value);
    }

    @Test
    public void aDamagedZipGivesNull() throws Exception {
        File file = folder.newFile("broken.dat");
        Files.write(file.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        assertNull(new EntityReader().readCatalog(file.getPath()));
        assertNull(new EntityReader().readScheme(file.getPath()));
    }

    @Test
    public void readsAJournalWithTypedPageProperties() throws Exception {
        File xml = folder.newFile("journal.xml");
        Files.write(xml.toPath(), ("<journal id=\"demo1\" name=\"Demo\" version=\"1.0\"><pages>"
                + "<journalPage name=\"Trace\" position=\"1\" pageType=\"DRAW\" backgroundType=\"COLOR\" color=\"ffffff\">"
                + "<elements><pageElement position=\"1\" name=\"zone\" x=\"0\" y=\"0\" width=\"20\" height=\"15\" alpha=\"255\"/></elements>"
                + "<properties>"
                + "<entry><string>draw_THICKNESS</string><object class=\"java.lang.Float\">1.0</object></entry>"
                + "<entry><string>draw_ELEMENTS</string><object class=\"com.meldaro.kids.journal.entity.ElementsList\"><list><integer>1</integer></list></object></entry>"
                + "</properties></journalPage>"
                + "<journalPage name=\"Diff\" position=\"2\" pageType=\"SPOT_THE_DIFFERENCE\" backgroundType=\"NONE\"><elements/>"
                + "<properties><entry><string>spotTheDifference_PAIRS</string><object class=\"com.meldaro.kids.journal.entity.ElementsPairsList\">"
                + "<pairs><elementsPair first=\"1\" second=\"2\"/></pairs></object></entry></properties></journalPage>"
                + "</pages></journal>").getBytes(StandardCharsets.UTF_8));
        Journal journal = new EntityReader().readJournal(xml.getPath());
        JournalPage draw = journal.getPages().get(0);
        assertEquals(PageType.DRAW, draw.pageType);
        assertEquals(1.0f, (Float) draw.getProperty("draw_THICKNESS"), 0f);
        assertTrue(draw.getProperty("draw_ELEMENTS") instanceof ElementsList);
        assertEquals(PageType.SPOT_THE_DIFFERENCE, journal.getPages().get(1).pageType);
        assertEquals(1, ((ElementsPairsList) journal.getPages().get(1).getProperty("spotTheDifference_PAIRS")).getPairsCount());
    }

    @Test
    public void copiesKeepEverySettingAndAClearedLibraryLeavesNoGap() throws Exception {
        File xml = folder.newFile("journal.xml");
        Files.write(xml.toPath(), ("<journal id=\"q\" name=\"Quest\" version=\"1.0\" quest=\"true\" noSwipe=\"true\" backgroundColor=\"ffffff\"><pages>"
                + "<journalPage name=\"P\" position=\"1\" pageType=\"INFO\" backgroundType=\"NONE\" backgroundMusic=\"tune.mp3\"><elements/></journalPage>"
                + "<journalPage name=\"R\" position=\"2\" pageType=\"INFO\" backgroundType=\"NONE\"><elements/></journalPage>".repeat(3)
                + "</pages></journal>").getBytes(StandardCharsets.UTF_8));
        Journal journal = new EntityReader().readJournal(xml.getPath());
        journal.setProgress(2);
        Journal copy = (Journal) journal.createCopy();
        assertEquals(Boolean.TRUE, copy.noSwipe);
        assertEquals("ffffff", copy.backgroundColor);
        assertEquals("a quest keeps its progress", 2, copy.getProgress());
        assertEquals("tune.mp3", copy.getPages().get(0).backgroundMusic);

        Scheme scheme = new EntityReader().readScheme(zip("scheme.xml", "<scheme><categories><category id=\"catgmain\" title=\"Main\"/></categories>"
                + "<subsAndPacks><journalInfo id=\"pack1\" title=\"P\" shortDescription=\"s\" longDescription=\"l\" price=\"1\""
                + " category=\"c\" numberOfPreviews=\"0\" version=\"1\"/></subsAndPacks></scheme>").getPath());
        assertTrue(((Scheme) scheme.createCopy()).hasSubscription("pack1"));
        scheme.setInstalledCategory(null);
        assertNull(scheme.findCategoryById("my_lib"));
    }

    @Test(expected = LoadException.class)
    public void aMalformedJournalThrowsLoadException() throws Exception {
        File xml = folder.newFile("journal.xml");
        Files.write(xml.toPath(), "<journal id=\"x\"><pages>".getBytes(StandardCharsets.UTF_8));
        new EntityReader().readJournal(xml.getPath());
    }
}
