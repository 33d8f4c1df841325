/*
 * Camera-side engine that turns each stored effect param into NativePlayer calls. applyParam
 * dispatches on key.type to one handler per type, and unknown types do nothing. Most handlers skip
 * null or default params and act only when immediate is true. When isResUpdate is set, they push
 * the resource (plus the mask brush for brush types) and clear the flag so it is sent only once;
 * numeric values are pushed on every immediate call. The alpha-mix handler also acts on the
 * non-immediate path, where it uploads a bitmap as a texture.
 */
package com.cydelor.effect.apply;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.f.render.GlTextures;
import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.constant.EffectKey;
import com.cydelor.render.param.DualValueParam;
import com.cydelor.render.param.FilterParam;
import com.cydelor.render.param.ParamAdjustRect;
import com.cydelor.render.param.ParamAlphaMix;
import com.cydelor.render.param.ParamBase;
import com.cydelor.render.param.ParamBeautyGPU;
import com.cydelor.render.param.ParamBrightNess;
import com.cydelor.render.param.ParamColorAdjust;
import com.cydelor.render.param.ParamColorRgb;
import com.cydelor.render.param.ParamEmpty;
import com.cydelor.render.param.ParamFacialShape;
import com.cydelor.render.param.ParamFivePoints;
import com.cydelor.render.param.ParamGroupScene;
import com.cydelor.render.param.ParamMakeup;
import com.cydelor.render.param.ParamSticker;
import com.cydelor.render.param.ParamTextureRes;
import com.cydelor.render.param.ParamTextureResAlt;

import java.io.IOException;
import java.io.InputStream;

public final class CamRenderEngine extends BaseRenderEngine {
    private static final String TAG = "CamEngine";

    public CamRenderEngine(Context context, NativePlayer player) {
        super(context, player);
    }

    @Override
    protected void applyParam(EffectKey key, ParamBase param, boolean immediate) {
        if (key == null) {
            return;
        }
        // Each branch casts the param to one class; if the map holds a different class for that
        // type, the handler throws ClassCastException.
        if (key.type == 98) {
            applyNoOp(key.id, immediate);
        } else if (key.type == 107) {
            applyFilter(key.id, param, immediate);
        } else if (key.type == 114) {
            applyHalo(key.id, param, immediate);
        } else if (key.type == 113) {
            applyGlitter(key.id, param, immediate);
        } else if (key.type == 112) {
            applySkinColor(key.id, param, immediate);
        } else if (key.type == 120) {
            applyAmbient(key.id, param, immediate);
        } else if (key.type == 116) {
            applyGpuBeauty(key.id, param, immediate);
        } else if (key.type == 132) {
            applyValue(key.id, param, immediate);
        } else if (key.type == 118) {
            applyFacialShape(key.id, param, immediate);
        } else if (key.type == 119) {
            applyDecal(key.id, param, immediate);
        } else if (key.type == 128) {
            applyMakeup(key.id, param, immediate);
        } else if (key.type == 134) {
            applyColorAdjust(key.id, param, immediate);
        } else if (key.type == 135) {
            applyAlphaMix(key.id, param, immediate);
        } else if (key.type == 142) {
            applySticker(key.id, param, immediate);
        } else if (key.type == 111) {
            applyDualValue(key.id, param, immediate);
        } else if (key.type == 147) {
            applyHairColor(key.id, param, immediate);
        } else if (key.type == 138) {
            applyMagicMirror(key.id, param, immediate);
        }
    }

    /**
     * Pushes only the resource. The values read below are only logged, never sent to the player.
     */
    private void applyMagicMirror(int id, ParamBase param, boolean immediate) {
        if (immediate) {
            ParamFivePoints fivePointsParam = (ParamFivePoints) param;
            if (fivePointsParam == null || fivePointsParam.isDefault()) {
                return;
            }
            if (fivePointsParam.isResUpdate) {
                player.setResource(id, fivePointsParam.resPath, true, fivePointsParam.isEncrypt);
                // Reads element 0 of xs, ys and offsetsA, so those arrays must be non-empty
                // whenever a resource update is pending.
                Log.d(TAG, "doMagicMirror: " + fivePointsParam.xs[0] + ", " +
                        fivePointsParam.ys[0] + ", " + fivePointsParam.offsetsA[0]);
                fivePointsParam.isResUpdate = false;
            }
        }
    }

