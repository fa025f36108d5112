/*
 * Runs the main screen: a navigation drawer around a single HomeFragment, with a full-screen
 * interstitial ad placed before most drawer choices. onCreate lifts StrictMode thread checks,
 * starts loading the interstitial, then builds the toolbar, drawer and fragment. When a drawer
 * item is chosen while an ad is loaded, the destination goes into pendingAction and the ad is
 * shown. The dismiss callback then performs that navigation and loads the next ad. Without a
 * loaded ad the navigation happens at once. currentFragment is shared by the drawer handler,
 * dismiss callback, result handler and back handling, and each casts it to HomeFragment.
 */
package com.weldaren.calltracker.locationtracker.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.weldaren.calltracker.locationtracker.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import unnamed.AppRater;
import unnamed.BaseActivity;
import unnamed.HomeFragment;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navView;
    /**
     * Assigned only in setupDrawer, to a HomeFragment, so every cast of it in this class holds.
     */
    private Fragment currentFragment;
    /**
     * These codes are stored in pendingAction; its initial 0 matches none, so a dismissal before
     * any drawer choice navigates nowhere.
     */
    private static final int NAVIGATE_TO_ALL_CONTACTS = 1;
    private static final int NAVIGATE_TO_PHONE_SEARCH = 2;
    private static final int NAVIGATE_TO_STD_CODE = 3;
    private static final int NAVIGATE_TO_ISD_CODE = 4;
    /**
     * What the app should do once the interstitial ad is dismissed
     */
    private int pendingAction = 0;

    private InterstitialAd interstitialAd;

    /**
     * Facebook interstital ad loader
     */
    private void loadInterstitialAd(){
        // A new ad object replaces any earlier one; its listener below reads pendingAction and
        // currentFragment from this activity.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.Fb_Interstital_Id));
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if (pendingAction == NAVIGATE_TO_ALL_CONTACTS) {
                    // Separate ifs rather than else-if, but pendingAction holds one value, so at
                    // most one branch runs; page 1 is the same page the contacts drawer item opens
                    // directly.
                    HomeFragment homeFragment = (HomeFragment)currentFragment;
                    homeFragment.showPage(1);
                } if (pendingAction == NAVIGATE_TO_PHONE_SEARCH) {
                    HomeFragment homeFragment = (HomeFragment)currentFragment;
                    homeFragment.showPage(0);
                } if (pendingAction == NAVIGATE_TO_STD_CODE) {
                    startActivity(new Intent(MainActivity.this, STDActivity.class));
                } if (pendingAction == NAVIGATE_TO_ISD_CODE) {
                    startActivity(new Intent(MainActivity.this, ISDActivity.class));
                }

                // An interstitial is shown once per load, so a fresh load is requested here for
                // the next drawer choice; pendingAction is not cleared.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // load the interstitial ad
        interstitialAd.loadAd();
    }


    /**
     * Prepare navigation drawer and content
     */
    private void setupDrawer() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // Matches the toolbar's drawer icon to whether the drawer is currently open.
        drawerToggle.syncState();
        navView = (NavigationView) findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);
        currentFragment = new HomeFragment();
        // The "home" tag is what onActivityResult and onBackPressed look up before casting
        // currentFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment, "home").commit();
        navView.getMenu().getItem(0).setChecked(true);
    }

    //Manage event when user selects a menu item
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_psearch) {
            // isAdLoaded is false while a load is still running or after a load error. For
            // example, a tap before the first ad arrives goes straight to page 0.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                pendingAction = NAVIGATE_TO_PHONE_SEARCH;
                interstitialAd.show();
            } else {
                HomeFragment homeFragment = (HomeFragment)currentFragment;
                homeFragment.showPage(0);
            }
        } else if (id == R.id.nav_contact) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                pendingAction = NAVIGATE_TO_ALL_CONTACTS;
                interstitialAd.show();
            } else {
                HomeFragment homeFragment = (HomeFragment)currentFragment;
                homeFragment.showPage(1);
            }
        } else if (id == R.id.nav_std) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                pendingAction = NAVIGATE_TO_STD_CODE;
                interstitialAd.show();
            } else {
                Intent intent = new Intent(this, STDActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.nav_isd){
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                pendingAction = NAVIGATE_TO_ISD_CODE;
                interstitialAd.show();
            } else {
                Intent intent = new Intent(this, ISDActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.nav_rate) {
            // Rating has no ad in front of it.
            AppRater.rateApp(MainActivity.this);
        }

        // Every item, including rate, closes the drawer; returning true keeps the tapped item
        // shown as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    //Refresh the contacts page when request 22 returns a result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
              // Only request code 22 with RESULT_OK and non-null data refreshes the page; a
              // cancelled result or empty data is ignored.
              if (requestCode == 22 && data != null) {
                if(getSupportFragmentManager().findFragmentByTag( "home" ) instanceof HomeFragment){
                    HomeFragment homeFragment = (HomeFragment)currentFragment;
                    homeFragment.refreshContactsPage();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // With the drawer open, back only closes it; a second back press then leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if(getSupportFragmentManager().findFragmentByTag( "home" ) instanceof HomeFragment){
                HomeFragment homeFragment = (HomeFragment)currentFragment;
                // Stops the fragment's contacts loading before the activity finishes.
                homeFragment.cancelContactsLoading();
            }
            // Reports RESULT_OK to whatever started this activity.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API levels above Gingerbread, permitAll turns off every StrictMode thread check, so
        // disk or network work on the main thread is not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.activity_main);

        // The ad load is asynchronous and starts before the drawer exists; a drawer choice made
        // before it completes simply navigates without an ad.
        loadInterstitialAd();
        setupDrawer();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_add_contact) {
            // Opens the system contact editor; it is not started for a result, so it never reaches
            // the request-22 branch of onActivityResult.
            Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
            startActivity(contactIntent);
        }

        // Every item, including the handled add-contact one, still falls through to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
