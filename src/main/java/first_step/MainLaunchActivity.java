/*
 * Runs the launch screen. It shows a first-run progress dialog while a database is copied, and
 * opens that database once the copy reports completion. It fetches a JSON list of app entries,
 * puts the first six in mainApps and the rest in backApps, saves both to default shared
 * preferences with Gson, and binds mainApps to a grid. When offline it binds the saved main list
 * instead, and a connectivity receiver schedules a delayed refetch when a network appears. The
 * flags dataLoaded and fetching coordinate startLoading, the receiver, scheduleFetch and
 * JsonLoadTask. It also requests runtime and overlay permissions, fills a native ad view, and can
 * show an interstitial ad before opening MainActivity.
 */
package first_step;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldaren.calltracker.locationtracker.Activity.MainActivity;
import com.weldaren.calltracker.locationtracker.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppItem;
import unnamed.AppListAdapter;
import unnamed.AppRater;
import unnamed.CodeDatabase;
import unnamed.JsonFetcher;

public class MainLaunchActivity extends Activity implements View.OnClickListener {
    /**
     * Public and static, so it is shared across the process. It is assigned only by initDatabase,
     * which runs after the copy reports 100.
     */
    public static CodeDatabase database;
    /**
     * Keys into the fetched JSON: frameKey names the array, and each element's name, link and
     * image are read with the next three keys.
     */
    static String frameKey = "frame";
    static String nameUrlKey = "name_url";
    static String linkUrlKey = "link_url";
    static String imgUrlKey = "img_url";
    /**
     * Shared-preference keys under which the main and back lists are stored as Gson JSON strings.
     */
    public static String appListKey = "applistmain";
    public static String appGridBackKey = "appgridback";
    /**
     * Static, so the lists outlive this activity instance within the process. startLoading rebinds
     * a non-empty mainApps instead of fetching again, and JsonLoadTask clears both lists before
     * each fetch.
     */
    public static ArrayList<AppItem> mainApps = new ArrayList<AppItem>();
    public static ArrayList<AppItem> backApps = new ArrayList<AppItem>();
    BroadcastReceiver networkReceiver;
    /**
     * Set by the first back press and reset two seconds later; a second press within that window
     * exits the process.
     */
    boolean exitPending = false;
    boolean awaitingNetwork = false;
    /**
     * True once a load has been started or has succeeded. scheduleFetch only acts while it is
     * false and fetching is false.
     */
    boolean dataLoaded = false;
    /**
     * True from JsonLoadTask.onPreExecute until handleResult runs.
     */
    boolean fetching = false;
    private AppListAdapter adapter;
    private ExpandableHeightGridView gridView;
    private TextView startView , rateView , adsTextView ;
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    private ScrollView scrollView;
    /**
     * Set to 1 by the start button when the interstitial is shown, so that dismissing the ad opens
     * MainActivity.
     */
    int startAfterAd = 0;

