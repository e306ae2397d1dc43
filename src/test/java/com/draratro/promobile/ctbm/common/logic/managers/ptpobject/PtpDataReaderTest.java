package com.draratro.promobile.ctbm.common.logic.managers.ptpobject;

import static org.junit.Assert.assertEquals;

import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DataType;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PTP values read from a little-endian dataset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PtpDataReaderTest {

    @Test
    public void readsA128BitValueLittleEndian() {
        ByteBuffer data = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        data.putLong(300).putLong(0);
        data.flip();

        assertEquals(BigInteger.valueOf(300), PtpDataReader.readUnsignedBigInteger(data));
    }

    @Test
    public void readsAStringOf200Characters() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 199; i++) {
            text.append((char) ('a' + i % 26));
        }
        // The count includes the terminating NUL character.
        ByteBuffer data = ByteBuffer.allocate(1 + 2 * 200).order(ByteOrder.LITTLE_ENDIAN);
        data.put((byte) 200);
        for (int i = 0; i < 199; i++) {
            data.putShort((short) text.charAt(i));
        }
        data.putShort((short) 0);
        data.flip();

        assertEquals(text.toString(), PtpDataReader.readString(DataType.STR, data));
    }
}
