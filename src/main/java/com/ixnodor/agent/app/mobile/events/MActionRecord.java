package com.ixnodor.agent.app.mobile.events;

/**
 * Action recording sent to the recording socket: the clicked listener, method and text, with a
 * screenshot of the view.
 */
public class MActionRecord extends EventBase
{
    // listener class
    public String event_class = "";

    // listener method
    public String event_method = "";

    // text of the clicked view
    public String event_text = "";

    // screenshot of the clicked view, as given by ViewHelper.getScreenImage
    public String img_data = "";

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "event_class", event_class);
        putString(buffer, "event_method", event_method);
        putString(buffer, "event_text", event_text);
        putString(buffer, "img_data", img_data);
        buffer.append("}");
        return buffer.toString();
    }
}
