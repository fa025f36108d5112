/*
 * Hosts two pages in a ViewPager with tabs: the search page at position 0 and the contacts page at
 * position 1. It also lets the activity switch pages and reach the contacts page. Each tab gets a
 * custom view whose title and icon come from parallel arrays indexed by page position.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaren.calltracker.locationtracker.R;

public class HomeFragment extends Fragment
{
    private TabLayout tabLayout;
    HomePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    View rootView;
    /**
     * Icons by page position, parallel to HomePagerAdapter.titles; both arrays must hold pageCount
     * entries.
     */
    private int[] tabIcons = {
            R.drawable.search_ccc,
            R.drawable.phonr_call
    };

    public void setupTabs(){
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // A limit of 1 keeps one page on each side of the current one alive, so with two pages
        // both stay created.
        viewPager.setOffscreenPageLimit(1);
        // The pages are this fragment's children, so they go and come back with it.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);

             // Replaces each tab's default look with the view from createTabView. This must run
             // after setupWithViewPager, which creates the tabs.
             for ( int i=0; i<tabLayout.getTabCount(); i++ ) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if ( tab != null ) {
                        tab.setCustomView(pagerAdapter.createTabView(i));
                    }
            }
                    // The pager opens on page 0, so the first tab's custom view is marked selected
                    // from the start.
                    tabLayout.getTabAt(0).getCustomView().setSelected(true); // Selects first tab.


        }

    }

    public void showPage(int position){
        viewPager.setCurrentItem(position);
    }
    /**
     * instantiateItem returns the contacts fragment the adapter already holds at position 1, or
     * creates one through getItem if none exists. The cast relies on position 1 being a
     * ContactsFragment.
     */
    public void refreshContactsPage(){
        ((ContactsFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).refreshContacts();
    }
    public void cancelContactsLoading(){
        ((ContactsFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).cancelLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        setupTabs();
        return rootView;
    }



    class HomePagerAdapter extends FragmentStatePagerAdapter{
        public final int pageCount = 2;
        private final String[] titles = {"Call", "Contacts"};

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Inflates a tab view without a parent and fills in the title and icon for the given
         * position.
         */
        public View createTabView(final int position) {
            View tab = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
            TextView tv = (TextView) tab.findViewById(R.id.title);
            tv.setText(titles[position]);
            ImageView img = (ImageView) tab.findViewById(R.id.icon);
            img.setImageResource(tabIcons[position]);
            return tab;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int i) {

            switch (i){
                case 0: return new SearchFragment();
                case 1: return new ContactsFragment();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
