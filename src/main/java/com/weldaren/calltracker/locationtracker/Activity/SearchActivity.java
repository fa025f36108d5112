package com.weldaren.calltracker.locationtracker.Activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaren.calltracker.locationtracker.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.StringTokenizer;

import unnamed.BaseActivity;
import unnamed.CodeTables;
import unnamed.PhoneNumberHelper;

/**
 * Searches for phone numbers to get location and telecom provider.
 *
 * Database is loaded and tokenized by as if it is a big string.
 */
public class SearchActivity extends BaseActivity {

    private Toolbar toolbar; //toolbar at top
    private EditText numberInput; //number search field
    private TextView locationText; //displays location
    private TextView nameText; //displays number
    private TextView companyText; //displays operating company
    private TextView providerText; //displays provider
    private LinearLayout resultLayout; //holds the result views
    private ImageView providerLogo; //displays provider logo
    private AVLoadingIndicatorView loader; //loading widget (like spinner)
    private NativeBannerAd nativeAd; //loads Facebook ad
    /**
     * Either a row index into operatorTable or one of the negative markers -2, -3 or -4 from
     * classifyPrefix; getProviderLogo reads it.
     */
    int providerIndex = 0;

    //Lookup tables
    String[][] locationTable = CodeTables.LOCATION_TABLE;
    String[][] operatorTable = CodeTables.OPERATOR_TABLE;
    /**
     * A whitespace-separated string that LookupTask reads with a StringTokenizer as token groups,
     * prefix first and then its code.
     */
    String prefixList = CodeTables.CODE_LIST;

    //Variables for storing and displaying data
    private String location;
    private String company;
    private String provider;
    private String statusText;
    boolean found; // true if number found in db

    /**
     * Static, so the circle of the last successful lookup stays available after this screen
     * closes.
     */
    public static String lastCircle = ""; //if lastly a phone number is successfully looked up, store its operator's circle

