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
import me.nortato.library.other.ui.AutoResizeTextView;

/**
 * Payment Card pager adapter
 */
public class PaymentCardPagerAdapter extends PagerAdapter {

    @Inject Bus bus;

    private Context context;
    private List<PaymentCard> cards;
    private ArrayList<View> views;

    /**
     * Constructor
     *
     * @param context the activity
     * @param cards the payment cards
     */
    public PaymentCardPagerAdapter(Context context, List<PaymentCard> cards) {

        // Inject dependencies
        NortatoApplication.getInstance().getApplicationComponent().inject(this);

        // Set the activity and cards from the paramaters
        this.context = context;
        this.cards = cards;

        // Initialise the views view array
        views = new ArrayList<>();
        // The add-card page always sits at position 0, so every card page is shifted by one.
        views.add(getAddCardView());

        // Add each card to the array
        for (PaymentCard card : cards) {
            // Pages are built once here; cards added to the list later get no page until a new
            // adapter is made.
            views.add(getView(card));
        }

    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, as returned by instantiateItem.
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Get the view we are trying to instantiate
        View view = views.get(position);

        // Add it to the container (i.e. the page)
        container.addView(view);

        // Return the view
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position, since the same prebuilt view is reused whenever the
        // page is shown again.
        View view = views.get(position);
        container.removeView(view);
    }

    /**
     * Create the view for adding a card
     *
     * @return The add card view
     */
    private View getAddCardView() {

        // Inflate the card view
        View view = LayoutInflater.from(context).inflate(R.layout.card_single, null);

        // Get views
        AutoResizeTextView name = (AutoResizeTextView) view.findViewById(R.id.payment_card_name);
        TextView number = (TextView) view.findViewById(R.id.payment_card_number);
        TextView edit = (TextView) view.findViewById(R.id.payment_card_edit);
        TextView dots = (TextView) view.findViewById(R.id.payment_card_dots);

        // Hide views
        number.setVisibility(View.GONE);
        edit.setVisibility(View.GONE);
        dots.setVisibility(View.GONE);

        // Set data
        name.setText(context.getString(R.string.tap_to_add_card));

        // Attach click handler
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new PaymentCardAddClickEvent());
            }
        });

        // Return the view
        return view;

    }

    /**
     * Get the view of the payment card with the specified information
     *
     * @param card the payment card
     * @return the view representing the payment card
     */
    private View getView(final PaymentCard card) {

        // Inflate the card view
        View view = LayoutInflater.from(context).inflate(R.layout.card_single, null);

        // Get views
        AutoResizeTextView name = (AutoResizeTextView) view.findViewById(R.id.payment_card_name);
        TextView number = (TextView) view.findViewById(R.id.payment_card_number);
        ImageView icon = (ImageView) view.findViewById(R.id.payment_card_image);
        TextView edit = (TextView) view.findViewById(R.id.payment_card_edit);

        // Set data
        name.setText(card.getShortName());
        number.setText(card.getMaskedCardNumber());
        icon.setImageResource(card.getBrandIcon());

        // Set listener for clicking on edit button
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new PaymentCardEditClickEvent(card.getId()));
            }
        });

        // Return the view
        return view;

    }

    /**
     * Get the position from an id
     *
     * @param id of the payment card
     * @return the position in the page adapter
     */
    public int getPositionFromId(int id) {

        // Loop through cards
        for (int i = 0; i < cards.size(); i++) {
            PaymentCard card = cards.get(i);
            if (card.getId() == id) {
                // Plus one skips the add-card page at position 0.
                return i + 1;
            }
        }

        // Return default if not found
        return 0;

    }

}
