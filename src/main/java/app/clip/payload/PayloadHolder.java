package app.clip.payload;

import app.menu.GlobalMenuProvider.MenuItem2;

import org.slf4j.LoggerFactory;

import java.io.Serializable;

/**
 * ペイロード情報を保持
 */
public class PayloadHolder implements Serializable {

    static {
        LoggerFactory.getLogger(PayloadHolder.class);
    }

    /**
     * Java serialization writes item too, so MenuItem2 must be Serializable, or item null, for
     * writing a holder to succeed.
     */
    private final MenuItem2 item;
    private final Serializable payload;

    public PayloadHolder(MenuItem2 item, Serializable payload) {
        this.item = item;
        this.payload = payload;
    }

    public Serializable getPayload() {
        return payload;
    }

    public MenuItem2 getItem() {
        return item;
    }

}
