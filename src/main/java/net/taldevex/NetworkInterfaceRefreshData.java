/*
 * An immutable result of one refresh, holding the statuses before and after and the chosen
 * interface. isChanged compares the two statuses with equals.
 */
package net.taldevex;

import com.draratro.promobile.ctbm.common.data.classes.NetworkInterfaceStatus;

import java.net.NetworkInterface;

import lombok.Data;

@Data
public final class NetworkInterfaceRefreshData {
    private final NetworkInterfaceStatus previousStatus;
    private final NetworkInterfaceStatus currentStatus;
    private final NetworkInterface currentInterface;

    public boolean isChanged() {
        // previousStatus must not be null, or this throws. refresh passes the stored status, which
        // starts as NONE.
        if (!this.previousStatus.equals(this.currentStatus)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "NetworkInterfaceRefreshData(mPreviousStatus=" + this.getPreviousStatus() + ", mCurrentStatus=" + this.getCurrentStatus() + ", mCurrentInterface="
                + this.getCurrentInterface() + ")";
    }
}
