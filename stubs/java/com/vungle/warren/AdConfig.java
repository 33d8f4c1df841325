package com.vungle.warren;

/**
 * Stand-in for the Vungle SDK's play options (see Vungle); the app sets none.
 */
public class AdConfig {
}