    /**
     * Returns null when the key has never been saved, because Gson maps a null string to null, so
     * callers check before binding. The anonymous TypeToken subclass keeps the generic element
     * type for Gson.
     */
    public static ArrayList<AppItem> loadAppList(Context context, String savedKey) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new Gson().fromJson(preferences.getString(savedKey, null),
                new TypeToken<ArrayList<AppItem>>() {
                }.getType());

    }

    /**
     * Adds an ungranted permission to allPermissions. It returns false only when the permission is
     * missing and no rationale should be shown. For example, a permission never asked for is added
     * and yields false, while a granted permission yields true and is not added.
     */
    private boolean checkPermission(List<String> allPermissions, final String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            allPermissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Receives copy progress as msg.what on the thread that created it. Value 100 opens the
     * database and -1 reports failure. Weak references keep pending messages from holding the
     * dialog or the activity alive.
     */
    static class ProgressHandler extends Handler {
        private WeakReference<ProgressDialog> dialogRef;
        private WeakReference<MainLaunchActivity> activityRef;

        public ProgressHandler(ProgressDialog dialog, MainLaunchActivity host) {
            dialogRef = new WeakReference<>(dialog);
            activityRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once progress reaches 100 or -1 the dialog reference is dropped, so later messages
            // are ignored and the database is opened at most once per handler. A dialog that is
            // gone or no longer showing means the activity was destroyed, so messages are ignored.
            if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
                dialogRef.get().setProgress(msg.what);
                switch (msg.what) {
                    case 100:
                        activityRef.get().initDatabase();
                        dialogRef.get().dismiss();
                        dialogRef = null;
                        break;
                    case -1:
                        dialogRef.get().dismiss();
                        dialogRef = null;
                        activityRef.get().showDbError();
                        break;
                }
            }
        }
    }

    /**
     * Builds a native ad from the resource id. When the ad loads, its layout is inflated into the
     * container on screen and filled from the ad's fields.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.Fb_Native_Id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for an ad object other than the current one.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                // Unregister last ad
                nativeAd.unregisterView();

                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(MainLaunchActivity.this);

                adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
                // Each successful load appends one more inflated view to the container.
                nativeAdContainer.addView(adView);

                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(MainLaunchActivity.this, nativeAd, true);
                // Index 0 puts the choices icon first in its container.
                adChoicesContainer.addView(adChoicesView, 0);

                AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE keeps the button's space in the layout when the ad has no call to
                // action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Only the title and the call-to-action button are registered as clickable; the
                // other views are only displayed.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                // Returns the scroll view to the top after the ad content has been inserted.
                scrollView.scrollTo(0,0);
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Sets dataLoaded before choosing a source. The offline branch clears it again, so that the
     * delayed fetch from the receiver may still run.
     */
    private void startLoading() {
        dataLoaded = true;
        setupGrid();

        // An empty static list means nothing has been fetched in this process yet. With a network
        // a fetch starts; without one the saved list is bound if a saved list exists.
        if (mainApps.size() == 0) {
            if (isNetworkAvailable(this)) {
                new JsonLoadTask(AppRater.jsonUrl,this).execute(new String[0]);
            } else {
                dataLoaded = false;
                if (loadAppList(this, appListKey)!=null)
                    bindSavedList(this);
            }
        } else {
            bindAppList(this);
        }

        // Listens for Wi-Fi state and connectivity changes for as long as the activity lives;
        // onDestroy unregisters the receiver.
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Each grid item opens its link with ACTION_VIEW, but only when AppRater.isOnline reports a
     * connection; otherwise a toast is shown.
     */
    private void setupGrid() {
        gridView = (ExpandableHeightGridView) findViewById(R.id.gridview_data);
        gridView.setExpanded(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (AppRater.isOnline(MainLaunchActivity.this)) {
                    try {
                        // The item comes from the grid's adapter, built from mainApps or the saved list.
                        Uri uri = Uri.parse(((AppItem) parent.getItemAtPosition(position)).getLink().toString());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // Any exception here, for example when no app can handle the URI, is
                        // ignored, and the tap does nothing.
                        startActivity(goToMarket);
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(MainLaunchActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Gathers every ungranted permission into allPermissions through checkPermission. Both
     * branches below request that whole list under code 124, and no request is made when all
     * permissions are already granted.
     */
    private void requestAllPermissions() {
        List<String> deniedPermissions = new ArrayList<>();
        List<String> allPermissions = new ArrayList<>();

        if (!checkPermission(allPermissions, Manifest.permission.WRITE_CONTACTS))
            deniedPermissions.add("Contact");
        if (!checkPermission(allPermissions, Manifest.permission.CALL_PHONE))
            deniedPermissions.add("call phone");
        if (!checkPermission(allPermissions, Manifest.permission.READ_PHONE_STATE))
            deniedPermissions.add("Read Phone");
        if (!checkPermission(allPermissions, Manifest.permission.WRITE_CALL_LOG))
            deniedPermissions.add("Write Calllog");

        if (!checkPermission(allPermissions, Manifest.permission.READ_PHONE_STATE))
            deniedPermissions.add("Read Phone");

        if (!checkPermission(allPermissions, Manifest.permission.READ_CALL_LOG))
            deniedPermissions.add("read Calllog");
        if (!checkPermission(allPermissions, Manifest.permission.READ_CONTACTS))
            deniedPermissions.add("Write Calllog");
        // For example, if only CALL_PHONE is missing and has never been asked for, the list holds
        // that one permission and a single request is made.
        if (allPermissions.size() > 0) {
            if (deniedPermissions.size() > 0) {
                for (int i = 0; i < 1; i++) {
                    String[] permission = new String[allPermissions.size()];
                    allPermissions.toArray(permission);
                    requestPermissions(permission, 124);
                }
            } else {
                String[] permission = new String[allPermissions.size()];
                allPermissions.toArray(permission);
                requestPermissions(permission, 124);
            }
        }
    }

    /**
     * Loads an interstitial ad in advance. The listener only acts when the ad is dismissed.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.Fb_Interstital_Id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Opens MainActivity only when the ad was shown from the start button.
                if(startAfterAd == 1) {
                    startActivity(new Intent(MainLaunchActivity.this, MainActivity.class));
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Called by ProgressHandler when the copy reports -1. Pressing Ok finishes the activity.
     */
    public void showDbError() {
        final Activity activity = this;
        new AlertDialog.Builder(this)
                .setTitle("Sorry")
                .setMessage("Unable to initialize database.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Creates a fresh adapter over the static mainApps list each time, so later changes to that
     * list show up on the next bind.
     */
    void bindAppList(Context context) {
        adapter = new AppListAdapter(context, mainApps);
        gridView.setAdapter(adapter);
    }

    /**
     * Each call replaces the stored value under the key with the full list as it is now. commit
     * writes synchronously and returns after the write.
     */
    void saveAppList(Context context, ArrayList<AppItem> itemArrayList, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        String items = new Gson().toJson(itemArrayList);
        editor.putString(key, items);
        editor.commit();
    }

    /**
     * Counts a network as available while it is still connecting. getActiveNetworkInfo returns
     * null when no network is active, which gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    /**
     * Uses the application context, so the open database does not hold this activity.
     */
    public void initDatabase() {
        database = new CodeDatabase(getApplicationContext(), "master.db");
        database.openDatabase();
    }

    /**
     * Reads the saved main list again rather than using mainApps, which is empty in the offline
     * path.
     */
    void bindSavedList(Context context) {
        adapter = new AppListAdapter(context, loadAppList(this, appListKey));
        gridView.setAdapter(adapter);
    }

    /**
     * After a two-second delay, opens the system overlay settings for this package if drawing over
     * other apps is not yet allowed. The result comes back to onActivityResult as request 1234.
     */
    public void checkOverlayPermission() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Settings.canDrawOverlays(MainLaunchActivity.this)) {
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1234);
                }
            }
        }, 2000);
    }

    /**
     * Waits four seconds and then rechecks the flags and the network, so a load that started in
     * the meantime is not repeated. A non-empty mainApps is rebound instead of being fetched
     * again.
     */
    public void scheduleFetch(final Context context) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dataLoaded && !fetching) {
                    if (isNetworkAvailable(context)) {
                        try {
                            if (mainApps.size() == 0) {
                                new JsonLoadTask(AppRater.jsonUrl, context).execute(new String[0]);
                            } else {
                                bindAppList(context);
                            }
                        } catch (Exception ev) {
                        }
                    }
                }
            }
        }, 4000);
    }

    /**
     * Fetches the JSON off the UI thread in doInBackground. The result is handled on the UI thread
     * in onPostExecute, which updates the lists, the preferences and the grid.
     */
    class JsonLoadTask extends AsyncTask {
        JSONArray jsonItems = new JSONArray();
        String url; Context context;

        JsonLoadTask(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        /**
         * Async task method, actually fetches stuff from web.
         * @return JSONObject - JSON file received from web
         */
        protected JSONObject fetchJson(String... values) {
            JsonFetcher jsonFetcher = new JsonFetcher();
            JSONObject jsonObject = jsonFetcher.fetch(url);
            return jsonObject;
        }

        /**
         * Splits the received items into the main and back lists, saves both
         * and binds the grid.
         * @param result - JSON retrieved from URL.
         */
        protected void handleResult(JSONObject result) {
            // fetching is cleared even when the fetch returned null. In that case dataLoaded is
            // left unchanged, and the now-empty mainApps is bound below.
            fetching = false;
            if (result!=null) {
                dataLoaded = true;

                try {
                    jsonItems = result.getJSONArray(frameKey);
                    for (int i = 0; i < jsonItems.length(); i++) {
                        AppItem item = new AppItem();

                        JSONObject jsonObject = jsonItems.getJSONObject(i);

                        String name = jsonObject.getString(nameUrlKey);
                        String link = jsonObject.getString(linkUrlKey);
                        String img = jsonObject.getString(imgUrlKey);

                        item.setName(name);
                        item.setLink(link);
                        item.setImage(img);

                        // Indices 0 to 5 go to the main list and the rest to the back list. For
                        // example, nine items give six main and three back; four items leave
                        // backApps empty.
                        if (i < 6) {
                            mainApps.add(item);
                            saveAppList(context, mainApps, appListKey);
                        }
                        if (i > 5) {
                            backApps.add(item);
                            saveAppList(context, backApps, appGridBackKey);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            bindAppList(context);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute is always called with a String array, so the cast holds. The values are not
            // read; the task's url field is fetched instead.
            return fetchJson((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((JSONObject) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fetching = true;
            // Both lists are cleared before the fetch starts, so a new result replaces the old
            // entries instead of being added to them.
            mainApps.clear();
            backApps.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1234 comes from the overlay settings screen. If the overlay is now allowed,
        // runtime permissions are requested again after two seconds.
        if (requestCode == 1234) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.canDrawOverlays(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestAllPermissions();
                            }
                        }, 2000);
                    }
                }
            }
        } else {
                // Any other request with code 1 ends this activity with RESULT_OK.
                if (requestCode == 1) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
    }

    @Override
    public void onBackPressed() {
        // With no back-list items, back needs a second press within two seconds to exit. Otherwise
        // ExitActivity is opened.
        if(backApps.size() == 0) {
            if (exitPending) {
                // The process is killed right here, so the lines after this block never run on a
                // confirmed exit.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
            exitPending = true;
            Toast.makeText(MainLaunchActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }else {
            startActivity(new Intent(this, ExitActivity.class));
        }
    }

    /* Life Cycle Methods */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_launch);

        // The dialog must be showing before the copy starts, because ProgressHandler ignores
        // messages while the dialog is not showing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("First Run Initialization");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        CodeDatabase.copyDatabaseTimed(getApplicationContext(), new ProgressHandler(progressDialog, this));


        // Runtime permission requests and the overlay check exist only from API 23, hence the
        // version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAllPermissions();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkOverlayPermission();
        }
        loadInterstitialAd();
        loadNativeAd();
        // startLoading calls setupGrid first, so the grid exists before any adapter is bound.
        startLoading();

        startView = (TextView) findViewById(R.id.app_start);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        rateView = (TextView) findViewById(R.id.app_rate);
        adsTextView = (TextView) findViewById(R.id.text_ads);

        startView.setOnClickListener(this);
        rateView.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that startLoading registered. Dismissing the dialog makes
        // ProgressHandler ignore any later progress messages.
        unregisterReceiver(networkReceiver);
        progressDialog.dismiss();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The start button shows the interstitial if it has loaded; otherwise it opens
        // MainActivity directly.
        switch (v.getId()) {
            case R.id.app_start:
                if(interstitialAd !=null && interstitialAd.isAdLoaded()){
                    startAfterAd = 1;
                    interstitialAd.show();
                }else {
                    startActivity(new Intent(MainLaunchActivity.this, MainActivity.class));
                }
                break;
            case R.id.app_rate:
                AppRater.showRateDialog(MainLaunchActivity.this);
                break;
        }

    }

    /* Inner Classes */

    public class NetworkReceiver extends BroadcastReceiver {
        /**
         * Only the first broadcast changes awaitingNetwork. Every broadcast goes on to check the
         * network again.
         */
        boolean firstEvent = true;

        @Override
        public void onReceive(final Context context, Intent intent) {
            Log.d("Network Available ", "Flag No 11");
            if (firstEvent) {
                firstEvent = false;
                awaitingNetwork = true;
                Log.d("Network Available ", "Flag No 22");
            }
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Devices without a radio of one type report no NetworkInfo for it
            if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
                Log.d("Network Available ", "Flag No 1");
                // An available radio does not mean a connection exists, so the active network is
                // also checked before a fetch is scheduled.
                if(isNetworkAvailable(context)) {
                    Log.d("Network Available ", "Flag No 2");
                   // dataLoaded is cleared after scheduling, so the fetch four seconds later sees
                   // false and runs unless a load is still running or another starts first.
                   scheduleFetch(context);
                    awaitingNetwork = false;
                    dataLoaded = false;
                }
            }
        }
    }
}
