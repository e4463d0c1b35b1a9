/*
 * Reports device facts: the active network's generation, the SIM operator, a device ID and a
 * random session ID. System services are fetched lazily from the stored Context and cached, so the
 * Context must be non-null before any query. The device ID comes from telephony when usable, else
 * from an ID generated once and persisted in a text file on external storage through readSDFile
 * and writeSDFile. Most failures become placeholder strings instead of exceptions.
 */
package com.netease.transcoding.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class AndroidDeviceUtil {
	private ConnectivityManager mConnectivityManager;
	private Context mContext;
	private TelephonyManager mTelephoneManager;
	private WifiManager mWifiManager;


	public AndroidDeviceUtil(Context ctx){
        this.mContext = ctx;
    }

	/**
	 * Returns "WIFI", "2G", "3G", "4G" or "wap"; "unknown" for connection types other than 0 and
	 * 1; "no" when there is no available active network; or the raw subtype name for unlisted
	 * subtypes. Null is possible when subtype 0 has another type name or when the subtype name is
	 * null.
	 */
	public String getNetWorkType(){
    	String ntwkType = null;
    	NetworkInfo ntinfo = getConnectivityManager().getActiveNetworkInfo();
    	if(ntinfo != null && ntinfo.isAvailable()){
    	    if(ntinfo.getType() == 1){
    	        ntwkType = "WIFI";
    	    }else if(ntinfo.getType() == 0){
    	        switch(ntinfo.getSubtype()){
    	            case 1:
    	            case 2:
    	            case 4:
    	            case 7:
    	            case 11:
    	                ntwkType = "2G";
    	                break;
    	            case 3:
    	            case 6:
    	            case 8:
    	            case 9:
    	            case 10:
    	            case 12:
    	            case 14:
    	            case 15:
    	                ntwkType = "3G";
    	                break;
    	            case 13:
    	                ntwkType = "4G";
    	                break;
    	            // Subtype 0 carries no generation, so the type name decides. On mobile, a set
    	            // default proxy host means "wap"; otherwise isFastMobileNetwork picks 3G or
    	            // 2G.
    	            case 0:
    	            	String ntwkTypeName = ntinfo.getTypeName();
    	            	if (ntwkTypeName.equalsIgnoreCase("WIFI")) {
    	            		ntwkType = "WIFI";
    	            	}else if (ntwkTypeName.equalsIgnoreCase("MOBILE")) {
    	            		if(!TextUtils.isEmpty(Proxy.getDefaultHost())){
    					    	ntwkType = "wap";
    					    }else{
    					    	ntwkType = isFastMobileNetwork() ? "3G" : "2G";
    					    }
    	            	}
    					break;
    	            default:
    	            	ntwkType = ntinfo.getSubtypeName();
    	            	// Groups as (non-null and TD-SCDMA) or WCDMA or CDMA2000. The last two
    	            	// tests are null-safe, so a null name falls through and is returned, as is
    	            	// any other unmatched name.
    	            	if(ntwkType != null && ntwkType.equalsIgnoreCase("TD-SCDMA") || "WCDMA".equalsIgnoreCase(ntwkType) || "CDMA2000".equalsIgnoreCase(ntwkType)){
		            		ntwkType = "3G";
	    	            }
    	        }
    	    }else{
    	        ntwkType = "unknown";
    	    }
    	}else{
    	    ntwkType = "no";
    	}
    	return ntwkType;
    }

    /**
     * Only codes 3, 5, 6, 8–10 and 12–15 count as fast. The return after the switch is reached
     * only when reading the type throws, so a failed lookup makes getNetWorkType report 3G.
     */
    private boolean isFastMobileNetwork() {
    	int networkType = -1;
    	try {
        	networkType = getTelephoneManager().getNetworkType();
        	switch (networkType) {
          	case 1:
				return false;
			case 2:
				return false;
			case 4:
				return false;
			case 7:
				return false;
			case 11:
				return false;
			case 3:
				return true;
			case 5:
				return true;
			case 6:
				return true;
			case 8:
				return true;
			case 9:
				return true;
			case 10:
				return true;
			case 12:
				return true;
			case 13:
				return true;
			case 14:
				return true;
			case 15:
				return true;
			case 0:
			default:
				return false;
          }
    	} catch (Exception e) {}
    	return true;
    }
	
    /**
     * A null service, a null or empty ID, or any exception yields the string "null", but an ID
     * matching none of the prefixes returns a real null.
     */
    public String getOperators(){
    	String ISPType = null;
    	TelephonyManager phoneMgr = getTelephoneManager();
        try{
    	    if(phoneMgr != null){
    	        String imsi = getTelephoneManager().getSubscriberId();
    	        if(imsi == null || imsi.equals("")){
    	            return "null";
    	        }
    	        if(imsi.startsWith("46000") || imsi.startsWith("46002")){
                    ISPType = "中国移动";
                }else if(imsi.startsWith("46001")){
                    ISPType = "中国联通";
                }else if(imsi.startsWith("46003")
                           || imsi.startsWith("46011")){
                    ISPType = "中国电信";
                }
    		}else{
    			return "null";
    		}
    	}catch(Exception e){
    		return "null";
    	}
    	return ISPType;
    }

	/**
	 * The "null" string from readSDFile marks a missing file and prompts a new ID that is saved
	 * for reuse. If the read throws, deviceID stays null and null is returned without saving.
	 */
	private String getRandomDevice(){
    	String deviceID = null;
        File sdFile = Environment.getExternalStorageDirectory();
        String path = sdFile + "/deviceId.txt";
        try{
        	deviceID = readSDFile(path);
        }catch(IOException e){
        	e.printStackTrace();
        }
        if("null".equals(deviceID)){
        	// Parts are not zero-padded, so the length varies: 42, 7, 1234 and 5 give "42712345".
        	int int_temp1 = getRandomNum(0, 9999);
            int int_temp2 = getRandomNum(0, 9999);
            int int_temp3 = getRandomNum(0, 9999);
            int int_temp4 = getRandomNum(0, 999);
            deviceID = Integer.toString(int_temp1) + Integer.toString(int_temp2) + Integer.toString(int_temp3) 
            		+ Integer.toString(int_temp4);
            try{
            	writeSDFile(path, deviceID);
			}catch(IOException e){
				e.printStackTrace();
			}
        }
        return deviceID;
    }
    
    public String getDeviceID(){
    	String deviceID = null;
		mTelephoneManager = getTelephoneManager();
		if(mTelephoneManager != null){
		    try{
		        deviceID = mTelephoneManager.getDeviceId();
		        // An ID that is null or starts with "0000" is replaced by the file-backed one.
		        if(deviceID == null || deviceID.startsWith("0000")){
		        	deviceID = getRandomDevice();
		        }
			}catch (Exception e){
				deviceID = getRandomDevice();
			}
		}else{
		    deviceID = getRandomDevice();
		}
		return deviceID;
    }

    /**
     * Reads the file in one call sized by available() and decodes it as GB2312. An absent file
     * yields the literal "null" that getRandomDevice tests for.
     */
    public String readSDFile(String fileName) throws IOException {
        String content = "null";
        File file = new File(fileName);
        if(file.exists()){
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            content = new String(buffer,"GB2312");
            fis.close();
        }
        return content;
    }

    public void writeSDFile(String fileName, String deviceID) throws IOException {
        File file = new File(fileName);
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(deviceID.getBytes());
        fos.close();
    }
    
    /**
     * Joins eight unpadded numbers in 0..9998, giving 8 to 32 digits.
     */
    public String getSessionID() {
        int int_temp1 = getRandomNum(0, 9999);
        int int_temp2 = getRandomNum(0, 9999);
        int int_temp3 = getRandomNum(0, 9999);
        int int_temp4 = getRandomNum(0, 9999);
        int int_temp5 = getRandomNum(0, 9999);
        int int_temp6 = getRandomNum(0, 9999);
        int int_temp7 = getRandomNum(0, 9999);
        int int_temp8 = getRandomNum(0, 9999);
        return Integer.toString(int_temp1) + Integer.toString(int_temp2) + Integer.toString(int_temp3) 
        		+ Integer.toString(int_temp4) + Integer.toString(int_temp5) + Integer.toString(int_temp6)
        		+ Integer.toString(int_temp7) + Integer.toString(int_temp8);
    }
    
    private int getRandomNum(int min, int max) {
    	// With min 0, as every caller passes, the modulo changes nothing and the result is
    	// 0..max-1, e.g. 0..9998 for max 9999; max itself never appears.
    	return new Random().nextInt(max)%(max - min + 1) + min;
    }

    /**
     * Each getter caches its service from mContext on the first non-null lookup.
     */
    private WifiManager getWifiManager(){
        if(mWifiManager == null){
        	mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        }
        return mWifiManager;
    }

    private TelephonyManager getTelephoneManager(){
        if(mTelephoneManager == null){
        	mTelephoneManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return mTelephoneManager;
    }

    private ConnectivityManager getConnectivityManager(){
        if(mConnectivityManager == null){
        	mConnectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return mConnectivityManager;
    }

}
