/*
 * Holds the drawing state that every hologram view shares: paints, vertical gradient shaders, two
 * tiled mask bitmaps, and a matrix driven by shiftX and shiftY. Views call init from their
 * constructors. HologramView forwards onMeasure and then onLayout, so width and height are set
 * before shaders and masks are built. update calls updateDrawingMatrix, and each layer view's
 * onDraw picks one draw method. onDestroy drops the masks and paints, and the next init plus a
 * layout rebuilds them.
 */
package com.dranotix.hologram.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.util.Pair;

import com.dranotix.hologram.R;

public final class HologramViewDelegate {

  // singleton pattern
  private static HologramViewDelegate instance;
  private final boolean isHollywoodBuiltHologram = true;

  /**
   * This is the size from the last onMeasure; it bounds every draw, gradient and mask bitmap.
   */
  private int width;
  private int height;
  private Paint backgroundPaint;
  private Paint ticketmasterPaint;
  private Paint verifiedPaint;
  private Paint maskPaint;
  private Bitmap tiledVerifiedMask;
  private Bitmap tiledTicketmasterMask;
  private Matrix matrix;
  private LinearGradient backgroundGradient;
  private LinearGradient ticketmasterGradient;
  private LinearGradient verifiedGradient;
  /**
   * These offsets come from the sensor or animation; setShiftY stores its value already remapped.
   */
  private float shiftY;
  private float shiftX;
  /**
   * While this is true, init skips rebuilding the paints.
   */
  boolean hasBeenInit;
  /**
   * This is the size used for the last rebuild, and a layout with the same size skips the rebuild.
   */
  private Pair<Integer, Integer> lastDimension;
  private Pair<Integer, Integer> tmpDimension;

  /**
   * Both shifts start at 0.5, and the (0,0) size means the first non-zero layout triggers a
   * rebuild.
   */
  private HologramViewDelegate() {
    shiftY = 0.5f;
    shiftX = 0.5f;
    lastDimension = new Pair<>(0, 0);
    tmpDimension = new Pair<>(0, 0);
  }

  /**
   * The delegate is created lazily on the first call and then shared by every view.
   */
  public static HologramViewDelegate getInstance() {
    if (instance == null) {
      instance = new HologramViewDelegate();
    }
    return instance;
  }

  public void init() {
    if (!hasBeenInit) {
      // Because these paint objects can be reused in and out of the context of a shader,
      // we set their XferModes to Porter Duff compositing operations. These define how
      // our pixel color will be blended with existing canvas pixels.
      // These objects are nulled out again in onDestroy.
      ticketmasterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // DST_OVER keeps the pixels already on the canvas on top and places the gradient fill behind
      // them.
      ticketmasterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

      verifiedPaint = new Paint(ticketmasterPaint);
      maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // This paint is used only to draw the tiled masks before each gradient fill.
      maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      hasBeenInit = true;
      matrix = new Matrix();
    }
  }

  public void onLayout(final int measuredWidth, final int measuredHeight, final Resources resources) {
    tmpDimension = new Pair<>(measuredWidth, measuredHeight);
    // only rebuild gradients and masks when the size changed
    if (!lastDimension.equals(tmpDimension)) {
      // The gradients must be rebuilt before the masks are tiled, because createGradients attaches
      // shaders to the paints created by init.
      createGradients(resources);
      tileMasks(resources);
    }

    //update old pair
    lastDimension = new Pair<>(measuredWidth, measuredHeight);
  }

  /**
   * Only the size is stored here; nothing is rebuilt until onLayout.
   */
  public void onMeasure(final int measuredWidth, final int measuredHeight) {

    width = measuredWidth;
    height = measuredHeight;
  }

  public void drawBackground(final Canvas canvas) {
    canvas.save();
    // The shader takes the current matrix right before the fill, so the gradient's position
    // follows the latest shift.
    backgroundGradient.setLocalMatrix(matrix);
    canvas.drawRect(0, 0, width, height, backgroundPaint);
    canvas.restore();
  }

  public void drawTicketmasterLayer(final Canvas canvas) {
    canvas.save();
    // The mask goes down first, so that the DST_OVER gradient fill below is composited against
    // what the mask leaves.
    canvas.drawBitmap(tiledTicketmasterMask, 0, 0, maskPaint);
    ticketmasterGradient.setLocalMatrix(matrix);
    canvas.drawRect(0, 0, width, height, ticketmasterPaint);
    canvas.restore();
  }

  public void drawVerifiedLayer(final Canvas canvas) {
    canvas.save();
    canvas.drawBitmap(tiledVerifiedMask, 0, 0, maskPaint);
    verifiedGradient.setLocalMatrix(matrix);
    canvas.drawRect(0, 0, width, height, verifiedPaint);
    canvas.restore();
  }

  // Here, we set the position of the hologram's rainbow in the context of the scaled mask.
  public void updateDrawingMatrix() {
    matrix.reset();
    // As an example, take width 400, height 200, shiftX 0.5 and shiftY 0. This gives a translate
    // of (50, 0) and then a 45-degree rotation about (200, 100), using integer halves of the size.
    matrix.postTranslate(shiftX * width / 4, shiftY * height / 4);
    matrix.postRotate(shiftX * 90, width / 2, height / 2);
  }

