/*
 * Holds one connection outcome together with a fingerprint string, both set once in the
 * constructor and read through two getters. equals, hashCode and toString all go through those
 * getters and cover both fields. Two instances with the same result and equal fingerprints, or
 * both fingerprints null, are therefore equal and share a hash code.
 */
package app.device.connect;

import lombok.NonNull;

public final class ConnectResultInfo {

    /** 接続結果 */
    private final ConnectResult mResult;

    /** フィンガープリント */
    private final String mFingerPrint;

    /**
     * コンストラクタ
     *
     * @param result 接続結果
     * @param fingerPrint フィンガープリント
     */
    public ConnectResultInfo(@NonNull ConnectResult result, String fingerPrint) {
        this.mResult = result;
        this.mFingerPrint = fingerPrint;
    }

    /**
     * フィンガープリントを取得します。
     * @return String フィンガープリント
     */
    public String getFingerPrint() {
        return mFingerPrint;
    }

    /**
     * リザルトを取得します。
     * @return リザルト
     */
    public ConnectResult getResult() {
        return mResult;
    }

    /**
     * Checks for equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ConnectResultInfo)) {
            return false;
        }
        final ConnectResultInfo other = (ConnectResultInfo) o;
        ConnectResult result = this.getResult();
        ConnectResult otherResult = other.getResult();
        // Null-safe comparison: a null result matches only another null, otherwise enum equality
        // decides, and a mismatch returns false before the fingerprint is looked at.
        if (result == null ? otherResult != null : !result.equals(otherResult)) {
            return false;
        }
        String fingerPrint = this.getFingerPrint();
        String otherFingerPrint = other.getFingerPrint();
        // Same null-safe rule for the fingerprint; the outer negation turns the "differs" test
        // into the returned "equal".
        return !(fingerPrint == null ? otherFingerPrint != null : !fingerPrint.equals(otherFingerPrint));
    }

    /**
     * Returns hash code.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        ConnectResult $Result = this.getResult();
        // Each field is folded in as result * 59 plus its hash, with 43 used for null; with both
        // fields null this gives (1*59+43)*59+43 = 6061.
        result = result * PRIME + ($Result == null ? 43 : $Result.hashCode());
        String $FingerPrint = this.getFingerPrint();
        result = result * PRIME + ($FingerPrint == null ? 43 : $FingerPrint.hashCode());
        return result;
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        return "ConnectResultInfo(mResult=" + this.getResult() + ", mFingerPrint=" + this.getFingerPrint() + ")";
    }
}
