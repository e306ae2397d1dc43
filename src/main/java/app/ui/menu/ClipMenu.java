/*
 * Contract for a clip menu host: it creates a TaskFactory, shows popup and additional submenus
 * chosen by an int type, registers ScreenCallbacks, reports orientation and matches clip names
 * against object names. Through PartsHolder it also supplies a DialogBuilder.
 */
package app.ui.menu;

import android.view.View;
import android.widget.PopupMenu;

import app.task3.TaskFactory;
import app.ui.callbacks.ScreenCallbacks;
import app.ui.function.BaseFunctionFragment;

public interface ClipMenu
        extends PartsHolder {
    TaskFactory createTaskFactory();

    void showMenu(int type, View parent, PopupMenu.OnMenuItemClickListener listener);

    void showAdditionalSubmenu(int type, BaseFunctionFragment.MenuCallback callback, int focusViewId);

    void hideAdditionalSubmenu();

    void registerController(ScreenCallbacks callbacks);

    boolean isLandscape();

    boolean matchesName(String clipName, String objectName);

    boolean isPortrait();
}
