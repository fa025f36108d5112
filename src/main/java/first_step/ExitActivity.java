package first_step;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.weldaren.calltracker.locationtracker.R;

import unnamed.AppListAdapter;
import unnamed.AppRater;

/**
 * Exit screen opened by BACK on the launch screen: shows the back apps, with a control that exits
 * the app and one that stays.
 */
public class ExitActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        ExpandableHeightGridView gridView = (ExpandableHeightGridView) findViewById(R.id.gridview_back);
        gridView.setExpanded(true);
        gridView.setAdapter(new AppListAdapter(this, MainLaunchActivity.backApps));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the app's link, as a tap on the launch screen's grid does.
                if (AppRater.isOnline(ExitActivity.this)) {
                    Uri uri = Uri.parse(MainLaunchActivity.backApps.get(position).getLink());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    Toast.makeText(ExitActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.exit_yes).setOnClickListener(this);
        findViewById(R.id.exit_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit_yes) {
            // Finishes this screen and the launch screen below it, which ends the app.
            finishAffinity();
        } else {
            finish();
        }
    }
}
