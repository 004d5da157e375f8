/*
 * Shows a checklist of the tasks for one day at one center and saves each checkbox change to a
 * per-center task table. onResume reads the day, center id and center name from the "main" shared
 * preferences, rebuilds all_tasks_list from the string-array resource for that day through
 * makearraylist, and checks whether any rows are saved yet to set havesavedtaskbefore.
 * AdapterCenters draws each task as a checkbox, restores its state from the saved row that matches
 * day, centerId and taskid, and on a toggle either updates that row's task_checked or inserts a
 * new row. The three language buttons store a locale code and call setLocale, which changes the
 * resource configuration and restarts the flow in MGTAfterDayselection.
 */
package selnolia.dhwani.com.selnolia1.MGTModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.AllTasksDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterwiseTaskDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MGTTaskList extends Fragment {

    /**
     * The hosting activity, set in onCreateView; setLocale casts it to Activity so it can finish
     * it.
     */
    private Context context;
    TextView listheader;
    Button english_locale,hindi_locale,gujarati_locale;
    private ListView ddClients_List;
    /**
     * all_tasks_list is indexed by list position and rebuilt on every resume;
     * all_submittedtasks_list is overwritten by each database query, both the day-wide one in
     * onResume and the per-task ones in the adapter.
     */
    private JSONArray all_tasks_list, ddFormSubmitList,all_submittedtasks_list;
    AllTasksDbHelper allTasksDbHelper;
    CenterwiseTaskDbhelper centerwiseTaskDbhelper;
    /**
     * True once any row exists for the current day and center, so getView can skip the per-task
     * query when nothing is saved. The listener sets it to true after the first insert, so later
     * toggles update that row instead of inserting again.
     */
    boolean havesavedtaskbefore=false;
    CommonDbHelper centerwisetaskcommonDbhelper,allTasksCommonDbHelper;
    /**
     * Read from shared preferences in onResume; daynumber is used in the header, in every WHERE
     * clause and in the extras sent when the locale changes.
     */
    private String daynumber,centerid,centerName;
    Locale myLocale;

    public MGTTaskList() {

        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the fragment takes its center and day from shared preferences
     * instead.
     */
    public static MGTTaskList newInstance() {
        MGTTaskList fragment = new MGTTaskList();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mgt_tasks_list, container, false);
        ddClients_List = (ListView) view.findViewById(R.id.dd_active_members_list);

        // Assigned before the database helpers below, which are built on it.
        context = getActivity();
        listheader=(TextView)view.findViewById(R.id.ddtext_active_clients);
        english_locale=(Button)view.findViewById(R.id.english_locale);
        hindi_locale=(Button)view.findViewById(R.id.hindi_locale);
        gujarati_locale=(Button)view.findViewById(R.id.gujarati_locale);

        GlobalConstants.logUser();

        allTasksDbHelper = new AllTasksDbHelper(context);
        allTasksCommonDbHelper = allTasksDbHelper.getCommonDbHelper();

        centerwiseTaskDbhelper = new CenterwiseTaskDbhelper(context);
        centerwisetaskcommonDbhelper = centerwiseTaskDbhelper.getCommonDbHelper();

        english_locale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes the code synchronously before setLocale finishes this activity, so
                // the restarted screen's onResume reads the new value and highlights the matching
                // button.
                SharedPreferences sp1= getActivity().getApplicationContext().getSharedPreferences("main", 0);
                sp1.edit().putString("locale_sp", "en").commit();
                setLocale("en");
            }
        });

        hindi_locale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sp1= getActivity().getApplicationContext().getSharedPreferences("main", 0);
                sp1.edit().putString("locale_sp", "hi").commit();
                setLocale("hi");
            }
        });

        gujarati_locale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sp1= getActivity().getApplicationContext().getSharedPreferences("main", 0);
                sp1.edit().putString("locale_sp", "gu").commit();
                setLocale("gu");
            }
        });

        ddClients_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                // The adapter's count is all_tasks_list.length(), so the position maps straight to
                // an array index.
                JSONObject clientobject = all_tasks_list.optJSONObject(position);

                String clientID = clientobject.optString("client_id");


            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume, so a center or day chosen on an earlier screen is picked up; the
        // defaults apply only when a key is missing.
        SharedPreferences sp= getActivity().getApplicationContext().getSharedPreferences("main", 0);
        daynumber= sp.getString("mgt_day", "sad");
        centerid = sp.getString("mgt_Centerid", "centerid");
        centerName= sp.getString("mgt_centerName", "centerName");

        String mySettings1=sp.getString("locale_sp", "nolang");
        // Only the button whose code matches is turned green; any other stored value highlights
        // none.
        if (!mySettings1.equals("nolang"))
        {
            if (mySettings1.equals("en"))
            {
                english_locale.setBackgroundColor(Color.GREEN);
                english_locale.setTextColor(Color.BLACK);
            }
            if (mySettings1.equals("gu"))
            {
                gujarati_locale.setBackgroundColor(Color.GREEN);
                gujarati_locale.setTextColor(Color.BLACK);
            }
            if (mySettings1.equals("hi"))
            {
                hindi_locale.setBackgroundColor(Color.GREEN);
                hindi_locale.setTextColor(Color.BLACK);
            }
        }
        // A new array is made on each resume so that returning to the screen does not append the
        // tasks a second time.
        all_tasks_list = new JSONArray();
        // Exact string match: "Day 2" loads mgt_tasks_day2, while any other value, such as the
        // default "sad", leaves the list empty and leads to the alert below.
        if(daynumber.equals("Day 1")){
            daynumber="Day 1";
            List<String> tasks = Arrays.asList(getResources().getStringArray(R.array.mgt_tasks_day1));
            makearraylist(tasks);
        }
        else if(daynumber.equals("Day 2")){
            daynumber="Day 2";
            List<String> tasks = Arrays.asList(getResources().getStringArray(R.array.mgt_tasks_day2));
            makearraylist(tasks);
        }
        else if(daynumber.equals("Day 3")){
            daynumber="Day 3";
            List<String> tasks = Arrays.asList(getResources().getStringArray(R.array.mgt_tasks_day3));
            makearraylist(tasks);
        }
        // For example "Tasks - Day 3"; with an unknown day the raw stored value is shown.
        listheader.setText("Tasks - "+daynumber);


        // Day-wide query used only to decide havesavedtaskbefore; the WHERE text is built from the
        // current day and center and passed as-is to getAll.
        all_submittedtasks_list = centerwisetaskcommonDbhelper
                .getAll( " where day='" + daynumber + "' AND centerId='" + centerid + "'");
        if (all_submittedtasks_list.length()>0){
            havesavedtaskbefore=true;
        }
        else{
            havesavedtaskbefore=false;
        }

        // The adapter is attached only when the day matched a task array.
        if (all_tasks_list.length() != 0) {
            AdapterCenters adapterCenters = new AdapterCenters();
            ddClients_List.setAdapter(adapterCenters);
        }
        else {
            new CommonFunction().showAlertDialog("No Clients Available","",getActivity());
        }
    }

    /**
     * Renders the task list despite its name; getItem and getItemId return constants, and callers
     * read all_tasks_list by position instead.
     */
    class AdapterCenters extends BaseAdapter {

        private final LayoutInflater inflater;

        public AdapterCenters() {

            inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return all_tasks_list.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, so each checkbox has just the one listener set
            // below.
            View view = inflater.inflate(R.layout.tasklist_single, null);
            try {

                JSONObject clientobject = all_tasks_list.getJSONObject(position);

                final CheckBox chkbocCheckBox= ((CheckBox) view.findViewById(R.id.task_list));
                chkbocCheckBox.setText(clientobject.getString("taskname"));

                // Restore the saved checked state of this task for the current center and day
                if(havesavedtaskbefore){
                    // taskid is the task's index in the resource array, so this returns the saved
                    // row for this exact task, if any.
                    all_submittedtasks_list = centerwisetaskcommonDbhelper
                            .getAll(" where day='" + daynumber + "' AND centerId='" + centerid + "' AND taskid='" + clientobject.optString("taskid") + "'");

                    if (all_submittedtasks_list.length() > 0){
                        JSONObject object= all_submittedtasks_list.optJSONObject(0);
                        // The flag is stored as the string "true" or "false"; any other value
                        // shows the box unchecked.
                        if (object.optString("task_checked").equals("true")){
                            chkbocCheckBox.setChecked(true);
                        }
                        else{
                            chkbocCheckBox.setChecked(false);
                        }
                    }
                    else{
                        chkbocCheckBox.setChecked(false);
                    }
                }
                else{
                    chkbocCheckBox.setChecked(false);
                }

                // Set after the initial setChecked calls, so restoring the saved state does not
                // trigger a database write.
                chkbocCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        //if true,your checkbox is checked
                        try {

                            // Re-read by the captured position, so the task matches the row that
                            // was tapped.
                            JSONObject clientobject = all_tasks_list.getJSONObject(position);

                            if (isChecked==true){
                                // The flag only says some row exists for this day and center, not
                                // for this task, so the task's own row is looked up and a new one
                                // is inserted when none is found.
                                if(havesavedtaskbefore){
                                    all_submittedtasks_list = centerwisetaskcommonDbhelper
                                            .getAll( " where day='" + daynumber + "' AND centerId='" + centerid + "' AND taskid='" + clientobject.optString("taskid")+ "'");

                                    if (all_submittedtasks_list.length()>0){
                                        JSONObject object= all_submittedtasks_list.optJSONObject(0);
                                        JSONObject objecttoupdate= new JSONObject();
                                        objecttoupdate.put("task_checked","true");

                                        // Updates the row by its "id" column, changing only
                                        // task_checked.
                                        centerwisetaskcommonDbhelper.update(Integer.parseInt(object.optString("id")), objecttoupdate);

                                    }
                                    else{
                                        try {
                                            insertintoDbtrue(clientobject);
                                        }
                                        catch (Exception e){
                                            Log.d("Ad", "Ad");
                                        }
                                    }
                                }
                                else{
                                    try {
                                        insertintoDbtrue(clientobject);
                                        // From now on toggles take the query-and-update path, so
                                        // the same task is not inserted twice.
                                        havesavedtaskbefore=true;
                                    }
                                    catch (Exception e){
                                        Log.d("Ad", "Ad");
                                    }
                                }
                            }
                            else{
                                // Mirrors the checked branch, writing "false" instead of "true".
                                if(havesavedtaskbefore){
                                    all_submittedtasks_list = centerwisetaskcommonDbhelper
                                            .getAll( " where day='" + daynumber + "' AND centerId='" + centerid + "' AND taskid='" + clientobject.optString("taskid")+ "'");

                                    if (all_submittedtasks_list.length()>0){
                                        JSONObject object= all_submittedtasks_list.optJSONObject(0);

                                        JSONObject objecttoupdate= new JSONObject();
                                        objecttoupdate.put("task_checked", "false");

                                        centerwisetaskcommonDbhelper.update(Integer.parseInt(object.optString("id")), objecttoupdate);

                                    }
                                    else{
                                        try {
                                            insertintoDbfalse(clientobject);
                                        }
                                        catch (Exception e){
                                            Log.d("Ad", "Ad");
                                        }
                                    }
                                }
                                else{
                                    try {
                                        insertintoDbfalse(clientobject);
                                        havesavedtaskbefore=true;
                                    }
                                    catch (Exception e){
                                        Log.d("Ad", "Ad");
                                    }
                                }
                            }
                        }catch(JSONException e) {
                            e.printStackTrace();
                        }
                        new AdapterCenters().notifyDataSetChanged();
                    }
                });

            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }


    }
    /**
     * Each entry gets id and taskid equal to its index as a string, the current day, the resource
     * text and "false". For example, the second string of mgt_tasks_day1 becomes taskid "1" with
     * day "Day 1". Saved rows are matched on this taskid, so they follow a task's position in the
     * resource array.
     */
    private void makearraylist(List<String> day1tasks) {
        for (int i=0;i<day1tasks.size();i++){
            try {
                JSONObject taskdetails = new JSONObject();
                taskdetails.put("id", Integer.toString(i));
                taskdetails.put("day", daynumber);
                taskdetails.put("taskid",Integer.toString(i));
                taskdetails.put("taskname",day1tasks.get(i));
                taskdetails.put("task_checked", "false");

                all_tasks_list.put(taskdetails);
            }catch (JSONException e){
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds a new row with task_checked "true", the current centerId, and the day, taskid and
     * taskname copied from the task object; insertintoDbfalse differs only in writing "false".
     */
    private void insertintoDbtrue(JSONObject clientobject) throws JSONException {
        JSONObject object1 = new JSONObject();

        object1.put("task_checked","true");
        object1.put("centerId",centerid);
        object1.put("day",clientobject.optString("day"));
        object1.put("taskid",clientobject.optString("taskid"));
        object1.put("taskname",clientobject.optString("taskname"));



        centerwisetaskcommonDbhelper.insert(object1);
    }

    private void insertintoDbfalse(JSONObject clientobject) throws JSONException{
        JSONObject object1 = new JSONObject();

        object1.put("task_checked","false");
        object1.put("centerId",centerid);
        object1.put("day",clientobject.optString("day"));
        object1.put("taskid",clientobject.optString("taskid"));
        object1.put("taskname",clientobject.optString("taskname"));


        centerwisetaskcommonDbhelper.insert(object1);
    }

    /**
     * Sets the locale on the app resources' configuration, then starts MGTAfterDayselection and
     * finishes the current activity so the screens are rebuilt with strings in the new language.
     */
    public void setLocale(String lang) {

        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        // Restart the screen so the new locale is applied
        Intent refresh = new Intent(context, MGTAfterDayselection.class);
        // The current center and day go along as extras so the restarted screen opens on the same
        // selection.
        refresh.putExtra("mgt_Centerid", centerid);
        refresh.putExtra("mgt_centerName", centerName);
        refresh.putExtra("day", daynumber);

        // Finishing after the start removes the screen in the old language from the back stack.
        context.startActivity(refresh);
        ((Activity) context).finish();
    }

}
