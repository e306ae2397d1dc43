/*
 * Sizes a dialog's content frame by screen orientation: in landscape the width becomes a fixed
 * dimension, otherwise the frame fills its parent. The width is applied when the view is attached
 * and again on each configuration change it receives.
 */
package com.draratro.promobile.ctbm.common.ui.parts.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draratro.promobile.ctbm.main.R;

/**
 * 画面幅を変更するフレームレイアウト.
 */
public class OrientationFrameLayout extends FrameLayout {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(OrientationFrameLayout.class);

    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
    public OrientationFrameLayout(Context context) {
        super(context);
    }

    /**
     * 画面幅を設定する
     * @param configuration configuration
     */
    private void updateWidth(Configuration configuration) {
        // The cast relies on BaseDialog adding this view with FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                getResources().getDimensionPixelSize(R.dimen.dialog_landscape_width) :
                ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout params exist only once the view has been added, so the first sizing waits for
        // attachment instead of running in the constructor.
        updateWidth(getResources().getConfiguration());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWidth(newConfig);
    }
}
