/*
 * Routes each effect entry to a handler chosen by its integer type, and each handler drives the
 * native player in one of two phases chosen by the setParam flag. In the set phase a handler
 * copies values from the parameter object into player calls. It loads resources only while the
 * object's isResUpdate flag is set, and clears the flag so each change is loaded once. In the draw
 * phase most handlers select the layer with useTool and then call drawContent, while the
 * point-list handlers set values and draw once per stored entry. The parameter objects are shared
 * mutable state: handlers reset one-shot fields such as isResUpdate, isPauseChanged, tracks,
 * groupId and the cached mask texture id, so repeated calls do not resend the same work.
 */
package com.cydelor.effect.apply;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.f.render.GlTextures;
import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.constant.EffectKey;
import com.cydelor.render.param.ParamAdjustRect;
import com.cydelor.render.param.ParamAffineTransform;
import com.cydelor.render.param.ParamAlphaMix;
import com.cydelor.render.param.ParamBase;
import com.cydelor.render.param.ParamBeautyGPU;
import com.cydelor.render.param.ParamBlurAlphaMix;
import com.cydelor.render.param.ParamBrightNess;
import com.cydelor.render.param.ParamColorAdjust;
import com.cydelor.render.param.ParamColorRgb;
import com.cydelor.render.param.ParamEmpty;
import com.cydelor.render.param.ParamFacialShape;
import com.cydelor.render.param.ParamGroupScene;
import com.cydelor.render.param.ParamIndexPair;
import com.cydelor.render.param.ParamMakeup;
import com.cydelor.render.param.ParamMuscle;
import com.cydelor.render.param.ParamMuscleExt;
import com.cydelor.render.param.ParamPointArrayListAlt;
import com.cydelor.render.param.ParamPointArrays;
import com.cydelor.render.param.ParamRadialSettings;
import com.cydelor.render.param.ParamSimpleInt;
import com.cydelor.render.param.ParamSticker;
import com.cydelor.render.param.ParamTextureRes;
import com.cydelor.render.param.ParamTextureResAlt;
import com.cydelor.render.param.ParamTransBlur;
import com.cydelor.render.param.DualValueParam;
import com.cydelor.render.param.FilterParam;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Effect dispatcher on top of BaseRenderEngine; the player and context it calls through are those
 * handed to the base constructor.
 */
public class RenderParamApplier extends BaseRenderEngine {
   /**
    * Passes both arguments unchanged to the base engine, which the handlers then reach as
    * this.player and this.context.
    */
   public RenderParamApplier(Context context, NativePlayer nativePlayer) {
      super(context, nativePlayer);
   }

