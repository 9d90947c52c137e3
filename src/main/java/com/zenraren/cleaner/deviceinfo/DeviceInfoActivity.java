/*
 * Shows a two-tab screen in which each tab's fragment sits in a ViewPager whose adapter feeds a
 * TabLayout, along with a view that closes the screen and a tinted status bar. onCreate inflates
 * the layout before initViews, which looks up views by id and wires them together.
 */
package com.zenraren.cleaner.deviceinfo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenraren.cleaner.R;

import com.jaeger.library.StatusBarUtil;
import unnamed.FirstTabFragment;
import unnamed.SecondTabFragment;
import unnamed.TabPagerAdapter;

public class DeviceInfoActivity extends FragmentActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private FirstTabFragment firstFragment;
    private SecondTabFragment secondFragment;

    private void initViews() {
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.gb);
        viewPager = (ViewPager) findViewById(R.id.gc);
        // With two pages, a limit of one keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        firstFragment = new FirstTabFragment();
        secondFragment = new SecondTabFragment();
        // The order of the addFragment calls sets the tab order.
        pagerAdapter.addFragment(firstFragment, getResources().getString(R.string.e5));
        pagerAdapter.addFragment(secondFragment, getResources().getString(R.string.e6));
        viewPager.setAdapter(pagerAdapter);
        // This is called after setAdapter so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.ey));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);
        initViews();
    }
}
