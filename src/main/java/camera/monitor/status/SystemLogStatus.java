/*
 * Holds whether a system log is available, plus its method, location and serial ID, with a copy
 * constructor that takes each field from another instance.
 */
package camera.monitor.status;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * System log status entity
 */
@Data
@NoArgsConstructor
public class SystemLogStatus {
    private boolean mIsLogAvailable = false;

    private String mMethod = "";

    private String mLocation = "";

    private String mSerialID = "";

    public SystemLogStatus(SystemLogStatus target) {
        mIsLogAvailable = target.isLogAvailable();
        mMethod = target.getMethod();
        mLocation = target.getLocation();
        mSerialID = target.getSerialID();
    }
}
