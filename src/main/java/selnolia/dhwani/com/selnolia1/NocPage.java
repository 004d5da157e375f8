/*
 * Lets the user choose an MFI from the locally stored list and pick an NOC date, then returns both
 * to the calling activity. On open it asks whether NOC details should be added; "No" closes the
 * screen at once. The MFI rows are read from the database, and a "Select.." prompt entry is put in
 * front so spinner positions and list indexes match. The date comes back from DatePickerM through
 * onActivityResult. Submit checks both inputs and either returns them with result code 2 or shows
 * an alert.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MfisDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class NocPage extends AppCompatActivity {

    private Spinner mfis;
    /**
     * After onCreate this holds the prompt entry at index 0 followed by every stored MFI row, so
     * spinner position n reads index n here.
     */
    private JSONArray mfisData;
    /**
     * Stays null until a non-prompt row is selected; picking the prompt afterwards leaves the
     * earlier choice in place.
     */
    JSONObject selectedmfisObject = null;
    private TextView noc_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noc_page);
        // Default result, so leaving by "No" or the back key reports code 3 with no extras; only a
        // valid submit replaces it with code 2.
        setResult(3, getIntent());
        GlobalConstants.logUser();

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Yes" only dismisses the dialog and leaves the form open; "No" closes the
                // activity.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        finish();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(NocPage.this);
        builder.setMessage("Do you want to add NOC details").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();


        MfisDbHelper mfisDbHelper = new MfisDbHelper(this);
        CommonDbHelper commonDbHelper = mfisDbHelper.getCommonDbHelper();
        JSONArray allData = new JSONArray();
        // An empty where clause reads every row of the MFI table.
        mfisData = commonDbHelper.getAll("");

        try {
            JSONObject promptObj = new JSONObject();
            // The "prompt" key marks this entry; the selection listener and the submit check both
            // test for it. For example, 3 stored MFIs give a 4-entry list with "Select.." at
            // position 0.
            promptObj.put("prompt", "1");
            promptObj.put("name", "Select..");
            allData.put(promptObj);
            for (int i = 0; i < mfisData.length(); i ++){
                allData.put(mfisData.getJSONObject(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        mfisData = allData;

        mfis = (Spinner)findViewById(R.id.mfis);
        AdapterMfis adapterMfis = new AdapterMfis();
        mfis.setAdapter(adapterMfis);
        mfis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject tempJSONObject = mfisData.getJSONObject(position);
                    // The prompt row is skipped so it can never become the chosen MFI.
                    if(!tempJSONObject.has("prompt")){
                        selectedmfisObject = tempJSONObject;
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        noc_date = (TextView)findViewById(R.id.noc_date);
        noc_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dIntent = new Intent(NocPage.this, DatePickerM.class);
                // The current text is passed so the picker can open on the date already shown;
                // max_date is now in milliseconds, which keeps future dates out.
                dIntent.putExtra("date", noc_date.getText().toString());
                dIntent.putExtra("max_date", String.valueOf(System.currentTimeMillis()));
                startActivityForResult(dIntent, 1);
            }
        });

        TextView submit = (TextView)findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String toastText = "";
                    // An empty date and an unselected MFI are the only two checks; any message
                    // left in toastText blocks the submit.
                    if (noc_date.getText().toString().equals("")) {
                        toastText = "Please enter NOC Date";
                    }

                    // A later failed check overwrites the earlier message, so when both checks
                    // fail only the MFI message is shown.
                    if (mfisData.getJSONObject(mfis.getSelectedItemPosition()).has("prompt")) {
                        toastText = "Please Select MFI";
                    }

                    if (toastText.equals("")) {
                        Intent intent = getIntent();
                        // The "r_id" of the chosen row is returned as the MFI id.
                        intent.putExtra("mfis_id", selectedmfisObject.getString("r_id"));
                        intent.putExtra("noc_date", noc_date.getText().toString());
                        setResult(2, intent);
                        finish();
                    } else {
                        CommonFunction commonFunction = new CommonFunction();
                        commonFunction.showAlertDialog(toastText, "", NocPage.this);
                    }
                }catch (Exception e){

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with code 1 carries a "date" extra; any other result leaves the
        // field unchanged.
        if ((requestCode == 1) && (resultCode == 1)) {
            Bundle bundle = data.getExtras();
            noc_date.setText(bundle.getString("date"));
        }
    }

    /**
     * Backs the MFI spinner straight from mfisData, so the prompt entry also shows as a row.
     */
    class AdapterMfis extends BaseAdapter {
        private final LayoutInflater inflater;
        private JSONObject getDataSingle;
        public AdapterMfis()
        {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent)
        {
            // A fresh row is inflated on every call instead of reusing convertView.
            View vi = inflater.inflate(R.layout.new_loan_page_single, null);
            try {
                getDataSingle = mfisData.getJSONObject(position);
                TextView name = (TextView) vi.findViewById(R.id.name);
                name.setText(getDataSingle.getString("name"));
            }catch (Exception e){

            }
            return vi;
        }

        @Override
        public int getCount()
        {
            // Includes the prompt entry, so the count is one more than the number of stored MFIs.
            return mfisData.length();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }
    }
}
