/*
 * Narrows the file listing to one directory: it fetches all planning entries from getpmlist.cgi,
 * parses them with PlanningMetadataList, and keeps the entries whose first segment matches the one
 * in the requested path. Each match becomes a getfile.cgi download URL, and all other storage
 * behaviour is inherited.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import app.connector.model.PlanningMetadataList;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class PmLiveLoggingOverHttp extends  LiveLoggingOverHttp {
    static {
        org.slf4j.LoggerFactory.getLogger(PmLiveLoggingOverHttp.class);
    }

    public PmLiveLoggingOverHttp(final String host, final int port, final String username, final String password) {
        super(host, port, username, password);
    }

    @Override
    public List<String> getFileList(String path) {
        List<String> files = new ArrayList<>();
        String dir = getFirstPathSegment(path);
        String getPlanningListUrl = "http://" + host + ":" + port + "/cgi-bin/getpmlist.cgi";
        CgiResult cgiResult = getCgiResult(getPlanningListUrl);
        if (cgiResult == null || cgiResult.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return files;
        }
        String content = cgiResult.getContent();
        String getFileUri = "http://" + host + ":" + port + "/cgi-bin/getfile.cgi?Path=";
        PlanningMetadataList planningMetadataList = new PlanningMetadataList(content);
        for(String uri : planningMetadataList.getUris()) {
            if (uri.split("/")[1].equals(dir)) {
                files.add(getFileUri + uri);
            }
        }

        return files;
    }
}
