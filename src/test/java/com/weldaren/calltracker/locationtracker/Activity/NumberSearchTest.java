/*
 * Checks the number search screen by typing a number into its field, sending the keyboard's search
 * action and reading back the result views. search first puts "?" in the name view and waits until
 * that text changes, so every search, bad input included, must write the name view for the wait to
 * end. assertShows compares the number, provider, company and location lines, each with its fixed
 * label, and the logo's drawable resource, and expects no error on the field. The cases cover the
 * country-code and trunk-zero prefixes, each input error message, a number whose result clears the
 * last one, and the back arrow.
 */
package com.weldaren.calltracker.locationtracker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idleUntil;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaren.calltracker.locationtracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberSearchTest {
    private SearchActivity screen;
    private EditText field;

    @Before
    public void openSearch() {
        screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        field = screen.findViewById(R.id.etSearchNumber);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the number, presses the keyboard's search action and waits for the result. */
    private void search(String number) {
        ((TextView) screen.findViewById(R.id.tv_name)).setText("?");
        field.setText(number);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> !text(R.id.tv_name).equals("?"));
    }

    private void assertShows(String number, String provider, String company, String location, int logo) {
        assertEquals(number, text(R.id.tv_name));
        assertEquals("Network Provider : " + provider, text(R.id.textViewnetworkProviderName));
        assertEquals("Operating Company : " + company, text(R.id.textViewCompany));
        assertEquals("Location : " + location, text(R.id.textViewLocation));
        // getCreatedFromResId gives the resource the drawable was loaded from, so the logo is
        // compared by resource id rather than by pixels.
        assertEquals(logo, shadowOf(((ImageView) screen.findViewById(R.id.imageProvider)).getDrawable()).getCreatedFromResId());
        assertNull(field.getError());
    }

    @Test
    public void numberShowsOperatorCompanyCircleAndLogo() {
        search("9812345678");
        assertShows("9812345678", "Idea", "Idea Cellular Ltd.", "Haryana", R.drawable.idea);
        // lastCircle is a static field on the screen that holds the circle code of the most recent
        // search.
        assertEquals("HAR", SearchActivity.lastCircle);
    }

    @Test
    public void prefixesFrom9200To9499ShowTheirCdmaOrCelloneCarrier() {
        search("9437012345");
        assertShows("9437012345", "BSNL Cellone GSM", "Bharat Sanchar Nigam Ltd.", "Orissa", R.drawable.cellone);
    }

    @Test
    public void countryCodeAndTrunkZeroAreTakenOff() {
        search("+919812345678");
        // "+919812345678" loses its three-character "+91" and "09812345678" its leading zero,
        // leaving the same ten digits and the same result as the bare number.
        assertShows("9812345678", "Idea", "Idea Cellular Ltd.", "Haryana", R.drawable.idea);
        search("09812345678");
        assertShows("9812345678", "Idea", "Idea Cellular Ltd.", "Haryana", R.drawable.idea);
    }

    @Test
    public void eachBadInputShowsItsOwnMessageOnTheField() {
        String[][] cases = {
                {"", "Please Enter First 4 digit of Your Mobile Number"},
                {"98a1", "Please Enter Only Digits"},
                {"981", "Please Enter at first first 4 digits of your Mobile Number"},
                {"981234567890", "Mobile Number Can not exceed 10 Digits"},
        };
        // All cases run on one screen, so each error must replace the one before it, and the valid
        // search at the end must clear the last one.
        for (String[] c : cases) {
            search(c[0]);
            assertEquals(c[1], String.valueOf(field.getError()));
        }
        search("9812345678");
        assertNull(field.getError());
    }

    @Test
    public void numberBelowSevenKeepsNothingOfThePreviousResult() {
        search("9812345678");
        // A number starting with 5 after a found one must leave provider and company blank and the
        // logo unset, rather than keep the earlier result.
        search("5812345678");
        assertEquals("Network Provider : ", text(R.id.textViewnetworkProviderName));
        assertEquals("Operating Company : ", text(R.id.textViewCompany));
        assertNull(((ImageView) screen.findViewById(R.id.imageProvider)).getDrawable());
    }

    @Test
    public void backArrowClosesTheScreenWithResultOkWhenNoViewHasFocus() {
        // The back arrow is tested with no view focused, which is the case the test name covers.
        assertNull(screen.getCurrentFocus());
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
