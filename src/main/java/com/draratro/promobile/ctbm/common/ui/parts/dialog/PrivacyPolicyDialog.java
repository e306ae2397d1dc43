/*
 * Shows the privacy policy text from a raw resource in a full-width dialog. The constructor opens
 * the resource on the calling thread, an AsyncTask reads and decodes it on a background thread,
 * and when the result is posted back the text is set and the OK button enabled. OK and a
 * background tap both dismiss.
 */
package com.draratro.promobile.ctbm.common.ui.parts.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draratro.promobile.ctbm.main.R;

import app.util.StreamUtils;
import app.ui.function.BaseFunctionFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * プライバシーポリシーダイアログ.
 */
public class PrivacyPolicyDialog extends com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog<PrivacyPolicyDialog> {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(PrivacyPolicyDialog.class);

    private TextView policyText;
    private Button okButton;

    /**
     * コンストラクタ.
     * @param container コンテナ
     * @param owner オーナー
     */
    public PrivacyPolicyDialog(FrameLayout container, BaseFunctionFragment owner) {
        // Passing false skips OrientationFrameLayout, so the frame stays full width in landscape.
        super(container, owner, R.layout.layout_privacy_policy_dialog, false);
        policyText = (TextView) findViewById(R.id.privacy_policy_dialog_text);
        okButton = (Button) findViewById(R.id.privacy_policy_dialog_ok);


        new AsyncTask<InputStream, Void, String>() {
            @Override
            protected String doInBackground(InputStream... params) {
                InputStream inputStream = params[0];
                ByteArrayOutputStream outputStream = null;
                String result = "";
                try {
                    outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];

                    int length;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream; the bytes
                    // are decoded as UTF-8 only after the whole resource is read, so a multi-byte
                    // character split across chunks decodes intact.
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                    outputStream.close();
                    result = new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    LOG.info(e.getMessage(), e);
                } finally {
                    StreamUtils.closeQuietly(inputStream);
                    StreamUtils.closeQuietly(outputStream);
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                policyText.setText(s);
                // The button is enabled only here, after the text is set; the constructor does not
                // enable it.
                okButton.setEnabled(true);
            }
        }.execute(getContext().getResources().openRawResource(R.raw.privacy_policy));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
