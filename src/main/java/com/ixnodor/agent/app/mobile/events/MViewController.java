package com.ixnodor.agent.app.mobile.events;

/**View controller tracking
 */
public class MViewController  extends EventBase{
    // NestViewController json property name
    public static final String jsonPropName = "nest_view_tracking";

    // Class name from where the method is called
    public String class_name;

    // page name
    public String page_name = "N";

    // Method name from where the method is called
    public String method_name;

    // view class name
    public String view_class;

    // raw view class name
    public String view_class_raw;

    // The event details
    public String extra_info = "N";

    /**
     * Kept alongside extra_info but not written by toString.
     */
    public String extra_info_raw = "N";

    // The event that triggered the tracking
    public String view_event;

    // The raw event that triggered the tracking
    public String view_event_raw;

    // timestamp
    public long timestamp;

    /**
     * Written under the key pre_cn.
     */
    public String previous_class = "";

    public long duration = 0;

    /**
     * The session id is taken from MSession at serialization time, not stored on the event. Fields
     * left unset, such as view_class or view_event, are appended as the text null inside the
     * quotes.
     */
    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        buffer.append(q).append("page_name").append(q).append(":").append(q).append(page_name).append(q).append(",");
        buffer.append(q).append("view_class").append(q).append(":").append(q).append(this.view_class).append(q)
                .append(",");
        buffer.append(q).append("ses_id").append(q).append(":").append(q)
                .append(MSession.getSessionId()).append(q).append(",");
        buffer.append(q).append("extra_info").append(q).append(":").append(q).append(this.extra_info).append(q)
                .append(",");
        buffer.append(q).append("view_event").append(q).append(":").append(q).append(this.view_event).append(q)
                .append(",");
        buffer.append(q).append("pre_cn").append(q).append(":").append(q).append(previous_class).append(q).append(",");
        // With no current user event, the defaults StartupPage and Startup are written.
        MUserEvent targetEvent = MUserEvent.globalUserEvent;
        buffer.append(q).append("target_name").append(q).append(":").append(q)
                .append(targetEvent == null ? "StartupPage" : targetEvent.target_name)
                .append(q).append(",");
        MUserEvent tagEvent = MUserEvent.globalUserEvent;
        buffer.append(q).append("event_tag").append(q).append(":").append(q)
                .append(tagEvent == null ? "Startup" : tagEvent.event_tag)
                .append(q).append(",");
        buffer.append(q).append("duration").append(q).append(":").append(duration).append(",");
        // timestamp is the last entry and carries no trailing comma.
        buffer.append(q).append("timestamp").append(q).append(":").append(timestamp);
        buffer.append("}");

        return buffer.toString();
    }

}
