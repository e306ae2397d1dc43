/*
 * Holds the SSID, network key, ddxml URL and browser URL used for an NFC connection. Lombok
 * generates the getters, and equals and hashCode over all four fields. The no-argument constructor
 * gives an instance whose every field is "" rather than null.
 */
package app.device.connect;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * NFC接続時に必要となるデータを保持します。
 */
@Getter
@EqualsAndHashCode
public final class NfcConnectData {

    /** SSID情報 */
    private final String ssid;

    /** ネットワークキー */
    private final String networkKey;

    /** ddxmlのURL */
    private final String ddxmlUrl;

    /** ブラウザ表示URL */
    private final String browseUrl;

    /**
     * コンストラクタ
     */
    public NfcConnectData(
            String pSsid, String pNetworkKey, String pDdxmlUrl, String pBrowseUrl) {
        this.ssid = pSsid;
        this.networkKey = pNetworkKey;
        this.ddxmlUrl = pDdxmlUrl;
        this.browseUrl = pBrowseUrl;
    }

    @Override
    public String toString() {
        // Prints all four fields, the network key included as stored.
        return "NfcConnectData(mSsid=" + getSsid() + ", mNetworkKey=" + getNetworkKey() + ", mDdxmlUrl=" + getDdxmlUrl()
                + ", mBrowseUrl=" + getBrowseUrl() + ")";
    }

    /**
     * コンストラクタ
     */
    public NfcConnectData() {
        // Every field is filled with "" so getters on a default instance never return null.
        this.ssid = "";
        this.networkKey = "";
        this.ddxmlUrl = "";
        this.browseUrl = "";
    }
}
