package com.ixnodor.agent.app.mobile.events;

/**
 * Fragment lifecycle tracking, the fragment counterpart of MViewController.
 */
public class MFragmentController extends EventBase
{
    // Class name from where the method is called
    public String class_name = "";

    // page name
    public String page_name = "";

    // Method name from where the method is called
    public String method_name = "";

    // fragment class name
    public String view_class = "";

    // lifecycle method that was tracked
    public String view_event = "";

    // start time in mill second
    public long timestamp = 0;

    // duration in mill second
    public long duration = 0;

    /**
     * Written like MViewController: the session id, target_name and event_tag are taken when the
     * record is written.
     */
    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "page_name", page_name);
        putString(buffer, "view_class", view_class);
        putString(buffer, "ses_id", MSession.getSessionId());
        putString(buffer, "view_event", view_event);
        putString(buffer, "target_name", currentTargetName());
        putString(buffer, "event_tag", currentEventTag());
        putNumber(buffer, "duration", duration);
        putNumber(buffer, "timestamp", timestamp);
        buffer.append("}");
        return buffer.toString();
    }
}
