/*
 * Walks the first run screen by screen, building each next activity with Robolectric from the
 * intent the last one started, since Robolectric starts no activity by itself. Two contacts are
 * stored first. Between screens the main looper is idled for fixed times, and each screen is saved
 * once its content has appeared. Native graphics mode makes drawing the decor view give real
 * pixels for the saved pictures.
 */
package first_step;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idleUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.weldaren.calltracker.locationtracker.Activity.MainActivity;
import com.weldaren.calltracker.locationtracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import testsupport.TestSupport;

/**
 * The README's start: launches the app from the manifest's launcher intent, as a phone does, with
 * the contacts stand-in registered and the app-list stand-in served as the README says, and saves
 * a PNG of each screen it reaches into target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.putContacts(new String[] {"1", "Anna", "98123 45678"}, new String[] {"2", "Dan", "98765 43210"});
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        OpenDisplayActivity splash = Robolectric.buildActivity(OpenDisplayActivity.class, launcher).setup().get();
        // 1.5 seconds let the splash screen draw before it is saved; the further half second below
        // runs on until it has started its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        save(splash, "1-splash.png");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MainLaunchActivity launch = Robolectric.buildActivity(MainLaunchActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        ExpandableHeightGridView grid = launch.findViewById(R.id.gridview_data);
        // The launch screen is saved only once the shared database is open and all six grid cells
        // exist, then one more second of looper time runs.
        idleUntil(() -> MainLaunchActivity.database != null && grid.getChildCount() == 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(launch, "2-launch.png");

        launch.findViewById(R.id.app_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // The launch screen may start other intents before the home screen, so these are skipped
        // until one names MainActivity; if none does, next becomes null and the loop fails.
        do {
            next = shadowOf(launch).getNextStartedActivity();
        } while (next.getComponent() == null || !next.getComponent().getClassName().equals(MainActivity.class.getName()));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(home, "3-home.png");
    }

    private static void save(Activity screen, String name) throws Exception {
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full color and
        // alpha.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File file = new File("target/screens", name);
        // mkdirs creates target/screens when it is absent; its result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
