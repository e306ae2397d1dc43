/*
 * Immutable record of an application name and an API version string, whose version is split into
 * three integer parts when the object is built.
 */
package com.draratro.promobile.ctbm.common.logic.managers.cameradata;

import lombok.Getter;
import lombok.ToString;

/**
 * The Class GetApplicationInfoData.
 */
@ToString
public class GetApplicationInfoData {

    /** The mApplicationName. */
    @Getter
    private final String mApplicationName;

    /** The mApiVersion. */
    @Getter
    private final String mApiVersion;

    /** The mMajorVersion. */
    @Getter
    private final int mMajorVersion;

    /** The mMinorVersion. */
    @Getter
    private final int mMinorVersion;

    /** The mRevision. */
    @Getter
    private final int mRevision;


    /**
     * Instantiates a new getApplicationInfo data.
     *
     */
    public GetApplicationInfoData(String applicationVersion, String apiVersion) {
        // The parameter named applicationVersion is stored as the application name.
        mApplicationName = applicationVersion;
        mApiVersion = apiVersion;

        String[] verNum = mApiVersion.split("\\.");
        mMajorVersion = Integer.parseInt(verNum[0]);
        mMinorVersion = Integer.parseInt(verNum[1]);
        mRevision = Integer.parseInt(verNum[2]);
    }
}
