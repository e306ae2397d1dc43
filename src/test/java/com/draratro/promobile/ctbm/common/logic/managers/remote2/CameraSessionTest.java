package com.draratro.promobile.ctbm.common.logic.managers.remote2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import camera.standin.PtpIpHandler;

import com.draratro.promobile.ctbm.common.logic.managers.deviceinfo.dataset.DeviceInfoDataset;
import com.draratro.promobile.ctbm.common.logic.managers.deviceprop.DevicePropDesc;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DataType;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DisplayListCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FollowFocusUnit;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FunctionMode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ObjectPropCode;
import com.draratro.promobile.ctbm.common.logic.managers.focusinfo.FocusTable;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.FtpJobList;
import com.draratro.promobile.ctbm.common.logic.managers.operations.ButtonOperation;
import com.draratro.promobile.ctbm.common.logic.managers.operations.RemoteButtonType;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DevicePropInfo;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.ChannelError;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.InitAckData;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.InitFailReason;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.data.DisplayListParser;
import com.draratro.promobile.ctbm.common.logic.managers.transaction.CapabilitySet;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** CameraSession/CameraConnection opening a PTP/IP session against the camera stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraSessionTest {

    /**
     * Property code the server is seeded with, which the session must report back under
     * DevicePropCode.FNumber.
     */
    private static final int F_NUMBER = 0x5007;

    private PtpIpHandler camera;
    private CameraSession session;
    /**
     * Shared by the session listener and the button callback. Its capacity is 16, and
     * ArrayBlockingQueue.add throws IllegalStateException once the queue is full, so a flood of
     * events fails the test rather than blocking.
     */
    private final BlockingQueue<Object> events = new ArrayBlockingQueue<>(16);
    /** A button press's outcome goes to events: the button on success, the response code on failure. */
    private final ButtonOperation.Callback buttonEvents = new ButtonOperation.Callback() {
        @Override
        public void onOperationFailure(RemoteButtonType type, ResponseCode code) {
            // Failure and success put different kinds of object in the queue, so an assertEquals
            // against the button type prints the response code when a press fails.
            events.add(code);
        }

        @Override
        public void onOperationSuccess(RemoteButtonType type) {
            events.add(type);
        }
    };

    @Before
    public void setUp() throws Exception {
        camera = new PtpIpHandler();
        // Seeds the value that the test later expects the session to read back as the FNumber
        // current value.
        camera.setProperty(F_NUMBER, 0x0118);
        // The session dials the port returned here rather than a fixed one, so each setUp gets its
        // own server.
        int port = camera.start(0);
        Context context = RuntimeEnvironment.getApplication();
        session = new CameraSession(context, UUID.randomUUID(), "Tester", "127.0.0.1", port, false);
        // Registered before connect so that the first session callback already reaches the queue.
        session.addListener(new Listener());
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including a failing one, so each test starts with the fresh
        // server from setUp.
        camera.close();
    }

    @Test
    public void opensSessionReadsPropertyAndPressesButton() throws Exception {
        session.connect(FunctionMode.REMOTE_CONTROL_MODE);

        // Waits up to 20 seconds, and a timeout yields null. Any other first event, such as a
        // failure reason, a channel error or one of the listener's strings, fails the check with
        // its value in the message.
        Object opened = events.poll(20, TimeUnit.SECONDS);
        assertTrue("session info expected, got " + opened, opened instanceof LinkedHashMap);
        // A missing FNumber entry leaves fNumber null, which the next assertion reports.
        DevicePropInfo fNumber = ((LinkedHashMap<?, ?>) opened).get(DevicePropCode.FNumber) == null ? null
                : (DevicePropInfo) ((LinkedHashMap<?, ?>) opened).get(DevicePropCode.FNumber);
        assertNotNull(fNumber);
        assertEquals(0x0118, fNumber.getCurrentValue());

        // OpenSession, then the SDIO connect phases 1, 2, 3 in order; the property read asks for all
        List<Integer> phases = new ArrayList<>();
        // Keeps the first parameter of every 0x9201 operation in arrival order, so a repeated,
        // skipped or reordered phase makes the list differ from [1, 2, 3].
        for (PtpIpHandler.Operation op : camera.received()) {
            if (op.code == 0x9201) {
                phases.add(op.params[0]);
            }
        }
        // received() is read in order here, so 0x1002 must be the very first operation the session
        // sent.
        assertEquals(0x1002, camera.received().get(0).code);
        assertEquals(List.of(1, 2, 3), phases);
        PtpIpHandler.Operation read = camera.await(0x9209, 1000);
        assertArrayEquals(new int[]{0, 1}, read.params);

        // The outcome comes back through buttonEvents into the same queue the listener feeds,
        // which is why the session-info map had to be taken off the queue first.
        session.pressOperation(RemoteButtonType.S1, buttonEvents);
        // A failed press would enqueue a ResponseCode, and a timeout yields null; either fails
        // this equality with the value shown.
        assertEquals(RemoteButtonType.S1, events.poll(10, TimeUnit.SECONDS));
        PtpIpHandler.Operation press = camera.await(0x9207, 1000);
        assertEquals(2, press.dataPhase);
        // The first parameter identifies the button: 0xD2C1 for S1 here and 0xD2D9 for AWBL in the
        // next test. The second parameter is 1 in both.
        assertArrayEquals(new int[]{0xD2C1, 1}, press.params);
        // Two data bytes, low byte first as PTP orders them, so the value sent is 2; the AWBL test
        // expects the same value.
        assertArrayEquals(new byte[]{2, 0}, press.data);
    }

    @Test
    public void pressesTheAwblButtonWithItsValue() throws Exception {
        session.connect(FunctionMode.REMOTE_CONTROL_MODE);
        assertTrue(events.poll(20, TimeUnit.SECONDS) instanceof LinkedHashMap);

        // AWBL is sent as a control device operation carrying the 2-byte Down value.
        session.pressOperation(RemoteButtonType.AWBL, buttonEvents);
        assertEquals(RemoteButtonType.AWBL, events.poll(10, TimeUnit.SECONDS));
        PtpIpHandler.Operation press = camera.await(0x9207, 1000);
        assertArrayEquals(new int[]{0xD2D9, 1}, press.params);
        assertArrayEquals(new byte[]{2, 0}, press.data);
    }

    /**
     * Turns each session callback into one queue entry of a distinct kind, so a test can tell
     * which callback fired from the object it polls. Opened, connection failed and terminated
     * become strings, failures become their reason or error objects, and session info becomes a
     * map.
     */
    private class Listener implements CameraSession.SessionListener {
        @Override
        public void onSessionOpened(InitAckData initAckData, CapabilitySet capabilitySet,
                EnumMap<DataType, EnumSet<ObjectPropCode>> connectedObjectProps,
                EnumMap<ObjectPropCode, DevicePropDesc> connectedObjectPropDescs) {
            events.add("opened");
        }

        @Override
        public void onSessionInfo(InitAckData initAckData, CapabilitySet capabilitySet,
                LinkedHashMap<DevicePropCode, DevicePropInfo> connectedDevicePropMap,
                LinkedHashMap<DisplayListCode, DisplayListParser> dataSet, DeviceInfoDataset dataSet2,
                FtpJobList dataSet3, LinkedHashMap<FollowFocusUnit, FocusTable> dataSet4) {
            // Copies the map so the queued entry keeps the properties as they were at this
            // callback, whatever the session later does with its own map.
            events.add(new LinkedHashMap<>(connectedDevicePropMap));
        }

        @Override
        public void onInitFailed(InitFailReason reason) {
            events.add(reason);
        }

        @Override
        public void onChannelError(ChannelError error) {
            events.add(error);
        }

        @Override
        public void onConnectionFailed() {
            events.add("connection failed");
        }

        @Override
        public void onTerminated() {
            events.add("terminated");
        }
    }
}
