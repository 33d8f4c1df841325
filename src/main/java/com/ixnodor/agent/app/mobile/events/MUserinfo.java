package com.ixnodor.agent.app.mobile.events;

import java.util.Map;

/**
 * User info set by the app, sent once to the user info address.
 */
public class MUserinfo extends EventBase
{
    // app key
    public String app_key = "";

    // device id
    public String uid = "";

    // user id given by the app
    public String id = "";

    // extra user entries given by the app
    public Map<String, String> ext_user_info = null;

    // the info has been sent; send state only, not written by toString
    public boolean done = false;

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "app_key", app_key);
        putString(buffer, "uid", uid);
        putString(buffer, "id", id);
        putMap(buffer, "ext_user_info", ext_user_info);
        buffer.append("}");
        return buffer.toString();
    }
}
