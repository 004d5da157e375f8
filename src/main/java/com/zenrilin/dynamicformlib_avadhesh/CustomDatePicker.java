/*
 * Shows a day, month and year NumberPicker inside an AlertDialog hosted by a DialogFragment.
 * Callers set the bounds, the starting date, pastD and a listener through the setters before the
 * dialog is built, because onCreateDialog reads them once to set the first ranges and values. Two
 * change listeners then narrow the day and month ranges as the year or month wheel moves, reading
 * the same fields live. Pressing OK hands the three wheel values to the listener given in
 * setListener.
 */
package com.zenrilin.dynamicformlib_avadhesh;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class CustomDatePicker extends DialogFragment {

    /**
     * When true, reaching C_YEAR or C_MONTH raises the month and day lower limits to the C_
     * values, and onCreateDialog leaves the month wheel numeric instead of showing names.
     */
    public boolean pastD=false;
    /**
     * MAX_YEAR is the top of the year wheel; MAX_MONTH and MAX_DAY cap the month and day wheels
     * only in that year, and below it the listeners restore 12 and the month's own length.
     */
    int MAX_YEAR=2099;
    int MAX_MONTH=12;
    int MAX_DAY=31;
    /**
     * Lower limits are applied once in onCreateDialog; the listeners put the month and day
     * minimums back to 1 only in pastD mode.
     */
    int MIN_YEAR=1950;
    int MIN_MONTH=1;
    int MIN_DAY=1;
    /**
     * Read at construction, so C_DAY, C_MONTH and C_YEAR default to the date the fragment was
     * created; the + 1 turns Calendar's zero-based month into the 1 to 12 range the month wheel
     * uses.
     */
    Calendar cal=Calendar.getInstance();

    int year=cal.get(Calendar.YEAR);
    int C_DAY=cal.get(Calendar.DATE);
    int C_MONTH=cal.get(Calendar.MONTH)+1;
    int C_YEAR=cal.get(Calendar.YEAR);
    public void setMAX_MONTH(int MAX_MONTH) {
        this.MAX_MONTH = MAX_MONTH;
    }
    public void setMAX_DAY(int MAX_DAY) {
        this.MAX_DAY = MAX_DAY;
    }
    public void setMAX_YEAR(int MAX_YEAR) {
        this.MAX_YEAR = MAX_YEAR;
    }
    public void setMIN_YEAR(int MIN_YEAR) {
        this.MIN_YEAR = MIN_YEAR;
    }
    public void setMIN_MONTH(int MIN_MONTH) {
        this.MIN_MONTH = MIN_MONTH;
    }
    public void setMIN_DAY(int MIN_DAY) {
        this.MIN_DAY = MIN_DAY;
    }

    public void setC_DAY(int c_DAY) {
        C_DAY = c_DAY;
    }

    public void setC_MONTH(int c_MONTH) {
        C_MONTH = c_MONTH;
    }

    public void setC_YEAR(int c_YEAR) {
        C_YEAR = c_YEAR;
    }

    public void setPastD(boolean pastD) {
        this.pastD = pastD;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * The OK handler calls this listener with a null DatePicker, so it must be set before OK is
     * pressed and must not rely on the view argument.
     */
    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    private DatePickerDialog.OnDateSetListener listener;
    /**
     * Filled by findViewsById inside onCreateDialog; null until then.
     */
    NumberPicker pickerDay,pickerMonth,pickerYear;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        //Get the popup view element
        View view =  inflater.inflate(R.layout.date_picker_dialog_2, null);
        //assign popup view id to the editors
        findViewsById(view);
        //Change the MONTH value with calender event
        pickerYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //Check the restriction for leap year
                if( picker.getValue()==MAX_YEAR) {
                    pickerMonth.setMaxValue(MAX_MONTH);
                    if (pickerMonth.getValue()>=MAX_MONTH){
                        pickerDay.setMaxValue(MAX_DAY);
                    }
                }
                // Below the top year the wheels reopen to 12 months, with a day cap fitted to the
                // current month; years divisible by 4 give February 29 days, so 2024 gives 29 and
                // 2023 gives 28.
                if( picker.getValue()<MAX_YEAR) {
                    pickerMonth.setMaxValue(12);
                    pickerDay.setMaxValue(31);
                    if (pickerMonth.getValue() == 4 || pickerMonth.getValue() == 6 || pickerMonth.getValue() == 9 || pickerMonth.getValue() == 11) {
                        pickerDay.setMaxValue(30);
                    }
                    if (pickerMonth.getValue() == 2 && pickerYear.getValue() % 4 == 0) {
                        pickerDay.setMaxValue(29);
                    }
                    if (pickerMonth.getValue() == 2 && pickerYear.getValue() % 4 != 0) {
                        pickerDay.setMaxValue(28);
                    }
                }

                //function to set current value as MIN_VALUE
                if(pastD == true) {
                    if( picker.getValue()==C_YEAR) {
                        pickerMonth.setMinValue(C_MONTH);
                        if (pickerMonth.getValue()<=C_MONTH) {
                            pickerDay.setMinValue(C_DAY);
                        }
                    }
                }
                //function to set current value as MIN_VALUE
                if(pastD == true) {
                    // Moving past C_YEAR drops both floors back to 1; the February branches set
                    // that same floor of 1.
                    if( picker.getValue()>C_YEAR) {
                        pickerMonth.setMinValue(1);
                        pickerDay.setMinValue(1);
                        if (pickerMonth.getValue()==2&& pickerYear.getValue() % 4 == 0){
                            pickerDay.setMinValue(1);}
                        if (pickerMonth.getValue()==2&& pickerYear.getValue() % 4 != 0) {
                            pickerDay.setMinValue(1);}
                    }
                }

            }
        });

        //Change the DAY value with calender event
        pickerMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //Check the restriction for maximum month
                if (newVal==MAX_MONTH && pickerYear.getValue()==MAX_YEAR) {
                    pickerDay.setMaxValue(MAX_DAY);
                }
                //Check the restriction for leap year
                else if (pickerYear.getValue()<=MAX_YEAR) {
                    if (newVal == 1) {
                        pickerDay.setMaxValue(31);
                    } else if (newVal == 2 && pickerYear.getValue() % 4 == 0) {
                        pickerDay.setMaxValue(29);
                    } else if (newVal == 2 && pickerYear.getValue() % 4 != 0) {
                        pickerDay.setMaxValue(28);
                    } else if (newVal == 3) {
                        pickerDay.setMaxValue(31);
                    } else if (newVal == 4) {
                        pickerDay.setMaxValue(30);
                    } else if (newVal == 5) {
                        pickerDay.setMaxValue(31);
                    } else if (newVal == 6) {
                        pickerDay.setMaxValue(30);
                    } else if (newVal == 7) {
                        pickerDay.setMaxValue(31);
                    } else if (newVal == 8) {
                        pickerDay.setMaxValue(31);
                    } else if (newVal == 9) {
                        pickerDay.setMaxValue(30);
                    } else if (newVal == 10) {
                        pickerDay.setMaxValue(31);
                    } else if (newVal == 11) {
                        pickerDay.setMaxValue(30);
                    } else if (newVal == 12) {
                        pickerDay.setMaxValue(31);
                    }
                }
                //Set the current value as MIN_VALUE
                    if(pastD == true) {
                        if (newVal==C_MONTH && pickerYear.getValue()==C_YEAR) {
                            pickerDay.setMinValue(C_DAY);
                        }
                        else if (pickerYear.getValue()>=C_YEAR) {
                            pickerDay.setMinValue(1);
                        }
                    }

            }
        });




         //Show month names unless only past dates are allowed
         if(pastD == false) {
             pickerMonth.setDisplayedValues( new String[] { "Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sep" ,"Oct", "Nov","Dec"} );
         }
         //Restriction for Day Range
        pickerDay.setMinValue(MIN_DAY);
        pickerDay.setMaxValue(MAX_DAY);
        pickerDay.setValue(C_DAY);

        //Restriction for Month Range
        pickerMonth.setMinValue(MIN_MONTH);
        pickerMonth.setMaxValue(MAX_MONTH);
        pickerMonth.setValue(C_MONTH);

        //Restriction for Year Range
        pickerYear.setMinValue(MIN_YEAR);
        pickerYear.setMaxValue(MAX_YEAR);
        pickerYear.setValue(C_YEAR);


        builder  .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The month goes out as the wheel shows it, 1 to 12, with a null
                        // DatePicker.
                        listener.onDateSet(null,pickerYear.getValue(), pickerMonth.getValue(),pickerDay.getValue());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog without calling the listener.
                        CustomDatePicker.this.getDialog().cancel();
                    }
                });
        return builder.create();
    }

    /**
     * Binds the three wheels by id from date_picker_dialog_2; the listener wiring and range setup
     * that follow depend on them being non-null.
     */
    private void findViewsById(View view) {
        pickerDay = (NumberPicker) view.findViewById(R.id.picker_day);
        pickerMonth = (NumberPicker) view.findViewById(R.id.picker_month);
        pickerYear = (NumberPicker) view.findViewById(R.id.picker_year);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }



}
