/*
 * Shared base for managers that drive a NativeComposeEngine from a SlideInfo config. createEngine
 * reads the config's frame rate and lifetime, so configBean must be set before it is called.
 * registerImageLayer and applyEncodeSettings both depend on graphicEngine being present.
 * Subclasses supply getMaxLayerIndex, which picks the index for each new layer.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.bean.SlideInfo;

abstract class EngineManagerBase {
    boolean exportDone;
    boolean exportStarted;
    // input config
    SlideInfo configBean;
    // handles graphic operation
    NativeComposeEngine graphicEngine;
    Context context;

    EngineManagerBase(Context context) {
        this.context = context;
    }

    NativeComposeEngine createEngine() {
        NativeComposeEngine engine = new NativeComposeEngine(context.getApplicationContext());
        engine.setFrameRate(configBean.getFps());
        engine.setLifeTime(configBean.getLifetime());
        // The lifetime goes both to the engine's setter and directly into its lifetime field.
        engine.lifetime = configBean.getLifetime();
        return engine;
    }

    NativeComposeEngine getGraphicEngine() {
        return graphicEngine;
    }

    boolean hasGraphicEngine() {
        return graphicEngine != null;
    }

    public boolean isExportDone() {
        return exportDone;
    }

    abstract int getMaxLayerIndex();

    /**
     * Registers an image layer above the existing layers; returns its index or -1.
     */
    int registerImageLayer() {
        // With no engine, no layer can be registered, so -1 is returned before the config is
        // touched.
        if (graphicEngine == null) {
            return -1;
        }
        int layerIndex = getMaxLayerIndex();
        EngineId layerKey = new EngineId(layerIndex, 7);
        boolean ret = graphicEngine.registerView(layerKey);
        LogUtil.log("IEngineManager", " register image layer :" + ret);
        if (!ret) {
            return -1;
        }

        // The config gains the layer only after the engine accepted it, so a failed register
        // leaves the config unchanged.
        configBean.addLayer(configBean.createLayer(layerIndex, "image", 7, 0));
        return layerIndex;
    }

    void applyEncodeSettings() {
        if (configBean == null || graphicEngine == null) {
            return;
        }

        if (!TextUtils.isEmpty(configBean.getFilter())) {
            // The filter is resolved under the base path; for example, base "res" and filter "a"
            // give "res/a".
            String filterPath = configBean.getBasePath() + "/" + configBean.getFilter();
            graphicEngine.loadGlobalFilters(filterPath, exportStarted);
        }
    }
}
