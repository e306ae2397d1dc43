/*
 * Immutable value that pairs a success flag and a string with a PlanningMetadata object. Equality
 * compares all three fields by value, so results can be compared or used as hash keys.
 */
package planning.metadata;

import app.connector.model.PlanningMetadata;

public final class PlanningMetadataCreateResult {
    private final boolean success;
    private final String factor;
    private final PlanningMetadata data;

    public PlanningMetadataCreateResult(boolean success, String factor, PlanningMetadata data) {
        this.success = success;
        this.factor = factor;
        this.data = data;
    }

    public PlanningMetadata getData() {
        return this.data;
    }

    public String getFactor() {
        return this.factor;
    }

    public boolean isSuccess() {
        return this.success;
    }

    /**
     * Two results are equal when their flags match and factor and data are each either null on
     * both sides or equal by their own equals; the check order only decides which difference
     * returns false first.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof PlanningMetadataCreateResult)) {
            return false;
        } else {
            PlanningMetadataCreateResult other = (PlanningMetadataCreateResult) o;
            if (this.isSuccess() != other.isSuccess()) {
                return false;
            } else {
                String this$factor = this.getFactor();
                String other$factor = other.getFactor();
                if (this$factor == null) {
                    if (other$factor != null) return false;
                } else if (!this$factor.equals(other$factor)) return false;

                PlanningMetadata this$data = this.getData();
                PlanningMetadata other$data = other.getData();
                if (this$data == null) {
                    if (other$data != null) return false;
                } else if (!this$data.equals(other$data)) return false;

                return true;
            }
        }
    }

    /**
     * Uses the same fields as equals, folding each one in with multiplier 59, a boolean as 79 or
     * 97 and null as 43; for false, null, null this gives 1*59+97=156, then 156*59+43=9247, then
     * 9247*59+43=545616.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = result * 59 + (this.isSuccess() ? 79 : 97);
        String $factor = this.getFactor();
        result = result * 59 + ($factor == null ? 43 : $factor.hashCode());
        PlanningMetadata $data = this.getData();
        result = result * 59 + ($data == null ? 43 : $data.hashCode());
        return result;
    }

    /**
     * The labels mResult, mFactor and mData print success, factor and data in that order.
     */
    @Override
    public String toString() {
        return "PlanningMetadataCreateResult(mResult=" + this.isSuccess() + ", mFactor=" + this.getFactor() + ", mData=" + this.getData() + ")";
    }
}
