/*
 * Plays two videos into two OES SurfaceTextures through two VideoDecoders and blends them on the
 * GPU. Each frame, the primary picture is drawn into frameBuffer and the secondary into
 * frameBuffer2; a screen blend filter in blendRenderer combines them, and drawFrame() draws the
 * result. initEffect() creates the textures, decoders, layer size and frame buffers, then releases
 * prepareDraw(). onFrameAvailable() sets the flags that updateTextures(), isFrameReady() and
 * isOutputReady() check. setDisplayTexture2() passes its requests to the render thread through
 * displayLock.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.view.Surface;

import com.lansosdk.LanSongFilter.LanSongScreenBlendFilter;
import com.lansosdk.LanSongFilter.Rotation;

/**
 * 此图层是混叠两个视频的图层.
 * 第二个视频通过 screen blend 滤镜叠加到第一个视频上.
 */
public class TwoVideoLayer extends Layer implements SurfaceTexture.OnFrameAvailableListener {
	private FrameCallback listener;
	
	private SurfaceTexture videoTexture;
	private SurfaceTexture videoTexture2;
	private float[] transformMatrix;
	private float[] orthoMatrix=new float[16];
	private final QuadGeometry   drawer=new QuadGeometry(QuadShape.OES_RECTANGLE);
    private Object frameLock = new Object();
	private int[] textureIds2=new int[1];             
	private int[] textureIds=new int[1];
	/**
	 * Halves every size sent by updateMatrix(), e.g. scaleX 1280 gives a drawn width of 640.
	 */
	private final float  initialScale=0.5f;
    private volatile boolean textureReady=false;	
	
	private String  videoPath=null;
	private String  videoPath2=null;
	
	private VideoDecoder  primaryDecoder = null;
	private VideoDecoder  secondaryDecoder = null;
	
	/**
	 * Cleared by the first frame from either texture; until then runAnimations() and drawFrame()
	 * return at once.
	 */
	private boolean  firstFrameMissing=true;
	private int    frameCount=0;
	private float scaleXRatio;
	private float scaleYRatio;
	/**
	 * Set by a primary frame in onFrameAvailable() and cleared by onFrameStart(); isFrameReady()
	 * reads it under this object's lock.
	 */
	private boolean videoFrameReady = false;
	private float scaleX;        //缩放尺寸
	private float scaleY;
	private float positionX;     //平移尺寸
	private float positionY;
	
	private int     sourceWidth;
	private int     sourceHeight;

	private FrameBuffer2   frameBuffer=null;
	private FrameBuffer2   frameBuffer2=null;
	
	private LanSongScreenBlendFilter  screenBlendFilter=new LanSongScreenBlendFilter();
	private FilterNode           blendRenderer=null;
	
	private boolean  loopEffectVideo=false;
	/**
	 * Makes the fit step in initEffect() run only once, even if initEffect() runs again; the frame
	 * buffers and blendRenderer are still rebuilt on each call.
	 */
	private boolean  sizeInitialized=false;;  //尺寸是否初始化完成.
	
	public TwoVideoLayer(Context context, FrameCallback listener,String videoPath,String videoPath2, int videoWidth,int videoHeight,int padWidth, int padHeight, DrawPadUpdateMode mode) {
		super(padWidth, padHeight, null, mode);
		
		this.listener = listener;
		this.videoPath=videoPath;
		this.videoPath2=videoPath2;
		
		sourceWidth = videoWidth;
		sourceHeight = videoHeight;
		
		transform=new LayerTransform(drawer);
	}

	private void updateMatrix() {
		transform.setScaledSize(scaleX * initialScale, scaleY * initialScale);
		transform.setPosition(positionX, positionY);
	}

	private boolean isRatioValid() {
		// Both ratios must be nonzero and at most 1 in absolute value; otherwise the rotate
		// methods do nothing.
		return Math.abs(scaleXRatio) <= 1 && Math.abs(scaleXRatio) > 0 && Math.abs(scaleYRatio) <= 1 && Math.abs(scaleYRatio) > 0;
	}

