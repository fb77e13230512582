/*
 * A list adapter over an ArrayList of venues; each row shows a thumbnail in a SimpleDraweeView and
 * the venue's name. Row ids are venue ids, and getVenuePosition maps a venue back to its row by
 * id. setVenueList replaces the backing list and refreshes the attached views.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.venue.Venue;

/**
 * Rows of the venue list: the venue's picture and name.
 */
public class VenueListAdapter extends BaseAdapter {

    /**
     * Filled by the application component's inject call in the constructor.
     */
    @Inject Bus bus;

    private Context context;
    private ArrayList<Venue> venues;

    public VenueListAdapter(Context context, ArrayList<Venue> venues) {
        // Injection runs before the fields are assigned, so bus is set before the adapter can be
        // used.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        this.context = context;
        this.venues = venues;
    }

    public void setVenueList(ArrayList<Venue> venues) {
        // The given list itself is held, so later edits to it need a notifyDataSetChanged call
        // from the caller.
        this.venues = venues;
        notifyDataSetChanged();
    }

    /** Index of the venue (matched by id) in the list, 0 when absent or null. */
    public int getVenuePosition(Venue venue) {
        if (venue != null) {
            for (int i = 0; i < venues.size(); i++) {
                // The first matching id wins if the list holds duplicates.
                if (venues.get(i).getId() == venue.getId()) {
                    return i;
                }
            }
        }
        // Because 0 is also the first row, an absent or null venue resolves to the first row.
        return 0;
    }

    @Override
    public int getCount() {
        return venues.size();
    }

    @Override
    public Venue getItem(int position) {
        return venues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return venues.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused and every field is rebound below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.venue_list_item, parent, false);
        }
        Venue venue = venues.get(position);
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.venue_item_image);
        if (venue.getImageThumbUrl() != null) {
            image.setImageURI(Uri.parse(venue.getImageThumbUrl()));
        } else {
            // A null Uri clears the image, so a recycled row does not keep the previous venue's
            // picture.
            image.setImageURI((Uri) null);
        }
        ((TextView) view.findViewById(R.id.venue_item_name)).setText(venue.getName());
        return view;
    }
}
