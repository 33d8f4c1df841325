/*
 * Holds the data of one thread-breakdown event and renders it as JSON-style object text in two
 * forms. toString writes every string field between q marks and every number bare. It adds the
 * session flags under short keys and takes target name and event tag from the shared
 * MUserEvent.globalUserEvent, with fixed startup labels when that is null. toResetString writes
 * the same keys without the three session entries and uses this event's own target_name and
 * event_tag fields instead.
 */
package com.ixnodor.agent.app.mobile.events;

/**
 * 
 * Thread breakdown event
 */
public class MThreadBreakdown extends EventBase
{
    // thread breakdown json property name
    public static final String jsonPropName = "thread_breakdowns";

    // Timestamp when the information was collected
    public long collect_time = 0;

    // Exception or signal raised class name
    public String class_name = "";

    // Exception or signal raised method name
    public String method_name = "";

    // The line number where the exception appeared
    public String lineNum = "";

    // type of crash
    public int crash_type = 1;

    // thread break flag
    public int is_thread_break = 1;

    // processor cpu architecture
    public String cpu_arch = "";

    // The track details collected
    public String track_details = "";

    // The native track
    public String native_track = "";

    // Crash name
    public String crash_name = "";

    // screenshot
    public String screenshot = "";

    // Timestamp of the event
    public long timestamp = 0;

    // device available memory
    public long mem_free = 0;

    // cpu used
    public int cpu_used = 0;

    // session startup flag
    public int session_setup = 0;

    // session start time
    public long session_start = 0;

    // session end time
    public long session_end = 0;

    // session id
    public String session_id = "";

    // target name
    public String target_name = "";

    // event tag
    public String event_tag = "";

    /**
     * Key order matches toString, except that the s_set, s_st and s_et entries are left out and
     * target_name and event_tag come from this object's fields rather than the global user event.
     */
    public String toResetString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        buffer.append(q).append("class_name").append(q).append(":").append(q).append(class_name).append(q).append(",");
        buffer.append(q).append("method_name").append(q).append(":").append(q).append(method_name).append(q).append(",");
        buffer.append(q).append("lineNum").append(q).append(":").append(q).append(lineNum).append(q).append(",");
        // session_id is written under the short key ses_id in both renderings.
        buffer.append(q).append("ses_id").append(q).append(":").append(q).append(session_id).append(q).append(",");

        // Numeric fields such as crash_type, mem_free and cpu_used are appended without q around
        // them, while string fields are wrapped in q.
        buffer.append(q).append("crash_type").append(q).append(":").append(crash_type).append(",");
        buffer.append(q).append("cpu_arch").append(q).append(":").append(q).append(cpu_arch).append(q).append(",");
        buffer.append(q).append("mem_free").append(q).append(":").append(mem_free).append(",");
        buffer.append(q).append("cpu_used").append(q).append(":").append(cpu_used).append(",");
        buffer.append(q).append("native_track").append(q).append(":").append(q).append(native_track).append(q).append(",");
        buffer.append(q).append("track_details").append(q).append(":").append(q).append(track_details).append(q).append(",");
        buffer.append(q).append("target_name").append(q).append(":").append(q).append(target_name).append(q).append(",");
        buffer.append(q).append("event_tag").append(q).append(":").append(q).append(event_tag).append(q).append(",");
        buffer.append(q).append("crash_name").append(q).append(":").append(q).append(crash_name).append(q).append(",");
        buffer.append(q).append("screenshot").append(q).append(":").append(q).append(screenshot).append(q).append(",");
        buffer.append(q).append("is_thread_break").append(q).append(":").append(is_thread_break).append(",");
        buffer.append(q).append("timestamp").append(q).append(":").append(timestamp).append(",");
        // collect_time is the last entry and so gets no trailing comma; a key appended after it
        // needs a comma written first.
        buffer.append(q).append("collect_time").append(q).append(":").append(collect_time);
        buffer.append("}");

        return buffer.toString();
    }

    /**
     * Full rendering used for the event record, including the session entries and the current
     * global user event.
     */
    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        buffer.append(q).append("class_name").append(q).append(":").append(q).append(class_name).append(q).append(",");
        buffer.append(q).append("method_name").append(q).append(":").append(q).append(method_name).append(q).append(",");
        buffer.append(q).append("lineNum").append(q).append(":").append(q).append(lineNum).append(q).append(",");
        buffer.append(q).append("ses_id").append(q).append(":").append(q).append(session_id).append(q).append(",");
        // Session fields use short keys: session_setup becomes s_set, session_start becomes s_st
        // and session_end becomes s_et.
        buffer.append(q).append("s_set").append(q).append(":").append(session_setup).append(",");
        buffer.append(q).append("s_st").append(q).append(":").append(session_start).append(",");
        buffer.append(q).append("s_et").append(q).append(":").append(session_end).append(",");

        buffer.append(q).append("crash_type").append(q).append(":").append(crash_type).append(",");
        buffer.append(q).append("cpu_arch").append(q).append(":").append(q).append(cpu_arch).append(q).append(",");
        buffer.append(q).append("mem_free").append(q).append(":").append(mem_free).append(",");
        buffer.append(q).append("cpu_used").append(q).append(":").append(cpu_used).append(",");
        buffer.append(q).append("native_track").append(q).append(":").append(q).append(native_track).append(q).append(",");
        buffer.append(q).append("track_details").append(q).append(":").append(q).append(track_details).append(q).append(",");
        // The target name comes from MUserEvent.globalUserEvent, not from this event's target_name
        // field; StartupPage is written when that global is null.
        MUserEvent targetEvent = MUserEvent.globalUserEvent;
        buffer.append(q).append("target_name").append(q).append(":").append(q)
                .append(targetEvent == null ? "StartupPage" : targetEvent.target_name)
                .append(q).append(",");
        // The event tag uses the same lookup, with Startup written when the global is null.
        MUserEvent tagEvent = MUserEvent.globalUserEvent;
        buffer.append(q).append("event_tag").append(q).append(":").append(q)
                .append(tagEvent == null ? "Startup" : tagEvent.event_tag)
                .append(q).append(",");
        buffer.append(q).append("crash_name").append(q).append(":").append(q).append(crash_name).append(q).append(",");
        buffer.append(q).append("screenshot").append(q).append(":").append(q).append(screenshot).append(q).append(",");
        buffer.append(q).append("is_thread_break").append(q).append(":").append(is_thread_break).append(",");
        buffer.append(q).append("timestamp").append(q).append(":").append(timestamp).append(",");
        buffer.append(q).append("collect_time").append(q).append(":").append(collect_time);
        buffer.append("}");

        return buffer.toString();
    }
}
