package com.daimajia.easing.i;

import com.daimajia.easing.BaseEasingMethod;

public class a extends BaseEasingMethod {

  @Override 
  public Float a(float currentTime, float start, float change, float duration) {
    
    // Fifth power of scaled time, so halfway gives only 1/32 of change.
    return change*(currentTime/=duration)*currentTime*currentTime*currentTime*currentTime + start;
  }
}
