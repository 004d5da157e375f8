/*
 * Adapts a JSONArray of client rows to a ListView, reusing the center_kyc row layout and its text
 * view. Each row shows the client name with its id in parentheses. A tap stores the row under
 * "Client" in "MyPref" and opens KycDbtChoose with the ClientId as an intent extra.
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

public class ClientAdapter extends BaseAdapter {
    Activity context;
    JSONArray data = new JSONArray();
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor sharededitor;

    public  ClientAdapter(Activity context, JSONArray jsonArray){
        this.context = context;
        data = jsonArray;
        sharedpreferences = context.getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        sharededitor = sharedpreferences.edit();
    }
    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View client_view = convertView;
        try {
            // Here the view is inflated before the element is read, so a view is returned even
            // when the element at this position cannot be read.
            if (client_view == null) {
                LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                client_view = inflator.inflate(R.layout.center_kyc, null);
            }
            final JSONObject tempJObj = data.getJSONObject(position);
            TextView Centre_list= client_view.findViewById(R.id.center_text_kyc);
            // Example: {"ClientName":"Asha","ClientId":"102"} shows "Asha (102)". getString throws
            // when either key is missing, which skips both setText and the listener, so a recycled
            // row keeps its earlier label and click target.
            Centre_list.setText(tempJObj.getString("ClientName")+" ("+tempJObj.getString("ClientId")+")");
            client_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        sharededitor.putString("Client", tempJObj.toString()).commit();
                        Intent dbtclients_obj = new Intent(context,KycDbtChoose.class);
                        // The id is read again here. If it is missing, the exception comes after
                        // the commit, so "Client" is saved but no screen opens.
                        dbtclients_obj.putExtra("ClientId",tempJObj.getString("ClientId"));
                        context.startActivity(dbtclients_obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client_view;
    }
}
