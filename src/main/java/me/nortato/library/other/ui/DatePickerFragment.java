package me.nortato.library.other.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import me.nortato.library.R;
import me.nortato.library.other.Constants;

public class DatePickerFragment extends DialogFragment {

    // ================================
    //          Object Variables
    // ================================

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // The chosen date is kept in the statics so reopening the picker starts from it.
            DatePickerFragment.year = year;
            month = monthOfYear;
            day = dayOfMonth;

            if(listener != null){
                listener.updateChangedDate(year, monthOfYear, dayOfMonth);
                // The listener is told once and then dropped; later picks report to nobody unless
                // newInstance sets it again.
                listener = null;
            }
        }
    };

    static int year;
    static int month;
    static int day;
    static Context context;
    static @Nullable
    DateDialogFragmentListener listener;

    /**
     * An interface for communicating with the parent fragment when the
     * selected date has been changed.
     */
    public interface DateDialogFragmentListener {

        void updateChangedDate(int year, int monthOfYear, int dayOfMonth);

    }

    // ================================
    //          Object Methods
    // ================================


    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        // State comes from static fields set by newInstance, so a second instance created before
        // this runs overwrites the first one's date and listener. The dialog is built on the
        // fragment's own activity, which a recreated dialog has too.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.Theme_Dialog, dateSetListener, year, month, day);

        // Cleared after use so the static field does not keep the caller alive.
        context = null; // to avoid leaking the context

        // Dates later than today minus the drinking age are not selectable.
        dialog.getDatePicker().setMaxDate(getLegalDrinkingAgeDate()
                .getTime());

        return dialog;

    }

    public static DatePickerFragment newInstance(Context c, int year, int month, int day,
                                                 @Nullable DateDialogFragmentListener listener) {

        context = c;

        DatePickerFragment.listener = listener;

        // we need to initialise the date to show
        if (year <= 0) {

            Calendar calendar = Calendar.getInstance();
            DatePickerFragment.year = calendar
                    .get(Calendar.YEAR) - Constants.LEGAL_DRINKING_AGE;
            DatePickerFragment.month = calendar.get(Calendar.MONTH);
            DatePickerFragment.day = calendar.get(Calendar.DATE);

        }
        else {

            DatePickerFragment.year = year;
            DatePickerFragment.month = month;
            DatePickerFragment.day = day;

        }

        return new DatePickerFragment();

    }

    // ================================
    //          Private Methods
    // ================================

    private Date getLegalDrinkingAgeDate() {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) - Constants.LEGAL_DRINKING_AGE;
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // Month is zero-based as Calendar returns it, so it passes straight through.
        return new GregorianCalendar(year, month, day).getTime();

    }

}
