/*
 * Runs the catalog screen end to end: onCreate wires the toolbar, drawer, back-stack listener and
 * store listener, then copies the bundled catalog when its file is missing, or else posts a timed
 * load of the stored one. CatalogLoadTask reads the catalog in the background and fills the
 * volatile scheme field. onCatalogLoaded then picks the error, empty or grid fragment on the main
 * thread and asks Amazon or Google Play for products. Install and purchase state comes from
 * preference keys built from each journal id, and my library is rebuilt from the other categories.
 * All delayed work goes through one CatalogHandler, which onDestroy clears.
 */
package com.meldaro.kids.journal.catalog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.device.iap.PurchasingService;
import com.google.android.material.navigation.NavigationView;
import com.meldaro.kids.journal.BaseActivity;
import com.meldaro.kids.journal.billing.PurchaseHelper;
import com.meldaro.kids.journal.billing.observer.PurchaseObserver;
import com.meldaro.kids.journal.catalog.card.CatalogItemPresenter;
import com.meldaro.kids.journal.catalog.catalog.CatalogFragment;
import com.meldaro.kids.journal.catalog.description.DescriptionFragment;
import com.meldaro.kids.journal.catalog.empty.CatalogEmptyFragment;
import com.meldaro.kids.journal.catalog.error.CatalogErrorFragment;
import com.meldaro.kids.journal.catalog.main.MainFragment;
import com.meldaro.kids.journal.catalog.main.Refreshable;
import com.meldaro.kids.journal.download.CheckForUpdateTask;
import com.meldaro.kids.journal.download.CopyCatalogTask;
import com.meldaro.kids.journal.entity.Catalog;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.entity.Scheme;
import com.meldaro.kids.journal.tracking.LaunchTracker;
import com.meldaro.kids.journal.tracking.funnel.FirstLaunchFunnel;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.smeshariki.R;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lib.shared.android.core.support.LanguageHelper;
import lib.shared.android.core.support.billing.PurchaseInventory;

/**
 * The main screen: the catalog's category tabs and journal grids, with the navigation drawer, the
 * description screen over the grid and the managed dialogs. The catalog is read in the background
 * by CatalogLoadTask; on the first launch the bundled catalog is copied first.
 */
public class StructuredCatalogActivity extends BaseActivity {

    /**
     * Default shared preferences. They hold the per-journal keys "<id>_installed_version" and
     * "<id>_purchased", the damaged-journal key, the one-shot "show_general_screen" flag and the
     * catalog version stored per language.
     */
    SharedPreferences prefs;
    /** Written by the background load, cleared by CatalogHandler message 7. */
    volatile Scheme scheme;
    /** Subscription SKUs. */
    final Set<String> pendingIds = Collections.synchronizedSet(new HashSet<String>());
    /** One-time SKUs. */
    final Set<String> promoIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Ids from scheme.subsAndPacks whose package is present on the device, filled by
     * collectInstalledPromoIds. updatePurchaseState counts a journal in this set as purchased even
     * without a store record.
     */
    final Set<String> installedPackageIds = Collections.synchronizedSet(new HashSet<String>());
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * The drawer item whose screen is showing; showMyLib sets it to -1, meaning no drawer item
     * matches my library.
     */
    int selectedItemId = R.id.drawer_main;
    /**
     * Set by the first Back at the root screen; a Back while it is true finishes the activity.
     */
    boolean exitWarningShown = false;

