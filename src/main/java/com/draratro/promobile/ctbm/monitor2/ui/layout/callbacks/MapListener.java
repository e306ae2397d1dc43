/*
 * Two callbacks: move to a latitude/longitude pair of doubles, and set a title.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

public interface MapListener {
    void moveTo(double latitude, double longitude);

    void setTitle(String title);
}
