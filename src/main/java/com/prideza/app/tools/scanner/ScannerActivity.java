package com.prideza.app.tools.scanner;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The camera screen that IntentIntegrator starts for a scan (setCaptureActivity). The capture
 * activity of zxing-android-embedded does the work: it decodes the barcode and returns its text to
 * the caller's onActivityResult under IntentIntegrator.REQUEST_CODE.
 */
public class ScannerActivity extends CaptureActivity {
}
