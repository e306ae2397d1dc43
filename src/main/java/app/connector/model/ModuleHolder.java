/*
 * Serializable pair of primary and secondary Clip with an enabled flag that starts false and
 * changes only through setEnabled.
 */
package app.connector.model;

import app.clip.Clip;
import java.io.Serializable;

public class ModuleHolder implements Serializable {
    private final Clip primaryModule;
    private final Clip secondaryModule;
    private boolean enabled;

    /**
     * The model argument is accepted but not stored.
     */
    public ModuleHolder(final String model, final Clip primary, final Clip secondary) {
        this.primaryModule = primary;
        this.secondaryModule = secondary;
        this.enabled = false;
    }

    public Clip getPrimary() {
        return this.primaryModule;
    }

    public Clip getSecondary() {
        return this.secondaryModule;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
