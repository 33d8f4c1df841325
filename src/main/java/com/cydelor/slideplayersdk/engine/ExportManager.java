/*
 * Builds and drives an export: setupLayers turns a SlideInfo into registered views on a
 * NativeComposeEngine, ResourcePlayer instances for layer types 3 and 4, and audio paths for type
 * 5. Video resources added later through applyResParam get their own players, which renderFrame
 * prepares, uploads into the engine and releases as frame time enters and leaves each resource's
 * window. startEncodeEngine creates the encoder with this manager as its listener, and encode and
 * player events are forwarded to the ExportCallback. The audio paths feed both getMixAudioPaths
 * and the layer numbering.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import com.cydelor.common.utils.DebugUtil;
import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.bean.FrameTime;
import com.cydelor.slideplayersdk.bean.SlideInfo;
import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.listener.ErrorCallback;
import com.cydelor.slideplayersdk.util2.CodecSupport;
import com.cydelor.slideplayersdk.util2.PathUtil;
import com.cydelor.slideplayersdk.manager.SPConfigManager;
import com.cydelor.slideplayersdk.param.SPResParam;
import com.cydelor.slideplayersdk.param.SPVideoParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public final class ExportManager extends EngineManagerBase implements EncodeLifecycleListener,
        ErrorCallback<ResourcePlayer> {
    SPConfigManager configManager;
    EncodeEngine encodeEngine;
    /**
     * Players for layers of type 3 and 4, keyed by layer index and type; the map is rebuilt on
     * each setupLayers call.
     */
    HashMap<EngineId, ResourcePlayer> layerPlayers = new HashMap<>();
    /**
     * Players for video resources added through applyResParam; renderFrame decides when each one
     * is prepared and released.
     */
    private HashMap<SPVideoParam, ResourcePlayer> videoParamPlayers = new HashMap<>();
    // audio layer paths, used when mixing audio
    TreeMap<EngineId, String> resPaths = new TreeMap<>(new LayerKeyComparator(this));
    /**
     * Receives encode and player events; each forward is skipped while this is null.
     */
    ExportCallback exportCallback;

    public ExportManager(Context context) {
        super(context);
    }

    /**
     * Resolves srcPath to an asset path, uses codec decoding when CodecSupport allows it, and
     * routes player errors to ExportErrorListener.
     */
    private ResourcePlayer createPlayer(String srcPath) {
        String path = PathUtil.getAssetPath(context.getApplicationContext(), srcPath);

        boolean enable = CodecSupport.useMediaCodecDecode(context);
        ResourcePlayer player = CodecManager.getInstance()
                .createSurfaceRenderEngine(context.getApplicationContext(), enable);
        player.setListener(new ExportErrorListener(ExportManager.this));
        player.setPath(path);
        return player;
    }

    /**
     * Runs before a new encode engine is created and on destroy; it does nothing when no encoder
     * exists.
     */
    private void releaseEncodeEngine() {
        if (encodeEngine != null) {
            encodeEngine.finish();
            encodeEngine.start();
            encodeEngine = null;
        }
    }

    void onConfigChanged(String propertyName) {
        // Only the log level property is handled; any other name is ignored.
        if ("logLevel".equals(propertyName)) {
            setPlaybackPosition(configManager.getLogLevel());
        }
    }

    /**
     * Passes the value to the graphic engine's setLogLevel and to every layer player; players in
     * videoParamPlayers are not touched.
     */
    void setPlaybackPosition(int position) {
        if (graphicEngine != null) {
            graphicEngine.setLogLevel(position);
        }
        Collection<ResourcePlayer> players = layerPlayers.values();
        for (ResourcePlayer player : players) {
            player.setLogLevel(position);
        }
    }

    void destroy() {
        // Tears down in order: the encode engine first, then the graphic engine, then every player
        // in both maps.
        releaseEncodeEngine();

        if (graphicEngine != null) {
            graphicEngine.destroy();
        }
        for (ResourcePlayer player : layerPlayers.values()) {
            player.release();
        }
        for (ResourcePlayer player : videoParamPlayers.values()) {
            player.release();
        }
        layerPlayers.clear();
        videoParamPlayers.clear();
    }

    @Override
    int getMaxLayerIndex() {
        // Takes the layerId of the last key in resPaths and in the engine's viewHandles, keeps the
        // larger, clamps negatives to 0 and adds one. For example, 3 and 5 give 6, and both empty
        // give 1.
        int entryLayerMax = 0;
        if (resPaths != null && !resPaths.isEmpty()) {
            EngineId key = resPaths.lastKey();
            entryLayerMax = key.layerId;
        }
        int viewMaxInLayer = 0;
        if (graphicEngine != null && !graphicEngine.viewHandles.isEmpty()) {
            EngineId key = graphicEngine.viewHandles.lastKey();
            viewMaxInLayer = key.layerId;
        }
        int layerIndex = entryLayerMax > viewMaxInLayer ? entryLayerMax : viewMaxInLayer;
        if (layerIndex < 0) {
            layerIndex = 0;
        }
        layerIndex += 1;
        return layerIndex;
    }

    List<String> getMixAudioPaths() {
        List<String> audioPaths = new ArrayList<>();
        Collection<String> paths = resPaths.values();
        for (String path : paths) {
            // Empty entries and files that no longer exist are skipped, so the list can be shorter
            // than resPaths.
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            if (!FileUtil.exists(path)) {
                continue;
            }
            audioPaths.add(path);
        }
        for (String path : audioPaths) {
            LogUtil.logFormat("ExportManager", "mix audio path : " + path);
        }
        return audioPaths;
    }

    public HashMap<EngineId, ResourcePlayer> getLayerPlayers() {
        return layerPlayers;
    }

    public EncodeEngine getEncodeEngine() {
        return encodeEngine;
    }

    /**
     * Works through the graphic engine, then the players in both maps, then the encoder; each part
     * is skipped when absent.
     */
    void pauseAll() {
        if (graphicEngine != null) {
            graphicEngine.initGL();
        }
        for (ResourcePlayer player : layerPlayers.values()) {
            if (player != null) {
                player.prepare();
            }
        }
        for (ResourcePlayer player : videoParamPlayers.values()) {
            if (player != null) {
                player.prepare();
            }
        }
        if (encodeEngine != null) {
            encodeEngine.pause();
        }
    }

    void stopAll() {
        if (graphicEngine != null) {
            graphicEngine.uninitGL();
        }
        for (ResourcePlayer player : layerPlayers.values()) {
            if (player != null) {
                player.start();
            }
        }
        for (ResourcePlayer player : videoParamPlayers.values()) {
            if (player != null) {
                player.start();
            }
        }

        if (encodeEngine != null) {
            encodeEngine.resume();
        }
    }

    public void setConfigManager(SPConfigManager config) {
        configManager = config;
    }

    public void setExportCallback(ExportCallback callback) {
        exportCallback = callback;
    }

    /**
     * Replaces the config and rebuilds the layer setup; a null config leaves everything as it was.
     */
    void setupLayers(SlideInfo config, boolean exportInitState) {
        if (config == null) {
            return;
        }
        configBean = config;
        exportStarted = exportInitState;

        // Players from a previous setup are released before the map is cleared.
        for (ResourcePlayer player : layerPlayers.values()) {
            if (player != null) {
                player.release();
            }
        }
        layerPlayers.clear();

        // A new engine is created from the new config, and every view below is registered on it.
        graphicEngine = createEngine();
        List<SlideInfo.Layer> layers = configBean.getLayers();
        for (SlideInfo.Layer layer : layers) {
            int engineType = layer.getTypeId();

            String path = layer.getPath();
            LogUtil.logFormat("ExportManager",
                    "layer type:" + layer.getType() + " res path : " + path);
            EngineId layerKey = new EngineId(layer.getIndex(), engineType);

            // audio layers only keep their path for mixing
            if (engineType == 5) {
                String realPath = PathUtil.getAssetPath(context.getApplicationContext(), path);
                resPaths.put(layerKey, realPath);
                continue;
            }

            // A layer the engine refuses to register gets no resource and no player.
            boolean ret = graphicEngine.registerView(layerKey);
            if (!ret) {
                continue;
            }

            // Types 2 and 6 load a slide resource. Type 6 is then placed as a box using the center
            // and size of its normalized rect, with its reserved value as the text lifetime, while
            // type 2 gets the rect as its view region.
            if (engineType == 2 || engineType == 6) {
                graphicEngine.loadSlideResource(layerKey, path, exportStarted);
                if (engineType == 6) {
                    PointF inBoxCenterPoint = new PointF(layer.getNormalizedRect().centerX(),
                            layer.getNormalizedRect().centerY());
                    PointF inBoxSizePoint = new PointF(layer.getNormalizedRect().width(),
                            layer.getNormalizedRect().height());
                    graphicEngine.setBoxParam(layerKey.layerId, inBoxCenterPoint, inBoxSizePoint,
                            0.0f);
                    graphicEngine.setTextLifeTime(layerKey.layerId, layer.getReserved(), 0);
                } else {
                    graphicEngine.setViewRoi(layerKey, layer.getNormalizedRect());
                }
            }
            // Types 4 and 3 get a player built from the raw path, which createPlayer resolves.
            if (engineType == 4 || engineType == 3) {
                ResourcePlayer player = createPlayer(path);
                layerPlayers.put(layerKey, player);
            }
        }

        // The global filter loads after all layers, using the exportStarted flag passed to this
        // call.
        applyEncodeSettings();

        // The done flag is set only when a non-null config went through the whole loop.
        exportDone = true;
    }

    @Override
    NativeComposeEngine createEngine() {
        return super.createEngine();
    }

    void handleDebugCommand(String command) {
        // In debug builds only, the first ready player is reset, checking videoParamPlayers before
        // layerPlayers.
        if (DebugUtil.isDebug() && TextUtils.equals(command, "testTriggerForceBreakHWDecode")) {
            boolean processed = false;
            for (ResourcePlayer player : videoParamPlayers.values()) {
                if (player != null && player.isReady()) {
                    player.reset();
                    processed = true;
                    break;
                }
            }
            if (!processed) {
                for (ResourcePlayer player : layerPlayers.values()) {
                    if (player != null && player.isReady()) {
                        player.reset();
                        break;
                    }
                }
            }
        }
        // In debug builds only, the encode engine is told its hardware broke, if an encoder
        // exists.
        if (DebugUtil.isDebug() && TextUtils.equals(command, "testTriggerForceBreakHWEncode")) {
            if (encodeEngine != null) {
                encodeEngine.onHardwareBreak();
            }
        }
    }

    /**
     * Returns the layer of the first audio key found, leaving its path unchanged. Otherwise it
     * adds an audio layer above the current maximum, stores the path as given without asset
     * resolution, and records the layer in the config.
     */
    int getOrAddAudioLayer(String path) {
        // try get audio layer.
        Set<EngineId> engineIdSet = resPaths.keySet();
        for (EngineId engineId : engineIdSet) {
            if (engineId.getEngineType() == 5) {
                return engineId.getLayerId();
            }
        }

        int index = getMaxLayerIndex();
        EngineId layerKey = new EngineId(index, 5);
        resPaths.put(layerKey, path);

        configBean.addLayer(configBean.createLayer(index, "audio", 5, 0));
        return index;
    }

    /**
     * Only resPaths is searched, so only audio entries are found, not registered views.
     */
    public boolean hasLayer(int layerIndex) {
        Set<EngineId> engineIdSet = resPaths.keySet();
        for (EngineId engineId : engineIdSet) {
            if (engineId.layerId == layerIndex) {
                return true;
            }
        }
        return false;
    }

    public void replaceLayerResource(int layerIndex, String path) {
        Set<EngineId> engineIdSet = resPaths.keySet();
        // In a TreeMap, putting an existing key only replaces its value, so writing inside this
        // keySet loop does not disturb the iteration; every key with that index gets the resolved
        // path.
        for (EngineId engineId : engineIdSet) {
            if (engineId.layerId == layerIndex) {
                String realPath = PathUtil.getAssetPath(context.getApplicationContext(), path);
                resPaths.put(engineId, realPath);
            }
        }
    }

    void startEncodeEngine(Context context) {
        releaseEncodeEngine();

        // Codec encoding is chosen only when a config manager exists, its save encode mode is 1,
        // and CodecSupport allows it; otherwise enable is false.
        boolean enable = (configManager != null) &&
                (configManager.getSaveEncodeMode() == 1)
                && CodecSupport.useMediaCodecEncode(context);
        encodeEngine = CodecManager.getInstance().createRenderEngine(context.getApplicationContext(), enable);
        // This manager receives encode events, while errors go to ExportSourceErrorListener.
        encodeEngine.setEncodeListener(this);
        encodeEngine.setLifecycleListener(new ExportSourceErrorListener(ExportManager.this));

        LogUtil.logFormat("ExportManager", "create encode engine: " + encodeEngine);
    }

    /**
     * Types 1 and 4 go to the engine, type 2 adds a video player, and type 3 swaps an existing
     * audio path; other types, and calls made before any graphic engine exists, are ignored.
     */
    void applyResParam(SPResParam param) {
        if (graphicEngine == null)
            return;

        if (param.getResType() == 1) {
            graphicEngine.loadResource(param);
        } else if (param.getResType() == 2) {
            // The player is keyed by param.copy() rather than by the object passed in.
            SPVideoParam videoParam = (SPVideoParam) param;
            addVideoPlayer(videoParam.copy());
        } else if (param.getResType() == 3) {
            if (hasLayer(param.layerId)) {
                replaceLayerResource(param.layerId, param.path);
            }
        } else if (param.getResType() == 4) {
            graphicEngine.loadResource(param);
        }
    }

    /**
     * The player is created without a path; renderFrame sets it when frame time first enters the
     * video's window.
     */
    private void addVideoPlayer(SPVideoParam param) {
        boolean enable = CodecSupport.useMediaCodecDecode(context);
        ResourcePlayer player = CodecManager.getInstance()
                .createSurfaceRenderEngine(context.getApplicationContext(), enable);
        player.setListener(new ExportPlayerErrorListener(ExportManager.this));
        videoParamPlayers.put(param, player);
    }

    void renderFrame(FrameTime frameTime) {
        if (frameTime == null || videoParamPlayers == null) {
            return;
        }
        if (configBean == null || graphicEngine == null) {
            return;
        }

        // Builds a window around each video. For example, fps 25 gives a 40 ms interval, and
        // resStart 1000 with resDuration 2000 and lifetime 10000 gives a window from 960 to 3120.
        float lifetime = configBean.getLifetime();
        float frameInterval = 1000.0f / configBean.getFps();
        float curFrameTime = frameTime.timeMs;
        Set<SPVideoParam> params = videoParamPlayers.keySet();
        for (SPVideoParam param : params) {
            ResourcePlayer player = videoParamPlayers.get(param);
            if (player == null) {
                continue;
            }

            float videoStart = Math.max(param.resStart - frameInterval, 0);
            float videoEnd = Math.min(param.resStart + param.resDuration + frameInterval * 3, lifetime);

            // Outside the window, a destroyable player is stopped and released, and nothing is
            // uploaded.
            if (curFrameTime < videoStart || curFrameTime > videoEnd) {
                if (player.isDestroyable()) {
                    player.start();
                    player.release();

                    LogUtil.trace("ExportManager", "custom destroy, resId:" + param.resId);
                }
                continue;
            }

            // Inside the window, before 3080 in the example, a player that is not playing shows
            // the thumbnail while it gets its path and is prepared.
            if (curFrameTime < videoEnd - frameInterval && !player.isPlaying()) {
                // replace image texture with exist preview frame
                graphicEngine.replaceImage(param.layerId, param.resId, param.thumbPath, param.cropArea, 0);
                // preparing video player
                player.setPath(param.path);
                player.prepare();

                LogUtil.trace("ExportManager", "custom init, resId:" + param.resId + ", currentTime: "
                        + curFrameTime + ", diff: " + (curFrameTime - param.resStart));
            }
            // From 1 before the window end, 3119 in the example, a playing player is released.
            if (curFrameTime >= videoEnd - 1.0f && player.isPlaying()) {
                player.start();
                player.release();

                LogUtil.trace("ExportManager", "custom destroy, resId:" + param.resId + ", currentTime: "
                        + curFrameTime + ", diff: " + (curFrameTime - param.resStart));
            }

            if (player.isPlaying()) {
                // The video time is the offset from resStart, clamped between 0 and the lifetime;
                // for example, frame time 1500 reads the frame at 500.
                float videoPastTime = Math.max(curFrameTime - param.resStart, 0);
                videoPastTime = Math.min(videoPastTime, lifetime);
                FrameBuffer frame = player.getFrameAt(videoPastTime);
                // A missing or disabled frame skips the upload for this player on this tick.
                if (frame == null || !frame.getEnabled()) {
                    continue;
                }
                // Packed frames go to the engine as a texture and other frames as raw pixels, both
                // using the param's crop area.
                if (frame.isPackedFormat()) {
                    graphicEngine.replaceImageTexture(param.layerId, param.resId, frame.getAlignment(),
                            frame.getWidth(), frame.getHeight(), frame.getRotation(), frame.getFormat(),
                            param.cropArea, 0);
                } else {
                    graphicEngine.replaceImagePixels(param.layerId, param.resId, frame.getBuffer(),
                            frame.getWidth(), frame.getHeight(), frame.getRotation(), frame.getFormat(),
                            param.cropArea, 0);
                }
            }
        }
    }

    @Override
    public void onEncodeStart(EncodeEngine engine) {
        LogUtil.log("ExportManager", "encode engine lifecycle-OnStart");
        if (exportCallback != null) {
            exportCallback.onEncodeStart();
        }
    }

    @Override
    public void onEncodeProgress(EncodeEngine engine, float progress) {
        if (exportCallback != null) {
            exportCallback.onEncodeProgress(progress);
        }
    }

    @Override
    public void onEncodeFinish(EncodeEngine engine, String path) {
        LogUtil.log("ExportManager", "encode engine lifecycle-onFinish");
        if (exportCallback != null) {
            exportCallback.onEncodeFinish(path);
        }
    }

    @Override
    public void onEncodeError(EncodeEngine engine, int err) {
        LogUtil.log("ExportManager", "encode engine onError:" + err);
        if (exportCallback != null) {
            exportCallback.onEncodeError(err);
        }
    }

    /**
     * Player errors are forwarded as onPlayerError with the player's code and message.
     */
    @Override
    public void onError(ResourcePlayer player, int type, String message) {
        LogUtil.log("ExportManager", "encode engine onError:" + type);
        if (exportCallback != null) {
            exportCallback.onPlayerError(type, message);
        }
    }

    public interface ExportCallback {
        void onEncodeStart();

        void onEncodeProgress(float progress);

        void onEncodeError(int err);

        void onPlayerError(int code, String message);

        void onEncodeFinish(String outputPath);
    }
}
