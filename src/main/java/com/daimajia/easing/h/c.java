/*
 * Quadratic ease-out: returns -change*p*(p-2) + start with p = currentTime/duration, so halfway (p
 * 0.5) already covers 0.75 of change.
 */
package com.daimajia.easing.h;

import com.daimajia.easing.BaseEasingMethod;

public class c extends BaseEasingMethod {

  public c(float duration) { super(duration); }

  @Override 
  public Float calculate(float currentTime, float start, float change, float duration) {
    
    return -change *(currentTime/=duration)*(currentTime-2) + start;
  }
}
