package com.quaviro.heihei.cache;

import android.view.animation.Animation;

/**
 * An AnimationListener that does nothing, for listeners that want one of its calls only.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
