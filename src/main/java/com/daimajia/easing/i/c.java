/*
 * Quintic ease-out: shifts p = currentTime/duration down by one and returns change*(p^5 + 1) +
 * start, so halfway covers 31/32 of change.
 */
package com.daimajia.easing.i;

import com.daimajia.easing.BaseEasingMethod;

public class c extends BaseEasingMethod {

  public c(float duration) { super(duration); }

  @Override 
  public Float calculate(float currentTime, float start, float change, float duration) {
    
    return change*((currentTime=currentTime/duration-1)*currentTime*currentTime*currentTime*currentTime + 1) + start;
  }
}
