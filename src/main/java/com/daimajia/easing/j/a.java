/*
 * Sine ease-in: returns change*(1 - cos(p*π/2)) + start for p = currentTime/duration; p 0 gives
 * start and p 1 gives start + change.
 */
package com.daimajia.easing.j;

import com.daimajia.easing.BaseEasingMethod;

public class a extends BaseEasingMethod {

  public a(float duration) { super(duration); }

  @Override 
  public Float calculate(float currentTime, float start, float change, float duration) {

    return -change * (float)Math.cos(currentTime/duration * (Math.PI/2)) + change + start;
  }
}
