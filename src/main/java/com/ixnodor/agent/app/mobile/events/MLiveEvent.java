package com.ixnodor.agent.app.mobile.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Live stream record, built from a report of the native player and sent on its own, not stored.
 * av_ entries come from the trace part of the report, the short entries from its basic part, and
 * basic_ entries describe the app and device.
 */
public class MLiveEvent extends EventBase
{
    // trace part
    public int av_dt = 0;
    public int av_aid = 0;
    public int av_asr = 0;
    public int av_fr = 0;
    public int av_ht = 0;
    public int av_lt = 0;
    public int av_vid = 0;
    public int av_wh = 0;

    // resolution, width x height
    public String av_rl = "";

    // basic part
    public float c_u = 0;
    public long ff = 0;
    public long fp = 0;
    public float m_u = 0;
    public int pp = 0;
    public long n_s = 0;
    public long et = 0;
    public long ab = 0;
    public int af = 0;
    public long dy = 0;
    public long kfd = 0;
    public long c_t = 0;
    public String ll = "";

    // stream server ip
    public String basic_ip = "";

    // app version, app key, device, network access and system version
    public String basic_a_v = "";
    public String basic_ak = "";
    public String basic_dv = "";
    public String basic_fm = "";
    public String basic_sv = "";

    // id of the reports of one session, and request id
    public String basic_rID = "";
    public String basic_rid = "";

    // device id
    public String basic_uid = "";

    // MLiveEREvent records, as JSON text
    public List<String> er = new ArrayList<String>();

    // MLiveBKEvent records, as JSON text
    public List<String> bk = new ArrayList<String>();

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putNumber(buffer, "av_dt", av_dt);
        putNumber(buffer, "av_aid", av_aid);
        putNumber(buffer, "av_asr", av_asr);
        putNumber(buffer, "av_fr", av_fr);
        putNumber(buffer, "av_ht", av_ht);
        putNumber(buffer, "av_lt", av_lt);
        putNumber(buffer, "av_vid", av_vid);
        putNumber(buffer, "av_wh", av_wh);
        putString(buffer, "av_rl", av_rl);
        putNumber(buffer, "c_u", c_u);
        putNumber(buffer, "ff", ff);
        putNumber(buffer, "fp", fp);
        putNumber(buffer, "m_u", m_u);
        putNumber(buffer, "pp", pp);
        putNumber(buffer, "n_s", n_s);
        putNumber(buffer, "et", et);
        putNumber(buffer, "ab", ab);
        putNumber(buffer, "af", af);
        putNumber(buffer, "dy", dy);
        putNumber(buffer, "kfd", kfd);
        putNumber(buffer, "c_t", c_t);
        putString(buffer, "ll", ll);
        putString(buffer, "basic_ip", basic_ip);
        putString(buffer, "basic_a_v", basic_a_v);
        putString(buffer, "basic_ak", basic_ak);
        putString(buffer, "basic_dv", basic_dv);
        putString(buffer, "basic_fm", basic_fm);
        putString(buffer, "basic_sv", basic_sv);
        putString(buffer, "basic_rID", basic_rID);
        putString(buffer, "basic_rid", basic_rid);
        putString(buffer, "basic_uid", basic_uid);
        putArray(buffer, "er", er);
        putArray(buffer, "bk", bk);
        buffer.append("}");
        return buffer.toString();
    }
}
