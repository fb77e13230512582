/*
 * Lets the customer choose how an order is served (collection, table or delivery) and add a
 * discount code or special-request note. Each choice opens a modal fragment or the schedule
 * activity, and the result comes back through one of the listener callbacks. Every callback writes
 * into a single OrderOptions object, updates the checkbox text, and passes the whole object to the
 * OrderOptionsListener if one is set. Delivery state lives in DeliveryAddress statics shared
 * beyond this fragment, and Bus events announce when the address and note dialogs open and when
 * they are confirmed. setCurrentOrder must be called before the fragment resumes, because onResume
 * reads the order.
 */
package me.nortato.library.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindBool;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.activities.ScheduleModalActivity;
import me.nortato.library.activities.SplashActivity;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.entities.order.DiscountCode;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.order.OrderSchedule;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.DeliveryAddressFragmentVisibleEvent;
import me.nortato.library.events.SpecialRequestFragmentVisibleEvent;
import me.nortato.library.http.order.DiscountCodeHttp;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.OrderOptionCheckbox;

/**
 * Fragment allowing customer to set an order service option
 */
public class OrderOptionsFragment extends Fragment implements
        DiscountCodeModalFragment.DiscountCodeListener, TableNumberModalFragment.TableNumberListener,
        DeliveryAddressFragment.AddressConfirmListener,
        SpecialRequestFragment.NoteConfirmListener{

    /**
     * A TimeSelection whose interval equals this value is shown as ASAP in setCollectionService.
     */
    private static final int ASAP = 0;//time interval of 0 means asap

    /**
     * Receives the same OrderOptions instance after every change, not a copy of the changed field.
     */
    public interface OrderOptionsListener {
        void onOrderOptionsUpdated(OrderOptions options);
    }

    @Bind(R.id.collection_checkbox) OrderOptionCheckbox collectionCheckbox;
    @Bind(R.id.table_checkbox) OrderOptionCheckbox tableCheckbox;
    @Bind(R.id.table_deliv_line) View tableLine;
    @Bind(R.id.delivery_checkbox)OrderOptionCheckbox deliveryCheckbox;
    @Bind(R.id.discount_code_checkbox_view) RelativeLayout discountLayout;
    @Bind(R.id.discount_code_checkbox_text) TextView discountText;
    @Bind(R.id.special_request_checkbox_view) RelativeLayout specialRequestLayout;
    @Bind(R.id.special_request_checkbox_text) TextView specialRequestText;
    @Bind(R.id.additional_tip_checkbox_view) LinearLayout additionalTipLayout;
    @Bind(R.id.additional_tip_checkbox_text) TextView mAdditionalTipText;
    @Bind(R.id.additional_tip_checkbox_image) ImageView additionalTipCheckbox;
    @BindBool(R.bool.force_delivery_mode) boolean isForceDelivery;

    @Inject Bus bus;

    /**
     * Created once in onCreate and changed in place by every callback, so its values build up
     * across choices.
     */
    private OrderOptions options;
    private OrderOptionsListener listener;
    private Venue currentVenue;
    private Order currentOrder;
    private OrderSchedule orderSchedule;
    /**
     * Stays true while the schedule activity is open; the resource for the handler below is this
     * request code.
     */
    private boolean collectionClicked;
    private static final int PROMPT_SCHEDULED_SERVICE = 18;

    public void setListener(OrderOptionsListener listener) {
        this.listener = listener;
    }

    /**
     * Needed before onResume, onTableClick and onDiscountClick, each of which dereferences it.
     */
    public void setCurrentOrder(Order currentOrder) {
        this.currentOrder = currentOrder;
    }

    public void setOrderSchedule(OrderSchedule orderSchedule) {
        this.orderSchedule = orderSchedule;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills the bus field, which the delivery and special-request handlers post to.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        options = new OrderOptions();
        currentVenue = Venue.getCurrentVenue();
        // With no current venue, control goes back to the splash screen and this activity is
        // finished.
        if (currentVenue == null){
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_options_fragment, container, false);
        ButterKnife.bind(this, view);
        specialRequestLayout.setVisibility(isSpecialRequestsAllowed() ? View.VISIBLE : View.GONE);
        // In table-locked mode, table service is the only option that can be shown, and the locked
        // number is applied straight away.
        if (AppSettings.isTableLocked()){
            collectionCheckbox.setVisibility(View.GONE);
            tableCheckbox.setVisibility(!currentVenue.isTableServiceAllowed() ? View.GONE : View.VISIBLE);
            tableLine.setVisibility(View.GONE);
            deliveryCheckbox.setVisibility(View.GONE);
            discountLayout.setVisibility(View.GONE);
            // For a locked table 12, this marks the table checkbox, shows the table_no string
            // followed by " 12", and sets dispatch type 2.
            onTableNumberConfirmed(Integer.toString(AppSettings.getLockedTableNumber()));
        } else {
            collectionCheckbox.setVisibility(currentVenue.isCollectionAllowed() ? View.VISIBLE : View.GONE);
            tableCheckbox.setVisibility(currentVenue.isTableServiceAllowed() ? View.VISIBLE : View.GONE);
            tableLine.setVisibility(currentVenue.isTableServiceAllowed() ? View.VISIBLE : View.GONE);
            deliveryCheckbox.setVisibility(isDeliveryModeAllowed() ? View.VISIBLE : View.GONE);
            discountLayout.setVisibility(!isDiscountAllowed() ? View.GONE : View.VISIBLE);
            // May reopen the delivery address dialog if delivery mode is active but no address has
            // been confirmed yet.
            checkForDelivery();
        }
        return view;
    }

    private void checkForExistingDiscountCode() {
        // Only an order that already carries a voucher is checked again against the server, using
        // the current order total and venue id.
        if (currentOrder.getVoucherCode() != null) {
            DiscountCode code = new DiscountCode.Builder()
                    .voucherCode(currentOrder.getVoucherCode())
                    .orderAmount(currentOrder.getOrderTotal())
                    .venueId(currentVenue.getId())
                    .build();

            DiscountCodeHttp.postDiscountCode(code, new Response.Listener<DiscountCode>() {
                        @Override
                        public void onResponse(DiscountCode response) {
                            onDiscountCodeConfirmed(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any request error clears the shown code and sets the options' code
                            // to null.
                            onDiscountCodeConfirmed(null);
                        }
                    }

            );
        }
    }

    private void checkForDelivery(){
        // Forcing delivery sets the shared static flag, which also affects later reads elsewhere.
        if (isForceDelivery){
            DeliveryAddress.setIsDeliveryModeActive(true);
        }
        if (DeliveryAddress.isDeliveryModeActive()){
            // A previously confirmed address is reused without prompting and reported as dispatch
            // type 3.
            if (DeliveryAddress.hasAddressBeenConfirmed()){
                options.setDispatchType(3);
                setDeliveryAddressText(DeliveryAddress.getCurrentDeliveryAddress());
                if (listener != null){
                    listener.onOrderOptionsUpdated(options);
                }
            }else {
                onDeliveryAddressClick();
            }
        }
    }


    private boolean isDeliveryModeAllowed(){
        // Delivery is offered if it is forced, or the user preference allows it, or the venue
        // allows it.
        return isForceDelivery ||
                PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_key_delivery", false) |
                currentVenue.isDeliveryAllowed();
    }

    private boolean isSpecialRequestsAllowed() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_key_special_requests", false);
    }

    private boolean isDiscountAllowed() {
        // Discounts are offered only when the venue accepts the "NORTATO" payment type.
        return currentVenue.getPaymentTypes().contains("NORTATO");
    }

    @OnClick(R.id.collection_checkbox)
    void onCollectionClick(){
        // Guard against opening the schedule screen twice; it is cleared in onActivityResult, and
        // at once on the direct collection path.
        if (!collectionClicked) {
            collectionClicked = true;
            // Scheduling needs both the venue's permission and an OrderSchedule supplied through
            // setOrderSchedule; otherwise collection is set as ASAP.
            if (currentVenue.isSchedulingAllowed() && orderSchedule != null) {
                Intent intent = new Intent(getContext(), ScheduleModalActivity.class);
                intent.putExtra("order_schedule", orderSchedule);
                startActivityForResult(intent, PROMPT_SCHEDULED_SERVICE);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                setCollectionService(null);
                // The direct path finishes synchronously, so the guard is released at once.
                collectionClicked = false;
            }
        }
    }

    @OnClick(R.id.table_checkbox)
    void onTableClick(){
        // A locked table cannot be changed by tapping.
        if (!AppSettings.isTableLocked()) {
            TableNumberModalFragment tableModal = new TableNumberModalFragment();
            // Prefills the dialog with the order's current table number turned into a string.
            tableModal.setTableNumber(String.valueOf(currentOrder.getTableNumber()));
            tableModal.setListener(this);
            tableModal.show(getFragmentManager());
        }
    }

    @Override
    public void onTableNumberConfirmed(String table) {
        // Unchecks collection and delivery and clears their texts, so only one dispatch choice
        // shows at a time.
        setWhichCheckboxIsChecked(2);
        tableCheckbox.setText(getString(R.string.table_no)
                + " "
                + table);
        collectionCheckbox.setText("");
        deliveryCheckbox.setText("");
        options.setTable(table);
        options.setDispatchType(2);
        if (listener != null){
            listener.onOrderOptionsUpdated(options);
        }
    }

    @OnClick(R.id.discount_code_checkbox_view)
    void onDiscountClick(){
        DiscountCodeModalFragment discountModal = new DiscountCodeModalFragment();
        discountModal.setOrder(currentOrder);
        // The venue id is read fresh from Venue.getCurrentVenue rather than from the cached
        // currentVenue.
        discountModal.setVenueId(Venue.getCurrentVenue().getId());
        discountModal.setListener(this);
        discountModal.show(getFragmentManager());
    }

    @Override
    public void onDiscountCodeConfirmed(DiscountCode code) {
        String voucherCode = null;
        // A null code, for example from a failed check, blanks the discount text and clears the
        // code in the options.
        if(code != null) {
            voucherCode = code.getVoucherCode();
        }

        discountText.setText(voucherCode);
        options.setCode(code);
        if (listener != null){
            listener.onOrderOptionsUpdated(options);
        }
    }

    @OnClick(R.id.delivery_checkbox)
    void onDeliveryAddressClick(){
        DeliveryAddressFragment addressFragment = new DeliveryAddressFragment();
        addressFragment.setCurrentAddress(DeliveryAddress.getCurrentDeliveryAddress());
        addressFragment.setListener(this);
        addressFragment.show(getFragmentManager());
        // Tells bus subscribers the address dialog is open; the matching false is posted only when
        // an address is confirmed.
        bus.post(new DeliveryAddressFragmentVisibleEvent(true));
    }

    @Override
    public void onAddressConfirmed(DeliveryAddress address) {
        setWhichCheckboxIsChecked(3);
        options.setDispatchType(3);
        setDeliveryAddressText(address);
        // These static writes let checkForDelivery reuse this address without prompting the next
        // time the view is created.
        DeliveryAddress.setCurrentDeliveryAddress(address);
        DeliveryAddress.setHasAddressBeenConfirmed(true);
        DeliveryAddress.setIsDeliveryModeActive(true);
        bus.post(new DeliveryAddressFragmentVisibleEvent(false));
        if (listener != null) {
            listener.onOrderOptionsUpdated(options);
        }
    }

    @OnClick(R.id.special_request_checkbox_view)
    void onSpecialRequestClick(){
        SpecialRequestFragment requestFragment = new SpecialRequestFragment();
        // Prefills the dialog with the note already stored in options, so reopening it allows
        // editing.
        requestFragment.setCurrentNote(options.getNotes());
        requestFragment.setListener(this);
        requestFragment.show(getFragmentManager());
        bus.post(new SpecialRequestFragmentVisibleEvent(true));
    }

    @Override
    public void onNoteConfirmed(String note) {
        specialRequestText.setText(note);
        options.setNotes(note);
        // As with the address dialog, the closing event is posted only on confirmation.
        bus.post(new SpecialRequestFragmentVisibleEvent(false));
        if (listener != null) {
            listener.onOrderOptionsUpdated(options);
        }
    }

    /**
     * Joins property and street on one line, then city and postcode on the next; for example
     * property "Unit 4", street "1 Main Road", city "Townsville" and an empty postcode give "Unit
     * 4 1 Main Road\nTownsville".
     */
    private void setDeliveryAddressText(DeliveryAddress address){
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(address.getProperty())){
            sb.append(address.getProperty()).append(" ");
        } sb.append(address.getStreetNoProperty()).append("\n")
                .append(address.getCity());
        if (!TextUtils.isEmpty(address.getPostCode())){
            sb.append(", ").append(address.getPostCode());
        }
        deliveryCheckbox.setText(sb.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PROMPT_SCHEDULED_SERVICE) {
            // The guard and clickability are restored whatever the result, even when the activity
            // returns no data.
            collectionClicked = false;
            collectionCheckbox.setClickable(true);
            // Without a "selection" extra, the event is only logged and the options keep their
            // previous dispatch type.
            if (data != null && data.hasExtra("selection")) {
                OrderSchedule.TimeSelection timeSelection = (OrderSchedule.TimeSelection) data.getSerializableExtra("selection");
                setCollectionService(timeSelection);
            } else {
                NortatoLog.e(getClass(),"no selection returned");
            }
        }
        // The superclass is called for every request code, including this one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a stored voucher is revalidated and the listener notified each
        // time the fragment comes back.
        checkForExistingDiscountCode();
    }

    private void setCollectionService(OrderSchedule.TimeSelection timeSelection) {
        setWhichCheckboxIsChecked(1);
        tableCheckbox.setText("");
        deliveryCheckbox.setText("");
        // A null selection, or one with interval 0, shows ASAP; otherwise a scheduled time of 0
        // also shows ASAP, and any other time is formatted by Utils.
        if (timeSelection != null && timeSelection.getTimeInterval() != ASAP) {
            boolean isASAP = timeSelection.getScheduledCollectionTime() == 0;
            String s = isASAP
                    ? getString(R.string.asap)
                    : Utils.formatTimeAsString(timeSelection.getScheduledCollectionTime());
            collectionCheckbox.setText(s);
        } else {
            collectionCheckbox.setText(getString(R.string.asap));
        }
        // The selection is stored even when it is null, which replaces any earlier scheduled time.
        options.setTimeSelection(timeSelection);
        options.setDispatchType(1);
        if (listener != null){
            listener.onOrderOptionsUpdated(options);
        }
    }

    // selection: 1 collection, 2 table, 3 delivery
    private void setWhichCheckboxIsChecked(int selection){
        // Any value other than 1, 2 or 3 leaves all three checkboxes unchecked.
        collectionCheckbox.setChecked(selection == 1);
        tableCheckbox.setChecked(selection == 2);
        deliveryCheckbox.setChecked(selection == 3);
    }
}
