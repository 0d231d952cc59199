/*
 * Renders a video from stacked layers (a main video, AE json animations, color/alpha MV pairs,
 * bitmaps) and optional audio on a worker thread, writing the result to inputPath. Callers add
 * layers and set rate, bitrate and color first; startDrawPad then starts run() on a new thread and
 * blocks on lock/signaled until run reports setup success or failure. run picks the size, frame
 * rate and bitrate, draws every layer into the encoder each frame until the source ends or running
 * is cleared, then merges audio into inputPath. release and cancel clear running and wait for
 * run's final signal.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lansosdk.LanSongAe.AeDrawable;
import com.lansosdk.LanSongAe.LSOAeDrawable;

import java.util.ArrayList;

/**
 * LanSongAe 的绘制面板,作用在于使用Ae的json进行视频的合成。
 */
public class DrawPadAERunnable extends DrawPad  implements Runnable{
	
	/** 同步用的锁变量 */
	final Object lock = new Object();
	/** 用于同步各线程之间的标志 */
	volatile boolean signaled = false;
	
	private Context context;
	private boolean started = false; // 是否启动成功
	/**
	 * Updated from positive encoder timestamps and from encoder.finish(); after encoding it
	 * decides whether the audio merge adds a -t limit.
	 */
	private long durationUs = 0;
	
	
	/**
	 * Set true in run only after setup succeeds; clearing it from another thread ends the frame
	 * loop at its next check.
	 */
	boolean running		= false; // 是否正在运行
	/**
	 * Set by cancelDrawPad; makes run skip the audio merge and delete inputPath instead of posting
	 * completion.
	 */
	boolean cancelled 	= false; // 是否已经取消
	OnDrawPadCancelAsyncListener cancelListener;
	
	/**
	 * Layers are updated and drawn in the order they were added, so earlier layers sit underneath
	 * later ones.
	 */
	private ArrayList layers;

	/** 当前视频的绘制分辨率,默认为添加的第一个视频图层的分辨率*/
	private int 	videoWidth = 0;
	/**
	 * Zero until a main video is added; run then fills the size from the MV or AE layers.
	 */
	private int 	videoHeight = 0;
	
	/** 视频的编码码率,默认为输入视频码率的1.5倍, 若希望设置码率,需要在start之前设置*/
	private int 	encodeBitrate = 0;
	private VideoExecutor encoder;
	/**
	 * Only advances when neither the main video nor an AE layer supplies a time; at 25 fps, frame
	 * 3 maps to 120000 us.
	 */
	private long frameNumber = 0;             // 没有其他时间来源时,用于计算时间的帧计数
	/*绘制和编码帧数据相关*/
	private int frameRate = 0;             // 视频编码时的帧率
	private int frameCount;
	/**
	 * encodedFrames counts the polls that returned a positive encoded timestamp, not frames
	 * submitted.
	 */
	private int encodedFrames;            // 这2个表示 绘制,编码时累计帧数。
	
	private String inputPath;
	/**
	 * Equals inputPath unless audio will be merged, in which case it is a temporary mp4 in
	 * tempFiles.
	 */
	private String  videoOutputPath;
	/**
	 * Temporary file the AudioPad writes its mixed audio into; it is merged with the video
	 * afterwards.
	 */
	String audioOutputPath;
	
	private AudioPad audioPad  = null;
	private AudioLayer mainAudioLayer = null; //主音频文件(可以为空,当视频中有音频时有效)
	
	private String  sourcePath;  //视频图层作为主要内容时的输入文件
	
	private AEVideoLayer videoLayer;//视频图层
	
	/**背景颜色,默认全为0,全黑*/
	private float bgRed=0.0f;
	private float bgGreen=0.0f;
	private float bgBlue=0.0f;
	/************以下是控制状态的一些参数信息*************/
	private boolean hasMvLayer=false;        //是否有mv图层
	private boolean hasAeLayer=false;
	private boolean hasAudioLayer = false;// 在验证音频图层时,有可能是MV图层自己带有音频,所以合成时并不一定有音频pad.
	
	/**
	 * Set by the first main video that has audio, or by an MV color video with audio when nothing
	 * set it yet.
	 */
	private String audioSourcePath; //音频文件, 注意:这里是指合成目标中的音频层可能包含其他内容,比如视频等. 
	
