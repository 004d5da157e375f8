/*
 * Hosts two tabs for the center and day chosen earlier: a task list and an attendance list. It
 * copies the incoming extras into the "main" preferences, where MGTAttendanceList reads the center
 * id and the day back. It then applies any saved language and builds the tab host.
 */
package selnolia.dhwani.com.selnolia1.MGTModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import java.util.Locale;

import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;

public class MGTAfterDayselection extends FragmentActivity
{
    private FragmentTabHost mTabHost;
    Locale myLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dayafter_selection);
        GlobalConstants.logUser();
        Bundle bundle=getIntent().getExtras();
        String centerid=bundle.getString("mgt_Centerid");
        String day=bundle.getString("day");
        String centername=bundle.getString("mgt_centerName");
        // commit writes synchronously, so the center and day are stored before the tab host
        // creates the fragments that read them.
        SharedPreferences sharedPreferences=getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE);;
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("mgt_day",day);
        editor.putString("mgt_Centerid",centerid);
        editor.putString("mgt_centerName",centername);
        editor.commit();
        String languagetohaveSet=sharedPreferences.getString("locale_sp","nolang");
        // "nolang" is the fallback when no language has been saved; in that case the current
        // resource configuration is left unchanged.
        if(!languagetohaveSet.equals("nolang"))
        {
            setLocale(languagetohaveSet);
        }



        mTabHost=(FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("Task List").setIndicator("Task List"),
                MGTTaskList.class, null);

        // The tab tag and the label both carry the day, for example "Attendance - Day 2".
        mTabHost.addTab(mTabHost.newTabSpec("Attendance - "+day).setIndicator("Attendance - "+day),
                MGTAttendanceList.class, null);

    }

    /**
     * Passes lang to the Locale constructor as the language and updates the app resources'
     * configuration with it in place. The new locale is also kept in myLocale.
     */
    public void setLocale(String lang) {

        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

    }
}
