/*
 * Keeps process-wide paths, the asset manager, the application context and lists of emoticon asset
 * names in static fields that init fills from a Context. Directory strings end in "/" so callers
 * can append file names. When external storage is mounted, init creates cache, image and audio
 * folders under a Folks directory there; otherwise the external cache path falls back to the
 * internal cache. Each emoticon list is rebuilt from an assets folder listing: the GIF lists hold
 * full asset paths and the PNG and duck lists hold bare file names.
 */
package com.sollero.toozoo.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppEnvironment { 

	public static Context appContext;
	public static String cacheDir;
	public static String filesDir;
	public static String databaseDir;
	public static AssetManager assets;
	public static List pendingList;
	public static float screenWidth;
	public static float screenHeight;
	public static Activity currentActivity;
	public static boolean soundEnabled;
	public static boolean vibrateEnabled;
	public static boolean networkAvailable;
	public static String externalCacheDir;
	public static String imageDir;
	public static String audioDir;
	public static boolean ready;

	public static String primaryDir;

	public static String secondaryDir;
	public static AtomicBoolean initialized = new AtomicBoolean(false);
	public static ArrayList<String> pngFaceNames;
	public static ArrayList<String> gifFaceNames;
	public static ArrayList<String> duckFaceNames;
	public static ArrayList<String> duckGifFaceNames;

	static {
		// Gives each list an empty instance, so readers see empty lists rather than null before
		// init runs.
		pendingList = new ArrayList();
		ready = false;
		pngFaceNames = new ArrayList<String>();
		gifFaceNames=new ArrayList<String>();
		duckFaceNames=new ArrayList<String>();
		duckGifFaceNames=new ArrayList<String>();
	}

	public static List loadedAssets = new ArrayList();

	/**
	 * The last location result, written by the location callback of command 10005, with the
	 * latitude in screenWidth and the longitude in screenHeight.
	 */
	public static boolean locationLoaded;
	public static String province;
	public static String city;

	public static void init(final Context context) {
		AppEnvironment.cacheDir = context.getCacheDir().getAbsolutePath() + "/";
		AppEnvironment.filesDir = context.getFilesDir().getAbsolutePath() + "/";
		// Mode 0 is Context.MODE_PRIVATE, and getDir creates the folder if it does not exist.
		AppEnvironment.databaseDir = context.getDir("databases", 0).getAbsolutePath() + "/";
		AppEnvironment.assets = context.getAssets();
		// Stores the application context rather than the one passed in, so this static reference
		// does not hold on to an Activity.
		appContext = context.getApplicationContext();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			externalCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Folks/cache/";
			new File(externalCacheDir).mkdirs();
			// 创建图片存放文件夹
			imageDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/Folks/image/";
			new File(imageDir).mkdirs();
			// 创建音频文件夹
			audioDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/Folks/audio/";
			new File(audioDir).mkdirs();
		} else {
			// On this branch init leaves imageDir and audioDir unassigned.
			externalCacheDir = cacheDir;
		}
		
		try {
			// The list is replaced before the asset listing runs, so if the listing throws, the
			// field is left as an empty list.
			pngFaceNames=new ArrayList<String>();
			String[]  fileNames=appContext.getAssets().list("face/png");  // 获取asset 下的所有文件列表
			for (int i = 0; i < fileNames.length; i++) {
					pngFaceNames.add(fileNames[i]);
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try {
			gifFaceNames=new ArrayList<String>();
			String[]  fileNames=appContext.getAssets().list("face/gif");  // 获取文件
			for (int i = 0; i < fileNames.length; i++) {
					// The folder prefix makes each entry a complete asset path that can be opened
					// directly through the AssetManager.
					gifFaceNames.add("face/gif/"+fileNames[i]);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	      try {
	        duckFaceNames=new ArrayList<String>();
	        String[]  fileNames=appContext.getAssets().list("face/duck");  // 获取asset 下的所有文件列表
	        for (int i = 0; i < fileNames.length; i++) {
	            duckFaceNames.add(fileNames[i]);
	        }  
	        
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	      try {
	          duckGifFaceNames=new ArrayList<String>();
	          String[]  fileNames=appContext.getAssets().list("face/duckgif");
	          for (int i = 0; i < fileNames.length; i++) {
	              duckGifFaceNames.add("face/duckgif/"+fileNames[i]);
	          }  
	        } catch (Exception e) {
	          e.printStackTrace();
	        }
	}
	
}
