package com.ixnodor.agent.app.mobile.events;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Base of the event records. Each record writes itself as one JSON object in toString. The
 * helpers below start every entry after the opening brace with a comma, so a record starts its
 * buffer with "{", appends its entries and ends with "}".
 */
public class EventBase
{
    // quote put around JSON keys and string values
    public static final String q = "\"";

    /**
     * JSON string literal of value, quotes included and special characters escaped. Null is
     * written as an empty string.
     */
    protected static String quote(String value)
    {
        return JSONObject.quote(value == null ? "" : value);
    }

    // Writes the key and the colon, with a comma in front unless it is the first entry.
    private static StringBuilder key(StringBuilder buffer, String name)
    {
        if (buffer.length() > 1)
        {
            buffer.append(",");
        }
        return buffer.append(q).append(name).append(q).append(":");
    }

    protected static void putString(StringBuilder buffer, String name, String value)
    {
        key(buffer, name).append(quote(value));
    }

    protected static void putNumber(StringBuilder buffer, String name, long value)
    {
        key(buffer, name).append(value);
    }

    /**
     * NaN and the infinities have no JSON form and are written as 0.
     */
    protected static void putNumber(StringBuilder buffer, String name, float value)
    {
        key(buffer, name).append(Float.isNaN(value) || Float.isInfinite(value) ? 0 : value);
    }

    protected static void putBoolean(StringBuilder buffer, String name, boolean value)
    {
        key(buffer, name).append(value);
    }

    /**
     * Writes a list of records that are already JSON text, such as the toString of other events,
     * as a JSON array. Null and empty items are skipped.
     */
    protected static void putArray(StringBuilder buffer, String name, List<String> items)
    {
        key(buffer, name).append("[");
        boolean first = true;
        if (items != null)
        {
            for (String item : items)
            {
                if (item == null || item.length() == 0)
                    continue;
                if (!first)
                    buffer.append(",");
                buffer.append(item);
                first = false;
            }
        }
        buffer.append("]");
    }

    /**
     * Writes a string map as a JSON object of string values. Entries with a null key are skipped.
     */
    protected static void putMap(StringBuilder buffer, String name, Map<String, String> map)
    {
        key(buffer, name).append("{");
        boolean first = true;
        if (map != null)
        {
            for (Map.Entry<String, String> entry : map.entrySet())
            {
                if (entry.getKey() == null)
                    continue;
                if (!first)
                    buffer.append(",");
                buffer.append(quote(entry.getKey())).append(":").append(quote(entry.getValue()));
                first = false;
            }
        }
        buffer.append("}");
    }

    /**
     * target_name of the current user event, or StartupPage when there is none, as the crash and
     * view records write it.
     */
    protected static String currentTargetName()
    {
        MUserEvent event = MUserEvent.globalUserEvent;
        return event == null ? "StartupPage" : event.target_name;
    }

    /**
     * event_tag of the current user event, or Startup when there is none.
     */
    protected static String currentEventTag()
    {
        MUserEvent event = MUserEvent.globalUserEvent;
        return event == null ? "Startup" : event.event_tag;
    }
}
