/*
 * Linear tween: returns start plus change scaled by currentTime/duration; at time 5 of 10 with
 * start 0 and change 100, it gives 50.
 */
package com.daimajia.easing.g;

import com.daimajia.easing.BaseEasingMethod;

public class a extends BaseEasingMethod {

  public a(float duration) { super(duration); }

  @Override 
  public Float calculate(float currentTime, float start, float change, float duration) {

    return change*currentTime/duration+start;
  }
}
