package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages appear in the order fragments are added.
 */
public class MainPagerAdapter extends android.support.v4.app.w {
    private final List<android.support.v4.app.o> fragments = new ArrayList<>();

    public MainPagerAdapter(android.support.v4.app.t fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public android.support.v4.app.o a(int position) {
        // Throws IndexOutOfBoundsException if position is not below the number of added fragments.
        return fragments.get(position);
    }

    public void addFragment(android.support.v4.app.o fragment) {
        fragments.add(fragment);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
