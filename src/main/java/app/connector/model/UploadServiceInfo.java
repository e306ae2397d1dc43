/*
 * Immutable description of one upload destination: id, display name, type, directory and whether
 * it is the default. All fields are set once in the constructor, which logs them at debug level,
 * and are only read afterwards; isFtp and toString are derived from them.
 */
package app.connector.model;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializable with only final String and boolean fields; the logger is static and so not part of
 * the serialized state.
 */
public class UploadServiceInfo implements Serializable {

    private final static Logger logger = LoggerFactory.getLogger(UploadServiceInfo.class);

    private final String serviceId;
    private final String serviceName;
    private final String serviceType;
    private final String directoryName;
    private final boolean defaultFlag;

    /**
     * constructor
     *
     * @param serviceId     service ID
     * @param serviceName   service name
     * @param serviceType   FTP etc
     * @param directoryName directory name
     * @param defaultFlag   is default upload destination
     */
    public UploadServiceInfo(String serviceId, String serviceName, String serviceType, String directoryName, boolean defaultFlag) {
        logger.debug("serviceId = " + serviceId
                + " ,serviceName = " + serviceName
                + " ,serviceType = " + serviceType
                + " ,directoryName = " + directoryName
                + " .isDefault = " + defaultFlag
        );
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.directoryName = directoryName;
        this.defaultFlag = defaultFlag;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    /**
     * @return ServiceId
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * @return ServiceName
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @return ServiceType
     */
    public String getServiceType() {
        return serviceType;
    }

    /**
     * @return IsDefaultFlag
     */
    public boolean isDefault() {
        return defaultFlag;
    }

    public boolean isFtp() {
        // Case-sensitive comparison: only the exact text "ftp" matches, so "FTP" gives false, and
        // a null type throws NullPointerException.
        return getServiceType().equals("ftp");
    }


    @Override
    public String toString() {
        // Prints each field through its getter, with labels prefixed by m that differ from the
        // field names.
        return "UploadServiceInformation" +
                "(mServiceId=" + getServiceId() +
                ", mServiceName=" + getServiceName() +
                ", mServiceType=" + getServiceType() +
                ", mDirectoryName=" + getDirectoryName() +
                ", mDefault=" + isDefault() +
                ")";
    }

}
