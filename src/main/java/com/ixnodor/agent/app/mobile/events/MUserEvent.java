package com.ixnodor.agent.app.mobile.events;

/**
 * User action event: a click on a view or on a link in a web page.
 */
public class MUserEvent extends EventBase
{
    /**
     * The latest user event. Crash, ANR and view records name its target_name and event_tag as
     * the page and action the user was on.
     */
    public static volatile MUserEvent globalUserEvent = null;

    // event_tag of the latest native click
    public static volatile String globalEventTag = "";

    // type of the event, the listener method or web_click
    public String event_type = "";

    // action name
    public String action_name = "";

    // text of the clicked view or link
    public String action_tile = "";

    // tag of the event, the text or the method name when there is no text
    public String event_tag = "";

    // class name of the clicked view
    public String sender_name = "";

    // class name of the clicked view's parent
    public String superview_name = "";

    // listener class or page class the event belongs to
    public String target_name = "";

    // link of a web click, N when there is none
    public String link_url = "N";

    // timestamp
    public long timestamp = 0;

    /**
     * The session id is taken from MSession when the record is written, as MViewController does.
     */
    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "event_type", event_type);
        putString(buffer, "action_name", action_name);
        putString(buffer, "action_tile", action_tile);
        putString(buffer, "event_tag", event_tag);
        putString(buffer, "sender_name", sender_name);
        putString(buffer, "superview_name", superview_name);
        putString(buffer, "target_name", target_name);
        putString(buffer, "link_url", link_url);
        putString(buffer, "ses_id", MSession.getSessionId());
        putNumber(buffer, "timestamp", timestamp);
        buffer.append("}");
        return buffer.toString();
    }
}
