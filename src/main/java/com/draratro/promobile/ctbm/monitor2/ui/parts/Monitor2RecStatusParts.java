/*
 * Shows a recording status icon and a status text. Both are looked up by id when inflation
 * finishes. The text is then set to a placeholder until setText replaces it, and setImage swaps
 * the icon drawable.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draratro.promobile.ctbm.main.R;

/**
 * The UI parts at RecStatusArea.
 */

public class Monitor2RecStatusParts extends ConstraintLayout {

    @BindView(R.id.monitor2_rec_status_parts_status_icon) ImageView mStatusIcon;
    @BindView(R.id.monitor2_rec_status_parts_status_text) TextView mStatusText;


    public Monitor2RecStatusParts(final Context context) {
        super(context);
    }

    private void resetStatusText() {
        // The newline puts the placeholder on two lines.
        mStatusText.setText("000\nmin");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // The reset must come after bind, because mStatusText is null until then.
        resetStatusText();
    }

    public void setImage(final int resId) {
        // A null theme loads the drawable without theme attributes applied.
        mStatusIcon.setImageDrawable(
                ResourcesCompat.getDrawable(getResources(), resId, null));
    }

    public void setText(final String text) {
        mStatusText.setText(text);
    }


    public Monitor2RecStatusParts(
           final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2RecStatusParts(
           final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
