/*
 * Shows contact search results as RecyclerView rows. Each row shows the contact's name and either
 * a Glide-loaded photo or up to two initials. Tapping the row or the call button opens the dialer
 * with the number, and the message button starts a text-send intent that prefers the default SMS
 * app. The launcher serves as the context for theming and image loading, and it is also the
 * activity that starts every intent.
 */
package app.search;

import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.mag.metalauncher.R;

import java.util.List;

import app.launcher.AppUtils;

import app.requests.ImageRequestOptions;

import app.images.ImageLoader;

import app.contacts.ContactItem;

import app.theme.ThemeHelper;

public class ContactsSearchAdapter extends RecyclerView.Adapter<ContactsSearchAdapter.ContactViewHolder> {

    private Launcher launcher;
    private List<ContactItem> contacts;
    private final LayoutInflater inflater;
    private final ImageLoader iconCache;

    public ContactsSearchAdapter(Launcher launcher, List<ContactItem> contacts) {
        this.launcher = launcher;
        this.contacts = contacts;
        // Rows are inflated from a ThemeHelper-themed context rather than the plain launcher
        // context, so their styling follows that theme.
        inflater = LayoutInflater.from(ThemeHelper.INSTANCE.getThemedContext(launcher, 4));
        iconCache = AppUtils.getInstance().getImageLoader(launcher);
    }

    private void callContact(ContactItem item, View view) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        // Uri.fromParts puts the number in the scheme-specific part of a tel: URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", item.getNumber(), null));
        launcher.startActivity(intent);
    }

    private void dialContact(ContactItem item, View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", item.getNumber(), null));
        launcher.startActivity(intent);
    }

    private void messageContact(ContactItem item, View view) {
        // getDefaultSmsPackage returns null when no default SMS app is set, which is why the null
        // check below is needed.
        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(launcher);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The number travels in the "address" extra of the plain-text share intent.
        sendIntent.putExtra("address", item.getNumber());

        // Without a package set, the system resolves the intent among every app that handles
        // ACTION_SEND for text/plain.
        if (defaultSmsPackage != null)
            sendIntent.setPackage(defaultSmsPackage);
        launcher.startActivity(sendIntent);
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so the count is its current size.
        return contacts.size();
    }

    @Override
    public ContactsSearchAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_contacts_search, parent, false);
        ContactsSearchAdapter.ContactViewHolder viewHolder = new ContactsSearchAdapter.ContactViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        ContactItem contactItem = contacts.get(position);
        holder.nameView.setText(contactItem.getName());
        // Up to two initials taken from the first letters of the name's words
        String[] splitName = contactItem.getName().split(" ");
        StringBuilder initials = new StringBuilder();
        // For "Mary Ann Lee" the loop gives "MA", and for "Bob" it gives "B".
        for (String split : splitName) {
            // Splitting "Ann  Lee" on single spaces yields an empty piece between the two spaces,
            // and this length check skips it.
            if (split.length() > 0)
                initials.append(split.charAt(0));
            if (initials.length() == 2)
                break;
        }

        // Both visibilities are set in each branch because holders are recycled, and a row reused
        // from the other case would otherwise show the wrong view.
        if (contactItem.getPhoto() != null) {
            holder.photoView.setVisibility(View.VISIBLE);
            holder.initialsView.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(launcher)
                    .load(contactItem.getPhoto())
                    .apply(ImageRequestOptions.defaultOptions())
                    .into(holder.photoView);
        } else {
            holder.initialsView.setText(initials);
            holder.photoView.setVisibility(View.GONE);
            holder.initialsView.setVisibility(View.VISIBLE);
        }

        // Listeners are reassigned on every bind so that a recycled holder acts on the contact it
        // now shows.
        holder.container.setOnClickListener(v -> callContact(contactItem, v));
        holder.callButton.setOnClickListener(v -> dialContact(contactItem, v));
        holder.messageButton.setOnClickListener(v -> messageContact(contactItem, v));
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat the
     * searches.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView initialsView;
        ImageView photoView;
        RelativeLayout container;
        ImageView callButton;
        ImageView messageButton;

        public ContactViewHolder(View view) {
            super(view);
            // These ids must exist in item_contacts_search with matching view types, or the casts
            // fail when the holder is created.
            container = (RelativeLayout) view.findViewById(R.id.item_favorites_container);
            nameView = (TextView) view.findViewById(R.id.favor_name);
            initialsView = (TextView) view.findViewById(R.id.image_contact_text);
            photoView = (ImageView) view.findViewById(R.id.favor_image);
            callButton = (ImageView) view.findViewById(R.id.img_call);
            messageButton = (ImageView) view.findViewById(R.id.img_message);
        }
    }
}
