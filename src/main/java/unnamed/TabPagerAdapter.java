/*
 * Pairs fragments with tab titles in two parallel lists. addFragment appends to both, so index i
 * in each list belongs to the same page.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private final List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }


    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // A position outside the added fragments throws IndexOutOfBoundsException.
        return this.fragments.get(position);
    }

    public void addFragment(android.support.v4.app.Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

}
