package com.draratro.promobile.ctbm.common.ui.parts.cliplist;

import android.content.Context;

import app.clip.Clip;
import app.clip.Clip.VideoClipType;

import androidx.core.util.Pair;

import com.draratro.promobile.ctbm.common.ui.parts.devicetab.DeviceTab;
import com.draratro.promobile.ctbm.common.ui.parts.devicetab.DeviceTabIconType;
import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Helper to put videoclips in device tabs.
 */
public final class ClipTabs {

    private ClipTabs() {
        // Not instantiable.
    }

    static {
        org.slf4j.LoggerFactory.getLogger(ClipTabs.class);
    }

    /**
     * Fills a DeviceTab with the devices and slots found in the clip map.
     * @param context the Context to get i18N device names
     * @param tabs    the tab to be filled
     * @param clips   the clips whose slots are put into the tabs
     * @param pinClips slot keys whose tab is to be selected
     * @param isProxyTransfer whether proxy slot list is used as a reference for the clip list
     */
    public static void populateTabs(final Context context,
                                    final DeviceTab tabs,
                                    final Map<String, Map<VideoClipType, List<Clip>>> clips,
                                    final Set<String> pinClips,
                                    final boolean isProxyTransfer) {
        // Cleared first, so repeated calls rebuild the tabs rather than add duplicates.
        tabs.clear();
        String selectedSlot = null;
        // TreeMap orders the slot tabs by their localized label, not by the order they were added.
        Map<String, UUID> mapForTab = new TreeMap<>();
        // In proxy transfer the proxy device lists the external slots with fresh ids, and the
        // high-res tab below reuses those ids, so a slot shares one id across both devices.
        if (isProxyTransfer) {
            List<String> proxySlots = new ArrayList<>();
            if (clips.containsKey("extslota")) {
                proxySlots.add(context.getString(R.string.slot_a));
                mapForTab.put(context.getString(R.string.slot_a), UUID.randomUUID());
                if (pinClips.contains("extslota")) {
                    selectedSlot = context.getString(R.string.slot_a);
                }
            }
            if (clips.containsKey("extslotb")) {
                proxySlots.add(context.getString(R.string.slot_b));
                mapForTab.put(context.getString(R.string.slot_b), UUID.randomUUID());
                if (pinClips.contains("extslotb")) {
                    // If both slots are pinned, slot B wins because it is checked last.
                    selectedSlot = context.getString(R.string.slot_b);
                }
            }
            if (proxySlots.size() > 0) {
                tabs.addDeviceWithSlotSelection(DeviceTabIconType.Camera, context.getString(R.string.proxy), mapForTab, selectedSlot);
            }
        }
        else if (clips.containsKey("intsd")) {
            tabs.addDevice(DeviceTabIconType.Camera, context.getString(R.string.proxy));
        }

        List<String> tabCandidates = new ArrayList<>();
        // Reset, so a slot pinned under proxy does not carry over as the high-res selection.
        selectedSlot = null;
        if (clips.containsKey("extslota")) {
            tabCandidates.add(context.getString(R.string.slot_a));
            if (pinClips.contains("extslota")) {
                selectedSlot = context.getString(R.string.slot_a);
            }
        }
        if (clips.containsKey("extslotb")) {
            tabCandidates.add(context.getString(R.string.slot_b));
            if (pinClips.contains("extslotb")) {
                selectedSlot = context.getString(R.string.slot_b);
            }
        }
        // The disc is listed but never selected.
        if (clips.containsKey("extdisc")) {
            tabCandidates.add(context.getString(R.string.disc));
        }

        if (tabCandidates.size() > 0) {
            Map<String, UUID> highResTab = new TreeMap<>();
            for (String candidate : tabCandidates) {
                // create a unique id if target slot cannot be resolved
                UUID id = UUID.randomUUID();
                // In this case a candidate registered in the proxy map takes its id from there, and
                // the disc, which has no entry there, keeps its fresh id.
                if (isProxyTransfer && mapForTab.containsKey(candidate)) {
                    // if proxy slot tab is the reference, we should replace UUID with registered one
                    id = mapForTab.get(candidate);
                }
                highResTab.put(candidate, id);
            }
            tabs.addDeviceWithSlotSelection(DeviceTabIconType.Camera, context.getString(R.string.high_res), highResTab, selectedSlot);
        }
        if (clips.containsKey("localstorage")) {
            tabs.addDevice(DeviceTabIconType.Local, context.getString(R.string.local));
        }
    }

    /**
     * Converts strings identifying a tab to the parts consumed by this module.
     * The other way around of {@link #formatTab(Context, String, VideoClipType)}.
     *
     * @param context     the Context to get i18N strings from
     * @param category    the tab category
     * @param subs the tab subs
     * @return the tab we need to get clips for
     */
    public static Pair<String, VideoClipType> parseTab(final Context context, final String category, final String subs) {
        // Defaults: an unknown category gives an empty slot and a null type; high-res with an
        // unknown sub gives an empty slot.
        String slot = "";
        VideoClipType type = null;

        if (context.getString(R.string.proxy).equals(category)) {
            type = VideoClipType.Proxy;
            if (context.getString(R.string.slot_a).equals(subs)) {
                slot = "extslota";
            }
            else if (context.getString(R.string.slot_b).equals(subs)) {
                slot = "extslotb";
            }
            else {
                // Any other proxy sub, null included, maps to "intsd", matching the null sub that
                // formatTab gives "intsd".
                slot = "intsd";
            }
        }
        else if (context.getString(R.string.high_res).equals(category)) {
            type = VideoClipType.HighRes;
            if (context.getString(R.string.slot_a).equals(subs)) {
                slot = "extslota";
            }
            else if (context.getString(R.string.slot_b).equals(subs)) {
                slot = "extslotb";
            }
            else if (context.getString(R.string.disc).equals(subs)) {
                slot = "extdisc";
            }
        }
        else if (context.getString(R.string.local).equals(category)) {
            // Local storage is always treated as proxy clips.
            type = VideoClipType.Proxy;
            slot = "localstorage";
        }

        return new Pair<>(slot, type);
    }

    /**
     * Converts the tab identifiers in this module to strings displayed to the user.
     * The other way around of {@link #parseTab(Context, String, String)}.
     *
     * @param context the Context to get i18N strings from
     * @param slot    the slot to be displayed
     * @param type    the type of the clips to be displayed
     * @return The tab description the Context provided.
     */
    public static Pair<String, String> formatTab(final Context context,
                                                final String slot,
                                                final VideoClipType type) {
        String cat;
        // HighRes wins over slot, so ("localstorage", HighRes) formats as high-res. Round trip:
        // ("intsd", Proxy) gives (proxy, null), which parses back to "intsd".
        if (type == VideoClipType.HighRes) {
            cat = context.getString(R.string.high_res);
        }
        else if ("localstorage".equals(slot)) {
            cat = context.getString(R.string.local);
        }
        else {
            cat = context.getString(R.string.proxy);
        }
        String sub;

        // A null slot throws NullPointerException in the switch.
        switch (slot) {
        case "extslota":
            sub = context.getString(R.string.slot_a);
            break;
        case "extslotb":
            sub = context.getString(R.string.slot_b);
            break;
        case "extdisc":
            sub = context.getString(R.string.disc);
            break;
        default:
            sub = null;
        }
        return new Pair<>(cat, sub);
    }
}
