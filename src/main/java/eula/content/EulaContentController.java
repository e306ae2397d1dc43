/*
 * Builds the controller for the EULA screen by handing the context, host frame, layout resource
 * and menu to BaseUiController, with no further setup of its own.
 */
package eula.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import app.ui.menu.ClipMenu;
import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;

/**
 * EULA用画面コントローラクラス.
 */
public class EulaContentController extends BaseUiController {

    /**
     * Constructor.
     *
     * @param context        Context
     * @param contentFrame   FrameLayout
     * @param layoutId       int
     * @param menuController ClipMenu
     */
    @SuppressLint("SetJavaScriptEnabled")
    public EulaContentController(Context context, FrameLayout contentFrame,
                                 int layoutId, ClipMenu menuController) {
        // All of the controller's work happens in the base constructor; this class keeps no state.
        super(context, contentFrame, layoutId, menuController);
    }

}
