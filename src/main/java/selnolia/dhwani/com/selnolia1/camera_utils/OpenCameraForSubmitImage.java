package selnolia.dhwani.com.selnolia1.camera_utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zenrilin.dynamicformlib_avadhesh.OnSelectedCallback;

import java.io.File;

/**
 * Base screen that takes one photo with the camera app into dirPath/fileName (shared through the
 * FileProvider) and hands the saved path and the caller's tag to onSelected.
 */
public class OpenCameraForSubmitImage extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 301;
    private OnSelectedCallback callback;
    private String tag;
    private File imageFile;

    public void startCameraViewForSubmitImage(OnSelectedCallback callback, String tag, String dirPath, String fileName) {
        this.callback = callback;
        this.tag = tag;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        imageFile = new File(dir, fileName);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && imageFile != null && imageFile.exists()) {
            callback.onSelected(imageFile.getAbsolutePath(), tag);
        }
    }
}
