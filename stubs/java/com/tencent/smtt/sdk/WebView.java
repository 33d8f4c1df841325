// Stand-in for the Tencent X5 SDK's WebView, which no registry serves. It has only the member
// that the built agent code calls (CWWebViewUtil.addJavascriptInterface).
package com.tencent.smtt.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class WebView {

    // the objects added for page scripts, by name
    protected final Map<String, Object> javascriptInterfaces = new LinkedHashMap<String, Object>();

    public void addJavascriptInterface(Object object, String name) {
        javascriptInterfaces.put(name, object);
    }
}
