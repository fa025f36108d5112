/*
 * Drives the STD and ISD code screens through one shared check, over the database that
 * openDatabase prepares before each test. Each screen is built and set up by Robolectric, text is
 * typed into its search bar, and the rows are read back through the list's adapter. type waits
 * with idleUntil until every row matches the typed text, so a filter that finishes later on the
 * main looper has run before any row is compared. checkListing then clears the search, waits for
 * the full count to come back, and clicks the toolbar's navigation button to finish the screen.
 */
package com.weldaren.calltracker.locationtracker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.idleUntil;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaren.calltracker.locationtracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CodeSearchTest {

    @Before
    public void openDatabase() {
        TestSupport.openDatabase();
    }

    /** The list's rows as {code, place}. */
    private static List<String[]> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.resultListView);
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so rows
            // reads every entry and not only the rows laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(new String[] {((TextView) row.findViewById(R.id.name_entry)).getText().toString(),
                    ((TextView) row.findViewById(R.id.number_entry)).getText().toString()});
        }
        return rows;
    }

    /** Types into the search bar and waits until the list holds only matching rows. */
    private static List<String[]> type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.searchBar)).setText(text);
        // Codes are matched as typed but places are lowercased first, so the letters passed in
        // must be lowercase: "mum" matches "Mumbai" only through toLowerCase.
        idleUntil(() -> rows(screen).stream()
                .allMatch(row -> row[0].startsWith(text) || row[1].toLowerCase().startsWith(text)));
        return rows(screen);
    }

    private static void checkListing(Activity screen, String code, String codePlace, String letters, String lettersPlace) {
        int all = rows(screen).size();
        assertTrue(all > 200);
        assertEquals(codePlace, type(screen, code).get(0)[1]);
        List<String[]> byName = type(screen, letters);
        assertEquals(lettersPlace, byName.get(0)[1]);
        assertTrue(byName.size() < all);
        // No code or place starts with "zzz", so the wait in type ends only when the filter has
        // emptied the list entirely.
        assertEquals(0, type(screen, "zzz").size());
        ((EditText) screen.findViewById(R.id.searchBar)).setText("");
        // The count taken before any search is the target, which proves that an empty query brings
        // back every row.
        idleUntil(() -> rows(screen).size() == all);

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation (up) button is the toolbar's ImageButton child, and clicking it is
            // expected to finish the screen.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void stdSearchListsEveryCodeNarrowsByCodeOrCityAndBackFinishes() {
        checkListing(Robolectric.buildActivity(STDActivity.class).setup().get(), "011", "Delhi", "mum", "Mumbai");
    }

    @Test
    public void isdSearchListsEveryCodeNarrowsByCodeOrCountryAndBackFinishes() {
        checkListing(Robolectric.buildActivity(ISDActivity.class).setup().get(), "91", "India", "ger", "Germany");
    }
}
