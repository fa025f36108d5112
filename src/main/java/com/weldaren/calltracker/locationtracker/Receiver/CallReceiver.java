/*
 * Shows a draggable floating card over other apps while a call is in progress. The card names the
 * caller's operator and location, looked up from the number's first four digits, and is removed
 * when the call ends or is logged. On call start the handler removes any earlier card, inflates
 * and adds a new one through the window service, then matches the prefix against the
 * space-separated code list and resolves names through the operator and location tables. The
 * window manager, the card and the looked-up strings are static. As a result, the end-of-call
 * handler, which opens the follow-up screen with those strings, sees what the start handler set
 * even on a different receiver instance.
 */
package com.weldaren.calltracker.locationtracker.Receiver;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaren.calltracker.locationtracker.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import unnamed.AppConfig;
import unnamed.CodeTables;
import unnamed.ContextHolder;
import unnamed.DialogStyle;
import unnamed.PhoneCallReceiver;

public class CallReceiver extends PhoneCallReceiver {


    Context context;
    /**
     * Static so the values set when a call starts can still be read when the end-of-call handler
     * builds its intent.
     */
    public static String location;
    public static String simName;
    public static String number;
    ImageView profileImage;
    ImageView textDrawableImage;
    TextView numberText;
    TextView locationText;
    TextView simNameText;
    TextView lastCallText;
    ImageView closeButton;
    String formattedTime;
    /**
     * Static, like the card below, so any receiver instance can remove a card added by another.
     * The call handlers and the close button null the card after removing it.
     */
    static WindowManager windowManager;
    static ViewGroup overlayView;
    /**
     * Shared with the drag listener, which moves the card by changing x and y here and pushing
     * them back through updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater layoutInflater;
    int status = 0;
    /**
     * First holds the negative series code from getCarrierCode, then is reused as the row index
     * found in the operator table.
     */
    int matchCode = 0;
    Boolean enabled = false;
    String carrierName;
    String countryCode;
    /**
     * Set by lookupLocation to the circle code at the same row index as the matched location.
     */
    private String circleCode;
    AVLoadingIndicatorView loader;
    boolean isKnownCaller;
    ContextHolder helper;
    /**
     * Rows of key then location name. Row order must line up with CodeTables.CIRCLE_CODES, since
     * lookupLocation reads the circle code at the same index.
     */
    String[][] locationTable = CodeTables.LOCATION_TABLE;
    private DialogStyle defaultStyle = DialogStyle.DEFAULT;

    private AppConfig.AppSettings config;

