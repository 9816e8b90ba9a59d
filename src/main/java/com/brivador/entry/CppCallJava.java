/*
 * Gathers static methods that either post work to the activity's Handler or answer device and
 * package queries directly. The posting methods (update check, web page, exit, full notification)
 * pack their arguments into a Bundle under the keys ActivityHandler reads, so the matching
 * MainEntry method runs on the handler's thread. They require setHandler to have been called
 * first. The query methods read MainEntry.mInstance or the stored activity, both assigned in
 * MainEntry.onCreate, and several fall back to a fixed default when a lookup throws.
 */
package com.brivador.entry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.brivador.config.ClientConfig;
import com.tencent.tmgp.xlxc.R;

import java.io.File;
import java.util.Map;

public class CppCallJava {
	private static final String Tag = "CppCallJava";

	/**
	 * Set by setHandler from MainEntry.onCreate; every posting method dereferences it directly, so
	 * they must not run before that.
	 */
	private static Handler m_pkHandler;
	
	private static MainEntry m_pkMainEntryActivity; //主MainActivity指针
	
	private static final String PARAM_SVID = "01";

	private static final String PARAM_VTNAME = "VT_XC_NEED_PREV";

	private static final String PARAM_VTID = "9508";
	
	 /**
	  * Always returns 1; the check itself runs later through MainEntry.checkUpdate, which takes
	  * selectType first, the reverse of this method's parameter order.
	  */
	 public static int CheckUpdate(int userid,int selectype)
	  {
	    Bundle bundle = new Bundle();
	    bundle.putInt("selecttype", selectype);
	    bundle.putInt("userid", userid);
	    Message message = new Message();
	    message.what = MainEntry.MT_MAINACTIVITY_CHECKUPDATEINFO;
	    message.setData(bundle);
	    m_pkHandler.sendMessage(message);
	    return 1;
	  }

	  public static void StartWebActivity(String url)
	  {
	    Log.i("CppCallJava", "CppCallJava:StartWebActivity. url = " + url);
	    Message message = new Message();
	    message.what = MainEntry.MT_MAINACTIVITY_OPENWEB;
	    Bundle bundle = new Bundle();
	    bundle.putString("netUrl", url);
	    message.setData(bundle);
	    m_pkHandler.sendMessage(message);
	  }

	  public static void exitGame()
	  {
	    m_pkHandler.sendEmptyMessage(MainEntry.MT_MAINACTIVITY_THIRDPART_EXIT);
	  }
	 //获得公司名称
	  public static String getComName()
	  {
	    return MainEntry.mInstance.getResources().getString(R.string.com_name);
	  }
	 //读取 meta-data 中的 PARAM_SVID
	  public static String getDispelSvid()
	  {
	    // The constant is returned only if the lookup throws, for example when there is no
	    // meta-data bundle; if the bundle exists without PARAM_SVID, getInt yields 0 and the
	    // result is "0".
	    String str = PARAM_SVID;
	    try
	    {
	      Log.i("CppCallJava", "getDispelSvid");
	      int svid = MainEntry.mInstance.getPackageManager()
	              .getApplicationInfo(MainEntry.mInstance.getPackageName(), 
	                PackageManager.GET_META_DATA).metaData.getInt("PARAM_SVID");
	      str = String.valueOf(svid);
	    }
	    catch(Exception e) { }
	    return str;
	  }
	  
	  
	  //读取 meta-data 中的 PARAM_VTID
	  public static String getDispelVtid()
	  {
	    // Same fallback rule as getDispelSvid: a missing key gives "0", an exception keeps the
	    // constant.
	    String str = PARAM_VTID;
	    try
	    {
	      Log.i("CppCallJava", "getDispelVtid");
	      int vtid = MainEntry.mInstance.getPackageManager()
	              .getApplicationInfo(MainEntry.mInstance.getPackageName(), 
	                PackageManager.GET_META_DATA).metaData.getInt("PARAM_VTID");
	      str = String.valueOf(vtid);
	    }
	    catch(Exception e) { }
	    return str;
	  }
	  
