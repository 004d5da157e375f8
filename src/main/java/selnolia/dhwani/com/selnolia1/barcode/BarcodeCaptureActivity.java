/*
 * Builds a DecoratedBarcodeView in code, limits it to QR codes and applies the autofocus and torch
 * extras. It then decodes one code and finishes. The scanned text is packed into a Play services
 * vision Barcode, so callers read the result as that type.
 */
package selnolia.dhwani.com.selnolia1.barcode;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.util.Collections;

/**
 * Scans one QR code with the camera and returns it: result code CommonStatusCodes.SUCCESS with the Barcode under
 * BarcodeObject, its displayValue holding the scanned text. Extras AutoFocus and UseFlash (booleans) set up the camera.
 */
public class BarcodeCaptureActivity extends AppCompatActivity {

    public static final String AutoFocus = "AutoFocus";
    public static final String UseFlash = "UseFlash";
    public static final String BarcodeObject = "Barcode";

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        // Only QR_CODE is tried, so other barcode formats are never reported.
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
        CameraSettings settings = barcodeView.getBarcodeView().getCameraSettings();
        settings.setAutoFocusEnabled(getIntent().getBooleanExtra(AutoFocus, false));
        // The edited settings are written back before the view is shown and resumed, which is when
        // the camera opens.
        barcodeView.getBarcodeView().setCameraSettings(settings);
        if (getIntent().getBooleanExtra(UseFlash, false)) {
            barcodeView.setTorchOn();
        }
        setContentView(barcodeView);
        // decodeSingle delivers only the first decoded code; the activity then finishes, so later
        // frames are ignored.
        barcodeView.decodeSingle(result -> {
            // The Barcode is filled by hand: rawValue and displayValue both get the same text.
            Barcode barcode = new Barcode();
            barcode.format = Barcode.QR_CODE;
            barcode.valueFormat = Barcode.TEXT;
            barcode.rawValue = result.getText();
            barcode.displayValue = result.getText();
            Intent data = new Intent();
            data.putExtra(BarcodeObject, barcode);
            setResult(CommonStatusCodes.SUCCESS, data);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only between onResume and onPause; pausing releases it when the screen
        // leaves the foreground.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }
}
