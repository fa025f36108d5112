// Stand-in for the system contacts provider under Robolectric: an in-memory "data" table; not the real provider.
package stub.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contacts provider for tests; register with
 * Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY).
 * Rows go in through insert on ContactsContract.Data.CONTENT_URI.
 */
public class ContactsProviderStandIn extends ContentProvider {
    private static final int CONTACTS = 1, PHONES = 2, EMAILS = 3, DATA = 4, LOOKUP = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/emails", EMAILS);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "phone_lookup", LOOKUP);
        MATCHER.addURI(a, "phone_lookup/*", LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id TEXT, display_name TEXT,"
                + " mimetype TEXT, data1 TEXT, data2 INTEGER, data4 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                // has_phone_number is the count of the contact's phone rows, so two numbers give
                // 2, unlike the real provider, which gives only 1 or 0.
                return select("(SELECT contact_id AS _id, MAX(display_name) AS display_name,"
                        + " SUM(mimetype = ?) AS has_phone_number FROM data GROUP BY contact_id)",
                        null, Phone.CONTENT_ITEM_TYPE, projection, selection, args, sortOrder);
            case PHONES:
                return select("data", "mimetype = ?", Phone.CONTENT_ITEM_TYPE, projection, selection, args, sortOrder);
            case EMAILS:
                return select("data", "mimetype = ?", Email.CONTENT_ITEM_TYPE, projection, selection, args, sortOrder);
            case DATA:
                return select("data", null, null, projection, selection, args, sortOrder);
            case LOOKUP:
                List<String> path = uri.getPathSegments();
                return lookup(path.size() > 1 ? path.get(1) : "", projection);
            default:
                return null;
        }
    }

    /** Runs a query; param (if any) binds the first ? in from/where, ahead of the caller's args. */
    private Cursor select(String from, String where, String param, String[] projection,
            String selection, String[] args, String sortOrder) {
        if (!TextUtils.isEmpty(selection)) {
            where = where == null ? selection : where + " AND (" + selection + ")";
        }
        StringBuilder sql = new StringBuilder("SELECT ")
                .append(projection == null ? "*" : TextUtils.join(", ", projection))
                .append(" FROM ").append(from);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        List<String> all = new ArrayList<>();
        if (param != null) {
            all.add(param);
        }
        if (args != null) {
            all.addAll(Arrays.asList(args));
        }
        return db.rawQuery(sql.toString(), all.toArray(new String[0]));
    }

    /** One row per contact having a phone that matches the number. */
    @SuppressWarnings("deprecation")
    private Cursor lookup(String number, String[] projection) {
        MatrixCursor out = new MatrixCursor(projection != null ? projection
                : new String[] {BaseColumns._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME});
        Set<String> seen = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT contact_id, data1, (SELECT MAX(n.display_name) FROM data n"
                + " WHERE n.contact_id = p.contact_id) FROM data p WHERE p.mimetype = ?",
                new String[] {Phone.CONTENT_ITEM_TYPE})) {
            while (c.moveToNext()) {
                String stored = c.getString(1);
                if (number.isEmpty() || stored == null || !PhoneNumberUtils.compare(stored, number)
                        || !seen.add(c.getString(0))) {
                    continue;
                }
                out.newRow().add(BaseColumns._ID, c.getString(0)).add(PhoneLookup.NUMBER, stored)
                        .add(PhoneLookup.DISPLAY_NAME, c.getString(2));
            }
        }
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the data URI takes inserts here, unlike the real provider, which also accepts raw
        // contacts.
        if (MATCHER.match(uri) != DATA) {
            return null;
        }
        long id = db.insert("data", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Nothing is removed and 0 comes back whatever the selection, unlike the real provider,
        // which deletes matching rows and returns their count.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // No row changes and 0 comes back, unlike the real provider, which updates matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null here, unlike the real provider, which reports MIME types.
        return null;
    }
}
