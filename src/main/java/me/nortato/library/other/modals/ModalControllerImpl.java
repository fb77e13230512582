package me.nortato.library.other.modals;

import android.content.Context;
import android.content.Intent;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.activities.ModalActivity;

/**
 * Starts ModalActivity with the title "<woah> <code>" (ModalActivity hides codes 0 and 9999), a
 * description (a general one when none is given) and an OK button that closes it.
 */
public class ModalControllerImpl implements ModalController {

    @Override
    public void showModal(int code) {
        // The code is passed on as its decimal string, for example 404 becomes "404".
        showModal(Integer.toString(code), null);
    }

    @Override
    public void showModal(String errorCode, String errorDesc) {
        Context context = NortatoApplication.getContext();
        Intent intent = new Intent(context, ModalActivity.class);
        // NEW_TASK is required because the application context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null code shows as "0", which ModalActivity hides.
        intent.putExtra("title", context.getString(R.string.woah) + " " + (errorCode == null ? "0" : errorCode));
        intent.putExtra("desc", errorDesc == null ? context.getString(R.string.modal_error_unknown) : errorDesc);
        intent.putExtra("image", R.drawable.modal_warning);
        intent.putExtra("button", context.getString(android.R.string.ok));
        intent.putExtra("noClickEvent", true);
        context.startActivity(intent);
    }
}
