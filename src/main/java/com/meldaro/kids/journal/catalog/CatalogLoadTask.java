/*
 * Builds the catalog off the main thread and writes the results straight into the owning
 * activity's fields. The catalog and scheme are read from the same file path, and the activity's
 * promo and pending id collections are reset and refilled. On Google Play builds, each journal and
 * each scheme pack or subscription is marked purchased from preferences or installed package ids.
 * Packs are then merged into the catalog and pass their purchase on to the journals they list,
 * before categories are filled. The pre- and post-execute steps show and hide the main progress
 * bar around this work.
 */
package com.meldaro.kids.journal.catalog;

import android.os.AsyncTask;
import android.view.View;

import com.meldaro.kids.journal.catalog.subscription.SubscriptionsBuilder;
import com.meldaro.kids.journal.config.FeatureFlags;
import com.meldaro.kids.journal.entity.Catalog;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.Id;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.storage.EntityReader;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.smeshariki.R;

import java.util.List;

// Loads catalog in the background
class CatalogLoadTask extends AsyncTask<Void, Void, Catalog> {

    private final StructuredCatalogActivity activity;

    CatalogLoadTask(StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Catalog doInBackground(Void... params) {
        // read catalog info
        Catalog catalog = new EntityReader().readCatalog(FileUtils.buildFilePath(FileUtils.getCatalogType(activity).fileName, null));

        // A missing catalog returns before the scheme or the id collections are touched, so
        // onCatalogLoaded receives null.
        if (catalog == null) {
            return null;
        }
        // read scheme
        activity.scheme = new EntityReader().readScheme(FileUtils.buildFilePath(FileUtils.getCatalogType(activity).fileName, null));

        // Cleared on each load so that ids from an earlier run do not linger; the steps below
        // refill both collections.
        activity.promoIds.clear();
        activity.pendingIds.clear();

        if (FeatureFlags.isTalesSubscriptionEnabled() && AppHelper.isGooglePlayStore()) {
            activity.collectInstalledPromoIds();
        }

        if (AppHelper.isGooglePlayStore()) {
            SubscriptionsBuilder.addSubscription(activity.pendingIds, activity.scheme, catalog, activity);
        }

        for (JournalInfo mess : catalog.getInfos()) {
            // Entries flagged as subscriptions go to pendingIds; all others, including those whose
            // flag is null or false, go to promoIds.
            if (mess.isSubscription == Boolean.TRUE) {
                activity.pendingIds.add(mess.id);
            } else {
                activity.promoIds.add(mess.id);
            }
            if (AppHelper.isGooglePlayStore()) {
                // A journal counts as purchased if its "<id>_purchased" preference is set or its
                // id is among the installed package ids; for example, id "j1" checks the key
                // "j1_purchased".
                boolean purchased = activity.prefs.getBoolean(mess.id + "_purchased", false) || activity.installedPackageIds.contains(mess.id);
                mess.purchased = purchased;
                activity.refreshInstallState(mess);
            }
        }

        // add subscriptions and packs
        List<JournalInfo> externalPromos = activity.scheme.subsAndPacks;
        for (JournalInfo mess : externalPromos) {
            if (mess.isSubscription == Boolean.TRUE) {
                activity.pendingIds.add(mess.id);
            } else {
                activity.promoIds.add(mess.id);
            }
            mess.isPackOrSubscription = true;
            if (AppHelper.isGooglePlayStore()) {
                boolean purchased = activity.prefs.getBoolean(mess.id + "_purchased", false) || activity.installedPackageIds.contains(mess.id);
                mess.purchased = purchased;
                activity.refreshInstallState(mess);
            }
            // The pack is added to the catalog itself, so later lookups by id, such as the
            // category fill below, can find it.
            catalog.addInfo(mess);
            List<Id> ids = mess.getIds();
            for (Id journalId : ids) {
                JournalInfo journalInfo = catalog.getInfoById(journalId.value);
                if (journalInfo != null) {
                    // Purchase only spreads downward from the pack: owning the pack marks each
                    // listed journal purchased, but a journal already purchased is never reset,
                    // and ids missing from the catalog are skipped.
                    journalInfo.purchased = journalInfo.purchased || mess.purchased;
                    if (mess.purchased && mess.isSubscription == Boolean.TRUE) {
                        journalInfo.subscribed = true;
                    }
                    activity.refreshInstallState(journalInfo);
                    mess.journalsInfo.add(journalInfo);
                }
            }
        }

        // build category "My library"
        Category installedCategory = new Category();
        installedCategory.id = "my_lib";
        installedCategory.title = activity.getString(R.string.catalog_lib_my);
        activity.scheme.setInstalledCategory(installedCategory);

        // fill categories with journal infos
        for (Category category : activity.scheme.categories) {
            List<Id> categoryJournalIds = category.journals;
	        if (categoryJournalIds != null) {
		        for (Id journalId : categoryJournalIds) {
			        // add journal info only for existing journals
			        JournalInfo info = catalog.getInfoById(journalId.value);
			        if (info != null) {
				        // Purchased packs or subscriptions are left out of a category unless that
				        // category sets showPurchasedPacks; plain journals are always added.
				        if (info.purchased &&
						        info.isPackOrSubscription &&
						        category.showPurchasedPacks == false) {
					        continue;
				        }
				        category.addJournalInfo(info);
			        }
		        }
	        }
        }

        // Called only after every category is filled and the "My library" category is set on the
        // scheme.
        activity.updateCatalog(true);
        activity.rebuildInstalledCategory();

        // set main category
	    Category mainCategory = activity.scheme.getMainCategory();
	    if (mainCategory != null) {
		    mainCategory.isMain = true;
	    }

	    return catalog;
    }

    @Override
    protected void onPostExecute(Catalog catalog) {
        // Hidden before onCatalogLoaded runs, including when the catalog is null.
        activity.findViewById(R.id.main_progress_bar).setVisibility(View.GONE);
        activity.onCatalogLoaded(catalog);
    }

    @Override
    protected void onPreExecute() {
        activity.findViewById(R.id.main_progress_bar).setVisibility(View.VISIBLE);
    }
}
