/*
 * Placeholder whose isDefault is always true; resPath starts empty and alpha at 0.8.
 */
package com.cydelor.render.param;

public class ParamEmpty extends ParamBase {

    public String resPath = "";
    public float alpha = 0.8f;

    @Override
    public boolean isDefault() {
        return true;
    }
}
