/*
 * Exercises the home screen's Contacts tab against contacts put in through
 * TestSupport.putContacts: Dan and Anna with mobile numbers, and Alex with none. Tests cover
 * sorting by name with one header per initial, "Unknown" for a missing number, the JSON cache in
 * AppPreferences, the permission request flow, search filtering and the call icon. openContactsTab
 * builds MainActivity and hands over to showContactsTab, which switches the "home" fragment to
 * page 1 and waits until every adapter item has a child view. Only after that wait can assertRows
 * read rows by child index.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idleUntil;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.weldaren.calltracker.locationtracker.Activity.MainActivity;
import com.weldaren.calltracker.locationtracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openContactsTab or by a test itself, and used afterwards to query requested
     * permissions and started activities.
     */
    private MainActivity home;

    @Before
    public void putContactsAndGrantPermissions() {
        // Alex's null number makes putContacts store only a name row, with no phone row.
        TestSupport.putContacts(new String[] {"1", "Dan", "98765 43210"}, new String[] {"2", "Anna", "98123 45678"},
                new String[] {"3", "Alex", null});
        // Both are granted so the tab reads contacts without asking and the call icon can start
        // ACTION_CALL.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    /** Opens the home screen on its Contacts tab. */
    private RecyclerView openContactsTab() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup before the page switch, so the fragment is attached when
        // it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return showContactsTab();
    }

    private RecyclerView showContactsTab() {
        ((HomeFragment) home.getSupportFragmentManager().findFragmentByTag("home")).showPage(1);
        RecyclerView list = home.findViewById(R.id.contactlist);
        // assertRows compares getChildCount with the expected rows, so this waits until the
        // adapter exists and each of its items has a view.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Arguments alternate name and phone text, so six strings mean three rows; row i's name sits
     * at index 2i and its phone text at index 2i+1.
     */
    private static void assertRows(RecyclerView list, String... namesAndPhones) {
        assertEquals(namesAndPhones.length / 2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(namesAndPhones[2 * i], text(list.getChildAt(i), R.id.tvUsername));
            assertEquals(namesAndPhones[2 * i + 1], text(list.getChildAt(i), R.id.textPhone));
        }
    }

    @Test
    public void listsContactsWithOneHeaderPerInitialAndCachesThem() {
        RecyclerView list = openContactsTab();
        // Null means no permission request was made, since @Before granted READ_CONTACTS.
        assertNull(shadowOf(home).getLastRequestedPermission());
        // Rows follow name order (Alex, Anna, Dan), not contact id order. Alex has no number, so
        // his phone line reads "Unknown".
        assertRows(list, "Alex", "Unknown", "Anna", "Mobile : 98123 45678", "Dan", "Mobile : 98765 43210");
        assertEquals("A", text(list.getChildAt(0), R.id.tvHeader));
        // Anna shares initial A with Alex, so her header is hidden; only the first row of each
        // letter shows one.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tvHeader).getVisibility());
        assertEquals("D", text(list.getChildAt(2), R.id.tvHeader));
        // Loading the list also saves it as JSON in preferences.
        assertTrue(AppPreferences.getContactsJson(app).contains("Anna"));

        // Opened again, the tab reads the cache back into the same rows.
        assertRows(openContactsTab(), "Alex", "Unknown", "Anna", "Mobile : 98123 45678", "Dan", "Mobile : 98765 43210");
    }

    @Test
    public void aContactWithoutANameIsListedAsHash() {
        // Putting contacts in starts the provider afresh.
        TestSupport.putContacts(new String[] {"1", "Dan", "98765 43210"}, new String[] {"4", null, "90000 00000"});
        // Contact 4 has a null name.
        RecyclerView list = openContactsTab();
        // The nameless contact is shown as "#", sorts before "Dan" and gets "#" as its header.
        assertRows(list, "#", "Mobile : 90000 00000", "Dan", "Mobile : 98765 43210");
        assertEquals("#", text(list.getChildAt(0), R.id.tvHeader));
    }

    @Test
    public void withoutReadContactsTheTabAsksForItAndListsOnceGranted() {
        // Overrides the grant from @Before for this test only.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Feeds the request's own code and permissions back with a grant, as the system would
        // after the user agrees.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Uses showContactsTab rather than openContactsTab to keep the same activity that received
        // the grant.
        assertRows(showContactsTab(), "Alex", "Unknown", "Anna", "Mobile : 98123 45678", "Dan", "Mobile : 98765 43210");
    }

    @Test
    public void searchActionFiltersByNameAndClearingBringsAllBack() {
        RecyclerView list = openContactsTab();
        // The search field is the action view of the toolbar's search menu item.
        SearchView search = (SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Sets the text without submitting, so filtering runs on text change. Matching ignores
        // case: "an" hits "Anna" through its "An" and "Dan" through "an", but not "Alex".
        search.setQuery("an", false);
        idleUntil(() -> list.getChildCount() == 2);
        assertRows(list, "Anna", "Mobile : 98123 45678", "Dan", "Mobile : 98765 43210");
        // An empty query brings back all three rows.
        search.setQuery("", false);
        idleUntil(() -> list.getChildCount() == 3);
    }

    @Test
    public void callIconDialsTheFirstNumberOrToastsWithoutOne() {
        RecyclerView list = openContactsTab();
        // Child 1 is Anna; the dial intent carries her number as stored, space included.
        list.getChildAt(1).findViewById(R.id.ivCall).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:98123 45678", call.getDataString());
        // Alex (child 0) has no number, so no call is started and a toast is shown instead.
        list.getChildAt(0).findViewById(R.id.ivCall).performClick();
        assertEquals("Phone number do not exist!..", ShadowToast.getTextOfLatestToast());
    }
}
