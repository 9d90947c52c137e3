/*
 * Serves a fixed, ordered list of fragments as pages, where page n is the nth fragment added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private final List<android.support.v4.app.Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(android.support.v4.app.FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Does not call notifyDataSetChanged, so fragments are added before the adapter is given to a
     * pager.
     */
    public void addFragment(android.support.v4.app.Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
