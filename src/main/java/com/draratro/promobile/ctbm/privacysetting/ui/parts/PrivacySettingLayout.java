/*
 * Inflates the privacy setting controls into itself and configures them in one of two modes
 * through applyMode. With a listener, it shows the agree/disagree buttons and the launch text.
 * Without one (resetMode), it shows the checkbox layout, lets the scroll view wrap its content and
 * moves the agreement field below it. Both modes give the main text a clickable span whose tap
 * calls the ChangeListener set by setCallback, so setCallback must run before the link can be
 * tapped. onMeasure caps the scroll view height only while the checkbox layout is visible.
 */
package com.draratro.promobile.ctbm.privacysetting.ui.parts;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.video.listener.ChangeListener;

import com.draratro.promobile.ctbm.common.ui.parts.MaxHeightScrollView;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.LoggerFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Layout controller for Privacy setting activity.
 */
public class PrivacySettingLayout extends FrameLayout {

    static {
        LoggerFactory.getLogger(PrivacySettingLayout.class);
    }

    /**
     * Invoked from the link span; null until setCallback is called.
     */
    private ChangeListener callback;

    @Override
    protected void onMeasure(int widthLimit, int heightLimit) {

        // Set max height.
        View checkbox = findViewById(R.id.privacy_setting_checkbox_layout);
        // In button mode the scroll view height comes from its layout rules alone, so only
        // checkbox mode needs the cap.
        if (checkbox.getVisibility() == View.VISIBLE) {

            RelativeLayout controlLayout = (RelativeLayout) findViewById(R.id.privacy_setting_control_layout);
            FrameLayout agreeDisagreeLayout = (FrameLayout) findViewById(R.id.privacy_setting_select_agreement_layout);
            MaxHeightScrollView scrollView = (MaxHeightScrollView) findViewById(R.id.privacy_setting_scroll_view);

            // Resets the cap to the default first, so this pass does not measure against the cap
            // left by the previous pass.
            scrollView.setMaxHeight(MaxHeightScrollView.DEFAULT_MAX_HEIGHT);
            // Both children are measured before the parent so their heights can set the cap; e.g.
            // a 1200px control layout and a 300px agreement field cap the scroll view at 900px.
            measureChild(controlLayout, widthLimit, heightLimit);
            measureChild(agreeDisagreeLayout, widthLimit, heightLimit);

            int controlLayoutHeight = controlLayout.getMeasuredHeight();
            int agreeDisagreeHeight = agreeDisagreeLayout.getMeasuredHeight();

            scrollView.setMaxHeight(controlLayoutHeight - agreeDisagreeHeight);
            // super.onMeasure measures the children again, now with the new cap applied.
            super.onMeasure(widthLimit, heightLimit);
        } else {
            super.onMeasure(widthLimit, heightLimit);
        }
    }

    /**
     * initialize views.
     */
    private void inflateControls(Context context) {
        // Attaches the inflated views as children of this layout; every findViewById in this class
        // relies on this having run in the constructor.
        LayoutInflater.from(context).inflate(R.layout.layout_privacy_setting_control, this);
    }

    /**
     * Constructor.
     */
    public PrivacySettingLayout(Context context) {
        super(context);
        inflateControls(context);
    }

    /**
     * Constructor.
     */
    public PrivacySettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateControls(context);
    }

    /**
     * Constructor.
     */
    public PrivacySettingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateControls(context);
    }

    public void setCallback(ChangeListener callback) {
        this.callback = callback;
    }

    /**
     * Reset layout mode.
     */
    public void resetMode() {
        // A null listener selects setting mode.
        applyMode(null);
    }

    /**
     * Set layout mode.
     *
     * @param listener button listener
     */
    public void applyMode(OnClickListener listener) {

        TextView mainText = (TextView) findViewById(R.id.privacy_setting_main_text);
        // Returning true marks long clicks as handled, so the TextView's own long-press behaviour
        // does not run.
        mainText.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        String text = null;
        if (listener != null) {
            // Launch mode: one listener serves both buttons, and the activity tells them apart by
            // view id.
            text = getContext().getString(R.string.privacy_description_launch);

            // Set button listeners
            findViewById(R.id.privacy_setting_agree_button).setOnClickListener(listener);
            findViewById(R.id.privacy_setting_disagree_button).setOnClickListener(listener);

            // Show buttons
            findViewById(R.id.privacy_setting_buttons_layout).setVisibility(View.VISIBLE);

        } else {
            // Setting mode. Views are only shown or rearranged in either branch, never hidden, so
            // a later call with the other mode does not undo this one.
            text = getContext().getString(R.string.privacy_description_setting);

            // Show checkbox
            findViewById(R.id.privacy_setting_checkbox_layout).setVisibility(View.VISIBLE);

            MaxHeightScrollView scrollView = (MaxHeightScrollView) findViewById(R.id.privacy_setting_scroll_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            // Wrapping content and dropping the ABOVE rule let the scroll view size to its text,
            // with the onMeasure cap as the upper limit.
            params.height = LayoutParams.WRAP_CONTENT;
            params.removeRule(RelativeLayout.ABOVE);

            // Place the policy acceptance field below the scroll view
            FrameLayout layout = (FrameLayout) findViewById(R.id.privacy_setting_select_agreement_layout);
            RelativeLayout.LayoutParams checkboxLayoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
            // The field now follows the scroll view instead of being pinned to the parent bottom,
            // so it sits directly under the text.
            checkboxLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            checkboxLayoutParams.addRule(RelativeLayout.BELOW, R.id.privacy_setting_scroll_view);
        }

        // Both description strings must therefore contain the link label between two tags.
        mainText.setText(buildLinkText(text));
        mainText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Set text with link.
     */
    public SpannableString buildLinkText(String text) {
        // Expects text of the form "before<textlink>label<textlink>after", and the second piece,
        // the label, is taken. Text without the tag makes index 1 throw
        // ArrayIndexOutOfBoundsException. E.g. "See <textlink>policy<textlink> now" yields
        // "policy".
        String url = text.split("<textlink>")[1];
        // The label is compiled as a regex, not quoted, so regex metacharacters in it change what
        // is matched.
        Pattern pattern = Pattern.compile(url);

        // Remove tag from text
        String plainText = text.replace("<textlink>", "");
        Matcher matcher = pattern.matcher(plainText);
        SpannableString link = new SpannableString(plainText);
        // The span covers the first match in the untagged text; for "See policy now" that is
        // offsets 4 to 10. matcher.start and end need this find to have succeeded.
        matcher.find();

        link.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                callback.onUpdated();
            }
        }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return link;
    }
}
