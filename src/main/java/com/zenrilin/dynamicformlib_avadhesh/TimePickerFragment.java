/*
 * Dialog fragment showing a Holo dark, 12-hour time picker that opens at the current time. The
 * chosen hour and minute go as strings, with the tag given at construction, to the callback.
 */
package com.zenrilin.dynamicformlib_avadhesh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    public TimePickerFragment(TimePickerFragment.OnTimeSelectedCallback onTimeSelectedCallback,String TAG){

        this.onTimeSelectedCallback=onTimeSelectedCallback;
        this.TAG=TAG;
    }

    /**
     * With this constructor the callback stays null, so onTimeSet only logs. This is also the
     * constructor used when the system recreates the fragment.
     */
    public TimePickerFragment(){
    }

   public interface OnTimeSelectedCallback{
        void onTimeSelected(String hr, String min,String TAG);
    }
    OnTimeSelectedCallback onTimeSelectedCallback;
    String TAG="";
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), AlertDialog.THEME_HOLO_DARK, this, hour, minute, false);
    }

    /**
     * The hour comes in 24-hour form even though the picker shows 12-hour, so 3 PM gives "15".
     * Values are not zero-padded, so minute 5 gives "5".
     */
    public void onTimeSet(TimePicker view, int hour, int minute) {

        LogUtils.d("onTimeSet : "+hour+":"+minute);
        if (onTimeSelectedCallback != null) {
            onTimeSelectedCallback.onTimeSelected(String.valueOf(hour),String.valueOf(minute),TAG);
        }




    }
}
