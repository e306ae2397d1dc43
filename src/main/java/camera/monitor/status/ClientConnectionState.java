package camera.monitor.status;

/**
 * Service status for client connection.
 */
public enum ClientConnectionState {
    /**
     * WiFi disabled.
     */
    Disable,

    /**
     * Trying to connect.
     */
    Connecting,

    /**
     * Connected to the network.
     */
    Connected,

    /**
     * Authentication failed.
     */
    AuthenticationFailed,

    /**
     * Destination address error.
     */
    DestinationAddressError,

    /**
     * Can not connect to internet.
     */
    NoInternetAccess,

    /**
     * Certification is not yet valid.
     */
    CertificationIsNotYetValid,

    /**
     * Certification has expired.
     */
    CertificationHasExpired,

    /**
     * Certification error.
     */
    CertificationError,

    /**
     * Unexpected error.
     */
    Unexpected,
}
