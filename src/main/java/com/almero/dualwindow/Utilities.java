package com.almero.dualwindow;

public class Utilities {
	static int convertAbsolute2Relative(int longerScreen, int absolute) {
		return 0; // SKELETON
	}
}
