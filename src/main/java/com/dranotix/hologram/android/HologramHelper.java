package com.dranotix.hologram.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Feeds smoothed accelerometer tilt into the shared delegate and redraws every registered view.
 * Without an accelerometer, each view animates on its own instead.
 */
public class HologramHelper implements SensorEventListener {

  // smoothing tuning values
  private static final float ALPHA = 0.25f; // should be [0F - 1F]
  private static final int ANIMATION_DURATION = 2_000; // ms

  private SensorManager sensorManager;
  private float[] accelSensorValues = {0f, 0f, 0f};
  private Set<HologramView> hologramViewList;
  private final Set<Animator> automaticAnimators = new HashSet<>();

  /**
   * A null array gives an empty set. Being a Set, it also drops duplicate views.
   */
  public HologramHelper(@Nullable HologramView... hologramViews) {
    if (hologramViews == null) {
      hologramViewList = new HashSet<>();
    } else {
      hologramViewList = new HashSet<>(Arrays.asList(hologramViews));
    }
  }

  /**
   * Register to the sensors
   */
  public void register(final Context context) {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
    if (sensors == null || sensors.size() == 0) {
      // device doesn't support the desired sensor. fallback to animate the holograms
      for (HologramView hologramView : hologramViewList) {
        startAutomaticAnimation(hologramView);
      }
    } else {
      // length > 0 means there exists at least one accel sensor
      sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_UI);
    }
  }

  /**
   * Unregister to the sensor manager, and destroy everything
   */
  public void unregister() {
    // Also tears down the delegate that every hologram view shares, recycling its masks. After
    // this the set is null, so addHologramView throws until a new helper is made.
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
      // dereference the sensor manager
      sensorManager = null;
    }

    for (Animator animator : automaticAnimators) {
      animator.cancel();
    }
    automaticAnimators.clear();

    // Dereference the view to prevent leaking things
    hologramViewList = null;
    HologramViewDelegate.getInstance().onDestroy();
  }

  /**
   * Only valid before unregister, which nulls the set.
   */
  public void addHologramView(HologramView hologramView) {
    hologramViewList.add(hologramView);
  }

  public void removeHologramView(HologramView hologramView) {
    // the list is nulled out by unregister, so a null check is needed
    if (hologramViewList != null) {
      hologramViewList.remove(hologramView);
    }
  }

  @Override
  public void onSensorChanged(final SensorEvent event) {
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      accelSensorValues = lowPass(event.values, accelSensorValues);
    }

    // Accel about -10..10 becomes about -1..1. Y is then remapped by the delegate: 9.8 becomes
    // 0.98, then 0.96. X is stored as given.
    HologramViewDelegate.getInstance().setShiftY(normalizeAccelInput(accelSensorValues[1]));
    HologramViewDelegate.getInstance().setShiftX(normalizeAccelInput(accelSensorValues[0]));
    if (hologramViewList != null) {
      for (HologramView hologramView : hologramViewList) {
        hologramView.update();
      }
    }
  }

  @Override
  public void onAccuracyChanged(final Sensor sensor, int i) {
    // nothing to see here!
  }

  /**
   * Simple low pass filter for the purpose of reducing noise and smoothing the output of the accelerometer
   */
  protected float[] lowPass(float[] input, float[] output) {
    // Moves each output value a quarter of the way toward the input. With output 0 and input 8, it
    // gives 2, then 3.5 on the same input. The output array is changed in place, and a null output
    // returns the input array itself.
    if (output == null) return input;

    for (int i = 0; i < input.length; i++) {
      output[i] = output[i] + ALPHA * (input[i] - output[i]);
    }
    return output;
  }

  /**
   * Runs shiftX, then shiftY, each 0 to 1 to 0. The set's 2 s duration applies to each child.
   */
  private void startAutomaticAnimation(final View view) {
    ObjectAnimator animY = ObjectAnimator.ofFloat(view, "shiftY", 0f, 1f, 0f);
    animY.setDuration(ANIMATION_DURATION);
    animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(final ValueAnimator animation) {
        if (view != null) {
          view.invalidate();
        }
      }
    });

    ObjectAnimator animX = ObjectAnimator.ofFloat(view, "shiftX", 0f, 1f, 0f);
    animX.setDuration(ANIMATION_DURATION);
    animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(final ValueAnimator animation) {
        if (view != null) {
          view.invalidate();
        }
      }
    });

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(ANIMATION_DURATION);
    animatorSet.playSequentially(animX, animY);
    animatorSet.addListener(new AnimatorListenerAdapter() {
      private boolean cancelled;

      @Override
      public void onAnimationCancel(final Animator animation) {
        super.onAnimationCancel(animation);
        cancelled = true;
      }

      @Override
      public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        // Restarting from onAnimationEnd loops the animation until the set is cancelled.
        if (!cancelled) {
          animation.start();
        }
      }
    });
    automaticAnimators.add(animatorSet);
    animatorSet.start();
  }

  /**
   * @param in - the accel sensor input value between [-10, 10]
   * @return the normalized (between -1 and 1) value
   */
  private float normalizeAccelInput(float in) {
    // Values past ±10 come out past ±1, as nothing clamps them.
    return in / 10f;
  }
}
