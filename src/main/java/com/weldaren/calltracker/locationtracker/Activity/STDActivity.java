/*
 * Shows a searchable list of STD codes from the shared CodeDatabase, with a banner ad above it.
 * onCreate takes the database from MainLaunchActivity's static field and loads every row with
 * searchStdCodes(null). A SimpleCursorAdapter binds the code and city columns into each cell. Each
 * edit of the search box makes the adapter's filter call STDQueryProvider.runQuery on a worker
 * thread. It queries again with the typed text and also stores the result in the cursor field
 * before the adapter swaps it in.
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

/**
 * Search STD code
 */
public class STDActivity extends BaseActivity{
    private CodeDatabase database = null;
    private EditText searchBar;
    private Toolbar toolbar;
    private ListView resultList;
    private SimpleCursorAdapter adapter;
    /**
     * First holds the all-rows cursor, then each filter result written by runQuery from the
     * filter's worker thread.
     */
    private Cursor cursor;

    class STDSearchWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Filter.filter drops a still-pending request when a newer one arrives, so only the
            // latest text is sure to be queried.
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
     * STD code query provider for filter result
     */
    class STDQueryProvider implements FilterQueryProvider{
        @Override
        public Cursor runQuery(CharSequence constraint) {
            // Clearing the box passes an empty string here, not the null used for the first full
            // load in onCreate.
            cursor = database.searchStdCodes(constraint.toString());
            // The same cursor is handed to the adapter, which takes over closing it when the next
            // result replaces it.
            return cursor;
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
        setContentView(R.layout.activity_std);
        addBannerAd();

        // Needs MainLaunchActivity to have set its static database first; if it is null, the first
        // query below throws.
        database = MainLaunchActivity.database;

        //Setting up widgets
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("STD Code Search");

        //Return to main activity on clicking the top-back button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever activity lies beneath this one on the back stack.
                finish();
            }
        });

        resultList = (ListView) findViewById(R.id.resultListView);
        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setHint("STD Code or Location");
        //Load all codes from database
        cursor = database.searchStdCodes(null);
        // initialize the adapter
        adapter = new SimpleCursorAdapter(
                getApplicationContext(), R.layout.list_cell_std,
                cursor,
                new String[] { "code", "city" },
                new int[] { R.id.name_entry, R.id.number_entry }, 0);
        // Without this provider the adapter's filter would hand back its current cursor unchanged,
        // so typing would not narrow the list.
        adapter.setFilterQueryProvider(new STDQueryProvider());
        resultList.setAdapter(adapter);
        //Attach listener to search bar
        searchBar.addTextChangedListener(new STDSearchWatcher());
    }

    @Override
    protected void onDestroy() {
        // Closes the adapter's current cursor; each filter result already closed the one before.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
