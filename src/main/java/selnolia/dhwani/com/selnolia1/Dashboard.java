package selnolia.dhwani.com.selnolia1;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import selnolia.dhwani.com.selnolia1.add_client.AddClientListActivity;
import selnolia.dhwani.com.selnolia1.add_group_center.AddCenterListActivity;
import selnolia.dhwani.com.selnolia1.cb_check.CbCheckListActivity;
import selnolia.dhwani.com.selnolia1.gps_tracker.Gps_tracker;

/**
 * The home screen: one button for each module and one that uploads what is pending.
 */
public class Dashboard extends Fragment implements View.OnClickListener {

    public static Dashboard newInstance() {
        return new Dashboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dashboard, container, false);
        int[] buttons = {R.id.upload, R.id.gps_tracker, R.id.add_client_list, R.id.modify_client, R.id.add_center_list, R.id.cb_check};
        for (int id : buttons) {
            root.findViewById(id).setOnClickListener(this);
        }
        CommonFunction commonFunction = new CommonFunction();
        if (commonFunction.check_dtbsyncstatus(getActivity())) {
            commonFunction.showAlertDialog(commonFunction.please_syncMessage, commonFunction.alertMessage, getActivity());
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload:
                CommonFunction.uploadReset(getActivity());
                // reload: the centres and clients entered here are uploaded too (syncCreateCenter)
                SyncAll syncAll = new SyncAll();
                syncAll.reload = true;
                syncAll.syncApprovesInBackground(getActivity());
                break;
            case R.id.gps_tracker:
                startActivity(new Intent(getActivity(), Gps_tracker.class));
                break;
            case R.id.add_client_list:
                startActivity(new Intent(getActivity(), AddClientListActivity.class));
                break;
            case R.id.modify_client:
                startActivity(new Intent(getActivity(), AddClientListActivity.class).putExtra("client_update", true));
                break;
            case R.id.add_center_list:
                startActivity(new Intent(getActivity(), AddCenterListActivity.class));
                break;
            case R.id.cb_check:
                startActivity(new Intent(getActivity(), CbCheckListActivity.class));
                break;
        }
    }

    private void open(Fragment fragment) {
        getParentFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
