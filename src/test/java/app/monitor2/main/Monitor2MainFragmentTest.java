/*
 * Drives the MONITOR2 screen through MainActivity against a simulated camera whose properties each
 * test sets before or during the run. Each test then checks what the screen shows, or which
 * properties and control operations reach the camera. setUp builds the camera's starting state
 * (white balance, battery, iris, focus, zoom, shutter and a timecode stream) and connects it, so
 * the tests that follow start from that same camera. Most tests open the screen with open(), reach
 * a control through the find helper or a view id, and act as a finger would. They then poll with
 * StartPath.settle until the expected change appears or ten seconds pass, and tearDown closes the
 * camera.
 */
package app.monitor2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.monitor.focus.FocusListPresenter;
import app.monitor.ui.ArmPhone;
import app.monitor.ui.ConnectedCamera;
import app.monitor.ui.ShadowGLSurfaceViewWithSurface;
import app.camera.params.AdvancedIrisData;
import app.camera.params.AssignData;
import app.camera.params.AssignInfo;
import app.camera.params.FocusData;
import app.camera.params.IrisData;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.ParameterGroup;
import app.camera.params.ShutterData;
import app.camera.params.WhiteBalanceData;
import c.c.b.a.c.d.PreferenceStore;
import camera.monitor.status.AssignState;
import camera.monitor.status.AssignStatus;
import camera.monitor.status.AssignableButton;
import camera.standin.PtpIpHandler;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2AssignableLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2IrisRelativePickerBarLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2ModeChangeLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2PickerBarLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.landscape.Monitor2AssignableLandscapeLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.portrait.Monitor2AssignablePortraitLayout;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AdvancedFocusTab;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AutoFocusSlider;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2IrisFocusControlButtonView;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2ModeChangeItem;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2SliderParts;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The MONITOR2 screen opened from MainActivity with a connected camera (the stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLSurfaceViewWithSurface.class)
public class Monitor2MainFragmentTest {

    /**
     * Property and operation codes the camera is set up and checked with; the tests use them only
     * as keys, and the long values beside them as the values those properties take.
     */
    private static final int WB_MODE = 0xD00C;
    private static final long AUTOMATIC = 1;
    private static final long MANUAL = 2;
    private static final int BATTERY_REMAINING = 0xD218;
    private static final int SDIO_CONTROL_DEVICE = 0x9207;
    private static final int COLOR_TEMPERATURE = 0xD20F;
    private static final int COLOR_TEMPERATURE_STEP = 0xD2EC;
    private static final int TINT = 0xD00D;
    private static final int TINT_STEP = 0xD2ED;
    private static final int REMOTE_TOUCH_OPERATION = 0xE083;
    private static final int RECORDER_MAIN_STATUS = 0xE010;
    private static final long RECORDING = 0x04;
    private static final int F_NUMBER = 0x5007;
    /**
     * F-numbers as the camera holds them; the screen shows 400 as "F4.0" and 560 as "F5.6", as
     * buttonsFollowTheCamerasColourTemperatureAndFNumber asserts.
     */
    private static final long F4 = 400, F5_6 = 560;
    private static final int IRIS_MODE = 0xD001;
    private static final int FOCUS_MODE = 0xD007;
    private static final int FOCUS_SPEED_RANGE = 0xD008;
    private static final int FOCUS_OPERATION = 0xD2EF;
    private static final int ZOOM_DISTANCE_UNIT = 0xD029;
    private static final int ZOOM_SPEED_RANGE = 0xD25E;
    private static final int ZOOM_OPERATION = 0xD2DD;
    private static final int SHUTTER_MODE = 0xD010;
    private static final int SHUTTER_MODE_STATUS = 0xD011;
    /**
     * Shutter mode values; 2 and 3 are offered too but are never chosen or checked.
     */
    private static final long SHUTTER_OFF = 1, SHUTTER_ECS = 4, SHUTTER_AUTO = 5;
    private static final int AF_TRANSITION_SPEED = 0xD061;

    /**
     * Created fresh in setUp for each test and closed in tearDown; tests reach its property store
     * through camera.camera.
     */
    private ConnectedCamera camera;
    private MainActivity activity;
    @Rule
    public final ArmPhone phone = new ArmPhone();

