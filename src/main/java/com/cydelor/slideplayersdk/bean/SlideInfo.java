/*
 * Builds a slide description from a JSON string: canvas size, duration, frame rate, filter and a
 * list of layers, plus the frame count and layer rectangles derived from them. The constructor
 * stores the base path before parsing because each layer resolves relative resource paths against
 * it. Layers are inner instances and read the outer width and height for their default and
 * normalized rectangles. Layers are kept both in an ordered list and in a TreeMap keyed by index,
 * and parseJson and addLayer fill both.
 */
package com.cydelor.slideplayersdk.bean;

import android.graphics.RectF;
import android.text.TextUtils;

import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;
import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.util.MediaTypeParser;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideInfo {

    private String version;

    private int width;

    private int height;

    /**
     * Treated as milliseconds by getFrameCount, which divides it by 1000.
     */
    private int lifetime;

    private int fps;

    private String filter;

    /**
     * Keyed by layer index, so a later layer with a duplicate index replaces the earlier one here
     * while the list keeps both.
     */
    @Deprecated
    private TreeMap<Integer, Layer> layersByIndex = new TreeMap<>();
    private List<Layer> layers = new ArrayList<>();

    private String basePath;

    /**
     * constructor.
     *
     * @param basePath base directory of the layer resources.
     * @param json slide config.
     */
    public SlideInfo(String basePath, String json) {
        this.basePath = basePath;
        parseJson(json);
    }

    public String getFilter() {
        return filter;
    }

    public int getHeight() {
        return height;
    }

    @Deprecated
    public TreeMap<Integer, Layer> getLayersByIndex() {
        return layersByIndex;
    }

    public List<Layer> getLayers() {
        return layers;
    }

    /**
     * frame count.
     */
    public int getFrameCount() {
        // Whole frames are truncated, then one is added: lifetime 1500 and fps 30 give 45 + 1 =
        // 46, lifetime 1010 gives 30.3 → 30 + 1 = 31, and lifetime 0 gives 1.
        return (int) (getLifetime() * 1.f / 1000 * getFps()) + 1;
    }

    public String getBasePath() {
        return basePath;
    }

    public int getWidth() {
        return width;
    }

    /**
     * A linear scan that returns the first list entry with the index, or null. For duplicate
     * indexes this can differ from layersByIndex, which holds the last one.
     */
    public Layer findLayer(int index) {
        if (layers != null && !layers.isEmpty()) {
            for (Layer layer : layers) {
                if (layer.index == index) {
                    return layer;
                }
            }
        }
        return null;
    }

    public int getFps() {
        return fps;
    }

    public int getLifetime() {
        return lifetime;
    }

    public void addLayer(Layer newLayer) {
        if (newLayer == null) {
            return;
        }
        layers.add(newLayer);
        if (layersByIndex != null) {
            layersByIndex.put(newLayer.index, newLayer);
        }
    }

    private void parseJson(String json) {
        // For empty input the scalar fields keep their current values and layersByIndex is not
        // rebuilt. Only the list is emptied.
        layers.clear();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = JSONObjectInjector.JSONObjectInjector(json,
                        "com/cydelor/slideplayersdk/bean/SlideInfo", "parseJson");
                // The opt getters give 0 or an empty string for missing keys instead of throwing.
                version = jsonObject.optString("version");
                width = jsonObject.optInt("w");
                height = jsonObject.optInt("h");
                lifetime = jsonObject.optInt("lifetime");
                fps = jsonObject.optInt("fps");
                filter = jsonObject.optString("filter");
                JSONArray layerJsonArray;

                layersByIndex = new TreeMap<>();
                layerJsonArray = jsonObject.optJSONArray("layers");
                if (layerJsonArray != null) {
                    int size = layerJsonArray.length();
                    for (int i = 0; i < size; i++) {
                        // Entries that are not objects are skipped.
                        JSONObject layoutJsonObject = layerJsonArray.optJSONObject(i);
                        if (layoutJsonObject != null) {
                            Layer layer = new Layer();
                            // Layer.parse uses width and height when a layer has no rect, so the
                            // canvas size must be read before the layers.
                            layer.parse(basePath, layoutJsonObject);
                            layers.add(layer);
                            layersByIndex.put(layer.index, layer);
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil.debug("SlideInfo", "parse slide info json error :" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * create a SlideInfo.layers.
     *
     * @param index layer index.
     * @param type layer type.
     * @param typeId media type id.
     * @param blendMode blend mode.
     * @return the new layer.
     */
    public Layer createLayer(int index, String type, int typeId, int blendMode) {
        // The layer is only built, not added; pass it to addLayer. Its rect stays null, so
        // getNormalizedRect reports the full unit square.
        Layer layer = new Layer();
        layer.index = index;
        layer.type = type;
        layer.typeId = typeId;
        layer.blendMode = blendMode;
        return layer;
    }

    public class Layer {

        private int index;

        private int blendMode;

        private String type;

        private String path;

        private RectF rect;

        private RectF normalizedRect;

        private int typeId = 0;   // media type

        private int reserved;

        Layer() {

        }

        public String getPath() {
            return path;
        }

        public int getReserved() {
            return reserved;
        }

        public String getType() {
            return type;
        }

        public int getTypeId() {
            return typeId;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Without a rect, a new unit rectangle is returned on each call. Otherwise the rect is
         * divided by the canvas size once and cached. For example, on a 720×1280 canvas, rect (0,
         * 640, 720, 1280) becomes (0, 0.5, 1, 1).
         */
        public RectF getNormalizedRect() {
            if (rect == null) {
                return new RectF(0, 0, 1, 1);
            }
            if (normalizedRect == null) {
                float left = rect.left / width;
                float top = rect.top / height;
                float right = rect.right / width;
                float bottom = rect.bottom / height;
                normalizedRect = new RectF(left, top, right, bottom);
            }
            return normalizedRect;
        }

        /**
         * An rectangle set here is returned instead of one computed from rect.
         */
        public void setNormalizedRect(RectF normalizedRect) {
            this.normalizedRect = normalizedRect;
        }

        private void parse(String basePath, JSONObject jsonObject) {
            // Missing keys leave index and blend at 0 and type and path empty.
            index = jsonObject.optInt("index");
            blendMode = jsonObject.optInt("blend");
            type = jsonObject.optString("type");
            path = jsonObject.optString("path");
            // other paths are resolved against the base path
            if (!FileUtil.isAbsolutePath(path)) {
                path = basePath + "/" + path;
            }

            // typeId is derived from the type string, not read from the JSON.
            typeId = MediaTypeParser.toMediaType(type);

            //rect
            JSONArray rectJsonArray = jsonObject.optJSONArray("rect");
            rect = new RectF();
            // The array holds x, y, width and height, which become left, top, right and bottom:
            // [10, 20, 100, 50] gives (10, 20, 110, 70). With fewer than four values the layer
            // spans the whole canvas.
            if (rectJsonArray != null && rectJsonArray.length() >= 4) {
                rect.left = (float) rectJsonArray.optDouble(0);
                rect.top = (float) rectJsonArray.optDouble(1);
                rect.right = rect.left + (float) rectJsonArray.optDouble(2);
                rect.bottom = rect.top + (float) rectJsonArray.optDouble(3);
            } else {
                rect.left = 0;
                rect.top = 0;
                rect.right = width;
                rect.bottom = height;
            }
        }
    }

}