   /**
    * A null key is ignored. A null param still passes the lock check, and each handler then
    * returns on null. Handlers cast param to the class they expect, so a param whose class does
    * not match its type throws ClassCastException. Types 117 and 133 share applyDeform, and types
    * 124 to 126 share applyTransBlur.
    */
   @Override
   protected void applyParam(EffectKey effectKey, ParamBase paramBase, boolean setParam) {
      if (effectKey != null) {
         // parameters flagged as locked are not applied
         if (paramBase == null || !paramBase.isLocked) {
            // Each handler works in two phases. With setParam true it pushes parameters and
            // resources to the player; with false it selects the effect's tool and draws. Types
            // not listed here are ignored.
            switch(effectKey.type) {
            // Types 98 and 106 take no param at all; their handlers only draw.
            case 98:
               this.clearSubEffect(effectKey.id, setParam);
               return;
            case 105:
               this.applyTallerPoints(effectKey.id, paramBase, setParam);
               return;
            case 106:
               this.clearMainEffect(effectKey.id, setParam);
               return;
            case 108:
               this.applyFloatQuads(effectKey.id, paramBase, setParam);
               return;
            case 109:
               this.applyLevelParam(effectKey.id, paramBase, setParam);
               return;
            case 111:
               this.applyOffsetParam(effectKey.id, paramBase, setParam);
               return;
            case 112:
               this.applySkinColor(effectKey.id, paramBase, setParam);
               return;
            case 113:
               this.applyGlitter(effectKey.id, paramBase, setParam);
               return;
            case 114:
               this.applyHalo(effectKey.id, paramBase, setParam);
               return;
            case 116:
               this.applyGpuBeauty(effectKey.id, paramBase, setParam);
               return;
            case 117:
            case 133:
               this.applyDeform(effectKey.id, paramBase, setParam);
               return;
            case 118:
               this.applyFacialShape(effectKey.id, paramBase, setParam);
               return;
            case 119:
               this.applyStickerBasic(effectKey.id, paramBase, setParam);
               return;
            case 120:
               this.applyAmbient(effectKey.id, paramBase, setParam);
               return;
            case 124:
            case 125:
            case 126:
               this.applyTransBlur(effectKey.id, paramBase, setParam);
               return;
            case 128:
               this.applyMakeup(effectKey.id, paramBase, setParam);
               return;
            case 132:
               this.applyBrightness(effectKey.id, paramBase, setParam);
               return;
            case 134:
               this.applyColorAdjust(effectKey.id, paramBase, setParam);
               return;
            case 135:
               this.applyAlphaMix(effectKey.id, paramBase, setParam);
               return;
            case 136:
               this.applyBitmapLayer(effectKey.id, paramBase, setParam);
               return;
            case 137:
               this.applyBackground(effectKey.id, paramBase, setParam);
               return;
            case 139:
               this.applyIndexedLayer(effectKey.id, paramBase, setParam);
               return;
            case 142:
               this.applyStickerFull(effectKey.id, paramBase, setParam);
               return;
            case 143:
               this.applyLinearWarp(effectKey.id, paramBase, setParam);
               return;
            case 147:
               this.applyHairColor(effectKey.id, paramBase, setParam);
               return;
            // These two cases end with break instead of return, but nothing follows the switch, so
            // the effect is the same.
            case 104:
               this.applyMuscle(effectKey.id, paramBase, setParam);
               break;
            case 107:
               this.applyFilter(effectKey.id, paramBase, setParam);
               break;
            }
         }

      }
   }

