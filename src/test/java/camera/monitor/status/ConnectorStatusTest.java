/*
 * Plain JUnit tests of ConnectorStatus and its nested monitor and drive objects, with no Android
 * runtime. They check that drive info for "extslota" is created once and found again, how
 * DriveActivity depends on the mount, record and play flags and the getActivity argument, that
 * copy() is an independent snapshot, and that getOrCreateRecStatus keeps one entry per RecType in
 * comparator order.
 */
package camera.monitor.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import camera.monitor.status.ConnectorStatus.DriveActivity;
import camera.monitor.status.ConnectorStatus.DriveInfo;
import camera.monitor.status.MonitorStatus.RecStatus;
import camera.monitor.status.MonitorStatus.RecType;

import org.junit.Test;

/** The status model as a camera status update fills it in and the screens read it. */
public class ConnectorStatusTest {

    @Test
    public void driveActivityFollowsMountAndPlayRecFlags() {
        ConnectorStatus status = new ConnectorStatus();
        // The true argument creates the entry when it is missing; findDriveInfo must then return
        // that same instance.
        DriveInfo slot = status.getWirelessModuleStatus().getDriveStatus().findOrCreateDriveInfo("extslota", true);
        assertSame(slot, status.getWirelessModuleStatus().getDriveStatus().findDriveInfo("extslota"));
        assertEquals(MonitorStatus.MediaType.CAMERA_DEVICE_SLOT_A, slot.getLocation());

        slot.setRecActive(true);
        // The slot is recording but not mounted. Passing false gives UNMOUNT and passing true
        // gives REC_ACTIVE, so the argument decides whether an unmounted slot shows its recording.
        assertEquals(DriveActivity.UNMOUNT, slot.getActivity(false));
        assertEquals(DriveActivity.REC_ACTIVE, slot.getActivity(true));
        slot.setMounted(true);
        slot.setPlayActive(true);
        // Mounted, with both recording and playing active, gives ALL_ACTIVE.
        assertEquals(DriveActivity.ALL_ACTIVE, slot.getActivity(false));
    }

    @Test
    public void copyIsASnapshotOfTheLiveStatus() {
        ConnectorStatus live = new ConnectorStatus();
        live.getWirelessModuleStatus().setRecording(true);
        live.getMonitorStatus().addMonitorItem(MonitorStatus.MonitorItem.REC_CONTROL);

        ConnectorStatus copy = live.copy();
        // Changes made to the live status after copy() must not show up in the copy.
        live.getWirelessModuleStatus().setRecording(false);
        live.getMonitorStatus().removeMonitorItem(MonitorStatus.MonitorItem.REC_CONTROL);

        assertTrue(copy.getWirelessModuleStatus().isRecording());
        assertTrue(copy.getMonitorStatus().containsMonitorItem(MonitorStatus.MonitorItem.REC_CONTROL));
        assertFalse(live.getMonitorStatus().containsMonitorItem(MonitorStatus.MonitorItem.REC_CONTROL));
    }

    @Test
    public void recStatusIsOnePerTypeInComparatorOrder() {
        MonitorStatus monitor = new ConnectorStatus().getMonitorStatus();
        // The comparator orders entries by RecType's enum order. CAMERA is added second but is
        // expected at index 0.
        RecStatus proxy = monitor.getOrCreateRecStatus(RecType.PROXY, (a, b) -> a.getType().compareTo(b.getType()));
        RecStatus camera = monitor.getOrCreateRecStatus(RecType.CAMERA, (a, b) -> a.getType().compareTo(b.getType()));
        // For an existing type, the existing entry comes back, so no comparator is needed and null
        // is accepted.
        assertSame(proxy, monitor.getOrCreateRecStatus(RecType.PROXY, null));
        assertEquals(RecType.CAMERA, monitor.getRecStatusList().get(0).getType());
        assertFalse(camera.isRecording());
        // A fresh RecStatus starts out not recording but with recording enabled.
        assertTrue(camera.isRecordingEnabled());
    }
}
