/*
 * Holds the one coordinate conversion the window placement code shares.
 */
package com.almero.dualwindow;

public class Utilities {
	/**
	 * From a screen coordinate along the longer side to the offset from the screen's centre that
	 * the windows' CENTER gravities take. For example, 1280 and 800 give 160.
	 */
	static int convertAbsolute2Relative(int longerScreen, int absolute) {
		// Integer halving, so 1281 centres at 640.
		return absolute - longerScreen / 2;
	}
}
