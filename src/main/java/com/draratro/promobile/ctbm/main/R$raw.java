/*
 * Holds constant integer identifiers for raw resources; the private constructor keeps the class
 * from being instantiated.
 */
package com.draratro.promobile.ctbm.main;

public final class R$raw {
    private R$raw() {}
    public static final int license_info = 2131558400;
    public static final int privacy_policy = 2131558401;
    public static final int sony_eula = 2131558402;
    public static final int zxing_beep = 2131558403;
}
