/*
 * Single-method contract that hands out a DialogBuilder through getPartsView.
 */
package app.ui.menu;

import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;

public interface PartsHolder {
    DialogBuilder getPartsView();
}
