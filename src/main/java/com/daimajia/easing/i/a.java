/*
 * Quintic ease-in: returns change*p^5 + start with p = currentTime/duration, so halfway reaches
 * only 1/32 of change.
 */
package com.daimajia.easing.i;

import com.daimajia.easing.BaseEasingMethod;

public class a extends BaseEasingMethod {

  public a(float duration) { super(duration); }

  @Override 
  public Float calculate(float currentTime, float start, float change, float duration) {
    
    return change*(currentTime/=duration)*currentTime*currentTime*currentTime*currentTime + start;
  }
}
