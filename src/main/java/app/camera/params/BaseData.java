package app.camera.params;

/**
 * Abstract base holding a single enabled flag, and the equality pattern subclasses extend: equals
 * calls canEqual on the other object, so a subclass that overrides canEqual is not equal to a
 * plain instance in either direction.
 */
public abstract class BaseData {
    boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }

        if(!(obj instanceof BaseData)) {
            return false;
        }

        BaseData other = (BaseData)obj;
        if(!other.canEqual(this)) {
            return false;
        }

        return this.isEnabled() == other.isEnabled();
    }

    protected boolean canEqual(Object obj) {
        return obj instanceof BaseData;
    }

    @Override
    public int hashCode() {
        return 59 + (this.isEnabled() ? 79 : 97);
    }

    @Override
    public String toString() {
        return "BaseData(mEnable=" + this.isEnabled() + ")";
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
