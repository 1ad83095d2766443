/*
 * Sine ease-out: returns change*sin(p*π/2) + start, rising fastest at the beginning and flattening
 * as p reaches 1.
 */
package com.daimajia.easing.j;

import com.daimajia.easing.BaseEasingMethod;

public class c extends BaseEasingMethod {

  public c(float duration) { super(duration); }

  @Override 
  public Float calculate(float currentTime, float start, float change, float duration) {
    
    return (float)Math.sin(currentTime/duration * (Math.PI/2)) * change + start;
  }
}
