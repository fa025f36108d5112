/*
 * Splash screen that animates the logo, the app name and a version label, using fonts loaded from
 * assets. After two seconds it opens MainLaunchActivity and finishes itself, so that Back does not
 * return to it.
 */
package first_step;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaren.calltracker.locationtracker.R;

public class OpenDisplayActivity extends Activity {
    private ImageView logoView;
    private TextView appNameView, versionView;
    private Animation slideLeftAnim, slideRightAnim,bottomToTopAnim;
    private Typeface funhouseFont, nikotinusFont;
    /**
     * A single handler is kept so that onDestroy can cancel the pending launch.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_display);

        logoView = (ImageView) findViewById(R.id.imageView);
        appNameView = (TextView) findViewById(R.id.application);
        versionView = (TextView) findViewById(R.id.version);

        slideLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideleft);
        slideRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideright);
        bottomToTopAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomtotop);

        // The fonts are loaded by file name from the app's assets folder.
        funhouseFont = Typeface.createFromAsset(getResources().getAssets(), "Funhouse.ttf");
        nikotinusFont = Typeface.createFromAsset(getResources().getAssets(), "nikotinusDEMO.otf");

        logoView.setImageResource(R.drawable.app_logo);
        logoView.startAnimation(slideLeftAnim);

        appNameView.setText(getResources().getString(R.string.app_name));
        appNameView.setTypeface(funhouseFont);
        appNameView.startAnimation(slideRightAnim);

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Shown as "V." followed by the versionName of this package's info.
        String version = info.versionName;

        versionView.setText("V."+version);
        versionView.setTypeface(nikotinusFont);
        // setAnimation attaches the animation to the view; it plays when the view is next drawn
        // rather than being started at once.
        versionView.setAnimation(bottomToTopAnim);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent homeIntent = new Intent(OpenDisplayActivity.this,MainLaunchActivity.class);
                startActivity(homeIntent);
                finish();
            }
        },2000);


    }

    @Override
    protected void onDestroy() {
        // Leaving during the splash cancels the pending launch screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