    @Before
    public void setUp() throws Exception {
        activity = (MainActivity) StartPath.passFirstRun();
        camera = new ConnectedCamera();
        // White balance automatic, with colour temperature 5600 and tint 0; the white balance
        // button shows this colour temperature as "5600K".
        camera.camera.setProperty(WB_MODE, AUTOMATIC);
        // The header shows this 80 as the battery string, " 80 " and the percent string once
        // MONITOR2 has read the status.
        camera.camera.setProperty(BATTERY_REMAINING, 80);
        camera.camera.setProperty(COLOR_TEMPERATURE, 5600);
        camera.camera.setProperty(TINT, 0);
        camera.camera.setProperty(REMOTE_TOUCH_OPERATION, 1);
        // Iris and focus automatic, the lens's F-numbers, its focus and zoom speeds, the shutter modes it offers.
        camera.camera.setProperty(IRIS_MODE, AUTOMATIC);
        camera.camera.setProperty(F_NUMBER, F4);
        // The lens's offered F-numbers in order: one step up from F4 (400) is F5_6 (560), which
        // the iris ring test awaits.
        camera.camera.setOffered(F_NUMBER, 280, F4, F5_6, 800);
        camera.camera.setProperty(FOCUS_MODE, AUTOMATIC);
        camera.camera.setProperty(FOCUS_SPEED_RANGE, 0);
        // Focus speeds 0 to 7 in steps of 1, so holding the focus slider at its top sends the top
        // value, 7.
        camera.camera.setRange(FOCUS_SPEED_RANGE, 0, 7, 1);
        camera.camera.setProperty(ZOOM_DISTANCE_UNIT, 0);
        camera.camera.setProperty(ZOOM_SPEED_RANGE, 0);
        // Zoom speeds 0 to 8, so the zoom slider held at its top sends 8.
        camera.camera.setRange(ZOOM_SPEED_RANGE, 0, 8, 1);
        camera.camera.setProperty(SHUTTER_MODE, SHUTTER_AUTO);
        camera.camera.setProperty(SHUTTER_MODE_STATUS, SHUTTER_AUTO);
        // The offered shutter modes include SHUTTER_OFF and SHUTTER_ECS, the two that the shutter
        // mode bar test chooses.
        camera.camera.setOffered(SHUTTER_MODE_STATUS, SHUTTER_OFF, 2, 3, SHUTTER_ECS, SHUTTER_AUTO);
        // The camera's monitoring stream (RTSP), which carries its timecode.
        camera.startStream(1, 23, 45, 10);
        // Connecting comes last, after every property and the stream are set, so the screen's
        // first read of the camera sees them; the stream's 1, 23, 45, 10 reaches the header as the
        // timecode "01:23:45:10".
        camera.connect();
    }

    @After
    public void tearDown() throws Exception {
        // camera stays null when StartPath.passFirstRun throws in setUp; closing it then would
        // throw a NullPointerException that hides the first failure.
        if (camera != null) {
            camera.close();
        }
    }

