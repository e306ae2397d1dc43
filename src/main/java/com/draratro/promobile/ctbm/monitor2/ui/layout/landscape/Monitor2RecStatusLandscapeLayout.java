/*
 * Shows the recording media status for slot A, slot B and the wireless module SD, plus two
 * recording indicator images, in landscape mode. onFinishInflate binds the child views, sets their
 * icons and hides the three status parts. setStatus then routes each reported media entry by type
 * to applyStatus, which either shows the entry's text or hides the part. The two visibility
 * setters work on their own images. Every public method needs onFinishInflate to have run first,
 * because the bound fields are null until then.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import camera.monitor.status.MonitorStatus;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2RecStatusParts;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * A layout which displays a recording status on landscape mode.
 */
public class Monitor2RecStatusLandscapeLayout extends ConstraintLayout {

    private static final Logger log = LoggerFactory.getLogger(Monitor2RecStatusLandscapeLayout.class);

    @BindView(R.id.monitor2_rec_status_a)
    Monitor2RecStatusParts mSlotA;

    @BindView(R.id.monitor2_rec_status_b)
    Monitor2RecStatusParts mSlotB;

    @BindView(R.id.monitor2_rec_status_p)
    Monitor2RecStatusParts mProxy;

    @BindView(R.id.monitor2_rec_status_p_rec)
    ImageView mProxyRec;

    @BindView(R.id.monitor2_rec_status_r_rec)
    ImageView mExtRawRec;

    public Monitor2RecStatusLandscapeLayout(Context context) {
        super(context);
    }

    public Monitor2RecStatusLandscapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2RecStatusLandscapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the four listed statuses show the part and update its text; for example, REC_ACTIVE
     * makes the part visible with mediaSize.getText().
     */
    private void applyStatus(Monitor2RecStatusParts parts, MonitorStatus.MediaSize mediaSize) {
        switch (mediaSize.getStatus()) {
            case ALL_ACTIVE:
            case PLAY_ACTIVE:
            case REC_ACTIVE:
            case NON_ACTIVE:
                parts.setVisibility(VISIBLE);
                parts.setText(mediaSize.getText());
                break;

            // Any other status hides the part. The part keeps its layout space, so its neighbours
            // do not move.
            default:
                parts.setVisibility(INVISIBLE);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

        // Icons are set once here, and setStatus changes only visibility and text.
        mSlotA.setImage(R.drawable.ic_icon_media_a);
        mSlotB.setImage(R.drawable.ic_icon_media_b);
        mProxy.setImage(R.drawable.ic_icon_media_p);

        // A part stays hidden until setStatus reports its type. A type missing from a later list
        // keeps whatever state it had before.
        mSlotA.setVisibility(INVISIBLE);
        mSlotB.setVisibility(INVISIBLE);
        mProxy.setVisibility(INVISIBLE);
    }

    /**
     * A null list throws. If the list holds the same type twice, the later entry is the one that
     * remains applied. An unknown type is logged and skipped without stopping the loop.
     */
    public void setStatus(List<MonitorStatus.MediaSize> mediaSizeList) {
        for (MonitorStatus.MediaSize mediaSize : mediaSizeList) {
            switch (mediaSize.getType()) {
                case CAMERA_DEVICE_SLOT_A:
                    applyStatus(mSlotA, mediaSize);
                    break;

                case CAMERA_DEVICE_SLOT_B:
                    applyStatus(mSlotB, mediaSize);
                    break;

                case WIRELESS_MODULE_SD:
                    applyStatus(mProxy, mediaSize);
                    break;

                default:
                    log.warn("unexpected type=" + mediaSize.getType());
            }
        }
    }

    /**
     * GONE rather than INVISIBLE removes the image from layout, so constraints that depend on it
     * close the gap.
     */
    public void setProxyRecVisibility(boolean visibility) {
        mProxyRec.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setExtRawRecVisibility(boolean visibility) {
        mExtRawRec.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

}
