package selnolia.dhwani.com.selnolia1.camera_utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

/**
 * A fragment that takes a photo with the camera app into a given folder and file name (shared through the app's
 * FileProvider) and calls back with that folder and name once the photo is saved.
 */
public class OpenCameraFragment extends Fragment {

    private static final int REQUEST_CAMERA_VIEW = 4711;

    public interface CameraCallback {
        void onPhotoSaved(String dir, String name);
    }

    private CameraCallback cameraCallback;
    private File photoFile;

    /**
     * Opens the camera for imgDir/imgName; noMedia, when not empty, is the name of a marker file made in the folder
     * (e.g. ".nomedia") so galleries skip it.
     */
    public void startCameraView(CameraCallback callback, String noMedia, String imgDir, String imgName) {
        File dir = new File(imgDir);
        dir.mkdirs();
        if (noMedia != null && !noMedia.isEmpty()) {
            try {
                new File(dir, noMedia).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cameraCallback = callback;
        photoFile = new File(dir, imgName);
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA_VIEW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA_VIEW && resultCode == Activity.RESULT_OK && cameraCallback != null
                && photoFile.exists()) {
            cameraCallback.onPhotoSaved(photoFile.getParent() + "/", photoFile.getName());
        }
    }
}
