/*
 * Shows one Category's journals in a HeaderGridView, with an optional banner header, and
 * renotifies the grid's adapter when refresh is called. The category comes from the constructor
 * or, after recreation, from saved state under key_category; onViewCreated reads it to build the
 * adapter. The banner slideshow is paused and resumed with the fragment. The root view is shown at
 * once, or revealed by a posted RevealAnimationTask when the arguments hold reveal_animation_x on
 * Lollipop or later.
 */
package com.meldaro.kids.journal.catalog.main;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.catalog.main.banner.BannerPager;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.smeshariki.R;

public class MainFragment extends BaseFragment implements Refreshable {

    private BannerPager bannerPager;
    /**
     * Only read in onViewCreated, so setShowBanner must be called before the view is created; the
     * value is kept across recreation.
     */
    private boolean showBanner = false;
    /**
     * Package-private so JournalItemClickListener can read journalsInfo; set to null in onDestroy.
     */
    Category category;

    public MainFragment() {
    }

    public MainFragment(Category category) {
        this.category = category;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        category = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerPager != null)
            bannerPager.pauseSlideshow();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerPager != null)
            bannerPager.resumeSlideshow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment, container, false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Every transaction involving this fragment uses a fade, whatever transit and nextAnim
        // are.
        return AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.fade_in : R.anim.fade_out);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.setGroupVisible(2, false);
        menu.setGroupVisible(1, true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        HeaderGridView gridView = view.findViewById(R.id.main_view_grid);
        gridView.setEmptyView(view.findViewById(R.id.empty_main_fragment));

        // The header count check stops a grid that already has a header from getting a second
        // banner.
        if (showBanner && gridView.getHeaderViewCount() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            bannerPager = new BannerPager((StructuredCatalogActivity) getActivity(), gridView);
            gridView.addBanner(bannerPager);
        }

        // category must be non-null here, either from the constructor or from saved state.
        gridView.setAdapter(new JournalListAdapter(getActivity(), category.journalsInfo));
        gridView.setOnItemClickListener(new JournalItemClickListener(this, gridView));

        View root = view.findViewById(R.id.main_fragment_root);

        if (AppHelper.isLollipopOrLater() && (getArguments() != null && getArguments().containsKey("reveal_animation_x"))) {
            // Posted so the task runs after layout, when root has the width and height it needs
            // for the reveal radius.
            gridView.post(new RevealAnimationTask(this, root));
        } else {
            root.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved values replace whatever the constructor set; the keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            category = (Category) savedInstanceState.getSerializable("key_category");
            showBanner = savedInstanceState.getBoolean("key_banner", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("key_category", category);
        outState.putBoolean("key_banner", showBanner);
        super.onSaveInstanceState(outState);
    }

    public boolean isMyLibrary() {
        // category must be non-null; the literal comes first, so a null id gives false.
        return "my_lib".equals(category.id);
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    @Override
    public void refresh() {
        // Nothing to notify before the view exists or after it is destroyed.
        if (getView() == null) return;

        HeaderGridView gridView = getView().findViewById(R.id.main_view_grid);

        ListAdapter adapter = gridView.getAdapter();
        // When the grid wraps its adapter in a HeaderViewGridAdapter, the wrapper is notified; any
        // other adapter is cast to BaseAdapter.
        if (adapter instanceof HeaderGridView.HeaderViewGridAdapter) {
            ((HeaderGridView.HeaderViewGridAdapter) adapter).notifyDataSetChanged();
        } else {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

}
