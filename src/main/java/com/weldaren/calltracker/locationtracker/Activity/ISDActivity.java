/*
 * Shows a searchable list of ISD codes from the shared CodeDatabase, with a banner ad above it.
 * onCreate takes the database from MainLaunchActivity's static field and loads every row with
 * searchIsdCodes(null). A SimpleCursorAdapter binds the ISDCODE and Country columns into each
 * cell. Each edit of the search box makes the adapter's filter call ISDQueryProvider.runQuery on a
 * worker thread, and the adapter then swaps in the returned cursor.
 */
package com.weldaren.calltracker.locationtracker.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weldaren.calltracker.locationtracker.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import first_step.MainLaunchActivity;

import unnamed.BaseActivity;
import unnamed.CodeDatabase;

public class ISDActivity extends BaseActivity {
    private CodeDatabase database = null;
    private Toolbar toolbar;
    private EditText searchBar;
    private ListView resultList;
    private SimpleCursorAdapter adapter;
    /**
     * Holds only the first all-rows cursor; later filter results go straight to the adapter and
     * are never stored here.
     */
    private Cursor cursor;

    class ISDSearchWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Filter.filter drops a still-pending request when a newer one arrives, so fast typing
            // may skip intermediate queries; the adapter is already set before this watcher is
            // registered.
            if(adapter != null) adapter.getFilter().filter(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * ISD code query provider for filter result
     */
    class ISDQueryProvider implements FilterQueryProvider {
        public Cursor runQuery(CharSequence constraint) {
            // Clearing the box passes an empty string here, not the null that onCreate uses for
            // the first full load.
            return database.searchIsdCodes(constraint.toString());
        }
    }
        private void addBannerAd(){
        AdView adView = new AdView(this, getResources().getString(R.string.FB_Banner_Id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isd);
        addBannerAd();

        // Needs MainLaunchActivity to have set its static database first; if it is null, the first
        // query below throws.
        database = MainLaunchActivity.database;

        //Setting up widgets
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("ISD Code Search");

        /**
         * Return to main activity on click at top-back button
         */
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever activity lies beneath this one on the back stack.
                finish();
            }
        });

        resultList = (ListView) findViewById(R.id.resultListView);
        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setHint("ISD Code or Location");

        //Load all data from database
        cursor = database.searchIsdCodes(null);
        // initialize the adapter
        adapter = new SimpleCursorAdapter(
                getApplicationContext(), R.layout.list_cell_std,
                cursor,
                new String[] { "ISDCODE", "Country" },
                new int[] { R.id.name_entry, R.id.number_entry }, 0);
        // Without this provider the adapter's filter would hand back its current cursor unchanged,
        // so typing would not narrow the list.
        adapter.setFilterQueryProvider(new ISDQueryProvider());
        resultList.setAdapter(adapter);
        //Register listener to search bar changes
        searchBar.addTextChangedListener(new ISDSearchWatcher());
    }

    @Override
    protected void onDestroy() {
        // Closes the adapter's current cursor; each filter result already closed the one before.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