    @Test
    public void opensWithTheConnectedCameraShowsItsStatusAndSetsWhiteBalance() throws Exception {
        // The camera records (its recorder status, read with the status below).
        camera.camera.setProperty(RECORDER_MAIN_STATUS, RECORDING);
        // The camera reports control categories (white balance, advanced focus): the menu offers MONITOR2, not MONITOR.
        activity.openGlobalMenu();
        StartPath.settle();
        // MONITOR must be hidden in the menu before MONITOR2 is pressed, since this camera reports
        // control categories.
        assertFalse(activity.findViewById(R.id.globalmenu_monitor).isShown());
        activity.findViewById(R.id.globalmenu_monitor2).performClick();
        StartPath.settle();
        // Checking the class of the fragment in frame_function proves that the menu press opened
        // MONITOR2 itself.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_function);
        assertEquals(Monitor2MainFragment.class, shown.getClass());
        // The screen starting takes the camera's status as it stands: the header shows its battery.
        TextView battery = activity.findViewById(R.id.monitor2_header_bat);
        long end = System.currentTimeMillis() + 10000;
        // Polls until the header holds "80" or ten seconds pass; if the deadline passed, the
        // exact-text assert after it fails and shows the real text.
        while (!battery.getText().toString().contains("80") && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertEquals(activity.getString(R.string.battery) + " 80 " + activity.getString(R.string.percent),
                battery.getText().toString());

        // White balance to manual, as the mode list does: the camera stores the new mode.
        ((Monitor2MainFragment) shown).onWbChange(WhiteBalanceData.WhiteBalanceMode.Manual);
        end = System.currentTimeMillis() + 10000;
        // Long.valueOf(MANUAL).equals matches only a Long of 2, so the camera must store the mode
        // as a Long, not an Integer; the loop polls for it for up to ten seconds.
        while (!Long.valueOf(MANUAL).equals(camera.camera.property(WB_MODE)) && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertEquals(Long.valueOf(MANUAL), camera.camera.property(WB_MODE));
        // With the status shown, the controls of the camera's categories stay shown, and only those.
        assertTrue(activity.findViewById(R.id.monitor2_portrait_camera_control_wb).isShown());
        assertFalse(activity.findViewById(R.id.monitor2_portrait_camera_control_nd).isShown());
        // Rec on the REC button, slot A's remaining time and the stream's timecode in the header.
        assertTrue(activity.findViewById(R.id.monitor2_portrait_camera_control_rec).isSelected());
        TextView slotA = activity.findViewById(R.id.monitor2_portrait_rec_status)
                .findViewById(R.id.monitor2_rec_status_a).findViewById(R.id.monitor2_rec_status_parts_status_text);
        // Slot A shows whole minutes: remainingSeconds() / 60 is integer division, so 150 seconds
        // would show as 2, followed by a line break and the minute string.
        assertEquals(camera.camera.remainingSeconds() / 60 + "\n" + activity.getString(R.string.minute),
                slotA.getText().toString());
        TextView timecode = activity.findViewById(R.id.monitor2_header_time_code);
        end = System.currentTimeMillis() + 10000;
        // The timecode gets its own ten-second poll; the stream started in setUp gives
        // 01:23:45:10.
        while (!timecode.getText().toString().equals("01:23:45:10") && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertEquals("01:23:45:10", timecode.getText().toString());
        assertTrue(timecode.isShown());
    }

    @Test
    public void colourTemperatureSliderStepsTheCameraColourTemperature() throws Exception {
        // A non-null result means the camera received a control-device operation whose first
        // parameter is COLOR_TEMPERATURE_STEP.
        assertNotNull(pressStepUp(Monitor2SliderParts.SliderType.COLORTEMP, COLOR_TEMPERATURE_STEP));
    }

    @Test
    public void tintSliderStepsTheCameraTint() throws Exception {
        // The tint slider's steps reach the camera as tint steps (they once toggled the iris panel).
        assertNotNull(pressStepUp(Monitor2SliderParts.SliderType.TINT, TINT_STEP));
    }

    @Test
    public void advancedFocusIsOfferedWhenTheCameraHasRemoteTouchOperation() throws Exception {
        // open() returns the shown Monitor2MainFragment; advanced focus is expected because setUp
        // gave the camera a REMOTE_TOUCH_OPERATION of 1.
        assertTrue(open().isVisible("advanced focus"));
    }

    /** Opens white balance, sets it to manual and presses the given slider's step-up button. */
    private PtpIpHandler.Operation pressStepUp(Monitor2SliderParts.SliderType type, int stepCode) {
        // open() is called for its side effect; the fragment it returns is not needed here.
        open();
        // White balance opened and set to manual on its mode bar, as the user drags it.
        activity.findViewById(R.id.monitor2_portrait_camera_control_wb).performClick();
        StartPath.settle();
        // Manual is chosen first; the slider of the given type is then searched for among shown
        // views only, so it must be on screen once the mode bar has settled.
        chooseMode(WhiteBalanceData.WhiteBalanceMode.Manual);

        // The slider's step-up button sends a step.
        Monitor2SliderParts slider = find(activity.getWindow().getDecorView(), Monitor2SliderParts.class,
                v -> v.isShown() && v.getSliderType() == type);
        // onClickStepUp is called directly rather than through a click on a view, so the button's
        // layout position plays no part.
        slider.onClickStepUp();
        PtpIpHandler.Operation control = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls the operations the camera has received; control stays null if none matched within
        // ten seconds, and the callers assert it is non-null.
        while (control == null && System.currentTimeMillis() < end) {
            StartPath.settle();
            // findFirst returns the earliest operation matching both the control-device code and
            // the step code in params[0].
            control = camera.camera.received().stream()
                    .filter(op -> op.code == SDIO_CONTROL_DEVICE && op.params[0] == stepCode)
                    .findFirst().orElse(null);
        }
        return control;
    }

    @Test
    public void afTransitionSpeedSliderTakesTheCamerasOnlySpeed() throws Exception {
        // The camera offers one AF transition speed.
        camera.camera.setRange(AF_TRANSITION_SPEED, 3, 3, 1);
        // A range of 3 to 3 leaves a single speed; changeProperty sets the camera to it, so the
        // slider has a current value to show.
        camera.camera.changeProperty(AF_TRANSITION_SPEED, 3);
        open();
        Monitor2AutoFocusSlider slider = activity.findViewById(R.id.monitor2_af_transition_speed_slider_portrait);
        // find walks the slider's own views for a text of exactly "3", its only speed.
        assertNotNull(find(slider, TextView.class, v -> v.getText().toString().equals("3")));
    }

    @Test
    public void advancedFocusNdButtonOpensTheNdList() throws Exception {
        Monitor2MainFragment shown = open();
        // The advanced focus panel's ND button (the panel stays hidden in camera control mode; its
        // button is pressed as the panel would pass it on).
        Monitor2IrisFocusControlButtonView nd = find(activity.getWindow().getDecorView(),
                Monitor2IrisFocusControlButtonView.class, v -> v.getTag() == ParameterGroup.ND);
        // Clicked on its inner monitor2_iris_focus_button, as a finger on the panel would press
        // it.
        nd.findViewById(R.id.monitor2_iris_focus_button).performClick();
        StartPath.settle();
        // The ND list starts with its "clear" row.
        assertNotNull(shown.activeListDialog);
        // If the dialog were null, the assert on the line before would fail first, rather than
        // this line throwing.
        assertEquals(activity.getString(R.string.clear), shown.activeListDialog.getItem(0));
    }

    @Test
    public void irisNdTabHidesTheTouchFunctionButtonWithTheFocusGroup() throws Exception {
        open();
        // The portrait and the landscape panels are checked in turn, with the same tab presses.
        for (int panel : new int[] {R.id.monitor2_portrait_advanced_focus, R.id.monitor2_landscape_advanced_focus}) {
            View advanced = activity.findViewById(panel);
            // With an always-true test, find returns the first tab view in the panel, in
            // depth-first order.
            ViewGroup tabs = find(advanced, Monitor2AdvancedFocusTab.class, v -> true);
            Monitor2IrisFocusControlButtonView touch = find(advanced, Monitor2IrisFocusControlButtonView.class,
                    v -> v.getTag() == ParameterGroup.TOUCH_FUNCTION);
            Monitor2IrisFocusControlButtonView nd = find(advanced, Monitor2IrisFocusControlButtonView.class,
                    v -> v.getTag() == ParameterGroup.ND);
            // The iris/ND tab: the ND group shows, the focus group with its touch function button hides.
            tabs.getChildAt(1).performClick();
            // Tab child 1 is the iris/ND tab and child 0 the focus tab; hidden buttons are
            // expected as INVISIBLE, not GONE, and the checks compare exact constants.
            assertEquals(View.VISIBLE, nd.getVisibility());
            assertEquals(View.INVISIBLE, touch.getVisibility());
            // Back on the focus tab, the touch function button shows again.
            tabs.getChildAt(0).performClick();
            assertEquals(View.INVISIBLE, nd.getVisibility());
            assertEquals(View.VISIBLE, touch.getVisibility());
        }
    }

    @Test
    public void assignablePanelsHiddenForFewerButtonsShowAgainForMore() throws Exception {
        open();
        View root = activity.getWindow().getDecorView();
        Monitor2AssignableLayout[] layouts = {find(root, Monitor2AssignableLandscapeLayout.class, v -> true),
                find(root, Monitor2AssignablePortraitLayout.class, v -> true)};
        int[] second = {R.id.monitor2_landscape_assignable2, R.id.monitor2_portrait_assignable2};
        // layouts and second are paired by index, landscape first and portrait second in both
        // arrays.
        for (int i = 0; i < layouts.length; i++) {
            // One button first, which hides the second panel, then two: the second panel must then
            // be VISIBLE again.
            layouts[i].setPanel(assignButtons(1));
            layouts[i].setPanel(assignButtons(2));
            assertEquals(View.VISIBLE, layouts[i].findViewById(second[i]).getVisibility());
        }
    }

    @Test
    public void assignListWithoutTextForOneFunctionChecksAndSendsTheRowShown() throws Exception {
        // The camera's button 1 holds function 3 of 1, 2, 3; function 2 has no display text.
        AssignStatus.AssignableButtonInfo button = new AssignStatus.AssignableButtonInfo();
        button.setStatus(AssignState.Off);
        button.setFuncCodes(java.util.Arrays.asList(1, 2, 3));
        button.setFuncCode(3);
        button.setDisplayCodeMap(java.util.Map.of(1, "Rec", 3, "Zoom"));
        AssignStatus status = new AssignStatus();
        status.getButtonStates().put(AssignableButton.BUTTON_ASSIGN1, button);
        // The presenter gets a null first argument and a callback that does nothing; only its list
        // building is used here.
        FocusListPresenter presenter = new FocusListPresenter(null, activity, (b, data) -> { });
        presenter.setFocusSettings(status);
        AssignInfo info = presenter.getMenuItems().findInfoByKind(AssignableButton.BUTTON_ASSIGN1);
        // Function 2 has no display text, so it gets no row: three codes give two rows, Rec and
        // Zoom.
        assertEquals(java.util.Arrays.asList("Rec", "Zoom"), info.getDisplayList());
        // Function 3 is the current one; it is the second row shown, index 1, not its position 2
        // in the code list.
        assertEquals(1, info.getSelectedDisplayListIndex());
        // Row 1 maps back to code 3, so choosing the row shown sends function 3, not 2, the code
        // at position 1 of the raw list.
        assertEquals(Integer.valueOf(3), info.getFunctionCodes().get(1));
    }

    /** The camera's first assignable buttons, off. */
    private static AssignData assignButtons(int count) {
        // Buttons come from AssignableButton.values() in order: count 2 gives the first two
        // constants, and a count above the number of constants throws
        // ArrayIndexOutOfBoundsException.
        AssignData data = new AssignData();
        for (int i = 0; i < count; i++) {
            AssignInfo info = new AssignInfo();
            info.setKind(AssignableButton.values()[i]);
            info.setStatus(AssignState.Off);
            data.insertInfoSorted(info);
        }
        return data;
    }

    @Test
    public void whiteBalanceStaysClosedWhileTheScreenIsLocked() throws Exception {
        // The screen was left locked: a tap on white balance opens no mode bar.
        PreferenceStore.put(Key.MONITOR_LOCK, true);
        // The lock is set before the screen opens, so MONITOR2 starts locked.
        try {
            open();
            activity.findViewById(R.id.monitor2_portrait_camera_control_wb).performClick();
            StartPath.settle();
            // find returns null only when no shown mode item exists anywhere in the window's
            // views.
            assertNull(find(activity.getWindow().getDecorView(), Monitor2ModeChangeItem.class, View::isShown));
        } finally {
            // finally puts the lock back to false even when an assertion fails, so the setting is
            // not left locked for whatever runs next.
            PreferenceStore.put(Key.MONITOR_LOCK, false);
        }
    }

    @Test
    public void modeBarFollowsTheCameraAfterATouchOnItIsCancelled() throws Exception {
        open();
        activity.findViewById(R.id.monitor2_portrait_camera_control_wb).performClick();
        StartPath.settle();
        Monitor2ModeChangeLayout modes = find(activity.getWindow().getDecorView(), Monitor2ModeChangeLayout.class, View::isShown);
        // A down and then a cancel end the touch without a lift; the bar must still follow the
        // camera afterwards.
        modes.onTouchSeekBar(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        modes.onTouchSeekBar(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // Set to manual on the camera itself: the bar moves to manual.
        camera.camera.changeProperty(WB_MODE, MANUAL);
        long end = System.currentTimeMillis() + 10000;
        // getModeTag(getProgress()) reads the mode at the bar's current position; the loop polls
        // until it is Manual or ten seconds pass.
        while (modes.getModeTag(modes.getProgress()) != WhiteBalanceData.WhiteBalanceMode.Manual
                && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertEquals(WhiteBalanceData.WhiteBalanceMode.Manual, modes.getModeTag(modes.getProgress()));
    }

    @Test
    public void irisInManualShowsItsRingWhoseStepSetsTheFNumber() throws Exception {
        open();
        activity.findViewById(R.id.monitor2_portrait_camera_control_iris).performClick();
        StartPath.settle();
        chooseMode(IrisData.IrisMode.Manual);
        // The camera is awaited in manual first, so the two-second wait below starts after the
        // change it follows.
        camera.awaitProperty(IRIS_MODE, MANUAL);
        // A second after a change the screen redraws the iris as the camera reported it: manual,
        // with the iris ring up.
        long end = System.currentTimeMillis() + 2000;
        // Settles for the full two seconds with no condition, since the redraw is due after a
        // delay rather than on a change the test can poll for.
        while (System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        TextView mode = activity.findViewById(R.id.monitor2_portrait_camera_control_iris)
                .findViewById(R.id.monitor2_camera_control_button_subValue);
        assertEquals(IrisData.IrisMode.Manual.getLabel(activity), mode.getText().toString());
        View ring = activity.findViewById(R.id.monitor2_ring_slider);
        assertTrue(ring.isShown());
        // One click on the ring's up control: with F4 current, the next offered value is 560,
        // which is awaited next.
        ring.findViewById(R.id.monitor2_up_layout).performClick();
        camera.awaitProperty(F_NUMBER, F5_6);
    }

    @Test
    public void focusInManualShowsItsSliderWhichDrivesTheFocus() throws Exception {
        open();
        activity.findViewById(R.id.monitor2_portrait_camera_control_focus).performClick();
        StartPath.settle();
        chooseMode(FocusData.FocusMode.Manual);
        // Manual focus is awaited on the camera before the slider is searched for, because
        // holdAtTop looks among shown views only.
        camera.awaitProperty(FOCUS_MODE, MANUAL);
        // The slider held at its top: the focus moves at the camera's top speed.
        assertEquals(7, holdAtTop(Monitor2SliderParts.SliderType.FOCUS, FOCUS_OPERATION).data[0]);
    }

    @Test
    public void zoomSliderDrivesTheZoom() throws Exception {
        open();
        activity.findViewById(R.id.monitor2_portrait_camera_control_zoom).performClick();
        StartPath.settle();
        // The slider held at its top: the zoom moves at the camera's top speed.
        assertEquals(8, holdAtTop(Monitor2SliderParts.SliderType.ZOOM, ZOOM_OPERATION).data[0]);
    }

    /** Holds the shown slider of the type at its top; returns the control operation it sends the camera. */
    private PtpIpHandler.Operation holdAtTop(Monitor2SliderParts.SliderType type, int control) {
        // Only shown sliders count, so a slider of this type in the hidden orientation's layout is
        // skipped.
        Monitor2SliderParts slider = find(activity.getWindow().getDecorView(), Monitor2SliderParts.class,
                v -> v.isShown() && v.getSliderType() == type);
        assertNotNull(slider);
        // A down at y 0, the slider's top edge, with no up after it, so the slider stays held for
        // the whole poll.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        PtpIpHandler.Operation sent = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls for the first control-device operation whose first parameter is the given control;
        // callers read the speed from data[0].
        while (sent == null && System.currentTimeMillis() < end) {
            StartPath.settle();
            sent = camera.camera.received().stream().filter(op -> op.code == SDIO_CONTROL_DEVICE
                    && op.params[0] == control).findFirst().orElse(null);
        }
        assertNotNull(sent);
        return sent;
    }

    @Test
    public void shutterModeBarSetsOffAndEcs() throws Exception {
        open();
        activity.findViewById(R.id.monitor2_portrait_camera_control_shut).performClick();
        StartPath.settle();
        chooseMode(ShutterData.ShutterMode.Off);
        // Each choice is awaited on the camera before the next, so ECS is chosen only after Off
        // has been stored.
        camera.awaitProperty(SHUTTER_MODE_STATUS, SHUTTER_OFF);
        chooseMode(ShutterData.ShutterMode.ECS);
        camera.awaitProperty(SHUTTER_MODE_STATUS, SHUTTER_ECS);
    }

    @Test
    public void pickerBarLetGoAfterItsValueTurnedInvalidStopsRepeating() throws Exception {
        open();
        Monitor2IrisRelativePickerBarLayout bar = find(activity.getWindow().getDecorView(),
                Monitor2IrisRelativePickerBarLayout.class, v -> true);
        // A one-element array, since the anonymous listener can only use effectively final locals;
        // onValueChanged counts commits in it.
        int[] commits = {0};
        bar.setListener(new Monitor2PickerBarLayout.PickerBarListener() {
            @Override
            public void onValueChanged(int index, int value, Monitor2BarInfo.AdvancedControlType type) {
                commits[0]++;
            }
            @Override
            public void onStatusChanged(int index, Monitor2BarInfo.AdvancedControlType type) {
            }
            @Override
            public void onValueChangeEnded(int index, int value, Monitor2BarInfo.AdvancedControlType type) {
            }
        });
        bar.setScaleData(new java.util.ArrayList<>(), 100, 0);
        bar.setCurrentValue(50);
        // Finger down at value 50; while it is down, the value turns to INVALID_VALUE below.
        bar.onTouchPickerBarLayout(bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The camera reports no iris value while the finger is down; then the finger lifts.
        bar.setCurrentValue(AdvancedIrisData.INVALID_VALUE);
        bar.onTouchPickerBarLayout(bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Half a second of real time lets any delayed or repeated commit fire before the count is
        // read; a count of 0 means that lifting the finger sent nothing.
        Thread.sleep(500);
        StartPath.settle();
        assertEquals(0, commits[0]);
    }

    @Test
    public void buttonsFollowTheCamerasColourTemperatureAndFNumber() throws Exception {
        open();
        // Both values are read from each button's value text through buttonValue.
        TextView colourTemperature = buttonValue(R.id.monitor2_portrait_camera_control_wb);
        TextView fNumber = buttonValue(R.id.monitor2_portrait_camera_control_iris);
        assertEquals("5600K", colourTemperature.getText().toString());
        assertEquals("F4.0", fNumber.getText().toString());
        // Turned on the camera itself: the buttons show the new values.
        camera.camera.changeProperty(COLOR_TEMPERATURE, 3200);
        camera.camera.changeProperty(F_NUMBER, F5_6);
        long end = System.currentTimeMillis() + 10000;
        // Polls on the F-number, the later of the two changes; the colour temperature is then
        // asserted at 3200K as well.
        while (!fNumber.getText().toString().equals("F5.6") && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertEquals("3200K", colourTemperature.getText().toString());
        assertEquals("F5.6", fNumber.getText().toString());
    }

    /**
     * Each camera control button holds its current value in a child
     * monitor2_camera_control_button_value text view.
     */
    private TextView buttonValue(int button) {
        return activity.findViewById(button).findViewById(R.id.monitor2_camera_control_button_value);
    }

    /** Drags the open mode bar to the mode and lets go, as the user does. */
    private void chooseMode(Object mode) {
        // The shown mode bar is looked up on each call, so it must already be open; its SeekBar is
        // the first one found inside it.
        Monitor2ModeChangeLayout modes = find(activity.getWindow().getDecorView(), Monitor2ModeChangeLayout.class, View::isShown);
        SeekBar bar = find(modes, SeekBar.class, v -> true);
        int index = 0;
        // Walks positions up from 0 and stops at getMax even without a match, so for a missing
        // mode the assert below fails with the wrong tag; for a bar with an automatic mode at 0
        // and manual at 1, choosing manual stops at index 1.
        while (index < bar.getMax() && !mode.equals(modes.getModeTag(index))) {
            index++;
        }
        assertEquals(mode, modes.getModeTag(index));
        bar.setProgress(index);
        // setProgress alone does not play the finger lifting, so the listener's
        // onStopTrackingTouch is fetched through Robolectric's shadow and called as the release
        // would call it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        StartPath.settle();
    }

    private Monitor2MainFragment open() {
        // Opens MONITOR2 directly rather than through the global menu.
        activity.showContents(GlobalMenuItem.MONITOR2, new Bundle(), true);
        StartPath.settle();
        // The cast throws ClassCastException if frame_function holds another fragment, and the
        // result is null if it holds none.
        return (Monitor2MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_function);
    }

    /**
     * Depth-first search from view: the view itself is tested before its children, the children in
     * index order, and the first match is returned; null when nothing in the tree matches.
     */
    private static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> test) {
        // isInstance guards the cast, so the predicate only ever sees views of type T.
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
