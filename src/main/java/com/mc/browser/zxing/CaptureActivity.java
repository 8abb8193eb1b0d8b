package com.mc.browser.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mc.browser.R;

/**
 * QR code scan screen, started by MultiWindowFragment.cameraTask for request 103. A decoded text
 * goes back to the caller in the "result" extra with RESULT_OK; leaving without one gives
 * RESULT_CANCELED.
 * <p>
 * The camera and the decoder are the device's part and are a plain stand-in here: the screen shows
 * the scan tip only, no preview frames arrive, and nothing is decoded.
 */
public class CaptureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setResult(Activity.RESULT_CANCELED);
    }
}
