/*
 * Wraps the platform DatePickerDialog in a DialogFragment whose allowed range depends on a TYPE
 * code and whose starting day comes from a date string. The three-argument constructor parses that
 * string and fixes the min, max and selected Calendars relative to the moment of construction.
 * onCreateDialog applies these to the picker, and onDateSet forwards the chosen date to the
 * callback as strings with a 1-based month. A fragment recreated without a callback is dismissed
 * in onCreate.
 */
package com.zenrilin.dynamicformlib_avadhesh;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.codesasthra.support.DateTimeConverter;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {


    /**
     * Range codes read by the constructor's switch; each one bounds the picker relative to now.
     */
    public static final int ONLY_FUTURE = 11;
    public static final int ONLY_PAST = 22;
    public static final int FREE_CALENDAR = 33;
    public static final int ADULT = 44;
    public static final int ADULT_MAX_58 = 55;
    public static final int SPOUSE_OVERAGE = 66;
    OnDateSelectedCallback onDateSelectedCallback;
    String selectedDate;
    Context context;
    Calendar calendarMinDate;
    Calendar calendarMaxDate;
    Calendar calendarSelectedDate;
    int TYPE;
    String TAG;

    /**
     * Used by the framework when it restores the dialog after a rotation or a process restart.
     * The callback and bounds are not restored, so onCreate closes such a picker.
     */
    public DatePickerFragment() {
    }

    public DatePickerFragment(OnDateSelectedCallback onDateSelectedCallback, int TYPE, String selectedDate) {

        this.onDateSelectedCallback = onDateSelectedCallback;
        this.TYPE = TYPE;
        this.selectedDate = selectedDate;

        // Day, month and year are each pulled from selectedDate through DateTimeConverter with
        // their own output pattern and read with Integer.parseInt, which throws
        // NumberFormatException if the converter's output is not a number.
        int day = Integer.parseInt(new DateTimeConverter.Builder()
                .setDateString(selectedDate)
                .setOutputFormat("dd")
                .create());


        int month = Integer.parseInt(new DateTimeConverter.Builder()
                .setDateString(selectedDate)
                .setOutputFormat("MM")
                .create());


        int year = Integer.parseInt(new DateTimeConverter.Builder()
                .setDateString(selectedDate)
                .setOutputFormat("yyyy")
                .create());

        // All three Calendars are clones of one instance of now, so the bounds share its time of
        // day; min and max then shift by whole years.
        Calendar calendar = Calendar.getInstance();

        calendarMinDate = (Calendar) calendar.clone();

        calendarMaxDate = (Calendar) calendar.clone();

        calendarSelectedDate = (Calendar) calendar.clone();
        calendarSelectedDate.set(Calendar.DATE, day);
        // Calendar months are zero-based
        calendarSelectedDate.set(Calendar.MONTH, month - 1);
        calendarSelectedDate.set(Calendar.YEAR, year);


        // Year offsets from now, as max / min: ONLY_FUTURE +120 / 0, ONLY_PAST 0 / -120, ADULT -18
        // / -170, ADULT_MAX_58 -18 / -58, SPOUSE_OVERAGE -58 / -150, and FREE_CALENDAR or any
        // unmatched code +240 / -120. With ADULT_MAX_58, only dates between 58 and 18 years back
        // can be picked.
        switch (TYPE) {
            case ONLY_FUTURE:
                calendarMaxDate.add(Calendar.YEAR, 120);
                calendarMinDate.add(Calendar.YEAR, 0);
                break;

            case ONLY_PAST:
                calendarMaxDate.add(Calendar.YEAR, 0);
                calendarMinDate.add(Calendar.YEAR, -120);

                break;

            case FREE_CALENDAR:
            default:
                calendarMaxDate.add(Calendar.YEAR, 240);
                calendarMinDate.add(Calendar.YEAR, -120);
                break;

            case ADULT:
                calendarMaxDate.add(Calendar.YEAR, -18);
                calendarMinDate.add(Calendar.YEAR, -170);
                break;

            case ADULT_MAX_58:

                calendarMaxDate.add(Calendar.YEAR, -18);
                calendarMinDate.add(Calendar.YEAR, -58);
                break;
            case SPOUSE_OVERAGE:

                calendarMaxDate.add(Calendar.YEAR, -58);
                calendarMinDate.add(Calendar.YEAR, -150);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onDateSelectedCallback == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);
        // The dialog opens on today, and updateDate then moves it to the parsed selected date; the
        // minimum sits one second below the computed instant.
        datePickerDialog.getDatePicker().setMinDate(calendarMinDate.getTimeInMillis() - 1000);
        datePickerDialog.getDatePicker().setMaxDate(calendarMaxDate.getTimeInMillis());
        datePickerDialog.getDatePicker().updateDate(calendarSelectedDate.get(Calendar.YEAR),
                calendarSelectedDate.get(Calendar.MONTH),
                calendarSelectedDate.get(Calendar.DATE));

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Pass the chosen date on to the callback
        LogUtils.d("onDateSet : " + year + "/" + month + "/" + day);

        // DatePicker months run from 0 to 11, hence the + 1; the TAG field is passed through as
        // the tag.
        onDateSelectedCallback.onDateSelected(String.valueOf(year), String.valueOf(month + 1), String.valueOf(day), this.TAG);
    }

    public interface OnDateSelectedCallback {
        void onDateSelected(String year, String month, String day, String tag);
    }
}
