/*
 * Shows the module buttons and routes each tap by view id: upload resets upload state and starts a
 * SyncAll run, some buttons start a separate activity, and the rest swap a module fragment into
 * R.id.container on the back stack. When check_dtbsyncstatus reports true, a sync reminder dialog
 * is shown each time the view is built.
 */
package selnolia.dhwani.com.selnolia1;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import selnolia.dhwani.com.selnolia1.CenterMeeting.CentreMeeting;
import selnolia.dhwani.com.selnolia1.MGTModule.MgtCenters;
import selnolia.dhwani.com.selnolia1.dbhelpers.GRT.GRTAddModule;
import selnolia.dhwani.com.selnolia1.add_client.AddClientListActivity;
import selnolia.dhwani.com.selnolia1.add_group_center.AddCenterListActivity;
import selnolia.dhwani.com.selnolia1.cb_check.CbCheckListActivity;
import selnolia.dhwani.com.selnolia1.gps_tracker.Gps_tracker;
import selnolia.dhwani.com.selnolia1.mkyc.Dbtcenter;
import selnolia.dhwani.com.selnolia1.mkyc.KycChoose;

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
        // Every id here must exist in R.layout.dashboard, or findViewById returns null and
        // setOnClickListener throws; a button left out of this array never reaches onClick.
        int[] buttons = {R.id.upload, R.id.gps_tracker, R.id.centre_meeting, R.id.centre_meeting_next_day,
                R.id.dd_survey, R.id.submit_dd_form, R.id.active_client_dd, R.id.mgt, R.id.mgt_three_days, R.id.grt,
                R.id.kyc, R.id.kyc_dbt_luc, R.id.luc_module, R.id.submit_image,
                R.id.add_client_list, R.id.modify_client, R.id.add_center_list, R.id.cb_check};
        for (int id : buttons) {
            root.findViewById(id).setOnClickListener(this);
        }
        CommonFunction commonFunction = new CommonFunction();
        // onCreateView runs again whenever the user comes back from a module fragment opened with
        // open(), so the reminder reappears on each return while the check stays true.
        if (commonFunction.check_dtbsyncstatus(getActivity())) {
            commonFunction.showAlertDialog(commonFunction.please_syncMessage, commonFunction.alertMessage, getActivity());
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through and do nothing.
        switch (v.getId()) {
            case R.id.upload:
                // Runs before the SyncAll object is built, so the reset is done before
                // syncApprovesInBackground starts.
                CommonFunction.uploadReset(getActivity());
                // reload: the centres and clients entered here are uploaded too (syncCreateCenter)
                SyncAll syncAll = new SyncAll();
                syncAll.reload = true;
                syncAll.syncApprovesInBackground(getActivity());
                break;
            case R.id.gps_tracker:
                startActivity(new Intent(getActivity(), Gps_tracker.class));
                break;
            case R.id.centre_meeting:
                open(CentreMeeting.newInstance());
                break;
            case R.id.centre_meeting_next_day:
                open(CentreMeetingNextDay.newInstance());
                break;
            case R.id.dd_survey:
                open(DdModule.newInstance());
                break;
            case R.id.submit_dd_form:
                startActivity(new Intent(getActivity(), SubmitDDForm.class));
                break;
            case R.id.active_client_dd:
                open(ActiveClientDDModule.newInstance());
                break;
            case R.id.mgt:
                open(MGTAddModule.newInstance());
                break;
            case R.id.mgt_three_days:
                open(MgtCenters.newInstance());
                break;
            case R.id.grt:
                open(GRTAddModule.newInstance());
                break;
            case R.id.kyc:
                startActivity(new Intent(getActivity(), KycChoose.class));
                break;
            case R.id.kyc_dbt_luc:
                startActivity(new Intent(getActivity(), Dbtcenter.class));
                break;
            case R.id.luc_module:
                open(LucModule.newInstance());
                break;
            case R.id.submit_image:
                startActivity(new Intent(getActivity(), SubmitImage.class));
                break;
            case R.id.add_client_list:
                startActivity(new Intent(getActivity(), AddClientListActivity.class));
                break;
            case R.id.modify_client:
                // Opens the same list screen as add_client_list, told apart only by the
                // client_update extra set to true.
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

    /**
     * replace removes whatever fragment R.id.container holds, and addToBackStack lets Back restore
     * it. The transaction goes through the parent fragment manager, so the container must be in
     * the host's layout, not in this fragment's.
     */
    private void open(Fragment fragment) {
        getParentFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
