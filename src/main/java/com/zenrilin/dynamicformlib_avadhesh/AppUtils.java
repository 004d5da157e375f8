/*
 * Static helpers that a dynamic form uses to parse, validate and show field values.
 * Comma-separated strings are split into lists and joined back, and getStringFormIds and
 * showMultiSelector both treat stored ids as 1-based positions into a label list. is_valid is the
 * shared emptiness test behind most of the parsers and validators. showSingleSelector wraps plain
 * strings and hands them to createSelector, which filters them through getFilteredList as the user
 * types; the static singleSelectAlertDialog stops a second selector opening while one is showing.
 * The remaining helpers show date pickers, image previews and toasts, compute ages, and format
 * numbers.
 */
package com.zenrilin.dynamicformlib_avadhesh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.codesasthra.support.DateTimeConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Holds the most recent single-select dialog across all calls; createSelector opens a new one
     * only when this is null or no longer showing.
     */
    private static AlertDialog singleSelectAlertDialog;

    /**
     * Splits on commas and absorbs any whitespace around each comma, so "a , b,c" gives [a, b, c];
     * whitespace at the very start or end of the string is kept. Null, blank, "null" or "N/A" give
     * an empty, mutable list.
     */
    public static ArrayList<String> commaSeparatedToArrayList(String str) {
        if (is_valid(str)) {
            return new ArrayList<>(Arrays.asList(str.split("\\s*,\\s*")));
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The regex admits only optionally signed integers joined by commas, so "1, -2" gives [1, -2]
     * while "1,x" or "1.5" gives an empty list. A number beyond int range still passes the regex
     * and makes Integer.valueOf throw.
     */
    public static ArrayList<Integer> commaSeparatedToArrayListInteger(String str) {
        ArrayList<Integer> myList = new ArrayList<>();
        if (is_valid(str) && str.matches("-?\\d+(\\s*,\\s*-?\\d+)*")) {
            List<String> list = Arrays.asList(str.split("\\s*,\\s*"));
            for (String strq : list) {
                myList.add(Integer.valueOf(strq));
            }
            return myList;
        } else {
            return myList;
        }
    }

    public static boolean isNumeric(String strNum) {
        // Accepts an optional minus sign, digits and an optional fraction part, so "-3.25" passes
        // but ".5", "1." and "+2" fail; null and the is_valid rejects return false.
        return !(strNum == null || !is_valid(strNum)) && strNum.matches("-?\\d+(\\.\\d+)?");
    }


    public static boolean isValidMobileNumber(String mobile) {
        // Requires exactly ten digits with the first in 6 to 9; spaces, a plus sign or a country
        // prefix fail.
        return is_valid(mobile) && mobile.matches("^[6-9]\\d{9}$");

    }

    /**
     * Two stages: the string must be exactly twelve digits, and only then is it passed to
     * VerhoeffAlgorithm.validateVerhoeff, whose result becomes the answer. There is no null check,
     * so a null argument makes Pattern.matcher throw.
     */
    public static boolean validAadharNumber(String aadharNumber) {
        String aadharPattern = "\\d{12}";
        boolean isValidAadhaar = Pattern.compile(aadharPattern).matcher(aadharNumber).matches();
        if (isValidAadhaar) {
            isValidAadhaar = VerhoeffAlgorithm.validateVerhoeff(aadharNumber);
        }
        return isValidAadhaar;
    }

    /**
     * Shape-only variant of the twelve-digit check with no checksum stage; null or blank returns
     * false.
     */
    public static boolean isAadharNumberBasic(String aadharNumber) {
        return is_valid(aadharNumber) && aadharNumber.matches("[0-9]{12}");

    }

    public static boolean isPostalCode(String aadharNumber) {
        // True only for exactly six ASCII digits.
        return is_valid(aadharNumber) && aadharNumber.matches("[0-9]{6}");

    }

    public static boolean isVoterId(String aadharNumber) {
        // Checks length alone: any 8 to 16 characters, letters and symbols included, pass.
        return is_valid(aadharNumber) && aadharNumber.matches("^.{8,16}$");

    }

    public static boolean isRationCard(String aadharNumber) {
        // Same length-only rule as isVoterId but allows 8 to 20 characters.
        return is_valid(aadharNumber) && aadharNumber.matches("^.{8,20}$");

    }

    /**
     * Joins with a bare comma and no spaces, so the result round-trips through
     * commaSeparatedToArrayList.
     */
    public static String arrayListTocommaSeparatedString(List<String> customList) {

        return TextUtils.join(",", customList);
    }

    /**
     * Integer counterpart of the join above; [3, 1] becomes "3,1".
     */
    public static String arrayListTocommaSeparatedStringFromInteger(List<Integer> customList) {

        return TextUtils.join(",", customList);
    }


    /**
     * Splits on bare commas without trimming, so "1, 2" makes parseInt throw on " 2", and an empty
     * string yields one empty element that also throws.
     */
    public static List<Integer> getIntListFromStringArr(String value) {
        List<Integer> list = new ArrayList<>();
        for (String catId : value.split(",")) {
            list.add(Integer.parseInt(catId));
        }
        return list;
    }

    /**
     * Also splits without trimming; an empty string produces a one-element list holding "", not an
     * empty list.
     */
    public static List<String> getStringListFromStringArr(String value) {
        List<String> list = new ArrayList<>();
        for (String catId : value.split(",")) {
            list.add(catId);
        }
        return list;
    }

    /**
     * Each id is a 1-based position into the string-array resource, so "2,1" over {A, B} gives
     * "B,A". An id of 0 or past the array end throws ArrayIndexOutOfBoundsException, and a
     * non-numeric id throws NumberFormatException.
     */
    public static String getStringFormIds(Context context, String value, int resourceId) {
        String stringW = "";
        String comma = "";
        String[] arr = value.split(",");
        String[] array;
        array = context.getResources().getStringArray(resourceId);
        for (String tempStr02 : arr) {
            int posWot_01 = Integer.parseInt(tempStr02);
            stringW = stringW + comma + array[posWot_01 - 1];
            comma = ",";
        }
        return stringW;
    }

    /**
     * Same 1-based lookup as the resource overload, but over a List; the list is converted to a
     * fresh array for each id before indexing.
     */
    public static String getStringFormIds(String value, List<String> array) {
        String stringW = "";
        String comma = "";
        String[] arr = value.split(",");

        for (String tempStr02 : arr) {
            int posWot_01 = Integer.parseInt(tempStr02);
            stringW = stringW + comma + array.toArray(new String[array.size()])[posWot_01 - 1];
            comma = ",";
        }
        return stringW;
    }

    //create a method to convert dp to pixels
    public static int dpToPx(int dp) {
        // Uses the system display density and truncates, so 10 dp at density 2.75 gives 27 px, not
        // 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean is_valid(String value_p) {
        return value_p != null && !value_p.equalsIgnoreCase("null") && value_p.trim().length() != 0 && !value_p.equalsIgnoreCase("N/A");
    }

    /**
     * Opens a CustomDatePicker capped at today and writes the chosen date into textView as
     * day-month-year with dashes. The callback then receives the text exactly as set, together
     * with tag.
     */
    public static void setDateWithFutureDisablewithCallback(FragmentManager fragmentManager,
                                                            TextView textView, OnSelectedCallback callback, String tag) {
        final Calendar myCalendar = Calendar.getInstance();
        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);

        CustomDatePicker customDatePicker = new CustomDatePicker();
        customDatePicker.setYear(year - 0);
        customDatePicker.setMAX_YEAR(year - 0);
        // Calendar.MONTH counts from zero, so one is added before it is used as the month cap.
        customDatePicker.setMAX_MONTH(month + 1);
        customDatePicker.setMAX_DAY(day);
        customDatePicker.setListener((view, year1, month1, dayOfMonth) -> {
            // The conditionals append the int 0 or an empty string, so day 5 and month 3 become
            // "05-03-" followed by the year; month1 is padded as received from the picker.
            textView.setText(new StringBuilder().append("").append((dayOfMonth < 10) ? 0 : "").append(dayOfMonth).append("-").append((month1 < 10) ? 0 : "").append(month1).append("-").append(year1).toString());
            callback.onSelected(textView.getText().toString(), tag);
        });


        customDatePicker.show(fragmentManager, "CustomDatePicker");
        // Making the picker non-cancelable means it closes only through its own controls, not a
        // tap outside or the back key.
        customDatePicker.setCancelable(false);

    }

    /**
     * Same picker setup, cap at today and dd-MM-year output as
     * setDateWithFutureDisablewithCallback.
     */
    public static void setDateWithFutureDisablewithAdultCallback(FragmentManager fragmentManager,
                                                                 TextView textView, OnSelectedCallback callback, String tag) {
        final Calendar myCalendar = Calendar.getInstance();
        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);
        CustomDatePicker customDatePicker = new CustomDatePicker();
        customDatePicker.setYear(year - 0);
        customDatePicker.setMAX_YEAR(year - 0);
        customDatePicker.setMAX_MONTH(month + 1);
        customDatePicker.setMAX_DAY(day);
        customDatePicker.setListener((view, year1, month1, dayOfMonth) -> {
            textView.setText(new StringBuilder().append("").append((dayOfMonth < 10) ? 0 : "").append(dayOfMonth).append("-").append((month1 < 10) ? 0 : "").append(month1).append("-").append(year1).toString());
            callback.onSelected(textView.getText().toString(), tag);
        });

        customDatePicker.show(fragmentManager, "CustomDatePicker");
        customDatePicker.setCancelable(false);
    }

    /**
     * Wraps each string in a SelectorPOJO that records its index in the list, so the chosen item
     * can be mapped back to its position. A null or empty list shows the no_rec_found toast
     * instead of a dialog.
     */
    public static void showSingleSelector(Context context, List<String> selectorList, SimpleUtils simpleUtils, String tag, String title) {
        if (selectorList != null && selectorList.size() > 0) {
            List<SelectorPOJO> s_List = new ArrayList<>();
            for (int i = 0; i < selectorList.size(); i++) {
                SelectorPOJO selectorPOJO = new SelectorPOJO();
                selectorPOJO.setName(selectorList.get(i));
                selectorPOJO.setPosition(i);
                s_List.add(selectorPOJO);
            }
            createSelector(context, s_List, tag, simpleUtils);
        } else {
            showToastS(context, context.getString(R.string.no_rec_found));
        }
    }

    public static List<String> getArrayListFromResourcesArray(String[] array) {
        // Returns a LinkedList copy, so the caller can add or remove items, which the fixed-size
        // Arrays.asList view would refuse.
        return new LinkedList<>(Arrays.asList(array));
    }

    /**
     * Opens nothing while the shared dialog is still showing, so repeated taps cannot stack
     * selectors. The context must be an AppCompatActivity because of the cast used to get its
     * inflater.
     */
    public static void createSelector(Context context, List<SelectorPOJO> data, String tag, SimpleUtils simpleUtils) {
        if (singleSelectAlertDialog == null || !singleSelectAlertDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.custom_selector_layout, null);
            ImageView dClose = dialogLayout.findViewById(R.id.dClose);
            EditText searchEdt = dialogLayout.findViewById(R.id.edt_search);
            // These three tags get no search box; every other tag shows it.
            if (tag.equals("imgPassbook_1") || tag.equals("imgPassbook_2") || tag.equals("imgClients")) {
                searchEdt.setVisibility(View.GONE);
            } else {
                searchEdt.setVisibility(View.VISIBLE);
            }
            RecyclerView recyclerView = dialogLayout.findViewById(R.id.dRecycler);
            builder.setView(dialogLayout);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            singleSelectAlertDialog = builder.create();
            // The adapter starts with an empty list and receives the dialog so it can close it;
            // data is loaded only after the dialog is shown.
            SingleDialogeAdapter singleDialogeAdapter = new SingleDialogeAdapter(context, new ArrayList<>(), simpleUtils, tag, singleSelectAlertDialog);
            recyclerView.setAdapter(singleDialogeAdapter);

            dClose.setOnClickListener(view -> singleSelectAlertDialog.dismiss());

            singleSelectAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            singleSelectAlertDialog.show();

            // Hands the full list to the adapter 100 ms later on the main thread, once the dialog
            // is already on screen.
            new Handler(Looper.getMainLooper()).postDelayed(() -> singleDialogeAdapter.refreshList(data), 100);
            LogUtils.d("TIMESTAMP_1.2:" + new DateTimeConverter.Builder().setOutputFormat("EEEE, MMM dd, yyyy HH:mm:ss a").create() + "/" + (Looper.myLooper() == Looper.getMainLooper()));
            searchEdt.addTextChangedListener(new TextWatcher() {
                // Debounce state for the search box: the handler runs the filter on the main
                // thread, and lastTextEdit records when the last non-empty edit happened.
                private Handler handler = new Handler(Looper.getMainLooper());
                long lastTextEdit = 0;
                long delay = 500; // milliseconds after user stops typing

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Cancels any pending filter run, so only the run queued after the latest
                    // keystroke survives.
                    handler.removeCallbacks(inputFinishChecker);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field to empty restores the full list at once.
                    if (s.length() > 0) {
                        lastTextEdit = System.currentTimeMillis();
                        // Non-empty text is filtered only after typing has paused for delay
                        // milliseconds; an empty field is filtered at once.
                        handler.postDelayed(inputFinishChecker, delay);
                    } else {
                        handler.post(inputFinishChecker);
                    }
                }

                private Runnable inputFinishChecker = () -> {
                    // With delay at 500 the test reduces to the current time being later than
                    // lastTextEdit, which holds by the time the delayed run fires.
                    if (System.currentTimeMillis() > (lastTextEdit + delay - 500)) {
                        //method call after typing
                        singleDialogeAdapter.refreshList(getFilteredList(searchEdt.getText().toString(), data));
                    }
                };
            });
        }
    }

    /**
     * Trims the query and lower-cases it in the default locale, then keeps items whose lower-cased
     * name contains it. "ram" matches "Ramesh" and "Sriram"; an empty query returns a copy of the
     * whole list.
     */
    static List<SelectorPOJO> getFilteredList(String fltString, List<SelectorPOJO> list) {
        List<SelectorPOJO> modelList = new ArrayList<>();
        fltString = fltString.trim().toLowerCase(Locale.getDefault());
        if (fltString.length() == 0) {
            modelList = new ArrayList<>(list);
        } else {
            for (SelectorPOJO model : list) {
                if (model.getName().toLowerCase().contains(fltString)) {
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }

    /**
     * lststate holds 1-based positions of checked items and is read to preset the checkboxes; it
     * is then cleared and refilled in place, so the caller's own list changes. Closing with dClose
     * dismisses the dialog without calling simpleUtils.
     */
    public static void showMultiSelector(Context context, List<String> lstValue, List<Integer> lststate, MultiSelectUtils simpleUtils,
                                         String tag, String title, TextView textView, boolean is_last_special_case) {
        AlertDialog alertDialog;
        final String[] ListValue = lstValue.toArray(new String[lstValue.size()]);
        boolean[] btemp = new boolean[ListValue.length];
        if (lststate.size() > 0) {
            for (int i = 0; i < lststate.size(); i++) {
                // Positions are 1-based, so a stored 0 or a value larger than the item count
                // throws ArrayIndexOutOfBoundsException here.
                btemp[lststate.get(i) - 1] = true;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_selector_layout, null);
        ImageView dClose = dialogLayout.findViewById(R.id.dClose);
        EditText searchEdt = dialogLayout.findViewById(R.id.edt_search);
        searchEdt.setVisibility(View.GONE);
        builder.setCustomTitle(dialogLayout);


        // In this mode the last item is exclusive: checking it unchecks every other item, and
        // checking any other item unchecks it. Both btemp and the visible ListView are updated so
        // they stay in step.
        if (is_last_special_case) {
            builder.setMultiChoiceItems(ListValue, btemp,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialogInterface, int item, boolean status) {
                            AlertDialog sdialog = (AlertDialog) dialogInterface;
                            ListView list = sdialog.getListView();
                            if (item == ListValue.length - 1 && status) {
                                // uncheck other options
                                for (int i = 0; i < item; i++) {
                                    btemp[i] = false;
                                    list.setItemChecked(i, false);
                                }
                            } else if (status) {
                                // uncheck the last option
                                btemp[ListValue.length - 1] = false;
                                list.setItemChecked(ListValue.length - 1,
                                        false);
                            }
                        }
                    });
        } else {
            builder.setMultiChoiceItems(ListValue, btemp, null);
        }

        // One builder per dialog, shared by the OK and cancel handlers; either button closes the
        // dialog, so on cancel it is still empty.
        StringBuilder tempWot = new StringBuilder();
        builder.setPositiveButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog dialogt = (AlertDialog) dialog;
                        ListView list = dialogt.getListView();
                        // Rebuilds lststate from the ListView's checked state as 1-based positions
                        // and joins the matching labels with commas. Checking items 1 and 3 of [A,
                        // B, C] gives [1, 3] and "A,C".
                        lststate.clear();
                        for (int i = 0; i < list.getCount(); i++) {
                            if (list.isItemChecked(i)) {
                                lststate.add(i + 1);
                                if (tempWot.length() > 0)
                                    tempWot.append(",");
                                tempWot.append(ListValue[i]);
                            }
                        }
                        if (tempWot.toString().trim().equals("")) {
                            tempWot.setLength(0);
                            textView.setText("");
                        } else {
                            textView.setText(tempWot);
                        }
                        simpleUtils.getMultiSelectorValue(lststate, tag, tempWot);
                    }
                });

        builder.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Cancel reports an empty selection, so any earlier selection the caller
                        // held is discarded.
                        lststate.clear();
                        simpleUtils.getMultiSelectorValue(lststate, tag, tempWot);
                        dialog.dismiss();
                    }
                });
        alertDialog = builder.create();
        // A final copy so the close-icon listener can refer to the dialog.
        AlertDialog finalAlertDialog = alertDialog;
        dClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalAlertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * Returns 0 unless the string is all digits and passes is_valid; isDigitsOnly alone would
     * accept "". A sign is rejected, and a digit string beyond int range makes parseInt throw.
     */
    public static int getInteger(String str) {
        int intkey = 0;
        if (str != null && TextUtils.isDigitsOnly(str) && AppUtils.is_valid(str)) {
            intkey = Integer.parseInt(str);
        }
        return intkey;
    }

    /**
     * Null or any non-digit string gives "0", but an empty string passes isDigitsOnly and comes
     * back as "".
     */
    public static String getIntegerAsString(String str) {
        String strcheck = "0";
        if (str != null && TextUtils.isDigitsOnly(str)) {
            strcheck = str.trim();
        }
        return strcheck;
    }


    public static void showToastS(Context context, String message_p) {
        Toast.makeText(context, message_p, Toast.LENGTH_SHORT).show();
    }

    public static void showToastL(Context context, String message_p) {
        Toast.makeText(context, message_p, Toast.LENGTH_LONG).show();
    }


    /**
     * Loads imgUrl into calImage at half-size thumbnail quality. When the URL is valid, a tap
     * loads the same image into a zoom dialog and shows it; otherwise the tap listener is removed.
     */
    public static void setImage(Context context, String imgUrl, int type, ImageView calImage, String tag) {
        Dialog dialog = new Dialog(context);
        dialog.setTitle("");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.zoom_image_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView imageView = dialog.findViewById(R.id.zoom_iv);
        Drawable drawable;
        // Every type value, including unknown ones, chooses ic_person as both the placeholder and
        // the error image.
        switch (type) {
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.ic_person);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.ic_person);
                break;
            case 0:
                drawable = context.getResources().getDrawable(R.drawable.ic_person);
                break;
            default:
                drawable = context.getResources().getDrawable(R.drawable.ic_person);
        }

        Glide
                .with(context)
                .asBitmap()
                .load(imgUrl)
                .apply((new RequestOptions().placeholder(drawable).error(drawable).fitCenter().dontAnimate())
                        .dontTransform())
                .thumbnail(0.5f)

                .into(calImage);
        if (is_valid(imgUrl)) {
            calImage.setOnClickListener(view -> {
                Glide
                        .with(context)
                        .asBitmap()
                        .load(imgUrl)
                        .apply((new RequestOptions().placeholder(drawable).error(drawable).fitCenter().dontAnimate())
                                .dontTransform())

                        .into(imageView);
                dialog.show();
            });
        } else {
            calImage.setOnClickListener(null);
        }

        // Tapping the enlarged image closes the zoom dialog.
        imageView.setOnClickListener(view -> dialog.dismiss());

    }

    /**
     * Returns whole years of age, or 0 when the date cannot be parsed or the age is not positive.
     */
    public static int getAge(String dobString) {

        // The pattern only checks shape, four characters, dash, two, dash, two; any other form is
        // first converted by DateTimeConverter to yyyy-MM-dd.
        if (!Pattern.matches("....-..-..", dobString)) {
            dobString = new DateTimeConverter.Builder()
                    .setDateString(dobString)
                    .setOutputFormat("yyyy-MM-dd")
                    .create();
        }


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date dateTemp = null;
        try {
            dateTemp = sdf.parse(dobString);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        if (dateTemp == null) {
            return 0;
        }
        Calendar currentDate = Calendar.getInstance();
        Calendar dob = Calendar.getInstance();
        dob.setTime(dateTemp);
        dob.set(dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
        int age = currentDate.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // Takes one year off when today's day of the year comes before the birth's. For example, a
        // year difference of 30, today on day 100 and a birthday on day 200 gives 29.
        if (currentDate.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        if (age > 0) {
            return age;
        }
        return 0;
    }

    /**
     * Takes date1 as epoch milliseconds and returns a years, months and days string. If parsing
     * fails, the exception is caught and the values reached so far, zeros if none, are returned.
     */
    private static String calculateAge(String date1) {
        //Declare a date variable to hold user birthdate
        Date dateOfBirth;
        int age = 0, month = 0, day = 0;
        try {
            //Convert the user birthdate into milliseconds so it can be used to calculate date difference
            dateOfBirth = new Date(Long.parseLong(date1));

            //System current time stamp in milliseconds
            long systemTimeStamp = System.currentTimeMillis();

            //Create a calendar object to be used to extract year, month, day
            Calendar calendarDob = Calendar.getInstance();

            //Assign dob to the calendar object
            calendarDob.setTimeInMillis(dateOfBirth.getTime());

            //Create a calendar instance for system date
            Calendar calendarCurrent = Calendar.getInstance();

            //Assign the system time stamp to it
            calendarCurrent.setTimeInMillis(systemTimeStamp);

            age = calendarCurrent.get(Calendar.YEAR) - calendarDob.get(Calendar.YEAR);
            // months taken before the calendar is moved back for the day count
            int currentMonth = calendarCurrent.get(Calendar.MONTH) + 1;
            int dobMonth = calendarDob.get(Calendar.MONTH) + 1;
            month = currentMonth - dobMonth;
            // Birth month later in the year than the current month: a year is borrowed. Current
            // month 3 and birth month 5 give 12 - 5 + 3 = 10 months, then 9 if the day of month
            // has not been reached yet.
            if (month < 0) {
                age = age - 1;
                month = 12 - dobMonth + currentMonth;
                if (calendarCurrent.get(Calendar.DAY_OF_MONTH) < calendarDob.get(Calendar.DAY_OF_MONTH)) {
                    month = month - 1;
                }
            } else if (month == 0) {
                // Same month with the birthday day not yet reached counts as one year less and 11
                // months.
                if (calendarCurrent.get(Calendar.DAY_OF_MONTH) < calendarDob.get(Calendar.DAY_OF_MONTH)) {
                    age = age - 1;
                    month = 11;
                }
            }

            if (calendarCurrent.get(Calendar.DAY_OF_MONTH) > calendarDob.get(Calendar.DAY_OF_MONTH)) {
                day = calendarCurrent.get(Calendar.DAY_OF_MONTH) - calendarDob.get(Calendar.DAY_OF_MONTH);
            } else if (calendarCurrent.get(Calendar.DAY_OF_MONTH) < calendarDob.get(Calendar.DAY_OF_MONTH)) {
                int day1 = calendarCurrent.get(Calendar.DAY_OF_MONTH);
                calendarCurrent.add(Calendar.MONTH, -1);
                int day2 = calendarCurrent.getActualMaximum(Calendar.DAY_OF_MONTH) - calendarDob.get(Calendar.DAY_OF_MONTH);
                day = day1 + day2;
            } else if (month == 12) {
                age = age + 1;
                month = 0;
            }
            // When the current month is past the birth month but its day has not been reached, one
            // month is taken off.
            if (currentMonth > dobMonth) {
                if (calendarDob.get(Calendar.DAY_OF_MONTH) > calendarCurrent.get(Calendar.DAY_OF_MONTH)) {
                    month = month - 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("AGE==" + age + " Y " + month + " M " + day + " days");
        return age + " Y " + month + " M " + day + " days";
    }

    /**
     * Formats to two decimal places, so "3.14159" gives "3.14". Null or a non-number is caught and
     * gives "0.0", with one decimal. String.format uses the default locale, so the decimal
     * separator follows it.
     */
    public static String roundOffTo2Decimal(String value_p) {

        String value = "0.0";

        try {
            float value_f = Float.parseFloat(value_p);
            value = String.format("%.2f", value_f);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }

        return value;
    }

    /**
     * Disables clicks and focus on the view for 5000 ms, then restores both. The no-argument
     * Handler binds to the calling thread's looper, so this must be called from a thread that has
     * one, such as the main thread.
     */
    public static void preventDoubleClicks(final View view) {
        view.setClickable(false);
        view.setFocusable(false);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
                view.setFocusable(true);
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    /**
     * Receives the 1-based checked positions, the dialog's tag and the comma-joined labels after
     * the multi-selector's OK or cancel.
     */
    public interface MultiSelectUtils {
        void getMultiSelectorValue(List<Integer> selectorList, String tag, StringBuilder value);
    }

}
