/*
 * Holds the ordered set of effects that an engine drives on a NativePlayer. Each effect is an
 * EffectKey mapped to its ParamBase in a TreeMap sorted by layer and then by id, so refreshAll and
 * reapplyAll walk effects in layer order. Lookups by id go through findKey's linear scan of the
 * keys. createEffect asks the player for a tool, stores a param built by ParamFactory and
 * registers that type's resources. applyParam is the hook subclasses override to push a param to
 * the player. The three managers own handles that releaseResources frees together.
 */
package com.cydelor.effect.apply;

import android.content.Context;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.f.effect.EffectManager;
import com.cydelor.f.groupscene.GroupSceneManager;
import com.cydelor.f.sticker.StickerManager;
import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.constant.EffectKey;
import com.cydelor.render.param.ParamBase;
import com.cydelor.render.param.ParamFactory;

import java.util.TreeMap;

public class BaseRenderEngine {
    protected Context context;
    protected boolean enabled = false;
    protected int width;
    protected int height;
    protected final NativePlayer player;
    protected int renderMode = 2;
    /**
     * The TreeMap finds entries through EffectComparator, so a key's layer or id must not change
     * while the key is in the map.
     */
    private TreeMap<EffectKey, ParamBase> effectParams;
    protected StickerManager assetProvider;
    protected GroupSceneManager lutCache;
    protected EffectManager segmentCache;

    BaseRenderEngine(Context context, NativePlayer player) {
        // The engine keeps the application context, but the three managers below receive the
        // context exactly as it was passed in.
        this.context = context.getApplicationContext();
        this.player = player;
        effectParams = new TreeMap<>(new EffectComparator(this));
        assetProvider = new StickerManager(context);
        lutCache = new GroupSceneManager(context);
        segmentCache = new EffectManager(context);
    }

    private int queryPlayer(int index) {
        return player.createTool(index);
    }

    public void putParam(int id, ParamBase param) {
        // Only replaces the param of an effect that already exists; an unknown id is ignored, and
        // no key is created.
        EffectKey key = findKey(id);
        if (key == null) {
            return;
        }
        effectParams.put(key, param);
    }

    @SuppressWarnings({"unchecked"})
    public <T extends ParamBase> T getParam(int id) {
        EffectKey key = findKey(id);
        if (key == null) {
            return null;
        }
        return (T) effectParams.get(key);
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void releaseResources() {
        assetProvider.releaseAll();
        lutCache.releaseAll();
        segmentCache.releaseAll();
    }

    public void markAllDirty() {
        // Setting isResUpdate makes the next immediate apply of each param push its resource
        // again.
        if (effectParams.isEmpty()) {
            return;
        }
        for (ParamBase param : effectParams.values()) {
            if (param != null) {
                param.isResUpdate = true;
            }
        }
    }

    /**
     * Applies every stored param in layer order.
     */
    public void refreshAll() {
        // Uses immediate=true, the path on which the subclass handlers push resources and values.
        for (EffectKey key : effectParams.keySet()) {
            if (key == null) continue;
            applyParam(key, effectParams.get(key), true);
        }
    }

    /**
     * Runs every stored param through the non-immediate path.
     */
    public void reapplyAll() {
        // Uses immediate=false; in CamRenderEngine only the alpha-mix handler acts on this path,
        // uploading its mask bitmap.
        for (EffectKey key : effectParams.keySet()) {
            applyParam(key, effectParams.get(key), false);
        }
    }

    public int createEffect(int index, int layer) {
        // Returns 0 for a non-positive index; setEffectToggle and setEffectValue treat 0 as "no
        // effect".
        if (index <= 0) return 0;
        EffectKey key = new EffectKey(index, queryPlayer(index), layer);
        ParamBase param = ParamFactory.create(key.type);
        effectParams.put(key, param);
        // Registers per-type resources once, when the effect is created; the param values are not
        // sent until an apply call.
        applyEffect(key);
        return key.id;
    }

    /**
     * dynamic update Layer
     * @param id target EffectKey.id
     * @param layer execution order
     */
    public void setEffectLayer(int id, int layer) {
        EffectKey key = findKey(id);
        if (key == null) return;
        // re-insert so the sorted map follows the new layer
        ParamBase param = effectParams.remove(key);
        // The remove has to come before this change, because the TreeMap finds the entry by its
        // old layer; after put, the key sorts by its new layer.
        key.layer = layer;
        effectParams.put(key, param);
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void updateEffectParam(int id) {
        EffectKey key = findKey(id);
        if (key == null) {
            return;
        }
        LogUtil.d("AbsRenderEngine", "updateEffectParam id " + key.toString());
        applyParam(key, effectParams.get(key), true);
    }

    protected EffectKey findKey(int id) {
        // A linear scan, since the map is ordered by layer and not by id. The first key with a
        // matching id wins.
        for (EffectKey key : effectParams.keySet()) {
            if (key.id == id) return key;
        }
        return null;
    }

    protected void applyParam(EffectKey key, ParamBase param, boolean immediate) {
        // throw null raises a NullPointerException, so refreshAll, reapplyAll and
        // updateEffectParam work only on a subclass that overrides this.
        throw null;
    }

    private void applyEffect(EffectKey key) {
        // Type 119 gets an overlay from assetProvider. Types 116 and 142 register white.png, and
        // 118 and 128 register with no asset. Type 142 also gets two overlay calls, segmentCache
        // first and then lutCache, both under the same id. Other types register nothing.
        if (key.type == 119) {
            player.setOverlayShowIndex(key.id,
                    assetProvider.acquireHandle(key.id));
        } else if (key.type == 116) {
            player.registerHandle(key.id, context,
                    "gpubeauty/white.png", true);
        } else if (key.type == 118 || key.type == 128) {
            player.registerHandle(key.id, context, null, false);
        } else if (key.type == 142) {
            player.registerHandle(key.id, context,
                    "gpubeauty/white.png", true);
            player.setOverlayShowIndex(key.id,
                    segmentCache.acquireHandle(key.id));
            player.setOverlayShowIndex(key.id,
                    lutCache.acquireHandle(key.id));
        }
    }

    public void setEffectToggle(int id, boolean enable) {
        // An id of 0 stands for no effect, which is what createEffect returns for a rejected
        // index.
        if (id != 0) {
            player.setToolStep(id, enable);
        }
    }

    public void setEffectValue(int id, float val) {
        if (id != 0) {
            player.setMaskAlpha(id, val);
        }
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public GroupSceneManager getLutCache() {
        return lutCache;
    }

    public EffectManager getSegmentCache() {
        return segmentCache;
    }

    public StickerManager getAssetProvider() {
        return assetProvider;
    }
}
