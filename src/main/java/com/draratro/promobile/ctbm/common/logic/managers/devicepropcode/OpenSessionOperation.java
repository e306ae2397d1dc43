/*
 * Builds the SDIO_OpenSession request through one shared factory. It sends a fixed first parameter
 * of 1, followed by the requested FunctionMode's code.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;

/**
 * A class represents OpenSession Operation.
 */
public final class OpenSessionOperation extends Operation {

    /**
     * OpenSessionFactory.
     */
    public static final OpenSessionFactory factory = new OpenSessionFactory();

    /**
     * Constructor.
     *
     * @param params params
     * @param callback callback
     */
    public OpenSessionOperation(int[] params, OperationTransaction.ResponseCallback callback) {
        // This constructor is public and takes any parameter array; only the factory fixes the
        // two-value layout. The no-data-or-data-in phase routes the request through a
        // DataOperationTransaction.
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_OpenSession, params, callback);
    }

    /**
     * OpenSessionFactory.
     */
    public static final class OpenSessionFactory {
        private OpenSessionFactory() {
        }

        /**
         * Create OpenSession Operation.
         *
         * @param functionMode functionMode
         * @param callback callback
         * @return OpenSessionOperation
         */
        public OpenSessionOperation create(FunctionMode functionMode, OperationTransaction.ResponseCallback callback) {
            // For example, REMOTE_CONTROL_MODE gives {1, 0} and CONTENTS_TRANSFER_MODE gives {1,
            // 1}. UNDEFINED gives {1, -1}, because 0xFFFFFFFF is -1 as an int.
            return new OpenSessionOperation(new int[]{1, functionMode.getCode()}, callback);
        }
    }
}
