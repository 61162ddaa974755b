/*
 * Names four ways a background image can tile: both axes, one axis only, or not at all.
 */
package com.zensario.theme;

public enum BackgroundRepeat {
	REPEAT, REPEAT_X, REPEAT_Y, NO_REPEAT;
}
