/*
 * Builds ready-made view animations from static factories: slides that move a view by one full
 * parent width or height, fades between 20% and full opacity, and a pair of half-flips for
 * swapping two views. Overloads without a duration use the shared 150 ms default. The flip pair is
 * two CameraAnimation instances that share one rotation interpolator and one depth interpolator.
 * Each instance hides itself for one half of the run through an AlphaSwapInterpolator, so playing
 * both at once on two stacked views shows the first turning away and the second turning in.
 */
package com.dranotix.mobile.android.library.ui.animations;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Pair;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class CustomAnimation {
	/**
	 * Default length in milliseconds for each factory overload that takes no duration argument.
	 */
	private static int DURATION = 150;

	public static Animation inFromRightAnimation() {
		return inFromRightAnimation(DURATION);
	}

	public static Animation inFromRightAnimation(int duration) {
		// RELATIVE_TO_PARENT scales each value by the parent's size, so the view starts one full
		// parent width to the right (x = +1.0), ends at its own place and has no vertical
		// movement.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(duration);
		inFromRight.setInterpolator(new DecelerateInterpolator());
		return inFromRight;
	}
	public static Animation outToLeftAnimation() {      
		// This slide has no overload taking a duration, so it always lasts DURATION; it ends one
		// parent width to the left and speeds up as it goes.
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,	Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,	Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(DURATION);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}
	public static Animation inFromLeftAnimation() {
		return inFromLeftAnimation(DURATION);
	}

	public static Animation inFromLeftAnimation(int duration) {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(duration);
		// Uses an accelerating interpolator, while inFromRightAnimation decelerates.
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}
	public static Animation outToRightAnimation() {
		return outToRightAnimation(DURATION);
	}

	public static Animation outToRightAnimation(int duration) {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,	Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,	Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(duration);
		outtoRight.setInterpolator(new DecelerateInterpolator());
		return outtoRight;
	}

	public static Animation outToBottomAnimation() {
		return outToBottomAnimation(DURATION);
	}

	public static Animation outToBottomAnimation(int duration) {
		// Only the Y pair changes, from 0 to 1.0, so the view ends one parent height below its
		// place.
		Animation outToBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,	Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,	Animation.RELATIVE_TO_PARENT, 1.0f);
		outToBottom.setDuration(duration);
		outToBottom.setInterpolator(new DecelerateInterpolator());
		return outToBottom;
	}

	public static Animation inFromBottomAnimation() {
		return inFromBottomAnimation(DURATION);
	}

	public static Animation inFromBottomAnimation(int duration) {
		// Starts one parent height below (y = +1.0) and settles at 0.
		Animation inFromBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromBottom.setDuration(duration);
		inFromBottom.setInterpolator(new DecelerateInterpolator());
		return inFromBottom;
	}

	public static Animation outToTopAnimation() {
		return outToTopAnimation(DURATION);
	}

	public static Animation outToTopAnimation(int duration) {
		// Moves from its place to one parent height above (y = -1.0).
		Animation outToBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,	Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,	Animation.RELATIVE_TO_PARENT, -1.0f);
		outToBottom.setDuration(duration);
		outToBottom.setInterpolator(new DecelerateInterpolator());
		return outToBottom;
	}

	public static Animation inFromTopAnimation() {
		return inFromTopAnimation(DURATION);
	}

	public static Animation inFromTopAnimation(int duration) {
		Animation inFromBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromBottom.setDuration(duration);
		inFromBottom.setInterpolator(new DecelerateInterpolator());
		return inFromBottom;
	}

	public static Animation fadeInAnimation(Context context) {
		return fadeInAnimation(DURATION, context);
	}

	public static Animation fadeInAnimation(int duration, Context context) {
		// Starts at 20% opacity rather than 0, so the view is never fully invisible during the
		// fade.
		AlphaAnimation fadeIn = new AlphaAnimation(.2f, 1);   
		fadeIn.setDuration(duration);
		// The platform accelerate interpolator is loaded by resource id, and that lookup is why
		// the fade methods need a Context.
		fadeIn.setInterpolator(context, android.R.anim.accelerate_interpolator);
		return fadeIn;
	}

	public static Animation fadeOutAnimation(Context context) {
		return fadeOutAnimation(DURATION, context);
	}

	public static Animation fadeOutAnimation(int duration, Context context) {
		// Ends at 20% opacity; unless fill-after is set on the animation, the view is drawn at
		// full opacity again once it ends.
		AlphaAnimation fadeOut = new AlphaAnimation(1, .2f);         
		fadeOut.setDuration(duration);
		fadeOut.setInterpolator(context, android.R.anim.accelerate_interpolator);
		return fadeOut;
	}

	public static Pair<Animation, Animation> createPairedSlideDownUpAnimations(int duration){
		// first is the slide out to the bottom and second the slide in from the bottom, with the
		// same duration so both can run together on an outgoing view and an incoming view.
		return Pair.create(outToBottomAnimation(duration), inFromBottomAnimation(duration));
	}

	public static Pair<CameraAnimation, CameraAnimation> createPairedFlipAnimations(float centerX, float centerY, float maxDepthZ, long duration) {
		// Maps 0..1 onto one arch of a sine: 0 at both ends and 1 at x = 0.5, so the extra depth
		// peaks halfway through the flip; x = 0.25 gives about 0.707.
		final Interpolator depthInterpolator = new Interpolator() {
			final float pi = (float) Math.PI;
			@Override
			public float getInterpolation(float x) {
				return (float) Math.sin(x * (float) Math.PI);
			}
		};
		final Interpolator rotationInterpolator = new AccelerateDecelerateInterpolator();

		// Both halves rotate only around Y, since X goes from 0 to 0: the first turns from 0 to
		// -180 degrees and is visible up to the midpoint, and the second turns from +180 to 0 and
		// is visible from the midpoint on. centerX and centerY are fractions of each view's size.
		Pair<CameraAnimation, CameraAnimation> flipAnimations =
			Pair.create(new CameraAnimation(0.f, 0.f, 0.f, -180.f, centerX, centerY, maxDepthZ, CameraAnimation.START_HALF),
				    new CameraAnimation(0.f, 0.f, +180.f, 0.f, centerX, centerY, maxDepthZ, CameraAnimation.END_HALF));

		// The apply methods return the same instance so the calls chain; both halves get the same
		// interpolator objects.
		flipAnimations.first.applyRotationInterpolator(rotationInterpolator).
				applyDepthInterpolator(depthInterpolator).
				setDuration(duration);

		flipAnimations.second.applyRotationInterpolator(rotationInterpolator).
				applyDepthInterpolator(depthInterpolator).
				setDuration(duration);
		
		return flipAnimations;
	}
	/**
	 * An animation that rotates the view on the Y and X axes between two specified angles.
	 * This animation also adds a translation on the Z axis (depth) to improve the effect.
	 */
	public static class CameraAnimation extends Animation {
		/**
		 * The constructor compares forHalf only against START_HALF, so any other value behaves
		 * like END_HALF.
		 */
		public static final int START_HALF = 0;
		public static final int END_HALF   = 1;

		private final float fromDegreesY;
		private final float toDegreesY;

		private final float fromDegreesX;
		private final float toDegreesX;

		/**
		 * Pivot as a fraction of the view's width and height; the constructor always overwrites
		 * these 0.5 defaults.
		 */
		private float centerX = 0.5f;
		private float centerY = 0.5f;
		
		/**
		 * Pivot in pixels, set in initialize as size times fraction; a 400 px wide view with
		 * centerX 0.5 gives 200.
		 */
		protected float translateX = 0;
		protected float translateY = 0;
		
		/**
		 * Added to the Z translation on every drawn frame, so this offset remains even when the
		 * depth interpolator returns 0.
		 */
		private final static float CAMERA_DEPTH = -8.f;

		private float maxDepthZ = 0;
		/**
		 * Created only in initialize, so applyTransformation relies on initialize having run
		 * first; the same Camera is reused for every frame.
		 */
		private Camera mCamera;

		private Interpolator rotationInterpolator;
		private Interpolator depthInterpolator;
		private Interpolator alphaInterpolator;
		
		public float getMaxDepthZ() {
			return maxDepthZ;
		}

		public void setMaxDepthZ(float maxDepthZ) {
			this.maxDepthZ = maxDepthZ;
		}

		/**
		 * Creates a new 3D rotation on the X and Y axes. The rotation is defined by its
		 * start angles and its end angles. All angles are in degrees. The rotation
		 * is performed around a pivot point given as a fraction of the view's width
		 * and height.
		 * 
		 * @param fromDegreesX The start angle of the 3D rotation, around the X axis. In degrees. 
		 * @param toDegreesX The end angle of the 3D rotation, around the X axis. In degrees.
		 * 
		 * @param fromDegreesY The start angle of the 3D rotation, around the Y axis. In degrees. 
		 * @param toDegreesY The end angle of the 3D rotation, around the Y axis. In degrees.
		 * 
		 * @param centerX The X coordinate of the pivot, as a fraction of the view's width.
		 * @param centerY The Y coordinate of the pivot, as a fraction of the view's height.
		 * @param maxDepthZ The largest extra translation on the Z axis.
		 * @param forHalf {@link #START_HALF} or {@link #END_HALF}; decides in which half the view is visible.
		 */
		public CameraAnimation(float fromDegreesX, float toDegreesX, float fromDegreesY, float toDegreesY, float centerX, float centerY, float maxDepthZ, int forHalf) {
			this.fromDegreesY = fromDegreesY;
			this.toDegreesY   = toDegreesY;
			this.fromDegreesX = fromDegreesX;
			this.toDegreesX   = toDegreesX;
			this.centerX      = centerX;
			this.centerY      = centerY;
			this.maxDepthZ    = maxDepthZ;
			
			// START_HALF is opaque up to and including 0.5 and transparent after it. END_HALF is
			// transparent before 0.5 and opaque from 0.5 on, so at exactly 0.5 both are opaque.
			this.alphaInterpolator = new AlphaSwapInterpolator(0.5f, forHalf == START_HALF);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// interpolatedTime has already passed through this Animation's own interpolator, and
			// the alpha, rotation and depth interpolators are applied on top of that value.
			t.setAlpha(alphaInterpolator.getInterpolation(interpolatedTime));
			// While this half is hidden the matrix is left untouched, since nothing of the view is
			// drawn.
			if(t.getAlpha() > 0) {
			   
			   final float fromY, toY;
			   final float fromX, toX; 
			   
			   // Without a rotation interpolator the angle follows interpolatedTime linearly.
			   float rotationTime = interpolatedTime;
			   if(rotationInterpolator != null) {
				   rotationTime = rotationInterpolator.getInterpolation(interpolatedTime);
			   }
	
			   fromY = fromDegreesY;
			   toY = toDegreesY;
			   
			   fromX = fromDegreesX;
			   toX = toDegreesX;
	
			   // Linear blend between the two angles; from 0 to -180 with rotationTime 0.25 gives
			   // -45 degrees.
			   final float degreesY = fromY + (toY - fromY) * rotationTime;
			   final float degreesX = fromX + (toX - fromX) * rotationTime;
			   
			   // These locals shadow the fraction fields and hold the pivot in pixels.
			   final float centerX = this.translateX;
			   final float centerY = this.translateY;
			   final Camera camera = mCamera;
			   final Matrix matrix = t.getMatrix();
			   
			   // Without a depth interpolator the full maxDepthZ is applied on every frame.
			   float depthOffset = 1;
			   if(depthInterpolator != null) {
				depthOffset = depthInterpolator.getInterpolation(interpolatedTime);
			   }
			   
			   // save and restore bracket the camera changes, so the reused Camera starts each
			   // frame from its saved state instead of piling up translations and rotations.
			   camera.save();
				// With maxDepthZ 100 and depthOffset 0.707 this gives 70.7 - 8 = 62.7 on Z.
				camera.translate(0.0f, 0.0f, maxDepthZ * depthOffset + CAMERA_DEPTH);
			   camera.rotateY(degreesY);
			   camera.rotateX(degreesX);
			   camera.getMatrix(matrix);
			   // Moving the pivot to the origin before the camera transform and back after it
			   // makes the rotation happen around the pivot, not around the view's top-left
			   // corner.
			   matrix.preTranslate(-centerX, -centerY);
			   matrix.postTranslate(centerX, centerY);
			   camera.restore();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			mCamera = new Camera();
			// The pixel pivot is derived here because the view's size is first known at this
			// point.
			this.translateX = width * centerX; 
			this.translateY = height * centerY; 
		}
		
		public Interpolator getDepthInterpolator() {
			return depthInterpolator;
		}

		public CameraAnimation applyDepthInterpolator(Interpolator depthInterpolator) {
			this.depthInterpolator = depthInterpolator;
			return this;
		}


		public Interpolator getAlphaInterpolator() {
			return alphaInterpolator;
		}

		/**
		 * Replaces the half-swap alpha chosen by the constructor; the new interpolator is read
		 * with interpolatedTime on each frame, and its result becomes the view's alpha.
		 */
		public CameraAnimation applyAlphaInterpolator(Interpolator alphaInterpolator) {
			this.alphaInterpolator = alphaInterpolator;
			return this;
		}

		public Interpolator getRotationInterpolator() {
			return rotationInterpolator;
		}

		public CameraAnimation applyRotationInterpolator(Interpolator rotationInterpolator) {
			this.rotationInterpolator = rotationInterpolator;
			return this;
		}
	}
	
	/**
	 * Step function that turns a 0..1 input into exactly 0 or 1, used to show a view on only one
	 * side of a threshold.
	 */
	public static class AlphaSwapInterpolator implements Interpolator {
		
		private final float threshold;
		/**
		 * true gives 1 up to and including threshold and 0 above it; false gives 0 below threshold
		 * and 1 from it on.
		 */
		private final boolean swapout;
		
		public AlphaSwapInterpolator(float threshold, boolean swapout) {
			this.threshold = threshold;
			this.swapout = swapout;
		}
		
		@Override
		public float getInterpolation(float x) {
			if(swapout) {
				// With threshold 0.5: x = 0.4 gives 1, x = 0.5 gives 1, and x = 0.6 gives 0.
				return x > threshold ? 0.f : 1.f;
			}
			else {
				// With threshold 0.5: x = 0.4 gives 0, and x = 0.5 gives 1.
				return x >= threshold ? 1.f : 0.f;
			}
		}
	}
}
