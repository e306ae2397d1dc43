package app.clip.payload;

import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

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
     * Java serialization writes item too, so GlobalMenuItem must be Serializable, or item null, for
     * writing a holder to succeed.
     */
    private final GlobalMenuItem item;
    private final Serializable payload;

    public PayloadHolder(GlobalMenuItem item, Serializable payload) {
        this.item = item;
        this.payload = payload;
    }

    public Serializable getPayload() {
        return payload;
    }

    public GlobalMenuItem getItem() {
        return item;
    }

}
