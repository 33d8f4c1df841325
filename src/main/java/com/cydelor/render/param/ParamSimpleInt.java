/*
 * Single int value starting at 0; isDefault is always false.
 */
package com.cydelor.render.param;

public class ParamSimpleInt extends ParamBase {

    public int value = 0;

    @Override
    public boolean isDefault() {
        return false;
    }
}
