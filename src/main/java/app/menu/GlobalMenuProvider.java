/*
 * Chooses which global menu features to show from the clip set's selection mode. Multi selection
 * adds TCLINK when a connected device is reported. Single selection takes its set from the
 * wireless module's state, or falls back to the browsing items when there is no module. Any other
 * mode gets the basic items, and the result is logged before it is returned.
 */
package app.menu;

import app.servicelog.ClipSet;
import app.thumbnail.ThumbnailProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GlobalMenuProvider {
    
    private static final Logger log = LoggerFactory.getLogger(GlobalMenuProvider.class);

    private GlobalMenuProvider() {
    }

    /**
     * Returns a new mutable set on each call, so callers such as getBrowseMenuItems can add to it.
     */
    public static Set<MenuFeature> getBasicMenuItems() {
        Set<MenuFeature> menu = new HashSet<>();
        menu.add(MenuFeature.CONNECT);
        menu.add(MenuFeature.SETTINGS_APP);
        return menu;
    }

    private static Set<MenuFeature> getBrowseMenuItems() {
        Set<MenuFeature> menu = getBasicMenuItems();
        menu.add(MenuFeature.BROWSE);
        menu.add(MenuFeature.PLANNINGMETADATA);
        return menu;
    }

    public static Set<MenuFeature> getGlobalMenu(ClipSet clipSet) {
        Set<MenuFeature> menu;
        switch (clipSet.getSelectionMode()) {
            case MULTI:
                menu = getBasicMenuItems();
                List<?> multi = clipSet.getConnectedDevices(true);
                // With an empty list, only CONNECT and SETTINGS_APP are offered.
                if (multi.size() > 0) {
                    menu.add(MenuFeature.TCLINK);
                }
                break;
            case SINGLE:
                ThumbnailProvider wirelessModule = clipSet.getWirelessModule();
                if (wirelessModule != null) {
                    log.info("wireless module is found. class=" + wirelessModule.getState().getClass().getSimpleName());
                    // The module's state decides the features here, replacing the basic items
                    // entirely.
                    menu = wirelessModule.getState().getRequiredFeatures();
                } else {
                    log.info("wireless module is not found.");
                    menu = getBrowseMenuItems();
                }
                break;
            default:
                menu = getBasicMenuItems();
                break;
        }
        // HashSet order is unspecified, so the logged names may appear in any order.
        StringBuilder menuNames = new StringBuilder();
        for (MenuFeature item : menu) {
            menuNames.append(item.name()).append(" ");
        }
        log.info("global menu=" + menuNames.toString());
        return menu;
    }
    
    public enum MenuFeature {
        CONNECT,
        MONITORING,
        MONITORING2,
        TCLINK,
        BROWSE,
        PLANNINGMETADATA,
        STORYBOARD,
        JOBLIST,
        SETTINGS_APP,
        SETTINGS_DEVICE
    }

}
