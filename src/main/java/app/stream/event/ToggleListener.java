package app.stream.event;

/**
 * Receives the results of the touch focus and essence mark commands, as two separate flags.
 */
public interface ToggleListener {
  void onTouchFocusResult(boolean success);

  void onEssenceMarkResult(boolean added);
}
