/*
 * A single callback that receives a message string to show.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

public interface MessageListener {
    void showMessage(String info);
}
