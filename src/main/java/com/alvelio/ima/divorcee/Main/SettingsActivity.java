/*
 * Wires the shared top bar with item 0 marked as current, then fills a two-page ViewPager whose
 * adapter makes each fragment on demand. With BEHAVIOR_SET_USER_VISIBLE_HINT the pager reports
 * page visibility through setUserVisibleHint, which is the signal TwoFragment gets when its page
 * comes into view.
 */
package com.alvelio.ima.divorcee.Main;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvelio.ima.divorcee.R;
import com.alvelio.ima.divorcee.Utils.TopNavigationViewHelper;
import com.alvelio.ima.divorcee.fragments.ThreeFragment;
import com.alvelio.ima.divorcee.fragments.TwoFragment;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

/**
 * Settings, opened from the top bar: the profile editor (ThreeFragment) on the first page and
 * the search criteria (TwoFragment) on the second. TwoFragment reloads the user when its page is
 * shown, which needs its view made first, so it must not be the first page.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * The top bar item for this screen; it must match the settings item's position, which is 0.
     */
    private static final int ACTIVITY_NUM = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        BottomNavigationViewEx topNavigationView = findViewById(R.id.topNavViewBar);
        TopNavigationViewHelper.setupTopNavigationView(topNavigationView);
        TopNavigationViewHelper.enableNavigation(this, topNavigationView);
        topNavigationView.getMenu().getItem(ACTIVITY_NUM).setChecked(true);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // that position yet; a page swiped away is detached rather than made again.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives TwoFragment, so getCount must stay 2 for this
                // mapping to hold.
                return position == 0 ? new ThreeFragment() : new TwoFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_profile : R.string.tab_search);
            }
        });
    }
}
