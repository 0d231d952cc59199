/*
 * Captures microphone audio for a Muxer. startRecording builds a 44100 resampler, a ring buffer
 * and a PCM scratch array, starts a read thread and a record thread, and waits for the first
 * timestamp. processMicData takes each captured block through an optional speed change into the
 * ring buffer, then passes it to the encoder in 4096-byte chunks. stopRecording joins both threads
 * before freeing the resampler and ring buffer, and a semaphore is held from start to stop.
 */
package com.lansosdk.box;

import android.media.AudioRecord;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public class MicLine {

	
	private final boolean enabled;
	
	protected boolean paused=false;//是否暂停录音.

    protected volatile long firstTimestamp=0;//第一帧传入的时间戳
	protected volatile long  timestamp;
    
    private FileOutputStream outputStream=null;
    private BufferedOutputStream bufferedStream=null;

    private Semaphore semaphore=new Semaphore(1);

    boolean started=false;
    LinkedBlockingQueue dataQueue=new LinkedBlockingQueue();
    private ReadThread readThread = null;
    private RecordThread recordThread;
	private boolean hasEncoder=false;
	Muxer encoder=null;
    AudioRecord audioRecord;
	
	float volume=1f;
	RingBuffer ringBuffer=null;
	byte[] readBuffer = new byte[4096];
	
	Resampler resampler;
	byte[] pcmBuffer; 
	
	float sampleSpeed=1.0f;
	
	protected MicLine()
	{
		enabled=false;
	}
	
	/**
	 * 把录音数据按采样速度处理后写入环形缓冲, 再逐块送给编码器.
	 */
	static void processMicData(MicLine line, byte[] data)
	{
		// Runs only while resampler exists, i.e. between startRecording and stopRecording, and
		// data.length must fit pcmBuffer's 441000 bytes. Draining stops when the ring buffer
		// cannot fill readBuffer or writeAudio returns false, so the rest waits for the next
		// block.
		if(line.resampler!=null)
		{
			System.arraycopy(data, 0, line.pcmBuffer, 0, data.length);
			int length=data.length;
			float speed=line.sampleSpeed;
			if(speed!=1.0f)
			{
				Resampler resampler=line.resampler;
				if(resampler!=null)
				{
					length=resampler.resample(line.pcmBuffer, data.length, speed);
				}
			}
			line.ringBuffer.write(line.pcmBuffer, length);
			while(line.ringBuffer.read(line.readBuffer) && line.encoder.writeAudio(line.readBuffer))
			{
			}
		}
	}
	
	static void nativeProcess(byte[] input, byte[] output, int length)
	{
		LayerShader.gxo7(input, output, length);
	}
	
	static boolean isDebugEnabled()
	{
		return false;
	}
	
	protected final void startRecording()
	{
		// Repeated calls return early. Waits up to 300 x 10 ms, about 3 s, for firstTimestamp to
		// become nonzero and only logs if it does not.
		if(started) return;
		
		resampler = new Resampler(44100);
		pcmBuffer = new byte[441000]; 
		ringBuffer = new RingBuffer();
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		started = true;
		
		readThread = new ReadThread(this);
		recordThread = new RecordThread(this);
		readThread.start();
		recordThread.start();
		
		paused=false;
		int timeout=0;
		while(firstTimestamp==0 && timeout<300)
		{
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			timeout++;
		}
		if(firstTimestamp==0)
		{
			LSOLog.e("AudioRecord is wait out time...may be donot record mic");
		}
	}
	protected final void setEncoder(Muxer encoder)
	{
		this.encoder=encoder;
		this.hasEncoder=true;
	}
	protected final boolean  isStarted()
	{
		return started;
	}

	protected final void pauseRecording()
	{
		paused=true;
	}
	protected final void resumeRecording()
	{
		paused=false;
	}
	
	protected final void stopRecording()
	{ 
		if(started)
		{
			paused=false;
			started = false;
			// The record thread is joined before the semaphore is released, then the read thread;
			// the resampler and ring buffer are freed only after both joins.
			try{
				recordThread.join();
			}catch (Exception e)
			{
				e.printStackTrace();
			}finally 
			{
				semaphore.release();
			}
		}
		
		if(readThread!=null)
		{
			 try {
			    readThread.join();
			 } catch (InterruptedException e) {
				e.printStackTrace();
			 }
		}
		if(resampler!=null)
		{
			resampler.release();
			resampler=null;
		}
		if(ringBuffer!=null)
		{
			ringBuffer.release();
			ringBuffer=null;
		}
	
	}
	
	protected final void release()
	{
		if(started)
		{
			stopRecording();
		}
	}
	
	onMicDataListener dataListener = null;
	public void setOnMicDataListener(onMicDataListener dataListener) 
	{
		// null is ignored, so a listener cannot be cleared this way.
		if (dataListener != null) 
		{
			this.dataListener = dataListener;
		}
	}
	
	
	/**
	 * 设置采样播放速度
	 * @param speed  0.5-2.0f
	 */
	public void setSampleSpeed(float speed)
	{
		// Out-of-range values reset to 1.0: 3.0 gives normal speed, not 2.0.
		if(speed>=0.5f && speed <=2.0f)
		{
			sampleSpeed=speed;    
		}else
		{
			sampleSpeed=1.0f;
			LSOLog.w("samplerate  set error.range is:0.5f--2.0f");
		}
	}
	
	/**
	 * 设置音量大小, 默认为1.0f, 只接受大于0f的值.<br>
	 * @param volume 要设定的音量.
	 */
	public void setVolume(float volume) {
		// Zero or negative volumes are ignored and the previous value is kept.
		if (volume > 0f)
			this.volume = volume;
	}
}