	/**
	 * -1 means not computed; once set, getDuration keeps returning the cached value even if layers
	 * change.
	 */
	private long cachedDuration = -1;
	private long cachedMvDuration = -1;
	private long cachedAeDuration = -1;
	
	/**
	 * 支持视频+音频+ Ae模板可以指定主视频层和主音频层(可以无音频)
	 * 
	 * @param context 
	 * @param sourcePath 输入的视频
	 * @param inPath   输出的路径
	 */
	public DrawPadAERunnable(Context context, String sourcePath,String inPath) 
	{
		super(context);
		
		this.context = context;
		this.inputPath = inPath;
		layers	= new ArrayList();
		BitmapSource sourceVideo = new BitmapSource(sourcePath);
		// If the source cannot be prepared, no layer is added and the size stays 0, so run fails
		// unless other layers supply a size.
		if (sourceVideo.prepare() == false) {
			LSOLog.e("DrawPadAERunnable background  input file Error.");
			return;
		}
		this.sourcePath			= sourcePath;
		this.videoWidth			= sourceVideo.mediaInfo.getWidth(); // 默认绘制分辨率,为添加的第一个图层的分辨率
		this.videoHeight		= sourceVideo.mediaInfo.getHeight();
		
		videoLayer	= new AEVideoLayer(sourceVideo,this.videoWidth, this.videoHeight,null,DrawPadUpdateMode.AUTO_FLUSH);
		layers.add(videoLayer);
		
		// This file becomes the main audio for the AudioPad, or is stream-copied in by
		// muxAudioVideo when no audio layer is added.
		if(sourceVideo.mediaInfo.hasAudio()){
			this.audioSourcePath=sourcePath;
		}
	
	}
	
	
	/**
	 * ae模板配置.
	 * 
	 * @param context 
	 * @param inPath 输出的路径
	 */
	public DrawPadAERunnable(Context context, String inPath) 
	{
		super(context);
		this.context = context;
		this.inputPath   = inPath;
		layers	= new ArrayList();
		
	}
	
	/**
	 * 添加一个AE图片图层.
	 * @param drawable AE工程对外的控制接口.
	 * @return AEJsonLayer图层,使用此图层对当前AE工程进行控制,详见AEJsonLayer成员函数
	 * 
	 */
	public AEJsonLayer addAeLayer(LSOAeDrawable drawable)
	{
		// AE layers are refused once composition is running, and also when the drawable has no
		// composition.
		if(running){
			return  null;
		}
		if(drawable!=null && drawable.getAeDrawable().getComposition()!=null){
			
			AEJsonLayer jsonLayer = new AEJsonLayer(drawable.getAeDrawable(),drawable.getAeDrawable().getWidth(),drawable.getAeDrawable().getHeight());
			hasAeLayer=true;
			layers.add(jsonLayer);
			return jsonLayer;
		}
		return  null;
			
	}
	/**
	 * 添加一个静态图片图层.
	 * 
	 * @param bitmap
	 * @return BitmapLayer图层,使用此图层对当前静态图层进行控制,详见BitmapLayer成员函数
	 */
	public BitmapLayer addBitmapLayer(Bitmap bitmap)
	{
		// Null or zero-sized bitmaps are rejected with null and nothing is added.
		if(bitmap==null || bitmap.getWidth() <= 0 ||  bitmap.getHeight() <= 0){
			return  null;
		}
		BitmapLayer layer = new BitmapLayer(bitmap);
		layers.add(layer);
		return  layer;
	}
	
	/**
	 * 添加一个MV图层,包含有颜色视频和透明视频2部分.
	 * 
	 * @param colorPath 颜色视频.
	 * @param alphaPath 透明视频
	 * @return AEMVLayer图层,使用此图层对当前MV图层进行控制,详见AEMVLayer成员函数
	 */
	public AEMVLayer addMVLayer(String colorPath,String alphaPath)
	{
		BoxMediaInfo colorInfo = new BoxMediaInfo(colorPath);
		BoxMediaInfo alphaInfo=new BoxMediaInfo(alphaPath);
		
		// Both files must prepare and the pad must not be running; otherwise nothing is added.
		if(colorInfo.prepare() && alphaInfo.prepare() && running!=true){
			
			AEMVLayer layer = new AEMVLayer(colorInfo,alphaInfo);
			layers.add(layer);
			hasMvLayer = true;
			
			// Only the first audio-bearing color video is used, and only when no main video
			// already supplied audio.
			if(colorInfo.hasAudio() && this.audioSourcePath==null){
				this.audioSourcePath=colorPath;
			}
			return  layer;
		}
		return  null;
	}

