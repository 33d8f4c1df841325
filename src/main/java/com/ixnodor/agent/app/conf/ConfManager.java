package com.ixnodor.agent.app.conf;

import android.content.res.AssetManager;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.log.CLogConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Holds the agent's local config, read once from the asset CONF_ASSET, a plain
 * java.util.Properties file. Its keys:
 * <ul>
 * <li>host: scheme, host and port of the collector, e.g. http://collector.example:8080. Every
 * collector URL is this host plus a fixed path: /config, /upload, /userinfo, /time, /live.</li>
 * <li>appKey: the app key; an empty value leaves the key set by setIxnodorAppKey.</li>
 * <li>saveIntervalSeconds: how long unsent rows are kept after a failed send.</li>
 * <li>debug, logFile, logFilePath: logcat and file logging, passed to CLog.</li>
 * <li>userClassNames: comma separated class names whose frames mark the crash location.</li>
 * <li>injectJs: URL of the page script that WebViews load; webviewJs: an asset holding that
 * script, injected as text when injectJs is empty.</li>
 * <li>record, recordHost, recordPort: action recording to a socket server.</li>
 * </ul>
 * Before init every field holds its empty default, so early readers see no URL and no key.
 */
public class ConfManager {

    public static final String CONF_ASSET = "ixnodor.properties";

    public static final String PATH_CONFIG = "/config";
    public static final String PATH_UPLOAD = "/upload";
    public static final String PATH_USER_INFO = "/userinfo";
    public static final String PATH_TIME = "/time";
    public static final String PATH_LIVE = "/live";

    public static MAppInfo mappInfo = new MAppInfo();
    public static MGeneralInfo mgeneral = new MGeneralInfo();
    public static MRecordInfo mrecord = new MRecordInfo();
    public static AtomicBoolean debug = new AtomicBoolean(false);

    /**
     * Read by crash handlers on any thread, so a copy-on-write list is used.
     */
    public static List<String> userClassNames = new CopyOnWriteArrayList<String>();

    // URL of the page script, or null
    public static String injectJs = null;

    // text of the page script, or null
    public static ByteArrayBuffer jsbuffer = null;

    private ConfManager() {
    }

    /**
     * A missing or unreadable asset is logged and leaves every field at its default.
     */
    public static synchronized void init(AssetManager assets) {
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = assets.open(CONF_ASSET);
            p.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            CLog.e("Config asset " + CONF_ASSET + " could not be read : ", e);
        } finally {
            closeQuietly(in);
        }

        String host = get(p, "host");
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        if (host.length() > 0) {
            mappInfo.configUrl = host + PATH_CONFIG;
            mappInfo.dataURL = host + PATH_UPLOAD;
            mappInfo.userInfo = host + PATH_USER_INFO;
            mappInfo.liveURL = host + PATH_LIVE;
            mgeneral.cloudTimer = host + PATH_TIME;
        } else {
            CLog.w("No collector host in " + CONF_ASSET + ", nothing will be sent.");
        }

        // A key already set by setIxnodorAppKey wins over the asset.
        String appKey = get(p, "appKey");
        String current = mappInfo.getAppKey();
        if (appKey.length() > 0 && (current == null || current.equals(""))) {
            mappInfo.setAppKey(appKey);
        }

        try {
            String save = get(p, "saveIntervalSeconds");
            if (save.length() > 0 && Long.parseLong(save) > 0) {
                mgeneral.setSaveIntervalSeconds(Long.parseLong(save));
            }
        } catch (NumberFormatException e) {
            CLog.w("Bad saveIntervalSeconds in " + CONF_ASSET + ", the default is used.");
        }

        // Logging is changed only when the asset has a logging key, so settings made earlier
        // through setIxnodorAppKey or CLog.setDebug are kept otherwise.
        String debugValue = get(p, "debug");
        String logFile = get(p, "logFile");
        String logFilePath = get(p, "logFilePath");
        if (debugValue.length() > 0) {
            debug.set(Boolean.parseBoolean(debugValue));
        }
        if (debugValue.length() > 0 || logFile.length() > 0 || logFilePath.length() > 0) {
            CLog.initLogger(new CLogConfig(debugValue.length() > 0 ? debug.get() : CLog.debug,
                    Boolean.parseBoolean(logFile),
                    logFilePath.length() > 0 ? logFilePath : CLogConfig.DEFAULT_LOG_FILE_PATH));
        }

        userClassNames.clear();
        for (String name : get(p, "userClassNames").split(",")) {
            name = name.trim().replace('/', '.');
            if (name.length() > 0) {
                userClassNames.add(name);
            }
        }

        String js = get(p, "injectJs");
        injectJs = js.length() > 0 ? js : null;
        String jsAsset = get(p, "webviewJs");
        if (jsAsset.length() > 0) {
            jsbuffer = readAsset(assets, jsAsset);
        }

        mrecord.isRecord = Boolean.parseBoolean(get(p, "record"));
        mrecord.server_ip = get(p, "recordHost");
        try {
            String port = get(p, "recordPort");
            mrecord.server_port = port.length() > 0 ? Integer.parseInt(port) : 0;
        } catch (NumberFormatException e) {
            mrecord.server_port = 0;
        }
        // Recording without a server to send to would only queue data.
        if (mrecord.server_ip.length() == 0 || mrecord.server_port <= 0) {
            mrecord.isRecord = false;
        }

        CLog.i("Config loaded, collector host : " + host);
    }

    private static String get(Properties p, String key) {
        String value = p.getProperty(key);
        return value == null ? "" : value.trim();
    }

    /**
     * Returns the whole asset, or null when it cannot be read.
     */
    private static ByteArrayBuffer readAsset(AssetManager assets, String name) {
        InputStream in = null;
        try {
            in = assets.open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            byte[] bytes = out.toByteArray();
            ByteArrayBuffer buffer = new ByteArrayBuffer(bytes.length > 0 ? bytes.length : 1);
            buffer.append(bytes, 0, bytes.length);
            return buffer;
        } catch (Exception e) {
            CLog.e("WebView script asset " + name + " could not be read : ", e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
