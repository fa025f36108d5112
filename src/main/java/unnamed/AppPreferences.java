package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * JSON stores kept in the default shared preferences: the contacts cache and the block list. Each
 * is "" while nothing has been saved.
 */
public final class AppPreferences
{
    private static final String CONTACTS_JSON = "contacts_json";
    private static final String BLOCK_LIST_JSON = "block_list_json";

    public static String getContactsJson(Context context)
    {
        return preferences(context).getString(CONTACTS_JSON, "");
    }

    public static void saveContactsJson(Context context, String json)
    {
        preferences(context).edit().putString(CONTACTS_JSON, json).commit();
    }

    public static String getBlockListJson(Context context)
    {
        return preferences(context).getString(BLOCK_LIST_JSON, "");
    }

    public static void saveBlockListJson(Context context, String json)
    {
        preferences(context).edit().putString(BLOCK_LIST_JSON, json).commit();
    }

    private static SharedPreferences preferences(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
