/*
 * Declares callbacks reporting playback position, duration and play, pause, stop or release.
 */
package com.elvivio.boluobelle.media;

public interface PlaybackCallback{
	void onPositionChanged(long positionMs);
	void onPlay();
	void onPause();
	void onStop();
	void onRelease();
	void onDurationChanged(long duration);
}
