/*
 * A FrameLayout that shows the bundled privacy policy text and an optional next button. It
 * inflates its child layout in each constructor; setupView then looks up the children, reads the
 * raw policy resource on a background task and, when the read finishes, sets the text and enables
 * the button. Passing a listener hooks up the button and reveals the extra view parts; passing
 * null leaves only the text display.
 */
package com.draratro.promobile.ctbm.privacypolicy.ui.parts;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

public class PrivacyPolicyLayout extends FrameLayout {

    private static final Logger logger =
            LoggerFactory.getLogger(PrivacyPolicyLayout.class);

    private Button nextButton;
    private TextView mainText;

    public PrivacyPolicyLayout(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PrivacyPolicyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PrivacyPolicyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Inflates into this view, so findViewById in setupView finds the children.
     */
    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_privacy_policy_control, this);
    }

    /**
     * Loads the text without a next action, so the button gets no listener and the extra parts
     * keep their visibility from the layout.
     */
    public void initWithoutListener() {
        setupView(null);
    }

    public void setupView(View.OnClickListener onClickListener) {
        nextButton = findViewById(R.id.privacy_policy_next_button);
        mainText = findViewById(R.id.privacy_policy_main_text);

        // Returning true consumes every long press on the text, so the view's own long-press
        // handling never runs.
        mainText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Reading the resource runs off the main thread; only onPostExecute touches views.
        new AsyncTask<InputStream, Void, String>() {
            @Override
            protected String doInBackground(InputStream... inputStreams) {
                InputStream is = null;
                ByteArrayOutputStream os = null;
                String text = "";
                try {
                    is = inputStreams[0];
                    os = new ByteArrayOutputStream();
                    int readCount = 0;
                    byte[] buffer = new byte[1024];
                    // The loop ends when read returns -1 at end of stream; with a 1024-byte
                    // buffer, read never returns 0.
                    while ((readCount = is.read(buffer)) > 0) {
                        os.write(buffer, 0, readCount);
                    }
                    os.flush();
                    os.close();
                    text = new String(os.toByteArray(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    // On a read failure the text keeps its starting value, and the button is still
                    // enabled afterward.
                    logger.info(e.getMessage(), e);
                } finally {
                    StreamUtils.closeQuietly(is);
                    StreamUtils.closeQuietly(os);
                }
                return text;
            }

            @Override
            protected void onPostExecute(String text) {
                super.onPostExecute(text);
                mainText.setText(text);
                // The button is enabled only here, after the read finishes, whatever its starting
                // state in the layout.
                nextButton.setEnabled(true);
            }
        }.execute(new InputStream[]{
                getContext().getResources().openRawResource(R.raw.privacy_policy),
        });

        // The next action is wired only when a listener is given.
        if (onClickListener != null) {
            nextButton.setOnClickListener(onClickListener);
            findViewById(R.id.privacy_policy_view_parts).setVisibility(View.VISIBLE);
        }
    }
}