	/**
	 * 添加一个视频图层,作为主视频层.
	 * 
	 * @param videoPath
	 * @return  
	 */
	public AEVideoLayer addVideoLayer(String  videoPath){
		BitmapSource sourceVideo = new BitmapSource(videoPath);
		if (sourceVideo.prepare() == false) {
			return  null;
		}
		// Overwrites the drawing size, sourcePath, videoLayer and, if this file has audio,
		// audioSourcePath set by earlier calls.
		this.sourcePath			= videoPath;
		this.videoWidth			= sourceVideo.mediaInfo.getWidth(); // 默认绘制分辨率,为添加的第一个图层的分辨率
		this.videoHeight		= sourceVideo.mediaInfo.getHeight();
		videoLayer = new AEVideoLayer(sourceVideo,this.videoWidth, this.videoHeight,null,DrawPadUpdateMode.AUTO_FLUSH);
		
		layers.add(videoLayer);
		
		//视频中有音频时,作为主音频
		if(sourceVideo.mediaInfo.hasAudio()){
			this.audioSourcePath=videoPath;
		}
		return  videoLayer;
	}
	
	/**
	 * 一个DrawPad中只有一个主视频图层, 此接口返回主视频图层.
	 * 
	 * @return 返回主视频图层
	 */
	public AEVideoLayer getMainVideoLayer()
	{
		return videoLayer;
	}
	
	
	
	
	/**延迟创建AudioPad对象,有主音频时将其添加为主音频层.*/
	private void ensureAudioPad(){
		// The AudioPad is created on the first addAudioLayer call and takes audioSourcePath at
		// that moment, so video and MV layers that carry audio must be added before any audio
		// layer.
		if(audioPad==null){
			audioPad = new AudioPad(padContext);
			if(this.audioSourcePath!=null){
				mainAudioLayer=audioPad.addMainAudio(audioSourcePath);
			}else{
				//当ae模板中没有音频时,mainAudioLayer为NULL.
				LSOLog.e("当前暂时不支持Ae模板中无音频的场景...");
			}
		}
		
	}
	
	/**
	 * 获得主音频文件的音频引用.
	 *
	 * @return 如果主画面中没有音频层,则返回null.
	 */
	public AudioLayer getMainAudioLayer()
	{
		return mainAudioLayer;
	}
	
	/**
	 * 添加一个新的音频图层,返回此音频图层的音频引用.<br>
	 * 
	 * @param srcAudio 音频文件
	 * @return 
	 * 	如果音频层有错误,则返回null.
	 */
	public AudioLayer addAudioLayer(String srcAudio)
	{
		ensureAudioPad();
		if(audioPad!=null){
			// hasAudioLayer becomes true only when the AudioPad accepts the clip, which later
			// decides whether the AudioPad is kept.
			AudioClip audioLayer = audioPad.addAudioLayer(srcAudio);
			if(audioLayer!=null){
				hasAudioLayer=true;
				return  audioLayer;
			}
		}
		return  null;
	}
	/**
	 * 添加一个新的音频图层,并设定在主画面中的起始时间和播放的持续时间,返回此音频图层的音频引用.<br>
	 * 
	 * @param srcAudio	音频文件
	 * @param startTimeUs  在主画面中显示的起始时间 , 单位微妙
	 * @param playDurationUs	从音频开头播放的持续时间,单位微妙
	 * @return 
	 */
	public AudioLayer addAudioLayer(String  srcAudio,long startTimeUs,long playDurationUs)
	{
		ensureAudioPad();
		if(audioPad!=null){
			// The play start is fixed at 0, so playDurationUs is also the end position within the
			// audio.
			AudioClip audioLayer = audioPad.addAudioLayer(srcAudio,startTimeUs,0L,playDurationUs);
			if(audioLayer!=null){
				hasAudioLayer=true;
				return  audioLayer;
			}
		}
		return  null;
	}
	/**
	 * 添加一个新的音频图层,并设定音频层的播放和显示时间,返回此音频图层的音频引用.<br>
	 * 
	 * @param srcAudio	音频文件
	 * @param startTimeUs  在主画面中显示的起始时间 , 单位微妙
	 * @param playStartUs  在音频中播放的起始时间,单位微妙
	 * @param playDurationUs	在音频中播放的持续时间,单位微妙
	 * @return 
	 */
	public AudioLayer addAudioLayer(String  srcAudio,long startTimeUs,long playStartUs,long playDurationUs)
	{
		ensureAudioPad();
		if(audioPad!=null){
			// The AudioPad is given an end position, not a length: playStartUs 2000000 with
			// playDurationUs 3000000 ends at 5000000.
			AudioClip audioLayer = audioPad.addAudioLayer(srcAudio,startTimeUs,playStartUs,(playStartUs+playDurationUs));
			if(audioLayer!=null){
				hasAudioLayer=true;
				return  audioLayer;
			}
		}
		return  null;
	}
	
