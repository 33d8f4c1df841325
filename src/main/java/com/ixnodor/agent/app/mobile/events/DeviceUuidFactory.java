/*
 * Resolves one device identifier per process and keeps it in static fields, so every instance
 * returns the same uid and value. The first constructor call, under a class lock, looks for a
 * saved pair in SharedPreferences, then in a "<package>.txt" file under external storage, then in
 * the SQLite user-id table. Only if all three fail does it derive a new pair through getUUID. The
 * result is then written to SQLite (while exist is false), SharedPreferences and the external
 * file, so a later run can recover it from any of them.
 */
package com.ixnodor.agent.app.mobile.events;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.db.EventsDatasource;
import com.ixnodor.agent.app.mobile.db.MUserId;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

public class DeviceUuidFactory {
	
    protected static final String PREFS_FILE = "device_id_1.4.7.xml";
    protected static final String PREFS_DEVICE_ID = "device_id_1.4.7";
	protected static final String PREFS_DEVICE_VALUE = "device_id_value_1.4.7";
    
    protected static final String UID_SD_SPLIT = "&&";
    protected static final String IXNODOR_SD_PATH = "cloudwisesdk";
    
    /**
     * Volatile so the unlocked null check in the constructor sees a uid published by another
     * thread. Every branch assigns dev_val before uuid, so a thread that reads a non-null uuid
     * also sees the matching dev_val.
     */
    protected static volatile String uuid = null;
    protected static String dev_val = "";
    
    protected static final String DEFAULT_VAL = "uuid";
    
    protected static EventsDatasource db = null;
    
    private static boolean exist = false;
    
    /**
     * Returns the absolute path of the cloudwisesdk directory under external storage, creating it
     * if absent, or null if any exception is thrown.
     */
    private String getSDPath() {
        
    	File sdDir = null;
    	String path = null;
    	
        try {
        	
        	String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            
        	String IxnodorDir = IXNODOR_SD_PATH;
        	
        	sdDir = new File(sdcardPath, IxnodorDir);
        	
        	if (!sdDir.exists()) {
        		sdDir.mkdirs();
        	}
        	
        	path = sdDir.getAbsolutePath();
        } catch (Exception e) {
        	
        }
        
        return path;
    }
    