   /**
    * The mask can come from two sources: maskPath in the set phase or maskBitmap in the draw
    * phase. Both share one isResUpdate flag. If the set phase runs first with a non-empty
    * maskPath, the flag becomes false, and the later draw phase will not upload maskBitmap. A
    * default param skips both phases, so nothing is drawn for it.
    */
   private void applyAlphaMix(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (!param.isDefault()) {
            ParamAlphaMix alphaMix = (ParamAlphaMix)param;
            if (setParam) {
               if (!TextUtils.isEmpty(alphaMix.maskPath) && alphaMix.isResUpdate) {
                  LogUtil.d("EditEngine", "doAlphaMix param  param: " + alphaMix.toString());
                  this.player.setResource(layer, alphaMix.maskPath, true, alphaMix.isEncrypt);
                  alphaMix.isResUpdate = false;
               }
            } else {
               if (alphaMix.maskBitmap != null && alphaMix.isResUpdate) {
                  LogUtil.d("EditEngine", "doAlphaMix param  param: " + alphaMix.toString());
                  // The texture is created in the draw phase, next to useTool and drawContent.
                  int textureId = GlTextures.loadTextureRecycling(alphaMix.maskBitmap, false);
                  LogUtil.d("EditEngine", "doAlphaMix current thread: " + Thread.currentThread() + " texId: " + textureId);
                  // The texture is registered with the bitmap's own pixel size.
                  this.player.setResourceTex(layer, textureId, alphaMix.maskBitmap.getWidth(), alphaMix.maskBitmap.getHeight(), true);
                  alphaMix.isResUpdate = false;
               }

               this.player.useTool(layer);
               this.player.drawContent();
               return;
            }
         }

      }
   }

   /**
    * No isDefault check is made, so this runs for default values too. The four ambience values are
    * sent on every set phase; only the resource load depends on isResUpdate.
    */
   private void applyAmbient(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         ParamAdjustRect ambient = (ParamAdjustRect)param;
         if (setParam) {
            StringBuilder message = (new StringBuilder()).append("ambient param res : ").append(ambient.resPath).append(" encrypt: ");
            LogUtil.d("EditEngine", message.append(ambient.isEncrypt).toString());
            LogUtil.d("EditEngine", "ambient param rotate: " + ambient.left + " scale: " + ambient.alpha + " transX: " + ambient.right + " transY: " + ambient.top);
            if (ambient.isResUpdate) {
               this.player.setResource(layer, ambient.resPath, true, ambient.isEncrypt);
               ambient.isResUpdate = false;
            }

            this.player.setParamAmbience(layer, ambient.left, ambient.alpha, ambient.right, ambient.top);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   /**
    * The fixed background texture is loaded only when startIndex is 5. For any other index
    * isResUpdate stays set and only the index pair is sent.
    */
   private void applyBackground(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (!param.isDefault()) {
            ParamIndexPair background = (ParamIndexPair)param;
            if (setParam) {
               // Example: startIndex 5 with isResUpdate true loads the texture once. A later call
               // with the flag now false sends only setParamBackground.
               if (background.isResUpdate && background.startIndex == 5) {
                  LogUtil.d("EditEngine", "load glass res background/tex16.png");
                  this.player.setResource(layer, "background/tex16.png", true, false);
                  background.isResUpdate = false;
               }

               LogUtil.d("EditEngine", "doBackground paramparam: " + background.toString());
               this.player.setParamBackground(layer, background.startIndex, background.endIndex);
            } else {
               this.player.useTool(layer);
               this.player.drawContent();
            }
         }

      }
   }

   private void applyBitmapLayer(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         ParamBlurAlphaMix blurMix = (ParamBlurAlphaMix)param;
         // Only the radius is sent in the set phase. The mask upload happens in the draw phase,
         // next to useTool and drawContent.
         if (setParam) {
            this.player.setParamBlurAlphaMix(layer, blurMix.blurRadius);
         } else {
            // The flag is cleared before the bitmap is checked, so a missing or recycled mask is
            // not retried until isResUpdate is set again.
            if (blurMix.isResUpdate) {
               blurMix.isResUpdate = false;
               Bitmap mask = blurMix.maskBitmap;
               if (mask != null && !mask.isRecycled()) {
                  // reuse the existing texture when it is still valid, otherwise create a new one
                  if (blurMix.maskTextureId != GlTextures.defaultTexture && GlTextures.isTexture(blurMix.maskTextureId)) {
                     GlTextures.uploadBitmap(mask, blurMix.maskTextureId);
                  } else {
                     // The new id is stored on the param, so the next update reuses it through
                     // uploadBitmap instead of creating another texture.
                     blurMix.maskTextureId = GlTextures.loadTexture(mask);
                  }

                  this.player.setResourceTex(layer, blurMix.maskTextureId, mask.getWidth(), mask.getHeight(), true);
               } else {
                  // With no usable mask, texture 0 with a 0 by 0 size is registered for the layer.
                  this.player.setResourceTex(layer, 0, 0, 0, true);
               }
            }

            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   private void applyBrightness(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         ParamBrightNess brightness = (ParamBrightNess)param;
         if (setParam) {
            LogUtil.d("EditEngine", "doBrightNess param  param: " + brightness.toString());
            // Only strength is sent; the set phase loads no resource.
            this.player.setBrightNess(layer, brightness.strength);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   private void applyColorAdjust(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         ParamColorAdjust colorAdjust = (ParamColorAdjust)param;
         if (setParam) {
            if (colorAdjust.isResUpdate) {
               // Only adjust types 2 and 8 load a resource. Any other type just clears
               // isResUpdate.
               if (colorAdjust.adjustType == 2) {
                  LogUtil.d("EditEngine", "load vignette res adjusts/vignette/vignette.webp");
                  this.player.setResource(layer, "adjusts/vignette/vignette.webp", true, false);
               }

               if (colorAdjust.adjustType == 8) {
                  LogUtil.d("EditEngine", "load texture res adjusts/texture/noise.jpg");
                  // Unlike the vignette load, this resource is loaded with the encrypt flag true.
                  this.player.setResource(layer, "adjusts/texture/noise.jpg", true, true);
               }

               colorAdjust.isResUpdate = false;
            }

            LogUtil.d("EditEngine", "doColorAdjust param  param: " + colorAdjust.toString());
            // The adjust type and value are sent on every set phase, whether or not a resource was
            // loaded.
            this.player.setParamColorAdjust(layer, colorAdjust.adjustType, colorAdjust.getAdjustValue());
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   /**
    * No isDefault check is made. center must be non-null, because both the log line and the player
    * call read it.
    */
   private void applyDeform(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         ParamRadialSettings deform = (ParamRadialSettings)param;
         if (setParam) {
            StringBuilder message = new StringBuilder();
            message.append("deform param radius: ");
            message.append(deform.radius);
            message.append(" ,deform.point: ");
            message.append(deform.center.toString());
            LogUtil.log("EditEngine", message.toString());
            this.player.setParamDeform(layer, deform.enabled, deform.action, deform.type, deform.radius, deform.center.x, deform.center.y);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   private void applyFacialShape(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         ParamFacialShape facialShape = (ParamFacialShape)param;
         if (setParam) {
            LogUtil.d("EditEngine", "FacialShape param  param: " + facialShape.toString());
            // The nine levels are passed positionally, so their order here must match the player
            // method's parameter order.
            this.player.setParamGpuFacialShape(layer, facialShape.faceSmallLevel, facialShape.eyeEnlargeLevel, facialShape.eyeSlantLevel, facialShape.faceShortLevel, facialShape.noseNarrowLevel, facialShape.noseLongLevel, facialShape.foreHeadLevel, facialShape.mouthSizeLevel, facialShape.smileLevel);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   private void applyFilter(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         FilterParam filter = (FilterParam)param;
         if (setParam) {
            StringBuilder message = (new StringBuilder()).append("filter param res : ").append(filter.resPath).append(" encrypt: ");
            LogUtil.d("EditEngine", message.append(filter.isEncrypt).toString());
            if (filter.isResUpdate) {
               this.player.setResource(layer, filter.resPath, true, filter.isEncrypt);
               filter.isResUpdate = false;
            }

            // Strength is sent on every set phase, while the filter resource is reloaded only when
            // isResUpdate is set.
            this.player.setFilterStrength(layer, filter.strength);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   /**
    * This handler does nothing in the set phase; all of its work is in the draw phase.
    */
   private void applyFloatQuads(int layer, ParamBase param, boolean setParam) {
      if (!setParam && param != null) {
         ParamPointArrayListAlt quads = (ParamPointArrayListAlt)param;
         if (quads.points != null && !quads.points.isEmpty()) {
            // each entry is drawn as its own pass
            for (float[] quad : new ArrayList<>(quads.points)) {
               // Each pass selects the layer, sets its four bulge values and draws. Two entries
               // give two useTool, setParamBulge and drawContent sequences.
               this.player.useTool(layer);
               this.player.setParamBulge(layer, quad[0], quad[1], quad[2], quad[3]);
               this.player.drawContent();
            }
         } else {
            // With null or empty points, one drawContent is issued without useTool or any bulge
            // values.
            this.player.drawContent();
         }
      }

   }

   private void applyGlitter(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         ParamColorRgb glitter = (ParamColorRgb)param;
         if (setParam) {
            StringBuilder message = (new StringBuilder()).append("glitter param res : ").append(glitter.texturePath).append(" encrypt: ");
            LogUtil.d("EditEngine", message.append(glitter.isEncrypt).toString());
            LogUtil.d("EditEngine", "glitter param action: " + glitter.action + " size: " + glitter.size + " alpha: " + glitter.alpha + " centerX: " + glitter.centerX + " centerY: " + glitter.centerY);
            if (glitter.isResUpdate) {
               // resPath feeds the mask brush and texturePath feeds the layer resource; both are
               // reloaded only on update.
               this.player.setMaskBrush(layer, glitter.resPath, false);
               this.player.setResource(layer, glitter.texturePath, true, glitter.isEncrypt);
               glitter.isResUpdate = false;
            }

            // Brush settings, mask alpha and colour are sent on every set phase. Glitter differs
            // from halo and skin colour only by the added RGB call.
            this.player.setParamMaskBrush(layer, glitter.enabled, glitter.action, glitter.size, glitter.alpha, glitter.centerX, glitter.centerY);
            this.player.setMaskAlpha(layer, glitter.maskAlpha);
            this.player.setParamGlitter(layer, glitter.red, glitter.green, glitter.blue);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   private void applyGpuBeauty(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         ParamBeautyGPU beauty = (ParamBeautyGPU)param;
         if (setParam) {
            LogUtil.d("EditEngine", "GPUBeauty param  param: " + beauty.toString());
            this.player.setParamBeautyGPU(layer, beauty.beautyStrength, beauty.whiteStrength);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   /**
    * No isDefault check is made. Every set-phase call sits inside the isResUpdate branch, so when
    * nothing changed no hair parameter is sent at all.
    */
   private void applyHairColor(int layer, ParamBase param, boolean setParam) {
      if (param == null) {
         return;
      }

      ParamEmpty hairColor = (ParamEmpty)param;
      if (setParam) {
         if (hairColor.isResUpdate) {
            this.player.setResource(layer, hairColor.resPath, true, hairColor.isEncrypt);
            // The flag is cleared before the asset is opened. If the open fails, the method
            // returns with the flag already false and without calling setParamHairColor, so the
            // next set phase does not retry.
            hairColor.isResUpdate = false;

            InputStream stream;
            AssetManager assets = this.context.getAssets();
            try {
               // The colour bitmap is read from the app assets at resPath plus "/hairColor.jpg".
               // resPath is also passed to setResource above, so the same path must work for
               // both.
               stream = assets.open(hairColor.resPath + "/hairColor.jpg");
            } catch (IOException e) {
               e.printStackTrace();
               return;
            }

            Bitmap bitmap;
            try {
               // The stream is closed in the finally block, even if decoding throws.
               bitmap = BitmapInjector.decodeStream(stream, "android.graphics.BitmapFactory", "decodeStream");
            } finally {
               try {
                  stream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
            // Alpha reaches the player only together with a freshly decoded bitmap.
            this.player.setParamHairColor(layer, hairColor.alpha, bitmap);
         }
      } else {
         this.player.useTool(layer);
         this.player.drawContent();
      }

   }

   private void applyHalo(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         ParamTextureResAlt halo = (ParamTextureResAlt)param;
         if (setParam) {
            StringBuilder message = (new StringBuilder()).append("halo param res : ").append(halo.texturePath).append(" encrypt: ");
            LogUtil.d("EditEngine", message.append(halo.isEncrypt).toString());
            LogUtil.d("EditEngine", "halo param action: " + halo.action + " size: " + halo.size + " alpha: " + halo.alpha + " centerX: " + halo.centerX + " centerY: " + halo.centerY);
            // The same resource pattern as glitter: the mask brush comes from resPath and the
            // layer resource from texturePath.
            if (halo.isResUpdate) {
               this.player.setMaskBrush(layer, halo.resPath, false);
               this.player.setResource(layer, halo.texturePath, true, halo.isEncrypt);
               halo.isResUpdate = false;
            }

            this.player.setParamMaskBrush(layer, halo.enabled, halo.action, halo.size, halo.alpha, halo.centerX, halo.centerY);
            this.player.setMaskAlpha(layer, halo.maskAlpha);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   private void applyIndexedLayer(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         ParamSimpleInt indexed = (ParamSimpleInt)param;
         if (setParam) {
            // The single int value is the only parameter sent for this type.
            this.player.setParamHalfStretch(layer, indexed.value);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   /**
    * Shares setParamDistort with applyOffsetParam, but passes scale and matrix.
    */
   private void applyLevelParam(int layer, ParamBase param, boolean setParam) {
      // No isDefault check is made, so scale and matrix are sent on every set phase.
      if (param != null) {
         ParamAffineTransform transform = (ParamAffineTransform)param;
         if (setParam) {
            this.player.setParamDistort(layer, transform.scale, transform.matrix);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   /**
    * No isDefault check is made. The update loads two resource paths together through
    * setResource2.
    */
   private void applyLinearWarp(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         ParamMuscleExt warp = (ParamMuscleExt)param;
         if (setParam) {
            if (setParam && warp.isResUpdate) {
               this.player.setResource2(layer, warp.resPath, warp.extraPath, true, warp.isEncrypt);
               warp.isResUpdate = false;
            }

            // The vertex corners are recomputed and sent on every set phase, together with alpha,
            // mode and enabled.
            this.player.setParamNewFitness(layer, warp.alpha, warp.computeVertexCorners(), warp.mode, warp.enabled);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   private void applyMakeup(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         ParamMakeup makeup = (ParamMakeup)param;
         if (setParam) {
            LogUtil.d("EditEngine", "doMakeup param  param: " + makeup.toString());
            // isResUpdate and isEncrypt are passed on as they are, and the handler does not reset
            // isResUpdate.
            this.applyMakeupLayer(layer, makeup.getRoot(), makeup.isResUpdate, makeup.isEncrypt);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   // applies the item and then every item chained after it
   private void applyMakeupLayer(int layer, ParamMakeup.MakeupItem item, boolean resUpdate, boolean encrypt) {
      if (item == null) {
         return;
      }

      // useTool is called once for each item in the set phase, so each item is applied to the
      // layer in turn.
      this.player.useTool(layer);
      // rect must be non-null. Its left and top are sent with its width and height, not its right
      // and bottom.
      this.player.setParamMakeup(layer, item.type, item.scale, item.label, resUpdate, encrypt, item.rect.left, item.rect.top, item.rect.width(), item.rect.height());
      // Items are applied in chain order. Example: root, then next, then next.next gives three
      // useTool and setParamMakeup pairs. Recursion depth grows with the chain length.
      if (item.next != null) {
         this.applyMakeupLayer(layer, item.next, resUpdate, encrypt);
      }

   }

   private void applyMuscle(int layer, ParamBase param, boolean setParam) {
      if (param == null) {
         return;
      }

      ParamMuscle muscle = (ParamMuscle)param;
      if (setParam) {
         LogUtil.d("EditEngine", "muscle param : " + muscle.toString());
         // The resource is reloaded only on update, but alpha and the computed vertex corners are
         // sent on every set phase.
         if (setParam && muscle.isResUpdate) {
            this.player.setResource(layer, muscle.resPath, true, muscle.isEncrypt);
            muscle.isResUpdate = false;
         }

         this.player.setParamFitness(layer, muscle.alpha, muscle.computeVertexCorners());
      } else {
         this.player.useTool(layer);
         this.player.drawContent();
      }

   }

   private void applyOffsetParam(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         DualValueParam offset = (DualValueParam)param;
         if (setParam) {
            // second goes where applyLevelParam passes scale, and first goes where it passes the
            // matrix.
            this.player.setParamDistort(layer, offset.second, offset.first);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   private void applySkinColor(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         ParamTextureRes skinColor = (ParamTextureRes)param;
         if (setParam) {
            StringBuilder message = (new StringBuilder()).append("skinColor param res : ").append(skinColor.texturePath).append(" encrypt: ");
            LogUtil.d("EditEngine", message.append(skinColor.isEncrypt).toString());
            LogUtil.d("EditEngine", "skinColor param action: " + skinColor.action + " size: " + skinColor.size + " alpha: " + skinColor.alpha + " centerX: " + skinColor.centerX + " centerY: " + skinColor.centerY);
            if (skinColor.isResUpdate) {
               this.player.setMaskBrush(layer, skinColor.resPath, false);
               this.player.setResource(layer, skinColor.texturePath, true, skinColor.isEncrypt);
               skinColor.isResUpdate = false;
            }

            // Brush settings and mask alpha are sent every time, while the brush mask and texture
            // load only on update.
            this.player.setParamMaskBrush(layer, skinColor.enabled, skinColor.action, skinColor.size, skinColor.alpha, skinColor.centerX, skinColor.centerY);
            this.player.setMaskAlpha(layer, skinColor.maskAlpha);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   private void applyStickerBasic(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         ParamSticker sticker = (ParamSticker)param;
         if (setParam) {
            LogUtil.d("EditEngine", "sticker param  param: " + sticker.toString());
            if (sticker.isResUpdate) {
               this.player.setResource(layer, sticker.resPath, true, sticker.isEncrypt);
               sticker.isResUpdate = false;
            }

            // isPauseChanged is a one-shot trigger for a play/pause change, and
            // isPaused carries the value. Clearing the trigger stops the same change from
            // being sent again.
            if (sticker.isPauseChanged) {
               this.player.setStkPlayPause(layer, sticker.isPaused);
               sticker.isPauseChanged = false;
            }

            // tracks is sent once and then set to null, so setStkShowIndex fires again only after
            // tracks is reassigned.
            if (sticker.tracks != null) {
               this.player.setStkShowIndex(layer, sticker.tracks);
               sticker.tracks = null;
            }
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   private void applyStickerFull(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         ParamGroupScene scene = (ParamGroupScene)param;
         if (setParam) {
            LogUtil.d("EditEngine", "sticker param  param: " + scene.toString());
            if (scene.isResUpdate) {
               this.player.setResource(layer, scene.resPath, true, scene.isEncrypt);
               scene.isResUpdate = false;
            }

            // Play state and tracks follow the same one-shot rules as applyStickerBasic.
            if (scene.isPauseChanged) {
               this.player.setStkPlayPause(layer, scene.isPaused);
               scene.isPauseChanged = false;
            }

            if (scene.tracks != null) {
               this.player.setStkShowIndex(layer, scene.tracks);
               scene.tracks = null;
            }

            // groupId is also one-shot: it is sent to setOverlayShowIndex and then cleared.
            if (scene.groupId != null) {
               this.player.setOverlayShowIndex(layer, scene.groupId);
               scene.groupId = null;
            }
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   /**
    * Works like applyFloatQuads, except that each entry needs at least three floats and is logged
    * before it is drawn.
    */
   private void applyTallerPoints(int layer, ParamBase param, boolean setParam) {
      if (!setParam && param != null) {
         ParamPointArrays taller = (ParamPointArrays)param;
         if (taller.points != null && !taller.points.isEmpty()) {
            // each entry is drawn as its own pass
            for (float[] point : new ArrayList<>(taller.points)) {
               StringBuilder message = new StringBuilder();
               message.append("taller param : ");
               message.append(point[0]);
               message.append(" , ");
               message.append(point[1]);
               message.append(" , ");
               message.append(point[2]);
               LogUtil.log("EditEngine", message.toString());
               this.player.useTool(layer);
               // Each pass selects the layer, sets this entry's three values and draws. Null or
               // empty points lead to the single bare drawContent below.
               this.player.setParamTaller(layer, point[0], point[1], point[2]);
               this.player.drawContent();
            }
         } else {
            this.player.drawContent();
         }
      }

   }

   private void applyTransBlur(int layer, ParamBase param, boolean setParam) {
      if (param != null) {
         if (param.isDefault()) {
            return;
         }

         ParamTransBlur transBlur = (ParamTransBlur)param;
         if (setParam) {
            LogUtil.d("EditEngine", "transblur param  param: " + transBlur.toString());
            // radii are scaled down for images wider than tall
            float radiusScale = 1.0F;
            if (transBlur.imageAspect > 1.0F) {
               radiusScale = 1.0F / transBlur.imageAspect;
            }

            // Example: imageAspect 2.0 gives radiusScale 0.5, so innerRadius 0.4 and diffRadius
            // 0.2 are sent as 0.2 and 0.1. An aspect of 1.0 or less leaves both unchanged.
            // Strength is never scaled.
            this.player.setParamTransition(layer, transBlur.shapeType, transBlur.action, transBlur.center.x, transBlur.center.y, transBlur.rotate, transBlur.innerRadius * radiusScale, transBlur.diffRadius * radiusScale, transBlur.strength);
         } else {
            this.player.useTool(layer);
            this.player.drawContent();
         }
      }

   }

   /**
    * The set phase does nothing. The draw phase only selects the layer and draws, the same as
    * clearSubEffect.
    */
   private void clearMainEffect(int layer, boolean setParam) {
      if (!setParam) {
         this.player.useTool(layer);
         this.player.drawContent();
      }

   }

   /**
    * Same body as clearMainEffect; only the effect type that routes here differs.
    */
   private void clearSubEffect(int layer, boolean setParam) {
      if (!setParam) {
         this.player.useTool(layer);
         this.player.drawContent();
      }

   }
}
