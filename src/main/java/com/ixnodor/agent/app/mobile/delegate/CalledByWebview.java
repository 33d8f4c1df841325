/*
 * Receives monitoring payloads that JavaScript in a WebView posts as strings, and turns them into
 * events stored through MobileDispatcher.dbinsert. Each of the four entry points checks that the
 * dispatcher's server config exists and has webview monitoring switched on, then hands the raw
 * string to one handler. Clicks become a MUserEvent row, page and resource timing become a
 * MWebViewResourceEvent row plus a MRequest row, each ajax call becomes its own MWebViewAjaxEvent
 * row, and script errors are batched into one MWebViewResourceEvent. Every handler first runs
 * replaceData, then parses JSON inside its own try block, so a malformed payload is logged and
 * dropped instead of propagating to the caller. The instance carries className, stamped onto
 * events, and requestid, which handleResource assigns and later reads.
 */
package com.ixnodor.agent.app.mobile.delegate;

import com.ixnodor.agent.app.conf.MServerConfig;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MH5ErrorEvent;
import com.ixnodor.agent.app.mobile.events.MH5ResourceTimingEvent;
import com.ixnodor.agent.app.mobile.events.MRequest;
import com.ixnodor.agent.app.mobile.events.MUserEvent;
import com.ixnodor.agent.app.mobile.events.MWebViewAjaxEvent;
import com.ixnodor.agent.app.mobile.events.MWebViewResourceEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.HttpInjector;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CalledByWebview{
	/**
	 * Stamped onto every event: as sender_name on clicks and as target_name on resource, ajax and
	 * error rows. It stays empty when the no-argument constructor is used.
	 */
	public String className = "";

	public CalledByWebview(){};
	public CalledByWebview(String className){
		this.className = className;
	}
	
	/**
	 * Click entry point. When no server config has been loaded yet, or webview monitoring is off,
	 * the data is dropped without logging and the handler never runs.
	 */
	public void send(String data){
		MServerConfig config = MobileDispatcher.mServerConfig;
		
		if( config == null || config.isOpenWebview == false)
			return;

		CLog.i("WebView onClick --------- JS Callback Data:" + data );
		
		handleonClick(data);
	}
	
	/**
	 * Resource and page timing entry point, with the same config guard as send.
	 */
	public void ressend(String data){
		MServerConfig config = MobileDispatcher.mServerConfig;
		
		if( config == null || config.isOpenWebview == false)
			return;

		CLog.i("WebView Resource -------- JS Callback Data : " + data );
		
		handleResource(data);
		
	}
	
	/**
	 * Ajax entry point, with the same config guard as send.
	 */
	public void ajaxsend(String data){
		MServerConfig config = MobileDispatcher.mServerConfig;
		
		if( config == null || config.isOpenWebview == false)
			return;

		CLog.i("WebView Ajax ---------- JS Callback Data:" + data );
		
		handleAjax(data);
		
	}
	
	/**
	 * Script error entry point, with the same config guard as send. The payload carries the same
	 * type value as resource data, so the routing to handleError depends only on the bridge method
	 * the page calls.
	 */
	public void errsend(String data){
		MServerConfig config = MobileDispatcher.mServerConfig;
		
		if( config == null || config.isOpenWebview == false)
			return;

		CLog.i("WebView Error ----------- JS Callback Data : " + data );
		
		handleError(data);
	
	}
	
	/**
	 * Builds one web_click MUserEvent from payload.linkText and payload.linkUrl, inserts it into
	 * nest_event_tracking and publishes it as the global last user event.
	 */
	public void handleonClick(String data){
		try{
			data = replaceData(data);
			
			// If nextValue yields an array or a plain value, the cast throws ClassCastException,
			// and the outer catch logs it.
			JSONObject upNode = (JSONObject) new JSONTokener(data).nextValue();
			JSONObject payload = upNode.getJSONObject("payload");
			String linkText = null;
			String linkURL = null;
			
			// getString throws when a key is missing. Whatever was read before the exception keeps
			// its value, so linkText can be set while linkURL stays null.
			try{
				linkText = payload.getString("linkText");
				linkURL = payload.getString("linkUrl");
			}catch(Exception e){
				CLog.e("handleonClick Exception : " , e);
			}
			
			// Embedded newlines become spaces so that the text stays on one line inside the stored
			// event.
			if( linkText != null )
				linkText = linkText.replace('\n',' ');
			if( linkURL != null )
				linkURL = linkURL.replace('\n', ' ');
			
			MUserEvent userEvent = new MUserEvent();
			userEvent.event_type = "web_click";
			userEvent.timestamp = IxnodorTimer.getIxnodorTimeMilli();
			userEvent.action_name = "web_click";
			// Example: linkText "Buy" gives action_tile "Buy" and event_tag "web_Buy". Without
			// linkText, both fields fall back to "web_click", and a missing URL is stored as "N".
			userEvent.action_tile = ( linkText == null ) ? "web_click" : linkText;
			userEvent.event_tag = ( linkText == null ) ? "web_click" : "web_" + linkText;
			userEvent.sender_name = className;
			userEvent.superview_name = "";
			userEvent.target_name = MobileDispatcher.currViewClassName;
			userEvent.link_url = ( linkURL == null ) ? "N" : linkURL;
			
			MobileDispatcher.dbinsert(userEvent.toString(), "nest_event_tracking", userEvent, 0);
			
			// Set only after dbinsert returns, so a click whose insert throws never becomes the
			// global event.
			MUserEvent.globalUserEvent = userEvent;
			
			
		}catch(Exception e){
			CLog.e("WebView onClick Error : ", e);
		}
	}
	
	/**
	 * Handles payloads of type ixnodor_monitor. It reads optional navigationTiming and
	 * resourceTiming sections and writes at most one nest_resource_tracking row, plus a requests
	 * row through httpData when navigation timing is present.
	 */
	public void handleResource(String data){
		try{
			data = replaceData(data);
			
			JSONObject upNode = new JSONObject(data);
			
			// isNull is true both for a missing key and for an explicit JSON null, so either one
			// ends processing quietly.
			if( upNode.isNull("type") == true ) return ;
			
			String type = upNode.optString("type",null);
			
			if( type == null || type.equals("ixnodor_monitor") == false ) return ;
			
			JSONObject payload =  upNode.getJSONObject("payload");
			String url = payload.optString("url","");
			String domain = payload.optString("domain","");
			String uri = payload.optString("uri","");
			
			// Blank pages and payloads without a URL are never recorded.
			if( url.equals("about:blank") == true || url.equals("") == true ){
				return ;
			}
			
			// A missing domain is derived from the URL. If parsing yields nothing, the payload is
			// dropped below, because rows need a domain.
			if( domain.equals("") == true){
				if( url.equals("") == true ) return ;
				domain = StringUtil.parseUrlDomain(url);
			}
			
			if( domain.equals("") == true )
				return ;
			
			MWebViewResourceEvent mWebViewResourceEvent = new MWebViewResourceEvent();
			// A missing or null navigationTiming skips the whole navigation block and leaves the
			// counter at zero.
			boolean nullNavigationTiming = payload.isNull("navigationTiming");
			// set once the navigation timing was parsed and recorded
			int navigationTimingCount = 0;
			
			if( nullNavigationTiming == false ){
				try{
					JSONObject navigationTimingNode = payload.getJSONObject("navigationTiming");
					long navigationStart = 0;
					long pageTime = 0;
					
					// An empty navigationTiming object records nothing, which leaves
					// navigationTimingCount at zero so the resource-timing branch can still be
					// taken.
					if( navigationTimingNode.length() > 0 ){
						// Every navigation timestamp passes through
						// IxnodorTimer.getIxnodorTimeMilli, so the fields share the agent's clock.
						// Missing keys are converted from 0.
						mWebViewResourceEvent.pageTime 	 		= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("pageTime", 0));
						mWebViewResourceEvent.navigationStart 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("navigationStart", 0));
						mWebViewResourceEvent.redirectStart 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("redirectStart", 0));
						mWebViewResourceEvent.redirectEnd 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("redirectEnd", 0));
						mWebViewResourceEvent.fetchStart 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("fetchStart", 0));
						mWebViewResourceEvent.domainLookupStart 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("domainLookupStart", 0));
						mWebViewResourceEvent.domainLookupEnd 		= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("domainLookupEnd", 0));
						mWebViewResourceEvent.connectStart 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("connectStart", 0));
						mWebViewResourceEvent.connectEnd 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("connectEnd", 0));
						mWebViewResourceEvent.secureConnectionStart 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("secureConnectionStart", 0));
						mWebViewResourceEvent.requestStart 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("requestStart", 0));
						mWebViewResourceEvent.responseStart 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("responseStart", 0));
						mWebViewResourceEvent.responseEnd 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("responseEnd", 0));
						mWebViewResourceEvent.unloadEventStart 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("unloadEventStart", 0));
						mWebViewResourceEvent.unloadEventEnd 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("unloadEventEnd", 0));
						mWebViewResourceEvent.domLoading 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("domLoading", 0));
						mWebViewResourceEvent.domInteractive 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("domInteractive", 0));
						mWebViewResourceEvent.domContentLoadedEventStart 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("domContentLoadedEventStart", 0));
						mWebViewResourceEvent.domContentLoadedEventEnd 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("domContentLoadedEventEnd", 0));
						mWebViewResourceEvent.domComplete 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("domComplete", 0));
						mWebViewResourceEvent.loadEventStart 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("loadEventStart", 0));
						mWebViewResourceEvent.loadEventEnd 	= IxnodorTimer.getIxnodorTimeMilli(navigationTimingNode.optLong("loadEventEnd", 0));
						
						
						// When responseEnd is zero, the code substitutes the first later DOM
						// milestone. Example: responseStart 1000, domLoading 900, domInteractive
						// 1200 gives responseEnd 1200. If no milestone exceeds responseStart,
						// responseEnd stays zero.
						if( mWebViewResourceEvent.responseEnd == 0 && mWebViewResourceEvent.responseStart != 0 ){
							if (mWebViewResourceEvent.domLoading > mWebViewResourceEvent.responseStart)
							{
								mWebViewResourceEvent.responseEnd = mWebViewResourceEvent.domLoading;
							}
							else if (mWebViewResourceEvent.domInteractive > mWebViewResourceEvent.responseStart)
							{
								mWebViewResourceEvent.responseEnd = mWebViewResourceEvent.domInteractive;
							}
							else if (mWebViewResourceEvent.domContentLoadedEventStart > mWebViewResourceEvent.responseStart)
							{
								mWebViewResourceEvent.responseEnd = mWebViewResourceEvent.domContentLoadedEventStart;
							}
							else if (mWebViewResourceEvent.domContentLoadedEventEnd > mWebViewResourceEvent.responseStart)
							{
								mWebViewResourceEvent.responseEnd = mWebViewResourceEvent.domContentLoadedEventEnd;
							}
							else if (mWebViewResourceEvent.domComplete > mWebViewResourceEvent.responseStart)
							{
								mWebViewResourceEvent.responseEnd = mWebViewResourceEvent.domComplete;
							}
						}
						
						// domContentLoadedEventEnd falls back to domComplete, which may itself be
						// zero.
						if (mWebViewResourceEvent.domContentLoadedEventEnd == 0)
						{
							mWebViewResourceEvent.domContentLoadedEventEnd = mWebViewResourceEvent.domComplete;
						}
						
						// sc_time becomes an offset from navigationStart. Example: converted
						// sc_time 5300 and navigationStart 5000 give 300, and any negative result
						// is clamped to 0.
						mWebViewResourceEvent.sc_time = IxnodorTimer.getIxnodorTimeMilli(payload.optLong("sc_time", 0)) - mWebViewResourceEvent.navigationStart;
						if (mWebViewResourceEvent.sc_time < 0)
						{
							mWebViewResourceEvent.sc_time = 0;
						}
						
						mWebViewResourceEvent.sc_width = payload.optLong("sc_width", 0);
						mWebViewResourceEvent.sc_height = payload.optLong("sc_height", 0);
						
						// Overwrites the shared requestid field. The final insert below reuses
						// this id, so the resource row and the navigation data carry the same id.
						requestid = StringUtil.getUniqueID();
						navigationStart = mWebViewResourceEvent.navigationStart;
						pageTime = mWebViewResourceEvent.pageTime;
						
						// handle http tracking
						
						httpData(url, navigationStart, pageTime);
						// Marks that the full event should be written with toString rather than
						// toResourceTimingString.
						navigationTimingCount = 1;
					}
					
				}catch(Exception e){
					CLog.e("WebView Resource Parse NavigationTiming Error : ", e);
				}
			}
		
			int resourceTimingCount = 0;
			
			if( payload.isNull("resourceTiming") == false ){
				
				try{
					JSONArray array = payload.getJSONArray("resourceTiming");
					
					// Each entry is parsed in its own try block, so one bad entry is logged and
					// skipped while the rest are still counted.
					for(int i=0; i<array.length(); i++){
						try{
							JSONObject resourceObj = array.getJSONObject(i);
							MH5ResourceTimingEvent h5ResourceTiming = new MH5ResourceTimingEvent();
							
							// Resource timing values are stored as received, without the
							// IxnodorTimer conversion applied to navigation timing.
							h5ResourceTiming.connectStart = resourceObj.optLong("connectStart",0);
							h5ResourceTiming.connectEnd = resourceObj.optLong("connectEnd", 0);
							h5ResourceTiming.domainLookupStart = resourceObj.optLong("domainLookupStart", 0);
							h5ResourceTiming.domainLookupEnd = resourceObj.optLong("domainLookupEnd", 0);
							h5ResourceTiming.duration = resourceObj.optLong("duration", 0);
							
							// Entries with a negative duration are discarded before any further
							// fields are read.
							if( h5ResourceTiming.duration < 0 ) continue;
							
							h5ResourceTiming.entryType = resourceObj.optString("entryType", "");
							h5ResourceTiming.fetchStart = resourceObj.optLong("fetchStart", 0);
							
							// Zero phases are filled from the previous phase, in order:
							// domainLookupStart from fetchStart, then domainLookupEnd from
							// domainLookupStart. Below, requestStart comes from startTime,
							// responseStart from requestStart and responseEnd from responseStart.
							// Example: startTime 40 with no request or response times gives 40 for
							// all three.
							if (h5ResourceTiming.domainLookupStart == 0)
							{
								h5ResourceTiming.domainLookupStart = h5ResourceTiming.fetchStart;
							}
							
							if (h5ResourceTiming.domainLookupEnd == 0)
							{
								h5ResourceTiming.domainLookupEnd = h5ResourceTiming.domainLookupStart;
							}
							
							h5ResourceTiming.initiatorType = resourceObj.optString("initiatorType", "");
							h5ResourceTiming.name = resourceObj.optString("name", "");

							// Entries without a name, and the entries for Event4Android.js, are
							// left out.
							if( checkName(h5ResourceTiming.name) )
								continue;
							
							h5ResourceTiming.redirectStart = resourceObj.optLong("redirectStart",0);
							h5ResourceTiming.redirectEnd = resourceObj.optLong("redirectEnd", 0);
							h5ResourceTiming.requestStart = resourceObj.optLong("requestStart", 0);
							h5ResourceTiming.responseStart = resourceObj.optLong("responseStart", 0);
							h5ResourceTiming.responseEnd = resourceObj.optLong("responseEnd", 0);
							h5ResourceTiming.secureConnectionStart = resourceObj.optLong("secureConnectionStart", 0);
							h5ResourceTiming.startTime = resourceObj.optLong("startTime", 0);
							
							if (h5ResourceTiming.requestStart == 0)
							{
								h5ResourceTiming.requestStart = h5ResourceTiming.startTime;
							}
							
							if (h5ResourceTiming.responseStart == 0)
							{
								h5ResourceTiming.responseStart = h5ResourceTiming.requestStart;
							}
							
							if (h5ResourceTiming.responseEnd == 0)
							{
								h5ResourceTiming.responseEnd = h5ResourceTiming.responseStart;
							}
							// Each surviving entry is serialised into the event's resource_time
							// list, and resourceTimingCount tracks how many were kept.
							mWebViewResourceEvent.resource_time.add(h5ResourceTiming.toString());
							resourceTimingCount++;
						}catch(Exception e){
							CLog.e("WebView Resource Parse ResourceTiming Error : ", e);
						}
					} // end for
					
					
				}catch(Exception e){
					
				}
			} // check null timing
				
			// Navigation timing takes priority and writes the full event. Resource timing alone
			// writes the shorter toResourceTimingString form. With neither section present,
			// nothing is inserted.
			if( navigationTimingCount > 0 ){
				// Because requestid is never cleared in this class, a call without navigation
				// timing reuses the id from the last navigation parse. A fresh id is generated
				// only while the field is still null.
				mWebViewResourceEvent.request_id = ( requestid  == null ) ? StringUtil.getUniqueID() : (requestid);
				mWebViewResourceEvent.timestamp = IxnodorTimer.getIxnodorTimeMilli();
				mWebViewResourceEvent.target_name = className;
				mWebViewResourceEvent.link_url = url;
				mWebViewResourceEvent.domain = domain;
				mWebViewResourceEvent.uri = uri;
				CLog.i("H5 Resource Data : " + mWebViewResourceEvent.toString());
				MobileDispatcher.dbinsert(mWebViewResourceEvent.toString(), "nest_resource_tracking", mWebViewResourceEvent, 0);
			}else if( resourceTimingCount > 0 ){
				mWebViewResourceEvent.request_id = ( requestid  == null ) ? StringUtil.getUniqueID() : (requestid);
				mWebViewResourceEvent.timestamp = IxnodorTimer.getIxnodorTimeMilli();
				mWebViewResourceEvent.target_name = className;
				mWebViewResourceEvent.link_url = url;
				mWebViewResourceEvent.domain = domain;
				mWebViewResourceEvent.uri = uri;
				CLog.i("H5 ResourceTiming Data : " + mWebViewResourceEvent.toResourceTimingString());
				MobileDispatcher.dbinsert(mWebViewResourceEvent.toResourceTimingString(), "nest_resource_tracking", mWebViewResourceEvent, 0);
			}
			
		}catch(Exception e){
			CLog.e("WebView Resource Parse Error : " , e );
		}
	}
	
	/**
	 * Expects type ixnodor_monitor_ajax. Each event becomes its own row with its own request_id
	 * and timestamp. A missing domain falls back to the whole URL.
	 */
	public void handleAjax(String data){
		try{
			data = replaceData(data);
			JSONObject upNode =  new JSONObject(data);
			
			if( upNode.isNull("type") == true ) return ;
			
			String type = upNode.optString("type",null);
			
			if( type == null || type.equals("ixnodor_monitor_ajax") == false )
				return ;
			
			JSONObject payload =  upNode.getJSONObject("payload");
			String url = payload.optString("url","");
			String domain = payload.optString("domain","");
			String uri = payload.optString("uri","");
			
			if( domain.equals("") == true){
				domain = url;
			}
			
			if( payload.isNull("events") == false ){
				JSONArray eventArray = payload.getJSONArray("events");
				
				// An empty events array writes no rows.
				if( eventArray.length() <= 0 )
					return ;
				
				for(int i=0; i<eventArray.length(); i++){
					try{
						JSONObject eventNode = eventArray.getJSONObject(i);
						
						MWebViewAjaxEvent mWebViewAjaxEvent = new MWebViewAjaxEvent();
						
						// Each ajax call gets its own id and its own insertion timestamp, even
						// when several calls arrive in one payload.
						mWebViewAjaxEvent.request_id = StringUtil.getUniqueID();
						mWebViewAjaxEvent.target_name = className;
						mWebViewAjaxEvent.link_url = url;
						mWebViewAjaxEvent.domain = domain;
						mWebViewAjaxEvent.uri = uri;
						mWebViewAjaxEvent.timestamp = IxnodorTimer.getIxnodorTimeMilli();
						
						mWebViewAjaxEvent.eve_type = eventNode.optString("eve_type", "");
						mWebViewAjaxEvent.req_url = eventNode.optString("req_url", "");
						mWebViewAjaxEvent.req_method = eventNode.optString("req_method", "");
						
						mWebViewAjaxEvent.is_asyn = eventNode.optBoolean("is_asyn", false);
						// Time fields are converted with getIxnodorTimeMilli, while sizes,
						// timeout, codes and flags are stored as sent.
						mWebViewAjaxEvent.req_time = IxnodorTimer.getIxnodorTimeMilli(eventNode.optLong("req_time", 0));
						mWebViewAjaxEvent.req_size = eventNode.optLong("req_size", 0);
						mWebViewAjaxEvent.firstbyte_time = IxnodorTimer.getIxnodorTimeMilli(eventNode.optLong("firstbyte_time", 0));
						mWebViewAjaxEvent.lastbyte_time = IxnodorTimer.getIxnodorTimeMilli(eventNode.optLong("lastbyte_time", 0));
						mWebViewAjaxEvent.cb_start_time = IxnodorTimer.getIxnodorTimeMilli(eventNode.optLong("cb_start_time", 0));
						mWebViewAjaxEvent.cb_end_time = IxnodorTimer.getIxnodorTimeMilli(eventNode.optLong("cb_end_time", 0));
						mWebViewAjaxEvent.res_time = IxnodorTimer.getIxnodorTimeMilli(eventNode.optLong("res_time", 0));
						mWebViewAjaxEvent.rep_code = eventNode.optInt("rep_code", 0);
						mWebViewAjaxEvent.code_text = eventNode.optString("code_text", "");
						mWebViewAjaxEvent.rep_size = eventNode.optLong("rep_size", 0);
						mWebViewAjaxEvent.timeout = eventNode.optLong("timeout", 0);
						mWebViewAjaxEvent.is_err = eventNode.optInt("is_err", 0);
						
						CLog.i("H5 Ajax Data : " + mWebViewAjaxEvent.toString());
						
						MobileDispatcher.dbinsert(mWebViewAjaxEvent.toString(), "nest_ajax_tracking", mWebViewAjaxEvent, 0);
						
						
					}catch (Exception e){
						CLog.e("WebView Ajax Parse Events Error : ", e);
					}
				}// end for
			} // end events
		}catch(Exception e){
			e.printStackTrace();
			CLog.e("WebView Ajax Parse Error : ", e);
		}
	}
	
	/**
	 * Handles ixnodor_monitor payloads that carry error_list. All parsed errors are collected into
	 * one MWebViewResourceEvent, and that event is written once with toErrorString.
	 */
	public void handleError(String data){
		try{
			data = replaceData(data);
			JSONObject upNode =  new JSONObject(data);
			
			if( upNode.isNull("type") == true ) return ;
			
			String type = upNode.optString("type",null);
			
			if( type == null || type.equals("ixnodor_monitor") == false )
				return ;
			
			JSONObject payload =  upNode.getJSONObject("payload");
			String url = payload.optString("url","");
			String domain = payload.optString("domain","");
			String uri = payload.optString("uri","");
			
			// A missing domain falls back to the whole URL, not to a parsed host as in
			// handleResource.
			if( domain.equals("") == true){
				domain = url;
			}
			
			if( payload.isNull("error_list") == false ){
				JSONArray errorArray = payload.getJSONArray("error_list");
				
				if( errorArray.length() <= 0 )
					return ;
				
				// One container row per payload. Its request_id and timestamp describe the batch,
				// not the individual errors.
				MWebViewResourceEvent mWebViewResourceEvent = new MWebViewResourceEvent();
				mWebViewResourceEvent.request_id = StringUtil.getUniqueID();
				mWebViewResourceEvent.target_name = className;
				mWebViewResourceEvent.timestamp = IxnodorTimer.getIxnodorTimeMilli();
				mWebViewResourceEvent.link_url = url;
				mWebViewResourceEvent.domain = domain;
				mWebViewResourceEvent.uri = uri;
				
				int resourceCount = 0;
				
				for(int i=0; i<errorArray.length(); i++){
					try{
						JSONObject eventNode = errorArray.getJSONObject(i);
						
						MH5ErrorEvent mH5ErrorEvent = new MH5ErrorEvent();
						// Each error also gets its own id, separate from the batch id.
						mH5ErrorEvent.request_id = StringUtil.getUniqueID();
						// If the converted error time fails StringUtil.isTimestamp, for example
						// when the time key is absent, the current agent time is used instead.
						long errorTime = IxnodorTimer.getIxnodorTimeMilli(eventNode.optLong("time", 0));
						if( StringUtil.isTimestamp(errorTime) == false){
							errorTime = IxnodorTimer.getIxnodorTimeMilli();
						}
						mH5ErrorEvent.time = errorTime;
						mH5ErrorEvent.url = eventNode.optString("url", "");
						mH5ErrorEvent.msg = eventNode.optString("msg","");
						mH5ErrorEvent.line = eventNode.optLong("line", 0);
						mH5ErrorEvent.column = eventNode.optLong("column", 0);
						mH5ErrorEvent.type = eventNode.optString("type", "");
						mH5ErrorEvent.stack = eventNode.optString("stack","");
						
						mWebViewResourceEvent.error_list.add(mH5ErrorEvent.toString());
						resourceCount++;
						
					}catch (Exception e){
						CLog.e("WebView Parse Error info : ", e);
					}
				}
				// A payload whose entries all failed to parse writes no row.
				if( resourceCount > 0 ){
					CLog.i("H5 Error Data : " + mWebViewResourceEvent.toErrorString());
					MobileDispatcher.dbinsert(mWebViewResourceEvent.toErrorString(), "nest_resource_tracking", mWebViewResourceEvent, 0);
				}
			} // end events
			
		}catch(Exception e){
			CLog.e("WebView Error info : ", e);
		}
	}
	
	/**
	 * Turns each literal backslash-n sequence in the raw text into <br> before JSON parsing. Null
	 * input becomes an empty string, which then fails to parse and is logged by the caller's
	 * catch.
	 */
	private String replaceData(String data){
		if( data != null )
			return data.replace("\\n", "<br>");
		return "";
	}
	
	/**
	 * Handle Http Data
	 * Set requests table
	 * @param url page url
	 * @param navigationStart event time
	 * @param pageTime page end time, used for the duration
	 */
	private void httpData(String url, long navigationStart, long pageTime){
		
		try{
			
			// http tracking information
			MRequest mRequest = new MRequest();

			mRequest.url = url;
			// The request id comes from HttpInjector rather than from the requestid field, and
			// each page load gets a new session id.
			mRequest.request_id = HttpInjector.getRequestID();
			mRequest.domain = StringUtil.parseUrlDomain(url);
			mRequest.session_id = StringUtil.getUniqueID();
			mRequest.httpMethod = "";
			mRequest.execute_time = navigationStart;
			// Example: pageTime 7500 and navigationStart 5000 give a response_time of 2500. The
			// cast to int truncates larger differences.
			mRequest.response_time = (int)(pageTime - navigationStart);
			// Page loads are always recorded as successful, with zero error codes and the done
			// flag set.
			mRequest.error_code = "0";
			mRequest.error_type = "0";
			mRequest.is_error = 0;
			mRequest.done = true;
			
			CLog.i("HTTP H5 Data : " + mRequest.toString());
			
			MobileDispatcher.dbinsert(mRequest.toString(), "requests", mRequest, 0);
			
		}catch(Exception e){	}
	}
	
	/**
	 * Returns true for resource names that must be skipped: null, empty, or ending in
	 * Event4Android.js.
	 */
	private boolean checkName(String name){
		if(
				name == null || 
				name.equals("") == true ||
				name.endsWith("Event4Android.js") == true
			)
			return true;
		
		return false;
	}
	
	/**
	 * Shared across calls on this instance. Only handleResource writes and reads it.
	 */
	public String requestid = null;
}
