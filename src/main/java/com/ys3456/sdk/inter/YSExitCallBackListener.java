/*
 * Exit callbacks, with one method for the game's exit and one for the channel's.
 */
package com.ys3456.sdk.inter;

public interface YSExitCallBackListener {
	void onGameExit();

	void onChannelExit();
}
