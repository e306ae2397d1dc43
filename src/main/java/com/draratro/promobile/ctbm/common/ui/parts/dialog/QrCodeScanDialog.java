/*
 * Opens the camera in a dialog to read one barcode and hands the result to a ResultCallback. The
 * constructor wires the back button to dismiss, applies a viewfinder tweak and starts scanning at
 * once, so building the dialog already starts the camera. A decoded barcode first reaches the
 * callback and then closes the dialog; stopScan pauses the barcode view.
 */
package com.draratro.promobile.ctbm.common.ui.parts.dialog;

import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.draratro.promobile.ctbm.main.R;

import app.ui.function.BaseFunctionFragment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * QRコードスキャンダイアログ.
 */
public class QrCodeScanDialog extends com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog<QrCodeScanDialog> {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(QrCodeScanDialog.class);

    private CompoundBarcodeView barcodeView;
    private CameraSettings cameraSettings;
    private ResultCallback resultCallback;

    /**
     * コンストラクタ.
     * @param container コンテナ
     * @param owner オーナー
     * @param barcodeCallback バーコードコールバック
     */
    public QrCodeScanDialog(FrameLayout container, BaseFunctionFragment owner, ResultCallback barcodeCallback) {
        // false keeps the frame full width in every orientation.
        super(container, owner, R.layout.layout_qr_code_scan_dialog, false);
        this.resultCallback = barcodeCallback;

        barcodeView = (CompoundBarcodeView) findViewById(R.id.barcodeView);

        findViewById(R.id.qr_code_header_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cameraSettings = new CameraSettings();
        resetViewfinderRect(barcodeView);
        startScan();
    }

    /**
     * スキャンを開始する.
     */
    public void startScan() {
        // Camera id 0 is requested on every start, and the settings reach the inner barcode view
        // before resume.
        cameraSettings.setRequestedCameraId(0);
        barcodeView.getBarcodeView().setCameraSettings(cameraSettings);
        barcodeView.resume();
        LOG.info("startScan");
        // decodeSingle delivers one result; the callback runs before dismiss, while this dialog is
        // still the container's current dialog.
        barcodeView.decodeSingle(new com.journeyapps.barcodescanner.BarcodeCallback() {

            @Override
            public void barcodeResult(BarcodeResult result) {
                resultCallback.onBarcodeResult(result);
                dismiss();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
                //nothing
            }
        });
    }

    /**
     * スキャンを停止する.
     */
    public void stopScan() {
        LOG.info("stopScan");
        barcodeView.pause();
    }

    private void resetViewfinderRect(CompoundBarcodeView barcodeView) {
        try {
            // Reflectively replaces the viewfinder's SCANNER_ALPHA field with a one-element array
            // holding 0; if the field is missing or inaccessible the stack trace is printed and
            // scanning goes on with the viewfinder unchanged.
            Field rectField = ViewfinderView.class.getDeclaredField("SCANNER_ALPHA");
            rectField.setAccessible(true);
            rectField.set(barcodeView.getViewFinder(), new int[]{0});
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * QRコードのコールバック.
     */
    public interface ResultCallback {

        /**
         * QRコードから取得した結果のコールバック処理.
         * @param result バーコード結果
         */
        void onBarcodeResult(BarcodeResult result);
    }
}
