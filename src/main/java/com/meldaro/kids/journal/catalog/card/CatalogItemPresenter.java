/*
 * Shows one catalog journal on a card and handles that card's actions. bind fills the icon, title
 * and price. When showDescription is set it also fills the description, the buy button and a
 * second button, which is either an online button, a demo button or hidden. Downloads started
 * through bindDownload, and those already running at bind time, get a DownloadStateListener on the
 * button that is also recorded in the static actions map. A later bind of the same button, or
 * releaseActions for its screen, detaches that listener. Purchase on Google Play, the
 * pack/subscription open path and refreshCatalog cast the activity to StructuredCatalogActivity.
 */
package com.meldaro.kids.journal.catalog.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import lib.shared.android.core.support.LanguageHelper;
import app.store.amazon.iap.GameCircleManager;
import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.catalog.description.DescriptionFragment;
import com.meldaro.kids.journal.config.FeatureFlags;
import com.meldaro.kids.journal.download.DownloadManager;
import com.meldaro.kids.journal.download.DownloadTask;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.billing.PurchaseManager;
import com.meldaro.kids.journal.billing.observer.PurchaseObserver;
import com.meldaro.kids.journal.tracking.funnel.FirstLaunchFunnel;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.IconLoaderTask;
import com.meldaro.kids.journal.util.JournalFiles;
import com.meldaro.kids.journal.util.StringUtils;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.kids.journal.sound.podcasts.PodcastPlayerActivity;
import com.meldaro.smeshariki.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CatalogItemPresenter {
    Activity activity;
    JournalInfo journalInfo;
    JournalItemHolder holder;
    private boolean showDescription = false;

    /**
     * Completion action for buy-button downloads started by downloadJournal or found running in
     * bind; it is passed to DownloadStateListener, which runs it when the download completes.
     */
    Runnable refreshAction = new InstalledUiUpdater(this);

    /**
     * Registered as a second listener beside the state listener in downloadJournal.
     */
    DownloadTask.EmptyDownloadListener downloadCallback = new InstallCallback(this);

    DownloadManager downloadManager;

    // Download listeners currently attached to each button, until a rebind or the screen's
    // destruction releases them
    private static Map<View, DownloadTask.DownloadListener> actions = new HashMap<View, DownloadTask.DownloadListener>();

    /**
     * Only stores references and fetches the DownloadManager singleton; no view is touched until
     * bind.
     */
    public CatalogItemPresenter(Activity activity, JournalInfo journalInfo, JournalItemHolder
            holder) {
        this.activity = activity;
        this.journalInfo = journalInfo;
        this.holder = holder;
        downloadManager = DownloadManager.getInstance();
    }

    /**
     * Resolves a theme attribute such as colorPrimary to a color using the activity's theme.
     */
    private int resolveColor(int attr) {
        return ViewUtils.getThemeColor(activity, attr);
    }

    /**
     * Drops the listener this button got in an earlier bind, after passing it to
     * removeListenerFromAll. The map is static, so entries outlive the presenter unless removed
     * here.
     * Nothing happens if the button has no entry.
     */
    private void cancelAction(TextView buyButton) {
        if (actions.containsKey(buyButton)) {
            downloadManager.removeListenerFromAll(actions.get(buyButton));
            actions.remove(buyButton);
        }
    }

    /**
     * Drops the listeners of the given screen's buttons from the downloads and forgets the
     * buttons, so neither keeps the destroyed screen alive.
     */
    public static void releaseActions(Activity activity) {
        Iterator<Map.Entry<View, DownloadTask.DownloadListener>> iterator = actions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<View, DownloadTask.DownloadListener> entry = iterator.next();
            // An entry matches only when the button's context is the same object as the activity;
            // iterator.remove lets the map shrink during the loop.
            if (entry.getKey().getContext() == activity) {
                DownloadManager.getInstance().removeListenerFromAll(entry.getValue());
                iterator.remove();
            }
        }
    }

    /**
     * Opens managed dialog 7 with the journal id, then starts the download with an
     * OnlineButtonUpdater and DownloadCallback in place of the default refreshAction and
     * downloadCallback.
     */
    private void showDownloadDialog(TextView buyButton, JournalInfo journalInfo) {
        Bundle args = new Bundle();
        args.putString("journal_id", journalInfo.id);
        activity.showDialog(7,
                args);
        bindDownload(journalInfo.id, buyButton, new OnlineButtonUpdater(this, journalInfo,
                buyButton), new DownloadCallback(this, buyButton, journalInfo));
    }

    /**
     * Does nothing unless AppHelper.isConnectedOrNotify returns true.
     */
    void onDownloadClick(JournalInfo journalInfo, TextView buyButton) {
        if (AppHelper.isConnectedOrNotify(activity, R.string.dialog_online_error)) {
            // A stored installed version other than the default 0 opens the journal with
            // showAd true instead of downloading. The key is the id plus
            // "_installed_version", e.g. "n5_installed_version".
            if (getPrefs().getFloat(journalInfo.id + "_installed_version", 0) != 0) {
                launchJournal(journalInfo.id, true);
            } else {
                showDownloadDialog(buyButton, journalInfo);
            }
        }
    }

    void downloadJournal(String journalId, TextView buyButton) {
        bindDownload(journalId, buyButton, refreshAction, downloadCallback);
    }

    /**
     * The funnel event is tracked before addDownload, so it is counted even when the download is
     * not accepted. Only when addDownload returns true does the button get the current progress
     * text, the state listener (which disables the button) get registered and stored in actions,
     * the callback get registered, and the catalog refresh.
     */
    final void bindDownload(String journalId, TextView buyButton, Runnable action, DownloadTask
            .EmptyDownloadListener callback) {
        FirstLaunchFunnel.getInstance().trackJournalDownloadStart();
        if (downloadManager.addDownload(activity, journalId)) {
            String currentStatus = downloadManager.getProgressText(journalId).toString();
            buyButton.setText(ViewUtils.getCatalogStateText(activity, currentStatus));
            DownloadStateListener stateListener = new DownloadStateListener(buyButton,
                    action);
            downloadManager.setListener(stateListener, journalId);
            actions.put(buyButton, stateListener);
            downloadManager.setListener(callback, journalId);
            refreshCatalog();
        }
    }

    /**
     * Always passes true as the last argument to openJournal.
     */
    void launchJournal(final String journalId, final boolean showAd) {
        ViewUtils.openJournal(activity, journalId, showAd, true);
    }

    /**
     * StateListDrawable uses the first state set that matches. The empty set matches every state,
     * so it is added after the pressed state; otherwise pressing would never show
     * colorControlHighlight.
     */
    final Drawable createButtonBackground() {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(resolveColor(R.attr.colorControlHighlight)));
        sld.addState(new int[]{},
                new ColorDrawable(resolveColor(R.attr.colorPrimary)));
        return sld;
    }

    private String getResString(int resId) {
        return activity.getString(resId);
    }

    /**
     * A demo is offered only when a non-blank demo file name exists and the journal is neither
     * purchased nor installed.
     */
    private boolean canPlayDemo() {
        return StringUtils.isNotBlank(journalInfo.demo) && !journalInfo.purchased && !journalInfo.installed;
    }

    /**
     * The same completion runnable goes to PurchaseManager on Google Play. On Amazon it is set as
     * the pending callback before GameCircleManager.purchase starts, so it is in place when the
     * result arrives. On any other store nothing happens.
     */
    final void purchase() {
        PurchaseCompletedRunnable completedRunnable = new PurchaseCompletedRunnable(this);

        if (AppHelper.isGooglePlayStore()) {
            PurchaseManager purchaseManager = new PurchaseManager(((StructuredCatalogActivity) activity).getOptionsHelper(),
                    journalInfo);
            purchaseManager.purchase(completedRunnable);
        } else if (AppHelper.isAmazonStore()) {
            PurchaseObserver.getInstance().setPendingCallback(completedRunnable);
            GameCircleManager.purchase(journalInfo.id);
        }
    }


    private String getPrice() {
        return journalInfo.price;
    }

    /**
     * Default shared preferences of the activity; onDownloadClick reads the installed version from
     * here.
     */
    final SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Demo downloads are keyed by the demo file name, not by the journal id. If one is running,
     * the button shows the demo label for "completed" or the progress text otherwise. It then gets
     * a state listener with a DemoTextUpdater, recorded in actions so the next bind detaches it.
     * The click listener is set in every case.
     */
    private void bindDemoButton() {
        TextView demoButton = holder.demoButton;

        String fileName = journalInfo.demo;
        demoButton.setText(R.string.catalog_button_demo);
        demoButton.setVisibility(View.VISIBLE);
        final Runnable textUpdater = new DemoTextUpdater(this, demoButton);
        if (downloadManager.isDownloading(fileName)) {
            CharSequence currentStatus = downloadManager.getProgressText(fileName);
            if (currentStatus.equals("completed")) {
                demoButton.setText(R.string.catalog_button_demo);
            } else {
                demoButton.setText(ViewUtils.getCatalogStateText(activity,
                        currentStatus.toString()));
            }
            DownloadStateListener stateListener = new DownloadStateListener(demoButton,
                    textUpdater);
            downloadManager.setListener(stateListener, fileName);
            actions.put(demoButton, stateListener);
        } else {
            demoButton.setText(R.string.catalog_button_demo);
        }
        demoButton.setOnClickListener(new JournalClickListener(this,
                fileName, demoButton, textUpdater));
    }

    /**
     * Reuses the demoButton view for the online action; bind chooses between this and the demo
     * button.
     */
    private void bindOnlineButton() {
        TextView onlineButton = holder.demoButton;
        onlineButton.setText(R.string.catalog_button_online);
        onlineButton.setVisibility(View.VISIBLE);
        onlineButton.setOnClickListener(new OnlineClickListener(this, onlineButton));
    }

    /**
     * The checks run in order: the podcast flag wins over everything, then packs or subscriptions,
     * then a pending update, then a plain launch. For packs, an existing description fragment is
     * marked to be destroyed before the library opens for the buy button.
     */
    final void onOpenClick() {
        if (FeatureFlags.isPodcastApp()) {
                Intent podcastPlayerActivity = new Intent(activity, PodcastPlayerActivity.class);
                podcastPlayerActivity.putExtra("journal_id", journalInfo.id);
                activity.startActivity(podcastPlayerActivity);
        } else if (journalInfo.isPackOrSubscription) {
            StructuredCatalogActivity catalogActivity = (StructuredCatalogActivity) activity;
            DescriptionFragment fragment = (DescriptionFragment) catalogActivity.getSupportFragmentManager()
                    .findFragmentByTag("description_fragment");
            if (fragment != null) {
                fragment.setToBeDestroyed(true);
            }
            catalogActivity.showMyLib(holder.buyButton);
        } else if (journalInfo.hasUpdate) {
            // The items are ordered open, then update, which ItemDialogClickListener receives as
            // positions 0 and 1.
            new AlertDialog.Builder(activity)
                    .setTitle(journalInfo.title)
                    .setItems(new String[]{
                            activity.getString(R.string.catalog_action_open),
                            activity.getString(R.string.catalog_action_update)},
                            new ItemDialogClickListener(this))
                    .setCancelable(true).create().show();
        } else {
            // The ad is shown only for free journals whose adSupport is TRUE; a null adSupport
            // counts as false.
            launchJournal(journalInfo.id, JournalFiles.isFree(journalInfo) &&
                    Boolean.TRUE.equals(journalInfo.adSupport));
        }
    }

    final void refreshCatalog() {
        ((StructuredCatalogActivity) activity).refreshFragments();
    }

    /**
     * Returns this for chaining; it only takes effect if called before bind.
     */
    public CatalogItemPresenter setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
        return this;
    }

    /**
     * Views may still show an earlier journal, so every branch below sets the text, color and
     * visibility it relies on.
     */
    public void bind() {
        // Programmatic journals use a bundled drawable named id + "_icon", e.g. "n5_icon". Other
        // journals load their icon asynchronously from the id and the current language.
        if (journalInfo.isProgrammatical) {
            holder.icon.setImageResource(activity.getResources().getIdentifier
                    (journalInfo.id + "_icon", "drawable", activity.getPackageName()));
        } else {
            IconLoaderTask task = new IconLoaderTask(holder.icon);
            AppHelper.executeTask(task, new String[]{journalInfo.id, LanguageHelper.getLanguage(activity)});
        }
        holder.titleView.setText(journalInfo.title);
        ActionClickListener actionListener = new ActionClickListener(this);
        // The price color is reset on every bind so the colorPrimary set for an earlier owned
        // journal does not carry over to this one.
        holder.priceView.setTextColor(activity.getResources().getColor(R.color.buy_button));
        // Installed journals show "has update", "purchased" for packs or subscriptions, or
        // "installed". Only non-pack journals make the icon clickable.
        if (journalInfo.installed) {
            if (!journalInfo.isPackOrSubscription) {
                holder.icon.setOnClickListener(actionListener);
            }
            holder.priceView.setTextColor(resolveColor(R.attr.colorPrimary));
            holder.priceView.setText(journalInfo.hasUpdate ? R.string.catalog_state_has_update :
                    (journalInfo.isPackOrSubscription ? R.string.catalog_state_purchased :
                            R.string.catalog_state_installed));
        } else {
            // Not installed: free journals show the free label. Paid journals show the price until
            // purchased, then "subscribed" or "purchased".
            holder.icon.setClickable(false);
            if (JournalFiles.isFree(journalInfo)) {
                holder.priceView.setText(R.string.catalog_state_free);
            } else {
                if (!journalInfo.purchased) {
                    holder.priceView.setText(getPrice());
                } else {
                    holder.priceView.setTextColor(resolveColor(R.attr.colorPrimary));
                    holder.priceView.setText(journalInfo.subscribed ?
                            R.string.catalog_state_subscribed : R.string.catalog_state_purchased);
                }
            }
        }
        // Listeners from the previous bind are detached before new ones may be attached below;
        // otherwise updates from an older download would keep writing into these buttons.
        cancelAction(holder.buyButton);
        cancelAction(holder.demoButton);
        // A hidden price overrides whatever price text was set above.
        if (FeatureFlags.isPriceHidden()) {
            holder.priceView.setText("...");
            holder.priceView.setGravity(Gravity.RIGHT);
        }
        // Compact mode hides the description and both buttons but keeps the price; the full mode
        // does the reverse.
        if (!showDescription) {
            holder.descriptionView.setVisibility(View.GONE);
            holder.buyButton.setVisibility(View.GONE);
            holder.demoButton.setVisibility(View.GONE);
        } else {
            holder.priceView.setVisibility(View.GONE);
            String longDescription = journalInfo.longDescription;
            // Literal backslash-n pairs in the stored text become real line breaks; a null
            // description shows as empty.
            holder.descriptionView.setText(longDescription == null ? "" : longDescription
                    .replace("\\n", "\n"));
            TextView buyButton = holder.buyButton;

            // Owned or free journals get the theme background; others get the buy selector.
            if (journalInfo.installed || journalInfo.purchased || JournalFiles.isFree
                    (journalInfo)) {
                ViewUtils.setBackgroundCompat(buyButton, createButtonBackground());
            } else {
                buyButton.setBackgroundResource(R.drawable.button_buy_selector);
            }
            buyButton.setOnClickListener(actionListener);
            // Text choice: installed shows update or open; a running download shows progress, or
            // open once "completed"; a purchased pack shows open; otherwise free or purchased
            // shows download, and an unpurchased paid journal shows journalInfo.price.
            if (journalInfo.installed) {
                buyButton.setText(journalInfo.hasUpdate ? R.string.catalog_action_update :
                        R.string.catalog_action_open);
            } else if (downloadManager.isDownloading(journalInfo.id)) {
                CharSequence currentStatus = downloadManager.getProgressText(journalInfo.id);
                if (currentStatus.equals("completed")) {
                    buyButton.setText(R.string.catalog_action_open);
                } else {
                    buyButton.setText(ViewUtils.getCatalogStateText(activity,
                            currentStatus.toString()));
                }

                DownloadStateListener stateListener = new DownloadStateListener(holder.buyButton,
                        refreshAction);
                downloadManager.setListener(stateListener, journalInfo.id);
                actions.put(buyButton, stateListener);
            } else if (journalInfo.isPackOrSubscription && journalInfo.purchased) {
                buyButton.setText(R.string.catalog_action_open);
            } else {
                buyButton
                        .setText(JournalFiles.isFree(journalInfo) || journalInfo.purchased ?
                                getResString(R.string.catalog_action_download) : getPrice());
            }
            ViewUtils.setBackgroundCompat(holder.demoButton, createButtonBackground());
            // Paid, unpurchased, ad-supported journals get the online button. Otherwise the demo
            // button appears if canPlayDemo allows it, or the button is hidden.
            if (!journalInfo.purchased && !JournalFiles.isFree(journalInfo) && Boolean.TRUE
                    .equals(journalInfo.adSupport)) {
                bindOnlineButton();
            } else {
                if (canPlayDemo()) {
                    bindDemoButton();
                } else {
                    holder.demoButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
