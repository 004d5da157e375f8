/*
 * Hosts two tabs inside the groups flow: eligible members shown by DdModuleActiveClients and
 * ineligible members shown by DdModulePendingClients. The tab host creates each tab's fragment
 * from its class, using this fragment's child FragmentManager.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

public class DdModuleClients2 extends Fragment {
    private FragmentTabHost mTabHost;

    public static DdModuleClients2 newInstance() {
        DdModuleClients2 fragment = new DdModuleClients2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dd_module_clients, container, false);

        GlobalConstants.logUser();

        mTabHost = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
        // setup must run before any addTab call, because it hands the tab host the context, the
        // child manager and the container id.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.container);

        // Tabs get null arguments, so DdModuleActiveClients takes its group and centre from
        // SharedPreferences instead.
        mTabHost.addTab(mTabHost.newTabSpec("Eligible Members").setIndicator("Eligible Members"), DdModuleActiveClients.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("inEligible Members").setIndicator("inEligible Members"), DdModulePendingClients.class, null);

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
