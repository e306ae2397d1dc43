/*
 * Fetches one display string list dataset in chunks and passes the parsed result to its listener.
 * startRequest enqueues a get-display-string-list operation with this object as its callback.
 * onData appends each chunk to a little-endian buffer, and onSuccess flips that buffer and parses
 * it with DisplayListParser. Each instance serves a single request, since the listener is set once
 * and never cleared.
 */
package com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DisplayListCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioGetDisplayStringListOperation;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.data.DisplayListParser;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;

class DisplayListReceiver extends ToggleComponent implements OperationTransaction.ResponseCallback {
    private Listener listener;
    private final OperationQueue dispatcher;
    private ByteBuffer buffer;

    public DisplayListReceiver(OperationQueue dispatcher) {
        PtpLogger.logMethod();

        this.dispatcher = dispatcher;
    }

    public void startRequest(DisplayListCode type, Listener listener) {
        // Returns early on a repeated call, when the stored listener is already non-null and
        // Assertions.assertNull reports false.
        if (!Assertions.assertNull(this.listener, "mDisplayStringListCallback")) {
            return;
        }
        PtpLogger.logValues(type);

        this.listener = listener;
        dispatcher.enqueue(SdioGetDisplayStringListOperation.create(type, this));
    }

    @Override
    public void onSuccess(OperationCode operationCode) {
        PtpLogger.logMethod();

        // ensureCapacity sizes the buffer exactly, so the buffer is full after every put, and this
        // line checks that the received bytes fill it completely. It also requires at least one
        // onData call, because only onData creates the buffer.
        Assertions.assertTrue(
                buffer.position() == buffer.capacity(),
                "mDisplayStringListDataset.position()[" + buffer.position() + "] == mDisplayStringListDataset.capacity()[" + buffer.capacity() + "]");

        ((Buffer) buffer).flip();

        // The parser returns null when a header word is larger than Integer.MAX_VALUE, and that
        // null is passed on unchanged.
        listener.onDisplayList(DisplayListParser.parseDisplayList(buffer));
    }

    @Override
    public void onError(OperationCode operationCode, ResponseCode responseCode) {
        PtpLogger.logValues(responseCode);

        // Failures go to onEvent, which DisplayListManager turns into onPropertyError.
        listener.onEvent(responseCode);
    }

    @Override
    public void onData(OperationCode operationCode, long transferredSize, long size, byte[] data) {
        PtpLogger.logValues(transferredSize, size);

        buffer = ensureCapacity(buffer, data.length);
        buffer.put(data);
    }

    /**
     * Growth here is to exactly position plus length, so a full capacity of 10 and a 6-byte chunk
     * give 16. Totals past Integer.MAX_VALUE throw BufferOverflowException.
     */
    private static ByteBuffer ensureCapacity(ByteBuffer current, int length) {
        if (current == null) {
            ByteBuffer created = ByteBuffer.allocate(length);
            created.order(ByteOrder.LITTLE_ENDIAN);
            return created;
        }
        if (current.remaining() >= length) {
            return current;
        }
        long required = (long) current.position() + length;
        if (required > Integer.MAX_VALUE) {
            throw new BufferOverflowException();
        }
        int capacity = (int) required;
        ByteBuffer grown = ByteBuffer.allocate(capacity);
        // New buffers start big-endian, so the order is set on each one, and the parser reads with
        // that order.
        grown.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) current).flip();
        // The flip limits the copy to the bytes written so far and leaves grown positioned after
        // them.
        grown.put(current);
        return grown;
    }

    public interface Listener {
        void onEvent(ResponseCode responseCode);

        void onDisplayList(LinkedHashMap<DisplayListCode, DisplayListParser> displayList);
    }
}
