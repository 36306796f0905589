package com.fenradex.vouch365.nabiqasim.usman;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Works on the caller's own list, so addFragment and removeFragment change that list.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private int baseId = 0;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    /**
     * Replaces the list without notifying, so the caller has to call notifyDataSetChanged.
     */
    public void newDataSet(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    public void addFragment(Fragment fragment) {
        fragmentList.add(fragment);
        notifyDataSetChanged();
    }

    public void removeFragment(int position) {
        fragmentList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        return fragmentList.get(i);
    }

    /**
     * After the activity is recreated, the manager hands back the page it restored rather than
     * the list's new fragment, so the list takes that page and callers reach the one shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentList.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every fragment in the list must extend BaseFragmentExtension, or this cast throws
        // ClassCastException.
        return ((BaseFragmentExtension) fragmentList.get(position)).getTitle();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by this id. Raising baseId makes it create new
        // fragments instead of reusing old ones.
        return baseId + position;
    }

    /**
     * Notify that the position of a fragment has been changed.
     * Create a new ID for each position to force recreation of the fragment
     *
     * @param n number of items which have been changed
     */
    public void notifyChangeInPosition(int n) {
        // shift the ID returned by getItemId outside the range of all previous fragments
        baseId += getCount() + n;
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged. For
     * example, with 3 pages, notifyChangeInPosition(1) moves baseId from 0 to 4, so the ids become
     * 4, 5 and 6.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
