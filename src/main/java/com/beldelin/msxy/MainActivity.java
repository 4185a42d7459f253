/*
 * Gathers app metadata and device details into a shared static Bundle, forwards every activity
 * lifecycle and result callback to the BeldelinProxy singleton, and exposes public methods that
 * return device, battery, memory, disk and asset data as strings, JSON or bytes. onCreate fills
 * m_appconfig first from manifest meta-data, then from system properties, build constants and
 * /proc/cpuinfo, and the getters read it back later. A battery broadcast receiver keeps the last
 * voltage, status and temperature in instance fields that GetBatterInfo reads. onStart takes a
 * Wi-Fi lock and a partial wake lock and onStop releases them, so the locks are held only while
 * the activity is started.
 */
package com.beldelin.msxy;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.torlaria.platform.android.BeldelinProxy;
import com.torlaria.platform.android.TorlaRia;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
	public static String LogTag = "msxy";
	/**
	 * Static, so it outlives a single activity instance; keys come from manifest meta-data and
	 * from getMoblieInfo, and later string puts replace meta-data entries that have the same key.
	 */
	public static  Bundle m_appconfig = new Bundle();
	/**
	 * Name of the Unity GameObject that receives permission results through UnitySendMessage.
	 */
	public String callbackGoName = "Main";
	
	/**
	 * Last values from the battery broadcast; they stay 0 until the first ACTION_BATTERY_CHANGED
	 * arrives.
	 */
	private int m_battery_vol = 0;
	private int m_battery_tmp = 0;
	private int m_battery_status = 0;
	
	// Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Meta-data is loaded before the base class runs its onCreate, so m_appconfig already
		// holds it during super.onCreate; device details are added only afterwards.
		getAppconfig();
		super.onCreate(savedInstanceState);
		
		getMoblieInfo();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
		// soon after registration and the battery fields are filled early.
		initBatteryReceiver();
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		BeldelinProxy.getInstance().onNewIntent(this,intent);
	}

	@Override
	public void onStart(){
		super.onStart();
		BeldelinProxy.getInstance().onStart(this);
		OnStartWifiWakeLock();
	}

	@Override
	public void onStop(){
		// The proxy is told before the base class stops, the reverse of onStart, where it runs
		// after the base call; the locks are released last.
		BeldelinProxy.getInstance().onStop(this);
		super.onStop();
		OnStopWifiWakeLock();
	}

	@Override
	public void onResume(){
		super.onResume();
		BeldelinProxy.getInstance().onResume(this);
	}

	@Override
	public void onPause(){
		BeldelinProxy.getInstance().onPause(this);
		super.onPause();
	}

	@Override
	public void onRestart(){
		super.onRestart();
		BeldelinProxy.getInstance().onRestart(this);
	}

	@Override
	public void onDestroy(){
		BeldelinProxy.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		BeldelinProxy.getInstance().onActivityResult(this,requestCode,resultCode,data);
	}
	
	/**
	 * Returns whether a single permission name is granted, with the app's targetSdkVersion picking
	 * the check: 23 or more uses Context.checkSelfPermission, and anything lower goes through
	 * PermissionChecker. If the package lookup fails the default of 23 stays, so the first branch
	 * is taken.
	 */
	public boolean HasPermission(String  pers) {
			boolean permissionState = false;
			 Context context = getApplicationContext();
			int targetSdkVersion = 23;
			try {
				final PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				targetSdkVersion = info.applicationInfo.targetSdkVersion;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Log.i(LogTag,  "hadVoiceRight error:" + e);
			}
	
			 Log.i(LogTag,  "hadVoiceRight:" + targetSdkVersion +"==="+Build.VERSION.SDK_INT);
			if (targetSdkVersion >= Build.VERSION_CODES.M) {
				// targetSdkVersion >= Android M, use new api
				permissionState = context.checkSelfPermission(pers) == PackageManager.PERMISSION_GRANTED;
			} else {// targetSdkVersion < Android M, use old api
				permissionState = PermissionChecker.checkSelfPermission(this,
						pers) == PermissionChecker.PERMISSION_GRANTED;
			}
			return permissionState;
		}
		
		/**
		 * Takes one string of permission names joined by '|', e.g. "A|B" becomes the array
		 * {"A","B"}; reqCode comes back in onRequestPermissionsResult.
		 */
		public void  requestRight(String pers,int reqCode) {
			 Log.i(LogTag,  "request right" );
    			ActivityCompat.requestPermissions(this, pers.split("\\|"), reqCode);
		}
		/**
		 * Opens the system app-details settings screen for this package so the user can grant
		 * permissions by hand.
		 */
		public void  GotoSet() {    
    		    Intent intent = new Intent();      
    		    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");      
    		    Uri uri = Uri.fromParts("package", getPackageName(), null);      
    		    intent.setData(uri);      
    		    startActivity(intent);      
   		}
   		
   		/**
   		 * Sends one Unity message per permission, formatted "reqCode|permission|result", where
   		 * result is 0 for granted and -1 for denied, e.g. "5|android.permission.CAMERA|0". Index i
   		 * walks pers and grantResults together, so the two arrays are read as parallel.
   		 */
   		@Override
   		public void onRequestPermissionsResult(int reqCode, String[] pers, int[] grantResults) {    
   				super.onRequestPermissionsResult(reqCode, pers, grantResults);    
   				Log.i(LogTag,  "onRequestPermissionsResult:" +reqCode);
   				for(int i=0; i<pers.length;i++){
					UnityPlayer.UnitySendMessage(callbackGoName, "onRequestPermissionsResult",reqCode+"|"+pers[i]+"|"+grantResults[i]);
				} 
		}
		
		public void Exit() {   
   				Log.i(LogTag,  "Exit:");
   				finish(); 
		}
		
		/**
		 * Copies manifest meta-data into m_appconfig only while the static Bundle is still empty;
		 * because the Bundle lives for the whole process, a recreated activity skips the copy and
		 * keeps earlier values. Any failure is logged and leaves the Bundle as it was.
		 */
		void getAppconfig() {
			if (m_appconfig.isEmpty()) {
				try {
					PackageManager packageManager = getPackageManager();
					ApplicationInfo applicationInfo = packageManager
							.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
					if (applicationInfo != null && applicationInfo.metaData != null && !applicationInfo.metaData.isEmpty()) {
						m_appconfig.putAll(applicationInfo.metaData);
					}
				} catch (Exception e) {
					Log.i(LogTag, " getAppconfig error:" + e);
				}
			}
		}
		
		/**
		 * Runs the getprop command and keeps four properties: ro.board.platform, ro.soc.model,
		 * ro.config.cpu_info_display and ro.product.vendor.device. Missing properties stay absent,
		 * and getConfigValue then yields "" for them.
		 */
		public void GetPropInfo(){
			try {
			  	Process process=Runtime.getRuntime().exec("getprop");
			 	 BufferedReader reader=new BufferedReader(new InputStreamReader(process.getInputStream()));
        		String line;
				while( (line=reader.readLine()) != null){
				 	// A line such as "[ro.soc.model]: [AB 12, x]" splits at "]: [" into
				 	// "[ro.soc.model" and "AB 12, x]"; bracket removal and trimming give key
				 	// ro.soc.model and value "AB 12, x". Lines without that separator are skipped.
				 	String[] parts = line.split("\\]\\s*:\\s*\\[",2);
			 	 	if (parts.length < 2)continue;
					String key = parts[0].replaceAll("[\\[\\]]", "").trim();
          			String value = parts[1].replaceAll("[\\[\\]]", "").trim();
          			if(key.equals("ro.board.platform") || key.equals("ro.soc.model") || key.equals("ro.config.cpu_info_display") || key.equals("ro.product.vendor.device")){
						// Runs of whitespace and commas become one dash and letters go lower case,
						// so "AB 12, x" is stored as "ab-12-x".
						String new_value = value.replaceAll("[\\s,]+","-").toLowerCase();
						m_appconfig.putString(key, new_value);
					} 
				}
				reader.close();
			} catch (Exception ex) {
				Log.i(LogTag,  "GetPropInfo err"+ ex);
        	}
		}
		/**
		 * Fills m_appconfig with version, package, label, locale, build constants and the CPU
		 * hardware name. GetPropInfo runs first, and because one try covers everything, an
		 * exception part-way leaves only the keys stored before it.
		 */
		protected void  getMoblieInfo() {
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String strAppName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
				
				GetPropInfo();
				
				m_appconfig.putString("vername", packageInfo.versionName);
				m_appconfig.putString("packagename", packageInfo.packageName);
				m_appconfig.putString("appname", strAppName);
				m_appconfig.putString("country", Locale.getDefault().getCountry());
				m_appconfig.putString("lang_code", Locale.getDefault().getLanguage());
				m_appconfig.putString("brand", Build.BRAND);
				m_appconfig.putString("device", Build.DEVICE);
				m_appconfig.putString("product", Build.PRODUCT);
				m_appconfig.putString("sdk", Integer.toString(Build.VERSION.SDK_INT));
				m_appconfig.putString("model", Build.MODEL);
				
				m_appconfig.putString("cpu_name", GetCpuinfoName()); 
				m_appconfig.putString("deviceType",Build.TYPE);

					Log.i(LogTag, "appconfig:" + m_appconfig.toString());
					Log.i(LogTag,  "new_cpuname:" + GetCpuName());
				} catch (Exception e) {
					Log.i(LogTag, e.toString());
				}
		}
		
		/**
		 * "all" returns the whole Bundle's toString form; a missing key gives "", and any other
		 * value is turned into text with String.valueOf.
		 */
		public String getConfigValue(String key){
			if(key.equals("all")) return m_appconfig.toString();
			if(m_appconfig.get(key) == null) return "";
			return String.valueOf(m_appconfig.get(key));
		}
		
		/**
		 * Joins five config values with '|' in a fixed order: cpu_name, cpu_info_display, soc
		 * model, board platform, vendor device. Missing values leave empty fields, e.g. "x||y||z",
		 * so there are always five fields.
		 */
		public String GetCpuName(){
			try{
				String cpu_name = getConfigValue("cpu_name"); 
				String cpu_info = getConfigValue("ro.config.cpu_info_display");
		  		String soc_model = getConfigValue("ro.soc.model");
		  		String plat_form = getConfigValue("ro.board.platform");
		  		String product_device = getConfigValue("ro.product.vendor.device");
		  		StringBuilder builder = new StringBuilder();
		  		builder.append(cpu_name).append("|");
				builder.append(cpu_info).append("|");
				builder.append(soc_model).append("|"); 
				builder.append(plat_form).append("|"); 
				builder.append(product_device);
				return builder.toString();
			}catch (Exception ex) {
				Log.i(LogTag,  "getCpuName err"+ ex);
				return "";
			}
		}
		
		/**
		 * Scans /proc/cpuinfo for the first line whose key is "Hardware" and returns its value
		 * normalized like the getprop values, e.g. "Foo Bar, Inc X1" becomes "foo-bar-inc-x1".
		 * Returns "" when no such line exists or reading fails.
		 */
		public String GetCpuinfoName(){
			try{
				FileReader fr = new FileReader("/proc/cpuinfo");  
    			BufferedReader localBufferedReader = new BufferedReader(fr); 
				String line;  
    			while((line = localBufferedReader.readLine()) != null)  
    			{  
					// The separator needs whitespace on both sides of the colon, so "Hardware\t:
					// X" splits but "Hardware:X" does not.
					String parts[] = line.split("\\s+:\\s+",2);
			  		if(parts.length < 2)continue;
			  		String key = parts[0].trim();
			  		String value = parts[1].trim();
			  		if(key.equals("Hardware")){
						value = value.replaceAll("[\\s,]+","-").toLowerCase();
			  			Log.i(LogTag,  key + ":" + value);
				 		return value;
			  		}
				}
				return ""; 
			}catch (Exception ex) {
				Log.i(LogTag,  "getCpuName err"+ ex);
				return "";
			}
		}
		
		private void initBatteryReceiver() {
        	IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        	registerReceiver(new BatteryReceiver(), filter);
    	}
		
		/**
		 * Inner class, so it can write the enclosing activity's battery fields; any missing extra
		 * is stored as 0.
		 */
		class  BatteryReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
					m_battery_status = intent.getIntExtra("status", 0);
					m_battery_vol = intent.getIntExtra("voltage", 0);
					m_battery_tmp = intent.getIntExtra("temperature", 0);
				}
			}
		}

		/**
		 * Returns a JSON string with current read live from BatteryManager and with voltage,
		 * status and temperature as last cached by the receiver; any exception gives "".
		 */
		public String GetBatterInfo(){
			JSONObject jsbatterinfo = new JSONObject();
			try{
				BatteryManager BATTERY_SERVICE = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
  	 			int  current  = BATTERY_SERVICE.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
  	 			jsbatterinfo.put("current", current);  
				jsbatterinfo.put("voltage", m_battery_vol);
				jsbatterinfo.put("status", m_battery_status);
				jsbatterinfo.put("temperature", m_battery_tmp);
			  	return jsbatterinfo.toString();
			} catch (Exception e) {
				Log.i(LogTag, e.toString());
				return ""; 
			}
		}
		
		public String GetMemoryInfo(){
			JSONObject memoryinfo = new JSONObject();
			try{
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();        
     			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);          
     			manager.getMemoryInfo(memoryInfo);
     			// Byte counts are divided down to whole MiB, so 3221225472 available bytes become
     			// 3072; remainders are dropped.
     			long MIB_SIZE=1024*1024;
     			memoryinfo.put("availMem",memoryInfo.availMem/MIB_SIZE); 
     			memoryinfo.put("totalMem",memoryInfo.totalMem/MIB_SIZE); 
     			memoryinfo.put("threshold",memoryInfo.threshold/MIB_SIZE); 
     			memoryinfo.put("lowMemory",memoryInfo.lowMemory);
         		return  memoryinfo.toString();
			}catch (Exception e) {
				Log.i(LogTag,  "GetMemoryInfo error"+ e);
				return ""; 
			}
		}
		
		/**
		 * Converts each entry of m_appconfig to a JSON member through JSONObject.wrap and returns
		 * the JSON text, or "" on an exception.
		 */
		public String GetDevicesInfo(){
			JSONObject devicesinfo = new JSONObject();
			try{
				 Set<String> keys = m_appconfig.keySet();
				         for (String key : keys) {
							Object vlaue = m_appconfig.get(key);
							devicesinfo.put(key,JSONObject.wrap(vlaue));
					}
         			return  devicesinfo.toString();
			}catch (Exception e) {
				Log.i(LogTag,  "GetMemoryInfo error"+ e);
				return ""; 
			}
		}
		/**
		 * Returns the available bytes on the data partition, or -1 when StatFs fails.
		 */
		public long GetFreeDiskSpace()
		{
			Log.i(LogTag,  "GetFreeDiskSpace");
			long phoneSpace = -1;
			try{  
				File data_path = Environment.getDataDirectory();  
				StatFs localStatFs = new StatFs(data_path.getPath());  
				phoneSpace = localStatFs.getAvailableBytes();
			}catch(Exception e){  
			 	Log.i(LogTag,  "GetFreeDiskSpace err "+e);  
			}
			return phoneSpace; 
		}
		
		private AssetManager sAssetManager;
		
		/**
		 * Maps each asset path to true after its first successful read or to false after its first
		 * failure; the containsKey checks keep that first outcome for later calls.
		 */
		private final Hashtable mFileTable = new Hashtable();
		/**
		 * Reads a file from the assets folder as raw bytes.
		 */
		public byte[] getBytes(String path)
		{
			// The AssetManager is fetched once and cached in sAssetManager. The result is null
			// when no manager is available or the asset cannot be opened.
			Log.i(LogTag, "getBytes:");
			if(null == sAssetManager)
			{
				sAssetManager = this.getAssets();
			}
			if(null == sAssetManager)
			{
				return null;
			}
	
			byte[] buffer = null;
			try
			{
				InputStream inputStream = sAssetManager.open(path);
				buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();
				if (!mFileTable.containsKey(path)) {
					mFileTable.put(path, true);
				}
			}
			catch(Exception exception)
			{
				Log.i(LogTag, "Exception:" + exception.getMessage());
				if (!mFileTable.containsKey(path)) {
					mFileTable.put(path, false);
				}
			}
			
			return buffer;
		}
		
		public String getSystemLocation(){
			return TorlaRia.getSystemLocation(this);
		}
		
		
		/* system wake lock */
		
		private WifiManager.WifiLock wifiLock;
		private PowerManager.WakeLock wakeLock;
		
		/**
		 * The null checks make repeat calls do nothing while the locks are held. On SDK 29 and
		 * later the Wi-Fi lock uses low-latency mode, otherwise high-performance mode, and both
		 * locks are tagged with LogTag.
		 */
		public void OnStartWifiWakeLock(){
			if(wifiLock == null) {
				WifiManager manager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				 int lockType = (Build.VERSION.SDK_INT >= 29) ? WifiManager.WIFI_MODE_FULL_LOW_LATENCY :WifiManager.WIFI_MODE_FULL_HIGH_PERF;
				
				wifiLock = manager.createWifiLock(lockType,LogTag);
				wifiLock.acquire();
			}
			 
			if(wakeLock == null){
				PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LogTag);
				wakeLock.acquire();
			}
		}
		
		/**
		 * Releases each lock once and clears its field, so a later OnStartWifiWakeLock creates and
		 * acquires fresh locks.
		 */
		public void OnStopWifiWakeLock(){
			if (null != wifiLock) {
				wifiLock.release();
				wifiLock = null;
			}
			
			if(wakeLock != null){
				wakeLock.release();
				wakeLock = null;
			}	
		}
}
