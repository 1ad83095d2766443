/*
 * Quadratic ease-in-out: time is scaled so halfway is 1; the first half accelerates as
 * change/2*p², the second decelerates symmetrically, and both branches give start + change/2 at p
 * 1.
 */
package com.daimajia.easing.h;

import com.daimajia.easing.BaseEasingMethod;

public class b extends BaseEasingMethod {

  public b(float duration) { super(duration); }

  @Override 
  public Float calculate(float currentTime, float start, float change, float duration) {

    if ((currentTime/=duration/2) < (1)){ return change/2*currentTime*currentTime+start;}
    
return -change/2 * (((--currentTime)*(currentTime-2)) - 1) + start;
  }
}
