package selnolia.dhwani.com.selnolia1.camera_utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;
import com.zenrilin.dynamicformlib_avadhesh.OnSelectedCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A screen that can take a photo: captureImage hands the camera app a file under getFilesDir() through the FileProvider and,
 * once the camera returns RESULT_OK with the file written, passes its path and the caller's tag to onSelected (takePhoto
 * does the same for a file the caller names).
 * Subclasses that handle other results call super.onActivityResult first.
 */
public class OpenCamera extends AppCompatActivity {

    public static final String AUTHORITY = "selnolia.dhwani.com.selnolia1.provider";
    private static final int REQUEST_IMAGE_CAPTURE = 1888;

    private OnSelectedCallback onSelectedCallback;
    private String imageTag;
    private String imagePath;

    public void captureImage(OnSelectedCallback onSelectedCallback, String tag) {
        // The upload names the photo from "IMG" onward, so the file name starts with it.
        takePhoto(onSelectedCallback, tag, new File(getFilesDir(), "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date()) + ".jpg"));
    }

    /** Asks the camera app to write the photo to file, then hands its path and tag to onSelected. */
    protected void takePhoto(OnSelectedCallback onSelectedCallback, String tag, File file) {
        try {
            Uri uri = FileProvider.getUriForFile(this, AUTHORITY, file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.onSelectedCallback = onSelectedCallback;
            this.imageTag = tag;
            this.imagePath = file.getAbsolutePath();
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
            AppUtils.showToastS(this, "Unable to open the camera");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && onSelectedCallback != null
                && imagePath != null && new File(imagePath).length() > 0) {
            onSelectedCallback.onSelected(imagePath, imageTag);
        }
    }
}
