/*
 * Builds SDIO_GetPartialLargeObject requests from an object handle, an offset, a maximum size and
 * a reduced size, in that order. They are created through one shared factory instance, and the
 * phase is fixed to no-data-or-data-in.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;

/**
 * GetPartialLargeObjectOperation.
 */
public final class GetPartialLargeObjectOperation extends Operation {
    /**
     * PartialLargeObjectFactory.
     */
    public static final PartialLargeObjectFactory factory = new PartialLargeObjectFactory();

    /**
     * Constructor.
     *
     * @param params params
     * @param callback callback
     */
    public GetPartialLargeObjectOperation(int[] params, OperationTransaction.ResponseCallback callback) {
        // With this phase, OperationQueue sends the request through a DataOperationTransaction.
        // Any bytes the device returns reach the callback through OperationQueue.onData as
        // position, total length and chunk. This constructor is public, so it accepts any
        // parameter array; only the factory fixes the four-value layout.
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetPartialLargeObject, params, callback);
    }

    /**
     * PartialLargeObjectFactory.
     */
    public static final class PartialLargeObjectFactory {
        /**
         * Private, so the static factory field is the only instance.
         */
        private PartialLargeObjectFactory() {
        }

        /**
         * Create GetPartialLargeObjectOperation.
         *
         * @param objectHandle objectHandle
         * @param offset offset
         * @param maxSize maxSize
         * @param reducedSize reducedSize
         * @param callback callback
         * @return GetPartialLargeObjectOperation
         */
        public GetPartialLargeObjectOperation create(int objectHandle, int offset, int maxSize, int reducedSize, OperationTransaction.ResponseCallback callback) {
            // The array order is the order the values are handed to the transaction: handle,
            // offset, maxSize, reducedSize. The values are passed as given, with no range checks.
            return new GetPartialLargeObjectOperation(new int[]{objectHandle, offset, maxSize, reducedSize}, callback);
        }
    }
}