    /**
     * Makes the card follow the finger, fades it as it moves sideways, and dismisses it after a
     * long horizontal swipe.
     */
    private void enableDrag(final ViewGroup contentView) {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            private int startParamX;
            private int startParamY;
            private float startRawX;
            private float startRawY;
            public float startX;
            // Horizontal offset in pixels; lifting the finger beyond it removes the card.
            int swipeThreshold = 400;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Start position and raw screen coordinates are captured at touch-down, so
                        // each move is computed from the start rather than accumulated step by
                        // step.
                        startParamX = layoutParams.x;
                        startParamY = layoutParams.y;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        startX = event.getX();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Released more than 400 px left or right of centre, the card is removed
                        // from the window. Otherwise it snaps back to x = 0 at full opacity, while
                        // y stays where it was dragged.
                        if ((layoutParams.x > swipeThreshold) || (layoutParams.x < -swipeThreshold)) {
                            windowManager.removeView(contentView);
                            return true;
                        }
                        if (layoutParams.x != 0) {
                            layoutParams.x = 0;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                contentView.setAlpha(1);
                            }
                        }
                        windowManager.updateViewLayout(contentView, layoutParams);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // New position is the start position plus finger travel in screen
                        // coordinates. For example, touch-down at raw x 100 with x = 0, then raw x
                        // 230, gives x = 130.
                        layoutParams.x = startParamX + (int) (event.getRawX() - startRawX);
                        layoutParams.y = startParamY + (int) (event.getRawY() - startRawY);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && ((layoutParams.x < swipeThreshold) || (layoutParams.x > -swipeThreshold))) {
                            // Each 40 px band lowers opacity by 0.1, and later tests override
                            // earlier ones. So x = 130 ends at 0.7, and anything beyond 320 in
                            // either direction ends at 0.2.
                            if ((layoutParams.x > 40) || (layoutParams.x < -40)) {
                                contentView.setAlpha(.9f);
                            }
                            if ((layoutParams.x > 80) || (layoutParams.x < -80)) {
                                contentView.setAlpha(.8f);
                            }
                            if ((layoutParams.x > 120) || (layoutParams.x < -120)) {
                                contentView.setAlpha(.7f);
                            }
                            if ((layoutParams.x > 160) || (layoutParams.x < -160)) {
                                contentView.setAlpha(.6f);
                            }
                            if ((layoutParams.x > 200) || (layoutParams.x < -200)) {
                                contentView.setAlpha(.5f);
                            }
                            if ((layoutParams.x > 240) || (layoutParams.x < -240)) {
                                contentView.setAlpha(.4f);
                            }
                            if ((layoutParams.x > 280) || (layoutParams.x < -280)) {
                                contentView.setAlpha(.3f);
                            }
                            if ((layoutParams.x > 320) || (layoutParams.x < -320)) {
                                contentView.setAlpha(.2f);
                            }
                        }


                        // Applies the new offset and opacity to the live window.
                        windowManager.updateViewLayout(contentView, layoutParams);
                        return true;
                }
                return false;
            }
        });
    }

    // Maps the 92xx, 93xx and 94xx prefix series to fixed carriers
    int getCarrierCode(String prefix) {
        // Throws NumberFormatException if prefix is not numeric. For example, "9345" returns -3,
        // and anything outside 9200–9499 returns -5.
        int prefixInt = Integer.parseInt(prefix);

        if ((prefixInt >= 9200) && (prefixInt <= 9299)) {
            return -2;
        } else if ((prefixInt >= 9300) && (prefixInt <= 9399)) {
            return -3;
        } else if ((prefixInt >= 9400) && (prefixInt <= 9499)) {
            return -4;
        }

        return -5;
    }

    /**
     * Linear search for the row whose first column equals the key. On a hit it also records the
     * circle code at the same index and returns the location name. Otherwise it returns null and
     * leaves circleCode unchanged.
     */
    String lookupLocation(String targetCode) {
        for (int i = 0; i < locationTable.length; ++i) {
            if (locationTable[i][0].equals(targetCode)) {
                circleCode = CodeTables.CIRCLE_CODES[i];
                return locationTable[i][1];
            }
        }

        return null;
    }

    /**
     * Rows of operator key, display name and company name, read by the -5 branch of the call-start
     * lookup.
     */
    String[][] operatorTable = CodeTables.OPERATOR_TABLE;
    /**
     * Whitespace-separated tokens read in sequence. After a token equal to the prefix, the next
     * token is taken as a code; for operator entries, the token after that is the location key.
     */
    String codeList = CodeTables.CODE_LIST;

    /**
     * Returns the row index whose first column equals the key, or -1 when absent.
     */
    int findOperatorIndex(String targetCode) {
        for (int i = 0; i < operatorTable.length; ++i) {
            if (operatorTable[i][0].equals(targetCode)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Removes any card still showing once the call is written to the log, then lets the base class
     * continue. Failures such as the view already being detached are ignored.
     */
    @Override
    protected void onCallLogged(Context context, String number, String countryCode, String callType) {

        try {
            if ((windowManager != null) && (overlayView != null)) {
                windowManager.removeView(overlayView);
                overlayView = null;
            }
        } catch (Exception e) {
        }


        super.onCallLogged(context, number, countryCode, callType);
    }

    @Override
    protected void onCallStarted(Context context, String number, String countryCode, Date start) {
        this.context = context;

        this.countryCode = countryCode;
        this.number = number;


        // A card left from an earlier call is removed first, since the static reference is about
        // to be replaced. Errors from removing a view that is no longer attached are ignored.
        try {
            if ((windowManager != null) && (overlayView != null)) {
                windowManager.removeView(overlayView);
                overlayView = null;
            }

        } catch (Exception e) {
        }

        config = AppConfig.getInstance().load();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // A system-alert window that takes no focus, so the call screen keeps key input. It may
        // extend past the screen bounds, spans the full width, sizes to its content and is
        // centred, so x = 0 means horizontally centred, which the drag code relies on.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;


        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        overlayView = (ViewGroup) layoutInflater.inflate(R.layout.lout_ringing_dialogue, null);
        enableDrag(overlayView);
        profileImage = overlayView.findViewById(R.id.ivProfile);
        closeButton = overlayView.findViewById(R.id.ivClose);
        locationText = overlayView.findViewById(R.id.tvLocation);
        numberText = overlayView.findViewById(R.id.tvNumber);
        simNameText = overlayView.findViewById(R.id.tvSimName);
        lastCallText = overlayView.findViewById(R.id.tvLastCall);
        textDrawableImage = overlayView.findViewById(R.id.ivTextDrawable);
        loader = overlayView.findViewById(R.id.img_save_loader);
        helper = new ContextHolder(this.context);

        // Formats the start time as hour, minutes and AM/PM marker, so 14:05 becomes 2:05 PM on
        // the last-call line.
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("h:mm a");
        formattedTime = simpleTimeFormat.format(start);

        lastCallText.setText("Last call - " + formattedTime);

        // The card is shown before the lookup; its texts are filled in at the end of this method.
        windowManager.addView(overlayView, layoutParams);


        // Cleared before the lookup, so a number that matches no series shows no operator or
        // circle from an earlier call.
        simName = "";
        location = "";
        carrierName = "";
        String prefix = "";
        // The first four characters form the lookup key, e.g. "9876543210" gives "9876". A hidden
        // number, or one shorter than four characters, gives a shorter key that is not looked up.
        for (int i = 0; number != null && i < number.length() && i < 4; ++i) {
            prefix += number.charAt(i);
        }
        // Only four-character keys starting at '7' or above are looked up in the code list
        int prefixStatus = (prefix.length() < 4 || prefix.charAt(0) < '7') ? 1 : 0;

        // Short or low prefixes mark the caller unknown and skip the code-list scan entirely, so
        // the card shows only the number with empty operator and location.
        if (prefixStatus == 1) {
            isKnownCaller = false;
        }

        StringTokenizer st = new StringTokenizer(codeList);
        String code = "";

        if (prefixStatus == 0) {
            // Every token is scanned. A token equal to the prefix, case ignored, makes the next
            // token the code. Scanning does not stop at a match, so a later matching entry
            // overwrites simName, carrierName and location.
            while (st.hasMoreTokens()) {
                if (st.nextToken().equalsIgnoreCase(prefix)) {
                    code = st.nextToken();

                    // Prefixes 9200 to 9499 map to fixed operators by series. Every other prefix
                    // gets -5 and goes through the operator table.
                    matchCode = getCarrierCode(prefix);

                    if (matchCode != -1) {
                        if (matchCode == -2) {
                            simName = "Tata Docomo CDMA";
                            carrierName = "TATA Teleservices Ltd.";
                            location = lookupLocation(code);
                            isKnownCaller = true;
                        } else if (matchCode == -3) {
                            simName = "Reliance CDMA";
                            carrierName = "Reliance Communication Ltd.";
                            location = lookupLocation(code);
                            isKnownCaller = true;
                        } else if (matchCode == -4) {
                            simName = "BSNL Cellone GSM";
                            carrierName = "Bharat Sanchar Nigam Ltd.";
                            location = lookupLocation(code);
                            isKnownCaller = true;
                        } else {
                            // Here the code is an operator key. Its row supplies the display and
                            // company names, and the next token is read as the location key, so
                            // such an entry consumes three tokens: prefix, operator key and
                            // location key.
                            matchCode = findOperatorIndex(code);
                            if (matchCode != -1) {
                                simName = operatorTable[matchCode][1];
                                carrierName = operatorTable[matchCode][2];
                                code = st.nextToken();
                                location = lookupLocation(code);
                                isKnownCaller = true;
                                continue;
                            } else {
                                isKnownCaller = false;
                            }
                        }
                    }
                }
            }


        }
        // Fills the card. simName and location stay empty when nothing matched, but location can
        // be null when a matched location key is absent from the table.
        numberText.setText(number);
        simNameText.setText(simName);
        locationText.setText(location);
        // The close button removes the card through the shared static references.
        closeButton.setOnClickListener(new DismissClickListener());
    }

    /**
     * Removes the card on tap and nulls the static reference, so the later call handlers skip
     * their removal.
     */
    class DismissClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if ((windowManager != null) && (overlayView != null)) {
                windowManager.removeView(overlayView);
                overlayView = null;
            }
        }
    }

    /**
     * Removes the card, then, when the number is known, opens the follow-up screen. It passes the
     * number, country code, call type, and the static operator and location set at call start. The
     * extra keys must match what DisplayCallDialogueActivity reads.
     */
    @Override
    protected void onCallEnded(Context context, String number, String countryCode, String callType) {

        try {
            if ((windowManager != null) && (overlayView != null)) {
                windowManager.removeView(overlayView);
                overlayView = null;
            }
        } catch (Exception e) {
        }
        if (number != null) {
            Intent intent = (new Intent()).setClass(context, DisplayCallDialogueActivity.class);
            intent.putExtra("number", number);
            intent.putExtra("cc", countryCode);
            intent.putExtra("calltype", callType);
            intent.putExtra("Address", location);
            intent.putExtra("SimName", simName);

            // Required because the activity is started from a receiver context, not from an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
