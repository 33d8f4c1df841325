/*
 * Abstract base giving subclasses one enabled flag with a getter and setter.
 */
package com.cydelor.slideplayersdk.codec;

public abstract class CodecBase {

    protected boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }
}
