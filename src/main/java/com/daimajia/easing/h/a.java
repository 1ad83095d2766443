/*
 * Quadratic ease-in: with p = currentTime/duration it returns change*p*p + start, so halfway (p
 * 0.5) covers a quarter of change.
 */
package com.daimajia.easing.h;

import com.daimajia.easing.BaseEasingMethod;

public class a extends BaseEasingMethod {

  public a(float duration) { super(duration); }

  @Override 
  public Float calculate(float currentTime, float start, float change, float duration) {
    
    return change*(currentTime/=duration)*currentTime+start;
  }
}
