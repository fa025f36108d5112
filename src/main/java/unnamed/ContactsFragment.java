/*
 * Shows the device's contacts in a list that can be searched by name. While no contacts JSON is
 * cached, an AsyncTask reads every contact from the platform contacts provider, with its phone
 * numbers, emails and company, and saves the result as JSON through AppPreferences. Once that JSON
 * exists, the list is rebuilt from it instead. The cursor, contact list and adapter are fields
 * shared by the UI thread and the task: the cursor must be opened before the task runs, and the
 * task closes it when it finishes or is cancelled.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldaren.calltracker.locationtracker.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends Fragment implements SearchView.OnQueryTextListener
{
    /**
     * Opened on the UI thread before each load task starts and read by that task in the
     * background; closed in onPostExecute or onCancelled.
     */
    Cursor     cursor;
    boolean loading = false;
    /**
     * The loaded contacts, filled by the load task or parsed from the cached JSON; search
     * filtering reads it but never changes it.
     */
    ArrayList<Contact> contacts;
    /**
     * Initials already handed out during one load, so only the first contact of each letter gets a
     * section letter; reset at the start of each task.
     */
    ArrayList<String> contactInitials;
    View rootView;
    LinearLayoutManager layoutManager;
    AVLoadingIndicatorView loadingIndicator;
    ContactsAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Gson needs the full generic type List<Contact> to rebuild the list from JSON, and the token
     * subclass below keeps that type past erasure.
     */
    final Type contactListType = new ContactListTypeToken().getType();
    /**
     * Holds the task started by loadContacts; cancelLoading acts on this reference.
     */
    LoadContactsTask loadTask;
    private NativeBannerAd nativeBannerAd;

    /**
     * Keeps the contacts whose name contains the query, ignoring case, in their original order. An
     * empty query keeps all of them, and the input list is left unchanged. Example: the query "an"
     * keeps "Anna" and "Dan" but not "Bob".
     */
    private ArrayList<Contact> filterContacts(ArrayList<Contact> contacts, String query)
    {
        query = query.toLowerCase();

        final ArrayList<Contact> filteredContacts = new ArrayList<Contact>();

        for (final Contact model : contacts)
        {
            final String name = model.getName().toLowerCase();

            if (name.contains(query))
            {
                filteredContacts.add(model);
            }
        }
        return filteredContacts;
    }

    /**
     * Requests a native banner ad and, once it arrives, renders it at the 120 height type into
     * native_banner_ad_container of the given view. Load errors are ignored, so the container just
     * stays empty.
     */
    private void loadNativeBannerAd(final View rootView)
    {
        nativeBannerAd = new NativeBannerAd(getActivity(), getResources().getString(R.string.Fb_Native_Banner_Id));

        nativeBannerAd.setAdListener(new NativeAdListener()
        {
            @Override
            public void onMediaDownloaded(Ad ad)
            {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                 View adView = NativeBannerAdView.render(getActivity(),
                            nativeBannerAd,
                            NativeBannerAdView.Type.HEIGHT_120);
                    LinearLayout nativeBannerAdContainer = (LinearLayout) rootView.findViewById(R.id.native_banner_ad_container);
                    nativeBannerAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }
        });
        nativeBannerAd.loadAd();
    }

    /**
     * Finds the list views, then either starts a provider load when no contacts JSON is cached or
     * shows the cached list at once. setHasOptionsMenu(true) here is what makes
     * onCreateOptionsMenu connect the search view.
     */
    public void loadContacts()
    {
        setHasOptionsMenu(true);
        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.img_save_loader);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.contactlist);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // An empty string means nothing has been cached yet, so the contacts must be read from the
        // provider.
        if (AppPreferences.getContactsJson(getActivity()).equals(""))
        {
            contacts = new ArrayList<Contact>();
            // Before Android 6.0, READ_CONTACTS is granted at install time, so the query runs
            // without a runtime check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                // Rows are sorted by display name, so the first contact of each initial comes
                // first; the section letters rely on this order.
                cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                loadTask = new LoadContactsTask();
                loadTask.execute();
            }
            else
            {
                // Without the permission nothing loads here. The request is answered in
                // onRequestPermissionsResult, which opens the cursor and starts the task.
                if (checkContactsPermission())
                {
                    cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                    loadTask = new LoadContactsTask();
                    loadTask.execute();
                }
            }
        }

        else
        {
            // The cached path never runs the task, so the loading indicator is hidden directly.
            loadingIndicator.setVisibility(View.GONE);
            contacts = new Gson().fromJson(AppPreferences.getContactsJson(getActivity()), contactListType);
            showContacts();
        }
    }

    public boolean checkContactsPermission()
    {
        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED))
        {
            return true;
        }
        else
        {
            // Request code 135 must match the case handled in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 135);
            return false;
        }
    }

    /**
     * Builds Contact objects from the cursor off the UI thread and saves them as JSON, then
     * installs the adapter back on the UI thread. It reads and writes the fragment's cursor,
     * contacts and contactInitials fields directly.
     */
    class LoadContactsTask extends AsyncTask<Void, Void, Void>
    {

        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shown on the UI thread before the background work starts.
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.b();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                contactInitials = new ArrayList<>();
                // A query that returned null skips all work and leaves contacts empty.
                if (cursor != null)
                {
                    // An empty address book only shows a message. Nothing is saved, so the next
                    // display queries the provider again.
                    if (cursor.getCount() == 0)
                    {
                        // Shown from the UI thread, as this worker thread has no looper for a Toast.
                        getActivity().runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                Toast.makeText(getActivity(), "No contacts in your contact list.", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    else
                    {
                        while (cursor.moveToNext())
                        {
                            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            ArrayList<ContactNumberData> contactNumberDatas = new ArrayList<ContactNumberData>();
                            ArrayList<ContactEmailData> contactEmailDatas = new ArrayList<>();
                            // HAS_PHONE_NUMBER is read as a string and parsed; only contacts
                            // flagged with a number get a phone query.
                            if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0)
                            {
                                // One phone query per contact, filtered by CONTACT_ID; every row
                                // becomes a ContactNumberData.
                                Cursor pCur = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                                while (pCur.moveToNext())
                                {
                                    String number = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    int phoneType = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                    // Turns the numeric type into a readable label from the
                                    // platform resources; "Custom" is passed as the label for
                                    // custom types.
                                    CharSequence phoneTypeStr = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), phoneType, "Custom");
                                    ContactNumberData contactNumberData = new ContactNumberData();
                                    contactNumberData.setNumber(number);
                                    contactNumberData.setType(String.valueOf(phoneTypeStr));
                                    contactNumberDatas.add(contactNumberData);
                                }
                                pCur.close();
                            }
                            String email;
                            // Emails are queried for every contact, with no flag checked first.
                            Cursor emails = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                            while (emails.moveToNext())
                            {
                                email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                int emailType = emails.getInt(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                                CharSequence emailTypeStr = ContactsContract.CommonDataKinds.Email.getTypeLabel(getResources(), emailType, "Custom");
                                ContactEmailData contactEmailData = new ContactEmailData();
                                contactEmailData.setEmail(email);
                                contactEmailData.setType(String.valueOf(emailTypeStr));
                                contactEmailDatas.add(contactEmailData);
                            }
                            emails.close();

                            String company = "";
                            String title = "";

                            // Only the first organization row is used, and its company goes into
                            // the contact.
                            Cursor orgCur = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[]{id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE}, null);
                            if (orgCur.moveToFirst())
                            {
                                company = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                                title = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                            }
                            orgCur.close();
                            Contact contact = new Contact();
                            String upperCaseInitial = "";
                            // Example: "bob" gives the initial "B". A null or empty name becomes
                            // "#" for both the name and the initial.
                            if (name != null && !name.equals(""))
                            {
                                upperCaseInitial = name.substring(0, 1).toUpperCase();
                            }
                            else
                            {
                                name = "#";
                                upperCaseInitial = "#";
                            }
                            // Only the first contact with a given initial keeps it, and later ones
                            // get "". Example: Alice, Amir and Bob give "A", "" and "B".
                            if (contactInitials.contains(upperCaseInitial))
                            {
                                upperCaseInitial = "";
                            }
                            else
                            {
                                contactInitials.add(upperCaseInitial);
                            }
                            contact.setAlphabet(upperCaseInitial);
                            contact.setName(name);
                            contact.setId(id);
                            contact.setCompanyName(company);
                            contact.setPhoneData(contactNumberDatas);
                            contact.setEmailData(contactEmailDatas);
                            // Contact.equals compares ids without spaces, so a repeated id is
                            // skipped.
                            if (!contacts.contains(contact))
                            {
                                contacts.add(contact);
                            }

                        }
                        // The whole list is saved only after the loop finishes. An exception
                        // midway skips the save and leaves the cache empty.
                        String contactsJson = new Gson().toJson(contacts);
                        AppPreferences.saveContactsJson(getActivity(), contactsJson);
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure, such as a provider error, is only printed. onPostExecute still runs
                // with whatever was collected.
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            loadingIndicator.a();
            // The adapter is set only when every cursor row produced a contact. Example: 120 rows
            // with an exception after 50 leaves 50 contacts, so no adapter is set. With 0 rows, an
            // empty list is set.
            if (cursor != null && contacts.size() >= cursor.getCount())
            {
                adapter = new ContactsAdapter(getActivity(), contacts);
                recyclerView.setAdapter(adapter);
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }

        @Override
        protected void onCancelled()
        {
            // onPostExecute is skipped for a cancelled task, so its cursor is closed here.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Builds a fresh adapter over the current contacts list; used on the cached path.
     */
    public void showContacts()
    {
        adapter = new ContactsAdapter(getActivity(), contacts);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reloads the list from the cached JSON and replaces the adapter; does nothing while no JSON
     * is cached.
     */
    public void refreshContacts()
    {
        if (!AppPreferences.getContactsJson(getActivity()).equals(""))
        {
            contacts = new Gson().fromJson(AppPreferences.getContactsJson(getActivity()), contactListType);
            adapter = new ContactsAdapter(getActivity(), contacts);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Only a task still in RUNNING state is cancelled. cancel(true) may interrupt its thread, and
     * onCancelled then closes the cursor in place of onPostExecute.
     */
    public void cancelLoading()
    {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Connects the menu's search view to this fragment, so typing calls onQueryTextChange.
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        // rootView must be assigned first, because loadContacts reads the field rather than a
        // parameter.
        loadNativeBannerAd(rootView);
        loadContacts();
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // An ad that loads later would reach for the activity this fragment has left.
        if (nativeBannerAd != null)
        {
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Filtering needs both cached JSON and a non-empty list; otherwise the text is ignored.
        // The adapter gets the filtered copy while contacts keeps the full list, so clearing the
        // query shows everyone again.
        if (!AppPreferences.getContactsJson(getActivity()).equals("") && contacts != null && !AppPreferences.getContactsJson(getActivity()).equals("") && contacts.size() > 0)
        {
            final ArrayList <Contact> filteredList = filterContacts(contacts, newText);
            adapter.setContacts(filteredList);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Returning false lets the SearchView carry out its default submit action.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 135:
                // Loading starts only when exactly one permission came back granted; a denial
                // leaves the list unloaded.
                if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                    // Opens the cursor the task needs before starting it, just as loadContacts
                    // does.
                    new LoadContactsTask().execute();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Subclass whose generic superclass carries List<Contact>, which Gson reads through getType().
     */
    class ContactListTypeToken extends TypeToken < List < Contact >>
    {
    }

}
