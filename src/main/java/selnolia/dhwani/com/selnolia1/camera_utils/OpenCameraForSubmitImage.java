package selnolia.dhwani.com.selnolia1.camera_utils;

import com.zenrilin.dynamicformlib_avadhesh.OnSelectedCallback;

import java.io.File;

/**
 * Base screen that takes one photo with the camera app into dirPath/fileName (shared through the
 * FileProvider) and hands the saved path and the caller's tag to onSelected.
 */
public class OpenCameraForSubmitImage extends OpenCamera {

    public void startCameraViewForSubmitImage(OnSelectedCallback callback, String tag, String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File imageFile = new File(dir, fileName);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        takePhoto(callback, tag, imageFile);
    }
}
