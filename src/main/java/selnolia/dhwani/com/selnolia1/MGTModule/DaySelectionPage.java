/*
 * Shows three day tiles for one center. Tapping a tile opens MGTAfterDayselection with the center
 * id, the center name and the chosen day label as intent extras. The center values are read once
 * from the fragment arguments in onCreateView and kept in fields, so each click listener can pass
 * them on.
 */
package selnolia.dhwani.com.selnolia1.MGTModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import selnolia.dhwani.com.selnolia1.R;

public class DaySelectionPage extends Fragment
{
    /**
     * Tiles inflated from mgt_day_selection, one for each day that can be chosen.
     */
    LinearLayout day1,day2,day3;
    String centerName,centerid;
    /**
     * The arguments bundle is created empty. The mgt_Centerid and mgt_centerName keys that
     * onCreateView reads must be put into it before the view is created.
     */
    public static DaySelectionPage newInstance()
    {
        DaySelectionPage fragment = new DaySelectionPage();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.mgt_day_selection, container, false);
        day1=(LinearLayout)rootView.findViewById(R.id.mgt_day1);
        day2=(LinearLayout)rootView.findViewById(R.id.mgt_day2);
        day3=(LinearLayout)rootView.findViewById(R.id.mgt_day3);
        Bundle args=getArguments();
        centerid=args.getString("mgt_Centerid");
        centerName=args.getString("mgt_centerName");

        // The three listeners differ only in the day label they send. That label, for example "Day
        // 1", must match one of the labels that MGTAttendanceList.checkday turns into a status
        // column name.
        day1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent mgtAfterdayselection=new Intent(getActivity(), MGTAfterDayselection.class);
                mgtAfterdayselection.putExtra("mgt_Centerid",centerid);
                mgtAfterdayselection.putExtra("mgt_centerName",centerName);
                mgtAfterdayselection.putExtra("day","Day 1");
                startActivity(mgtAfterdayselection);



            }
        });
        day2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                Intent mgtAfterdayselection=new Intent(getActivity(), MGTAfterDayselection.class);
                mgtAfterdayselection.putExtra("mgt_Centerid",centerid);
                mgtAfterdayselection.putExtra("mgt_centerName",centerName);
                mgtAfterdayselection.putExtra("day","Day 2");

                startActivity(mgtAfterdayselection);



            }
        });
        day3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                Intent mgtAfterdayselection=new Intent(getActivity(), MGTAfterDayselection.class);

                mgtAfterdayselection.putExtra("mgt_Centerid",centerid);
                mgtAfterdayselection.putExtra("mgt_centerName",centerName);
                mgtAfterdayselection.putExtra("day","Day 3");
                startActivity(mgtAfterdayselection);




            }
        });


        return rootView;
    }



    /**
     * This only delegates to the framework; the fragment keeps no reference to the activity.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

    }


}
