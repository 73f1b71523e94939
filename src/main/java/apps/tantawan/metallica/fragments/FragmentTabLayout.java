/*
 * Builds the two-page tab screen. It makes the activity's tab toolbar the action bar, links it to
 * the navigation drawer, and attaches a ViewPager with Home at page 0 and Favorite at page 1 to
 * the activity's TabLayout. When this fragment is hidden or shown, it collapses or restores the
 * activity's app bar.
 */
package apps.tantawan.metallica.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.tantawan.metallica.R;
import apps.tantawan.metallica.activities.MainActivity;

import com.google.android.material.tabs.TabLayout;

/**
 * The Home and Favorite tabs under the activity's toolbar and tab bar.
 */
public class FragmentTabLayout extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_layout, container, false);
        // The toolbar, tab bar and app bar are looked up in the activity's layout, not in this
        // fragment's view, so the host must be MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        Toolbar toolbar = activity.findViewById(R.id.tab_toolbar);
        activity.setSupportActionBar(toolbar);
        activity.setupNavigationDrawer(toolbar);

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // Pages go into the child fragment manager, which is where FragmentHome.showMenu looks for
        // the Favorite page. With this behaviour, only the visible page is resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Page 0 is Home, and every other position is Favorite. getCount keeps positions
                // to 0 and 1.
                return position == 0 ? new FragmentHome() : new FragmentFavorite();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_home : R.string.tab_favorite);
            }
        });
        ((TabLayout) activity.findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        return view;
    }

    // search brings its own toolbar, so the tab bar folds away while this fragment is hidden (with
    // no height, so the content below it moves up)
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        View appBar = getActivity().findViewById(R.id.tab_appbar_layout);
        // requestLayout makes the new height apply on the next layout pass.
        appBar.getLayoutParams().height = hidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        appBar.requestLayout();
    }
}
