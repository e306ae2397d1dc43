package com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel;

/**
 * Represents the possible errors in a Channel
 */
public enum ChannelError {
    /**
     * Notify the listener that the connection has been lost
     */
    SocketClosed,

    /**
     * A timeout occurred
     */
    Timeout,

    /**
     * Notify that an unknown error has occurred
     */
    Unknown
}
