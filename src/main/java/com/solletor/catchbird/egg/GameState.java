/*
 * Phases a GameDoc session moves through, starting at STATE_NON_PLAYING.
 */
package com.solletor.catchbird.egg;

enum GameState
{
	STATE_NON_PLAYING,
	STATE_BEFORE_PLAYING,
	STATE_PLAYING,
	STATE_PAUSED,
	STATE_GAMEOVER,
}
