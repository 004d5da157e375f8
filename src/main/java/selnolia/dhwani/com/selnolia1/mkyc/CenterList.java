/*
 * Lists every row that CenterDbHelper's getAll returns for an empty clause, through CentersAdaoter
 * with an empty staff id, or shows a "No Centre Available" alert when no rows come back. A tap on
 * a row stores it under "Centre" and opens Dbtgroup.
 */
package selnolia.dhwani.com.selnolia1.mkyc;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class CenterList extends AppCompatActivity {

    private ListView centers;
    private JSONArray allCenters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_list);

        CenterDbHelper centerDbHelper = new CenterDbHelper(this);

        CommonDbHelper commonDbHelper = centerDbHelper.getCommonDbHelper();

        allCenters = commonDbHelper.getAll("");

        if (allCenters.length()!=0){
            // The list view is looked up only in this branch, so centers stays null when there are
            // no rows.
            centers = findViewById(R.id.centers_list);
            CentersAdaoter centersAdaoter = new CentersAdaoter(CenterList.this,allCenters,"");
            centers.setAdapter(centersAdaoter);
        }
        else{
            CommonFunction CF = new CommonFunction();
            CF.showAlertDialog("No Centre Available", "", this);
        }
    }
}
