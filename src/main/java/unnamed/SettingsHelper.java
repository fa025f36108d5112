package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the call settings from the default shared preferences. No screen sets them, so their
 * defaults decide: caller ID on, ending block-listed numbers on, ending numbers not in contacts
 * off.
 */
public final class SettingsHelper
{
    public static int getIntValue(Context context, String key)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue(key));
    }

    /**
     * A switch setting, as 1 (on) or 0 (off).
     */
    public static int getFlagValue(Context context, String key)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue(key) == 1) ? 1 : 0;
    }

    private static int defaultValue(String key)
    {
        return key.equals("pref_valid_not_in_contact") ? 0 : 1;
    }
}
