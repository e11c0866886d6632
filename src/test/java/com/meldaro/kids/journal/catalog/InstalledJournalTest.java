/*
 * Drives the catalog screen with j003 marked as installed, then checks four things: the
 * description's toolbar menu, its delete action, the My library listing and the open-or-update
 * choice. Each test writes preferences first, directly or through launch, and then launches the
 * catalog and shows a description. It reads the result back from preferences, the scheme's
 * JournalInfo, the buy button or the toolbar menu. setUp fills prefs and folder and launch fills
 * activity, so launch must run before any helper that touches the activity.
 */
package com.meldaro.kids.journal.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.meldaro.kids.journal.HostRun;
import com.meldaro.kids.journal.catalog.main.MainFragment;
import com.meldaro.kids.journal.download.DownloadManager;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.kids.journal.viewer.JournalActivity;
import com.meldaro.smeshariki.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/** An installed journal (its version stored, its files on disk) on the description screen. */
@RunWith(RobolectricTestRunner.class)
public class InstalledJournalTest {

    private StructuredCatalogActivity activity;
    private SharedPreferences prefs;
    private File folder;

    @Before
    public void setUp() throws Exception {
        HostRun.installBundledCatalog();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // j003's folder with a journal.xml in it supplies the files-on-disk half of the installed
        // state. createNewFile is asserted true, so setup fails if that file already existed.
        folder = new File(FileUtils.buildFilePath("", "j003"));
        folder.mkdirs();
        assertTrue(new File(folder, "journal.xml").createNewFile());
    }

    private void launch(float installedVersion) {
        // commit writes at once rather than in the background, so the version is stored before the
        // activity starts. The tests use 1.0 and 0.5 to get the two states they check.
        prefs.edit().putFloat("j003_installed_version", installedVersion).commit();
        activity = HostRun.launchCatalog(null).get();
    }

    private View showDescription(String id) {
        ViewUtils.showDescription(activity.getSupportFragmentManager(), null, activity.getScheme().findInfoById(id));
        // Idling the main looper runs the fragment transaction, so the tagged fragment has a view
        // to return.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("description_fragment").getView();
    }

    private List<String> menu() {
        // The menu is rebuilt on each call, so a change made straight on a JournalInfo, such as
        // hasUpdate below, shows up without relaunching.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Only items that are both visible and enabled count, listed in menu order, so the
            // assertions compare exactly what a user could tap.
            if (item.isVisible() && item.isEnabled()) {
                shown.add(item.getTitle().toString());
            }
        }
        return shown;
    }

    @Test
    public void theDescriptionMenuFollowsTheJournalsState() {
        // The demo flag makes j002 offer a demo to delete alongside its Buy item.
        prefs.edit().putBoolean("j002_demo_installed", true).commit();
        launch(1.0f);
        showDescription("j003");
        assertEquals(List.of("Download again", "Delete"), menu());
        // Flipping hasUpdate on the scheme's own JournalInfo turns Download again into Update,
        // while Delete stays.
        activity.getScheme().findInfoById("j003").hasUpdate = true;
        assertEquals(List.of("Update", "Delete"), menu());
        // The description is popped before the next one is shown, so the next menu belongs to that
        // description alone.
        activity.getSupportFragmentManager().popBackStackImmediate();
        showDescription("j001");
        assertEquals(List.of("Download"), menu());
        activity.getSupportFragmentManager().popBackStackImmediate();
        showDescription("j002");
        assertEquals(List.of("Buy", "Delete demo"), menu());
    }

    @Test
    public void deleteRemovesTheFilesAndTheInstalledState() {
        launch(1.0f);
        // The button view is kept, so the later label check proves this same view was relabelled
        // after the delete.
        TextView button = showDescription("j003").findViewById(R.id.journal_buy_button);
        assertEquals("Open", button.getText().toString());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(8, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(folder.exists());
        // A default of -1 tells a version reset to 0 apart from a key that was removed; the test
        // requires the stored 0.
        assertEquals(0f, prefs.getFloat("j003_installed_version", -1), 0f);
        assertFalse(activity.getScheme().findInfoById("j003").installed);
        assertEquals("Download", button.getText().toString());
    }

    /**
     * Taps the description's floating button and checks that it leads to the My library list.
     * Returns the ids of the cards in adapter order, skipping null entries.
     */
    private List<String> myLibraryFrom(View description) {
        description.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My library", activity.getSupportActionBar().getTitle().toString());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof MainFragment && ((MainFragment) shown).isMyLibrary());
        ListAdapter cards = ((android.widget.GridView) shown.getView().findViewById(R.id.main_view_grid)).getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < cards.getCount(); i++) {
            if (cards.getItem(i) != null) {
                ids.add(((JournalInfo) cards.getItem(i)).id);
            }
        }
        return ids;
    }

    @Test
    public void myLibraryListsTheOwnedJournalsInstalledFirstAndThoseInstalledSinceLaunch() throws Exception {
        prefs.edit().putBoolean("j002_purchased", true).commit();
        launch(1.0f);
        // j003 is installed and j002 is only bought, so the installed one comes first.
        assertEquals(List.of("j003", "j002"), myLibraryFrom(showDescription("j003")));

        activity.onBackPressed();
        ContentServer server = HostRun.startServer();
        try {
            showDescription("j001").findViewById(R.id.journal_buy_button).performClick();
            // The wait ends when DownloadManager holds no downloads. The server is stopped in
            // finally even if the wait times out.
            HostRun.waitFor("the download", () -> !DownloadManager.getInstance().hasDownloads());
        } finally {
            server.stop();
        }
        // j001 was installed during this run, so it goes ahead of j003, which was installed before
        // launch; the bought-only j002 stays last.
        assertEquals(List.of("j001", "j003", "j002"), myLibraryFrom(showDescription("j001")));
    }

    @Test
    public void anUpdatableJournalAsksToOpenOrUpdateAndOpens() {
        // 0.5 is below the 1.0 that a fresh download of j003 stores in the download tests, and
        // that gap is what labels the button Update.
        launch(0.5f);
        TextView button = showDescription("j003").findViewById(R.id.journal_buy_button);
        assertEquals("Update", button.getText().toString());
        button.performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The tap offers two choices instead of updating at once. Item 0 is taken as the open
        // choice, which the started intent then confirms.
        assertEquals(2, choice.getListView().getAdapter().getCount());
        shadowOf(choice).clickOnItem(0);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(JournalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("j003", opened.getStringExtra("journal_id"));
    }
}
