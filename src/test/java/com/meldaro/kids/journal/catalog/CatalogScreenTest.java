/*
 * Drives the catalog screen in Robolectric with the bundled catalog, or a damaged or empty one
 * written in its place. It covers tab and card taps, back handling in the description, my library
 * and the exit warning, the error screen's retry, an empty catalog across recreation, and the rate
 * dialog's launch count and buttons. Each test waits through HostRun, whose looper idling moves
 * asynchronous loading along.
 */
package com.meldaro.kids.journal.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meldaro.kids.journal.HostRun;
import com.meldaro.kids.journal.catalog.error.CatalogErrorFragment;
import com.meldaro.smeshariki.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CatalogScreenTest {

    /**
     * Default shared preferences, where the rate dialog's launch count is kept.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns as soon as setup is done, before the catalog has loaded.
     */
    private StructuredCatalogActivity start() {
        ActivityController<StructuredCatalogActivity> controller = Robolectric.buildActivity(StructuredCatalogActivity.class).setup();
        return controller.get();
    }

    /**
     * Waits first for the pager, then for at least one card title under it.
     */
    private StructuredCatalogActivity startAndShowTabs() {
        StructuredCatalogActivity activity = start();
        HostRun.waitFor("the catalog tabs", () -> activity.findViewById(R.id.catalog_pager) != null);
        ViewPager pager = activity.findViewById(R.id.catalog_pager);
        HostRun.waitFor("the cards", () -> !HostRun.findAll(pager, R.id.journal_title).isEmpty());
        return activity;
    }

    @Test
    public void aTabTapChangesThePageAndACardTapOpensTheDescription() throws Exception {
        HostRun.installBundledCatalog();
        StructuredCatalogActivity activity = startAndShowTabs();
        ViewPager pager = activity.findViewById(R.id.catalog_pager);
        android.view.ViewGroup strip = activity.findViewById(R.id.catalog_pager_strip);
        // The strip's first child holds one view per tab, in tab order.
        android.view.ViewGroup tabs = (android.view.ViewGroup) strip.getChildAt(0);
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = HostRun.<GridView>findAll(pager, R.id.main_view_grid).get(0);
        // The header rows take the first grid positions, one row's worth of columns each: with 3
        // columns and 1 header the first card is position 3.
        int header = grid.getNumColumns() * ((com.meldaro.kids.journal.catalog.main.HeaderGridView) grid).getHeaderViewCount();
        // getChildAt uses the same index, which matches the position while the grid is scrolled to
        // the top.
        grid.performItemClick(grid.getChildAt(header), header, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isDescriptionShown());

        activity.onBackPressed();
        assertTrue("Back plays the way back first", activity.isDescriptionShown());
        // The description leaves only after these two seconds; the activity must stay open
        // throughout.
        shadowOf(Looper.getMainLooper()).idleFor(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(activity.isDescriptionShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backFromMyLibraryShowsTheTabsCardsAgain() throws Exception {
        HostRun.installBundledCatalog();
        StructuredCatalogActivity activity = startAndShowTabs();
        // Opening my library renames the action bar, which the checks use to tell the screens
        // apart.
        activity.showMyLib(activity.findViewById(R.id.catalog_pager));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My library", activity.getSupportActionBar().getTitle().toString());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Catalog", activity.getSupportActionBar().getTitle().toString());
        ViewPager pager = activity.findViewById(R.id.catalog_pager);
        // Back lands on the first tab with its cards shown again.
        assertEquals(0, pager.getCurrentItem());
        assertFalse(HostRun.findAll(pager, R.id.journal_title).isEmpty());
    }

    @Test
    public void backShowsTheExitWarningOnceThenFinishes() throws Exception {
        HostRun.installBundledCatalog();
        StructuredCatalogActivity activity = startAndShowTabs();
        // No idle between the two backs, so no time passes on the paused clock and the second
        // falls inside the warning's window.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.exit_warning), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWarningLapsesAfterTwoSeconds() throws Exception {
        HostRun.installBundledCatalog();
        StructuredCatalogActivity activity = startAndShowTabs();
        activity.onBackPressed();
        // Three seconds passes the warning's two-second window, so the next back warns again
        // instead of finishing.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDamagedCatalogShowsTheErrorScreenAndItsRetryReloads() throws Exception {
        // Plain text where a zip archive is expected.
        Files.write(HostRun.catalogFile().toPath(), "damaged".getBytes(StandardCharsets.UTF_8));
        StructuredCatalogActivity activity = start();
        HostRun.waitFor("the error screen", () -> activity.findViewById(R.id.damaged_catalog_view_button) != null);
        // The error fragment replaces the content container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CatalogErrorFragment);

        // the server can't be reached, so the retry's update check falls back to reading the file again
        HostRun.installBundledCatalog();
        // A good catalog is put in place before the tap, so the reload it starts reads valid data.
        activity.findViewById(R.id.damaged_catalog_view_button).performClick();
        HostRun.waitFor("the catalog after the retry", () -> activity.findViewById(R.id.catalog_pager) != null);
    }

    @Test
    public void aCatalogWithoutJournalsSaysSoAlsoOnceTheScreenIsRecreated() throws Exception {
        // A catalog file is a zip holding catalog.xml and scheme.xml; here both list nothing.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(HostRun.catalogFile()))) {
            zip.putNextEntry(new ZipEntry("catalog.xml"));
            zip.write("<catalog version=\"1.0\"><infos/></catalog>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("scheme.xml"));
            zip.write("<scheme version=\"1.0\"><categories/><subsAndPacks/></scheme>".getBytes(StandardCharsets.UTF_8));
        }
        // The controller is kept for the recreate below.
        ActivityController<StructuredCatalogActivity> controller = Robolectric.buildActivity(StructuredCatalogActivity.class).setup();
        HostRun.waitFor("the empty screen", () -> controller.get().findViewById(R.id.empty_catalog_text) != null);
        String message = controller.get().getString(R.string.catalog_empty);
        assertEquals(message, ((TextView) controller.get().findViewById(R.id.empty_catalog_text)).getText().toString());

        // the recreated screen's catalog load is held, so the restored fragment is the one shown
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        // Recreate destroys and rebuilds the activity; with the executor paused, the new load
        // never runs, so the text must come from restored state.
        controller.recreate();
        assertEquals(message, ((TextView) controller.get().findViewById(R.id.empty_catalog_text)).getText().toString());
    }

    @Test
    public void theRateDialogShowsOnTheFifthCountedLaunchAndLaterResetsTheCount() throws Exception {
        HostRun.installBundledCatalog();
        // Four earlier launches stored; this start counts the fifth, which shows the dialog.
        prefs.edit().putInt("key_rate_number_of_launches", 4).commit();
        StructuredCatalogActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(5, prefs.getInt("key_rate_number_of_launches", 0));
        // Later closes the dialog and sets the count back to zero, so it returns after more
        // launches.
        dialog.findViewById(R.id.rate_dialog_later).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, prefs.getInt("key_rate_number_of_launches", -1));
    }

    @Test
    public void theRateButtonOpensTheStorePageAndTheDialogStaysAway() throws Exception {
        HostRun.installBundledCatalog();
        prefs.edit().putInt("key_rate_number_of_launches", 4).commit();
        StructuredCatalogActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_dialog_rate).performClick();
        // The started intent carries Links.APP_PAGE_URL with the package name appended, not a web
        // fallback.
        assertEquals("market://details?id=com.meldaro.smeshariki",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Clearing the latest dialog lets a null after the next start prove no dialog showed.
        ShadowDialog.reset();
        // A later start still counts a launch, yet no dialog follows a rating.
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void neverClosesTheRateDialogForGood() throws Exception {
        HostRun.installBundledCatalog();
        prefs.edit().putInt("key_rate_number_of_launches", 4).commit();
        start();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Never closes the dialog, and the start below shows none.
        dialog.findViewById(R.id.rate_dialog_never).performClick();
        assertFalse(dialog.isShowing());
        ShadowDialog.reset();
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