    /**
     * Attach facebook ad to view
     */
    private void setupNativeAd(){

        nativeAd = new NativeBannerAd(this, getResources().getString(R.string.Fb_Native_Banner_Id));

        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            // The ad view is only added when the ad loads, so the container stays empty if loading
            // fails.
            @Override
            public void onAdLoaded(final Ad ad) {
                // Render the Native Ad
                View adView = NativeBannerAdView.render(SearchActivity.this, nativeAd, NativeBannerAdView.Type.HEIGHT_120);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_banner_ad_container);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Establish connection between passed view IDs and instance variables
     */
    private void bindViews(){
        providerLogo = (ImageView) findViewById(R.id.imageProvider);
        numberInput = (EditText) findViewById(R.id.etSearchNumber);
        nameText = (TextView) findViewById(R.id.tv_name);
        providerText = (TextView) findViewById(R.id.textViewnetworkProviderName);
        resultLayout = (LinearLayout) findViewById(R.id.lldata);
        companyText = (TextView) findViewById(R.id.textViewCompany);
        locationText = (TextView) findViewById(R.id.textViewLocation);

        loader = (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Opens the keyboard right away so the user can type a number without tapping the field
        // first.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        numberInput.setOnEditorActionListener(new EditorActionListener());
    }

    /**
     * Get operator's logo resource ID from the current provider index
     * @return resource ID
     */
    public int getProviderLogo(){
        try {
            if (providerIndex == -2) {
                return R.drawable.indicom;
            }
            if (providerIndex == -3) {
                return R.drawable.rel;
            }
            if (providerIndex == -4) {
                return R.drawable.cellone;
            }
            // The negative markers are checked first because they are not valid indexes; any other
            // index out of range throws and is swallowed, so 0 is returned.
            if (operatorTable[providerIndex][0].equals("ID")) {
                return R.drawable.idea;
            }
            if (operatorTable[providerIndex][0].equals("AT")) {
                return R.drawable.airtel;
            }
            if (operatorTable[providerIndex][0].equals("CC")) {
                return R.drawable.cellone;
            }
            if (operatorTable[providerIndex][0].equals("CG")) {
                return R.drawable.cellone;
            }
            if (operatorTable[providerIndex][0].equals("DC")) {
                return R.drawable.datacom;
            }
            if (operatorTable[providerIndex][0].equals("DP")) {
                return R.drawable.dolphin;
            }
            if (operatorTable[providerIndex][0].equals("ET")) {
                return R.drawable.elislat;
            }
            if (operatorTable[providerIndex][0].equals("LM")) {
                return R.drawable.loop;
            }
            if (operatorTable[providerIndex][0].equals("MT")) {
                return R.drawable.mts;
            }
            if (operatorTable[providerIndex][0].equals("PG")) {
                return R.drawable.ping;
            }
            if (operatorTable[providerIndex][0].equals("RC")) {
                return R.drawable.rel;
            }
            if (operatorTable[providerIndex][0].equals("RG")) {
                return R.drawable.rel;
            }
            if (operatorTable[providerIndex][0].equals("SP")) {
                return R.drawable.spice;
            }
            if (operatorTable[providerIndex][0].equals("ST")) {
                return R.drawable.stel;
            }
            if (operatorTable[providerIndex][0].equals("T24")) {
                return R.drawable.t24;
            }
            if (operatorTable[providerIndex][0].equals("TD")) {
                return R.drawable.docomo;
            }
            if (operatorTable[providerIndex][0].equals("TI")) {
                return R.drawable.indicom;
            }
            if (operatorTable[providerIndex][0].equals("UN")) {
                return R.drawable.uni;
            }
            if (operatorTable[providerIndex][0].equals("VC")) {
                return R.drawable.virgin;
            }
            if (operatorTable[providerIndex][0].equals("VG")) {
                return R.drawable.virgin;
            }
            if (operatorTable[providerIndex][0].equals("VF")) {
                return R.drawable.voda;
            }
            if (operatorTable[providerIndex][0].equals("AC")) {
                return R.drawable.aircel;
            }
            if (operatorTable[providerIndex][0].equals("VD")) {
                return R.drawable.videocon;
            }
            if (operatorTable[providerIndex][0].equals("TN")) {
                return R.drawable.telenor;
            }
            if (operatorTable[providerIndex][0].equals("RJ")) {
                return R.drawable.jio;
            }
            if (operatorTable[providerIndex][0].equals("SR")) {
                return R.drawable.subrin;
            }
        }catch(Exception e){

        }

        // Returned when no code matches or the lookup throws: 0 names no resource, so no logo shows.
        return 0;
    }

    /**
     * Identifies mobile numbers beginning with 92**, 93** or 94**
     * @param prefix the first 4 digits of mobile numbers
     * @return -2, -3 or -4 for those ranges, otherwise -5
     */
    int classifyPrefix(String prefix) {
        // Throws NumberFormatException on non-digit input; LookupTask calls this only after its
        // digit check. For example, "9345" gives -3.
        int prefixInt = Integer.parseInt(prefix);
        if (prefixInt >= 9200 && prefixInt <= 9299) {
            return -2;
        } else if (prefixInt >= 9300 && prefixInt <= 9399) {
            return -3;
        } else if (prefixInt >= 9400 && prefixInt <= 9499) {
            return -4;
        } else {
            return -5;
        }
    }

    /**
     * Find Indian cities on which a provider works
     * @param key search item
     * @return location name, or null if not found
     */
    String findLocation(String key) {
        // Linear scan; the first match wins, and circles is read at the same index, so it must
        // stay in step with locationTable.
        for (int i = 0; i < locationTable.length; i++) {
            if (locationTable[i][0].equals(key)) {
                lastCircle = CodeTables.CIRCLE_CODES[i];
                return locationTable[i][1];
            }
        }
        return null;
    }

    /**
     * Returns operator index
     * @param key operator code
     * @return if not found in database returns -1
     */
    int findOperatorIndex(String key) {
        // Linear scan by code in column 0; the first match wins.
        for (int i = 0; i < operatorTable.length; i++) {
            if (operatorTable[i][0].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Intended to execute the task of number search in a separate thread
     */
    class LookupTask extends AsyncTask<Void, Void, Void> {
        String number = "";
        public LookupTask(String number){
            this.number = number;
        }
        // Decide number categorization
        protected Void doLookup(Void... args) {
            try{
                // The empty check does not stop the method; charAt(0) then throws and the catch
                // below ends the lookup. Messages go to statusText, which showResult puts on the
                // field on the UI thread.
                if (number.equals("")) {
                    statusText = "Please Enter First 4 digit of Your Mobile Number";
                }
                number = number.trim();

                // A leading plus sign or zero is stripped before the digit and length checks run.
                if (number.charAt(0) == '+' || number.charAt(0) == '0') {
                    number = PhoneNumberHelper.stripPrefix(number);
                }

                if (!PhoneNumberHelper.isDigitsOnly(number)) {
                    statusText = "Please Enter Only Digits";
                } else if (number.length() < 4) {
                    statusText = "Please Enter at first first 4 digits of your Mobile Number";
                } else if (number.length() > 10) {
                    statusText = "Mobile Number Can not exceed 10 Digits";
                } else {
                    String operator = "";  //key to lookup in database

                    //Categorize the number

                    for (int i = 0; i < 4; i++) {
                        operator += number.charAt(i);
                    }

                    int flag = 0;
                    // Numbers starting below 7 are not looked up and count as not found.
                    if (operator.charAt(0) < '7') {
                        flag = 1;
                        found = false;
                    }

                    StringTokenizer st = new StringTokenizer(prefixList);
                    if (flag == 0) {

                        while (st.hasMoreTokens()) {
                            // A matching prefix token is followed by its code; nextToken moves the
                            // shared tokenizer, so each branch must read exactly the tokens its
                            // group holds.
                            if (st.nextToken().equalsIgnoreCase(operator)) {
                                String code = st.nextToken();
                                // classifyPrefix never returns -1, so the check below is always
                                // true.
                                providerIndex = classifyPrefix(operator);

                                //Handling CDMA types
                                if (providerIndex != -1) {
                                    if (providerIndex == -2) { //CDMA Tata Docomo
                                        provider = "Tata Docomo CDMA";
                                        company = "TATA Teleservices Ltd.";
                                        location = findLocation(code);
                                        found = true;
                                        // continue keeps scanning the remaining tokens, so a later
                                        // match of the same prefix overwrites these values.
                                        continue;
                                    } else if (providerIndex == -3) {
                                        provider = "Reliance CDMA";
                                        company = "Reliance Communication Ltd.";
                                        location = findLocation(code);
                                        found = true;
                                        continue;
                                    } else if (providerIndex == -4) {
                                        provider = "BSNL Cellone GSM";
                                        company = "Bharat Sanchar Nigam Ltd.";
                                        location = findLocation(code);
                                        found = true;
                                        continue;
                                    }

                                    //Not CDMA, go for number lookup
                                    providerIndex = findOperatorIndex(code);

                                    if (providerIndex != -1) {
                                        provider = operatorTable[providerIndex][1];
                                        company = operatorTable[providerIndex][2];
                                        // In this branch a third token, the location key, follows
                                        // the code.
                                        location = findLocation(st.nextToken());
                                        found = true;
                                        continue;
                                    }
                                }
                                // Reached when the code is not found in operatorTable; found is
                                // reset even if an earlier group matched.
                                found = false;
                            }
                        }
                    }
                }
            }catch(Exception e){

            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return doLookup(params);
        }

        //Display result
        protected void showResult(Void result) {
            // Called through onPostExecute, so this runs on the UI thread after doLookup ends.
            super.onPostExecute(result);
            loader.a();
            loader.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            providerLogo.setImageResource(getProviderLogo());
            nameText.setText(number);
            providerText.setText("Network Provider : "+provider);
            companyText.setText("Operating Company : "+company);
            // If no match was found, location may show as null.
            locationText.setText("Location : "+location);
            numberInput.setError(statusText.equals("") ? null : statusText);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }

        //Start spinner while searching
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.b();
            // Clears the previous result so stale values are not shown.
            statusText = "";
            provider = "";
            providerIndex = -1;
            company = "";
            location = "";
        }
    }

    /**
     * Manage event when user presses enter key on keyboard
     * when user clicks search button or presses enter, search event starts
     */
    class EditorActionListener implements TextView.OnEditorActionListener {

        private void runSearch(){
            loader.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            // execute returns at once; showResult hides the spinner and shows the result panel
            // when the lookup ends.
            new LookupTask(numberInput.getText().toString()).execute();
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // The keyboard is hidden only when some view has focus.
            View whichView = SearchActivity.this.getCurrentFocus();

            if (whichView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(whichView.getWindowToken(), 0);
            }

            runSearch();

            // Returning true marks every editor action as handled.
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setupNativeAd();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Mobile Number Search");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Hide keyboard on closing activity
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when some view has focus.
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        bindViews();
    }
}
