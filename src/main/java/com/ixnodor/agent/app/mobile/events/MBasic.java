package com.ixnodor.agent.app.mobile.events;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One upload packet: the app and device entries, filled by EventsHolder.collectInfo, and the
 * stored event records grouped by their type. Each type becomes a JSON array under its own key,
 * such as "requests" or "nest_sessions".
 */
public class MBasic extends EventBase
{
    // app key
    public String app_key = "";

    // app version name
    public String app_version = "";

    // app channel
    public String channel = "";

    // device id and device value
    public String uid = "";
    public String dev_val = "";

    // device brand and model
    public String device = "";

    // system version
    public String os_version = "";

    // network access type
    public String access = "";

    // mobile carrier
    public String carrier = "";

    // screen resolution, width x height
    public String resolution = "";

    // agent version
    public String sdk_version = "";

    // 1 for a new user, else 0
    public int is_new = 1;

    // time of the packet in mill second
    public long current_time = 0;

    // the packet carries event records
    public boolean is_tracking = false;

    // event records by type, in the order the types were first added
    public Map<String, List<String>> events = new LinkedHashMap<String, List<String>>();

    /**
     * Adds one event record (its JSON text) of the given type to basic, or to this packet when
     * basic is null. A null or empty type or record is skipped.
     */
    public void addList(MBasic basic, String type, String data)
    {
        MBasic target = basic != null ? basic : this;
        if (type == null || type.length() == 0 || data == null || data.length() == 0)
        {
            return;
        }
        List<String> list = target.events.get(type);
        if (list == null)
        {
            list = new ArrayList<String>();
            target.events.put(type, list);
        }
        list.add(data);
    }

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "app_key", app_key);
        putString(buffer, "app_version", app_version);
        putString(buffer, "channel", channel);
        putString(buffer, "uid", uid);
        putString(buffer, "dev_val", dev_val);
        putString(buffer, "device", device);
        putString(buffer, "os_version", os_version);
        putString(buffer, "access", access);
        putString(buffer, "carrier", carrier);
        putString(buffer, "resolution", resolution);
        putString(buffer, "sdk_version", sdk_version);
        putNumber(buffer, "is_new", is_new);
        putNumber(buffer, "current_time", current_time);
        putBoolean(buffer, "is_tracking", is_tracking);
        for (Map.Entry<String, List<String>> entry : events.entrySet())
        {
            putArray(buffer, entry.getKey(), entry.getValue());
        }
        buffer.append("}");
        return buffer.toString();
    }
}
