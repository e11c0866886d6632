/*
 * Checks the catalog version check that a launch makes once the last check is old enough. setUp
 * sets the last-check date far back. With the stored catalog version left unset, the server's
 * higher version produces an offer dialog, and its positive button downloads and swaps in the new
 * catalog. With the version set to 2.0, the check runs and offers nothing. Both tests wait on
 * background work through HostRun.waitFor and read the result from preferences, the dialog shadow
 * and the activity's scheme.
 */
package com.meldaro.kids.journal.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.meldaro.kids.journal.HostRun;
import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.smeshariki.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import contentserver.ContentServer;

/** The weekly catalog check on a later launch, against the server's version.txt. */
@RunWith(RobolectricTestRunner.class)
public class CatalogUpdateTest {

    /**
     * The epoch written with the default date-time format, so the check sees the earliest date
     * that format can produce.
     */
    private static final String LONG_AGO = SimpleDateFormat.getDateTimeInstance().format(new Date(0));

    private ContentServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = HostRun.startServer();
        HostRun.installBundledCatalog();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // checked long ago, so the check is due
        prefs.edit().putString("key_last_update", LONG_AGO).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private StructuredCatalogActivity launch() {
        return HostRun.launchCatalog(null).get();
    }

    @Test
    public void aHigherVersionIsOfferedAndItsCatalogDownloadedAndShown() {
        StructuredCatalogActivity activity = launch();
        // j004 is missing from the bundled catalog, so finding it later shows that the downloaded
        // catalog replaced the bundled one.
        assertNull(activity.getScheme().findInfoById("j004"));
        HostRun.waitFor("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_has_update), shadowOf(offer).getMessage().toString());

        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The scheme is checked for null before the lookup, since the wait may poll while the
        // catalog is being swapped.
        HostRun.waitFor("the new catalog", () -> activity.getScheme() != null && activity.getScheme().findInfoById("j004") != null);
        // The stored version becomes 2.0, the same value the second test writes so that the check
        // offers nothing.
        assertEquals(2.0f, prefs.getFloat("key_current_versionen", 0), 0f);
        HostRun.waitFor("the new card", () -> {
            // Only the first grid found in the pager is searched for the new card.
            List<GridView> grids = HostRun.findAll(activity.findViewById(R.id.catalog_pager), R.id.main_view_grid);
            ListAdapter cards = grids.get(0).getAdapter();
            for (int i = 0; i < cards.getCount(); i++) {
                if (cards.getItem(i) != null && "j004".equals(((JournalInfo) cards.getItem(i)).id)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theSameVersionOffersNothing() {
        // This matches the server's version, so no offer should follow.
        prefs.edit().putFloat("key_current_versionen", 2.0f).commit();
        StructuredCatalogActivity activity = launch();
        // A changed last-check date shows the check ran, so a missing dialog afterwards means none
        // was offered rather than none shown yet.
        HostRun.waitFor("the check", () -> !LONG_AGO.equals(prefs.getString("key_last_update", LONG_AGO)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(activity.getScheme().findInfoById("j004"));
    }
}