	protected final void updateTextures() {
		// Textures are latched only after a frame was signalled; both are updated, but the
		// transform matrix comes from the primary texture alone.
		if (frameArrived) {
			synchronized (availableLock) {
				frameArrived = false;
			}
			videoTexture.updateTexImage();
			videoTexture2.updateTexImage();
			videoTexture.getTransformMatrix(transformMatrix);
		}
	}

	protected final boolean isPadSizeEmpty() {
		if (primaryDecoder != null) {
			return primaryDecoder.isEnd();
		}
		return false;
	}

	@Override
	public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
		// Only primary frames set videoFrameReady and reach the callback, and the callback fires
		// only in ALL_VIDEO_READY mode, with that frame's timestamp.
		synchronized (this) {
			if (surfaceTexture == videoTexture) {
				long timestamp = surfaceTexture.getTimestamp();
				firstFrameMissing = false; //表示视频层已经on....
				videoFrameReady = true;
				
				if (listener != null && updateMode==DrawPadUpdateMode.ALL_VIDEO_READY) {
					listener.onFrameAvailable(this, timestamp);
				}
			}
		}
		
		// Any frame, primary or secondary, marks the layer live and wakes waiters in
		// isOutputReady().
		firstFrameMissing = false; //表示视频层已经on....
		synchronized (availableLock) {
			frameArrived = true;
			availableLock.notifyAll();
		}
	}

	@Override
	protected final int initEffect() {
		super.initEffect();
		transformMatrix = new float[16];
		textureIds[0]=FrameBuffer2.createOesTexture();
		textureIds2[0]=FrameBuffer2.createOesTexture();
		videoTexture = new SurfaceTexture(textureIds[0]);
		videoTexture.setOnFrameAvailableListener(this);
		videoTexture2 = new SurfaceTexture(textureIds2[0]);
		
		// With a FrameCallback set, the secondary texture gets no listener, so only primary frames
		// set frameArrived.
		if(listener==null){
			videoTexture2.setOnFrameAvailableListener(this);
		}
		// Decoders start only when both paths are set; a failed prepare() is logged and setup goes
		// on with that decoder unstarted.
		if (videoPath != null && videoPath2!=null) {
			primaryDecoder = new VideoDecoder(new Surface(videoTexture),videoPath);
			if (primaryDecoder.prepare()) {
				primaryDecoder.start();
			} else {
				LSOLog.e("Video AeLayer decode video failed .may be not support this format!");
			}

			if (secondaryDecoder != null) {
				secondaryDecoder.release();
				secondaryDecoder = null;
			}

			secondaryDecoder = new VideoDecoder(new Surface(videoTexture2),videoPath2);
			// The loop flag is read only here, so setEffectVideoLoop() must come before
			// initEffect() to have any effect.
			secondaryDecoder.setLooping(loopEffectVideo);
			if (secondaryDecoder.prepare()) {
				secondaryDecoder.start();
			} else {
				LSOLog.e("Video AeLayer decode video failed .may be not support this format!");
			}
		}
		
		if(padWidth>0 && padHeight>0){
			int videoWidth=padWidth;
			int videoHeight=padHeight;
			
			if(!sizeInitialized){
				sizeInitialized=true;
				float sourceRatio=(float)sourceWidth/(float)sourceHeight;
				// Portrait sources, and square ones on a landscape pad, fit the pad height; all
				// others fit the width. E.g. 720x1280 on a 1280x720 pad gives height 720 and width
				// 720*720/1280 = 405; 1920x1080 on the same pad gives width 1280 and height
				// 1280*1080/1920 = 720.
				if (sourceRatio < 1 || (sourceRatio == 1 && videoWidth > videoHeight)) { //视频跟view宽高不匹配时, 以高为基准
					layerHeight = videoHeight;
					layerWidth = (int) ((layerHeight * sourceWidth) / (float) sourceHeight);
	
				} else {
					layerWidth = videoWidth;
					layerHeight = (int) ((layerWidth * sourceHeight) / (float) sourceWidth);
				}
	
				scaleX = layerWidth;
				scaleY = layerHeight;
				positionX = layerWidth / 2.0f;
				positionY =layerHeight / 2.0f;
	
				updateMatrix();
	
				// The share of the pad the layer covers, e.g. 405/1280 ≈ 0.32 and 720/720 = 1 in
				// the portrait case above.
				scaleXRatio = layerWidth / (float)videoWidth;
				scaleYRatio = layerHeight / (float)videoHeight;
				transform.setTextureScale(scaleXRatio, scaleYRatio);
	
				// The projection spans the layer size, not the pad size.
				Matrix.orthoM(orthoMatrix, 0, 0, layerWidth, 0, layerHeight, -1, 1);
			}
			
			frameBuffer=new FrameBuffer2(padWidth,padHeight);
			frameBuffer2=new FrameBuffer2(padWidth,padHeight);
			
			blendRenderer=new FilterNode(padWidth,padHeight,padWidth,padHeight,(byte) 0);
			blendRenderer.setFilter(screenBlendFilter);
			// The blend's second input is the secondary video's frame buffer; the first is the
			// chain value passed in runAnimations().
			screenBlendFilter.setSecondTextureId(frameBuffer2.getTextureId());
		}
		
		applyPendingLayout();
		synchronized (frameLock) {
			textureReady = true;
			frameLock.notify();
		}
		return 0;
	}

	@Override
	protected final void release() {
		super.release();
		if (primaryDecoder != null) {
			primaryDecoder.release();
			primaryDecoder = null;
		}
		if (secondaryDecoder != null) {
			secondaryDecoder.release();
			secondaryDecoder = null;
		}
		if(textureIds[0] > 0){	
			GLUtil.glDeleteTextures(1, textureIds, 0);
			textureIds[0] = 0;
		}
		if(textureIds2[0] > 0){	
			GLUtil.glDeleteTextures(1, textureIds2, 0);
			textureIds2[0] = 0;
		}
		
		if(frameBuffer!=null){
			frameBuffer.release();
			frameBuffer=null;
		}
        if(frameBuffer2!=null){
        	frameBuffer2.release();
			frameBuffer2=null;
		}
		if(videoTexture!=null){
			videoTexture.release();
			videoTexture=null;
		}
		if(videoTexture2!=null){
			videoTexture2.release();
			videoTexture2=null;
		}
	}

	@Override
	protected final boolean prepareDraw() {
		// This has no timeout and returns once initEffect has notified, before or after this call.
		synchronized (frameLock) {
			while (!textureReady) {
				try {
					frameLock.wait();
				} catch (InterruptedException ex) {
					// ignore
				}
			}
		}
		return textureReady;
	}

	//把两个视频的纹理混合起来.
	@Override
	protected final void runAnimations(){
		
	   if(firstFrameMissing){
		  return ;
	   }
       // A pending setDisplayTexture2() request is applied once and then reset to 0: 1 sets the
       // second input back to frameBuffer2, 2 sets it to -1. The request is kept until
       // blendRenderer exists.
       synchronized (displayLock){
           if(blendRenderer!=null  && displayTextureMode>0){
        	   if(displayTextureMode==1){
                   screenBlendFilter.setSecondTextureId(frameBuffer2.getTextureId());
               }else{
                   screenBlendFilter.setSecondTextureId(-1);
               }
               displayTextureMode=0;
           }
        }
       
      if(updateVisibility()){
         // The primary video goes into frameBuffer and becomes the chain value; the secondary goes
         // into frameBuffer2; blendRenderer then renders the chain value with frameBuffer2 as its
         // second input.
         transform.drawToFrameBuffer(frameBuffer, textureIds[0]);
         applyChainValue(frameBuffer.getTextureId());
         
         transform.drawToFrameBuffer(frameBuffer2, textureIds2[0]);
         
		 blendRenderer.render(getChainValue());
      }
      super.runAnimations();
	}

	@Override
	protected final void drawFrame() {
		
		if(firstFrameMissing){
			return ;
		}
		  if(updateVisibility()){
		    // Draws the blended texture with the primary video's transform matrix.
		    transform.draw(effect, blendRenderer.getTextureId(), orthoMatrix, transformMatrix);
		  }  
		  
	}
	/**
	 * Time of the primary video's last decoded frame, or -1 without a decoder.
	 */
	protected final long getFramePts() {
		return primaryDecoder != null ? primaryDecoder.getDecodedTimeUs() : -1;
	}
	protected final boolean decodeFrames() {
		if (primaryDecoder != null && secondaryDecoder != null) {
			// Both decoders advance on every call, and the result is true if either one produced a
			// frame.
			boolean ret1 = primaryDecoder.decodeNextFrame();
			boolean ret2 = secondaryDecoder.decodeNextFrame();
			return (ret1 || ret2);
		}
		return false;
	}


	@Override
    public  float getPositionX(){
		// Converts the layer-space x to pad space; a portrait layer scales it by
		// padWidth/layerWidth, e.g. 100 on a 405-wide layer in a 1280-wide pad gives about 316.
		if(layerWidth<layerHeight){//竖屏
			return positionX*((float)padWidth/(float)layerWidth);
		}else{
			return positionX;
		}
	}
	@Override
	public   float getPositionY(){
		// y is flipped against layerHeight first; a landscape layer then scales it by
		// padHeight/layerHeight.
		float y=layerHeight-positionY;
		if(layerWidth>layerHeight){
			return y*((float)padHeight/(float)layerHeight);
		}else{
			return y;
		}
	}
	@Override
	public float getScaleX() {
		return scaleX;
	}

	@Override
	public float getScaleY() {
		return scaleY;
	}

	public SurfaceTexture getVideoTexture() {
		return videoTexture;
	}
	public SurfaceTexture getVideoTexture2() {
		return videoTexture2;
	}
	
	@Override
	protected final void onFrameStart(){
		videoTexture.updateTexImage();
		videoTexture2.updateTexImage();
		videoTexture.getTransformMatrix(transformMatrix);
		videoFrameReady = false;
	}
	
	@Override
	protected final boolean isFrameReady() {
		if(updateVisibility()){
			if (updateMode == DrawPadUpdateMode.AUTO_FLUSH){
				return true;
			} else {
				synchronized (this) {
					return videoFrameReady;
				}
			}
		}else{
			return true;
		}
		
	}
	
	private Object availableLock = new Object();
	private boolean frameArrived = false;
	@Override
	protected final boolean isOutputReady() {
		// A hidden layer, a pending frame or an ended primary decoder returns true at once;
		// otherwise a single wait of up to 20 ms decides, and a timeout or an interrupt returns
		// false.
		if(updateVisibility()){
            if (frameArrived) {
                return true;
            }
		}else{
			return true;
		}
		
		if (primaryDecoder != null && primaryDecoder.isEnd()) {
			return true;
		}
		
		synchronized (availableLock) {
			while (!frameArrived) {
				try {
					availableLock.wait(20);
					if (!frameArrived) {
						LSOLog.w(tag+ "[TwoVideoLayer]frame wait time out,return false ");
						return false;
					}
				} catch (InterruptedException ex) {
					LSOLog.w(tag+ " awaitFrameAvailable: InterruptedException,return false ");
					return false;
				}
			}
			return true;
		}
	}
	
	@Override
	protected final void applyPendingChanges(){
		super.applyPendingChanges();
	}
	
	@Override
	protected final boolean isEnded(){
		synchronized (this) {
			return ended;
		}
	}
	protected final long getVideoDuration() {
		if (primaryDecoder != null && secondaryDecoder != null) {
			long videoDuration=primaryDecoder.getDuration();
			// Only the primary duration is returned; -1 when either decoder is missing.
			secondaryDecoder.getDuration();
			return videoDuration;
		}
		return -1;
	}
	
	public void setEffectVideoLoop(boolean isLoop){
		loopEffectVideo=isLoop;
	}
	
	/**
	 * 设置第二个画面的位置.
	 * @param x
	 * @param y
	 */
	@Override
	public void setPosition(float x, float y) {
		// Maps pad coordinates into layer space on the scaled axis, then flips y. E.g. with layer
		// and pad both 1280x720, (100, 200) stores positionY = 720 - 200 = 520, and getPositionY()
		// gives back 720 - 520 = 200.
		if(layerWidth>layerHeight){
			y=y/((float)padHeight/(float)layerHeight);
		}else{
			x=x/((float)padWidth/(float)layerWidth);
		}
		y=layerHeight-y;
		
		positionX=x;
		positionY=y;
		transform.setPosition(positionX, positionY);
	}
	/**
	 * @param scale
	 */
	@Override
	public void setScale(float scale) {
		// The factor is relative to the layer size, and updateMatrix() then halves it, so scale 1
		// on a 1280x720 layer draws 640x360.
		scaleX = layerWidth * scale;
		scaleY = layerHeight * scale;
		updateMatrix();
	}
	@Override
	public void setScale(float scaleX, float scaleY) {
		this.scaleX = layerWidth * scaleX;
		this.scaleY = layerHeight * scaleY;
		updateMatrix();
	}

	@Override
	public void setScaledValue(float scaledValueX, float scaledValueY) {
		// Absolute sizes in pixels, still halved by updateMatrix().
		scaleX = scaledValueX;
		scaleY = scaledValueY;
		updateMatrix();
	}
	
	public void setRotate0() {
		if (!isRatioValid())
			return;
		transform.setRotation(0);
		transform.setTextureScale(scaleXRatio, scaleYRatio);
	}
	public void setRotate90() {
		if (!isRatioValid())
			return;
		transform.setRotation(90);
		// Quarter turns swap the two ratios and negate both.
		transform.setTextureScale(-scaleYRatio, -scaleXRatio);
	}
	public void setRotate180() {
		if (!isRatioValid())
			return;
		// Rather than setting a 180 rotation, this keeps rotation 0 and negates both texture
		// scales.
		transform.setRotation(0);
		transform.setTextureScale(-scaleXRatio, -scaleYRatio);
	}
	public void setRotate270() {
		if (!isRatioValid())
			return;
		transform.setRotation(270);
		transform.setTextureScale(-scaleYRatio, -scaleXRatio);
	}
	
	//以下是混合叠加处理.

	private final Object displayLock=new Object();
	private int displayTextureMode=0 ;// 显示画面的整数代码:  0: 不更改, 1:显示第二个,2:显示一个.

	
	public void setDisplayTexture2(boolean showTexture2){
		synchronized (displayLock) {
			// Only records the request; runAnimations() applies it on its next frame.
			if(showTexture2){
				displayTextureMode=1;
			}else{
				displayTextureMode=2;
			}
	    }
	}
	
	/**
	 * 设置混合用的Bitmap.
	 * 
	 * @param inputBitmap
	 */
	public void setBitmap(Bitmap inputBitmap){
		if(screenBlendFilter!=null && inputBitmap!=null ){
			screenBlendFilter.setBitmap(inputBitmap);
		}
	}
	
    public void setZoom(int zoom) {
	}
	
    public void setSecondVideoMirror(Rotation rotation,boolean flipHorizontal, boolean flipVertical) {
		if(screenBlendFilter!=null){
			screenBlendFilter.setRotation(rotation, flipHorizontal, flipVertical);
		}
	}
	public void setSecondVideoMirror(boolean flipHorizontal, boolean flipVertical) {
		if(screenBlendFilter!=null){
			// The two-flag form always passes ROTATION_180 with the given flips.
			screenBlendFilter.setRotation(Rotation.ROTATION_180, flipHorizontal, flipVertical);
		}
	}
}
