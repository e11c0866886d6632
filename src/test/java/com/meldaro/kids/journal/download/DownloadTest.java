/*
 * Runs journal downloads from the description's buttons against a local content server, then
 * checks what lands in preferences, on disk and on the button. Each test shows a description, taps
 * its button, then blocks in waitForDownloads until the DownloadManager singleton is empty. Along
 * the way, a progress listener can record the button label at each step. The cases are free, demo,
 * queued-and-cancelled, chunked and failed downloads; each ends by checking the installed-version
 * preference, which is 1.0 for a finished j003 and 0 for one that never finished. tearDown stops
 * the server and clears the shared queue, so no download outlives its test.
 */
package com.meldaro.kids.journal.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meldaro.kids.journal.HostRun;
import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.config.ServerConfig;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.kids.journal.viewer.JournalActivity;
import com.meldaro.smeshariki.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

/** Journal downloads from the description's button against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private ContentServer server;
    private StructuredCatalogActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = HostRun.startServer();
        HostRun.installBundledCatalog();
        // the server's catalog version is current, so the weekly check offers no update
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat("key_current_versionen", 2.0f).commit();
        activity = HostRun.launchCatalog(null).get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @After
    public void tearDown() {
        server.stop();
        DownloadManager.getInstance().clearAll();
    }

    private TextView showDescription(String id) {
        // run at once, without the main looper, so a download under way can't finish meanwhile
        FragmentManager fm = activity.getSupportFragmentManager();
        ViewUtils.showDescription(fm, null, activity.getScheme().findInfoById(id));
        fm.executePendingTransactions();
        List<Fragment> shown = fm.getFragments();
        // The last fragment in the manager's list is the description just added, and its buy
        // button is returned even while earlier descriptions remain stacked.
        return shown.get(shown.size() - 1).getView().findViewById(R.id.journal_buy_button);
    }

    private void waitForDownloads() {
        HostRun.waitFor("the downloads", () -> !DownloadManager.getInstance().hasDownloads());
    }

    /** Taps the button and gathers its label at each progress step until the downloads end. */
    private List<String> downloadWatchingLabels(TextView button, String id) {
        button.performClick();
        List<String> shown = new ArrayList<>();
        // The listener is registered after the tap and hears only the progress that follows. Each
        // onProgress reads the label at that moment, giving values such as a percentage for the
        // assertions.
        DownloadManager.getInstance().setListener(new DownloadTask.EmptyDownloadListener() {
            @Override
            public void onProgress(String status) {
                shown.add(button.getText().toString());
            }
        }, id);
        waitForDownloads();
        return shown;
    }

    @Test
    public void aFreeJournalDownloadsWithItsPercentageThenOpens() {
        TextView button = showDescription("j003");
        assertEquals("Download", button.getText().toString());
        List<String> shown = downloadWatchingLabels(button, "j003");

        // The list is the failure message, so a missing 100% shows which labels did appear.
        assertTrue(shown.toString(), shown.contains("100%"));
        assertEquals(1.0f, prefs.getFloat("j003_installed_version", 0), 0f);
        // length is 0 for a missing file as well as an empty one, so this single check covers
        // both.
        for (String name : new String[]{"journal.xml", "idata.dat", "sdata.dat"}) {
            assertTrue(name, new File(FileUtils.buildFilePath(name, "j003")).length() > 0);
        }
        assertEquals("Open", button.getText().toString());
        button.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(JournalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("j003", opened.getStringExtra("journal_id"));
    }

    @Test
    public void theDemoDownloadsByItsFileNameThenOpens() {
        showDescription("j002");
        // The demo has its own button, found through the tag because showDescription returns the
        // buy button.
        TextView demo = activity.getSupportFragmentManager().findFragmentByTag("description_fragment")
                .getView().findViewById(R.id.journal_demo_button);
        demo.performClick();
        waitForDownloads();

        // The demo is stored as a flag rather than a version. Its files go under the id j002_demo,
        // which is also the id passed to the viewer.
        assertTrue(prefs.getBoolean("j002_demo_installed", false));
        assertTrue(new File(FileUtils.buildFilePath("idata.dat", "j002_demo")).exists());
        demo.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("j002_demo", opened.getStringExtra("journal_id"));
    }

    @Test
    public void aSecondDownloadWaitsInTheQueueAndACancelledOneIsDropped() {
        // j003 starts at once. The test expects j001, tapped while j003 runs, to show the waiting
        // label rather than run alongside it.
        showDescription("j003").performClick();
        TextView second = showDescription("j001");
        second.performClick();
        assertEquals(activity.getString(R.string.catalog_state_waiting), second.getText().toString());
        // Cancelling the queued j001 must leave no version, no folder and no error dialog, and the
        // button returns to Download. A second tap then downloads it normally.
        DownloadManager.getInstance().cancelDownload("j001");
        waitForDownloads();

        assertEquals(1.0f, prefs.getFloat("j003_installed_version", 0), 0f);
        assertEquals(0f, prefs.getFloat("j001_installed_version", 0), 0f);
        assertFalse(new File(FileUtils.buildFilePath("", "j001")).exists());
        assertEquals("Download", second.getText().toString());
        assertNull("an interruption shows no error", ShadowAlertDialog.getLatestAlertDialog());

        second.performClick();
        waitForDownloads();
        assertEquals(1.0f, prefs.getFloat("j001_installed_version", 0), 0f);
    }

    @Test
    public void aServerThatSendsNoSizesStillDeliversTheJournal() throws Exception {
        // the stand-in's files, sent in chunks without a Content-Length
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            File file = new File("stubs/content", exchange.getRequestURI().getPath());
            // With the JDK server, a length of 0 sends the body chunked with no Content-Length,
            // and -1 sends no body. So a missing file answers 404 with nothing after it.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? 0 : -1);
            if (file.isFile()) {
                Files.copy(file.toPath(), exchange.getResponseBody());
            }
            exchange.close();
        });
        chunked.start();
        // Downloads now go to this server instead of the one setUp started.
        ServerConfig.setBaseUrl("http://127.0.0.1:" + chunked.getAddress().getPort() + "/data/");
        List<String> shown;
        try {
            shown = downloadWatchingLabels(showDescription("j003"), "j003");
        } finally {
            chunked.stop(0);
        }
        // With no total size, no percentage may be shown, yet the journal must still install at
        // 1.0 with no error dialog.
        assertFalse("no made-up percentage: " + shown, shown.toString().contains("%"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1.0f, prefs.getFloat("j003_installed_version", 0), 0f);
        assertTrue(new File(FileUtils.buildFilePath("idata.dat", "j003")).length() > 0);
    }

    @Test
    public void withTheServerStoppedTheDownloadEndsInTheErrorDialog() {
        // The server is stopped before the tap, so the download cannot connect. It ends in the
        // interrupted-download dialog with nothing stored.
        server.stop();
        showDescription("j003").performClick();
        waitForDownloads();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_donwload_iterrupted), shadowOf(dialog).getMessage().toString());
        assertEquals(0f, prefs.getFloat("j003_installed_version", 0), 0f);
    }
}
