package com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The record of a version 101 transfer job, as the camera's FTP job list takes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransferJobTest {

    /** A clip with an extended (64-byte) UMID: the record holds it whole and its size field says so. */
    @Test
    public void aJobWithAnExtendedUmidIsWrittenWhole() {
        byte[] umid = new byte[64];
        TransferJob job = TransferJob.create(1, SlotId.MediaSLOT1, "/CLIP/C0001.MP4", null, null, "/upload",
                0, 250, 250, "C0001", "2026-01-01T10:00:00", umid, 0, ActionType.NoAction, ActionType.NoAction);

        byte[] record = job.toBytes(101);

        assertEquals(job.getSize(101), record.length);
        assertEquals(record.length, ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN).getInt());
    }
}
