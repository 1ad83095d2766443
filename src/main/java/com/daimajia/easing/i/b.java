/*
 * Quintic ease-in-out: time is scaled so halfway is 1; below it the curve is change/2*p^5, above
 * it change/2*((p-2)^5 + 2), and both give start + change/2 at p 1.
 */
package com.daimajia.easing.i;

import com.daimajia.easing.BaseEasingMethod;

public class b extends BaseEasingMethod {

  public b(float duration) { super(duration); }

  @Override 
  public Float calculate(float currentTime, float start, float change, float duration) {
    
    if((currentTime/=duration/2) < (1)) return change/2*currentTime*currentTime*currentTime*currentTime*currentTime + start;
    return change/2*((currentTime-=2)*currentTime*currentTime*currentTime*currentTime + 2) + start;
  }
}