	/**
	 * 设置运行过程中的回调.
	 * @param listener 
	 */
	public void setAudioProgressListener(onAudioPadThreadProgressListener listener)
	{
		// Has no effect before an audio layer has created the AudioPad, so call it after
		// addAudioLayer.
		if(audioPad!=null){
			audioPad.setAudioPadThreadProgressListener(listener);
		}
	}
	

	/**
	 * 设置视频的编码码率,默认为输入视频码率的1.5倍, 若希望设置码率,需要在startDrawPad之前设置<br>
	 * 
	 * @param br 需要设置的码率
	 */
	public void setEncodeBitrate(int br) 
	{
		this.encodeBitrate = br;
	}
	/**
	 * 设置视频的编码的帧率,默认使用的是输入视频的帧率.<br>
	 * 需要在startDrawPad前设置.
	 * @param frameR 需要设置的帧率
	 */
	public void setFrateRate(int frameR) 
	{
		this.frameRate = frameR;
	}
	
	/**
	 * 设置背景颜色<br>
	 * 所有图层都会在一个背景上面进行处理.默认为纯黑色
	 * 
	 * @param r 0~1.0f	背景的红色
	 * @param g	0~1.0f 	背景的绿色
	 * @param b	0~1.0f 	背景的蓝色
	 */
	public void setbackgroundColor(float r,float g,float b)
	{
		this.bgRed=r;
		this.bgGreen=g;
		this.bgBlue=b;
	}

	/**
	 * 开始合成视频
	 * @return true表示成功,flase表示失败.
	 */
	@Override
	public boolean startDrawPad()
	{
		// With no output path nothing starts; while already running, no second thread is created
		// and the current started value is returned.
		if (inputPath == null) {
			return false;
		}
		if (running == false) {
			// The flag is cleared before the thread starts so waitForSignal blocks until run
			// reports setup success or failure.
			signaled = false;
			new Thread(this).start();
			waitForSignal();
		}
		return started;
	}
	/**
	 * 关闭所有pad.
	 */
	@Override
	public void release()
	{
		// Clearing running stops run's loop; the wait lasts until run has finished merging and
		// signals.
		if (running) {
			signaled = false;
			running = false;
			waitForSignal();
		}
		running = false;
	}
	/**
	 * 返回是否正在合成中
	 * @return true表示正在合成, false表示未进行合成
	 */
	public boolean isRunning()
	{
		return running;
	}

	
	/*
	 * 此函数用于mux音频视频到一个新的目标文件,(输入合成后的音频文件和不带音频的Mp4). 注意此函数在Run中工作,为同步函数.
	 */
	private static int muxAudioVideo(String videoPath,String audioPath,String outPath){
		
		// Builds exactly 16 arguments: audio from input 0, video from input 1, both stream-copied,
		// an aac_adtstoasc bitstream filter, overwriting outPath. The editor's return value is
		// passed back unchanged.
		String [] cmdAudioVideo;
		int totalCmd=16;
		cmdAudioVideo=new String[totalCmd];
		int cmdIndex=0;
		cmdAudioVideo[cmdIndex++]="-i";
		cmdAudioVideo[cmdIndex++]=audioPath;
		cmdAudioVideo[cmdIndex++]="-i";
		cmdAudioVideo[cmdIndex++]=videoPath;

		cmdAudioVideo[cmdIndex++]="-map";
		cmdAudioVideo[cmdIndex++]="0:a";
		cmdAudioVideo[cmdIndex++]="-map";
		cmdAudioVideo[cmdIndex++]="1:v";
		
		cmdAudioVideo[cmdIndex++]="-acodec";
		cmdAudioVideo[cmdIndex++]="copy";
		cmdAudioVideo[cmdIndex++]="-vcodec";
		cmdAudioVideo[cmdIndex++]="copy";
		
		cmdAudioVideo[cmdIndex++]="-absf";
		cmdAudioVideo[cmdIndex++]="aac_adtstoasc";
		
		cmdAudioVideo[cmdIndex++]="-y";
		cmdAudioVideo[cmdIndex++]=outPath;

		BoxVideoEditor ve = new BoxVideoEditor();
		int ret=ve.executeVideoEditor(cmdAudioVideo);
		return ret;
	}
	
