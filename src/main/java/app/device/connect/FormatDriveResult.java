/*
 * Holds the integer outcome of a drive release or format together with the clip list result that
 * came with it. equals compares the integer directly and the clip result null-safely. hashCode
 * folds both fields with the multiplier 59.
 */
package app.device.connect;

import app.clip.ClipListResult;

/**
 * フォーマットドライブ実行後の結果を保持するクラスです
 */
public final class FormatDriveResult {

    /**
     * ドライブの開放またはフォーマットのResultを保持します。
     */
    private final int result;

    /**
     * clipResultを保持します。
     */
    private final ClipListResult clipResult;

    /**
     * コンストラクタ。
     *
     * @param result ドライブの開放またはフォーマットのResult
     * @param clipResult clipResult
     */
    public FormatDriveResult(int result, ClipListResult clipResult) {
        this.result = result;
        this.clipResult = clipResult;
    }

    public ClipListResult getClipResult() {
        return clipResult;
    }

    public int getResult() {
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FormatDriveResult)) {
            return false;
        }
        final FormatDriveResult other = (FormatDriveResult) o;
        // A primitive int is compared with !=, so there is no null case for this field.
        if (this.getResult() != other.getResult()) {
            return false;
        }
        ClipListResult clipResult = this.getClipResult();
        ClipListResult clipResult2 = other.getClipResult();
        // Null clip results match only each other; otherwise ClipListResult.equals decides.
        return !(clipResult == null ? clipResult2 != null : !clipResult.equals(clipResult2));
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The int is added as is; for result 0 and a null clip result this gives (1*59+0)*59+43 =
        // 3524.
        result = result * PRIME + this.getResult();
        ClipListResult clipResult = this.getClipResult();
        result = result * PRIME + (clipResult == null ? 43 : clipResult.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FormatDriveResult(mResult=" + this.getResult() + ", mClipResult=" + this.getClipResult() + ")";
    }
}
