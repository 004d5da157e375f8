/*
 * Reads every row of the active-client table, keeps one row per run of equal centre names, and
 * lists those centres. Tapping a centre swaps the container for ActiveClientDDClients, passing the
 * centerName as "center_name" and adding the change to the back stack.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import selnolia.dhwani.com.selnolia1.dbhelpers.ActiveClientDDdatabaseHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveClientDDModule extends Fragment {
    ActiveClientDDdatabaseHelper activeClientDDdatabaseHelper;
CommonDbHelper activeClientDDdatabaseCommondbDbHelper;
    private JSONArray all_DD_Centers;
    public ActiveClientDDModule() {
        // Required empty public constructor
    }
    public static ActiveClientDDModule newInstance() {

        ActiveClientDDModule fragment = new ActiveClientDDModule();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.active_client_dd_module, container, false);
        ListView centers_list_view = (ListView) rootView.findViewById(R.id.dd_list);
        activeClientDDdatabaseHelper=new ActiveClientDDdatabaseHelper(getActivity());
        activeClientDDdatabaseCommondbDbHelper = activeClientDDdatabaseHelper.getCommonDbHelper();
        // This read is replaced at once, because setclientStructure queries the table again and
        // overwrites all_DD_Centers.
        all_DD_Centers=activeClientDDdatabaseCommondbDbHelper.getAll("");

        setclientStructure();
        Log.d("ad",all_DD_Centers.toString());
        if (all_DD_Centers.length() != 0) {

            AdapterCenters adapterCenters = new AdapterCenters();
            centers_list_view.setAdapter(adapterCenters);
        } else {

            // An empty table shows an alert, but the click listener below is still attached to the
            // empty list.
            new CommonFunction().showAlertDialog("No Centre Available","", getActivity());
        }
        GlobalConstants.logUser();
            centers_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // The index points into the array left by setclientStructure, so it matches
                    // the displayed centre row.
                    JSONObject centre = all_DD_Centers.optJSONObject(i);

                    String center = centre.optString("centerName");

                    Bundle bundle = new Bundle();
                    bundle.putString("center_name", center);
                    FragmentManager FM = getFragmentManager();
                    FragmentTransaction transaction = FM.beginTransaction();
                    ActiveClientDDClients fragmentProfile = new ActiveClientDDClients();
                    fragmentProfile.setArguments(bundle);
                    // Adding to the back stack lets Back return to this centre list.
                    transaction.replace(R.id.container, fragmentProfile).addToBackStack(null);
                    transaction.commit();
                }
            });



        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Only neighbouring duplicates are collapsed: a row is kept when its centerName differs from
     * the last kept row. So names A, A, B, A become A, B, A. On the first pass herder is empty, so
     * row 0 is kept and then compared with itself. If a row has no centerName, the JSONException
     * ends the loop, and only the rows gathered before it are kept.
     */
    public void setclientStructure(){
        all_DD_Centers=activeClientDDdatabaseCommondbDbHelper.getAll("");
        JSONArray temp=new JSONArray();

        try {
            JSONObject herder=new JSONObject();
        for (int i=0;i<all_DD_Centers.length();i++){
            if (herder.length()==0){
                temp.put(all_DD_Centers.getJSONObject(i));
                herder=all_DD_Centers.getJSONObject(i);
            }
            if (!herder.getString("centerName").equals(all_DD_Centers.getJSONObject(i).getString("centerName"))){
                temp.put(all_DD_Centers.getJSONObject(i));
                herder=all_DD_Centers.getJSONObject(i);
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        all_DD_Centers=temp;
    }

    /**
     * getItem and getItemId carry no data; the click handler reads all_DD_Centers directly.
     */
    class AdapterCenters extends BaseAdapter {
        private final LayoutInflater inflater;

        public AdapterCenters() {
            inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return all_DD_Centers.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view is not reused.
            view = inflater.inflate(R.layout.centre_meeting_single, null);
            JSONObject center;
            try {
                center = all_DD_Centers.getJSONObject(i);

                ((TextView) view.findViewById(R.id.name)).setText(center.getString("centerName"));
            } catch (Exception e) {
                e.printStackTrace();
            }


            return view;
        }
    }

}
