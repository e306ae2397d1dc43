/*
 * Holds the outcome of a storyboard session: a result code, the current name, the name it started
 * with, and a load result that can be replaced. A new session starts with an empty load result
 * carrying the session's own code, until setLoadResult supplies a real one.
 */
package app.storage.clip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class StoryboardSession {

  private final StoryboardResultCode result;
  private final String name;
  private final String originalName;
  private StoryboardLoadResult loadResult;

  public StoryboardSession(StoryboardResultCode result, String name, String originalName) {
    this.result = result;
    this.name = name;
    this.originalName = originalName;

    this.loadResult = new StoryboardLoadResult(new ArrayList<>(),
        new HashMap<>(), new HashMap<>(), new HashSet<>(), this.result,
        new ArrayList<>());
  }

  public static StoryboardSession ofResult(StoryboardResultCode result) {
    // Both names are empty, so isModified returns false for such a session.
    return new StoryboardSession(result, "", "");
  }

  public StoryboardResultCode getResult() {
    return this.result;
  }

  public String getName() {
    return this.name;
  }

  public StoryboardLoadResult getLoadResult() {
    return this.loadResult;
  }

  public boolean isModified() {
    // True when the name differs from the original. A null name throws here.
    return !this.name.equals(this.originalName);
  }

  public String getOriginalName() {
    return this.originalName;
  }

  public void setLoadResult(StoryboardLoadResult loadResult) {
    this.loadResult = loadResult;
  }
}
