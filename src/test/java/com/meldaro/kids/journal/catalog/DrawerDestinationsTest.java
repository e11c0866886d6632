/*
 * Each test starts a content server on port 8080, installs the bundled catalog and launches the
 * catalog, then opens a drawer item and builds the activity that item started. It checks the
 * settings entries and a switch, a language change restarting the catalog, the about text, the
 * promo page and its hiding when offline, and a server choice that later downloads use. tearDown
 * stops the server and clears downloads so no state carries to the next test.
 */
package com.meldaro.kids.journal.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.meldaro.kids.journal.HostRun;
import com.meldaro.kids.journal.config.ServerConfig;
import com.meldaro.kids.journal.download.DownloadManager;
import com.meldaro.kids.journal.settings.SettingsActivity;
import com.meldaro.kids.journal.settings.SettingsFragment;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.smeshariki.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;

/**
 * The drawer's destinations: settings (switches, language, server choice), about, our apps. The
 * promo and server list addresses are settings on port 8080, so the stand-in runs there.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerDestinationsTest {

    private ContentServer server;
    private ActivityController<StructuredCatalogActivity> controller;
    private StructuredCatalogActivity catalog;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // A fixed port: if another process holds 8080, setUp fails.
        server = ContentServer.start(8080, new File("stubs/content"));
        HostRun.installBundledCatalog();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        controller = HostRun.launchCatalog(null);
        catalog = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
        DownloadManager.getInstance().clearAll();
    }

    private Intent open(int drawerItem) {
        // Acts as a tap on the drawer item with that id.
        catalog.navigationView.getMenu().performIdentifierAction(drawerItem, 0);
        // Moves the clock 300 ms on so anything the item posted with a short delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        // Only the intent is returned; callers build the destination activity from it.
        return shadowOf(catalog).getNextStartedActivity();
    }

    private static void close(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton in the toolbar, which includes its navigation button.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private SettingsFragment settings(SettingsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the fragment transaction commit.
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_frame);
    }

    @Test
    public void settingsShowItsEntriesStoreASwitchAndClose() {
        Intent intent = open(R.id.drawer_settings);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SettingsFragment fragment = settings(activity);
        for (String key : new String[]{"key_use_sound", "key_text_enabled", "key_autoplay", "key_wake_lock", "key_app_language", "key_version", "policy"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        assertEquals("removed by the settings screen", null, fragment.findPreference("development"));

        SwitchPreferenceCompat autoplay = fragment.findPreference("key_autoplay");
        // Autoplay starts on; one click turns it off and writes false at once.
        assertTrue(autoplay.isChecked());
        autoplay.performClick();
        assertFalse(prefs.getBoolean("key_autoplay", true));

        close(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLanguageChangeRestartsTheCatalogInThatLanguage() {
        Intent intent = open(R.id.drawer_settings);
        // Pausing lets the later resume run the catalog's onResume, as returning from settings
        // would.
        controller.pause();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListPreference language = settings(activity).findPreference("key_app_language");
        // what the language dialog does with the choice
        assertTrue(language.callChangeListener("ru"));
        // setValue stores the choice in the preferences.
        language.setValue("ru");
        activity.finish();

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The resumed catalog started a fresh copy of itself, read here as an intent.
        Intent restart = shadowOf(catalog).getNextStartedActivity();
        assertEquals(StructuredCatalogActivity.class.getName(), restart.getComponent().getClassName());
        StructuredCatalogActivity restarted = HostRun.launchCatalog(restart).get();
        // The action bar title in the chosen language.
        assertEquals("Каталог", restarted.getSupportActionBar().getTitle().toString());
        // catalog.dat sits beside the English catalog file, the one copied for the new language.
        assertTrue("the Russian catalog is in place", new File(HostRun.catalogFile().getParentFile(), "catalog.dat").exists());
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        Activity about = Robolectric.buildActivity(com.meldaro.kids.journal.catalog.ourapps.AboutActivity.class, open(R.id.drawer_about)).setup().get();
        String text = ((TextView) about.findViewById(R.id.about_text)).getText().toString();
        // The about text must name the app and the version string.
        assertTrue(text, text.contains(about.getString(R.string.app_name)) && text.contains("2.2.6"));
        assertTrue(((TextView) about.findViewById(R.id.about_text_3)).getText().toString()
                .contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        close(about);
        assertTrue(about.isFinishing());
    }

    @Test
    public void ourAppsShowsWhileThePromoIconIsServedAndOpensThePage() {
        // The item turns visible only once the app has the promo icon from the server.
        HostRun.waitFor("the our apps item", () -> catalog.navigationView.getMenu().findItem(R.id.drawer_our_apps).isVisible());
        Activity ourApps = Robolectric.buildActivity(com.meldaro.kids.journal.catalog.ourapps.OurAppsActivity.class, open(R.id.drawer_our_apps)).setup().get();
        WebView page = ourApps.findViewById(R.id.our_apps_webview);
        // The page comes from the promo folder of the server on 8080.
        assertEquals("http://127.0.0.1:8080/promo/android/smeshariki/apps/index.html", shadowOf(page).getLastLoadedUrl());

        // With the server gone, a new catalog's promo check fails.
        server.stop();
        StructuredCatalogActivity offline = HostRun.launchCatalog(null).get();
        // A condition already true just idles the looper once.
        HostRun.waitFor("the check", () -> true);
        // A further second lets the failed check's result be applied.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The item stays hidden when the icon could not be fetched.
        assertFalse(offline.navigationView.getMenu().findItem(R.id.drawer_our_apps).isVisible());
    }

    @Test
    public void theServerListOffersTheStandInsServersAndTheChoiceServesLaterDownloads() throws Exception {
        // A second server on 8081 over the same files serves as the mirror.
        ContentServer mirror = ContentServer.start(8081, new File("stubs/content"));
        try {
            // Fetches the server list from the server on 8080 and offers it in a dialog.
            SettingsFragment.loadServerList(catalog, null);
            HostRun.waitFor("the server list", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
            AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
            // Item 1 is the mirror's entry in the list the server serves.
            assertEquals("Mirror on this machine", choice.getListView().getAdapter().getItem(1).toString());
            shadowOf(choice).clickOnItem(1);
            // Picking it points the base address at port 8081.
            assertEquals("http://127.0.0.1:8081/data/", ServerConfig.getBaseUrl());

            // The first server is stopped, so the download can only succeed through the mirror.
            server.stop();
            ViewUtils.showDescription(catalog.getSupportFragmentManager(), null, catalog.getScheme().findInfoById("j003"));
            shadowOf(Looper.getMainLooper()).idle();
            catalog.getSupportFragmentManager().findFragmentByTag("description_fragment").getView()
                    .findViewById(R.id.journal_buy_button).performClick();
            // Done once nothing is left downloading.
            HostRun.waitFor("the download", () -> !DownloadManager.getInstance().hasDownloads());
            // The installed version, stored per journal id, is 1.0 after the download.
            assertEquals(1.0f, prefs.getFloat("j003_installed_version", 0), 0f);
        } finally {
            // The mirror stops even when a check fails.
            mirror.stop();
        }
    }
}
