/*
 * Joins several audio files into one output file, in the order they were added. addAudio and
 * addAudioPCM prepare each AudioSegment and queue it only when prepare succeeds. If every queued
 * segment has the same codec name and sample rate, executeConcat passes the file paths to
 * AudioMerger. Otherwise it decodes each segment to PCM, appends those PCM files into one
 * temporary file and encodes that file to m4a. Call release afterwards so each segment can free
 * its own resources.
 */
package com.lansosdk.box;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 音频连接器, 用于多个视频文件的音频进行组合连接.
 * 
 * 创建方法:
 * 
 * <pre>
 * <code>
 * AudioConcatManager bgaudioManager = new AudioConcatManager(context);
 *        
 * // 增加音乐文件
 * bgaudioManager.addAudio(music1);
 * bgaudioManager.addAudio(music2);
 *        
 * //最后执行
 * String outPath = bgaudioManager.executeConcat();
 *        
 * //释放
 * bgaudioManager.release();
 * bgaudioManager = null;
 * 
 * </code>
 * </pre>
 * 
 *
 */
public class AudioConcatManager 
{
	private Context context;
	private ArrayList audioSegments;//音频片段列表

	/**
	 * 构造函数
	 * 
	 * @param context 视图上下文
	 */
	public AudioConcatManager(Context context) {
		this.context = context;
		this.audioSegments = new ArrayList();
	}
	
	
	/***
	 * 增加一个音频文件, 该音频文件执行Concat是, 会排在当前队列的最后面.
	 * 
	 * @param audioFile  音频文件路径
	 * @return true:加入队列成功, false加入队列失败.
	 */
	public boolean addAudio(String audioFile) {
		AudioSegment segment = new AudioSegment(audioFile);
		// A file that fails to prepare is not queued, and the false result tells the caller it
		// will be missing from the output.
		if (segment.prepare() == true) {
            synchronized (audioSegments){
                audioSegments.add(segment);
                return true;
            }
		}else{
		    return false;
        }
	}

    /***
     * 增加一个PCM 音频数据文件, 指定偏移时间和结束时间.
     *
     * @param audioFile  音频文件路径
     * @param samplerate 采样率
     * @param channel  声道
     * @param startTime 开始时间
     * @param endTime  结束时间
     * @param isUint8  是否是uint8 还是16bit, true则是uint8, false:则是 short 16bit
     * @return true:加入队列成功, false加入队列失败.
     */
    public boolean addAudioPCM(String audioFile,int samplerate,int channel,long startTime,long endTime,boolean isUint8) {

        // The call is rejected for a non-positive sample rate, a non-positive end time or a
        // negative start time.
        if(samplerate<=0||endTime<=0||startTime<0||endTime<0){
            LSOLog.e("main pcm AeLayer is null. cannot push sub audio pcm");
            return false;
        }

        AudioSegment segment = new AudioSegment(audioFile,samplerate,channel,endTime,isUint8);
        if (segment.prepare() == true) {
            // The start and end times are stored only after prepare has succeeded.
            segment.startTime=startTime;
            segment.endTime=endTime;
            synchronized (audioSegments){
                audioSegments.add(segment);
                return true;
            }
        }else{
            return false;
        }
    }


    /***
	 * 执行该函数, 将音频进行连接.
	 * @return 连接后的音频文件地址.
	 */
	public String executeConcat(){
		// An empty queue returns null, and no output file is created.
		if(audioSegments.size()<=0){
			return null;
		}
		
		AudioSegment AudioSegmentObj = (AudioSegment) audioSegments.get(0);
		
		//是不是所有音频都是一样的格式.
		boolean allTheSame =true;
		// Each segment is compared with the first one. For example, aac 44100, aac 44100, aac
		// 48000 fails on the third segment, so the PCM path is used.
		for(int i =1;i<audioSegments.size();i++){
			AudioSegment otherAudio =(AudioSegment) (audioSegments.get(i));
			if( !( AudioSegmentObj.codecName.equals(otherAudio.codecName)) || AudioSegmentObj.sampleRate !=otherAudio.sampleRate){
				allTheSame =false;
				break;
			}
		}
		
		if(allTheSame){
			// The output file suffix comes from the first segment.
			String outputFile=FileUtil.createTempFilePath(((AudioSegment)this.audioSegments.get(0)).fileSuffix);
			AudioMerger merger = new AudioMerger();
			String [] inputFiles = new String[this.audioSegments.size()];
			for(int i =0;i<this.audioSegments.size();i++){
				inputFiles[i]=((AudioSegment)this.audioSegments.get(i)).filePath;
			}
			merger.concatFiles(inputFiles, outputFile);
			return outputFile;
		}else{
			//开始每段音频取pcm数据,然后在转化为 m4a文件.
			for(Object alayer:this.audioSegments)
				((AudioSegment)alayer).decodeToPcm();
			String tempPcm=FileUtil.createFilePath(LanSoEditorBox.getTempFileDir(),".pcm");
			try {
				// Each segment's PCM file is appended in queue order. An IOException is only
				// printed, and conversion still runs on whatever was written.
				FileOutputStream out = new FileOutputStream(new File(tempPcm));
				for(Object alayer:this.audioSegments){
					FileInputStream fis = new FileInputStream(new File(((AudioSegment)alayer).pcmPath));
					RenderContext.copyStream(fis, 0L, -1L, out);
					fis.close();
				}
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			String dstAacFilePath=FileUtil.createFilePath(LanSoEditorBox.getTempFileDir(),".m4a");
			PcmToM4aConverter p2m =  new PcmToM4aConverter();
			p2m.convert(tempPcm, dstAacFilePath);
			
			// Only the joined PCM file is deleted. The returned m4a is left for the caller.
			FileUtil.deleteFile(tempPcm);
			
			return dstAacFilePath;
		}
	}

	/**
	 * 释放该对象占用的空间, 比如临时文件等, 对象不在使用时,请务必调用此函数.
	 */
	public void release(){
		// The segments stay in the list after release, so the object should not be used again.
		for(Object alayer:this.audioSegments){
			((AudioSegment)alayer).release();
		}
	}
}
