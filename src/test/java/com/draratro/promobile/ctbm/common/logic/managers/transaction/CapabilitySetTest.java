/*
 * Builds a capability reply by hand and checks that CapabilitySet.parse accepts a reply with no
 * control codes while still reporting the listed property as supported.
 */
package com.draratro.promobile.ctbm.common.logic.managers.transaction;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The capability reply of SDIO_GetExtDeviceInfo: version, property codes, control codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CapabilitySetTest {

    @Test
    public void acceptsACameraWithoutControls() {
        // 12 bytes, little-endian: a 2-byte version (300), a 4-byte count of property codes (1),
        // the single 2-byte code 0x5007, and a 4-byte count of control codes (0).
        ByteBuffer reply = ByteBuffer.allocate(2 + 4 + 2 + 4).order(ByteOrder.LITTLE_ENDIAN);
        reply.putShort((short) 300).putInt(1).putShort((short) 0x5007).putInt(0);
        // flip sets the limit to the 12 bytes written and moves the position back to 0; without
        // it, parse would start at the end with nothing left to read.
        reply.flip();

        CapabilitySet capabilities = CapabilitySet.parse(reply);

        assertTrue(capabilities.supports(DevicePropCode.FNumber));
        assertFalse(capabilities.supports(DevicePropCode.WhiteBalance));
    }
}
