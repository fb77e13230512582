package me.nortato.library.other.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The card number field. It reports the number to its listener while it has focus, both as the
 * user types and when setCardNumber refills it; the masked or truncated number set after focus
 * leaves is shown without being reported.
 */
public class CreditCardEditText extends EditText {

    public interface OnCardNumberChangedListener {
        void onCardNumberChanged(String cardNumber);
    }

    private OnCardNumberChangedListener listener;

    public CreditCardEditText(Context context) {
        super(context);
        init();
    }

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreditCardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs for typing and for setText alike. Focus alone decides
                // whether the change is reported.
                if (listener != null && hasFocus()) {
                    listener.onCardNumberChanged(s.toString());
                }
            }
        });
    }

    public void setOnCardNumberChangedListener(OnCardNumberChangedListener listener) {
        // Only one listener is kept. A new one replaces the old, and null stops reports.
        this.listener = listener;
    }

    public void setCardNumber(String number) {
        setText(number);
        // With focus, the cursor moves after the refilled number, so typing continues at its end.
        if (hasFocus() && number != null) {
            setSelection(length());
        }
    }
}
