/*
 * Turns phone-state broadcasts into call events and can try to end the call. onReceive normalizes
 * the number and maps the state string to a TelephonyManager state. When the caller-ID setting is
 * on and overlays are allowed, it passes both to onCallStateChanged, which tracks the call in
 * static fields and calls the empty hooks that subclasses override. Apart from caller ID, each
 * broadcast that carries a number is checked against the saved block list and the device contacts
 * under two settings, and a match calls endCall.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class PhoneCallReceiver extends BroadcastReceiver
{
    /**
     * These fields are static so call state survives between broadcasts, since each broadcast may
     * arrive on a new receiver instance. lastState starts at 0, the idle state, so a first idle
     * broadcast is ignored.
     */
    private static int lastState;
    private static Date callDate;
    private static String lastNumber;
    private static boolean callAnswered = false, callActive = false;
    /**
     * Per-instance values set in onReceive: the national number and country code parsed from a "+"
     * number, and the block list read from preferences.
     */
    long nationalNumber = 0;
    String countryCode;
    ArrayList<BlockData> blockList;
    final Type blockListType = new BlockListTypeToken().getType();
    /**
     * Looks up getITelephony among the telephony manager's declared methods and makes it callable
     * even if it is non-public. The result is cast to TelephonyController and its endCall is
     * called. Any exception, such as a missing method or a cast that does not fit, is printed and
     * swallowed, so onReceive carries on.
     */
    private void endCall(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> c = null;
        try
        {
            c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            TelephonyController telephonyService = (TelephonyController) m.invoke(telephonyManager);
            telephonyService.endCall();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //Deals with actual events
    public void onCallStateChanged(Context context, int state, String number, String countryCode)
    {
        // A repeated state is dropped, so each transition fires its hooks only once.
        if (lastState == state)
        {
            return;
        }
        switch (state)
        {
            // Ringing marks the start of an incoming call: the time and number are kept, and
            // callActive tells the later states that this call was incoming.
            case TelephonyManager.CALL_STATE_RINGING:
                Log.e("state1", "offhook");
                callDate = new Date();
                lastNumber = number;
                callActive = true;
                onCallStarted(context, number, countryCode, new Date());
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.e("state", "offhook");
                // Offhook without a preceding ring is treated as an outgoing call; after a ring,
                // it means the incoming call was answered.
                if (!callActive)
                {
                    onOutgoingCall(context, lastNumber, countryCode);
                }
                else
                {
                    callAnswered = true;
                    callDate = new Date();
                    // Formats times like "3:07 PM", with the AM/PM text taken from the default
                    // locale.
                    DateFormat timeFormat = new SimpleDateFormat("h:mm a");
                    String time = timeFormat.format(callDate);
                    onCallLogged(context, lastNumber, countryCode, "Incoming call answered at " + time);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                Log.e("state", "ideal");
                String message;
                // Idle produces events only after an incoming call; idle after an outgoing call
                // only updates lastState.
                if (callActive)
                {
                    // An unanswered call from a saved contact also shows a "Call Ended" toast.
                    // Both unanswered paths report a missed call and end with "No answer" and the
                    // time.
                    if ((isInContacts(context, lastNumber) && !callAnswered))
                    {
                        Toast.makeText(context, "Call Ended", Toast.LENGTH_SHORT).show();
                        callDate = new Date();
                        DateFormat timeFormat = new SimpleDateFormat("h:mm a");
                        String time = timeFormat.format(callDate);
                        onMissedCall(context, lastNumber, countryCode);
                        message = "No answer " + time;
                        onCallEnded(context, lastNumber, countryCode, message);
                    }
                    else
                    {
                        callDate = new Date();
                        DateFormat timeFormat = new SimpleDateFormat("h:mm a");
                        String time = timeFormat.format(callDate);
                        // An answered call logs and ends with the answer message, stamped with the
                        // time the call went idle, and clears callAnswered for the next call.
                        if (callAnswered)
                        {
                            callAnswered = false;
                            onCallLogged(context, lastNumber, countryCode, "Incoming call answered at " + time);
                            message = "Incoming call answered at " + time;
                            onCallEnded(context, lastNumber, countryCode, message);
                        }
                        else
                        {
                            onMissedCall(context, lastNumber, countryCode);
                            message = "No answer " + time;
                            onCallEnded(context, lastNumber, countryCode, message);
                        }
                    }
                    // The incoming call is over, so a later offhook without ringing is outgoing.
                    callActive = false;
                }
                break;
        }
        // Recorded last, so the next broadcast with the same state is dropped.
        lastState = state;
    }

    //Derived classes should override these to respond to specific events of interest
    protected void onMissedCall(Context ctx, String number, String countryCode)
    {
    }
    protected void onCallLogged(Context ctx, String number, String countryCode, String message)
    {
    }
    protected void onCallStarted(Context ctx, String number, String countryCode, Date start)
    {
    }
    /**
     * Queries the PhoneLookup filter URI, which matches the number against saved phone numbers;
     * returns true when at least one row comes back.
     */
    public boolean isInContacts(Context context, String number)
    {
        Cursor phones = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[]{BaseColumns._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        try
        {
            if (phones.moveToFirst())
            {
                return true;
            }
            if (phones != null)
            {
                phones.close();
            }
            return false;
        }
        finally
        {
            if (phones != null)
            {
                phones.close();
            }
        }
    }
    protected void onOutgoingCall(Context ctx, String number, String countryCode)
    {
    }
    protected void onCallEnded(Context ctx, String number, String countryCode, String message)
    {
    }

    /**
     * Runs on every phone-state broadcast. The number is normalized and stored in lastNumber
     * before the state is dispatched, so the state hooks and the contact check all see the
     * normalized form. Any exception is printed and swallowed.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // 0 is CALL_STATE_IDLE, so an unrecognized state string is handled as idle.
            int state = 0;
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // For numbers starting with "+", only the national part is kept and the country code
            // goes into countryCode. Other numbers keep their digits only. Example: "(555)
            // 123-4567" becomes "5551234567". A broadcast without a number keeps null.
            if (number != null && number.startsWith("+"))
            {
                try
                {
                    // Parsed with an empty default region, which works because the number carries
                    // its own "+" prefix. Example: "+1 555 123 4567" gives country code "1" and
                    // number "5551234567". On a parse failure, the number keeps its original text
                    // and countryCode keeps its previous value.
                    Phonenumber.PhoneNumber parsedNumber = PhoneNumberUtil.getInstance().parse(number.trim(), "");
                    countryCode = String.valueOf(parsedNumber.getCountryCode());
                    nationalNumber = parsedNumber.getNationalNumber();
                    number = String.valueOf(nationalNumber);
                }
                catch (Exception e)
                {

                }
            }
            else if (number != null)
            {
                number = number.replaceAll("[^0-9]", "");
            }
            // Overwritten on every broadcast, including idle and offhook ones.
            lastNumber = number;
            if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE))
            {
                state = TelephonyManager.CALL_STATE_IDLE;
            }
            else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
            {
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            }
            else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING))
            {
                state = TelephonyManager.CALL_STATE_RINGING;
            }
            // Caller-ID events need the setting value 1 and, from Android 6.0, permission to draw
            // overlays. Without both, onCallStateChanged does not run and call state is not
            // tracked.
            if (SettingsHelper.getIntValue(context, "pref_caller_id") == 1)
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                {
                    onCallStateChanged(context, state, number, countryCode);
                }
                else
                {
                    if (Settings.canDrawOverlays(context))
                    {
                        onCallStateChanged(context, state, number, countryCode);
                    }
                }
            }
            // Blocking runs whether or not caller ID is on, for each broadcast that carries a
            // number, in any state.
            if (number != null)
            {
                // The contact check uses the normalized number.
                boolean isInContact = isInContacts(context, lastNumber);
                // With both rules on, the call is ended if the number is on the block list or is
                // not a saved contact. A missing block-list JSON counts as an empty list.
                if (SettingsHelper.getFlagValue(context, "pref_valid_in_blocklist") == 1 && SettingsHelper.getFlagValue(context, "pref_valid_not_in_contact") == 1)
                {
                    int blockIndex = -1;
                    if (AppPreferences.getBlockListJson(context).equals(""))
                    {
                        blockList = new ArrayList<>();
                    }
                    else
                    {
                        blockList = new Gson().fromJson(AppPreferences.getBlockListJson(context), blockListType);
                    }
                    BlockData blockData = new BlockData();
                    blockData.setBlockNumber(number);
                    blockData.setName("");
                    // BlockData equality compares only blockNumber, so a probe with an empty name
                    // finds the stored entry. Stored numbers must be in the same normalized form
                    // to match.
                    if (blockList.contains(blockData))
                    {
                        blockIndex = blockList.indexOf(blockData);
                    }
                    if ((blockIndex != -1) || !isInContact)
                    {
                        endCall(context);
                    }
                }
                else if (SettingsHelper.getFlagValue(context, "pref_valid_in_blocklist") == 0 && SettingsHelper.getFlagValue(context, "pref_valid_not_in_contact") == 1)
                {
                    // With only the contact rule on, any number not saved in contacts is ended.
                    if (!isInContact)
                    {
                        endCall(context);
                    }
                }
                else if (SettingsHelper.getFlagValue(context, "pref_valid_in_blocklist") == 1 && SettingsHelper.getFlagValue(context, "pref_valid_not_in_contact") == 0)
                {
                    // With only the block-list rule on, the call is ended only if the number is on
                    // the list, and contacts do not matter. With both rules off, nothing is ended.
                    int blockIndex = -1;
                    if (AppPreferences.getBlockListJson(context).equals(""))
                    {
                        blockList = new ArrayList<>();

                    }
                    else
                    {
                        blockList = new Gson().fromJson(AppPreferences.getBlockListJson(context), blockListType);
                    }
                    BlockData blockData = new BlockData();
                    blockData.setBlockNumber(number);
                    blockData.setName("");
                    if (blockList.contains(blockData))
                    {
                        blockIndex = blockList.indexOf(blockData);
                    }
                    if ((blockIndex != -1))
                    {
                        endCall(context);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Keeps the List<BlockData> type for Gson to rebuild the block list.
     */
    class BlockListTypeToken extends TypeToken < List < BlockData >>
    {
    }

}
