/*
 * Adapts a JSONArray of centre rows to a ListView, with one center_kyc row per element. The
 * constructor opens the "MyPref" preferences and one editor. getView binds the label and a click
 * handler that writes the selected row through that editor, so the next screen gets the whole row
 * as JSON text rather than as an intent extra. The u_id passed by Dbtcenter is kept in a field.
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

/**
 * Shows one row per centre by "CentreName" ("name" in rows of the centre table). A tap saves that
 * row's JSON under "Centre" in "MyPref" and opens Dbtgroup, which reads the same key.
 */
public class CentersAdaoter extends BaseAdapter {

    Activity context;
    JSONArray data = new JSONArray();
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor sharededitor;
    String u_id ;
    public  CentersAdaoter(Activity context, JSONArray jsonArray, String u_id){
        this.context = context;
        data = jsonArray;
        sharedpreferences = context.getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        sharededitor = sharedpreferences.edit();
        this.u_id=u_id;
    }

    @Override
    public int getCount() {
        // Positions run from 0 to length-1, one row per array element.
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed, so a row's data is reached only through the click
        // handler set in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        JSONObject tempJObj = null;
        View view = convertView;
        try {
            tempJObj = data.getJSONObject(position);
            // A recycled convertView is reused. Only a fresh row is inflated, with no parent, and
            // the ListView attaches it itself.
            if (view == null) {
                LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflator.inflate(R.layout.center_kyc, null);
            }
          TextView Centre_list= view.findViewById(R.id.center_text_kyc);
            Centre_list.setText(tempJObj.optString("CentreName", tempJObj.optString("name")));
            final JSONObject finalTempJObj = tempJObj;
            // The listener is replaced on every bind, so a recycled row opens the centre now shown
            // at this position, not the one it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // commit writes the value before the intent starts, so Dbtgroup finds this
                        // centre under "Centre" when it reads the preferences.
                        sharededitor.putString("Centre", finalTempJObj.toString()).commit();
                        Intent members_intent = new Intent(context,Dbtgroup.class);
                        context.startActivity(members_intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
