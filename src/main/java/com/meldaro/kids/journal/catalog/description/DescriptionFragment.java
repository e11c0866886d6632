/*
 * Shows the detail screen for one journal: the card presenter fills the description view, a pager
 * shows the journal's preview images, and an options menu offers download, buy, update,
 * redownload, delete, reset, interrupt and demo-delete according to the journal's install and
 * download state. The journal and a snapshot image come through the constructor; after recreation
 * the journal, the destroying flag and a rotated flag come from the saved bundle instead. A
 * DescriptionTransition built in onViewCreated plays the open animation once the view is posted,
 * and the close animation on request. The destroying flag, set when the user leaves through the
 * library button, suppresses view setup, menu actions and the custom slide animations.
 */
package com.meldaro.kids.journal.catalog.description;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.meldaro.kids.journal.JournalApplication;
import com.meldaro.kids.journal.config.FeatureFlags;
import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.catalog.card.CatalogItemPresenter;
import com.meldaro.kids.journal.catalog.card.JournalItemHolder;
import com.meldaro.kids.journal.catalog.main.BaseFragment;
import com.meldaro.kids.journal.catalog.main.Refreshable;
import com.meldaro.kids.journal.download.DownloadManager;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.JournalFiles;
import com.meldaro.kids.journal.util.StringUtils;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.kids.journal.viewer.BlockableViewPager;
import com.meldaro.smeshariki.R;

import lib.shared.android.core.support.LanguageHelper;

public class DescriptionFragment extends BaseFragment implements Refreshable {

  private JournalInfo info;
  /**
   * Not stored in the saved state, so it is null after the framework recreates the fragment
   * through the empty constructor.
   */
  private ImageSnapshot snapshot;
  DescriptionTransition previewAnimator;

  /**
   * Only true when restored from a bundle, because onSaveInstanceState always stores true;
   * restored instances keep the default animation.
   */
  private boolean rotated;

  /**
   * Default shared preferences, read in onCreate; the menu actions read and clear per-journal keys
   * in it, such as id + "_progress".
   */
  private SharedPreferences prefs;

  public DescriptionFragment() {
  }

