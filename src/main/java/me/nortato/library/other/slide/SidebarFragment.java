/*
 * Shows the side menu's header and items and keeps them in step with the session. The Bus is
 * injected in onCreate and registered only between onResume and onPause. Each resume and each
 * login or logout event calls refresh, which reads NortatoSession's current customer, shows or
 * hides the header and builds a new adapter from SlidingMenuList. A tapped item is passed to the
 * host activity's slidingMenuBuilderBase, which decides what it does.
 */
package me.nortato.library.other.slide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.activities.ProfileActivity;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Utils;

/**
 * The side menu's content: a header with the logged-in customer (a tap opens ProfileActivity) and
 * SlidingMenuList's items, the current one highlighted. Rebuilt on resume and on login or logout.
 */
public class SidebarFragment extends ListFragment {

    @Inject Bus bus;

    private View header;
    private SimpleDraweeView profileImage;
    private TextView profileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills bus; this has to happen before onResume registers with it.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sidebar_fragment, container, false);
        header = view.findViewById(R.id.sidebar_header);
        profileImage = (SimpleDraweeView) view.findViewById(R.id.sidebar_profile_image);
        profileName = (TextView) view.findViewById(R.id.sidebar_profile_name);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NortatoSession.getCurrentCustomer() != null) {
                    startActivity(new Intent(getActivity(), ProfileActivity.class));
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause, so login events reach only a resumed
        // fragment; the refresh here catches any change made while paused.
        bus.register(this);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void onLogInOut(NortatoSession.LogInOutEvent event) {
        // The event may be posted off the main thread, so the view update is moved to the UI
        // thread; a detached fragment has no activity and skips it.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    public void refresh() {
        // refresh is also called from outside the fragment, by refreshSlidingMenu, so it does
        // nothing before the view exists or after the fragment is detached.
        if (getActivity() == null || getView() == null) {
            return;
        }
        Customer customer = NortatoSession.getCurrentCustomer();
        // GONE rather than INVISIBLE, so a logged-out menu gives the header's space to the list.
        header.setVisibility(customer != null ? View.VISIBLE : View.GONE);
        if (customer != null) {
            profileName.setText(customer.getFullName());
            profileImage.setImageURI(customer.getProfilePictureUri());
        }
        // A new adapter each time re-reads the items and works out again which row is the current
        // one.
        setListAdapter(new ItemAdapter(getActivity(), SlidingMenuList.getSlidingMenu(getActivity())));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The host must be a SlidingBaseAppCompatActivity whose slidingMenuBuilderBase has already
        // been built.
        SlidingMenuListItem item = (SlidingMenuListItem) l.getItemAtPosition(position);
        ((SlidingBaseAppCompatActivity) getActivity()).slidingMenuBuilderBase.onListItemClick(item);
    }

    private static class ItemAdapter extends ArrayAdapter<SlidingMenuListItem> {

        ItemAdapter(Context context, List<SlidingMenuListItem> items) {
            super(context, R.layout.sidebar_list_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.sidebar_list_item, parent, false);
            }
            SlidingMenuListItem item = getItem(position);
            // The current row is the one whose name equals Utils.getCurrentMenuItem, ignoring
            // case.
            boolean current = item.getName().equalsIgnoreCase(Utils.getCurrentMenuItem());
            ((ImageView) view.findViewById(R.id.sidebar_item_icon)).setImageResource(item.getIconRes());
            TextView name = (TextView) view.findViewById(R.id.sidebar_item_name);
            name.setText(item.getName());
            // Text and background colours are set on every call because a recycled row may still
            // carry the other state; a background of 0 is transparent.
            name.setTextColor(ContextCompat.getColor(getContext(),
                    current ? R.color.sidebar_text_current : R.color.sidebar_text));
            view.setBackgroundColor(current ? ContextCompat.getColor(getContext(), R.color.sidebar_current) : 0);
            return view;
        }
    }
}
