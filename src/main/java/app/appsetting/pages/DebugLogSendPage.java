/*
 * Builds a test settings page with three buttons. Send queues a dummy service log, uploads the
 * queued logs to an https address built from the typed text, and then deletes the test logs
 * whatever the outcome. REC and REC Stop start and stop recording on the connected camera, but
 * only when the current connection is PTP-IP. The page always allows going back and has the fixed
 * title Test.
 */
package app.appsetting.pages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.device.connect.ServiceLogGetResult;
import app.servicelog.ClipSet;
import app.servicelog.ServiceLogManager;
import app.task2.LogUploadTask;
import app.connector.model.CameraConnectionInfo;

import com.draratro.promobile.ctbm.common.logic.managers.CameraRemoteManager;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;

/**
 * This class is for adding service log.
 */
public class DebugLogSendPage implements SettingPage {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(DebugLogSendPage.class);

    public DebugLogSendPage(final Context context, ViewGroup view) {
        final EditText url = (EditText) view
                .findViewById(R.id.appsetting_debug_log_send_url);
        // A fixed, non-focusable prefix label; the upload address is this prefix followed by the
        // typed text.
        TextView type = (TextView) view.findViewById(R.id.appsetting_debug_log_send_url_http);
        type.setText("https://");
        type.setFocusableInTouchMode(false);

        Button send = (Button) view
                .findViewById(R.id.appsetting_debug_log_send_button);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new manager is created on each click, and the dummy entry is added before
                // uploadLogs is called.
                final ServiceLogManager serviceLogManager = new ServiceLogManager(context);
                serviceLogManager.addServiceLog(new ServiceLogGetResult("Test", "1", "1", "Dummy Data".getBytes(),true), true);
                serviceLogManager.uploadLogs(new LogUploadTask.UploadListener() {
                    @Override
                    public void onComplete(Boolean success) {
                        // Boolean.TRUE.equals treats a null result as a failure; both branches
                        // only log the outcome.
                        if (Boolean.TRUE.equals(success)) {
                            logger.info("Success to send service log(Test)");
                        } else {
                            logger.info("Fail to send service log(Test)");
                        }
                        // Runs after either outcome, so the test entries are removed whether or
                        // not the upload worked.
                        serviceLogManager.deleteTestLogs();
                    }
                }, "https://" + url.getText().toString());
            }
        });

        Button recStart = (Button) view
                .findViewById(R.id.appsetting_ptp_ip_rec_button);
        recStart.setText("REC");
        recStart.setOnClickListener( v -> {
            CameraRemoteManager controller = currentController();
            if (controller != null) {
                controller.recordStart();
            }
        });

        Button recStop = (Button) view
                .findViewById(R.id.appsetting_ptp_ip_rec_stop_button);
        recStop.setText("REC Stop");
        recStop.setOnClickListener( v -> {
            CameraRemoteManager controller = currentController();
            if (controller != null) {
                controller.recordStop();
            }
        });
    }

    /**
     * Returns null when no connection exists or it is not PTP-IP, and both REC buttons then do
     * nothing; otherwise the controller for that connection is cast to CameraRemoteManager.
     */
    private static CameraRemoteManager currentController() {
        ClipSet clipSet = ClipSet.getInstance();
        CameraConnectionInfo connectionInfo = clipSet.getConnectionInfo();
        if (connectionInfo == null || !connectionInfo.isPtpIp()) {
            return null;
        }
        return (CameraRemoteManager) clipSet.getController(connectionInfo);
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void onShow() {
    }

    @Override
    public String getTitle() {
        return "Test";
    }

}
