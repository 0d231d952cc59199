/*
 * Joins several media files end to end into one MP4 by copying their compressed samples from a
 * MediaExtractor into a single MediaMuxer, with no decoding. concatVideo creates the muxer, then
 * walks the list, passing the end time that appendSource returns for one file as the time offset
 * for the next. The muxer, the two track indexes and the started flag are instance state shared by
 * appendSource and addTrack. The first video format and the first audio format seen create the two
 * tracks, and the muxer starts once both exist, or after video alone when a file has no audio. A
 * separate static helper reports whether a file's first video sample is a sync frame.
 */
package com.lansosdk.box;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class VideoConcat {

    /**
     * Created and released by concatVideo; appendSource writes every sample into it.
     */
    private MediaMuxer muxer;
    /**
     * Guards start and stop, because MediaMuxer rejects a second start and a stop before start;
     * addTrack, appendSource and concatVideo all check it.
     */
    private boolean muxerStarted;
    /**
     * Set from the first file that has each track kind; later files write their samples to these
     * same track indexes.
     */
    private int videoTrackIndex;
    private int audioTrackIndex;

    /**
     * Scratch values written during the track scan in appendSource; addTrack passes this field,
     * not its argument, to the muxer.
     */
    private MediaFormat trackFormat;
    private String outputPath;
    private String mimeType;

    public VideoConcat() {
        
        // -1 means the track has not yet been added to the muxer.
        videoTrackIndex = -1;
        audioTrackIndex = -1;
        muxerStarted = false;
        outputPath = null;
        mimeType = null;

    }

    /**
     * Copies every video sample of one file, then every audio sample, each shifted by baseTimeUs.
     * Returns the later of the last written video and audio times, to be used as the base for the
     * next file. When the file has no video track, nothing is written and baseTimeUs comes back
     * unchanged. Example: with base 0, a last video sample at 9,960,000 and a last audio sample at
     * 9,980,000, it returns 9,980,000. A next-file sample at 0 is then written at 9,980,000.
     * Returns -1 when the file can't be opened.
     */
    private long appendSource(String path, long baseTimeUs) {
    	 MediaExtractor extractor = new MediaExtractor();
    	 // A path the extractor can't open returns -1, which makes concatVideo stop its loop.
    	 try{
    		 extractor.setDataSource(path);
    	 }catch(Exception e){
    		 LSOLog.e("error path",e);
    		 extractor.release();
    		 return -1;
    	 }
    	 
        int indexV = -1;
       
        int indexA = -1;
        // Stays 0 when the video format can't be read, because the exception skips this
        // assignment.
        int vTrackSize=0;
        
        // A failure while reading one track's format is logged, and the scan goes on with the next
        // track.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
        	try{
        		trackFormat = extractor.getTrackFormat(i);
            
                mimeType = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("video/")) {
                	// the track index is kept even if reading its size or adding it fails
                	indexV = i;
                	vTrackSize=trackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                	addTrack(trackFormat, true);
                }else if (mimeType.startsWith("audio/")) {
                	// addTrack runs before indexA is set, so if it throws, the audio track stays
                	// unread.
                	addTrack(trackFormat, false);
                	indexA = i;
                }
        	}catch(Exception e){
        		LSOLog.e(" read error ",e);
        	}
        }
        // A video-only source never reaches the both-tracks start inside addTrack, so the muxer is
        // started here once the video track exists.
        if(indexA==-1 && indexV>=0){
        	if(videoTrackIndex >=0 && !muxerStarted){
        		muxer.start();
        		
        		muxerStarted=true;
        	}
        }
        
        
        // One buffer, sized from the video track's max input size, is reused for the audio samples
        // as well.
        ByteBuffer byteBuffer = ByteBuffer.allocate(vTrackSize);
        long startPtv=0;
        long startPta=0;
        
        // Holds the last unshifted source time, so samples whose time does not move forward are
        // dropped instead of being written out of order.
        long lastPresentationTimeUs = -1;
       
        if (indexV >= 0) {
            extractor.selectTrack(indexV);

            MediaCodec.BufferInfo bufferInfoVideo = new MediaCodec.BufferInfo();
            bufferInfoVideo.presentationTimeUs = 0;

            while (true) {
            	// readSampleData returns a negative size at the end of the selected track, which
            	// ends this loop.
            	bufferInfoVideo.size = extractor.readSampleData(byteBuffer, 0);
               
                if (bufferInfoVideo.size < 0) {
                	extractor.unselectTrack(indexV);
                    break;
                }
                
                long presentationTimeUs = extractor.getSampleTime();
                
                // Example: with base 10,000,000 and source times 0, 40,000, 40,000, 80,000, the
                // repeated 40,000 is dropped and the rest are written at 10,000,000, 10,040,000
                // and 10,080,000.
                if (presentationTimeUs > lastPresentationTimeUs) {
                    bufferInfoVideo.flags = extractor.getSampleFlags();
                    bufferInfoVideo.offset = 0;
                    // startPtv keeps the last shifted time that was written, and it feeds the
                    // return value.
                    startPtv=baseTimeUs + presentationTimeUs;
                    bufferInfoVideo.presentationTimeUs = startPtv;
                    lastPresentationTimeUs = presentationTimeUs;
                    muxer.writeSampleData(videoTrackIndex, byteBuffer, bufferInfoVideo);
                }else{
                	LSOLog.e("current presentation time < last presentation time. drop this video frame");
                }
                extractor.advance();
            }

            // audio is only appended when the source has a video track
            if (indexA >= 0) {
            	
            	// The first sample of exactly 2 bytes, wherever it appears, is skipped without
            	// being written; start stays true until that happens.
            	boolean start=true;
                extractor.selectTrack(indexA);

                MediaCodec.BufferInfo bufferInfoAudio = new MediaCodec.BufferInfo();
                bufferInfoAudio.presentationTimeUs = 0;

                // Reset so that audio times are compared only with each other, not with the last
                // video time.
                lastPresentationTimeUs = -1;

                while (true) {
                	bufferInfoAudio.size = extractor.readSampleData(byteBuffer, 0);
                	
                	if(start && bufferInfoAudio.size==2){
                		extractor.advance();
                		start=false;
                		continue;
                	}
                    if (bufferInfoAudio.size < 0) {
                    	extractor.unselectTrack(indexA);
                        break;
                    }
                    long presentationTimeUs = extractor.getSampleTime();
                   
                    if (presentationTimeUs > lastPresentationTimeUs) {
                        bufferInfoAudio.offset = 0;
                        startPta=baseTimeUs + presentationTimeUs;
                        bufferInfoAudio.presentationTimeUs = startPta;
                        lastPresentationTimeUs = presentationTimeUs;
                        muxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfoAudio);
                    }else{
                    	
                    	LSOLog.w("last frame presentation > current frame presentation.drop this audio frame");
                    }
                    extractor.advance();
                }
            }
            
            extractor.release();
            // A track that wrote nothing leaves its value at 0, so the other track alone sets the
            // next base.
            return Math.max(startPtv, startPta);
        }
        
        extractor.release();
        return baseTimeUs;
    }
    /**
     * Adds a track only the first time each kind is seen, so later files reuse the indexes from
     * the first; appendSource sets the trackFormat field to the same object just before calling.
     */
    private void addTrack(MediaFormat trackFormat, boolean isVideo) {
        // the muxer is started once both the video and the audio track are added
        if (trackFormat != null) {
            if (isVideo && videoTrackIndex == -1) {
                videoTrackIndex = muxer.addTrack(this.trackFormat);
            } else if (!isVideo && audioTrackIndex == -1) {
                audioTrackIndex = muxer.addTrack(this.trackFormat);
            }
            if ((videoTrackIndex >= 0) && (audioTrackIndex >= 0) && muxerStarted == false) {
                muxer.start();
                muxerStarted = true;
            }
        }
    }
    /**
     * 判断第一帧是否是关键帧.
     */
    public static boolean checkFirstFrameIsKey(String inputPath){
    	  MediaExtractor extractor = new MediaExtractor();
    	 
    	  // An unopenable path is only logged, and the method carries on with the track scan.
    	  try{
              extractor.setDataSource(inputPath);
              
         }catch(Exception e){
           	LSOLog.e("error path",e);
         }
    	
    	int indexV = -1;
    	int vTrackSize=0;
        
    	// If there are several video tracks, the last one found is the one checked.
    	for (int i = 0; i < extractor.getTrackCount(); i++) {
        	try{
        		MediaFormat trackFormat = extractor.getTrackFormat(i);
        		String mimeType = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("video/")) {
                	indexV = i;
                	vTrackSize=trackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                }
        	}catch(Exception e){
        		LSOLog.e(" read error ",e);
        	}
        }
        boolean isFocdr=false;
        if(indexV!=-1){
        	ByteBuffer byteBuffer = ByteBuffer.allocate(vTrackSize);
        	extractor.selectTrack(indexV);

            MediaCodec.BufferInfo bufferInfoVideo = new MediaCodec.BufferInfo();
            bufferInfoVideo.presentationTimeUs = 0;
        	/**
        	 * 读第一帧
        	 */
        	bufferInfoVideo.size = extractor.readSampleData(byteBuffer, 0);
        	
            // Tested with ==, so the first sample counts as a key frame only when SAMPLE_FLAG_SYNC
            // is its only flag.
            if(extractor.getSampleFlags()==MediaExtractor.SAMPLE_FLAG_SYNC){
            	isFocdr=true;
            }
            
        }else{
        	LSOLog.e("not found video track. get frist frame key  error");
        }
        
        extractor.release();
        
    	return isFocdr;
    }

    /**
     * Resets the track state so one instance can be reused. Returns false for a null output path,
     * when the muxer can't be created, or when an input file can't be opened; true otherwise.
     */
    public boolean concatVideo(List<String> videoFileList, String _outputPath) {
    	muxerStarted=false;
        videoTrackIndex = -1;
        audioTrackIndex = -1;
    	
    	// Running offset: each file's samples are shifted by the end time returned for the files
    	// before it.
    	long baseTime = 0;
        if (_outputPath != null ) {
        	TempFileNamer.prepareOutputPath(_outputPath);
        	 outputPath =_outputPath ;
        	 try {
				muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
             for (String videoFile : videoFileList) {
                 baseTime = appendSource(videoFile, baseTime);
                 // A negative base means a file couldn't be opened; later files are skipped, but
                 // what was already written is still finalized below.
                 if (baseTime < 0) {
                     break;
                 }
             }
             if(muxer != null) {
            	 // stop runs only after a start; a muxer that never started is only released.
            	 if(muxerStarted){
            		 muxer.stop();
            		 muxerStarted=false;
            	 }
                 muxer.release();
                 muxer=null;
             }
            // An empty list leaves baseTime at 0, so true comes back with nothing written.
            return baseTime >= 0;
        }
        return false;
    }

}
