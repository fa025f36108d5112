/*
 * Shows the search tab: a search field that opens SearchActivity when tapped, and a native ad
 * placed in native_ad_container once it loads. It also hides the action_search menu item whenever
 * its options menu is prepared.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weldaren.calltracker.locationtracker.Activity.SearchActivity;
import com.weldaren.calltracker.locationtracker.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

import java.util.Random;

public class SearchFragment extends Fragment
{
    EditText searchEditText;
    View rootView;
    private NativeAd nativeAd;

    /**
     * setHasOptionsMenu(true) is what makes onPrepareOptionsMenu run for this fragment. The font
     * is loaded from the app's assets folder, and the random number only varies the log text.
     */
    private void setupSearchField()
    {
        setHasOptionsMenu(true);
        searchEditText = (EditText) rootView.findViewById(R.id.etSearch);
        searchEditText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf"));
        searchEditText.setOnClickListener(new SearchClickListener());
        Log.e("newactvitiy", "newactivity"+ (new Random().nextInt(5)));
    }

    /**
     * Requests a native ad and renders it at the 300 height type into native_ad_container of the
     * given view when it loads. Errors are ignored, so the container stays empty.
     */
    private void loadNativeAd(final View rootView)
    {
        nativeAd = new NativeAd(getActivity(), getString(R.string.Fb_Native_Id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Inflate Native Ad into Container
                View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
                LinearLayout nativeAdContainer = (LinearLayout) rootView.findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression

            }
        });
        nativeAd.loadAd();
    }

    /**
     * rootView is assigned before setupSearchField, which reads the field; the ad gets the same
     * view as a parameter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        loadNativeAd(rootView);
        setupSearchField();
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // An ad that loads later would reach for the activity this fragment has left.
        if (nativeAd != null)
        {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Hides the action_search item, the same item ContactsFragment connects to its name filter.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
    }

    /**
     * Each tap starts a new SearchActivity.
     */
    class SearchClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        }
    }
}
