/*
 * Maps an integer action code to a freshly constructed parameter object, so each call yields its
 * own instance for the caller to fill in. Codes 98 and 106, and any code not listed, return null,
 * so callers must null-check the result. Some codes share a class: 117 and 133 both give
 * ParamRadialSettings, and 124 to 126 all give ParamTransBlur, so the returned type alone does not
 * show which code produced it.
 */
package com.cydelor.render.param;

public class ParamFactory {

    /**
     * 根据action创建对应的参数对象
     */
    public static ParamBase create(int actionMsg) {
        switch (actionMsg) {
            // This null means the code is listed but gets no parameter object; a caller cannot
            // tell it apart from the null returned for an unknown code.
            case 98:
            case 106:
                return null; // nothing to do
            case 105:
                return new ParamPointArrays();
            case 117:
            case 133:
                return new ParamRadialSettings();
            case 108:
                return new ParamPointArrayListAlt();
            case 109:
                return new ParamAffineTransform();
            case 111:
                return new DualValueParam();
            case 112:
                return new ParamTextureRes();
            case 104:
                return new ParamMuscle();
            case 107:
                return new FilterParam();
            case 113:
                return new ParamColorRgb();
            case 114:
                return new ParamTextureResAlt();
            case 120:
                return new ParamAdjustRect();
            case 124:
            case 125:
            case 126:
                return new ParamTransBlur();
            case 116:
                return new ParamBeautyGPU();
            case 118:
                return new ParamFacialShape();
            case 119:
                return new ParamSticker();
            case 128:
                return new ParamMakeup();
            case 138:
                return new ParamFivePoints();
            case 132:
                return new ParamBrightNess();
            case 134:
                return new ParamColorAdjust();
            case 135:
                return new ParamAlphaMix();
            case 136:
                return new ParamBlurAlphaMix();
            case 137:
                return new ParamIndexPair();
            case 139:
                return new ParamSimpleInt();
            case 143:
                return new ParamMuscleExt();
            case 142:
                return new ParamGroupScene();
            case 147:
                return new ParamEmpty();
            default:
                return null;
        }
    }

}
