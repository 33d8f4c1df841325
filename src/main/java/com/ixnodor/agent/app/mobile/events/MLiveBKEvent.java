package com.ixnodor.agent.app.mobile.events;

/**
 * One stall of a live stream. Stored inside MLiveEvent.bk.
 */
public class MLiveBKEvent extends EventBase
{
    // bit rate
    public int bk_br = 0;

    // stall time
    public int bk_ct = 0;

    // cpu used
    public float bk_cu = 0;

    // frame rate
    public int bk_fr = 0;

    // memory used
    public float bk_mem_used = 0;

    // network speed
    public int bk_ns = 0;

    // stall start time
    public long bk_st = 0;

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putNumber(buffer, "bk_br", bk_br);
        putNumber(buffer, "bk_ct", bk_ct);
        putNumber(buffer, "bk_cu", bk_cu);
        putNumber(buffer, "bk_fr", bk_fr);
        putNumber(buffer, "bk_mem_used", bk_mem_used);
        putNumber(buffer, "bk_ns", bk_ns);
        putNumber(buffer, "bk_st", bk_st);
        buffer.append("}");
        return buffer.toString();
    }
}
