/*
 * Shows bundled license text inside a FrameLayout whose children come from an inflated layout
 * resource. Construction only inflates the layout. loadLicenseText must be called afterward: it
 * finds the text view, blocks its long-press and starts a background AsyncTask. That task reads
 * the raw license resource and posts the decoded string to the view on the UI thread.
 */
package com.draratro.promobile.ctbm.appsetting.ui.parts;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.StreamUtils;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * License Information Layout.
 */
public class LicenseInformationLayout extends FrameLayout {

    private static final Logger logger = LoggerFactory.getLogger(LicenseInformationLayout.class);

    private TextView mainText;

    /**
     * Constructor
     *
     * @param context Context
     */
    public LicenseInformationLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public LicenseInformationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle define Style
     */
    public LicenseInformationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated views directly under this FrameLayout,
        // which the findViewById call in loadLicenseText relies on.
        LayoutInflater.from(context).inflate(R.layout.layout_license_information_control, this);
    }

    /**
     * Load license text.
     */
    public void loadLicenseText() {
        mainText = findViewById(R.id.license_information_main_text);
        // Returning true consumes the long click, so the TextView's own long-press handling does
        // not run.
        mainText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // disable long click.
                return true;
            }
        });

        AsyncTask<InputStream, Void, String> task = new AsyncTask<InputStream, Void, String>() {

            @Override
            protected String doInBackground(InputStream... params) {
                InputStream inputStream = params[0];
                ByteArrayOutputStream bos = null;

                // Stays empty if reading throws, so the view then shows an empty string.
                String licenseString = "";
                try {
                    bos = new ByteArrayOutputStream();

                    byte[] buff = new byte[1024];
                    int readCnt;
                    // read returns -1 at end of stream, which ends the loop. All bytes are
                    // gathered before decoding, so a multi-byte UTF-8 character split across two
                    // 1024-byte reads is still decoded whole.
                    while ((readCnt = inputStream.read(buff)) > 0) {
                        bos.write(buff, 0, readCnt);
                    }
                    bos.flush();
                    bos.close();
                    licenseString = new String(bos.toByteArray(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    logger.info(e.getMessage(), e);
                } finally {
                    // Closes the raw resource stream whether or not reading succeeded.
                    StreamUtils.closeQuietly(inputStream);
                    StreamUtils.closeQuietly(bos);
                }
                return licenseString;
            }

            @Override
            protected void onPostExecute(String licenseString) {
                super.onPostExecute(licenseString);
                // Runs on the UI thread, so the view can be updated here.
                mainText.setText(licenseString);
            }
        };

        // The stream is opened on the calling thread and handed to the task, whose finally block
        // closes it.
        InputStream inputStream = getContext().getResources().openRawResource(R.raw.license_info);
        task.execute(inputStream);
    }
}
