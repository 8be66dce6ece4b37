/*
 * A static set holds each registered animator, and one shared end listener takes it out again, so
 * the set holds only animators that have not ended; onDestroyActivity forces the rest to finish.
 */
package com.almero.dualwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Keeps the animations that the drag layer and the dock start, so that the service can end them
 * before it removes their windows.
 */
public class AnimUtils {
	/**
	 * Static, so it is shared by every caller in the process; only the listener and
	 * onDestroyActivity take entries out of it.
	 */
	private static final HashSet<Animator> sAnimators = new HashSet<Animator>();

	private static final Animator.AnimatorListener sEndAnimListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			sAnimators.remove(animation);
		}
	};

	/** Kept until it ends, or until onDestroyActivity ends it. */
	static void endOnDestroyActivity(Animator animator) {
		sAnimators.add(animator);
		// Registering one animator twice keeps a single entry; the listener then runs twice, and
		// the second removal does nothing.
		animator.addListener(sEndAnimListener);
	}

	/** An ObjectAnimator.ofFloat that onDestroyActivity ends. */
	static ObjectAnimator ofFloat(View target, String propertyName, float... values) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, values);
		endOnDestroyActivity(animator);
		return animator;
	}

	/** Ends every kept animation: each jumps to its end value and runs its end listeners. */
	static void onDestroyActivity() {
		// A copy, since the end listener removes each from the set.
		for (Animator animator : new ArrayList<Animator>(sAnimators)) {
			animator.end();
		}
		sAnimators.clear();
	}
}