  public void setShiftX(final float shiftX) {
    this.shiftX = shiftX;
  }

  public void setShiftY(final float shiftY) {
    // The value is remapped around 0 and scaled by 2: 0.5 becomes 0, 0.2 becomes -0.6, and -0.3
    // becomes -1.6, which is clamped to -1.
    this.shiftY = normalizeForFrameOfReference(shiftY);
  }

  public void onDestroy() {
    hasBeenInit = false;
    // A (1,1) size makes the next layout of any other size rebuild the gradients on the fresh
    // paints and recreate the masks.
    lastDimension = new Pair<>(1, 1);

    // recycle frees each mask's pixels, and the field is nulled so the layer draws cannot use the
    // freed bitmap.
    tiledVerifiedMask.recycle();
    tiledVerifiedMask = null;

    tiledTicketmasterMask.recycle();
    tiledTicketmasterMask = null;

    maskPaint = null;
    ticketmasterPaint = null;
    verifiedPaint = null;
    backgroundPaint = null;
  }

  // Here, we are calculating the size of the gradient to match the height of our view.
  private void createGradients(Resources resources) {
    // Each gradient runs top to bottom over the view height and repeats, so translating it wraps
    // the colours. The colour array must have as many entries as its stop array, six here, or
    // LinearGradient throws.
    backgroundGradient = new LinearGradient
            (
                    0,
                    0,
                    0,
                    height,
                    resources.getIntArray(R.array.hollywood_background_gradient_colors),
                    new float[]
                            {
                                    0f,
                                    0.1f,
                                    0.3f,
                                    0.5f,
                                    0.7f,
                                    1f
                            },
                    Shader.TileMode.REPEAT);
    ticketmasterGradient = new LinearGradient
            (
                    0,
                    0,
                    0,
                    height,
                    resources.getIntArray(R.array.hollywood_ticketmaster_gradient_colors),
                    new float[] {
                            0f,
                            0.14f,
                            0.29f,
                            0.43f,
                            0.57f,
                            0.71f,
                            0.85f,
                            1f
                    },
                    Shader.TileMode.REPEAT);

    verifiedGradient = new LinearGradient
            (
                    0,
                    0,
                    0,
                    height,
                    resources.getIntArray(R.array.hollywood_verified_gradient_colors),
                    new float[]{
                            0f,
                            0.14f,
                            0.29f,
                            0.43f,
                            0.57f,
                            0.71f,
                            0.85f,
                            1f
                    },
                    Shader.TileMode.REPEAT);
    // The new shaders replace any earlier ones on the paints, so later draws use the current
    // height.
    backgroundPaint.setShader(backgroundGradient);
    ticketmasterPaint.setShader(ticketmasterGradient);
    verifiedPaint.setShader(verifiedGradient);
  }

  // Here, we figure out the destination rectangle that we'll be scaling our hologram into, and build two repeating masks to be used
  // for both our verified and Ticketmaster layers.
  private void tileMasks(Resources resources) {
    // Each source image is only a tile; it gets repeated over a bitmap the size of the view.
    Bitmap verifiedHologramMaskBitmap = BitmapFactory.decodeResource(resources, R.drawable.clip_first);
    Bitmap ticketmasterHologramMaskBitmap = BitmapFactory.decodeResource(resources, R.drawable.clip_second);


    Rect destinationRect = new Rect(0, 0, width, height);
    BitmapDrawable verifiedHologramMaskDrawable = new BitmapDrawable(resources, verifiedHologramMaskBitmap);
    BitmapDrawable ticketmasterHologramMaskDrawable = new BitmapDrawable(resources, ticketmasterHologramMaskBitmap);

    // REPEAT on both axes makes the drawable tile the image over its bounds instead of stretching
    // it.
    verifiedHologramMaskDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

    // The mask images are tiled across the bounds rectangle to fill the whole view
    ticketmasterHologramMaskDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    verifiedHologramMaskDrawable.setBounds(destinationRect);
    ticketmasterHologramMaskDrawable.setBounds(destinationRect);

    // Bitmap.createBitmap throws on a zero width or height, so this relies on a measured,
    // non-empty size.
    tiledVerifiedMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    tiledTicketmasterMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    Canvas verifiedMaskCanvas = new Canvas(tiledVerifiedMask);
    Canvas ticketmasterMaskCanvas = new Canvas(tiledTicketmasterMask);

    verifiedHologramMaskDrawable.draw(verifiedMaskCanvas);
    ticketmasterHologramMaskDrawable.draw(ticketmasterMaskCanvas);

    // The sources can be freed because the tiled copies now hold the pixels that are needed.
    verifiedHologramMaskBitmap.recycle();
    ticketmasterHologramMaskBitmap.recycle();
  }

  /**
   * No upper clamp is applied, so an input of 1.5 returns 2.
   */
  private float normalizeForFrameOfReference(final float shiftValue) {
    // Maps a value centered at 0.5 to one centered at 0, scaled by 2.

    float shiftValueInRange = (shiftValue - 0.5f) * 2;

    // Clamp the lower end at -1
    return shiftValueInRange < -1f ? -1f : shiftValueInRange;
  }
}
