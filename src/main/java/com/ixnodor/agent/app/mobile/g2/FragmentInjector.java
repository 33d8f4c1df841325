/*
 * Times fragment lifecycle steps and stores each measurement as an MFragmentController record in
 * the nest_fragment_tracking table through MobileDispatcher.dbinsert. enterFragmentEvent must run
 * first, because both exit paths measure from the shared static enter_time. The object-taking form
 * keeps one onCreate record per fragment instance and writes it only when that same instance
 * reaches onStart.
 */
package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.mobile.events.MFragmentController;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.Map;
import java.util.WeakHashMap;

public class FragmentInjector {

    private static MFragmentController mc_oncreate;
    /**
     * Pending onCreate records keyed by fragment instance; the weak keys let a fragment that never
     * reaches onStart be collected along with its record.
     */
    private static final Map<Object, MFragmentController> pending_oncreate = new WeakHashMap<>();
    public static long enter_time;
    private static boolean isStart;

    public static void enterFragmentEvent(){
        enter_time = IxnodorTimer.getIxnodorTimeMilli();
    }

    public static void exitFragmentEvent(String class_name, String method_name){
        MFragmentController mes = new MFragmentController();
        mes.class_name = class_name;
        mes.timestamp = enter_time;
        mes.duration = IxnodorTimer.getIxnodorTimeMilli() - enter_time;// 时间差单位为ms
        // A zero or negative difference, such as enter and exit in the same millisecond, is stored
        // as 1 ms.
        if (mes.duration<=0) mes.duration = 1;
        mes.method_name = method_name;
        mes.view_class = class_name;
        mes.view_event = method_name;
        mes.method_name = method_name;
        mes.page_name = "";
        MobileDispatcher.dbinsert(mes.toString(), "nest_fragment_tracking", mes, 0);
    }

    /**
     * onCreate 时记录事件，onStart 时计算耗时并入库
     */
    public static void exitFragmentEvent(Object obj, String state){
        if(obj == null || state == null) return;
        String class_name = obj.getClass().getName();
        class_name = class_name.replace(".", "/");
        if(state.equals("onCreate")){
            if(mc_oncreate!=null){
                mc_oncreate = null;
            }
            mc_oncreate = new MFragmentController();
            mc_oncreate.class_name = obj.getClass().getName();
            mc_oncreate.timestamp = enter_time;
            mc_oncreate.duration = IxnodorTimer.getIxnodorTimeMilli() - enter_time;// 时间差单位为ms
            if (mc_oncreate.duration<=0) mc_oncreate.duration = 1;
            mc_oncreate.view_class = obj.getClass().getName();
            mc_oncreate.view_event = state;
            mc_oncreate.method_name = state;
            mc_oncreate.page_name = "";
            pending_oncreate.put(obj, mc_oncreate);
        }
        // An onStart without a matching onCreate for this instance gets null here and writes
        // nothing.
        if(state.equals("onStart")) mc_oncreate = pending_oncreate.remove(obj);
        if(state.equals("onStart") && mc_oncreate != null) {
            // Duration is recomputed from enter_time to onStart: entering at 1000, onCreate at
            // 1040 and onStart at 1100 stores 100, not 40.
            mc_oncreate.duration = IxnodorTimer.getIxnodorTimeMilli() - mc_oncreate.timestamp;
            if (mc_oncreate.duration <= 0) mc_oncreate.duration = 1;
            MobileDispatcher.dbinsert(mc_oncreate.toString(), "nest_fragment_tracking", mc_oncreate, 0);
            mc_oncreate = null;
        }
    }
}