	/**
	 * 判断素材是否已经处理完毕.
	 * @return
	 */
	private boolean isEndOfSource()
	{
		
		// A main video decides the end; otherwise the first AE layer's hasFrameReady, then the
		// first MV layer's isFinished. With only bitmap layers this returns false, so the loop
		// runs until running is cleared.
		if (videoLayer != null) {
			return videoLayer.isPadSizeEmpty();
		} else {
			for(Layer layer: (ArrayList<Layer>)layers){
				if (layer instanceof AEJsonLayer) {
					return ((AEJsonLayer) layer).hasFrameReady();
				}
			}
			for(Layer layer: (ArrayList<Layer>)layers){
				if(layer instanceof  AEMVLayer){
					return  ((AEMVLayer) layer).isFinished();
				}
			}
		}
		return  false;
	}
	
	/**
	 * The result of isEndOfSource is discarded here. A poll of -2 posts -103 and ends the loop; a
	 * positive poll counts one encoded frame and records its time in durationUs.
	 */
	private void updateProgress() 
	{
		isEndOfSource();
		long step=encoder.pollEncodedTimeUs();
		if(step==-2){
			postMessage(-103);  //编码器失败时,报编码错误.
			running=false;
		}
		if(step>0){
			encodedFrames++;
			durationUs=step;
		}
	}
	

