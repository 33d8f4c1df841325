package com.ixnodor.agent.app.mobile;

import android.os.Process;
import android.os.SystemClock;

import com.ixnodor.agent.app.log.CLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Samples this process's CPU use every SAMPLE_INTERVAL ms. The latest sample is kept in a static
 * field, which crash, ANR and send-policy code read from any thread.
 */
public class AndroidCpuMemMonitor extends Thread {

    public static final long SAMPLE_INTERVAL = 5000L;

    /**
     * CPU time this process used over the last interval, as a percentage of all cores' time
     * (0 to 100). For example, 2 s of CPU time in 5 s on 4 cores gives 10.
     */
    public static AtomicInteger cpuUsedPercent = new AtomicInteger(0);

    public AndroidCpuMemMonitor() {
        super("IxnodorCpuMemMonitor");
    }

    @Override
    public void run() {
        long lastCpu = -1;
        long lastWall = -1;
        int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        while (!isInterrupted()) {
            try {
                long cpu = Process.getElapsedCpuTime();
                long wall = SystemClock.elapsedRealtime();
                if (lastWall >= 0 && wall > lastWall) {
                    long percent = (cpu - lastCpu) * 100L / ((wall - lastWall) * cores);
                    cpuUsedPercent.set((int) Math.max(0L, Math.min(100L, percent)));
                }
                lastCpu = cpu;
                lastWall = wall;

                Thread.sleep(SAMPLE_INTERVAL);
            } catch (InterruptedException e) {
                return;
            } catch (Exception | Error e) {
                CLog.e("CPU and memory sampling failed : ", e);
                try {
                    Thread.sleep(SAMPLE_INTERVAL);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }
}
