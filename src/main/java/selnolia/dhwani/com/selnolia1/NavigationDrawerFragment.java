package selnolia.dhwani.com.selnolia1;

import androidx.fragment.app.Fragment;

/**
 * The navigation drawer that MainActivityWithoutDrawer declares a field for and does without.
 */
public class NavigationDrawerFragment extends Fragment {
}
