/*
 * Shows the after-call screen for the number handed over in the launching intent, with buttons to
 * call back, text, email, add the number as a contact, and block or unblock it. onCreate sets the
 * layout, starts a native banner ad request, then reads the extras into the text views and wires
 * one listener class per button. The block list lives in app preferences as a Gson JSON array of
 * BlockData. toggleBlock reloads it on each tap, asks for confirmation in a dialog, and writes the
 * whole list back after a change. The ad is destroyed together with the activity.
 */
package com.weldaren.calltracker.locationtracker.Receiver;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldaren.calltracker.locationtracker.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.BlockData;

public class DisplayCallDialogueActivity extends BaseActivity {
    String number;
    String countryCode;
    String callType;
    String address;
    /**
     * Shown as the name line. This default survives only when the intent has no extras at all,
     * since a missing SimName extra otherwise yields null.
     */
    String simName = "not found";
    Toolbar toolbar;
    ImageView profileImage;
    ImageView blockIcon;
    ImageView textDrawableImage;
    TextView numberText;
    TextView nameText;
    TextView locationText;
    TextView callTimeText;
    LinearLayout callLayout;
    LinearLayout addContactLayout;
    LinearLayout blockLayout;
    LinearLayout backgroundLayout;
    LinearLayout messageLayout;
    LinearLayout locationLayout;
    LinearLayout emailLayout;
    private NativeBannerAd bannerAd;

    /**
     * Reloaded from preferences on each toggleBlock call and captured by the dialog's Yes
     * listener, which edits and saves it.
     */
    ArrayList<BlockData> blockedList;
    /**
     * A TypeToken subclass keeps the generic List<BlockData> type at runtime, so Gson builds
     * BlockData elements rather than untyped maps.
     */
    final Type blockedListType = new BlockedListToken().getType();
    private AppConfig.AppSettings config;

    /**
     * Opens the contacts app for a tel: URI. With EXTRA_FORCE_CREATE set, it goes straight to
     * creating a new contact prefilled with the number instead of first showing a matching
     * existing one.
     */
    private void openContactEditor(String name, String number) {
        Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
        startActivity(intent);
    }

    /**
     * this is the code for banner ad
     */
    private void loadBannerAd() {
        // The placement id comes from string resources. The ad view is only created in onAdLoaded,
        // so if loading fails the container simply stays empty.
        bannerAd = new NativeBannerAd(this, getResources().getString(R.string.Fb_Native_main_Banner_Id));
        bannerAd.setAdListener(new NativeAdListener() {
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
                // Native ad is loaded and ready to be displayed
                // Inflate Native Banner Ad into Container
                View adView = NativeBannerAdView.render(DisplayCallDialogueActivity.this, bannerAd, NativeBannerAdView.Type.HEIGHT_120);
                // Renders the 120 dp height template and appends it to the container in the
                // activity layout.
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

        // load the ad
        bannerAd.loadAd();
    }


    class AddContactClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Passes an empty name, so only the number reaches the contact editor.
            openContactEditor("", number);


        }

    }