    /**
     * Unlike most handlers, this one has no isDefault check; any non-null param with a pending
     * update is applied.
     */
    private void applyHairColor(int id, ParamBase param, boolean immediate) {
        ParamEmpty paramEmpty = (ParamEmpty) param;
        if (paramEmpty == null) {
            return;
        }
        if (immediate && paramEmpty.isResUpdate) {
            player.setResource(id, paramEmpty.resPath, true, paramEmpty.isEncrypt);
            // The flag is cleared before the bitmap is read. If the asset cannot be opened, the
            // method returns without setParamHairColor and does not retry until the flag is set
            // again.
            paramEmpty.isResUpdate = false;
            Bitmap hairColor = null;
            // Paths under external storage are decoded as files. Any other path is an asset folder
            // holding hairColor.jpg; for example, resPath hair/red opens hair/red/hairColor.jpg.
            if (paramEmpty.resPath.startsWith("/storage/emulated/0")) {
                hairColor = BitmapInjector.decodeFile(paramEmpty.resPath, "android.graphics.BitmapFactory", "decodeFile");
            } else {
                AssetManager am = context.getAssets();
                InputStream open;
                try {
                    open = am.open(paramEmpty.resPath + "/hairColor.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                hairColor = BitmapInjector.decodeStream(open, "android.graphics.BitmapFactory", "decodeStream");
                try {
                    // The stream is closed after decoding, and a failed close is only logged.
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            player.setParamHairColor(id, paramEmpty.alpha, hairColor);
        }

    }

    /**
     * Skin color, halo and glitter share the same order: mask brush and texture once per update,
     * then brush parameters and mask alpha on every immediate call.
     */
    private void applySkinColor(int id, ParamBase param, boolean immediate) {
        ParamTextureRes paramTextureRes = (ParamTextureRes) param;
        if (paramTextureRes == null || paramTextureRes.isDefault()) {
            return;
        }
        if (immediate) {
            LogUtil.d(TAG, "skinColor param res : "
                    + paramTextureRes.texturePath + " encrypt: " + paramTextureRes.isEncrypt);
            LogUtil.d(TAG, "skinColor param action: " + paramTextureRes.action
                    + " size: " + paramTextureRes.size
                    + " alpha: " + paramTextureRes.alpha
                    + " centerX: " + paramTextureRes.centerX
                    + " centerY: " + paramTextureRes.centerY);
            if (paramTextureRes.isResUpdate) {
                player.setMaskBrush(id, paramTextureRes.maskBrush, false);
                player.setResource(id, paramTextureRes.texturePath, true, paramTextureRes.isEncrypt);
                paramTextureRes.isResUpdate = false;
            }
            player.setParamMaskBrush(id, paramTextureRes.brushMode,
                    paramTextureRes.action, paramTextureRes.size,
                    paramTextureRes.alpha,
                    paramTextureRes.centerX, paramTextureRes.centerY);
            player.setMaskAlpha(id, paramTextureRes.maskAlpha);
        }
    }

    private void applyAmbient(int id, ParamBase param, boolean immediate) {
        // The null and default check comes before the cast, so a null param never reaches it.
        if (param == null || param.isDefault()) {
            return;
        }
        ParamAdjustRect paramAmbient = (ParamAdjustRect) param;
        if (!immediate) return;

        LogUtil.d(TAG, "ambient param res : "
                + paramAmbient.resPath + " encrypt: " + paramAmbient.isEncrypt);
        LogUtil.d(TAG, "ambient param rotate: " + paramAmbient.left + " scale: " + paramAmbient.alpha
                + " transX: " + paramAmbient.right + " transY: " + paramAmbient.top);
        if (paramAmbient.isResUpdate) {
            player.setResource(id, paramAmbient.resPath, true, paramAmbient.isEncrypt);
            paramAmbient.isResUpdate = false;
        }
        // The log calls left rotate, alpha scale, right transX and top transY; the same four
        // fields go to the player in that order.
        player.setParamAmbience(id, paramAmbient.left,
                paramAmbient.alpha,
                paramAmbient.right, paramAmbient.top);
    }

    private void applyHalo(int id, ParamBase param, boolean immediately) {
        ParamTextureResAlt paramHalo = (ParamTextureResAlt) param;
        if (paramHalo == null || paramHalo.isDefault()) {
            return;
        }
        if (immediately) {
            LogUtil.d(TAG, "halo param res : "
                    + paramHalo.texturePath + " encrypt: " + paramHalo.isEncrypt);
            LogUtil.d(TAG, "halo param action: " + paramHalo.action
                    + " size: " + paramHalo.size
                    + " alpha: " + paramHalo.alpha
                    + " centerX: " + paramHalo.centerX
                    + " centerY: " + paramHalo.centerY);
            if (paramHalo.isResUpdate) {
                player.setMaskBrush(id, paramHalo.maskBrush, false);
                player.setResource(id, paramHalo.texturePath, true, paramHalo.isEncrypt);
                paramHalo.isResUpdate = false;
            }
            player.setParamMaskBrush(id, paramHalo.brushMode,
                    paramHalo.action, paramHalo.size,
                    paramHalo.alpha,
                    paramHalo.centerX, paramHalo.centerY);
            player.setMaskAlpha(id, paramHalo.maskAlpha);
        }
    }

    private void applyGlitter(int id, ParamBase param, boolean immediately) {
        ParamColorRgb paramColorRgb = (ParamColorRgb) param;
        if (paramColorRgb == null || paramColorRgb.isDefault()) {
            return;
        }
        if (immediately) {
            LogUtil.d(TAG, "glitter param res : "
                    + paramColorRgb.texturePath + " encrypt: " + paramColorRgb.isEncrypt);
            LogUtil.d(TAG, "glitter param action: " + paramColorRgb.action
                    + " size: " + paramColorRgb.size
                    + " alpha: " + paramColorRgb.alpha
                    + " centerX: " + paramColorRgb.centerX
                    + " centerY: " + paramColorRgb.centerY);
            if (paramColorRgb.isResUpdate) {
                player.setMaskBrush(id, paramColorRgb.maskBrush, false);
                player.setResource(id, paramColorRgb.texturePath,
                        true, paramColorRgb.isEncrypt);
                paramColorRgb.isResUpdate = false;
            }
            player.setParamMaskBrush(id, paramColorRgb.brushMode,
                    paramColorRgb.action, paramColorRgb.size,
                    paramColorRgb.alpha,
                    paramColorRgb.centerX, paramColorRgb.centerY);
            player.setMaskAlpha(id, paramColorRgb.maskAlpha);
            // Glitter adds the RGB values after the shared brush steps.
            player.setParamGlitter(id, paramColorRgb.red, paramColorRgb.green, paramColorRgb.blue);
        }
    }

    private void applyColorAdjust(int id, ParamBase param, boolean immediately) {
        ParamColorAdjust paramColorAdjust = (ParamColorAdjust) param;
        if (paramColorAdjust == null || paramColorAdjust.isDefault()) {
            return;
        }
        if (!immediately) return;
        if (paramColorAdjust.isResUpdate) {
            // Only adjust types 2 and 8 load a fixed asset; type 2 is loaded unencrypted and type
            // 8 with encryption. Any other type loads nothing, but the flag is still cleared.
            if (paramColorAdjust.adjustType == 2) {
                String resPath = "adjusts/vignette/vignette.webp";
                LogUtil.d(TAG, "load vignette res " + resPath);
                player.setResource(id, resPath, true, false);
            }
            if (paramColorAdjust.adjustType == 8) {
                String resPath = "adjusts/texture/noise.jpg";
                LogUtil.d(TAG, "load texture res " + resPath);
                player.setResource(id, resPath, true, true);
            }
            paramColorAdjust.isResUpdate = false;
        }

        LogUtil.d(TAG, "doColorAdjust param " + " param: " + paramColorAdjust.toString());
        // The adjust value is sent on every immediate call, whether or not a resource was loaded.
        player.setParamColorAdjust(id, paramColorAdjust.adjustType,
                paramColorAdjust.getAdjustValue());
    }

    private void applyDualValue(int id, ParamBase param, boolean immediately) {
        // There is no isDefault check, so both values are sent on every immediate call.
        if (param == null) return;
        final DualValueParam paramDualValue = (DualValueParam) param;
        if (!immediately) return;
        player.setParamBackground(id, paramDualValue.firstValue, paramDualValue.secondValue);
    }

    /**
     * No resource is pushed here, because createEffect already registered white.png for this type.
     */
    private void applyGpuBeauty(int id, ParamBase param, boolean immediately) {
        ParamBeautyGPU paramBeautyGPU = (ParamBeautyGPU) param;
        if (paramBeautyGPU == null || paramBeautyGPU.isDefault()) {
            return;
        }
        if (!immediately) return;
        LogUtil.d(TAG, "GPUBeauty param " + " param: " + paramBeautyGPU.toString());
        player.setParamBeautyGPU(id, paramBeautyGPU.beautyStrength,
                paramBeautyGPU.whiteStrength);
    }

    private void applyMakeup(int id, ParamBase param, boolean immediately) {
        ParamMakeup paramMakeup = (ParamMakeup) param;
        if (paramMakeup == null || paramMakeup.isDefault()) {
            return;
        }

        if (!immediately) return;

        LogUtil.d(TAG, "doMakeup param " + " param: " + paramMakeup.toString());
        ParamMakeup.MakeupItem rootItem = paramMakeup.getRoot();

        // isResUpdate is passed into every item's call and is not cleared in this method, so
        // repeated immediate applies keep passing the same flag.
        applyMakeupLayer(id,
                rootItem,
                paramMakeup.isResUpdate,
                paramMakeup.isEncrypt);
    }

    /**
     * Walks the item chain from the root recursively, with one setParamMakeup per item, so
     * recursion depth equals chain length. Each item needs a non-null rect.
     */
    private void applyMakeupLayer(int id,
                                  ParamMakeup.MakeupItem item,
                                  boolean isResUpdate,
                                  boolean isEncrypt) {
        if (item == null) {
            return;
        }

        // The rect goes out as left, top, width and height; a rect of (10, 20, 110, 70) sends 10,
        // 20, 100, 50.
        player.setParamMakeup(id, item.type,
                item.scale, item.label, isResUpdate,
                isEncrypt,
                item.rect.left, item.rect.top, item.rect.width(), item.rect.height());

        if (item.next != null) {
            applyMakeupLayer(id, item.next, isResUpdate, isEncrypt);
        }
    }


    private void applyNoOp(int player, boolean immediately) {
        // this effect has no parameters to push
    }

    /**
     * No resource is loaded here; createEffect registered this type with no asset. Nine levels are
     * sent in a fixed order.
     */
    private void applyFacialShape(int id, ParamBase param, boolean immediately) {
        ParamFacialShape paramFacial = (ParamFacialShape) param;
        if (paramFacial == null || paramFacial.isDefault()) {
            return;
        }
        if (!immediately) return;
        LogUtil.d(TAG, "FacialShape param " + " param: " + paramFacial.toString());
        player.setParamGpuFacialShape(id, paramFacial.faceSmallLevel,
                paramFacial.eyeEnlargeLevel,
                paramFacial.eyeSlantLevel,
                paramFacial.faceShortLevel,
                paramFacial.noseNarrowLevel,
                paramFacial.noseLongLevel,
                paramFacial.foreHeadLevel,
                paramFacial.mouthSizeLevel,
                paramFacial.smileLevel);
    }

    /**
     * Handles type 142 with a ParamGroupScene; it only pushes the resource once per update and
     * sends no values.
     */
    private void applySticker(final int id, ParamBase param, boolean immediately) {
        final ParamGroupScene paramSticker = (ParamGroupScene) param;
        if (paramSticker == null || paramSticker.isDefault()) {
            return;
        }
        if (!immediately) return;
        LogUtil.d(TAG, "sticker param " + " param: " + paramSticker.toString());
        if (paramSticker.isResUpdate) {
            player.setResource(id, paramSticker.resPath,
                    true, paramSticker.isEncrypt);
            paramSticker.isResUpdate = false;
        }
    }

    /**
     * Handles type 119 with a ParamSticker, using the same resource-only logic as applySticker.
     */
    private void applyDecal(int id, ParamBase param, boolean immediately) {
        ParamSticker paramSticker = (ParamSticker) param;
        if (paramSticker == null || paramSticker.isDefault()) {
            return;
        }
        if (!immediately) return;
        LogUtil.d(TAG, "sticker param " + " param: " + paramSticker.toString());
        if (paramSticker.isResUpdate) {
            player.setResource(id, paramSticker.resPath,
                    true, paramSticker.isEncrypt);
            paramSticker.isResUpdate = false;
        }
    }

    private void applyAlphaMix(int id, ParamBase param, boolean immediately) {
        ParamAlphaMix paramAlphaMix = (ParamAlphaMix) param;
        if (paramAlphaMix == null || paramAlphaMix.isDefault()) {
            return;
        }
        if (immediately) {
            // The immediate path sends the mask path once per update. If maskPath is empty, the
            // flag is left set for the bitmap path below.
            if (!TextUtils.isEmpty(paramAlphaMix.maskPath)) {
                if (!paramAlphaMix.isResUpdate) {
                    return;
                }
                LogUtil.d(TAG, "doAlphaMix param " + " param: " + paramAlphaMix.toString());
                player.setResource(id, paramAlphaMix.maskPath,
                        true, paramAlphaMix.isEncrypt);
                paramAlphaMix.isResUpdate = false;
            }
        } else {
            // The non-immediate path, which reapplyAll reaches, uploads maskBitmap as a texture.
            // It sends the texture id with the bitmap's width and height, and then clears the
            // flag.
            if (paramAlphaMix.maskBitmap == null) {
                return;
            }
            if (!paramAlphaMix.isResUpdate) {
                return;
            }
            LogUtil.d(TAG, "doAlphaMix param " + " param: " + paramAlphaMix.toString());

            int texId = GlTextures.loadTextureRecycling(paramAlphaMix.maskBitmap, false);

            LogUtil.d(TAG, "doAlphaMix current thread: " + Thread.currentThread() + " texId: " + texId);
            player.setResourceTex(id, texId, paramAlphaMix.maskBitmap.getWidth(),
                    paramAlphaMix.maskBitmap.getHeight(), true);
            paramAlphaMix.isResUpdate = false;
        }
    }

    /**
     * The boolean named value acts as the immediate flag; only the strength is sent.
     */
    private void applyValue(int id, ParamBase param, boolean value) {
        ParamBrightNess paramBrightNess = (ParamBrightNess) param;
        if (paramBrightNess == null || paramBrightNess.isDefault()) {
            return;
        }
        if (!value) return;
        player.setBrightNess(id, paramBrightNess.strength);
    }

    private void applyFilter(int id, ParamBase param, boolean immediately) {
        FilterParam paramFilter = (FilterParam) param;
        if (paramFilter == null || paramFilter.isDefault()) {
            return;
        }
        if (!immediately) return;

        LogUtil.d(TAG, "filter param res : " + paramFilter.resPath + " encrypt: " + paramFilter.isEncrypt);

        // The resource goes out once per update, and the strength goes out on every immediate
        // call.
        if (paramFilter.isResUpdate) {
            player.setResource(id, paramFilter.resPath, true, paramFilter.isEncrypt);
            paramFilter.isResUpdate = false;
        }
        player.setFilterStrength(id, paramFilter.strength);
    }
}
