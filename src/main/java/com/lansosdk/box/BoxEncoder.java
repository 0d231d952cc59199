/*
 * Wraps a native encoder behind a handle that is 0 when none is open. Writes are skipped at 0, and
 * releaseEncoder can be called more than once.
 */
package com.lansosdk.box;

public class BoxEncoder {
		
	 private long encoderHandle =0;
	 
	//native 方法;
	 private native long encoderInit(String path,int width,int height,int videoBitrate,int fps,int channelCount,int sampleRate,int audioBitrate);
	 private native int  encoderWriteVideoFrame(long encoderHandle,byte[] imageData,long ts);
	 private native int encoderWriteAudioFrame(long encoderHandle,byte[] audioFrame,long ts);
	 private native long  encoderRelease(long encoderHandle);


	 public final void releaseEncoder(){
		 if(encoderHandle !=0){
			 encoderRelease(encoderHandle);
		 }
		 encoderHandle =0;
	 }
	 
   public final void writeAudioFrame(byte[] ba, long wsUs) {
	    if(encoderHandle !=0 ){
			encoderWriteAudioFrame(encoderHandle, ba,wsUs);
		}
	}

	 public final boolean initEncoder(String outputPath) {
		 
		 // Video size, bitrate and fps are passed as 0; audio is 2 channels at 44,100 Hz and
		 // 64,000 bps. A 0 handle means init failed.
		 encoderHandle = encoderInit(outputPath, 0, 0, 0, 0, 2, 44100, 64000);
		 if(encoderHandle !=0){
			return true; 
		 }
		 return false;
	 }

}
