/*
 * Declares two constants, ADD and REDUCE, with no fields or behavior.
 */
package com.example.enums;

public enum UpdateState {
    ADD,REDUCE;
}
