/*
 * Exercises the home screen built by Robolectric: its toolbar and two tabs, the drawer's entries,
 * the toolbar menu, recreation and back handling. openHome drains the intents the screen starts at
 * launch, so nextStarted in each test sees only what that test triggered. Drawer slides and ad
 * callbacks are scheduled on the main looper, so tests call idle, which moves the looper's clock
 * in small steps and steps the drawer's scroller after each one. Started screens are read back as
 * class names, or as data strings when an intent names no component.
 */
package com.weldaren.calltracker.locationtracker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaren.calltracker.locationtracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private MainActivity home;
    private DrawerLayout drawer;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        drawer = home.findViewById(R.id.drawer_layout);
        // getNextStartedActivity removes each intent it returns, so looping until it gives null
        // empties the queue.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // permission requests
        }
    }

    /**
     * Runs what is due within a second: ad callbacks, and the drawer's slide, which settles as
     * drawing would step it.
     */
    private void idle() {
        // Twenty steps of 50 ms make one second in all. No frames are drawn, so the computeScroll
        // call after each step is what moves the drawer's slide toward its end.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    private Menu toolbarMenu() {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
    }

    private void choose(int drawerItem) {
        // Opening the drawer with animation off puts it fully open at once, so the entry acts on
        // an open drawer whose closing the tests can then check.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
    }

    private String nextStarted() {
        Intent next = shadowOf(home).getNextStartedActivity();
        // Intents aimed at a class give that class's name; view intents, such as the store link,
        // name no component and are compared by their data string.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void opensWithTitleToolbarToggleAndCallAndContactsTabs() {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals(home.getString(R.string.app_name), toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        TabLayout tabs = home.findViewById(R.id.tabs);
        String[] titles = {"Call", "Contacts"};
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title)).getText().toString());
            assertNotNull(((ImageView) tabs.getTabAt(i).getCustomView().findViewById(R.id.icon)).getDrawable());
        }
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_psearch).isChecked());
    }

    @Test
    public void callTabHidesSearchActionAndItsFieldOpensNumberSearch() {
        // On the Call tab (page 0) the search action is hidden; it shows only after the pager
        // moves to page 1 and the looper runs.
        assertFalse(toolbarMenu().findItem(R.id.action_search).isVisible());
        home.findViewById(R.id.etSearch).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted());
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        assertTrue(toolbarMenu().findItem(R.id.action_search).isVisible());
    }

    @Test
    public void drawerEntriesActThroughTheLoadedInterstitialAndCloseTheDrawer() {
        ViewPager pager = home.findViewById(R.id.viewpager);
        choose(R.id.nav_contact);
        // The loaded interstitial shows first; the choice runs when it is dismissed.
        assertEquals(0, pager.getCurrentItem());
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        choose(R.id.nav_psearch);
        idle();
        assertEquals(0, pager.getCurrentItem());
        choose(R.id.nav_std);
        idle();
        assertEquals(STDActivity.class.getName(), nextStarted());
        choose(R.id.nav_isd);
        // The interstitial was used up just now and is not loaded again yet: this one acts at once.
        choose(R.id.nav_std);
        // The second STD intent is read before idling and the ISD intent only after, so the ISD
        // choice is still waiting when the second STD choice has already started its screen.
        assertEquals(STDActivity.class.getName(), nextStarted());
        idle();
        assertEquals(ISDActivity.class.getName(), nextStarted());
        choose(R.id.nav_rate);
        // The rate entry starts at once, with no idle, and its store link is built from this app's
        // package name.
        assertEquals("market://details?id=" + home.getPackageName(), nextStarted());
    }

    @Test
    public void recreatedHomeLeavesNoPagesOfTheOldOneBehind() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the fragment manager holds exactly one fragment and the pager exactly
        // two child pages, so no pages from the destroyed instance are added beside the new ones.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.viewpager)).getChildCount());
    }

    @Test
    public void addContactMenuOpensTheSystemInsertScreen() {
        toolbarMenu().performIdentifierAction(R.id.menu_add_contact, 0);
        Intent insert = shadowOf(home).getNextStartedActivity();
        // menu_add_contact starts the contacts provider's insert action, aimed at the contacts
        // content URI.
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
    }

    @Test
    public void backClosesAnOpenDrawerElseFinishesWithResultOk() {
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        // The first back press only closes the open drawer; idle lets the drawer slide shut before
        // it is checked.
        home.onBackPressed();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        // With the drawer shut, back finishes the screen with RESULT_OK and starts no other
        // screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
