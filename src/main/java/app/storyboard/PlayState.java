/*
 * Whether the storyboard is meant to be playing or paused.
 */
package app.storyboard;

public enum PlayState {

	PAUSE,
	PLAY;

}
