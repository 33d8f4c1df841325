/*
 * Start and end indices, starting at 0 and -1; isDefault is always false.
 */
package com.cydelor.render.param;

public class ParamIndexPair extends ParamBase {

    public int startIndex = 0;
    public int endIndex = -1;

    @Override
    public boolean isDefault() {
        return false;
    }
}