    /**
     * When READ_PHONE_STATE is granted and getDeviceId gives a non-empty IMEI, returns a
     * name-based UUID (version 3, MD5 of the UTF-8 bytes) with val set to the IMEI. Otherwise it
     * hashes ANDROID_ID joined with the current milliseconds and nanoseconds, so each call gives a
     * different uid, and val stays DEFAULT_VAL. With no ANDROID_ID it uses a random UUID.
     */
    private UidInfo getUUID(Context context) {

        String imei = null;
        
        String serialId = null;
        
        int impl = 0;
        
        // This local shadows the static dev_val, so the constructor copies the returned val into
        // the static field itself.
        String dev_val = DEFAULT_VAL;
        
        try {
        	if (context.getPackageManager().checkPermission(
        			Manifest.permission.READ_PHONE_STATE, 
        			context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
        		impl = 1;
        	}
        	if (impl == 1) {
        		final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        		try {
        			imei = tm.getDeviceId();
        		} catch (Exception e) {
        			imei = null;
        		}
        	}
        } catch (Exception e) {
        	imei = null;
        }
        
        try {
        	serialId = imei;
        	
        	// value reported alongside the uid: the IMEI when available, otherwise the default
        	String serialVal = imei;
        	
        	if (serialId == null || serialId.equals("")) {
        		serialVal = DEFAULT_VAL;
        		serialId = Settings.Secure.getString(context.getContentResolver(), 
        				Settings.Secure.ANDROID_ID);
        		if (serialId == null) {
        			serialId = "";
        		} else 
        			serialId = serialId + "_" + System.currentTimeMillis() + "_" + System.nanoTime();
        	} 
        	
        	String uid;
        	try {
        		if (serialId != null && !serialId.equals("")) {
        			byte[] hash = serialId.getBytes("utf8");
        			uid = UUID.nameUUIDFromBytes(hash).toString();
        			dev_val = serialVal;
        		} else {
        			uid = UUID.randomUUID().toString();
        		}
        	} catch (Exception e) {
        		uid = UUID.randomUUID().toString();
        	}
        	
        	UidInfo uidInfo = new UidInfo();
        	uidInfo.uid = uid;
        	uidInfo.val = dev_val;
            
            return uidInfo;
        } catch (Exception e) {
        	return null;
        }
    }
    
    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted to this package; an exception from the
     * package manager counts as not granted.
     */
    private boolean isSDPermission(Context context) {
        boolean permission = false;
        try {
        	if (context.getPackageManager().checkPermission(
        			Manifest.permission.WRITE_EXTERNAL_STORAGE, 
        			context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
        		permission = true;
        	}
        } catch (Exception e) {
        	permission = false;
        }
        
        return permission;
    }
    
    private boolean isSdCardExist() {
    	
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * Returns null unless write permission is granted, storage is mounted and "<package>.txt"
     * exists under getSDPath. The file's lines are joined without separators before splitUid
     * parses them, and any I/O failure also gives null.
     */
    private UidInfo readUidFromSD(Context context) {
        
    	UidInfo uidInfo = new UidInfo();
    	
    	try {
    		boolean isPermission = isSDPermission(context);
        	
        	if (!isPermission) {
        		return null;
        	}
        	
        	boolean isExistSD = isSdCardExist();
        	
        	if (!isExistSD) {
        		return null;
        	}
        	
        	String sdPath = getSDPath();
        	
        	if (sdPath == null) {
        		return null;
        	} else {
        		
        		String appName = context.getPackageName();
        		StringBuffer buffer = new StringBuffer();
        		File file = new File(sdPath, appName + ".txt");
        		
        		if (!file.exists()) {
        			return null;
        		}
        		
        		BufferedReader reader = new BufferedReader(new FileReader(file));
        		try {
        			String line = "";
        			while ((line = reader.readLine()) != null) {
        				buffer.append(line);
        			}
        		} finally {
        			reader.close();
        		}
        		
        		return splitUid(buffer.toString());
        	}
    	} catch (Exception e) {
    	}
    	
    	return null;
    }
    
    /**
     * Needs both keys present. If either is missing the stored pair counts as absent and the
     * constructor falls through to the external file.
     */
    private UidInfo readUidFromSP(Context context, SharedPreferences sharedPrefs) {

    	UidInfo uidInfo = new UidInfo();
    	
    	try {
    		
    		String uid = sharedPrefs.getString(PREFS_DEVICE_ID, null);
    		String val = sharedPrefs.getString(PREFS_DEVICE_VALUE, null);
    		
    		if (uid == null || val == null) {	
    			return null;
    		} else {
    			uidInfo.uid = uid;
    			uidInfo.val = val;
    			return uidInfo;
    		}
    	} catch (Exception e) {
    	}
    	
    	return null;
    }
    
    /**
     * Any exception, including one from a null row returned by getUserId, yields null, as does a
     * row missing either value.
     */
    private UidInfo readUidFromSQLite(EventsDatasource db) {
    
    	UidInfo uidInfo = new UidInfo();
    	
    	try {
			
    		MUserId muid = db.getUserId();
    		String uid = muid.getUuid();
    		String val = muid.getVal();
    		
    		if (uid == null || val == null) {	
    			return null;
    		} else {
    			uidInfo.uid = uid;
    			uidInfo.val = val;
    			return uidInfo;
    		}
		} catch (Exception e) {
		}
    	
    	return null;
    }
    
	/**
	 * FileWriter replaces the file's contents, so the file holds only the latest pair. Returns
	 * false without writing when permission, mounted storage or the directory path is missing.
	 */
	private boolean saveUidToSD(Context context, String id) {
    	
    	boolean result = false;
    	try {
    		boolean isPermission = isSDPermission(context);
        	
        	if (!isPermission) {
        		return result;
        	}
        	
        	boolean isExistSD = isSdCardExist();
        	
        	if (!isExistSD) {
        		return result;
        	}
        	
        	String sdPath = getSDPath();
        	
        	if (sdPath == null) {
        		return result;
        	} else {
        		String appName = context.getPackageName();
        		
        		File sdFile = new File(sdPath, appName + ".txt");
        		
        		if (!sdFile.exists()) {
        			sdFile.createNewFile();
        		}
        		
        		BufferedWriter writer = new BufferedWriter(new FileWriter(sdFile));
        		try {
        			writer.write(id);
        		} finally {
        			writer.close();
        		}
        		
        		return true;
        	}
    	} catch (Exception e) {
    		return result;
    	}
    }

	/**
	 * commit writes synchronously, so the pair is persisted before the constructor moves on to the
	 * external file.
	 */
	private boolean saveUidToSP(SharedPreferences sharedPrefs, String uid, String val) {
    	
    	boolean result = false;
    	try {
    		SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PREFS_DEVICE_ID, uid);
            editor.putString(PREFS_DEVICE_VALUE, val);
            editor.commit();
            
            return true;
    	} catch (Exception e) {
    		return result;
    	}
    }
    
    /**
     * Returns the value from userIdInsert, or -1 after logging any exception or error it throws.
     */
    private long saveUidToSQLite(EventsDatasource db, String uid, String val) {
    	
		try {
			
			long result = db.userIdInsert(uid, val);
			
			return result;
		} catch (Exception e) {
			CLog.e("saveUidToSQLite Exception : ", e);
		} catch(Error e) {
			CLog.e("saveUidToSQLite Error : ", e);
		}
		return -1;
    }
    
    /**
     * Splits on "&&" and keeps the first two pieces, so "abc&&uuid" gives uid "abc" and val
     * "uuid". Text without the separator gives null. So does "abc&&", because split drops trailing
     * empty strings and leaves one piece.
     */
    private UidInfo splitUid(String uid) { 
    	
    	UidInfo uidInfo = null;
    	
    	try {
    		
    		if (uid.indexOf(UID_SD_SPLIT) != -1) {
    			String[] strs = uid.split(UID_SD_SPLIT);
    			
    			if (strs.length >= 2) {
    				uidInfo = new UidInfo();
    				
    				uidInfo.uid = strs[0].toString();
    				uidInfo.val = strs[1].toString();
    			}
    		}
    	} catch (Exception e) {
    	}
    	
    	return uidInfo;
    }
    
    // Constructor 
    public DeviceUuidFactory(Context context) {
        // Double-checked locking: only the first caller that finds uuid null runs the lookup;
        // later constructions go straight to the shared static values.
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                	SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                	db = new EventsDatasource(context);
                	UidInfo uidInfo = null;
                	
                	uidInfo = readUidFromSP(context, sharedPrefs);
                	if (uidInfo != null) {
                		dev_val = uidInfo.val;
                		uuid = uidInfo.uid;
                		
                		CLog.i("SP -> uuid = [" + uuid + "] value = [" + dev_val + "]");
                	} else {
                		uidInfo = readUidFromSD(context);
                		if (uidInfo != null) {
                			dev_val = uidInfo.val;
                			uuid = uidInfo.uid;
                			
                			CLog.i("SDCard -> uuid = [" + uuid + "] value = [" + dev_val + "]");
                		} else {
                			
                			uidInfo = readUidFromSQLite(db);
                			if (uidInfo != null) {
                    			dev_val = uidInfo.val;
                				uuid = uidInfo.uid;
                    			
                    			CLog.i("SQLite -> uuid = [" + uuid + "] value = [" + dev_val + "]");
                			}
                		}
                	}
                	
                	// Reached only when none of the three stores held a pair. If getUUID itself
                	// fails, a random UUID with DEFAULT_VAL is used.
                	if (uidInfo == null) {
                		uidInfo = getUUID(context);
                		if (uidInfo == null) {
                			dev_val = DEFAULT_VAL;
                			uuid = UUID.randomUUID().toString();
                		} else {
                			dev_val = uidInfo.val;
                			uuid = uidInfo.uid;
                		}
                	}
                	
                	if (!exist) {
                		saveUidToSQLite(db, uuid, dev_val);
                	}
                	
                	// Runs on every first resolution, even when the pair was just read from
                	// SharedPreferences, which restores a store that had been cleared.
                	saveUidToSP(sharedPrefs, uuid, dev_val);
                	
                	// other apps can read the shared storage, so the copy there never holds the IMEI
                	String spell_id = uuid + UID_SD_SPLIT + DEFAULT_VAL;
                	
                	saveUidToSD(context, spell_id);
                	
                }
            }
        }
    }
    
    /**
     * Returns the shared static value, the same for every instance once any constructor has run.
     */
    public String getDeviceUuid() {
    	return uuid;
    }
    
    public String getDeviceValue() {
    	return dev_val;
    }
    
    /**
     * Holds a uid together with the value reported alongside it.
     */
    class UidInfo {
    	public String uid;
    	
    	public String val;
    }
}
