/*
 * Shows a list of categories as tabbed pages: each category becomes one page of a pager, with a
 * tab strip bound to it, plus a library button. The list comes from the constructor or, after the
 * framework recreates the fragment, from the saved bundle under "key_categories", which
 * onSaveInstanceState writes back. On destroy, the stateSaved flag or the activity's
 * configuration-change state decides whether the adapter only forgets its tracked page fragments
 * or first detaches them through the child fragment manager.
 */
package com.meldaro.kids.journal.catalog.catalog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.meldaro.kids.journal.catalog.main.BaseFragment;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.smeshariki.R;

import java.util.ArrayList;
import java.util.List;

public class CatalogFragment extends BaseFragment {
  private CatalogPagerAdapter adapter;
  /**
   * Held as an ArrayList so it can go into the bundle as a Serializable; the constructor copies
   * the caller's list.
   */
  private ArrayList<Category> categories;
  /**
   * Set by onSaveInstanceState and used in place of isChangingConfigurations on platforms before
   * Honeycomb.
   */
  private boolean stateSaved = false;

  /**
   * Used when the framework recreates the fragment; categories stay null until onCreate reads them
   * from the saved state.
   */
  public CatalogFragment(){
  }

  public CatalogFragment(List<Category> categories) {
    this.categories = new ArrayList<Category>(categories);
  }

  private void setupPager(View root) {
    if (root != null) {
      final ViewPager pager = root.findViewById(R.id.catalog_pager);
      // The child fragment manager owns the page fragments, so they belong to this fragment rather
      // than to the activity.
      adapter = new CatalogPagerAdapter(getChildFragmentManager(), categories);
      pager.setAdapter(adapter);
      PagerSlidingTabStrip tabStrip = root.findViewById(R.id.catalog_pager_strip);
      tabStrip.setViewPager(pager);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Child fragments are detached only when the activity is neither being recreated nor finishing
    boolean restoring = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      restoring = getActivity().isChangingConfigurations();
    } else {
      restoring = stateSaved;
    }
    // If the checks or the detach throw, the fallback only clears the adapter's set.
    try {
      if (restoring || getActivity().isFinishing()) {
        adapter.clearFragments();
      } else {
        adapter.detachFragments(getChildFragmentManager());
      }
    } catch (Exception e) {
      adapter.clearFragments();
    }
    categories = null;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_catalog, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    setupPager(view);
    FloatingActionButton fab = view.findViewById(R.id.fab);
    ViewUtils.setupMyLibButton(getActivity(), fab);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs only when no list was passed in, i.e. after recreation.
    if (categories == null) {
      categories = (ArrayList<Category>) savedInstanceState.get("key_categories");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable("key_categories", categories);
    super.onSaveInstanceState(outState);
    // Set after the bundle is written, so a later onDestroy on old platforms treats the
    // destruction as a restore.
    stateSaved = true;
  }
}