    class SendEmailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // The message/rfc822 type limits the chooser to mail apps. No recipient is set, only
            // the app name as the subject.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, DisplayCallDialogueActivity.this.getResources().getString(R.string.app_name));

            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(DisplayCallDialogueActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    class CallNumberClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // ACTION_CALL dials directly, which needs the CALL_PHONE runtime permission. Without
            // it, the tap does nothing and no permission request is made.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + number));
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(callIntent);
            }
        }
    }

    /**
     * Loads the block list and picks the unblock or block prompt depending on whether the number
     * is already listed. The list changes only when Yes is pressed.
     */
    public void toggleBlock() {
        // An empty stored string means no list exists yet and gives an empty list. Otherwise the
        // JSON is parsed with the BlockData list type.
        blockedList = AppPreferences.getBlockListJson(getApplicationContext()).equals("") ? new ArrayList<>() : new Gson().fromJson(AppPreferences.getBlockListJson(getApplicationContext()), blockedListType);


        // Probe entry holding the number and an empty name. contains and indexOf go through
        // BlockData.equals, so whether a stored entry matches depends on that comparison.
        final BlockData blockData = new BlockData();
        blockData.setBlockNumber(number);
        blockData.setName("");





        // Already listed: shows the unblock prompt and returns, so the block prompt below is not
        // also built.
        if (blockedList.contains(blockData)) {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            //set layout for dialog
            dialog.setContentView(R.layout.optiondialog);
            // Not cancelable, so the dialog closes only through the close icon, No or Yes.
            dialog.setCancelable(false);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //set text
            TextView txt = (TextView) dialog.findViewById(R.id.txt_dia);
            txt.setText("Are you sure you want to Unblock this number?");

            ImageView close = (ImageView) dialog.findViewById(R.id.dilog_ic_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    dialog.cancel();

                }
            });

            // if button is clicked, close the custom dialog
            LinearLayout dialogno = (LinearLayout) dialog.findViewById(R.id.dailogno);
            dialogno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            });
            LinearLayout dailogyes = (LinearLayout) dialog.findViewById(R.id.dailogyes);
            dailogyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes on unblock swaps the icon, removes the matching entry if it is still
                    // present, and saves the whole list back as JSON.
                    blockIcon.setBackgroundResource(R.drawable.ic_block_select_tab);

                    final BlockData blockData = new BlockData();
                    blockData.setBlockNumber(number);
                    blockData.setName("");

                    if (blockedList.contains(blockData)) {
                        if (blockedList.indexOf(blockData) != -1) {
                            blockedList.remove(blockedList.indexOf(blockData));
                        }
                    }
                    AppPreferences.saveBlockListJson(getApplicationContext(), new Gson().toJson(blockedList));
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }

        // Not listed: the same dialog layout, showing the block prompt instead.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //set layout for dialog
        dialog.setContentView(R.layout.optiondialog);
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //set text
        TextView txt = (TextView) dialog.findViewById(R.id.txt_dia);
        txt.setText("Are you sure you want to block this number?");

        ImageView close = (ImageView) dialog.findViewById(R.id.dilog_ic_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialog.cancel();
            }
        });

        // if button is clicked, close the custom dialog
        LinearLayout dialogno = (LinearLayout) dialog.findViewById(R.id.dailogno);
        dialogno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        LinearLayout dailogyes = (LinearLayout) dialog.findViewById(R.id.dailogyes);
        dailogyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes on block: the contains check keeps a second confirmation from adding a
                // duplicate entry before the list is saved.
                blockIcon.setBackgroundResource(R.drawable.ic_block);

                final BlockData blockData = new BlockData();
                blockData.setBlockNumber(number);
                blockData.setName("");

                if (!blockedList.contains(blockData)) {
                    blockedList.add(blockData);
                }
                AppPreferences.saveBlockListJson(getApplicationContext(), new Gson().toJson(blockedList));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    class BlockToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            toggleBlock();
        }

    }

    class SendSmsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                // smsto: opens the messaging app addressed to the number with an empty body. Any
                // failure to start it is only logged.
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
                smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                smsIntent.putExtra("sms_body", "");
                startActivity(smsIntent);

            } catch (Exception ex) {
                Log.d("MessageError", "Error ;- " + ex.getMessage());

            }
        }

    }

    class BlockedListToken extends TypeToken<List<BlockData>> {
    }

    /**
     * Reads the extras written by CallReceiver.onCallEnded, shows the number, call type, operator
     * name and location, and attaches the button listeners.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setupToolbar(toolbar);

        if (getIntent().getExtras() != null) {

            // Failures while reading extras are swallowed, keeping whichever fields were already
            // read.
            try {
                number = getIntent().getStringExtra("number");
                countryCode = getIntent().getStringExtra("cc");
                callType = getIntent().getStringExtra("calltype");
                simName = getIntent().getStringExtra("SimName");
                address = getIntent().getStringExtra("Address");


            } catch (Exception ex) {
            }

        }

        // A missing or empty number, or an empty country code, finishes this task's activities on
        // API 16 and up. A null country code does not trigger this, and the rest of this method
        // still runs.
        if ((number == null || number.equals("") || "".equals(countryCode))) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            }
        }


        config = AppConfig.getInstance().load();
        profileImage = (ImageView) findViewById(R.id.ivProfile);
        blockIcon = (ImageView) findViewById(R.id.ivBlock);
        nameText = (TextView) findViewById(R.id.tvName);
        locationText = (TextView) findViewById(R.id.tvLocation);
        numberText = (TextView) findViewById(R.id.tvNumber);
        callTimeText = (TextView) findViewById(R.id.tvCallTime);
        callLayout = (LinearLayout) findViewById(R.id.lout_call);
        addContactLayout = (LinearLayout) findViewById(R.id.lout_add_contact);
        blockLayout = (LinearLayout) findViewById(R.id.lout_block);
        messageLayout = (LinearLayout) findViewById(R.id.lout_msg);
        backgroundLayout = (LinearLayout) findViewById(R.id.loutBg);
        locationLayout = (LinearLayout) findViewById(R.id.lout_location);
        emailLayout = (LinearLayout) findViewById(R.id.lou_email);
        textDrawableImage = (ImageView) findViewById(R.id.ivTextDrawable);


        numberText.setText(number);

        // The call-type extra is shown in the call-time field.
        callTimeText.setText(callType);
        nameText.setText(simName);
        locationText.setText(address);

        addContactLayout.setOnClickListener(new AddContactClickListener());
        emailLayout.setOnClickListener(new SendEmailClickListener());
        callLayout.setOnClickListener(new CallNumberClickListener());
        blockLayout.setOnClickListener(new BlockToggleClickListener());
        messageLayout.setOnClickListener(new SendSmsClickListener());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the ad request and before initViews, since both look up views
        // in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_call_dialogue);
        loadBannerAd();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The ad and its listener hold this screen, so they are released with it.
        bannerAd.destroy();
        super.onDestroy();
    }


}