    /**
     * Single handler for posted runnables and numbered messages. It is created first in onCreate
     * because later steps post to it.
     */
    private CatalogHandler handler;
    private PurchaseHelper optionsHelper;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Must exist before sendDelayedMessage or handler.post is called further down.
        handler = new CatalogHandler(this);
        optionsHelper = new PurchaseHelper(this);
        setContentView(R.layout.activity_catalog);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.drawer_main);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        // The navigation icon starts as the menu icon, and DrawerToggleListener handles its
        // clicks.
        toolbar.setNavigationOnClickListener(new DrawerToggleListener(this));

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new DrawerSelectListener(this));
        navigationView.getMenu().findItem(R.id.drawer_main).setChecked(true);
        // The our-apps item starts hidden; OurAppsVisibilityTask is started right after in the
        // background.
        navigationView.getMenu().findItem(R.id.drawer_our_apps).setVisible(false);
        // The back-stack listener is added before any fragment is shown, so it sees the first
        // transaction too.
        getSupportFragmentManager().addOnBackStackChangedListener(new CatalogBackStackListener(this));
        AppHelper.executeTask(new OurAppsVisibilityTask(this), new Void[0]);

        // On the Amazon build the shared PurchaseObserver is bound to this activity and registered
        // with the application context. This happens before onCatalogLoaded sends it product and
        // purchase requests.
        if (AppHelper.isAmazonStore()) {
            PurchaseObserver.getInstance().setActivity(this);
            PurchasingService.registerListener(getApplicationContext(), PurchaseObserver.getInstance());
        }

        // Only a fresh start counts a launch and sends message 5; a recreation with saved state
        // skips both, so a rotation is not counted twice.
        if (savedInstanceState == null) {
            LaunchTracker.countLaunch(this);
            sendDelayedMessage(5, 0);
        }
        // A missing catalog file for the current catalog type is what marks a first launch.
        if (!new File(FileUtils.buildFilePath(FileUtils.getCatalogType(this).fileName, null)).exists()) {
            // first launch: the bundled catalog is copied, then loaded
            FirstLaunchFunnel.initialize(this);
            LaunchTracker.recordFirstLaunch(this);
            // The copy runs in the background; CatalogRefresher is handed to it as the callback
            // for when the copy ends.
            AppHelper.executeTask(new CopyCatalogTask(this, new CatalogRefresher(this)), new Void[0]);
        } else {
            // The load is posted, not run inline, so it starts after onCreate returns. Message 6
            // is sent only on this path, never after a first-launch copy.
            handler.post(new TimedCatalogLoader(this));
            sendDelayedMessage(6, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null damaged-journal key is checked on every resume, not just at start.
        String damagedJournal = prefs.getString(getString(R.string.key_damaged_journal), null);
        if (damagedJournal != null) {
            // The dialog cannot be cancelled, so it stays up until OK runs
            // RemoveDamagedJournalListener.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.error_slide_damaged)
                    .setPositiveButton(R.string.button_ok, new RemoveDamagedJournalListener(this))
                    .setCancelable(false)
                    .create().show();
        }
        if (prefs.getBoolean("show_general_screen", false)) {
            // The flag is removed with commit before message 7 is sent, so one stored flag leads
            // to exactly one message even if onResume runs again.
            prefs.edit().remove("show_general_screen").commit();
            sendDelayedMessage(7, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable and message, so no delayed opener or message
        // reaches the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        optionsHelper.dispose();
        CatalogItemPresenter.releaseActions(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase helper looks at every result first; only results it returns false for reach
        // the default handling.
        if (!getOptionsHelper().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is tried in this order: close the drawer, leave a description, pop the back stack,
        // warn once, then finish.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (isDescriptionShown()) {
            ((DescriptionFragment) fm.findFragmentByTag("description_fragment")).runPreviewAnimation();
            return;
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return;
        }
        // Example: at the root with the drawer closed, the first Back shows the toast, sets the
        // flag and posts message 4 after 2000 ms; a second Back while the flag is still true calls
        // finish.
        if (!exitWarningShown) {
            exitWarningShown = true;
            Toast.makeText(this, R.string.exit_warning, Toast.LENGTH_SHORT).show();
            sendDelayedMessage(4, 2000);
            return;
        }
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are built once per id here and then reused; onPrepareDialog runs before
        // each showing. Id 1 is the rate dialog, 6 the catalog-update error and 7 a progress
        // dialog.
        switch (id) {
            case 1:
                return createRateDialog();
            case 6:
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setMessage(R.string.error_catalog_update)
                        .setPositiveButton(R.string.button_ok, null)
                        .create();
            case 7: {
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.catalog_state_downloading));
                dialog.setCancelable(false);
                // the cancel button is bound in onPrepareDialog, for the journal of each showing
                dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.button_cancel),
                        (android.content.DialogInterface.OnClickListener) null);
                return dialog;
            }
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        // When no args are passed, the progress dialog keeps whatever cancel listener it had
        // before. With args, a new DeleteJournalListener carries that showing's bundle.
        if (id == 7 && args != null) {
            ProgressDialog progress = (ProgressDialog) dialog;
            progress.setMessage(getString(R.string.catalog_state_downloading));
            progress.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.button_cancel),
                    new DeleteJournalListener(this, args));
        }
    }

    /**
     * Builds the three rate choices as stacked buttons in a plain dialog; each listener receives
     * the dialog itself.
     */
    private Dialog createRateDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.rate_dialog_title);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        Button rate = new Button(this);
        rate.setId(R.id.rate_dialog_rate);
        rate.setText(R.string.rate_dialog_rate);
        rate.setOnClickListener(new RateClickListener(this, dialog));
        Button later = new Button(this);
        later.setId(R.id.rate_dialog_later);
        later.setText(R.string.rate_dialog_later);
        later.setOnClickListener(new RateLaterListener(this, dialog));
        Button never = new Button(this);
        never.setId(R.id.rate_dialog_never);
        never.setText(R.string.rate_dialog_never);
        never.setOnClickListener(new RateNeverListener(this, dialog));
        buttons.addView(rate);
        buttons.addView(later);
        buttons.addView(never);
        dialog.setContentView(buttons);
        return dialog;
    }

    /** Reads the stored catalog in the background; onCatalogLoaded gets the result. */
    public void loadSchemeAsync() {
        AppHelper.executeTask(new CatalogLoadTask(this), new Void[0]);
    }

    /** Main thread: shows the catalog, its emptiness or its damage, then asks the store. */
    void onCatalogLoaded(Catalog catalog) {
        // A load that ends after the activity started finishing changes no fragments and sends no
        // store requests.
        if (isFinishing()) {
            return;
        }
        // Both the returned catalog and the scheme field must be non-null; otherwise the error
        // fragment replaces the container.
        if (catalog == null || scheme == null) {
            showFragment(new CatalogErrorFragment(), 0, false);
            return;
        }
        // empty stays true only when no listed category holds a journal; the loop has no early
        // exit. Example: categories holding 0 and 3 journals give empty = false, so
        // CatalogFragment is shown.
        boolean empty = true;
        for (Category category : scheme.getNonEmptyCategories()) {
            if (!category.journalsInfo.isEmpty()) {
                empty = false;
            }
        }
        if (empty) {
            showFragment(new CatalogEmptyFragment(getString(R.string.catalog_empty)), 0, false);
        } else {
            showFragment(new CatalogFragment(scheme.getNonEmptyCategories()), 0, false);
        }
        // Store queries start only after a fragment has been chosen. Amazon gets the scheme and a
        // copy of promoIds taken at this moment; Google Play is set up with the key string from
        // resources and CatalogLoadCallback with true.
        if (AppHelper.isAmazonStore()) {
            PurchaseObserver.getInstance().setScheme(scheme);
            PurchasingService.getProductData(new HashSet<>(promoIds));
            PurchasingService.getPurchaseUpdates(false);
        } else if (AppHelper.isGooglePlayStore()) {
            lib.shared.android.core.support.billing.PurchaseHelper helper =
                    new lib.shared.android.core.support.billing.PurchaseHelper(this, getString(R.string.base64code));
            helper.startSetup(new CatalogLoadCallback(this, helper, true));
        }
    }

    /** Background thread: the install state of every journal of the scheme, packs too if asked. */
    void updateCatalog(boolean withPacks) {
        // The volatile field is read once, so both loops work on the same scheme even if the field
        // is cleared meanwhile.
        Scheme current = scheme;
        if (current == null) {
            return;
        }
        for (Category category : current.categories) {
            for (JournalInfo info : category.journalsInfo) {
                refreshInstallState(info);
            }
        }
        // Subscriptions and packs live outside the categories and are refreshed only when asked
        // for.
        if (withPacks) {
            for (JournalInfo info : current.subsAndPacks) {
                refreshInstallState(info);
            }
        }
    }

    /** Fills "my library" with the journals the user owns, installed or purchased, installed first. */
    void rebuildInstalledCategory() {
        Scheme current = scheme;
        if (current == null || current.getInstalledCategory() == null) {
            return;
        }
        Category installed = current.getInstalledCategory();
        // A set, so a journal object listed under several categories is added only once.
        Set<JournalInfo> infos = new HashSet<>();
        for (Category category : current.categories) {
            // The library category itself is skipped, so its old contents cannot feed back into
            // the new list.
            if (category == installed) {
                continue;
            }
            for (JournalInfo info : category.journalsInfo) {
                if (info.installed || info.purchased) {
                    infos.add(info);
                }
            }
        }
        // The list is cleared and refilled in place, so whatever already holds this category's
        // list sees the new contents.
        installed.journalsInfo.clear();
        installed.journalsInfo.addAll(infos);
        Collections.sort(installed.journalsInfo, new InstalledFirstComparator(this));
    }

    /** Installed when a version is stored for it; has an update when its version is newer. */
    void refreshInstallState(JournalInfo info) {
        // 0 is both the default and the sign that nothing is installed. Example: stored 1.0 and
        // catalog version 1.2 give installed with hasUpdate true; stored 0 gives not installed,
        // and hasUpdate is not written.
        float version = prefs.getFloat(info.id + "_installed_version", 0);
        info.installed = version != 0;
        if (info.installed) {
            info.hasUpdate = info.version > version;
        }
    }

    /** Purchased from the inventory, the stored purchase or an installed package. */
    boolean updatePurchaseState(PurchaseInventory inventory, JournalInfo info) {
        // Any one source is enough: the store inventory (skipped when null), the stored purchase
        // flag, or an installed package with the journal's id.
        boolean purchased = (inventory != null && inventory.hasPurchase(info.id))
                || prefs.getBoolean(info.id + "_purchased", false)
                || installedPackageIds.contains(info.id);
        info.purchased = purchased;
        // The price is overwritten only when the inventory has one for this id; priceUpdated marks
        // that the store price is in place.
        if (inventory != null && inventory.getPrice(info.id) != null) {
            info.price = inventory.getPrice(info.id);
            info.priceUpdated = true;
        }
        return purchased;
    }

    /** The packs whose own app is installed on this device. */
    void collectInstalledPromoIds() {
        // Rebuilt from scratch on each call, and scheme must be non-null. Each pack id is used as
        // a package name; getPackageInfo throws NameNotFoundException when that package is not
        // installed, and those ids are simply left out.
        installedPackageIds.clear();
        PackageManager pm = getPackageManager();
        for (JournalInfo info : scheme.subsAndPacks) {
            try {
                pm.getPackageInfo(info.id, 0);
                installedPackageIds.add(info.id);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
    }

    /** My library is rebuilt, then every Refreshable fragment redraws. */
    public void refreshFragments() {
        // The library is rebuilt first, so a Refreshable showing it redraws the new list.
        rebuildInstalledCategory();
        refreshFragments(getSupportFragmentManager());
    }

    /**
     * Walks the fragment tree recursively; only added fragments are refreshed or searched for
     * children.
     */
    private void refreshFragments(FragmentManager fm) {
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof Refreshable && fragment.isAdded()) {
                ((Refreshable) fragment).refresh();
            }
            if (fragment.isAdded()) {
                refreshFragments(fragment.getChildFragmentManager());
            }
        }
    }

    void showFragment(Fragment fragment, int anim, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // anim 0 means no custom animation; otherwise the outgoing fragment always fades out.
        if (anim != 0) {
            transaction.setCustomAnimations(anim, R.anim.fade_out);
        }
        transaction.replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // State loss is allowed so this works from async callbacks after onSaveInstanceState
        // without throwing; such a change may not survive a recreation.
        transaction.commitAllowingStateLoss();
    }

    public void sendDelayedMessage(int what, long delay) {
        // The message is targeted at this handler; a delay of 0 still runs after the current
        // main-thread work.
        handler.sendMessageDelayed(Message.obtain(handler, what), delay);
    }

    /** After the drawer has closed, opens the destination of the drawer item. */
    void showDelayedMessage(int menuItemId) {
        Runnable opener;
        if (menuItemId == R.id.drawer_settings) {
            opener = new SettingsOpener(this);
        } else if (menuItemId == R.id.drawer_about) {
            opener = new AboutOpener(this);
        } else if (menuItemId == R.id.drawer_our_apps) {
            opener = new OurAppsOpener(this);
        } else {
            opener = new MainCatalogOpener(this);
        }
        // The 250 ms delay lets the drawer close first. Any item id other than settings, about or
        // our apps opens the main catalog.
        handler.postDelayed(opener, 250);
    }

    /** Back to the category tabs, from my library or a description. */
    static class MainCatalogOpener implements Runnable {
        final StructuredCatalogActivity activity;

        MainCatalogOpener(StructuredCatalogActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Popping with a null name and the inclusive flag empties the whole back stack,
            // leaving the root fragment in the container.
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public FragmentManager getFragmentHost() {
        return getSupportFragmentManager();
    }

    public Scheme getScheme() {
        return scheme;
    }

    public PurchaseHelper getOptionsHelper() {
        return optionsHelper;
    }

    /** My library over the tabs, revealed from the tapped view. */
    public void showMyLib(View view) {
        // Does nothing until a scheme with a library category exists.
        if (scheme == null || scheme.getInstalledCategory() == null) {
            return;
        }
        MainFragment fragment = new MainFragment(scheme.getInstalledCategory());
        Bundle args = new Bundle();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The reveal centre is the tapped view's centre in window coordinates. Example: a view at
        // x = 100 and 40 px wide gives 120.
        args.putInt("reveal_animation_x", location[0] + view.getWidth() / 2);
        args.putInt("reveal_animation_y", location[1] + view.getHeight() / 2);
        fragment.setArguments(args);
        // a description over the tabs leaves first with its back stack entry, so Back from my
        // library returns to the tabs
        if (isDescriptionShown()) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        // -1 matches no drawer item, since my library is not one of them.
        selectedItemId = -1;
        getSupportActionBar().setTitle(R.string.catalog_lib_my);
        showFragment(fragment, 0, true);
    }

    public boolean isDescriptionShown() {
        return getSupportFragmentManager().findFragmentByTag("description_fragment") != null;
    }

    void uncheckAllMenuItems() {
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setChecked(false);
        }
    }

    /** The navigation icon acts as back while a description shows. */
    void enableHomeUp() {
        // enableHomeUp puts the menu icon back; disableHomeUp below shows the back icon.
        toolbar.setNavigationIcon(R.drawable.ic_menu);
    }

    void disableHomeUp() {
        toolbar.setNavigationIcon(R.drawable.ic_back);
    }

    void saveCurrentVersion() {
        float version = scheme == null ? 0f : scheme.version;
        // The key is key_current_version plus the language, so each language keeps its own catalog
        // version. A null scheme stores 0, which loadCatalog reads the same as never saved.
        prefs.edit().putFloat(getString(R.string.key_current_version) + LanguageHelper.getLanguage(this), version).commit();
    }

    public void loadCatalog(boolean silent) {
        // The public overload always allows the automatic update.
        loadCatalog(silent, true);
    }

    /** Checks the server's catalog version; a downloaded catalog is then read again. */
    void loadCatalog(boolean silent, boolean autoUpdate) {
        // Reads the same per-language key written by saveCurrentVersion, with 0 when nothing was
        // saved. CatalogReloader is called when the check ends.
        float currentVersion = prefs.getFloat(getString(R.string.key_current_version) + LanguageHelper.getLanguage(this), 0);
        AppHelper.executeTask(new CheckForUpdateTask(this, silent, autoUpdate, currentVersion, new CatalogReloader(this)), new Void[0]);
    }
}
