package com.welvano.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.InputStream;
import java.util.Properties;

/**
 * The Class ParamProvider.
 */
public class ParamProvider {
	
	/** The app key. */
	private String appKey;
	
	/** The game code. */
	private String gameCode;
	
	/** The game version. */
	private String gameVersion;
	
	/** The bgs url. */
	private String bgsUrl; //bgs platform url
	
	/** The association to this class. It is a singleton. */
	private static ParamProvider paramProvider = null;
	
	/** The asset path. */
	private static String assetPath = "";
	
	
	/** The properties name. */
	private static String propertiesName = "bgs.properties";
	
	
	/**
	 * Sets the asset path.
	 *
	 * @param path the new asset path
	 */
	static void setAssetPath(String path){
		assetPath = path;
	}
	
	/**
	 * Sets the properties name.
	 *
	 * @param pName the new properties name
	 */
	static void setPropertiesName(String pName){
		propertiesName = pName;
	}
	
	/**
	 * Gets the single instance of ParamProvider.
	 *
	 * @param context the context
	 * @return single instance of ParamProvider
	 */
	public static ParamProvider getInstance(Context context){
		// This is not synchronized, so concurrent first calls from different threads can each
		// build an instance.
		if(paramProvider == null){
			paramProvider = new ParamProvider(context);
		}		
		return paramProvider;
	}
	
	/**
	 * Instantiates a new param provider.
	 *
	 * @param context the context
	 */
	private ParamProvider(Context context)  {
		
		InputStream inputStream = null;
		try {
			Resources resources = context.getResources();			
			AssetManager assetManager = resources.getAssets();			
			
			// The asset path and the file name are joined directly, so assetPath needs its own
			// trailing slash when it is not empty.
			inputStream = assetManager.open(assetPath + propertiesName);
			
			Properties p = new Properties();
			p.load(inputStream);

			this.gameCode = p.getProperty("gameCode");
			// The version comes from the package versionCode, not from the properties file.
			this.gameVersion = String.valueOf(getAppVersion(context));
			this.appKey = p.getProperty("appKey");
			this.bgsUrl = p.getProperty("bgsUrl");
				
		} catch (Exception e) {	
			// The cause is discarded, so a missing file and a malformed file produce the same
			// message.
			throw new RuntimeException("Error reading properties");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ignore) {
				}
			}
		}  		
		
		// gameVersion is not checked here because getAppVersion either returns a value or throws.
		if(this.gameCode == null || this.appKey == null || this.bgsUrl == null){
			throw new RuntimeException("Missing paramaeter");
		}
	}		
	
	/**
	 * Gets the app key.
	 *
	 * @return the app key
	 */
	public String getAppKey() {
		return appKey;
	}
	
	/**
	 * Gets the game code.
	 *
	 * @return the game code
	 */
	public String getGameCode() {
		return gameCode;
	}

	/**
	 * Gets the game version, taken from the package version code.
	 *
	 * @return the game version
	 */
	public String getGameVersion() {
		return gameVersion;
	}

	/**
	 * Gets the bgs url.
	 *
	 * @return the bgs url
	 */
	public String getBgsUrl() {
		return bgsUrl;
	}
	
	/**
	 * Gets the app version.
	 *
	 * @param context the context
	 * @return the app version
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {			
			throw new RuntimeException("Coult not get package name: " + e);
		}
	}
}