	/**
	 * 真正的合成过程入口.
	 */
	public void run() 
	{
		// Even a failed start must signal, or startDrawPad would wait forever.
		if(layers.size()==0) //一个图层都没有...
		{
			started=false;
			signal();
			return;
		}
		/***************** 第一步:查看当前是否有设置过绘制画面的View分辨率大小.*************/
		if (videoWidth == 0 || videoHeight == 0) 
		{
			// The loop does not break, so the last MV or AE layer in the list sets the size.
			for(Layer layer:(ArrayList<Layer>)layers){
				if(layer instanceof AEMVLayer){
					videoWidth=((AEMVLayer) layer).layerWidth;
					videoHeight=((AEMVLayer) layer).layerHeight;
				}
				if(layer instanceof AEJsonLayer){
					videoWidth=((AEJsonLayer) layer).sourceWidth;
					videoHeight=((AEJsonLayer) layer).sourceHeight;
				}
			}
		}
		
		// A size still zero or negative makes the else branch report failure.
		if (videoWidth > 0 && videoHeight > 0) 
		{
			for(Layer layer:(ArrayList<Layer>)layers){
				layer.setPadSize(videoWidth, videoHeight);
			}
			try {
				this.cancelled = false;
			
				super.updateDrawPadSize(videoWidth, videoHeight);
	
				// The default bitrate is 1.5 times the source's: 4000000 becomes 6000000.
				if (this.encodeBitrate <= 0 && videoLayer != null) {
					this.encodeBitrate = (int) (videoLayer.bitmapSource.mediaInfo.vBitRate*1.5f);
				}

		    	encoder = new VideoExecutor();
				encoder.init();

				frameCount = 0;
				encodedFrames = 0;
				
				if (videoLayer != null) {
					if (this.encodeBitrate == 0) {
						this.encodeBitrate =(int)( videoLayer.bitmapSource.mediaInfo.vBitRate*1.5f);
					}
					if (this.frameRate == 0) {
						// The main video's frame rate is truncated to int; the AE rate is rounded,
						// so 29.97 gives 30.
						this.frameRate = (int) videoLayer.bitmapSource.mediaInfo.vFrameRate;
					}
				}else if(hasAeLayer){
					for(Layer layer:(ArrayList<Layer>)layers){
						if(layer instanceof AEJsonLayer){
							this.frameRate=(int) (((AEJsonLayer) layer).getDrawable().getComposition().getFrameRate()+0.5f);
							break;
						}
					}
				}

				// Without a main video or AE layer, or with a reported rate of 0, encoding uses 25
				// fps.
				if (frameRate == 0) {
					LSOLog.w("enc frame rate is 0; setting to 25");
					frameRate = 25;
				}
				// Sizes are passed through DrawPadUtil.alignSize unless the area equals 518400 and
				// neither device flag is set. Layers already received the unaligned pad size
				// above.
				if((videoWidth*videoHeight)!=518400 || DeviceInfo.needAlignedSize || DeviceInfo.needAlignedEncoder)
				{
					int w = DrawPadUtil.alignSize(videoWidth);
					int h = DrawPadUtil.alignSize(videoHeight);
					
					videoWidth = w;
					videoHeight = h;
				}
			    // useSuggestedBitrate comes from the superclass; the suggestion is computed from
			    // the aligned area and the current bitrate.
			    if(this.encodeBitrate == 0 || this.useSuggestedBitrate)
			    {
			    	this.encodeBitrate =DrawPadUtil.getSuggestedBitrate(videoWidth*videoHeight, encodeBitrate);
			    }
			    
			    videoOutputPath=this.inputPath;
			    // With an audio source or an added audio layer, the encoder writes to a temporary mp4
			    // that is later muxed into inputPath. Without either, it writes straight to inputPath.
			    if(this.audioSourcePath!=null || hasAudioLayer){
			    	videoOutputPath=FileUtil.createMp4Path();
			    	tempFiles.add(videoOutputPath);
			    }
				
			    // An AudioPad without an accepted audio layer is dropped, so audio then comes from
			    // muxAudioVideo instead.
			    if(hasAudioLayer==false && audioPad!=null){
			    	audioPad.release();
			    	audioPad=null;
			    }
			    
				if (audioPad != null) // 此处延迟调用start.
				{
					audioOutputPath = FileUtil.createAudioPath();
					AudioDataSource audio = new AudioDataSource(audioOutputPath);
					audioPad.setAudioOutput(audio);
					tempFiles.add(audioOutputPath);
				}

				// On setup failure the encoder and AudioPad are released and startDrawPad is woken
				// with started false.
				started=encoder.setup(videoWidth,videoHeight,encodeBitrate, frameRate,videoOutputPath);
				if(started==false){
					encoder.release();
					if (audioPad != null) {
						audioPad.release();
						audioPad = null;
					}
					signal();
					return;
				}
				
                // The encoder's GL context must be current on this thread before any clear,
                // viewport or shader call.
                encoder.makeCurrent();

                GLUtil.setClearColor(0f, 0f);
	            GLUtil.clear(GLES20.GL_COLOR_BUFFER_BIT);
				
	            GLViewport.setSize(videoWidth, videoHeight);
	            GLViewport.apply();

	            LayerShader.initLayer();

	            durationUs=0;
	            encoder.startEncoding();

				if (audioPad != null) {
					audioPad.start();
				}
                
				for (Layer y : (ArrayList<Layer>) layers) {
					y.initEffect();
				}

				// running is set before signal so isRunning already reports true when startDrawPad
				// returns.
				running = true;
				started=true; // 表示正常开始了。
				
				signal();
				
				long rst;

				long presentationTimeUs = 0;
				// The loop ends when the source ends, when a caller clears running, or when
				// updateProgress sees an encoder failure.
				while (isEndOfSource() == false && running) {

					if (isEndOfSource() == false) 
					{
						for (Layer y : (ArrayList<Layer>) layers) {
							if(y instanceof AEMVLayer){
								((AEMVLayer) y).updateTexture();
							}
							y.applyPendingChanges();
							y.runAnimations();
						}

						// Timestamp priority: main video time, then the first AE layer's progress
						// times duration (0.5 of 4000 ms gives 2000000 us), then the frame
						// counter.
						if (videoLayer != null) {
							presentationTimeUs = videoLayer.getSourceTimeUs();
						}else{
							presentationTimeUs=-1;
						}

						AEJsonLayer aeJsonLayer=null;
						if(presentationTimeUs==-1 && hasAeLayer){
							for(Layer layer:(ArrayList<Layer>) layers){
								if(layer instanceof  AEJsonLayer){
									aeJsonLayer=(AEJsonLayer)layer;
									break;
								}
							}
							if(aeJsonLayer!=null){
								presentationTimeUs=(long)(aeJsonLayer.getDrawable().getProgress()*aeJsonLayer.getDrawable().getDurationMs()*1000.0f);
							}
						}
						
						if (presentationTimeUs == -1) {
							if (frameRate <= 0) {
								presentationTimeUs = frameNumber * 1000000L / 25;
							} else {
								presentationTimeUs = frameNumber * 1000000L / frameRate;
							}
							frameNumber++;
						}
						
						updateProgress();
						// A shader build failure is posted, but the frame is still drawn and
						// encoded.
						if(LayerShader.buildLayer(bgRed,bgGreen,bgBlue,0f,3)==false){
                			postMessage((-105));//报shader错误.
                		}
						
						// All layers share one timestamp per frame and draw in list order.
						for (Layer y : (ArrayList<Layer>) layers) 
						{
							y.setCurrentTimeUs(presentationTimeUs);
							y.drawFrame();
						}
						LayerShader.destoryLayer();
						frameCount++;
						
						// Only positive results from encodeFrame are forwarded as messages.
						rst= encoder.encodeFrame(presentationTimeUs);
						if(rst>0){
							postMessage(rst);
						}
					} // end wait for end of source
					// A second poll per iteration lets encoded timestamps and an encoder error be
					// seen before the loop condition is checked again.
					updateProgress();
				}

				for (Layer y : (ArrayList<Layer>) layers) {
					y.release();
				}
				videoLayer = null;

				// Only a positive duration from finish replaces the last polled one.
				long duration=encoder.finish();
				if(duration>0){
					durationUs=duration;
				}
				
				if (encoder != null) {
					encoder.release();
					encoder = null;
				}

				if (audioPad != null) 
				{
					// On cancel the mixed audio is discarded and no merge happens.
					if(this.cancelled){
						audioPad.release();
						audioPad = null;
					}else{
						// Waits for the audio mix to end, then builds 10 arguments, or 12 when the
						// video lasts over 1 second: durationUs 2500000 adds "-t 2.5". Both
						// streams are copied into inputPath.
						audioPad.joinSampleEnd();
						String audioFile=audioOutputPath;
						String videoFile=videoOutputPath;
						
						String [] cmdAudioVideo;
						int totalCmd=10;
						
						if(durationUs>0){
							float sec=durationUs/1000000.0f;
							if(sec>1){
								totalCmd+=2;
							}
						}
						
						cmdAudioVideo=new String[totalCmd];
						int cmdIndex=0;
						cmdAudioVideo[cmdIndex++]="-i";
						cmdAudioVideo[cmdIndex++]=videoFile;
						cmdAudioVideo[cmdIndex++]="-i";
						cmdAudioVideo[cmdIndex++]=audioFile;
						if(durationUs>0){
							float sec=durationUs/1000000.0f;
							if(sec>1){
								cmdAudioVideo[cmdIndex++]="-t";
								cmdAudioVideo[cmdIndex++]=String.valueOf(sec);
							}
						}
						
						cmdAudioVideo[cmdIndex++]="-vcodec";
						cmdAudioVideo[cmdIndex++]="copy";
						cmdAudioVideo[cmdIndex++]="-acodec";
						cmdAudioVideo[cmdIndex++]="copy";
						cmdAudioVideo[cmdIndex++]="-y";
						cmdAudioVideo[cmdIndex++]=this.inputPath;
						BoxVideoEditor ve = new BoxVideoEditor();
						ve.executeVideoEditor(cmdAudioVideo);
					}
				}else{
					// Without an AudioPad the source audio is stream-copied next to the encoded
					// video.
					if(this.audioSourcePath!=null && this.cancelled==false) //有音频文件,而且未取消.此时只是合并.
					{
						muxAudioVideo(this.videoOutputPath, this.audioSourcePath, this.inputPath);
					}
				}
				
				if (audioPad != null) {
					audioPad.release();
					audioPad = null;
					mainAudioLayer=null;
				}
				// running is cleared before the final signal so a waiting release or cancel
				// returns to a stopped pad.
				running = false;
				
				finishProgress();
				// A cancelled run deletes inputPath; otherwise completion is posted.
				if(cancelled){
					FileUtil.deleteFile(this.inputPath);
				}else{
					postCompleted();
				}
				signal();
				return;
			} catch (Exception e) {
				LSOLog.e("DrawPad run is error!!!");
				postMessage((-101));
				LayerShader.releaseLayer();
				try{
				if (encoder != null) {
					encoder.release();
					encoder = null;
				}
				}catch(Exception e1){
					e1.printStackTrace();
				}
				running = false;
				started = false;
				e.printStackTrace();
				signal();
				return;
			}
		}
		else{
			started=false;
			signal();
			return;
		}
	}
	
	
	/**
	 * 等待运行线程发出信号. */
	private void waitForSignal()
	{
		// The caller clears the flag before triggering the signal so an earlier signal is not
		// mistaken for this one. Interrupts are swallowed and the wait resumes.
		synchronized (lock) 
		{
			// The loop re-checks the flag after each wakeup; a wakeup without signal() leaves the
			// caller waiting.
			while (signaled == false) 
			{
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Sets the flag under the lock and wakes one waiter, either startDrawPad or a release or
	 * cancel call.
	 */
	private void signal() {
		synchronized (lock) {
			signaled = true;
			lock.notify();
		}
	}
	
	
	@Override
	public void releaseDrawPad() {
		// Same sequence as release: stop the loop, then wait for run's final signal.
		if (running) {
			signaled = false;
			running = false;
			waitForSignal();
		}
		running = false;
	}
	
	@Override
	public void cancelDrawPad() {
		// cancelled is set before waiting so run skips the audio merge and deletes inputPath.
		if (running) {
			signaled = false;
			running = false;
			cancelled = true;
			waitForSignal();
		}
		running = false;
	}

	/**
	 * 异步取消
	 * 
	 * @param listener
	 */
	public void cancelWithAsync(OnDrawPadCancelAsyncListener listener) {
		// The listener is stored before the task starts; nothing happens when the pad is not
		// running.
		this.cancelListener = listener;
		if (running) {
			signaled = false;
			Thread cancelThread = new Thread(new CancelTask(this));
			cancelThread.start();
		}
	}

	@Override
	public void stopDrawPad() {
		// Stopping keeps the encoded output; only cancelDrawPad deletes it.
		releaseDrawPad();
	}

	@Override
	public void finalize() {
		// Runs release when the object is finalized, stopping a still-running loop.
		release();
	}

	/**
	 * 返回合成的总时长,以微秒为单位,最小为1000.
	 * 
	 * @return
	 */
	public long getDuration() {
		// Computed once: main video vDuration in seconds times 1000000, else the first MV layer,
		// else the first AE drawable's ms times 1000, else 1000. Results below 1000 are raised to
		// 1000, so a 3.2 s video gives 3200000.
		if(cachedDuration==-1){
			if (videoLayer != null) {
				cachedDuration=(long) (videoLayer.bitmapSource.mediaInfo.vDuration * 1E06F);
			}else{
				if(hasMvLayer){
					if(cachedMvDuration==-1){
						for(Layer layer:(ArrayList<Layer>)layers){
							if(layer instanceof  AEMVLayer){
								cachedMvDuration=((AEMVLayer) layer).getDurationUS();
								break;
							}
						}		
					}
					cachedDuration=cachedMvDuration;
				}else if(hasAeLayer){
					if(cachedAeDuration==-1){
						for(Layer layer:(ArrayList<Layer>)layers){
							if(layer instanceof  AEJsonLayer){
								AeDrawable drawable=((AEJsonLayer) layer).getDrawable();
								if(drawable!=null){
									cachedAeDuration=drawable.getDurationMs()*1000L;
									break;
								}
							}
						}		
					}
					cachedDuration=cachedAeDuration;
				}else{
					cachedDuration=1*1000;
				}
			}
		}
		if(cachedDuration<1000){
			cachedDuration=1000;
		}
		return  cachedDuration;
	}

}
