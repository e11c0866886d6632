/*
 * Supplies one page fragment per category to a ViewPager, titled by the category name. It keeps a
 * set of the fragments that are currently instantiated, adding in instantiateItem and removing in
 * destroyItem. This lets detachFragments detach exactly those fragments in one transaction and
 * then clear the set.
 */
package com.meldaro.kids.journal.catalog.catalog;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meldaro.kids.journal.catalog.main.MainFragment;
import com.meldaro.kids.journal.entity.Category;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CatalogPagerAdapter extends FragmentPagerAdapter {

  /**
   * A HashSet, so a fragment handed back again for the same position is stored once.
   */
  private Set<Fragment> fragments = new HashSet<>();
  /**
   * Shared with the caller, not copied; page count and titles follow whatever that list holds.
   */
  private List<Category> categories;

  public CatalogPagerAdapter(FragmentManager fm, List<Category> categories) {
    super(fm);
    this.categories = categories;
  }

  @Override
  public int getCount() {
    return categories.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return categories.get(position).getName();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Object fragment = super.instantiateItem(container, position);
    fragments.add((Fragment) fragment);
    return fragment;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    fragments.remove(object);
    super.destroyItem(container, position, object);
  }


  public void detachFragments(FragmentManager manager) {
    FragmentTransaction transaction = manager.beginTransaction();
    for (Fragment fragment : fragments) {
      transaction.detach(fragment);
    }
    // Commits even after the host's state is saved, since CatalogFragment calls this from
    // onDestroy.
    transaction.commitAllowingStateLoss();
    clearFragments();
  }

  @Override
  public Fragment getItem(int position) {
    // FragmentPagerAdapter calls this only when no fragment exists yet for the position;
    // categories flagged isMain get a page with the banner shown.
    MainFragment fragment = new MainFragment(categories.get(position));
    if (categories.get(position).isMain) {
      fragment.setShowBanner(true);
    }
    return fragment;
  }

  public Category getCategory(int position) {
    return categories.get(position);
  }

  public void clearFragments() {
    fragments.clear();
  }
}
