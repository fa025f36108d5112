package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.weldaren.calltracker.locationtracker.R;

/**
 * The promoted-apps list's address, the network check and the "rate this app" prompt.
 */
public class AppRater {
    /**
     * Address of the promoted-apps list. By default the stand-in app-list server on this machine
     * (see README); runs and tests may point it elsewhere.
     */
    public static String jsonUrl = "http://localhost:8765/apps.json";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Asks the user to rate the app; the rate button opens this package's store page.
     */
    public static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate " + context.getString(R.string.app_name))
                .setMessage("If you enjoy using this app, please take a moment to rate it.")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp(context);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /**
     * Opens this package's page in the store app, or the web store page where no store app takes
     * the market: address.
     */
    public static void rateApp(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
