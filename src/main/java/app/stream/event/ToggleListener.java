package app.stream.event;

/**
 * Receives switches for being active and for being shown, kept as two separate flags.
 */
public interface ToggleListener {
  void setActive(boolean active);

  void setVisible(boolean visible);
}
