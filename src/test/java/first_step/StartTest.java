/*
 * Drives the app's start path under Robolectric. The launcher intent opens the splash activity,
 * which after two seconds of looper time starts MainLaunchActivity and finishes. That screen shows
 * a progress dialog while background work opens master.db into the static
 * MainLaunchActivity.database. The second test makes the database path a directory, so the open
 * fails and an error alert appears whose OK button finishes the screen. Both tests depend on the
 * static field being cleared before each one.
 */
package first_step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.weldaren.calltracker.locationtracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static testsupport.TestSupport.idleUntil;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void noDatabaseYet() {
        // The field is static, so a database left open by an earlier test would satisfy the wait
        // below at once; clearing it makes each test wait for its own open.
        MainLaunchActivity.database = null;
    }

    @Test
    public void launcherShowsSplashThenLaunchScreenWhichOpensTheDatabase() {
        // Takes the manifest's launcher intent, so the test checks which activity is the real
        // entry point instead of choosing one.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        OpenDisplayActivity splash = Robolectric.buildActivity(OpenDisplayActivity.class, launcher).setup().get();
        assertNotNull(((ImageView) splash.findViewById(R.id.imageView)).getDrawable());
        assertEquals(context.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.application)).getText().toString());
        assertEquals("V.1.0", ((TextView) splash.findViewById(R.id.version)).getText().toString());

        // The splash posts its start of the next screen with a delay; advancing the main looper's
        // clock two seconds runs it, and a longer delay would leave getNextStartedActivity null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainLaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Robolectric.buildActivity(MainLaunchActivity.class, next).setup();
        // Captured right after setup, while the progress dialog is the latest; the wait then needs
        // the open to finish and that dialog to be dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> MainLaunchActivity.database != null && !progress.isShowing());
        // Looking up code "011" must give at least one row, which shows the copied data is
        // readable; the cursor is closed by try-with-resources.
        try (Cursor delhi = MainLaunchActivity.database.searchStdCodes("011")) {
            assertTrue(delhi.moveToFirst());
        }
    }

    @Test
    public void failedCopyShowsErrorWhoseOkClosesTheScreen() {
        // A folder where the database file goes cannot be written as a file.
        assertTrue(context.getDatabasePath("master.db").mkdirs());
        MainLaunchActivity screen = Robolectric.buildActivity(MainLaunchActivity.class).setup().get();
        // The progress dialog shows first, so this waits until an AlertDialog replaces it as the
        // latest.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unable to initialize database.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());
        // The screen stays open until OK is clicked; idling then runs the click's posted work,
        // which finishes it.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
