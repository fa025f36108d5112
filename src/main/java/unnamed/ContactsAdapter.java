/*
 * Shows a list of Contact objects in a RecyclerView, one row per contact inflated from
 * list_item_contact. onCreateViewHolder inflates a row and ContactViewHolder looks up its views
 * once. onBindViewHolder fills the row from contacts at the given position: an optional letter
 * header, the name, the first phone entry, and the photo read from the system contacts provider.
 * Tapping the call icon places a call to the first number when CALL_PHONE is granted, and the row
 * or the icon shows a toast when the contact has no phone entry. setContacts swaps in a copy of a
 * new list and redraws every row.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldaren.calltracker.locationtracker.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

// Extend the Abstract Adapter

public class ContactsAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    /**
     * The list rows are drawn from; getItemCount and every bind read it.
     */
    ArrayList<Contact> contacts;
    /**
     * Holds the list passed to the constructor; setContacts never changes it.
     */
    ArrayList<Contact> originalContacts;
    Activity activity;

    // Constructor
    public ContactsAdapter(Activity activity, ArrayList<Contact> myContacts) {
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        contacts = myContacts;

        // Both fields start as the same list object, so changes to the caller's list show in both
        // until setContacts replaces contacts.
        originalContacts=myContacts;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public ContactViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_contact, parent, false);


        return new ContactViewHolder(view);
    }

    public void setContacts(ArrayList<Contact> newContacts){
        // A null or empty list is ignored, so the adapter keeps showing the previous rows instead
        // of clearing them.
        if (newContacts != null && newContacts.size() > 0) {
            // Copying into a new ArrayList keeps later changes to the caller's list from reaching
            // the adapter until setContacts runs again.
            contacts = new ArrayList<Contact>();
            contacts.addAll(newContacts);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindContact((ContactViewHolder) viewHolder, position);
    }

    public void bindContact(ContactViewHolder holder, final int position){
        try{
            // An empty alphabet hides the header, and any other value is shown as the group letter
            // above the row.
            if (contacts.get(position).getAlphabet().equals("")) {
                holder.headerText.setVisibility(View.GONE);
            } else {
                holder.headerText.setVisibility(View.VISIBLE);
                holder.headerText.setText(contacts.get(position).getAlphabet());
            }
            holder.usernameText.setText(contacts.get(position).getName());
            if (contacts.get(position).getPhoneData().size()>0) {
                // Only the first entry of getPhoneData is shown.
                holder.phoneText.setText(contacts.get(position).getPhoneData().get(0).getLabel() + " : " + contacts.get(position).getPhoneData().get(0).getNumber());
            } else {
                holder.phoneText.setText("Unknown");
            }
            // Clearing the drawable first keeps a recycled row from showing the previous contact's
            // photo.
            holder.profileImage.setImageDrawable(null);
            InputStream input = null;
            try {
                // getId is parsed as a long to build the contact's URI. A non-numeric id throws
                // NumberFormatException, which only the outer catch handles.
                Long id= Long.valueOf(contacts.get(position).getId());
                Uri conUri=ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                // This returns null when the contact has no photo, which selects the placeholder
                // below.
                input = ContactsContract.Contacts.openContactPhotoInputStream(activity.getContentResolver(),
                        conUri);
                if (input != null) {
                    holder.profileImage.setImageBitmap(BitmapFactory.decodeStream(input));
                } else {
                    holder.profileImage.setBackgroundResource(R.drawable.contact_user_profile);
                }
                if (input != null){
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }




            // Both listeners capture the position given to this bind and look the contact up again
            // in contacts on each click.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contacts.get(position).getPhoneData().size()<=0){
                        Toast.makeText(activity, "Phone number do not exist!..", Toast.LENGTH_SHORT).show();
                    }


                }
            });

            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contacts.get(position).getPhoneData().size()>0){
                        if ((contacts.get(position).getPhoneData().get(0).getNumber() != null && !contacts.get(position).getPhoneData().get(0).getNumber().equals(""))){
                            // ACTION_CALL places the call directly rather than opening the dialer.
                            // Without CALL_PHONE granted, the click does nothing.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:"+contacts.get(position).getPhoneData().get(0).getNumber()));

                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                activity.startActivity(intent);}
                        }
                    }else{
                        Toast.makeText(activity, "Phone number do not exist!..", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){
            // Any exception while binding is printed, and the row keeps whatever was set before
            // the failure.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return (contacts == null) ? 0 : contacts.size();
    }


    /*****
     * Creating ViewHolder
     *****/

    public static class ContactViewHolder extends RecyclerView.ViewHolder {


        TextView headerText;
        TextView usernameText;
        TextView phoneText;
        ImageView callButton;
        ImageView profileImage;
        LinearLayout rootLayout;

        public ContactViewHolder(View view) {
            // Each view is looked up once here, when the row is inflated, so later binds reuse the
            // references.
            super(view);
            headerText = (TextView) view.findViewById(R.id.tvHeader);
            usernameText = (TextView) view.findViewById(R.id.tvUsername);
            phoneText = (TextView) view.findViewById(R.id.textPhone);
            profileImage = (ImageView) view.findViewById(R.id.ivProfile);
            callButton = (ImageView) view.findViewById(R.id.ivCall);
            rootLayout = (LinearLayout) view.findViewById(R.id.lout_main);

        }

    }

}
