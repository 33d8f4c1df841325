/*
 * Wraps EventsDatasource calls in null-guarded static helpers. A missing datasource becomes a
 * sentinel result: -1 for deletes, 0 for counts and false for inserts. The class also picks the
 * timestamp that represents each kind of event object, and copies stored event rows into an
 * outgoing MBasic batch. prepareForSubmit needs a non-null datasource, since it calls ds directly,
 * and returns the largest row id among the rows it copied.
 */
package com.ixnodor.agent.app.util;

import com.ixnodor.agent.app.mobile.db.EventsDatasource;
import com.ixnodor.agent.app.mobile.db.MEvent;
import com.ixnodor.agent.app.mobile.events.MAnrEvent;
import com.ixnodor.agent.app.mobile.events.MBasic;
import com.ixnodor.agent.app.mobile.events.MInteractionEvent;
import com.ixnodor.agent.app.mobile.events.MRequest;
import com.ixnodor.agent.app.mobile.events.MSession;
import com.ixnodor.agent.app.mobile.events.MSocketEvent;
import com.ixnodor.agent.app.mobile.events.MStartup;
import com.ixnodor.agent.app.mobile.events.MThreadBreakdown;
import com.ixnodor.agent.app.mobile.events.MUserEvent;
import com.ixnodor.agent.app.mobile.events.MViewController;
import com.ixnodor.agent.app.mobile.events.MWebViewAjaxEvent;
import com.ixnodor.agent.app.mobile.events.MWebViewResourceEvent;

import java.util.List;

/**
 * 对数据库相关操作的统一接口
 *
 */
@SuppressWarnings("unused")
public class DBUtils {

	// Delete comment by id.
	public static int deleteCommentsById(EventsDatasource ds, long id) {
		// -1 is the result whenever ds is null, meaning no delete was attempted.
		int delRows = -1;

		if (ds != null) {
			delRows = ds.deleteCommentsById(id);
		}

		return delRows;
	}

	// Delete comment by timestamp.
	public static int deleteCommentsByTime(EventsDatasource ds, long timestamp) {
		int delRows = -1;

		if (ds != null) {
			// Counting first means an empty table also yields -1 instead of the datasource's own
			// delete result, so -1 covers both a missing datasource and no stored events.
			int cnt = ds.getEventsCount();
			if (cnt > 0) {
				delRows = ds.deleteCommentsByTime(timestamp);
			}
		}

		return delRows;
	}

	// Delete comment by timestamp
	public static int deleteCommentsByTime(EventsDatasource ds, long timestamp, String type) {
		int delRows = -1;

		if (ds != null) {
			// Same empty-table guard as the two-argument overload; type is passed straight through
			// to narrow which rows the datasource deletes.
			int cnt = ds.getEventsCount();
			if (cnt > 0) {
				delRows = ds.deleteCommentsByTime(timestamp, type);
			}
		}

		return delRows;
	}

	/**
	 * Get the effective time of event.
	 * 
	 * @param obj
	 * @param type
	 * @return
	 */
	public static long getEffectiveTime(Object obj, int type) {
		// The current agent clock is the default result. It is kept for any class not matched
		// below, and for an MSocketEvent whose type is not 1 to 4.
		long effectiveTime = IxnodorTimer.getIxnodorTimeMilli();
        // Matching uses exact getClass() equality, so a subclass of a listed event falls through
        // to the default time; obj must be non-null.
        if (obj.getClass() == MAnrEvent.class){
            effectiveTime = ((MAnrEvent)obj).submitTimeMilli;
        } else if (obj.getClass() == MRequest.class) {
			effectiveTime = ((MRequest) obj).execute_time;
		} else if (obj.getClass() == MSession.class) {
			effectiveTime = ((MSession) obj).startMilli;
		} else if (obj.getClass() == MStartup.class) {
			effectiveTime = ((MStartup) obj).endMilli;
		} else if (obj.getClass() == MSocketEvent.class) {
			// type selects which socket phase time stands for the event: 1 connect start, 2
			// receive start, 3 send start, 4 connect end.
			switch (type) {
			case 1:
				effectiveTime = ((MSocketEvent) obj).startConnectTimeMilli;
				break;
			case 2:
				effectiveTime = ((MSocketEvent) obj).recStartTimeMilli;
				break;
			case 3:
				effectiveTime = ((MSocketEvent) obj).sendStartTimeMilli;
				break;
			case 4:
				effectiveTime = ((MSocketEvent) obj).endConnectTimeMilli;
				break;
			}
		} else if (obj.getClass() == MThreadBreakdown.class) {
			effectiveTime = ((MThreadBreakdown) obj).timestamp;
		} else if (obj.getClass() == MViewController.class) {
			effectiveTime = ((MViewController) obj).timestamp;
		} else if (obj.getClass() == MUserEvent.class) {
			effectiveTime = ((MUserEvent) obj).timestamp;
		} else if (obj.getClass() == MWebViewAjaxEvent.class) {
			effectiveTime = ((MWebViewAjaxEvent) obj).timestamp;
		} else if (obj.getClass() == MWebViewResourceEvent.class) {
			effectiveTime = ((MWebViewResourceEvent) obj).timestamp;
		} else if (obj.getClass() == MInteractionEvent.class) {
			effectiveTime = ((MInteractionEvent) obj).startTimeMilli;
		}

		return effectiveTime;
	}

	// Get count of events.
	public static int getEventsCount(EventsDatasource ds) {
		int cnt = 0;

		if (ds != null) {
			cnt = ds.getEventsCount();
		}

		return cnt;
	}

	/**
	 * insert data to db
	 * 
	 * @param ds
	 * @param eventType
	 * @param eventStr
	 * @param timestamp
	 * @return boolean
	 */
	public static boolean insert(EventsDatasource ds, String eventType, String eventStr, long timestamp) {
		boolean gotError = false;

		// Success only reflects that ds existed; the result of ds.insert is not inspected. The
		// datasource call takes eventStr before eventType, the reverse of this method's
		// parameters.
		if (ds != null) {
			ds.insert(eventStr, eventType, timestamp);
		} else {
			gotError = true;
		}

		return !gotError;
	}

	/**
	 * 准备提交的数据，返回其中最大的 id。
	 * 
	 * @param ds
	 * @param event
	 * @param count
	 * @return maxId
	 */
	public static long prepareForSubmit(EventsDatasource ds, MBasic event, int count) {
		// get events
		List<MEvent> objs = ds.getEvents(count);

		// prepare to submit
		long maxId = 0;
		// maxId starts at 0, so an empty fetch returns 0 and row ids of 0 or below never raise it.
		if (objs.size() > 0) {
			MEvent obj;
			for (int i = 0; i < objs.size(); i++) {
				obj = objs.get(i);
				if (obj.get_id() > maxId) {
					maxId = obj.get_id();
				}
				// Each row's type and serialized event are appended to the batch in fetch order,
				// with the batch passed as both receiver and first argument.
				event.addList(event, obj.getType(), obj.getEvent());
			}
		}

		return maxId;
	}
}
