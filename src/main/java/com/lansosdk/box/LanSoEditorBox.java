/*
 * Static device and environment helpers. init caches the CPU level, and the CPU hardware line is
 * read from /proc/cpuinfo on first request and then kept. Camera usability is probed once and
 * cached. Microphone permission is checked on a helper thread that shares permissionFlags with the
 * caller. The rest covers file checks, diagnostic strings and temp directory settings passed
 * through to FileUtil.
 */
package com.lansosdk.box;

import android.content.Context;
import android.hardware.Camera;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

public class LanSoEditorBox {
 
 /**
  * 表明box库,没有录音权限,的flags标记.
  */
    public final static byte NO_AUDIO_PERMISSION=2; 
	/**
	 * checkMicPermission clears this before its helper thread runs and tests it for the
	 * NO_AUDIO_PERMISSION bit afterwards.
	 */
	static byte permissionFlags=0x00;
	
	public static String VERSION_BOX=BoxVersion.VERSION;
    
	private static AtomicBoolean cameraChecked = new AtomicBoolean(false);//只调用1次,因为是static
	private static boolean cameraUsable = false;
	
	//cpu名称,如: 
	//Hardware	: MT6735M
	private static String cpuName=null;
	
	/**
	 * cpu等级
	 */
	private static int cpuLevel=0;
	
	private static String readCpuHardware() {
		// read /proc/cpuinfo.
		String tmpHardware= "unknown";
		try {
			FileReader proc = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(proc, 8192);
			String line;
			while( (line = br.readLine()) != null){  
				// Returns the whole matching line, such as "Hardware : MT6735M", not only the
				// value. It returns "unknown" if no line matches and an error marker on
				// IOException.
				if(line.contains("Hardware"))
				{
					return line;
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			tmpHardware=" [get /proc/cpuinfo error]";
		}
		return tmpHardware;
	}	
	
	public static void init(Context context) {
		cpuLevel=DeviceInfo.getCpuLevel(context);
	}
	
	public static void unInit(){
	   
	}
	
	
	
 	/**
	 * 判断相机是否可用
	 * @return 是否可以用
	 */
	public static boolean cameraIsCanUse() {
		// Once cameraChecked is set, later calls return cameraUsable without opening the camera.
		if(!cameraChecked.get()){//只调用一次
			Camera mc = null;  
			boolean ret =  false;  
			try {  
				mc = CameraHelper.openCamera(0);
				if(mc != null)
					mc.setParameters(mc.getParameters());
				ret = mc != null;  
			} catch (Exception e) {  
				ret = false;  
			}  
			if(ret){
              // check mHasPermission
				try {
					// Reads the camera instance's private mHasPermission field by reflection, and
					// if that fails the camera is treated as usable.
					Field hasPermission = mc.getClass().getDeclaredField("mHasPermission");
					if(hasPermission != null){
						hasPermission.setAccessible(true);//allow modify private
						ret = hasPermission.getBoolean(mc);
					}
            	} catch (Exception e) {  
            		ret = true;
            	}
			
			}
           
			//已经占用了相机了.
			if(mc != null)  
			    try {
					CameraHelper.releaseCamera();
				} catch (Exception exception) {
					exception.printStackTrace();
					// When release throws, the result is returned without being cached, so the
					// next call probes again.
					return ret;
				} 
            cameraChecked.set(true);
            cameraUsable=ret;
		}
		return  cameraUsable;
	}

	
	
	public static boolean checkMicPermission(Context context) {
		permissionFlags=0x00;
		Thread mThread=new Thread(new MicPermissionTask());
		mThread.start();
		try {
			mThread.join();
		} catch (Exception ignored) {}
		
		// join makes the flags written by the helper thread visible here, and the result is true
		// unless that bit is set.
		return (permissionFlags & NO_AUDIO_PERMISSION) != NO_AUDIO_PERMISSION; 
	}

	public static boolean fileExist(String videoPath) {
		if (videoPath == null){
			return false;
		}
		File file = new File(videoPath);
		// An empty file counts as missing.
		return file.exists() && file.length() > 0;
	}
     
	 public static void setNoLimiteAESize(boolean isSet){
		 DrawPadUtil.noLimitAESize=isSet;
	 } 

	 /**  APP可自调用这2个函数***/
	public static int getCPULevel(){
		// Stays 0 until init has run.
		return cpuLevel;
	}

	public static String getCpuName()
	{
		// Cached after the first read, including the error text.
		if(cpuName==null){
			cpuName=readCpuHardware();
		}
		return cpuName;
	}
	
	public static String getBoxInfo(){
		StringBuilder mBuilder = new StringBuilder();
		mBuilder.append("LanSoEditorBox version:").append(VERSION_BOX);
		mBuilder.append("<--pixelRead:").append(DeviceInfo.getPixelRead());
		mBuilder.append(" getCPULevel:").append(getCPULevel());
		
		mBuilder.append("; sdcardFreeMemory is:").append(DeviceInfo.getSdcardFreeMemory());
		mBuilder.append(" ; big than Fifth Memory=" ).append(DeviceInfo.getBigThanFifthMemory());
		return mBuilder.toString();
	}
	
	public static String getColorFormat(){
		StringBuilder mBuilder = new StringBuilder();
		mBuilder.append("color format.");
		mBuilder.append("NV12:").append(DeviceInfo.getNv12Support());
		mBuilder.append(" yuv420p").append(DeviceInfo.getYuv420pSupport());
		
		return mBuilder.toString();
	}
	
	public static void setTempFileDir(final String str1,final String str2, final String str3){
		FileUtil.setTempFileDir(str1, str2, str3);
	}
	
	public static void setTempFileDir(String tmp){
		FileUtil.setTempFileDir(tmp);
	}
	
	
	public static String getTempFileDir(){
		return FileUtil.getTempFileDir();
	}
	
}
