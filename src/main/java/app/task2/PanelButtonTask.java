/*
 * Background task that sends one assignable-button action to the camera controller: set an option
 * by function name or by code, press the button, or set its held state. Each setter records a
 * FuncKind with its arguments and returns the task, and compute dispatches on that kind. Calling
 * another setter replaces the kind; earlier fields stay set but are not used.
 */
package app.task2;

import app.connector.model.CameraConnectionInfo;
import app.device.callback.CameraServiceApi;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import camera.monitor.status.AssignableButton;
import camera.monitor.status.AssignState;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.LoggerFactory;

public class PanelButtonTask extends BaseTask<PanelButtonTask, Boolean> {

    static { LoggerFactory.getLogger(PanelButtonTask.class); }

    private AssignableButton target;
    private String funcName;
    private int funcCode;
    private AssignState option;
    private FuncKind kind;
    private boolean hold;
    /**
     * Null until compute first runs. It is then filled from the manager's current connection and
     * reused if compute runs again on the same task.
     */
    private CameraConnectionInfo function = null;


    public PanelButtonTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    public PanelButtonTask setPanelFuncName(AssignableButton target,
                                            String funcName,
                                            AssignState option) {
        this.kind = FuncKind.PANEL_FUNCNAME;
        this.target = target;
        this.funcName = funcName;
        this.option = option;
        return this;
    }

    @Override
    protected Boolean compute() {
        if (function == null) {
            function = getManager().getConnectionInfo();
        }

        CameraServiceApi control = getManager().getController(function);
        // kind is null if no setter was called, and switching on a null enum throws
        // NullPointerException.
        switch (kind) {
            case PANEL_FUNCNAME:
                control.setOption(target, funcName, option);
                break;
            case PANEL_FUNCCODE:
                control.setOption(target, funcCode, option);
                break;
            case BUTTON:
                control.pressAssignableButton(target);
                break;
            case HOLD_BUTTON:
                control.setAssignableButtonPressed(target, hold);
                break;
            default:
                break;
        }

        // The result is true whenever the switch completes. The controller calls' own outcomes do
        // not affect the result; an exception from them leaves compute instead.
        return true;
    }



    public PanelButtonTask setPanelFuncCode(AssignableButton target,
                                            int funcCode,
                                            AssignState option) {
        this.kind = FuncKind.PANEL_FUNCCODE;
        this.target = target;
        this.funcCode = funcCode;
        this.option = option;
        return this;
    }

    public PanelButtonTask setButton(AssignableButton target) {
        this.kind = FuncKind.BUTTON;
        this.target = target;
        return this;
    }

    public PanelButtonTask setHoldButton(AssignableButton target, boolean hold) {
        this.kind = FuncKind.HOLD_BUTTON;
        this.target = target;
        this.hold = hold;
        return this;
    }

    /**
     * Selects which setter's arguments compute uses and which controller method it calls.
     */
    enum FuncKind {
        PANEL_FUNCNAME, PANEL_FUNCCODE, BUTTON, HOLD_BUTTON
    }
}
