package com.almero.dualwindow;

public class AnimUtils {
	static void onDestroyActivity() {
		// SKELETON
	}
}
