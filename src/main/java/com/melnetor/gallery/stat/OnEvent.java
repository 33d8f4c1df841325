/*
 * Holds the event IDs, parameter keys and parameter values used for usage statistics, and offers
 * three static helpers that forward them to StatManager.onEvent. A caller picks an event ID
 * constant and, when the event carries details, passes either a ready map or a single key/value
 * pair. The two-string overload wraps that pair in a one-entry map before forwarding.
 */
package com.melnetor.gallery.stat;

import android.content.Context;

import com.cydelor.common.eventcollector.StatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Thin wrapper over StatManager. The string values of the constants below are what gets
 * reported, so renaming a constant is harmless but editing its value changes the collected data.
 */
public class OnEvent extends StatManager{
	public static final String EVENT_ID_GALLERY_FRAGMENT_CLICK_COLLAGE = "collage_selectpage_start_click";
	public static final String EVENT_ID_GALLERY_FRAGMENT_CLICK_FOLDER = "collage_selectpage_file_click";
	public static final String EVENT_ID_GALLERY_FRAGMENT_CLICK_BACK = "collage_selectpage_back_click";
	/**
	 * Parameter key paired with the two VALUE_GALLERY_ITEM_CLICKTYPE values that follow.
	 */
	public static final String KEY_GALLERY_ITEM_CLICKTYPE = "type";
	public static final String VALUE_GALLERY_ITEM_CLICKTYPE_EXPAND = "expand";
	public static final String VALUE_GALLERY_ITEM_CLICKTYPE_IMAGE = "image";
	/**
	 * Values naming where a gallery was shown from; each is sent as a parameter value, so these
	 * strings must stay stable.
	 */
	public static final String VALUE_EVENT_GALLERYSHOW_HOMEPAGE = "homepage";
	public static final String VALUE_EVENT_GALLERYSHOW_THIRDPART = "thirdpart";
	public static final String VALUE_EVENT_GALLERYSHOW_PHOTOBOOTHCAMERA = "photoboothv2";
	public static final String VALUE_EVENT_GALLERYSHOW_CAMERA = "camera";
	public static final String VALUE_EVENT_GALLERYSHOW_SHOP = "shop";	
	public static final String VALUE_EVENT_GALLERYSHOW_SHARE = "share";
	/**
	 * Parameter key "from", sent as the key of a key/value pair.
	 */
	public static final String KEY_EVENT_RESUNLOCKDLG_SHOW = "from";
	
	
	public static final String EVENT_KAY_NETWORK_STATE = "ad_network_state";	

	public static final String EVENT_ID_COLLAGE_GALLERY_PV	= "ad_collage_gallery_pv";		 


	public static final String BROWSE_DELETE_CLICK_KEY = "browseImage_delete_click";
	public static final String BROWSE_EDITOR_CLICK_KEY = "browseImage_edit_click";
	public static final String BROWSE_SHARE_CLICK_KEY  = "browseImage_share_click";
	
	public static final String EVENT_GALLERYSHOW_ONRSUME = "gallery_show_onresume";
	public static final String EVENT_ID_GALLERY_ONRESUME = "gallery_onresume";
	public static final String EVENT_ID_GALLERYFRAGMENT_RESUME = "collage_onresume";
	public static final String EVENT_GALLERY_CAMERABTN_CLICK = "gallery_camerabtn_click";
	public static final String EVENT_GALLERY_BROWSEBTN_CLICK = "gallery_browsebtn_click";
	public static final String EVENT_GALLERY_BACKPRESSED = "gallery_backpressed";
	public static final String EVENT_KEY_GALLERYPAGE_ITEM_CLICK = "gallery_item_click";	
	
	/**
	 * Generic on/off parameter values that can be paired with any key.
	 */
	public static final String EVENT_VALUE_ON = "on";
	public static final String EVENT_VALUE_OFF = "off";
	


	//进入图片编辑携带参数标识
	public static final String EVENT_ID_ENTER_EDIT_VALUE_EDIT = "edit";


	public static final String EVENT_ID_HOMEEDIT_GALLERYPAGE_BACK_CLICK ="edit_selectpage_back_click";
	public static final String EVENT_ID_HOMEEDIT_GALLERYPAGE_DEL_CLICK ="edit_selectpage_delete_click";
	public static final String EVENT_ID_HOMEEDIT_GALLERYPAGE_FOLDER_CLICK ="edit_selectpage_file_click";

	

	/**
	 * Reports an event that carries no parameters.
	 */
	public static void onEventWithoutArgs(Context context, String eventID){
		StatManager.onEvent(context, eventID);
	}	

	/**
	 * Passes the caller's map straight through, so its entries become the event's parameters.
	 */
	public static void onEventWithArgs(Context context, String eventID, Map<String, String> map){
		StatManager.onEvent(context, eventID, map);		
	}

	/**
	 * Builds a fresh one-entry HashMap on every call; HashMap accepts a null key or value, so
	 * nulls reach StatManager unchanged.
	 */
	public static void onEventWithArgs(Context context, String eventID, String key, String value){
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);		
		StatManager.onEvent(context, eventID, map);
	}
}
