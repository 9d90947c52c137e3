/*
 * Hosts a three-page screen: a ViewPager holding HomeFragment, ToolsFragment and MoreFragment,
 * plus three clickable tab areas whose labels are recolored to mark the current page. onCreate
 * inflates the layout, then runs initViews and initPager in that order, because initPager uses the
 * pager and labels that initViews looks up. Tab clicks and swipes both set the same status-bar
 * color and label highlight. It also stores a first-launch time once. When the launch or a new
 * intent carries "start" equal to "notification_clean", it opens NotificationCleanerActivity.
 */
package com.zenraren.cleaner.main_new;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import com.zenraren.cleaner.ui.view.CustomFontTextView;

import com.jaeger.library.StatusBarUtil;
import unnamed.PrefsStore;
import unnamed.HomeFragment;
import unnamed.MainPagerAdapter;
import unnamed.MoreFragment;
import unnamed.ToolsFragment;

public class MainActivity_Tab extends FragmentActivity{

    private MainPagerAdapter pagerAdapter;
    /**
     * Fragment instances created in initPager; their add order fixes page indices 0, 1 and 2.
     */
    private HomeFragment firstTab;
    private ToolsFragment secondTab;
    private MoreFragment thirdTab;

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.hh);
        // This limit is replaced by 2 in initPager once the adapter is set.
        viewPager.setOffscreenPageLimit(1);


        tabLabelOne=(CustomFontTextView)findViewById(R.id.hj);
        tabLabelTwo=(CustomFontTextView)findViewById(R.id.hl);
        tabLabelThree=(CustomFontTextView)findViewById(R.id.hn);

        // default
        tabLabelOne.setTextColor(getResources().getColor(R.color.eu));
        // Tab one starts highlighted (eu) and the others dimmed (ex), matching the pager's initial
        // page 0.
        tabLabelTwo.setTextColor(getResources().getColor(R.color.ex));
        tabLabelThree.setTextColor(getResources().getColor(R.color.ex));


        // setCurrentItem also triggers onPageSelected when the page actually changes, so the
        // colors are applied by both paths.
        findViewById(R.id.hi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                // Every tab uses the same status-bar color ey.
                StatusBarUtil.setColor(MainActivity_Tab.this,getResources().getColor(R.color.ey));

                tabLabelOne.setTextColor(getResources().getColor(R.color.eu));
                tabLabelTwo.setTextColor(getResources().getColor(R.color.ex));
                tabLabelThree.setTextColor(getResources().getColor(R.color.ex));
            }
        });

        findViewById(R.id.hk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                StatusBarUtil.setColor(MainActivity_Tab.this,getResources().getColor(R.color.ey));

                tabLabelOne.setTextColor(getResources().getColor(R.color.ex));
                tabLabelTwo.setTextColor(getResources().getColor(R.color.eu));
                tabLabelThree.setTextColor(getResources().getColor(R.color.ex));
            }
        });

        findViewById(R.id.hm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                StatusBarUtil.setColor(MainActivity_Tab.this,getResources().getColor(R.color.ey));
                tabLabelOne.setTextColor(getResources().getColor(R.color.ex));
                tabLabelTwo.setTextColor(getResources().getColor(R.color.ex));
                tabLabelThree.setTextColor(getResources().getColor(R.color.eu));

            }
        });

    }

    private void initPager() {



        // The contains check means "firsttime" is written only on the first run, so later launches
        // keep the original millisecond timestamp.
        if(!PrefsStore.getInstance().contains("havefirsttime")){
            PrefsStore.getInstance().putLong("firsttime", System.currentTimeMillis());
            PrefsStore.getInstance().putBoolean("havefirsttime", true);
        }
        StatusBarUtil.setColor(this,getResources().getColor(R.color.ey));
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        firstTab = new HomeFragment();
        secondTab = new ToolsFragment();
        thirdTab = new MoreFragment();

        // The add order must match the indices used by the click handlers and onPageSelected.
        pagerAdapter.addFragment(firstTab);
        pagerAdapter.addFragment(secondTab);
        pagerAdapter.addFragment(thirdTab);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, no page is more than 2 away, so a limit of 2 keeps all three fragments
        // alive.
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0, 1 or 2 leaves the colors unchanged.
                if(position==0){
                    StatusBarUtil.setColor(MainActivity_Tab.this,getResources().getColor(R.color.ey));
                    tabLabelOne.setTextColor(getResources().getColor(R.color.eu));
                    tabLabelTwo.setTextColor(getResources().getColor(R.color.ex));
                    tabLabelThree.setTextColor(getResources().getColor(R.color.ex));
                }else if(position==1){
                    StatusBarUtil.setColor(MainActivity_Tab.this,getResources().getColor(R.color.ey));
                    tabLabelOne.setTextColor(getResources().getColor(R.color.ex));
                    tabLabelTwo.setTextColor(getResources().getColor(R.color.eu));
                    tabLabelThree.setTextColor(getResources().getColor(R.color.ex));
                }else if(position==2){
                    StatusBarUtil.setColor(MainActivity_Tab.this,getResources().getColor(R.color.ey));
                    tabLabelOne.setTextColor(getResources().getColor(R.color.ex));
                    tabLabelTwo.setTextColor(getResources().getColor(R.color.ex));
                    tabLabelThree.setTextColor(getResources().getColor(R.color.eu));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Assigned in initViews before any click or page listener can use them.
     */
    private ViewPager viewPager;
    private CustomFontTextView tabLabelOne;
    private CustomFontTextView tabLabelTwo;
    private CustomFontTextView tabLabelThree;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id that initViews looks up, or findViewById returns null.
        setContentView(R.layout.ay);

        initViews();
        initPager();

        // Any exception from reading the extra or starting the activity is swallowed, so the main
        // screen still opens.
        try {
            // Open the notification cleaner when started with start=notification_clean.
            if ((getIntent() != null)&&"notification_clean".equals(getIntent().getStringExtra("start")))
            {
                Intent jumpComplete=new Intent(getApplicationContext(),NotificationCleanerActivity.class);
                startActivity(jumpComplete);
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() keeps returning the original launch intent; only
        // the new intent's extra is checked here.
        super.onNewIntent(intent);
        try {
            // Open the notification cleaner when started with start=notification_clean.
            if ((null != intent)&&"notification_clean".equals(intent.getStringExtra("start")))
            {
                Intent jumpComplete=new Intent(getApplicationContext(),NotificationCleanerActivity.class);
                startActivity(jumpComplete);
            }
        } catch (Exception e) {

        }
    }

}
