/*
 * An immutable upload result holding the result text, detail text and an NrtDocument. Lombok
 * generates the constructor and getters.
 */
package nrt.meta;

import app.connector.model.NrtDocument;

import lombok.Data;

@Data
public final class NrtMetaUploadResult {

    private final String result;
    private final String detailInfo;
    private final NrtDocument nrtMetaXmlData;

    @Override
    public String toString() {
        return "NrtMetaUploadResult(mResult=" + this.getResult() + ", mDetailInfo=" + this.getDetailInfo() + ", mNrtMetaXmlData=" + this.getNrtMetaXmlData() + ")";
    }
}