	  //读取 meta-data 中的 PARAM_VTNAME
	  public static String getDispelVtname()
	  {
	    String str = PARAM_VTNAME;
	    try
	    {
	      
	      Log.i("CppCallJava", "getDispelVtname");
	      // Unlike the two integer readers, getString takes the constant as its default, so a
	      // missing key also keeps it.
	      str = MainEntry.mInstance.getPackageManager()
	              .getApplicationInfo(MainEntry.mInstance.getPackageName(), 
	                PackageManager.GET_META_DATA).metaData.getString("PARAM_VTNAME", str);
	    }
	    catch(Exception e) { }
	    return str;
	  }

    //获取IMSI号码
	public static String getIMSI() {
		// Stays "0" when there is no instance or the device map is null or empty; if the map lacks
		// an imsi entry, get returns null and null is returned.
		String imsi = "0";

		if (MainEntry.mInstance != null) {
			Map map = ClientConfig.getInstance(MainEntry.mInstance).deviceInfo;

			if (null != map && !map.isEmpty()) {

				try {
					imsi = (String) map.get("imsi");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		Log.i("getIMSI", "getIMSI" + imsi);
		return imsi;
		
	}
	
	//getLocation 获取地理位置
	public static String getLocation() {
		// Tries the last GPS fix, then the last network fix, and formats latitude,longitude; for
		// example 10.5 and 20.25 give "10.5,20.25". Any exception, such as a denied location
		// permission, leaves the default.
		String location = "0.0,0.0";

		try {
			LocationManager locationManager = (LocationManager) m_pkMainEntryActivity
					.getSystemService(Context.LOCATION_SERVICE);

			Location gpsLoc = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (null == gpsLoc) {
				gpsLoc = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			if (null == gpsLoc) {
				Log.i("CppCallJava",
						"CppCallJava:StartWebActivity. error, return 0");
				return location;
			}

			location = gpsLoc.getLatitude() + "," + gpsLoc.getLongitude();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}
	

	  public static MainEntry getMainActivity()
	  {
	    return m_pkMainEntryActivity;
	  }
	  //获取音乐状态
	  public static int getMusicState()
	  {
	    // Fixed at 1; no stored setting is consulted.
	    return 1;
	  }

	  public static String getPackageName()
	  {
	    // Stays null if the package lookup throws.
	    String pcName = null;
	    try
	    {
	      PackageInfo pinfo = MainEntry.mInstance.getPackageManager().
	    		  getPackageInfo(MainEntry.mInstance.getPackageName(), 0);    
	      Log.i("CppCallJava", "CppCallJava:getPackageName. packageName = " + pinfo.packageName);
	      pcName = pinfo.packageName;
	    }
	    catch(Exception e)
	    {
	    	 e.printStackTrace();
	    }
	    return pcName;
	  }

	    //获取为设备ID信息
	  public static String getPageName()
	  {
	    // Reads the device ID from TelephonyManager itself rather than from the cached
	    // ClientConfig map that getPhoneIMEI uses.
	    return ((TelephonyManager)MainEntry.mInstance.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	  }

	  public static int getPayPrompt()
	  {
	    return ClientConfig.getInstance(MainEntry.mInstance).getPayPrompt();
	  }

		//获取为设备IMEI号码
		public static String getPhoneIMEI() {
			// Returns the deviceId entry of the ClientConfig map; "0" only when there is no
			// instance or the map is null or empty, while a map without the key yields null.
			if (MainEntry.mInstance != null) {
				Map map = ClientConfig.getInstance(MainEntry.mInstance).deviceInfo;

				if (null != map && !map.isEmpty()) {

					try {
						return (String)map.get("deviceId");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return "0";
		}

		//获取储存路径
		public static String getSDPath() {
			// Null unless external storage is mounted and setMainActivity has run. Otherwise it
			// appends mtCandy with no trailing slash, e.g. /storage/emulated/0 becomes
			// /storage/emulated/0/mtCandy, and creates the whole directory chain if absent.
			String sdDir = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if (null == m_pkMainEntryActivity) {
					return sdDir;
				}
				
				String path = m_pkMainEntryActivity.getNewFilesDir();
				if (!path.endsWith("/")) { 
					path += "/";
				}
				path += "mtCandy";
				File dir = new File(path);
				if (!dir.exists()){
					dir.mkdirs();
				}
				sdDir = path;
			}
			return sdDir;
		}

		//获取服务器状态
		public static int getTestOrCommercialServer()
		  {//判断当前server，server 1为测试 0为商用
			 // Returns 1 only when the SERVER meta-data equals 1; any other value, or a missing
			 // package, gives 0. The same flag turns Log output and the log upload on or off in
			 // MainEntry.
			 int server =0; 
		    try
		    {
		      Log.i("CppCallJava", "getTestOrCommercialServer");
		      ApplicationInfo ai = 
		    		  MainEntry.mInstance.getPackageManager().
		    		  getApplicationInfo(MainEntry.mInstance.getPackageName(), 
		    		    PackageManager.GET_META_DATA);
		 
		      if (ai != null)
		      {
		          server = ai.metaData.getInt("SERVER");
		          if (server == 1) {
		        	return server;  
		          }else{
		        	return 0;
		          }
		      }
		    }
		    catch(PackageManager.NameNotFoundException e)
		    {
		      e.printStackTrace();
		    }
		    return 0;
		  }


		  public static int getVersionCode()
		  {//获得版本号
		    // Stays 0 if the package lookup fails.
		    int vcode = 0;
		    try
		    {
		       vcode = MainEntry.mInstance.getPackageManager().getPackageInfo(MainEntry.mInstance.getPackageName(), 0).versionCode;

		    }
		    catch (PackageManager.NameNotFoundException e)
		    {
		      e.printStackTrace();
		    }
		    return vcode;
		  }

		  public static String getVersionName()
		  {	 
			// Stays null if the package lookup fails.
			String vname = null;
		    try
		    {
		      PackageInfo pinfo = MainEntry.mInstance.getPackageManager().
		    		  getPackageInfo(MainEntry.mInstance.getPackageName(), 0);
		      Log.i("CppCallJava", "CppCallJava:getVersionName. versionName = " + pinfo.versionName);
		      vname = pinfo.versionName;
		    }
		    catch(PackageManager.NameNotFoundException e)
		    {
		    	 e.printStackTrace();
		    }
		    return  vname;
		  }

		  public static int isSDExist()
		  {
			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? 1 : 0;
		  }

		  public static void makeTelePhoneCalls(String inum)
		  {//拨打电话
			  String num = "4001234567";
		    Log.i("CppCallJava", "CppCallJava:makeTelePhoneCalls. inum = " + inum);
		    // A null argument keeps the built-in number.
		    if (inum != null) {
		      num = inum;
		    }
		    try
		    {
		      Uri uri = Uri.parse("tel:" + num);
		      // ACTION_DIAL only opens the dialer with the number filled in; the user still places
		      // the call.
		      Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		      MainEntry.mInstance.startActivity(intent);
		      return;
		    }
		    catch (Exception e)
		    {
		      e.printStackTrace();
		      // A failure to start the dialer is shown as a short toast instead of propagating.
		      Toast.makeText(MainEntry.mInstance.getApplicationContext(), "对不起，拨打电话失败", Toast.LENGTH_SHORT).show();
		    }
		  }

		  //通知中心
		  public static void openNotificationFullEngry(int remindtime)
		  {
			// ActivityHandler passes this bundle, with remindtime, on to PushServer under the
			// full-notification action.
			Message message = new Message();
		    message.what = MainEntry.MT_MAINACTIVITY_NOTIFICATION_FULL;
		    Bundle bundle = new Bundle();
		    bundle.putInt("remindtime", remindtime);
		    message.setData(bundle);
		    m_pkHandler.sendMessage(message);
		  }
		  
		  public static void setHandler(Handler inHandler)
		  {
		    m_pkHandler = inHandler;
		  }
		  
		  
		  public static void setMainActivity(MainEntry p_activity) 
		  { //设置当前activity
		    m_pkMainEntryActivity = p_activity;
		  }
}
