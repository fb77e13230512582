/*
 * Pager adapter that builds all of its page views up front in the constructor: an "add card" page
 * at position 0, then one page per card in list order showing its short name, masked number and
 * brand icon. instantiateItem and destroyItem only attach and detach these prebuilt views. Clicks
 * leave this class only as events posted on the injected bus.
 */
package me.nortato.library.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.events.PaymentCardAddClickEvent;
import me.nortato.library.events.PaymentCardEditClickEvent;

/**
 * The customer's cards on the profile screen: an "add card" page first, then one page per card. A
 * tap posts PaymentCardAddClickEvent or PaymentCardEditClickEvent(card id) on the bus.
 */
public class ProfileCardsAdapter extends PagerAdapter {

    /**
     * Filled by the application component's inject call at the start of the constructor, and read
     * by the click listeners when a page is tapped.
     */
    @Inject Bus bus;

    private Context context;
    private List<View> views = new ArrayList<>();

    public ProfileCardsAdapter(Context context, List<PaymentCard> cards) {
        // Injection runs before any view is built, so bus is already set before any listener can
        // fire.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        this.context = context;
        // The add page reuses the card layout, with the number and image views hidden.
        View add = inflate();
        ((TextView) add.findViewById(R.id.profile_card_name)).setText(R.string.profile_add_card);
        add.findViewById(R.id.profile_card_number).setVisibility(View.GONE);
        add.findViewById(R.id.profile_card_image).setVisibility(View.GONE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new PaymentCardAddClickEvent());
            }
        });
        views.add(add);
        // card is final so that each listener posts the id of its own card.
        for (final PaymentCard card : cards) {
            View view = inflate();
            ((TextView) view.findViewById(R.id.profile_card_name)).setText(card.getShortName());
            ((TextView) view.findViewById(R.id.profile_card_number)).setText(card.getMaskedCardNumber());
            ((ImageView) view.findViewById(R.id.profile_card_image)).setImageResource(card.getBrandIcon());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bus.post(new PaymentCardEditClickEvent(card.getId()));
                }
            });
            views.add(view);
        }
    }

    private View inflate() {
        // Inflated with no parent, so the root's XML layout params are ignored; the pager lays the
        // view out when it is added.
        return LayoutInflater.from(context).inflate(R.layout.profile_card_item, null);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the View itself, because instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view from the container but keeps it in views, so the same instance is
        // re-added if the page comes back.
        container.removeView((View) object);
    }
}
