/*
 * Records microphone audio into a raw PCM file or, through a BoxEncoder, into an m4a file, as
 * chosen once by the constructor flag. start() builds the output path, the encoder and the threads
 * when not initialized, takes runLock's single permit, sets recording and starts the threads.
 * stop() clears recording, joins the threads, returns the permit and gives back the output path.
 * The static helpers open, write and close the buffered stream stored on the recorder.
 */
package com.lansosdk.box;

import android.media.AudioRecord;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public class MicRecorder
{
	final boolean rawPcmMode;
	
	BoxEncoder  	encoder=null;
	
		
	private WriterThread   writerThread=null;		
		
	
    private String        m4aFilePath;
    String                pcmFilePath;
	FileOutputStream      outputStream=null;
	BufferedOutputStream  bufferedOutput=null;
    

	private RecordThread  recordThread;
    LinkedBlockingQueue   audioQueue;

    volatile AtomicBoolean   recording;
	/**
	 * One permit: start() takes it and stop() gives it back, so start() blocks here while a
	 * previous session still holds it.
	 */
	private Semaphore         runLock;
    
	private boolean  initialized=false;
	protected boolean  paused=false;
	 AudioRecord   audioRecord;
	 
	 /**
	  * Stays 0 until a sample time is recorded; start() does not return until another thread sets
	  * it to a nonzero value.
	  */
	 protected volatile long   firstSampleTime=0;
	 protected volatile long   lastTimestamp;
	 

	/**
	 * 注意,如果传入是pcm模式,等于false时,最终返回的是m4a格式. 如果等于true,最终返回的是裸的pcm格式.
	 * @param RawPcmMode
	 */
	 public MicRecorder(boolean RawPcmMode){
		 rawPcmMode=RawPcmMode;
		 runLock=new Semaphore(1);
		 recording=new AtomicBoolean(false);
		 audioQueue=new LinkedBlockingQueue();
		 encoder=null;
	 }
	 
	 static void openOutputFile(MicRecorder recorder, File file){
		 try {
			 recorder.outputStream=new FileOutputStream(file);
			 recorder.bufferedOutput=new BufferedOutputStream(recorder.outputStream);
			 // The plain stream reference is dropped after wrapping, so closeOutputFile() closes
			 // only the buffered stream, whose close flushes and closes the file stream beneath
			 // it.
			 recorder.outputStream=null;
		 } catch (IOException e) {
			 LSOLog.e("video yuvEncoder cannot open write file: ", e);
		 }
	 }
	 
	 static void writeOutput(MicRecorder recorder, byte[] data){
		 BufferedOutputStream out=recorder.bufferedOutput;
		 String error;
		 if(out!=null){
			 try {
				 out.write(data);
				 return;
			 } catch (IOException e) {
				 error=e.toString();
			 }
		 }else{
			 error="videoencoder write file error bos is null";
		 }
		 // A failed write and a missing stream both end here; the error is only logged and the
		 // data is lost.
		 LSOLog.e(error);
	 }
	 
	 static void convertSamples(byte[] src, byte[] dst, int length){
		 LayerShader.gxo7(src, dst, length);
	 }
	 
	 static void closeOutputFile(MicRecorder recorder){
		 try {
			 if(recorder.bufferedOutput!=null){
				 recorder.bufferedOutput.close();
			 }
			 if(recorder.outputStream!=null){
				 recorder.outputStream.close();
			 }
		 } catch (IOException e) {
			 throw new RuntimeException(e);
		 }
	 }
	
	 
	 public boolean isRecording(){
		 return recording.get();
	 }
	 
	 public void pause(){
		 paused=true;
	 }
	 
	 public void release(){
		 if(recording.get()){
			 stop();
		 }
	 }
	 public void resume(){
		 paused=false;
	 }
	 
	
	 /**
	  * 开始录音 
	  * 此处我们把开始的时间stamp加入到最前面;
	  */
	 public void  start(){
		 
		 if(recording.get()){  // 录制中或者已经开始状态,直接退出
			 return ;
		}
		 
	    // The output path, encoder and both threads are built on the first start and again on the
	    // first start after each stop().
	    if(!initialized){
	    	
	    	if(rawPcmMode){
    			 pcmFilePath=FileUtil.newFilePath(LanSoEditorBox.getTempFileDir(), ".pcm");
    		 }else{
    			 if(encoder!=null){
    			   encoder.releaseEncoder();
    			   encoder=null;
    			 }
    			 m4aFilePath=FileUtil.newTempFilePath("m4a"); 
          	     encoder=new BoxEncoder();
          	   encoder.initEncoder(m4aFilePath);
          	 }
	    	
	    	
    		writerThread =new WriterThread(this);
    	    recordThread=new RecordThread(this);
		     initialized=true;
		}
	    
	    
	    // An interrupt is only printed, and start() goes on as if the permit had been taken.
	    try {
			runLock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		recording.set(true);;
		// Only the m4a mode runs a writer thread; in raw PCM mode the record thread runs alone.
		if(!rawPcmMode){
		   writerThread.start();
		}
		recordThread.start();
		paused=false;
		
		// Spins with no sleep or timeout; firstSampleTime is volatile, so a write from another
		// thread becomes visible to this loop.
		while(firstSampleTime==0){ //确保第一个时间戳已经设定;
			
		}
	  }
	 
	
	/**
	 * 停止录制.
	 * 如果不释放,会一致录音.
	 * @return 返回生成的录音文件路径.
	 */
	public String stop(){
		if(recording.get()){
			try {
				paused=false;
				recording.set(false);
				recordThread.join();
			} catch (Exception e1) {
				e1.printStackTrace();	
			}
			finally{
				// Clearing initialized makes the next start() create a new path, encoder and
				// thread objects.
				initialized=false;
				runLock.release();
			}
		 }
		// The writer thread is joined before the encoder is released, so it is done with the
		// encoder first; this step runs even when stop() is called while idle, as long as an
		// encoder exists.
		if(!rawPcmMode && encoder!=null && writerThread!=null){
				    try {
				    	writerThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				    encoder.releaseEncoder();
				    encoder=null;
				  }
		if(rawPcmMode && FileUtil.fileExist(pcmFilePath)){
			return pcmFilePath;
		}else if(FileUtil.fileExist(m4aFilePath)){
			return m4aFilePath;
		}else{
			return null;
		}
	}
}
