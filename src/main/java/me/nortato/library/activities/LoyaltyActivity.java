/*
 * Shows the logged-in customer's loyalty card. With a current customer from NortatoSession, it
 * sets the full name and the customer number as text and draws that number as a CODE_128 barcode.
 * With no customer, only the empty layout and the menu button show.
 */
package me.nortato.library.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import me.nortato.library.R;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.slide.SlidingMenuBaseActivity;
import me.nortato.library.other.ui.MaterialMenuView;

/**
 * The logged-in customer's loyalty card: the customer's number as a barcode the venue scans.
 */
public class LoyaltyActivity extends SlidingMenuBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loyalty_activity);
		Utils.setCurrentMenuItem(getString(R.string.side_menu_loyalty));

		setupMenuButton((MaterialMenuView) findViewById(R.id.loyalty_menu_button));

		Customer customer = NortatoSession.getCurrentCustomer();
		if (customer != null) {
			// The same string is shown as text and encoded, so the printed digits always match the
			// barcode.
			String number = String.valueOf(customer.getRealCustomerID());
			((TextView) findViewById(R.id.loyalty_title)).setText(customer.getFullName());
			((TextView) findViewById(R.id.loyalty_barcode_number)).setText(number);
			try {
				// Draws the barcode as a 600 by 300 bitmap.
				Bitmap bitmap = Utils.encodeAsBitmap(number, BarcodeFormat.CODE_128, 600, 300);
				((ImageView) findViewById(R.id.loyalty_barcode_image)).setImageBitmap(bitmap);
			} catch (Exception e) {
				// Only the barcode is lost on failure; the name and number set above stay on
				// screen.
				NortatoLog.e(LoyaltyActivity.class, "Loyalty barcode failed: " + e.getMessage());
			}
		}
	}
}
