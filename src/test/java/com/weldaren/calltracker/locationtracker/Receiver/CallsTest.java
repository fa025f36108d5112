/*
 * Plays incoming calls through the app's receiver by broadcasting PHONE_STATE changes as the
 * system does, idling the main looper after each one so the receiver has run. Before each test one
 * contact is stored, overlay drawing and phone permissions are granted, and a TelephonyManager
 * subclass is installed as the telephony service; its private getITelephony returns a controller
 * whose endCall adds to endedCalls. Ringing adds an overlay window, which windows finds by its
 * tvLastCall view; going idle removes it and starts the post-call screen, which call builds from
 * the started intent. The tests cover the overlay's fields and dismissal, the post-call screen's
 * details and actions, and blocking a number.
 */
package com.weldaren.calltracker.locationtracker.Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldaren.calltracker.locationtracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestSupport;
import unnamed.AppPreferences;
import unnamed.TelephonyController;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * Matches a twelve-hour time such as "9:05 PM": one or two hour digits, a colon, two minute
     * digits, then AM or PM.
     */
    private static final String TIME = "\\d{1,2}:\\d\\d [AP]M";
    private final Application app = RuntimeEnvironment.getApplication();
    private int endedCalls;

    /** The device's telephony service, as endCall reaches it by reflection. */
    class DeviceTelephony extends TelephonyManager {
        DeviceTelephony(Context context) {
            super(context);
        }

        /**
         * endCall reaches this method by reflection, so its name and its no-argument signature
         * must stay as they are. The lambda increments endedCalls and returns true once the count
         * is positive, so each ended call adds exactly one.
         */
        private TelephonyController getITelephony() {
            return () -> ++endedCalls > 0;
        }
    }

    @Before
    public void grantOverlayAndPhone() {
        // The stored contact's number has a space in it, while the calls below use the same ten
        // digits without one.
        TestSupport.putContacts(new String[] {"1", "Anna", "98123 45678"});
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext()))
                .setSystemService(Context.TELEPHONY_SERVICE, new DeviceTelephony(app));
    }

    /** Sends PHONE_STATE as the system does. */
    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // test reads windows or started intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The call overlays among the windows; the screens' windows are there too. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(
                app.getSystemService(WindowManager.class))).getViews());
        // The window manager also holds the activities' windows, so only views that contain
        // tvLastCall are kept as call overlays.
        windows.removeIf(window -> window.findViewById(R.id.tvLastCall) == null);
        return windows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Rings, then ends the call the given way, and opens the post-call screen it asks for. */
    private DisplayCallDialogueActivity call(String number, boolean answered) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        if (answered) {
            phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, number);
        }
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, number);
        // No overlay may remain after the idle state, and the post-call screen's intent is the
        // next one started, which is built here into a real activity.
        assertTrue(windows().isEmpty());
        Intent postCall = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DisplayCallDialogueActivity.class, postCall).setup().get();
    }

    private void touch(View view, int action, float x) {
        // Each event sits at (x, 0) with a downTime of 0; only x changes, so every drag is
        // horizontal.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 0, 0));
    }

    @Test
    public void ringingShowsOverlayThatCloseOrALongDragRemoves() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9812345678");
        View overlay = windows().get(0);
        assertEquals("9812345678", text(overlay, R.id.tvNumber));
        assertEquals("Idea", text(overlay, R.id.tvSimName));
        assertEquals("Haryana", text(overlay, R.id.tvLocation));
        assertTrue(text(overlay, R.id.tvLastCall).matches("Last call - " + TIME));
        overlay.findViewById(R.id.ivClose).performClick();
        assertTrue(windows().isEmpty());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "9812345678");

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9812345678");
        overlay = windows().get(0);
        touch(overlay, MotionEvent.ACTION_DOWN, 0);
        touch(overlay, MotionEvent.ACTION_MOVE, 300);
        touch(overlay, MotionEvent.ACTION_UP, 300);
        // A 300-pixel drag leaves the overlay in place, while the 450-pixel drag below removes it,
        // so the distance that dismisses it lies between the two.
        assertEquals(1, windows().size());
        touch(overlay, MotionEvent.ACTION_DOWN, 0);
        touch(overlay, MotionEvent.ACTION_MOVE, 450);
        touch(overlay, MotionEvent.ACTION_UP, 450);
        assertTrue(windows().isEmpty());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "9812345678");
    }

    @Test
    public void endedCallsOpenThePostCallScreenWithTheirDetails() {
        DisplayCallDialogueActivity answered = call("9812345678", true);
        assertEquals("9812345678", text(answered, R.id.tvNumber));
        assertEquals("Idea", text(answered, R.id.tvName));
        assertEquals("Haryana", text(answered, R.id.tvLocation));
        assertTrue(text(answered, R.id.tvCallTime).matches("Incoming call answered at " + TIME));
        assertFalse(answered.isFinishing());

        DisplayCallDialogueActivity missed = call("+919812345678", false);
        // The missed call arrives with "+91" in front, yet its screen shows the ten-digit number,
        // so the prefix is removed before display.
        assertEquals("9812345678", text(missed, R.id.tvNumber));
        assertEquals("Haryana", text(missed, R.id.tvLocation));
        assertTrue(text(missed, R.id.tvCallTime).matches("No answer " + TIME));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9700012345");
        View overlay = windows().get(0);
        // For this number the operator and location come out empty, both on the overlay and later
        // on the post-call screen.
        assertEquals("", text(overlay, R.id.tvSimName));
        assertEquals("", text(overlay, R.id.tvLocation));
        DisplayCallDialogueActivity unmatched = call("9700012345", false);
        assertEquals("", text(unmatched, R.id.tvName));
        assertEquals("", text(unmatched, R.id.tvLocation));
    }

    @Test
    public void shortAndHiddenNumbersRingAndEndLikeOthers() {
        // A three-digit number still gets an overlay, with no operator, and is passed to the
        // post-call screen in the "number" extra.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "100");
        assertEquals("100", text(windows().get(0), R.id.tvNumber));
        assertEquals("", text(windows().get(0), R.id.tvSimName));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "100");
        assertTrue(windows().isEmpty());
        assertEquals("100", shadowOf(app).getNextStartedActivity().getStringExtra("number"));

        // A null incoming number shows as an empty number, and going idle still removes the
        // overlay.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertEquals("", text(windows().get(0), R.id.tvNumber));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void anOutgoingCallAfterAnIncomingOneOpensNoPostCallScreen() {
        call("9812345678", true);
        // OFFHOOK with no RINGING before it is an outgoing call; ending it must start nothing,
        // even straight after a completed incoming call.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "9876543210");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "9876543210");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void actionsStartTheirIntents() {
        DisplayCallDialogueActivity screen = call("9812345678", false);
        // Each click's intent is read before the next click, so each assertion sees only its own
        // intent.
        screen.findViewById(R.id.lout_call).performClick();
        assertEquals("tel:9812345678", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.lout_msg).performClick();
        assertEquals("smsto:9812345678", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.lou_email).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Email opens a chooser, and the intent wrapped in its EXTRA_INTENT is the ACTION_SEND
        // one.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        screen.findViewById(R.id.lout_add_contact).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, add.getAction());
        assertEquals("tel:9812345678", add.getDataString());
    }

    /** Taps block and answers yes in its dialog; returns the dialog's question. */
    private static String toggleBlock(DisplayCallDialogueActivity screen) {
        screen.findViewById(R.id.lout_block).performClick();
        // getLatestDialog returns the confirmation the block tap just showed; the same control
        // asks to unblock when the number is already stored.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String question = text(dialog.getWindow().getDecorView(), R.id.txt_dia);
        dialog.findViewById(R.id.dailogyes).performClick();
        return question;
    }

    @Test
    public void blockStoresTheNumberSoItsNextCallIsEndedAndUnblockRemovesIt() {
        assertEquals("Are you sure you want to block this number?", toggleBlock(call("9812345678", false)));
        // The block list is kept as JSON in the app's preferences; contains only checks that the
        // digits appear somewhere in that text.
        assertTrue(AppPreferences.getBlockListJson(app).contains("9812345678"));

        DisplayCallDialogueActivity again = call("9876543210", false);
        // A call from another number goes through unended, so the count stays 0; only the blocked
        // number's ringing raises it to 1.
        assertEquals(0, endedCalls);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9812345678");
        assertEquals(1, endedCalls);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "9812345678");

        // The post-call screen started after the blocked call ends is built so the same control
        // now offers to unblock.
        again = Robolectric.buildActivity(DisplayCallDialogueActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Are you sure you want to Unblock this number?", toggleBlock(again));
        assertFalse(AppPreferences.getBlockListJson(app).contains("9812345678"));
    }
}
