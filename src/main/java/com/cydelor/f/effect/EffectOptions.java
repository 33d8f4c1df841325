package com.cydelor.f.effect;

/**
 * Handed on to the native player as it is.
 */
public class EffectOptions {
}