  public DescriptionFragment(JournalInfo info, ImageSnapshot snapshot) {
    this.info = info;
    this.snapshot = snapshot;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_description, container, false);
  }

  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    // The default animation is used when a snapshot exists on Honeycomb or later, while
    // leaving through the button, or after a restore. Only otherwise do slide_in and slide_out
    // play.
    if ((snapshot != null && AppHelper.isHoneycombOrLater()) || destroying || rotated) {
      return super.onCreateAnimation(transit, enter, nextAnim);
    } else {
      return enter ? AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in) :
        AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Hides menu group 1 while this fragment's own items are added.
    menu.setGroupVisible(1, false);
    // Group 2 holds items that onPrepareOptionsMenu hides and then shows one at a time (11
    // interrupt, 13 download, 14 buy, 15 delete demo); group 3 holds items that stay visible but
    // start disabled (12 reset, 10 update, 9 redownload, 8 delete).
    menu.add(2, 11, 0, R.string.catalog_action_interrupt);
    menu.add(2, 13, 0, R.string.catalog_action_download);
    menu.add(2, 14, 0, R.string.catalog_action_buy);
    menu.add(3, 12, 0, R.string.catalog_menu_reset);
    menu.add(3, 10, 0, R.string.catalog_action_update);
    menu.add(3, 9, 0, R.string.catalog_action_redownload);
    menu.add(3, 8, 0, R.string.button_delete);
    menu.add(2, 15, 0, R.string.button_delete_demo);
  }

  /**
   * Reads preview_height as a float resource, a fraction of the scaled device height.
   */
  private float getPreviewHeight() {
    TypedValue value = new TypedValue();
    getResources().getValue(R.dimen.preview_height, value, true);
    return value.getFloat();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Built before the destroying check, so runPreviewAnimation has an animator even when the rest
    // of setup is skipped.
    previewAnimator = new DescriptionTransition(view, snapshot);
    // A fragment left through the library button keeps a bare layout: no binding, no pager, no
    // open animation.
    if (destroying) {
      return;
    }
    view.setClickable(true);
    CatalogItemPresenter presenter = new CatalogItemPresenter(getActivity(), info, new JournalItemHolder(view.findViewById(R.id.description_view)));
    presenter.setShowDescription(true);
    presenter.bind();
    // Example: a scaled height of 1000 and a preview_height of 0.4 give 400 px, used both as the
    // pager's fixed height and by the adapter to size page widths.
    int previewHeight = Math.round(JournalFiles.scaledSize(JournalApplication.device).height * getPreviewHeight());
    BlockableViewPager previewPager = view.findViewById(R.id.preview_pager);
    previewPager.setAdapter(new PreviewAdapter(getActivity(), info, previewHeight));
    previewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewHeight));
    previewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.grid_items_padding));
    // A single preview cannot be swiped.
    previewPager.setPagingEnabled(info.numberOfPreviews > 1);
    HidableFloatingActionButton fab = view.findViewById(R.id.fab);
    ViewUtils.setupMyLibButton(getActivity(), fab);
    fab.setOnClickListener(new ButtonClickListener(this));

    // The hide-on-scroll listener is attached only when the button is not GONE after
    // setupMyLibButton.
    if (fab.getVisibility() != View.GONE) {
      ObservableScrollView scrollView = view.findViewById(R.id.description_scroll_view);
      scrollView.setOnScrollListener(new ScrollVisibilityListener(this, fab));
    }
    // Posted to the view's queue so the open animation starts after this method returns.
    view.post(new PreviewRefreshRunnable(this));
  }

  private void resetInstall(JournalInfo info) {
    FileUtils.resetJournalInstall(info, prefs);
  }

  private void resetDemo(JournalInfo info) {
    FileUtils.markJournalNotInstalled(info.demo, prefs);
  }

  /**
   * A download is cancelled, and the install state reset, only while one is running.
   */
  private void interruptDownload(JournalInfo info) {
    if (DownloadManager.getInstance().isDownloading(info.id)) {
      DownloadManager.getInstance().cancelDownload(info.id);
      resetInstall(info);
    }
  }

  /**
   * The demo counts as installed when the journal names a demo and preferences hold true under
   * that name plus "_installed".
   */
  private boolean isDemoInstalled(JournalInfo info) {
    return StringUtils.isNotBlank(info.demo) && prefs.getBoolean(info.demo + "_installed", false);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Starts with everything hidden or disabled, then turns on only the actions that fit the
    // current state.
    menu.setGroupVisible(2, false);
    menu.setGroupEnabled(3, false);
    menu.findItem(10).setVisible(false);
    // A leaving fragment shows only the disabled group 3 items.
    if (destroying) {
      return;
    }
    // A running download wins and offers only interrupt; an installed journal gets reset (if the
    // feature flag allows), update or redownload, and delete; otherwise download or buy.
    if (DownloadManager.getInstance().isDownloading(info.id)) {
      menu.findItem(11).setVisible(true);
    } else if (info.installed) {
      if (FeatureFlags.isResetEnabled()) {
        menu.findItem(12).setEnabled(true);
      } else {
        menu.findItem(12).setVisible(false);
      }
      if (info.hasUpdate) {
        menu.findItem(10).setVisible(true);
        menu.findItem(9).setVisible(false);
        menu.findItem(10).setEnabled(true);
      } else {
        menu.findItem(9).setVisible(true);
        menu.findItem(9).setEnabled(true);
      }
      menu.findItem(8).setEnabled(true);
    } else {
      // Example: a free journal not yet purchased gets item 13, download; a paid, unpurchased one
      // gets 14, buy.
      menu.findItem(info.purchased || JournalFiles.isFree(info) ? 13 : 14).setVisible(true);
    }
    // Checked apart from the branches above, so demo delete can appear next to any of them.
    if (isDemoInstalled(info)) {
      menu.findItem(15).setVisible(true);
    }
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The first switch only picks the analytics label; ids this fragment did not add go straight
    // to the activity without tracking.
    String label = null;
    switch (item.getItemId()) {
      case 14:
        label = "click_menu_buy";
        break;
      case 13:
        label = "click_menu_download";
        break;
      case 9:
        label = "click_menu_redownload";
        break;
      case 10:
        label = "click_menu_update";
        break;
      case 8:
        label = "click_menu_delete_journal";
        break;
      case 11:
        label = "click_menu_interrupt_download";
        break;
      case 12:
        label = "click_menu_reset_journal";
        break;
      case 15:
        label = "click_menu_delete_demo";
        break;
      default:
        return getActivity().onOptionsItemSelected(item);
    }
    AppHelper.trackEvent(getActivity(), "click", "menu", label);
    // Most actions reuse a click on the card's journal_buy_button instead of starting work here.
    switch (item.getItemId()) {
      case 14:
        getView().findViewById(R.id.journal_buy_button).performClick();
        return getActivity().onOptionsItemSelected(item);
      // Download, redownload and update all reset the install first, then click the buy button,
      // and return true so the activity does not handle the item.
      case 13:
      case 9:
      case 10:
        resetInstall(info);
        getView().findViewById(R.id.journal_buy_button).performClick();
        return true;
      case 8:
        // Delete resets the install, relabels the button to download and refreshes the activity's
        // other fragments.
        resetInstall(info);
        ((TextView) getView().findViewById(R.id.journal_buy_button)).setText(R.string.catalog_action_download);
        ((StructuredCatalogActivity) getActivity()).refreshFragments();
        return getActivity().onOptionsItemSelected(item);
      case 11:
        interruptDownload(info);
        return getActivity().onOptionsItemSelected(item);
      case 12:
        // Reset clears the stored progress and start page for this journal with a synchronous
        // commit, then clicks the buy button.
        prefs.edit()
          .remove(info.id + "_progress")
          .remove(info.id + "_start_page")
          .commit();
        getView().findViewById(R.id.journal_buy_button).performClick();
        return getActivity().onOptionsItemSelected(item);
      case 15:
        resetDemo(info);
        return getActivity().onOptionsItemSelected(item);
      default:
        return getActivity().onOptionsItemSelected(item);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set here, before any menu callback reads prefs.
    prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    setHasOptionsMenu(true);
    // When a bundle exists, its journal replaces whatever the constructor set.
    if (savedInstanceState != null) {
      info = (JournalInfo) savedInstanceState.get("key_info");
      destroying = savedInstanceState.getBoolean("key_to_be_destroyed");
      rotated = savedInstanceState.getBoolean("key_rotated");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("key_info", info);
    outState.putBoolean("key_to_be_destroyed", destroying);
    // Always stores true, so any restored instance counts as rotated.
    outState.putBoolean("key_rotated", true);
  }

  public void runPreviewAnimation() {
    // Uses the activity's fragment manager, not this fragment's child manager.
    previewAnimator.playCloseAnimation(getActivity().getSupportFragmentManager());
  }

  public boolean isToBeDestroyed() {
    return destroying;
  }

  public void setToBeDestroyed(boolean destroying) {
    this.destroying = destroying;
  }

  @Override
  public void refresh() {
    // Rebinds the card with the current journal, and is skipped when the fragment is detached or
    // has no view.
    if (isAdded() && getView() != null) {
      CatalogItemPresenter presenter = new CatalogItemPresenter(getActivity(), info, new JournalItemHolder(getView().findViewById(R.id.description_view)));
      presenter.setShowDescription(true);
      presenter.bind();
    }
  }

  /**
   * Set by ButtonClickListener and restored from the bundle; read by the animation choice, view
   * setup and the menu.
   */
  boolean destroying = false;

  /**
   * Creates one ImageView per preview and reports each page's width as a fraction of the screen
   * width, taken from the loaded bitmap's aspect ratio.
   */
  private static class PreviewAdapter extends PagerAdapter {
    /**
     * An entry lives only from instantiateItem until the first getPageWidth call for that
     * position, which removes it.
     */
    private SparseArray<ImageView> views = new SparseArray<ImageView>();

    private int previewHeight;
    private JournalInfo info;
    private Context context;

    public PreviewAdapter(Context context, JournalInfo info, int previewHeight) {
      this.context = context;
      this.info = info;
      this.previewHeight = previewHeight;
    }

    @Override
    public int getCount() {
      return info.numberOfPreviews;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
      Context c = collection.getContext();
      ImageView image = new ImageView(c);
      image.setAdjustViewBounds(true);
      // Preview file numbers start at 1 while positions start at 0.
      String file = info.id + "_" + JournalFiles.previewFileName(position + 1);
      // Programmatic journals use a drawable named after the file without ".jpg"; the others load
      // the bitmap from the catalog for the current language.
      if (info.isProgrammatical) {
        String name = file.substring(0, file.indexOf(".jpg"));
        image.setImageResource(c.getResources().getIdentifier(name, "drawable", c.getPackageName()));
      } else {
        image.setImageBitmap(FileUtils.loadBitmapFromCatalog(file, LanguageHelper.getLanguage(c)));
      }
      views.put(position, image);
      collection.addView(image);
      return image;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
      ImageView image = (ImageView) object;
      collection.removeView(image);
      // Only bitmaps loaded from the catalog are recycled; drawable resources are left alone.
      if (!info.isProgrammatical) {
        ((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
      }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public float getPageWidth(int position) {
      // Width = previewHeight × bitmap width / bitmap height / screen width; e.g. 400 px high, a
      // 600×800 bitmap and a 1080 px screen give 400×600/800/1080 ≈ 0.28.
      DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
      ImageView preview = views.get(position);
      if (preview != null) {
        views.remove(position);
        BitmapDrawable drawable = (BitmapDrawable) preview.getDrawable();
        if (drawable != null) {
          Bitmap bitmap = drawable.getBitmap();
          if (bitmap != null) {
            return previewHeight * 1.f * bitmap.getWidth() / bitmap.getHeight() / displayMetrics.widthPixels;
          }
        }
      }
      // Fallback when no loaded bitmap is on hand: 1.8 times the scaled device width over the
      // screen width.
      return JournalFiles.scaledSize(JournalApplication.device).width * 1.8f / displayMetrics.widthPixels;
    }
  }
}
