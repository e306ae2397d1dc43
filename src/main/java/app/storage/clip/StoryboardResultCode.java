/*
 * Outcome codes shared by storyboard load, save, delete and session results.
 */
package app.storage.clip;

public enum StoryboardResultCode {
  OK,
  DUPLICATE,
  UPLOAD_NOSPACE,
  UPLOAD_MEDIA_PROTECTED,
  NG
}
