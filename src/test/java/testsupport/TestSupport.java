package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import first_step.MainLaunchActivity;
import stub.contacts.ContactsProviderStandIn;
import unnamed.AppRater;

/**
 * What the tests share: waiting for background work, and the app-list stand-in.
 */
public final class TestSupport {

    /** Runs the main looper until the condition holds; background tasks post their results there. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Registers the contacts stand-in and puts into it one contact for each {id, name, mobile
     * number or null}.
     */
    public static void putContacts(String[]... contacts) {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        for (String[] contact : contacts) {
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Data.CONTACT_ID, contact[0]);
            row.put(ContactsContract.Data.DISPLAY_NAME, contact[1]);
            row.put(ContactsContract.Data.MIMETYPE, contact[2] == null
                    ? ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE);
            row.put(Phone.NUMBER, contact[2]);
            row.put(Phone.TYPE, Phone.TYPE_MOBILE);
            RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
        }
    }

    /** Opens master.db as the app does: the launch screen copies and opens it on first run. */
    public static void openDatabase() {
        MainLaunchActivity.database = null;
        Robolectric.buildActivity(MainLaunchActivity.class).setup();
        idleUntil(() -> MainLaunchActivity.database != null);
    }

    /**
     * Serves stubs/appserver as the README's static server does, on a free port: the list's
     * addresses name the README's port, so they are pointed at this one. AppRater.jsonUrl and the
     * launch screen's shared lists are set for a fresh fetch.
     */
    public static HttpServer serveAppList() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            File file = new File("stubs/appserver", exchange.getRequestURI().getPath());
            byte[] body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("http://localhost:8765/", base)
                        .getBytes(StandardCharsets.UTF_8);
            }
            // Like the README's server, one response a connection.
            exchange.getResponseHeaders().add("Connection", "close");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AppRater.jsonUrl = base + "apps.json";
        MainLaunchActivity.mainApps.clear();
        MainLaunchActivity.backApps.clear();
        return server;
    }
}
