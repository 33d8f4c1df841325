/*
 * Common flags and the abstract isDefault check shared by the render parameter classes.
 */
package com.cydelor.render.param;

public abstract class ParamBase {

    public boolean isEncrypt = false;
    public boolean isResUpdate = true;
    public boolean isLocked = false;

    public abstract boolean isDefault();
}
