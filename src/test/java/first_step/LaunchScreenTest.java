/*
 * Tests the launch screen against an app list served over HTTP by TestSupport, started before each
 * test and stopped after it. The screen fetches the list, shows six apps in its grid and keeps
 * four more as back apps in the static lists mainApps and backApps, and it also saves both lists
 * under appListKey and appGridBackKey. Those static lists outlive a screen, so the offline test
 * clears them by hand to act as a new process. Other tests cover what grid items open, a fetch
 * held open while network events arrive, the start and rate buttons, and back, which opens the
 * exit screen when back apps exist and otherwise asks for a second press.
 */
package first_step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idleUntil;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weldaren.calltracker.locationtracker.Activity.MainActivity;
import com.weldaren.calltracker.locationtracker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import testsupport.TestSupport;
import unnamed.AppRater;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void serveAppList() throws Exception {
        server = TestSupport.serveAppList();
    }

    /** Each test waits for its launch screen's fetch, so none is cut off here. */
    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Starts the launch screen, past its permission requests. */
    private MainLaunchActivity startLaunchScreen() {
        MainLaunchActivity screen = Robolectric.buildActivity(MainLaunchActivity.class).setup().get();
        // Each permission request is a started intent; draining them leaves the queue empty for
        // the intents the test triggers.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // permission requests
        }
        return screen;
    }

    private static ExpandableHeightGridView grid(MainLaunchActivity screen) {
        return screen.findViewById(R.id.gridview_data);
    }

    private void waitForFetchedGrid(MainLaunchActivity screen) {
        // Six cells with an icon in the last one mean the list, images included, is on screen;
        // fewer cells or a missing drawable keep the wait going.
        idleUntil(() -> grid(screen).getChildCount() == 6
                && ((ImageView) grid(screen).getChildAt(5).findViewById(R.id.appIcon)).getDrawable() != null);
    }

    private void setOnline(boolean online) {
        // A connected Wi-Fi NetworkInfo makes the device report online; a null active network
        // makes it report offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
                : null);
    }

    @Test
    public void gridShowsSixFetchedAppsKeepsTheRestAndOpensALink() {
        MainLaunchActivity screen = startLaunchScreen();
        waitForFetchedGrid(screen);
        assertEquals("Notes", ((TextView) grid(screen).getChildAt(0).findViewById(R.id.appName)).getText().toString());
        // Of the fetched apps, six fill the grid and four stay in backApps; the saved back list
        // has "Alarm Clock" at index 3.
        assertEquals(4, MainLaunchActivity.backApps.size());
        assertEquals(6, MainLaunchActivity.loadAppList(app, MainLaunchActivity.appListKey).size());
        assertEquals("Alarm Clock", MainLaunchActivity.loadAppList(app, MainLaunchActivity.appGridBackKey).get(3).getName());

        // Clicking position 1 opens that app's store page as an ACTION_VIEW intent.
        grid(screen).performItemClick(grid(screen).getChildAt(1), 1, 1);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.apps.flashlight", view.getDataString());
    }

    @Test
    public void offlineShowsSavedListAndFetchesWhenTheNetworkComesBack() {
        ActivityController<MainLaunchActivity> first = Robolectric.buildActivity(MainLaunchActivity.class).setup();
        waitForFetchedGrid(first.get());
        // Destroying the first screen ends it before the second starts, while the saved lists stay
        // in preferences.
        first.pause().stop().destroy();
        // A new process: the shared lists are empty, only the saved list remains.
        MainLaunchActivity.mainApps.clear();
        MainLaunchActivity.backApps.clear();
        setOnline(false);
        MainLaunchActivity screen = startLaunchScreen();
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the grid is filled from the saved list while mainApps stays empty, and a tap
        // asks for a connection instead of opening a link.
        assertEquals(6, grid(screen).getChildCount());
        assertEquals(0, MainLaunchActivity.mainApps.size());
        grid(screen).performItemClick(grid(screen).getChildAt(0), 0, 0);
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());

        setOnline(true);
        // CONNECTIVITY_ACTION tells the screen that the network is back; four seconds of looper
        // time pass before waiting for both lists to fill again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idleUntil(() -> MainLaunchActivity.mainApps.size() == 6 && MainLaunchActivity.backApps.size() == 4);
    }

    @Test
    public void networkEventsWhileTheFirstFetchRunsStartNoSecondOne() throws Exception {
        // This server holds the fetch until released, then sends it on to the list.
        CountDownLatch release = new CountDownLatch(1);
        // The list's real address is kept so the held server can redirect to it once it is
        // released.
        String list = AppRater.jsonUrl;
        // Port 0 lets the system choose a free port, which getAddress reads back.
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        held.createContext("/", exchange -> {
            try {
                // The handler blocks on the latch, so the fetch started at launch stays open while
                // the broadcast and four idle seconds pass.
                release.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().add("Location", list);
            // A 302 with a Location header sends the client on to the real list; -1 means the
            // response has no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        held.start();
        // jsonUrl is a static field, so it has to be set before the screen starts and begins its
        // fetch.
        AppRater.jsonUrl = "http://127.0.0.1:" + held.getAddress().getPort() + "/apps.json";
        try {
            MainLaunchActivity screen = startLaunchScreen();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            release.countDown();
            // Fetches run one after another: this runs once every fetch started so far has read.
            CountDownLatch fetched = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
            fetched.await();
            shadowOf(Looper.getMainLooper()).idle();
            // Six and four rather than twelve and eight show that the network event started no
            // second fetch that added the apps again.
            assertEquals(6, MainLaunchActivity.mainApps.size());
            assertEquals(4, MainLaunchActivity.backApps.size());
            waitForFetchedGrid(screen);
        } finally {
            held.stop(0);
        }
    }

    @Test
    public void startShowsTheInterstitialThenTheHomeScreen() {
        MainLaunchActivity screen = startLaunchScreen();
        waitForFetchedGrid(screen);
        screen.findViewById(R.id.app_start).performClick();
        // Nothing is started at the click itself; the home screen's intent appears only after the
        // looper has run.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateAsksAndItsRateButtonOpensTheStorePage() {
        MainLaunchActivity screen = startLaunchScreen();
        waitForFetchedGrid(screen);
        screen.findViewById(R.id.app_rate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is the rate button; after idling, it opens the store page built from
        // this app's package name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.weldaren.calltracker.locationtracker", store.getDataString());
    }

    @Test
    public void backOpensExitScreenWhoseControlsExitOrStay() {
        MainLaunchActivity screen = startLaunchScreen();
        waitForFetchedGrid(screen);
        screen.onBackPressed();
        // With back apps present, back starts ExitActivity instead of finishing the screen.
        Intent exit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

        // Two exit screens are built from the same intent, so the stay path and the leave path
        // each start from a fresh screen.
        ExitActivity stay = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        ExpandableHeightGridView backGrid = stay.findViewById(R.id.gridview_back);
        assertEquals(4, backGrid.getAdapter().getCount());
        // A null view is passed; position 0 opens the store page of the first back app.
        backGrid.performItemClick(null, 0, 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.apps.unitconverter",
                shadowOf(stay).getNextStartedActivity().getDataString());
        stay.findViewById(R.id.exit_no).performClick();
        assertTrue(stay.isFinishing());

        ExitActivity leave = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        leave.findViewById(R.id.exit_yes).performClick();
        assertTrue(leave.isFinishing());
    }

    @Test
    public void withNoBackAppsBackAsksForASecondPressWithinTwoSeconds() {
        setOnline(false);
        // Starting offline keeps any fetch from filling backApps, which is the case where back
        // asks for a second press.
        MainLaunchActivity screen = startLaunchScreen();
        screen.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // After two seconds the first press no longer counts, so BACK asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This press comes after the two seconds, so the message is shown again, for two toasts in
        // all.
        screen.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
