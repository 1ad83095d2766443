/*
 * Sine ease-in-out: returns change/2*(1 - cos(π*p)) + start with p = currentTime/duration, so p
 * 0.5 sits exactly at start + change/2.
 */
package com.daimajia.easing.j;

import com.daimajia.easing.BaseEasingMethod;

public class b extends BaseEasingMethod {

  public b(float duration) { super(duration); }

  @Override 
  public Float calculate(float currentTime, float start, float change, float duration) {
    return -change/2 * ((float)Math.cos(Math.PI*currentTime/duration) - 1) + start;
  }
}
