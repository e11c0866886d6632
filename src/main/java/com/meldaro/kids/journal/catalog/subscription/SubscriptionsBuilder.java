/*
 * Adds a built-in subscription entry to the scheme: the tales subscription if its flag is on, else
 * the journals subscription if that flag is on, else nothing. The id gets an "_en" suffix unless
 * the language is "ru". A new entry lists every catalog journal and goes first in a fixed category
 * and in subsAndPacks.
 */
package com.meldaro.kids.journal.catalog.subscription;

import android.content.Context;

import com.meldaro.kids.journal.config.FeatureFlags;
import com.meldaro.kids.journal.entity.Catalog;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.Id;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.entity.Scheme;
import com.meldaro.smeshariki.R;

import java.util.List;
import java.util.Set;

import lib.shared.android.core.support.LanguageHelper;

public class SubscriptionsBuilder {
	public static void addSubscription(Set<String> pendingIds, Scheme result, Catalog catalog, Context context) {
		// insert subscription
		String subscriptionId;
		if (FeatureFlags.isTalesSubscriptionEnabled()) {
			if ("ru".equals(LanguageHelper.getLanguage(context))) {
				subscriptionId = "talesubs0001";
			} else {
				subscriptionId = "talesubs0001_en";
			}
			// Added even when the scheme already has this subscription, so the id is pending on
			// every load either way.
			pendingIds.add(subscriptionId);
			// An existing subscription in the scheme wins, and nothing is built.
			if (result.hasSubscription(subscriptionId)) return;
			JournalInfo journalInfo = new JournalInfo();
			journalInfo.id = subscriptionId;
			journalInfo.title = context.getString(R.string.subscription_tales_title);
			journalInfo.isPackOrSubscription = true;
			journalInfo.isSubscription = Boolean.TRUE;
			journalInfo.shortDescription = context.getString(R.string.subscription_tales_short_description);
			journalInfo.longDescription = context.getString(R.string.subscription_tales_long_description);
			journalInfo.price = "2";
			journalInfo.version = 0.3f;
			journalInfo.numberOfPreviews = 4;
			journalInfo.isProgrammatical = true;
			// Covers only the journals in the catalog at call time; packs that CatalogLoadTask
			// merges into the catalog afterwards are not included.
			for (JournalInfo journal : catalog.getInfos()) {
				journalInfo.ids.add(new Id(journal.id));
			}
			Category category = result.findCategoryById("catg0005");
			// Without the category, the method returns before touching subsAndPacks, so the entry
			// is dropped entirely.
			if (category == null) return;
			List<Id> ids = category.journals;
			// Inserting at index 0 puts the subscription first in the category and first among the
			// packs.
			ids.add(0, new Id(journalInfo.id));

			List<JournalInfo> packs = result.subsAndPacks;
			packs.add(0, journalInfo);
		} else if (FeatureFlags.isSubscriptionEnabled()){
			if ("ru".equals(LanguageHelper.getLanguage(context))) {
				subscriptionId = "subs0001";
			} else {
				subscriptionId = "subs0001_en";
			}
			pendingIds.add(subscriptionId);
			if (result.hasSubscription(subscriptionId)) return;
			JournalInfo journalInfo = new JournalInfo();
			journalInfo.id = subscriptionId;
			journalInfo.title = context.getString(R.string.subscription_journals_title);
			journalInfo.isPackOrSubscription = true;
			journalInfo.isSubscription = Boolean.TRUE;
			journalInfo.shortDescription = context.getString(R.string.subscription_journals_short_description);
			journalInfo.longDescription = context.getString(R.string.subscription_journals_long_description);
			journalInfo.price = "3";
			journalInfo.version = 0.3f;
			journalInfo.numberOfPreviews = 4;
			journalInfo.isProgrammatical = true;
			for (JournalInfo journal : catalog.getInfos()) {
				journalInfo.ids.add(new Id(journal.id));
			}
			Category category = result.findCategoryById("catg0000");
			if (category == null) return;
			List<Id> ids = category.journals;
			ids.add(0, new Id(journalInfo.id));

			List<JournalInfo> packs = result.subsAndPacks;
			packs.add(0, journalInfo);
		}
	}
}
