/*
 * Serves as the ineligible-members tab of DdModuleClients2. It inflates its layout and, every time
 * the view is created, shows an alert that no pending clients exist, without querying any data.
 */
package selnolia.dhwani.com.selnolia1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;

public class DdModulePendingClients extends Fragment {

    private JSONArray all_DD_Pending_Clients;

    public static DdModulePendingClients newInstance() {
        DdModulePendingClients fragment = new DdModulePendingClients();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dd_module_pending_clients, container, false);

        GlobalConstants.logUser();
        CommonFunction cf = new CommonFunction();
        cf.showAlertDialog("No Pending Clients Available for Any Groups", "", getActivity());

        return root;
    }
}
