package com.draratro.promobile.ctbm.common.ui.parts.devicetab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.util.Pair;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Device Tab Component for contents browser screen.<br>
 * We can add multiple devices and select one device from existing devices). <br>
 * Device can have slot items which informs where the data was taken.<br>
 * This component will provide the selected slot from the current selected device.<br>
 */
public class DeviceTab extends FrameLayout implements View.OnClickListener {

    private static final String EMPTY_STRING = "";
    /**
     * NULL_UUID is plain null, so the check in selectSlotByName is a null check.
     */
    private static final UUID NULL_UUID = null;
    private static final Logger LOG = LoggerFactory.getLogger(DeviceTab.class);
    /**
     * Position of the selected device in deviceEntries and in deviceItemLayout. It starts at 0, so
     * the first device added becomes selected. With no devices it equals the list size, so every
     * read is guarded by a size check.
     */
    private int currentIndex;
    /**
     * Kept parallel to the children of deviceItemLayout: entry i belongs to child i. selectDevice
     * and the fallback to the first device rely on this.
     */
    private List<DeviceEntry> deviceEntries;
    private LinearLayout deviceItemLayout;
    private LinearLayout slotItemLayout;
    private View nonSlotSpace;
    private DeviceTabSelectionListener selectionListener;

    /**
     * Constructs object from context.
     * @param context context
     */
    public DeviceTab(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructs object from context and attribute set.
     * @param context context
     * @param attrs attribute set
     */
    public DeviceTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructs object from context and attribute set with style.
     * @param context context
     * @param attrs attribute set
     * @param defStyle style
     */
    public DeviceTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_tab_device, this);
        this.deviceItemLayout = (LinearLayout) findViewById(R.id.device_tab_item_layout);
        this.slotItemLayout = (LinearLayout) findViewById(R.id.device_tab_slot_item_layout);
        this.nonSlotSpace = findViewById(R.id.device_tab_non_slot_space);
        this.currentIndex = 0;
        this.deviceEntries = new ArrayList<>();
        // Until setCallback is called, selections only go to the log.
        this.selectionListener = new DeviceTabSelectionListener() {
            @Override
            public void onSelectionChanged(String deviceName, String slotName) {
                LOG.info("on device tab selected devicename=" + deviceName
                        + " slotname=" + slotName);
            }
        };
    }

    /**
     * Adds the device.
     * @param iconType type of icon
     * @param deviceName device name
     */
    public void addDevice(DeviceTabIconType iconType, String deviceName) {
        // An empty map gives the device no slot row, an active index of -1 and a selected index of
        // 0.
        addDeviceWithSlots(iconType, deviceName, new HashMap<String, UUID>());
    }

    /**
     * Adds the device with slots.
     * @param iconType type of icon
     * @param deviceName device name
     * @param slots slot dictionary containing slot-name and slot-id. must not be null
     */
    public void addDeviceWithSlots(DeviceTabIconType iconType, String deviceName,
            Map<String, UUID> slots) {
        addDeviceWithSlotSelection(iconType, deviceName, slots, null);
    }

    /**
     * Adds the device with slots .
     * @param iconType type of icon
     * @param deviceName device name
     * @param slots slot dictionary containing slot-name and slot-id. must not be null
     * @param activeSlotName active slot name
     */
    public void addDeviceWithSlotSelection(DeviceTabIconType iconType, String deviceName,
            Map<String, UUID> slots, String activeSlotName) {
        DeviceTabItem item = new DeviceTabItem(getContext());
        item.setIcon(iconType);
        item.setText(deviceName);
        item.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        this.deviceItemLayout.addView(item, params);

        // The index is read before the add, so it equals the new entry's position in the list.
        item.setIndex(this.deviceEntries.size());
        this.deviceEntries.add(new DeviceEntry(deviceName, slots, activeSlotName));
        // Only the device at currentIndex is drawn selected. After clear(), this is the next
        // device added.
        if (this.currentIndex == item.getIndex()) {
            item.setDeviceSelected(true);
            // update slot items because the current selected device item may have slots
            updateSlotItems();
        } else {
            item.setDeviceSelected(false);
        }
    }

    private void updateSlotItems() {
        // clear all slot items
        this.slotItemLayout.removeAllViews();
        // With no devices the old slot views are removed, but nonSlotSpace keeps its visibility.
        if (this.currentIndex < this.deviceEntries.size()) {
            DeviceEntry deviceEntry = this.deviceEntries.get(this.currentIndex);
            // For zero or one slot the row stays empty and the spacer is shown instead.
            if (1 < deviceEntry.getSlots().size()) {
                // not to display the slot items if there is none or only 1 slot item.
                int index = -1;
                // A slot index is its position in the map's iteration order. getSlotNameAt walks
                // the map again, so the order must not change between the two walks.
                for (Map.Entry<String, UUID> entry: deviceEntry.getSlots().entrySet()) {
                    index++;
                    DeviceTabSlotItem slotItem = new DeviceTabSlotItem(getContext());
                    slotItem.setIndex(index);
                    slotItem.setText(deviceEntry.getSlotNameAt(index));
                    // Active (icon) and selected (radio) can be different slots.
                    slotItem.setSlotActive(index == deviceEntry.getActiveIndex());
                    slotItem.setSlotSelected(index == deviceEntry.getSelectedIndex());

                    this.slotItemLayout.addView(slotItem,
                            new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT));
                    slotItem.setOnClickListener(this);
                }
                this.nonSlotSpace.setVisibility(View.GONE);
            } else {
                this.nonSlotSpace.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Direcly notify the current selection.
     */
    public void notifySelection() {
        if (this.currentIndex < this.deviceEntries.size()) {
            DeviceEntry entry = this.deviceEntries.get(this.currentIndex);
            this.selectionListener.onSelectionChanged(entry.getDeviceName(),
                    entry.getSelectedSlotName());
        }
    }

    /**
     * Selects the device and notify the selection.
     * @param deviceName device name
     * @param slotName slot name
     */
    public void selectDevice(String deviceName, String slotName) {
        boolean selected = false;
        // Child index must equal entry index here. With duplicate device names the last match
        // becomes current.
        for (int index = 0; index < this.deviceEntries.size(); ++index) {
            DeviceEntry deviceEntry = this.deviceEntries.get(index);
            DeviceTabItem deviceItem = (DeviceTabItem) this.deviceItemLayout.getChildAt(index);
            if (deviceEntry.getDeviceName().equals(deviceName)) {
                this.currentIndex = index;
                deviceItem.setDeviceSelected(true);
                // A null or empty slotName keeps the previous slot. An unknown name sets the index
                // to -1, and the selected slot name then reads as "".
                if (null != slotName && !slotName.isEmpty()) {
                    deviceEntry.setSelectedIndex(deviceEntry.indexOfSlot(slotName));
                }
                updateSlotItems();
                selected = true;
            } else {
                deviceItem.setDeviceSelected(false);
            }
        }

        // No name matched, so the first device is selected. The listener is told about it below.
        // With an empty list nothing is notified.
        if (!selected && 0 < this.deviceEntries.size()) {
            this.currentIndex = 0;
            ((DeviceTabItem) this.deviceItemLayout.getChildAt(0)).setDeviceSelected(true);
            updateSlotItems();
        }
        // notify the selection from this result
        notifySelection();
    }

    /**
     * Gets the selected device and slot.
     * @param context context
     * @return Pair<device-name, slot-name>
     */
    public Pair<String, String> getSelectedDeviceAndSlot(Context context) {
        String deviceName = EMPTY_STRING;
        String slotName = EMPTY_STRING;

        if (this.currentIndex < this.deviceEntries.size()) {
            DeviceEntry selectedEntry = null;
            // An active index of -1 means the current device has no active slot. The device is
            // then looked up by the localized high_res label, so the name must match that string
            // exactly.
            if (-1 == this.deviceEntries.get(this.currentIndex).getActiveIndex()) {
                // No active slot on the current device: fall back to the high-res device
                String highResLabel = context.getString(R.string.high_res);
                for (int selectedIndex = 0; selectedIndex < this.deviceEntries.size();
                        ++selectedIndex) {
                    DeviceEntry entry = this.deviceEntries.get(selectedIndex);
                    if (entry.getDeviceName().equals(highResLabel)) {
                        selectedEntry = entry;
                        break;
                    }
                }
            } else {
                selectedEntry = this.deviceEntries.get(this.currentIndex);
            }
            // When nothing matches, both values stay as empty strings.
            if (null != selectedEntry) {
                slotName = selectedEntry.getSlotNameAt(selectedEntry.getSelectedIndex());
                deviceName = selectedEntry.getDeviceName();
            }
        }

        return new Pair<String, String>(deviceName, slotName);
    }

    /**
     * Select slot by name that affect to all devices. If slot name doesnot exist, slot not selected.
     * @param deviceName selected device name
     * @param selectedSlotName selected slot name
     */
    public void selectSlotByName(String deviceName, String selectedSlotName) {
        UUID slotUuid = NULL_UUID;

        // Only the first device with this name supplies the slot id.
        for (int i = 0; i < this.deviceEntries.size(); ++i) {
            DeviceEntry entry = this.deviceEntries.get(i);
            if (entry.getDeviceName().equals(deviceName)) {
                int slotIndex = entry.indexOfSlot(selectedSlotName);
                // An unknown slot gives index -1, which returns a null id and leaves every device
                // unchanged.
                slotUuid = entry.getSlotUuidAt(slotIndex);
                break;
            }
        }

        // Every device holding the same id switches to it; the others keep their slot. The slot
        // views are not refreshed and the listener is not called.
        if (slotUuid != NULL_UUID) {
            Iterator<DeviceEntry> entryIterator = this.deviceEntries.iterator();
            while (entryIterator.hasNext()) {
                DeviceEntry entry = entryIterator.next();
                entry.selectSlotByUuid(slotUuid);
            }
        }
    }

    /**
     * Clears the tab items.
     */
    public void clear() {
        // The listener and nonSlotSpace visibility are kept.
        this.deviceItemLayout.removeAllViews();
        this.slotItemLayout.removeAllViews();
        this.currentIndex = 0;
        this.deviceEntries.clear();
    }

    /**
     * Gets the selected device.
     * @return selected device name or null
     */
    public String getCurrentDevice() {
        return (this.currentIndex < this.deviceEntries.size())
                ? this.deviceEntries.get(this.currentIndex).getDeviceName()
                : null;
    }

    /**
     * Gets the selected slot.
     * @return selected slot name or null
     */
    public String getCurrentSlot() {
        return (this.currentIndex < this.deviceEntries.size())
                ? this.deviceEntries.get(this.currentIndex).getSelectedSlotName()
                : null;
    }

    /**
     * Sets the callback for selection listener.
     * @param listener listener
     */
    public void setCallback(DeviceTabSelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof DeviceTabItem) {
            DeviceTabItem deviceItem = ((DeviceTabItem) v);
            // Clicking the device that is already current does nothing and sends no notification.
            if (this.currentIndex != deviceItem.getIndex()) {
                // Toggle the selection state of the clicked device item
                deviceItem.setDeviceSelected(!deviceItem.isDeviceSelected());

                // Change the selected item
                this.currentIndex = deviceItem.getIndex();

                // Update the selection state of every device item
                for (int index = 0; index < this.deviceItemLayout.getChildCount(); ++index) {
                    DeviceTabItem child = (DeviceTabItem) this.deviceItemLayout.getChildAt(index);
                    child.setDeviceSelected(child.getIndex() == this.currentIndex);
                }

                updateSlotItems();
                // By now the clicked index equals currentIndex.
                DeviceEntry entry = this.deviceEntries.get(deviceItem.getIndex());
                this.selectionListener.onSelectionChanged(entry.getDeviceName(),
                        entry.getSelectedSlotName());
            }
        } else if (v instanceof DeviceTabSlotItem) {
            DeviceTabSlotItem slotItem = ((DeviceTabSlotItem) v);
            // Slot items exist only for the current device, so currentIndex is in range here.
            DeviceEntry entry = this.deviceEntries.get(this.currentIndex);
            if (slotItem.getIndex() != entry.getSelectedIndex()) {
                // The selection spreads by slot id, so every device that shares this id follows
                // it. Devices without the id keep their own selection.
                UUID uuid = entry.getSlotUuidAt(slotItem.getIndex());
                for (int i = 0; i < this.deviceEntries.size(); ++i) {
                    DeviceEntry deviceEntry = this.deviceEntries.get(i);
                    // update all slots index affected by slot name selection
                    deviceEntry.selectSlotByUuid(uuid);
                }

                // Only the radio marks are updated. The views are not rebuilt, and the active
                // icons stay as they are.
                for (int i = 0; i < this.slotItemLayout.getChildCount(); ++i) {
                    DeviceTabSlotItem item = (DeviceTabSlotItem) slotItemLayout.getChildAt(i);
                    item.setSlotSelected(entry.getSelectedIndex() == i);
                }
                this.selectionListener.onSelectionChanged(entry.getDeviceName(),
                        entry.getSelectedSlotName());
            }
        }
    }

    /*
     * Container for slots per device.
     * <device-name, Map<slot-name, slot-id>>
     */
    private static final class DeviceEntry {
        private final String deviceName;
        /**
         * The caller's map is kept by reference. Its iteration order defines every slot index, so
         * changing the map after adding it shifts those indices.
         */
        private final Map<String, UUID> slots;
        /**
         * -1 when activeSlotName was null or not among the slots.
         */
        private int activeIndex;
        /**
         * Can be -1 after selectDevice with an unknown slot name.
         */
        private int selectedIndex;

        public Map<String, UUID> getSlots() {
            return this.slots;
        }

        /**
         * Get slot name by index.
         * @param index index
         * @return slot name
         */
        private String getSlotNameAt(int index) {
            // Walks the map in order. Example: for keys A then B, index 1 gives "B". A negative
            // index or one past the end gives "".
            String name = EMPTY_STRING;
            if (0 < this.slots.size() && 0 <= index) {
                int i = -1;
                Iterator<Map.Entry<String, UUID>> it = this.slots.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, UUID> e = it.next();
                    if (index == ++i) {
                        name = e.getKey();
                        break;
                    }
                }
            }
            return name;
        }

        /**
         * Gets the index of the slot.
         * @param slotName slot name
         * @return index or -1 if not exist
         */
        private int indexOfSlot(String slotName) {
            // Returns -1 for a null name or an empty map. When the same key occurs twice in
            // iteration, the first position is returned.
            int indexOfSlot = -1;
            if (0 < this.slots.size() && null != slotName) {
                int i = -1;
                Iterator<Map.Entry<String, UUID>> it = this.slots.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, UUID> e = it.next();
                    ++i;
                    if (slotName.equals(e.getKey())) {
                        indexOfSlot = i;
                        break;
                    }
                }
            }
            return indexOfSlot;
        }

        public String getDeviceName() {
            return this.deviceName;
        }

        private String getSelectedSlotName() {
            return getSlotNameAt(this.selectedIndex);
        }

        private UUID getSlotUuidAt(int index) {
            // Same walk as getSlotNameAt, but gives null for a negative or out-of-range index.
            UUID uuid = null;
            if (0 < this.slots.size() && 0 <= index) {
                int i = -1;
                Iterator<Map.Entry<String, UUID>> it = this.slots.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, UUID> e = it.next();
                    if (index == ++i) {
                        uuid = e.getValue();
                        break;
                    }
                }
            }
            return uuid;
        }

        public int getActiveIndex() {
            return this.activeIndex;
        }

        public int getSelectedIndex() {
            return this.selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void selectSlotByUuid(UUID uuid) {
            // the selection stays unchanged when the uuid is not among the slots
            if (0 < this.slots.size() && null != uuid) {
                int i = -1;
                Iterator<Map.Entry<String, UUID>> it = this.slots.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, UUID> e = it.next();
                    ++i;
                    if (uuid.equals(e.getValue())) {
                        this.selectedIndex = i;
                        break;
                    }
                }
            }
        }

        /*
         * Create the device entry for device tab and select active slot
         * If the activeSlotName is not exist in slots, the first slot will be selected
         * @param deviceName device name
         * @param slots slots for current device
         * @param activeSlotName active slot name
         */
        private DeviceEntry(String deviceName, Map<String, UUID> slots, String activeSlotName) {
            this.deviceName = deviceName;
            this.slots = slots;
            // Example: with keys A, B and active "B", both indices are 1. With an absent name,
            // active is -1 and selected is 0.
            int activeIndex = indexOfSlot(activeSlotName);
            this.selectedIndex = (0 <= activeIndex) ? activeIndex : 0;
            this.activeIndex = activeIndex;
        }
    }
}
