/*
 * Checked exception whose text is kept in its own field and read back through getMessageText.
 */
package com.draratro.promobile.ctbm.common.logic.managers.remote;

public class ApiException extends Exception {

    private String message = "";

    public ApiException(final String message) {
        this.message = message;
    }

    public String getMessageText() {
        return message;
    }
}
