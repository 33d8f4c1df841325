package com.ixnodor.agent.app.mobile.db;

/**
 * One stored row of the events or clickevents table: _id, event, type and timestamp, read in that
 * order.
 */
public class MEvent {
	private long _id;
	// the event's JSON text
	private String event;
	// the event type, e.g. requests or nest_anr
	private String type;
	// effective event time in ms
	private long timestamp;

	public long get_id() {
		return _id;
	}
	public String getEvent() {
		return event;
	}
	public String getType() {
		return type;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void set_id(long _id) {
		this._id = _id;
	}
	public void setEvent(String event) {
		this.event = event;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
