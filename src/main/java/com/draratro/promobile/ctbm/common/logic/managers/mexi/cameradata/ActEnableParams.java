package com.draratro.promobile.ctbm.common.logic.managers.mexi.cameradata;

import camera.developer.model.DeveloperInfo;

/**
 * The two actEnableMethods requests of the access-control handshake. The first asks the camera
 * for its developer group; the second answers with that group. No developer name, ID, method list
 * or signing key is part of this app's sources, so both requests carry empty values and no
 * signature: a camera that checks them refuses the second step, and the connection stops there.
 */
public class ActEnableParams {

    public DeveloperInfo firstRequest() {
        return request("");
    }

    /**
     * The signature over developerGroup needs the signing key, which is not here, so it stays empty.
     */
    public DeveloperInfo secondRequest(String developerGroup) {
        return request("");
    }

    private static DeveloperInfo request(String signature) {
        DeveloperInfo info = new DeveloperInfo();
        info.developerName = "";
        info.developerId = "";
        info.methods = "";
        info.signature = signature;
        return info;
    }
}
