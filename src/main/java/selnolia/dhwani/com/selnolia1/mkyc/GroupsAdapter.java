/*
 * Adapts a JSONArray of group rows to a ListView using the shared center_kyc layout. Each row
 * shows GroupName, or groupName when that key is absent. A tap stores the whole row under "Group"
 * in "MyPref" and opens DbtClients, which reads it back from there.
 */
package selnolia.dhwani.com.selnolia1.mkyc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import selnolia.dhwani.com.selnolia1.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupsAdapter extends BaseAdapter {
    Activity context;
    JSONArray data ;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor sharededitor;

    public GroupsAdapter(Activity context, JSONArray centers_data){
        this.context = context;
        data = centers_data;
        sharedpreferences = context.getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        sharededitor = sharedpreferences.edit();
    }
    @Override
    public int getCount() {
        // Rows map to positions 0 to length-1. getItem and getItemId return fixed values, so the
        // row JSON is reached only through the click handler.
        return data.length();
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
    public View getView( int position, View convertView, ViewGroup parent) {
        JSONObject tempJObj = null;
        View view = convertView;
        try {
            tempJObj = data.getJSONObject(position);
            if (view == null) {
                LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflator.inflate(R.layout.center_kyc, null);
            }
            TextView group_list= view.findViewById(R.id.center_text_kyc);
            group_list.setText(tempJObj.optString("GroupName", tempJObj.optString("groupName")));
            final JSONObject finalTempJObj = tempJObj;
            // The listener is set on every bind and captures this position's object, so a recycled
            // row opens the group it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // commit stores the row before DbtClients starts, so its onCreate sees
                        // this group.
                        sharededitor.putString("Group", finalTempJObj.toString()).commit();
                        Intent clientscreen = new Intent(context,DbtClients.class);
                        context.startActivity(clientscreen);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
        // Exceptions above are dropped without logging, and whatever view exists at that point is
        // returned.
        return view;
    }
}
