package com.melnetor.selfie.route;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Names the route path of an activity. Nothing in this program reads it.
 */
@Target(ElementType.TYPE)
public @interface Activity {
    String path();
}
