/*
 * The single test first checks what the application set up at start, then starts a content server
 * on the port of the configured base address and walks from the launcher intent through the splash
 * to a catalog showing tabs and cards. The server is stopped in finally, so a failed check never
 * leaves its port bound.
 */
package com.meldaro.kids.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.config.ServerConfig;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.smeshariki.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The program in its host: the application from the manifest, its launcher activity, the splash
 * handing over to the catalog. Prints what each step set up or shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartInHostTest {

    @Test
    public void startsAndShowsTheCatalog() throws IOException {
        // The cast requires the manifest to name JournalApplication.
        JournalApplication app = (JournalApplication) RuntimeEnvironment.getApplication();
        // A missing language setting reads as null and fails the English check below.
        String language = PreferenceManager.getDefaultSharedPreferences(app).getString("key_app_language", null);
        System.out.println("[start] files directory: " + FileUtils.externalFilesDir);
        System.out.println("[start] base address: " + ServerConfig.getBaseUrl());
        System.out.println("[start] device: " + JournalApplication.device);
        System.out.println("[start] app language: " + language);
        // The application has already filled these statics during start-up, before any activity
        // runs.
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath(), FileUtils.externalFilesDir);
        assertEquals(app.getString(R.string.server_address), ServerConfig.getBaseUrl());
        assertNotNull(JournalApplication.device);
        assertEquals("en", language);

        // the content server stand-in, beside the app on the address the app is set to
        ContentServer server = ContentServer.start(URI.create(ServerConfig.getBaseUrl()).getPort(), new File("stubs/content"));
        System.out.println("[start] content server: http://127.0.0.1:" + server.getPort() + "/ serving stubs/content");
        try {
            showCatalog(app);
        } finally {
            server.stop();
        }
    }

    private void showCatalog(JournalApplication app) {

        // The manifest's launcher entry; its absence fails here rather than in buildActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("a launcher activity", launch);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Moves the paused looper's clock five seconds on, running the splash's delayed handover.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue("the splash closes after 5 s", splash.isFinishing());
        // The intent the splash started; the test builds the catalog from it itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StructuredCatalogActivity.class.getName(), next.getComponent().getClassName());

        StructuredCatalogActivity catalog = Robolectric.buildActivity(StructuredCatalogActivity.class, next).setup().get();
        HostRun.waitFor("the catalog tabs", () -> catalog.findViewById(R.id.catalog_pager) != null);
        // No catalog was installed here, so the file's presence shows the app copied its bundled
        // one.
        assertTrue("the bundled catalog is copied", new File(FileUtils.externalFilesDir, "catalog_en.dat").exists());
        ViewPager pager = catalog.findViewById(R.id.catalog_pager);
        HostRun.waitFor("the cards", () -> !HostRun.findAll(pager, R.id.journal_title).isEmpty());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("[catalog] tab: " + pager.getAdapter().getPageTitle(i));
        }
        List<TextView> titles = HostRun.findAll(pager, R.id.journal_title);
        List<TextView> prices = HostRun.findAll(pager, R.id.journal_price);
        for (int i = 0; i < titles.size(); i++) {
            // Titles and prices are paired by index, as findAll returns both in tree order; fewer
            // prices than titles would throw.
            System.out.println("[catalog] card: " + titles.get(i).getText() + " | " + prices.get(i).getText());
        }
        // First tab title in the English setup checked above.
        assertEquals("Journals", pager.getAdapter().getPageTitle(0));
        assertFalse(titles.isEmpty());
    }
}
