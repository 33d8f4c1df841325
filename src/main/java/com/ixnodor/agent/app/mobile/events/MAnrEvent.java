package com.ixnodor.agent.app.mobile.events;

/**
 * ANR record. Like MThreadBreakdown it names the session and the latest user event, so the ANR
 * can be put beside the user's actions.
 */
public class MAnrEvent extends EventBase
{
    // unique id of the ANR
    public String anrID = "";

    // time the ANR was recorded in mill second
    public long submitTimeMilli = 0;

    // device available memory
    public long mem_free = 0;

    // cpu used
    public int cpu_used = 0;

    // short description: first line of the UI thread trace and the line after it
    public String shortDesc = "";

    // ANR type
    public String anrType = "";

    // system ANR message
    public String anrLogcat = "";

    // stacks of all threads
    public String allThread = "";

    // stack of the UI thread
    public String anrThread = "";

    // ANR trace file content
    public String anrTrace = "";

    // device serial
    public String sn = "";

    // system build
    public String rom = "";

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "anrID", anrID);
        putString(buffer, "anrType", anrType);
        putString(buffer, "shortDesc", shortDesc);
        putString(buffer, "anrLogcat", anrLogcat);
        putString(buffer, "allThread", allThread);
        putString(buffer, "anrThread", anrThread);
        putString(buffer, "anrTrace", anrTrace);
        putNumber(buffer, "mem_free", mem_free);
        putNumber(buffer, "cpu_used", cpu_used);
        putString(buffer, "sn", sn);
        putString(buffer, "rom", rom);
        putString(buffer, "ses_id", MSession.getSessionId());
        putString(buffer, "target_name", currentTargetName());
        putString(buffer, "event_tag", currentEventTag());
        putNumber(buffer, "submitTimeMilli", submitTimeMilli);
        buffer.append("}");
        return buffer.toString();
    }
}
