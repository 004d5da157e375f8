/*
 * Starts a QR-only scan as soon as the screen is created. On a successful scan it vibrates briefly
 * and returns the scanned text to the caller under "qrdata" with result code 9; any other result
 * closes without setting a result.
 */
package selnolia.dhwani.com.selnolia1.mkyc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.google.zxing.integration.android.IntentIntegrator;

import selnolia.dhwani.com.selnolia1.R;

public class Qrcodeactivity extends Activity{
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main22);
        context = this;
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("Scan a QRCode");
        integrator.setCameraId(0);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // requestCode is not checked, so any activity returning RESULT_OK here is treated as a
        // finished scan.
        if (resultCode == RESULT_OK) {
            String contents = intent.getStringExtra("SCAN_RESULT");
            Log.d("ASds",contents);
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 500 milliseconds
            v.vibrate(500);
            // The launching intent is reused as the result, so its own extras go back along with
            // qrdata.
            Intent returnintent = getIntent();
            returnintent.putExtra("qrdata",contents);
            // Callers must check for 9, not RESULT_OK, to read the scan.
            setResult(9,returnintent);
            finish();
        }
        else {
            // No setResult here, so the caller receives RESULT_CANCELED.
            finish();
        }
    }
}
