/*
 * Takes fixed-size 16-bit PCM buffers pushed by the caller and feeds them to an AAC encoder that
 * writes a temporary m4a file. prepare creates the output path, encoder and EncodeThread once.
 * start prepares if needed, starts the thread, sets the recording flag and calls the started
 * listener. While recording, pushAudioData queues a copy of each buffer of the right size together
 * with a millisecond timestamp. stop clears the flag, finishes and releases the encoder, joins the
 * thread, and returns the path if the file exists.
 */
package com.lansosdk.box;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/***
 * 外部音频录制接口
 * 
 * 创建一个音效纯音频,里面填充音效PCM数据, 然后采用aac编码器,编码为m4a.
 * 
 * 
 *
 */
public class AudioLine {
	private int sampleRate = 44100;
	private int bitRate = 64 * 1000;
	private int channels = 2;

	private final int frameSize;
	private final Object ptsLock = new Object();
	private long frameCount;
	private long lastNanoTime;
	private long ptsOffsetNs = 0;
	protected long startTimeUs = -1;
	
	private Semaphore stopSignal = new Semaphore(1);

	volatile AtomicBoolean recording = new AtomicBoolean(false);
	LinkedBlockingQueue dataQueue = new LinkedBlockingQueue();
	private EncodeThread recordingThread = null;

	AudioEncoder encoder;
	private boolean prepared = false;
	private String outputPath;

	private float frameDurationNs;
	
	private onAudioLineStartedListener startedListener=null;
	
	/***
	 * 初始化这个录制器. 
	 * @param channels 声道数目,只能是1或者2
	 * @param sampleRate 采样率, 比如44100 或32000,如果不知道填写多少, 可填写44100.
	 * @param bitrate  编码的码率, 比如64000
	 */
	public AudioLine(int channels,int sampleRate,int bitrate) {
		this.frameCount = 0;
		int bytesPerSample = 2; // 16 bit per sample
		// Each frame holds 1024 samples per channel at 2 bytes each. Stereo gives 2*2048 = 4096
		// bytes; any other channel count gives 2048 bytes.
		this.frameSize = bytesPerSample * (channels == 2 ? 2048 : 1024);

        this.channels=channels;
        this.bitRate=bitrate;
        this.sampleRate=sampleRate;
	}

	protected final String getOutputPath() {
		return this.outputPath;
	}

	protected final void resetFrameCount() {
		frameCount = 0;
	}

	protected final void updateTimestamp() {
		lastNanoTime = System.nanoTime();
	}

	public int getBitRate() {
		return bitRate;
	}

	public int getChannels() {
		return channels;
	}

	/**
	 * Returns 0 before the first push. After that it is the duration of the pushed frames plus the
	 * time since the last push, so it keeps advancing between pushes.
	 */
	public long getCurrentPTSNS() {
		synchronized (ptsLock) {
			if (frameCount == 0)
				return 0;
			long ns = System.nanoTime() - lastNanoTime + ptsOffsetNs;
			return ns;
		}
	}

	public int getFrameSize() {
		return frameSize;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public boolean isRecording() {
		return recording.get();
	}

	public void prepare() {
		synchronized (this) {
			if (!prepared) {
				this.outputPath = FileUtil.createTempFilePath("m4a");
				encoder = new AudioEncoder();
				encoder.configure(sampleRate, channels, bitRate, this.outputPath);
				encoder.start();

				prepared = true;
				// This is the duration of 1024 samples in nanoseconds. At 44100 Hz it is 1024/44.1
				// ms, about 23219955 ns.
				frameDurationNs = (1024 / (sampleRate / 1000f)) * 1000 * 1000;
				recordingThread = new EncodeThread(this);
			}
		}
	}
	
	/***
	 * aac编码器以AudioFormat.ENCODING_PCM_16BIT格式传入, 长度为frameSize长度的数据.frameSize是构造函数设定的.
	 * @param bs
	 */
	public void pushAudioData(byte[] bs) {
		
		if(startTimeUs==-1){
			// The start time is taken on the first push, even when not recording, from the wall
			// clock in milliseconds times 1000.
			startTimeUs = System.currentTimeMillis() * 1000;
		}
		
		// Buffers of any other length, and buffers pushed while not recording, are silently
		// dropped.
		if (isRecording() && bs != null && bs.length == this.frameSize) {
			long presentationTimeMs = System.currentTimeMillis();

			synchronized (ptsLock) {
				frameCount++;
				ptsOffsetNs = (long) (frameDurationNs * frameCount);
				lastNanoTime = System.nanoTime();
			}

			// The data is copied so the caller can reuse its buffer straight after the call.
			byte[] data = new byte[bs.length];
			System.arraycopy(bs, 0, data, 0, bs.length);

			dataQueue.add(new AudioFrame(presentationTimeMs, data));
		}
	}

	public void release() {
		if (isRecording()) {
			stop();
		}
		this.outputPath = null;
	}
	
	
	public void setOnAudioLineStartedListener(onAudioLineStartedListener listener)
	{
		this.startedListener=listener;
	}

	public void start() {
		if (!prepared) {
			prepare();
		}
		if (!isRecording()) {
			recordingThread.start();
			recording.set(true);
			frameCount = 0;
			if(this.startedListener!=null){
				this.startedListener.onStarted(this);
			}
		}
	}

	public String stop() {
		if (isRecording()) {
			try {
				recording.set(false);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				stopSignal.release();
			}
		}

		// The encoder is finished and released before the thread is joined. Setting it to null
		// makes a second stop skip this step.
		if (encoder != null) {
			encoder.finish();
			encoder.release();
			encoder = null;
		}

		frameCount = 0;
		if (recordingThread != null) {
			try {
				recordingThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Returns null when no file exists at the output path.
		if(FileUtil.fileExists(outputPath)){
			return outputPath;
		}else{
			return null;
		}
	}
}
