package selnolia.dhwani.com.selnolia1;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionsDeniedDialogFragment extends DialogFragment {
    /**
     * Request code that identifies the return from the app details settings screen.
     */
    private static final int REQUEST_GET_PERMISSIONS = 910;
    //builds the dialog telling the user that permissions are missing.
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.insufficient_permissions)
                //set the error message for the alert dialog
                .setMessage(R.string.insufficient_permissions_message)
                //the real click action of this button is set in onResume
                .setPositiveButton(R.string.insufficient_permissions_action_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
    }
    //on returning from the settings screen, re-check the permissions that Login requests.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_GET_PERMISSIONS) {
            if (EasyPermissions.hasPermissions(getActivity(), Login.PERMS)) {
                // Only a Login host is told to continue; for any other host the dialog just
                // closes.
                if ((getActivity() != null) && (getActivity() instanceof Login)) {
                    ((Login) getActivity()).getPermissions();
                }
                // If permissions are still missing, the dialog stays up so the user can go to
                // settings again.
                dismiss();
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is set here, after the dialog is shown, because the builder's button
        // handler dismisses the dialog on click. Replacing the button's listener keeps the dialog
        // open while the settings screen is shown.
        AlertDialog dialog = (AlertDialog)getDialog();
        if (dialog != null) {
            Button button = (Button)dialog.getButton(Dialog.BUTTON_POSITIVE);
            //set the on click listener to open this app's details screen in the settings.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getApplicationContext().getPackageName(), null);
                    intent.setData(uri);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_GET_PERMISSIONS);
                }
            });
        }
    }
}
