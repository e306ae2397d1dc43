/*
 * Live-view control type whose stop method the controller calls when it is activated.
 */
package com.draratro.promobile.ctbm.common.logic.managers.liveview.control;

public class LiveViewControl {

    public void stop() {
        throw null;
    }
}
