/*
 * Shows license text inside a frame built from an inflated layout. Each constructor inflates the
 * same layout. After that, showEulaWithListener looks up the button and text views and reads the
 * raw text resource on a background task. When the task finishes, it puts the text in the view and
 * enables the agree button on the UI thread. The button row is made visible only when a click
 * listener is passed; showEula passes null, so the text shows without it.
 */
package com.draratro.promobile.ctbm.eula.ui.parts;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.util.StreamUtils;

import com.draratro.promobile.ctbm.main.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The EULA layout.
 *
 */
public class EulaLayout extends FrameLayout {

    private static final Logger logger = LoggerFactory.getLogger(EulaLayout.class);

    /**
     * Looked up in showEulaWithListener rather than in init, and enabled once the text has
     * finished loading.
     */
    private Button agreeButton;
    private TextView mainText;

    /**
     * @param context the context.
     */
    public EulaLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * @param context the context
     * @param attrs the AttributeSet
     */
    public EulaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * @param context the context
     * @param attrs the AttributeSet
     * @param defStyle the default style
     */
    public EulaLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates with this frame as the root, so findViewById on this view finds the layout's
     * children.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_eula_control, this);
    }

    /**
     * Execute to show EULA, but there is no button.
     */
    public void showEula() {
        this.showEulaWithListener(null);
    }

    /**
     * Execute to show EULA. The agree button is shown only when a listener is given.
     *
     * @param listener the click listener
     */
    public void showEulaWithListener(final OnClickListener listener) {
        agreeButton = (Button) this.findViewById(R.id.eula_agree_button);
        mainText = (TextView) this.findViewById(R.id.eula_main_text);

        mainText.setOnLongClickListener(new View.OnLongClickListener() {
            // Consume long clicks on the EULA text.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        (new AsyncTask<InputStream, Void, String>() {

            @Override
            protected String doInBackground(InputStream... streams) {
                // Only the first stream is read; execute below passes exactly one.
                InputStream stream = streams[0];
                ByteArrayOutputStream baos = null;
                try {
                    baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len = stream.read(buf)) > 0) {
                        baos.write(buf, 0, len);
                    }
                    baos.flush();
                    baos.close();
                    // Decodes the whole collected byte array as UTF-8 in one step, so a multi-byte
                    // character split across two chunks still comes out whole.
                    return new String(baos.toByteArray(), StandardCharsets.UTF_8);
                } catch (IOException ioe) {
                    logger.error(ioe.getMessage(), ioe);
                } finally {
                    // Closes the raw resource stream on both the success and the failure path.
                    StreamUtils.closeQuietly(stream);
                    StreamUtils.closeQuietly(baos);
                }
                // Reached only after an IOException, so the text view is then set to empty text.
                return "";
            }

            @Override
            protected void onPostExecute(String text) {
                super.onPostExecute(text);
                mainText.setText(text);
                agreeButton.setEnabled(true);
            }

        }).execute(this.getContext().getResources().openRawResource(R.raw.sony_eula));

        // Without a listener, the button and its row keep whatever visibility the inflated layout
        // gives them.
        if (null != listener) {
            this.findViewById(R.id.eula_agree_button).setOnClickListener(listener);
            this.findViewById(R.id.eula_agree_button).setVisibility(View.VISIBLE);
            this.findViewById(R.id.eula_button_layout).setVisibility(View.VISIBLE);
        }
    }
}
