/*
 * Base type for a layer drawn onto a pad. It holds the layer's placement through a transform, a
 * color and visible-area effect, an ordered chain of filter nodes with an optional mask node kept
 * at the end, and the layer's animations and display time ranges. Scale and position setters
 * called before the pad size is known save their values in fields that start at -1, and
 * applyPendingLayout later replays them through the same setters. Filter and mask changes
 * requested from any thread are only recorded under locks; applyPendingChanges rebuilds the node
 * chain from them later. Per frame, the time given to setCurrentTimeUs drives runAnimations and
 * updateVisibility, and subclasses supply prepareDraw and drawFrame.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;

import com.lansosdk.LanSongFilter.LSOXMaskBlendFilter;
import com.lansosdk.LanSongFilter.LanSongBlurFilter;
import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.List;

public abstract  class Layer {
	protected LayerHandler handler;
	/**
	 * Visibility codes: VISIBLE shows the layer in both preview and encode, INVISIBLE in neither,
	 * and the two VISIBLE_ONLY values in one output each; isVisibleInPreview and isVisibleInEncode
	 * test these exact values.
	 */
	public static final float DEFAULT_ROTATE_PERCENT = 0.0f;

    public static final int DEFAULT_ZOOM_PERCENT     = 0;
	public static final int INVISIBLE                = 4;

	public static final int VISIBLE                 = 0;
	public static final int VISIBLE_ONLY_ENCODE    = 6;
	public static final int VISIBLE_ONLY_PREVIEW    = 5;
	public int mID =0;
	private int visibility = VISIBLE;    
    
	/**
	 * Size of the content fed into the filter nodes. Both constructors and setPadSize reset it to
	 * the pad size until setInputSize changes it.
	 */
	protected int inputWidth =0;
	protected int inputHeight =0;
	protected int padWidth =0;
	protected int padHeight =0;
	/**
	 * Last value passed along the filter chain by applyChainValue, read back through
	 * getChainValue.
	 */
	private int chainValue =0;
	protected boolean positionFlipped =false;//图层的方向是否颠倒
	
	protected LayerTransform  transform=null;
	//是否结束
	protected boolean ended=false;
	
	
	
	/**
	 * The parameterised constructor overwrites this default with its argument, and the no-argument
	 * constructor with AUTO_FLUSH.
	 */
	protected DrawPadUpdateMode updateMode= DrawPadUpdateMode.ALL_VIDEO_READY;
	protected long currentTimeUs =0;	
	
	/**
	 * Kept after construction so that initEffect and setPadSize can rebuild the filter nodes from
	 * it.
	 */
	private ArrayList<LanSongFilter> filters=null;   //构造时传入的滤镜列表
	/**
	 * Guards both the animation list and the display time ranges, so range edits and
	 * updateVisibility cannot overlap.
	 */
	private Object animationLock= new Object();
	private ArrayList<Animation> animations=new ArrayList<Animation>(); //动画列表
	private ArrayList<LSOTimeRange> displayTimeRanges=new ArrayList<LSOTimeRange>(); //起始结束时间
	protected int layerWidth =0;
	protected int layerHeight =0;
	protected LayerEffect effect;//图层效果: 可见区域, RGBA百分比等
	
	private boolean dirty= false;//由markDirty设置, consumeDirty读取并清除
	/**
	 * Pending filter switch: 0 means none, 1 means pendingFilter, 2 means pendingFilterList;
	 * applyPendingChanges consumes it and resets it to 0.
	 */
	private boolean refreshNeeded = false;
	private Object switchLock = new Object();
    private int pendingSwitchType = 0;
    private List<LanSongFilter> pendingFilterList = null;
    private LanSongFilter pendingFilter = null;
    	
	private int indexInDrawPad=0;
	onLayerAvailableListener layerAvailableListener=null;
    
	/**
	 * Position and scale requested while the pad size was still zero; -1 marks a value that was
	 * never set, and applyPendingLayout replays anything above that.
	 */
	private float savedPositionX;
    private float savedPositionY;
    private LSOLayerPosition savedPosition=LSOLayerPosition.NONE;
    
    private float savedScaleX;
    private float savedScaleY;
    private float savedScaledWidth;
    private float savedScaledHeight;
    private boolean scaledToPad;
    
    /**
     * Mask node held apart from the filter list so that filter swaps keep it and re-append it as
     * the last node of the chain.
     */
    private FilterNode maskNode=null;
    private Object maskLock =new Object();
    private Bitmap maskBitmap=null;
    /**
     * Set by setMaskBitmapWithRecycle and cleared by applyPendingChanges once the mask node has
     * been rebuilt from maskBitmap.
     */
    private boolean maskPending=false;
    private boolean maskRecycle=false;
    
	protected Layer () 
	{
		updateMode= DrawPadUpdateMode.AUTO_FLUSH;
		 savedPositionX=-1;
		 savedPositionY=-1;
		 
		 savedScaleX=-1;
		 savedScaleY=-1;
		 savedScaledWidth=-1;
		 savedScaledHeight=-1;
		 scaledToPad=false;
		 
		 Looper looper;
	        // The handler is bound to the calling thread's looper if it has one, otherwise to the
	        // main looper; the available and unavailable messages are posted through it.
	        if ((looper = Looper.myLooper()) != null) {
	        	handler = new LayerHandler(this,this, looper);
	        } else if ((looper = Looper.getMainLooper()) != null) {
	        	handler = new LayerHandler(this,this, looper);
	        } else {
	        	handler = null;
	        }
		
	}

	/**
	 * Pad size doubles as the initial input size, and a non-null filter becomes a one-element
	 * list; no filter nodes are built here, because initEffect and setPadSize build them later.
	 */
	protected Layer(int padWidth,int padHeight,LanSongFilter filter,DrawPadUpdateMode updateMode) 
	{
		 this.padWidth=padWidth;
		 this.padHeight =padHeight;
		 
		 this.inputWidth=this.padWidth;
		 this.inputHeight = this.padHeight;
		 this.updateMode=updateMode;
		 
		 if(filter!=null)
		 {
			 filters= new ArrayList<LanSongFilter>();
			 filters.add(filter);
		 }
		 savedPositionX=-1;
		 savedPositionY=-1;
		 savedScaleX=-1;
		 savedScaleY=-1;
		 savedScaledWidth=-1;
		 savedScaledHeight=-1;
		 scaledToPad=false;
		 
		 Looper looper;
	        if ((looper = Looper.myLooper()) != null) {
	        	handler = new LayerHandler(this,this, looper);
	        } else if ((looper = Looper.getMainLooper()) != null) {
	        	handler = new LayerHandler(this,this, looper);
	        } else {
	        	handler = null;
	        }
	}
	
	/**
	 * A blur becomes two nodes at pad size: the first carries the blur width as its chain value
	 * and the second the blur height. Both are appended to the chain, and a null filter adds
	 * nothing.
	 */
	private void addBlurNodes(LanSongBlurFilter filter) {
        if (filterNodes == null||filter == null) {
            return;
        }
        FilterNode verticalNode = new FilterNode(padWidth,padHeight,padWidth,padHeight);
        verticalNode.setChainValue(filter.getBlurWidth());
        FilterNode horizontalNode =  new FilterNode(padWidth,padHeight,padWidth,padHeight);
        horizontalNode.setChainValue(filter.getBlurHeight());
        filterNodes.add(verticalNode);
        filterNodes.add(horizontalNode);
    }
	/**
	 * Feeds value through the nodes in order, and each node's resulting chain value becomes the
	 * input of the next. For two nodes, the first node's result is passed to the second, and the
	 * second's result is what getChainValue later returns. A value of -1 leaves everything
	 * unchanged, and with no nodes the value is only stored.
	 */
	protected final void applyChainValue(int value) {
        if (value == -1) {
            return;
        }

        chainValue = value;
        if (filterNodes == null || filterNodes.size() <= 0) {
            return;
        }
        int size = filterNodes.size();
        for (int i = 0; i < size; ++i) {
            FilterNode node = filterNodes.get(i);
            node.setChainValue(chainValue);
            chainValue = node.getChainValue();
        }
    }
	/**
	 * A zero in either dimension counts as not yet laid out; the setters then save their values
	 * instead of applying them.
	 */
	private boolean isPadSizeEmpty() {
        return padWidth == 0 || padHeight == 0;
    }
	/**
	 * Changing the pad size resets the input size and releases every node, including the mask
	 * node, because it sits in the same list. It then rebuilds the chain from the constructor's
	 * filters at the new size. The mask reference is dropped, so a mask has to be set again
	 * through setMaskBitmapWithRecycle.
	 */
	protected final void setPadSize(int padWidth, int padHeight) {
        this.padWidth = padWidth;
        this.padHeight = padHeight;

        this.inputWidth = this.padWidth;
        this.inputHeight = this.padHeight;

        if (filterNodes != null && filterNodes.size() > 0) {
            for (FilterNode filterNode : filterNodes) {
                filterNode.release();
            }
            filterNodes.clear();
            maskNode = null;
        }

        if (filters != null) {
            for (LanSongFilter filter : filters) {
                if (filter instanceof LanSongBlurFilter) {
                    addBlurNodes((LanSongBlurFilter)filter);
                } else {
                    FilterNode node = new FilterNode(inputWidth,inputHeight,this.padWidth,this.padHeight);
                    node.setFilter(filter);
                    filterNodes.add(node);
                }
            }
        }
    }
	
	protected final void setInputSize(int width,int height) 
	{
		this.inputWidth=width;
		this.inputHeight=height;
	}
	
	protected final void setCurrentTimeUs(long currentTime) 
	{
		this.currentTimeUs=currentTime;
	}
	
	/**
	 * Returns whether the layer has content ready for this frame; the decision is made by each
	 * subclass.
	 */
	protected abstract  boolean  prepareDraw();
	
	protected void onPreUpdate(Layer previousLayer, long updateTimeUs){
    
    }
	
	protected abstract void drawFrame();
	
	 /**
     * 设置滤镜.
     *
     * @param filter 滤镜
     *
     */
    protected boolean setFilter(final LanSongFilter filter) {
        // Every node except the mask is released before the list is cleared, so the mask survives.
        // The new filter's nodes go in first and the mask is re-appended, so it always runs last;
        // a null filter leaves the mask as the only node.
        if (filterNodes != null && filterNodes.size() > 0) {
            for (FilterNode filterNode : filterNodes) {
                if (filterNode != maskNode) {
                    filterNode.release();
                }
            }
            filterNodes.clear();
        }

       
     

         if (filter != null) {
        if (filter instanceof LanSongBlurFilter) {
            addBlurNodes((LanSongBlurFilter) filter);
        } else {
            FilterNode node = new FilterNode(inputWidth,inputHeight,padWidth,padHeight);
            node.setFilter(filter);
            filterNodes.add(node);
        }
		 }

    	if(maskNode != null)
		{
			filterNodes.add(maskNode);
		}
        return true;
    }
    
    /**
     * 设置滤镜列表.
     *
     * @param filterList 滤镜列表
     */
   protected final boolean setFilterList(final List<LanSongFilter> filterList) {
        // Same rebuild as setFilter but for a whole list, in list order, with blur filters
        // expanded into two nodes each. A null or empty list leaves only the mask node, if there
        // is one.
        if (filterNodes != null && filterNodes.size() > 0) {
            for (FilterNode filterNode : filterNodes) {
                if (filterNode != maskNode) {
                    filterNode.release();
                }
            }
            filterNodes.clear();
        }

   

        if (filterList != null && filterList.size() > 0) {
            for (final LanSongFilter filter : filterList) {
                if (filter instanceof LanSongBlurFilter) {
                    addBlurNodes((LanSongBlurFilter)filter);
                } else {
                    FilterNode node = new FilterNode(inputWidth,inputHeight,padWidth,padHeight);
                    node.setFilter(filter);
                    filterNodes.add(node);
                }
            }
        }

        if(maskNode != null)
		{
			filterNodes.add(maskNode);
		}
        return true;
    }

   
	public int getLayerWidth() {
		return layerWidth;
	}
	
	public int getLayerHeight() {
		return layerHeight;
	}
	
	public void setId(int id)
	{
		this.mID =id;
	}
	
	/**
	 * Adding the same animation object twice has no effect, because contains uses equals.
	 */
	public void addAnimation(Animation ani){
		synchronized (animationLock) {
			if(!animations.contains(ani))
			{
				animations.add(ani);
			}
		}
		
	}

    /**
     * The range is kept only if end is strictly greater than start, so a range like (1000, 1000)
     * is dropped. Unlike the LSOTimeRange overload, this one does not check for duplicates.
     */
    public void addDisplayTimeRange(long start ,long end)
    {
        synchronized (animationLock) {
            if(end> start)
            {
                LSOTimeRange range= new LSOTimeRange(start,end);
                displayTimeRanges.add(range);
            }
        }
    }
	
	public void addDisplayTimeRange(LSOTimeRange range)
	{
		synchronized (animationLock) {
			if(!displayTimeRanges.contains(range))
			{
				displayTimeRanges.add(range);
			}
		}
	}
	
    /**
     * Only the first call creates the effect and the filter nodes from the constructor's filters;
     * later calls change nothing and always return 0.
     */
    protected int initEffect(){
    	if(effect==null)
		 {
		    effect= new  LayerEffect();
		    if(filters!=null)
            {
            	for(LanSongFilter filter : filters){
            		if(filter instanceof LanSongBlurFilter){
            			addBlurNodes((LanSongBlurFilter)filter);
            		}else{
            			FilterNode node= new FilterNode(inputWidth,inputHeight,padWidth,padHeight);
            			node.setFilter(filter);
            			filterNodes.add(node);
            		}
            	}
            }
		 }
		return 0;
	}

	protected final void setIndexInDrawPad(final int index)
	{
		// Guarded by the object's own monitor, the same one setEnded uses, rather than by one of
		// the dedicated locks.
		synchronized (this) {
			this.indexInDrawPad=index;
		}
	}
    public int getIndexLayerInDrawPad(){
		synchronized (this) {
			return  this.indexInDrawPad;
		}
	}
    
    /**
     * Each animation is run with the time last set through setCurrentTimeUs. Holding animationLock
     * means that adding or removing animations from another thread waits until the pass ends.
     */
    protected void runAnimations()
    {
    	synchronized (animationLock) {
			for (Animation ani : animations) {
				ani.run(this,currentTimeUs);
			}
		}
    }

	public int getId() {
		return mID;
	}

	/**
	 * Drops the animation and range lists and releases the effect and every node, including the
	 * mask node, since it is held in filterNodes.
	 */
	protected void release()
	{
        if(animations!=null)
		{
			animations.clear();
			animations=null;
		}
		
        if(displayTimeRanges!=null)
		{
        	displayTimeRanges.clear();
        	displayTimeRanges =null;
		}
        
		if(effect!=null)
		{
			effect.release();
			effect=null;
		}

        if(filterNodes != null && filterNodes.size()> 0 ){
            for(FilterNode node : filterNodes){
                node.release();
            }
            filterNodes.clear();
        }
	}

	public int getPadWidth() {
		return padWidth;
	}

	public int getPadHeight() {
		return padHeight;
	}

	/**
	 * Returns the transform's scale, which setScale and setScaledValue set in pixels, or -1 before
	 * a transform exists.
	 */
	public float getScaleWidth() 
	{
		if(transform!=null)
		{
			return transform.getScaleX();
		}
		else
		{
			return -1;
		}
	}

	public float getScaleHeiht() 
	{
		if(transform!=null)
		{
			return transform.getScaleY();
		}
		else
		{
			return -1;
		}
	}

    public float getScaleX() {
        if(transform!=null)
        {
            return transform.getScaleX();
        }
        else
        {
            return -1;
        }
    }

    public float getScaleY() {
        if(transform!=null)
        {
            return transform.getScaleY();
        }
        else
        {
            return -1;
        }
    }

    public float getRotation() {
        if(transform!=null)
        {
            return transform.getRotation();
        }
        else
        {
            return 0.0f;
        }
    }

	/**
	 * Before the pad size is known, this returns the saved value, which is -1 if setPosition was
	 * never called.
	 */
	public float getPositionX() 
	{
		if(isPadSizeEmpty())
        {
        	return savedPositionX;
        }
		if(transform!=null)
		{
			return transform.getX();
		}
		else
		{
			return 0;
		}
	}
	public float getPositionY() 
	{
		if(isPadSizeEmpty())
        {
        	return savedPositionY;
        }
		
		if(transform!=null)
		{
			// Turns the internal, upward y back into the caller's downward y. With a pad height of
			// 720, an internal y of 630 is returned as 90.
			return padHeight - transform.getY();
		}
		else
		{
			return 0;
		}
	}
	
    /**
     * With a pad size the point goes to the transform at once; without one it is saved and
     * replayed by applyPendingLayout. For example, a y of 90 on a 720-high pad is stored
     * internally as 630.
     */
    public void setPosition(float x,float y)
    {
        if(padWidth!=0 && padHeight!=0)
        {
            if(transform !=null){
                //内部坐标的y轴方向相反, 这里做转换
                transform.setPosition(x, padHeight - y);
            }else{
                LSOLog.w(" set Position error. layer is not inited");
            }
        }
        else
        {
        	savedPositionX =x;
            savedPositionY =y;
        }
    }

	/**
	 * 把图层显示在某个位置.
	 *
	 * @param position LSOLayerPosition.LeftTop,LSOLayerPosition.LeftBottom等.
	 */
	public void setPosition(LSOLayerPosition position){
		// Places the layer's centre half its scaled size in from the chosen corner. For a 1280x720
		// pad and a 320x180 scaled layer, LeftTop gives (160, 90) when not flipped and (160, 630)
		// when flipped. Positions other than the four corners are ignored, and without a pad size
		// the choice is saved for applyPendingLayout.
		if(padWidth!=0 && padHeight!=0)
		{
            float finalX = 0;
            float finalY = 0;

            float height = padHeight;
			if(positionFlipped){
				if(position == LSOLayerPosition.LeftTop){
                    finalX = getScaleWidth()/2.0f;
                    finalY = height - getScaleHeiht()/2.0f;
				}else if(position == LSOLayerPosition.LeftBottom){
                    finalX = getScaleWidth()/2.0f;
                    finalY = getScaleHeiht()/2.0f;
				}else if(position == LSOLayerPosition.RightTop){
                    finalX = getPadWidth() - getScaleWidth()/2.0f;
                    finalY = height - getScaleHeiht()/2.0f;
				}else if(position == LSOLayerPosition.RightBottom){
                    finalX = getPadWidth() - getScaleWidth()/2.0f;
                    finalY = getScaleHeiht()/2.0f;
				}else{
					return;
				}
			}else{
				if(position == LSOLayerPosition.LeftTop){
                    finalX = getScaleWidth()/2.0f;
                    finalY = getScaleHeiht()/2.0f;
				}else if(position == LSOLayerPosition.LeftBottom){
                    finalX = getScaleWidth()/2.0f;
                    finalY = height - getScaleHeiht()/2.0f;
				}else if(position == LSOLayerPosition.RightTop){
                    finalX = getPadWidth() - getScaleWidth()/2.0f;
                    finalY = getScaleHeiht()/2.0f;
				}else if(position == LSOLayerPosition.RightBottom){
                    setPosition(getPadWidth() - getScaleWidth()/2.0f, height - getScaleHeiht()/2.0f);
					return;
				}else{
					return;
				}
			}

            setPosition(finalX, finalY);
		}else{
			this.savedPosition = position;
		}
	}
	
	/**
	 * The factor is taken relative to the pad: 0.5 on a 1280x720 pad asks the transform for
	 * 640x360. Without a pad or transform the factor is saved and clears any pending request to
	 * scale to the pad size.
	 */
	public void setScale(float val)
	{
		if(isPadSizeEmpty() == false && transform !=null){
			transform.setScale(padWidth * val, padHeight * val);
		}else{
			savedScaleX =val;
			savedScaleY =val;
			scaledToPad = false;
		}
	}
	
    public void setScale(float sx, float sy)
    {
        if(isPadSizeEmpty() == false && transform !=null){
            transform.setScale(padWidth * sx,padHeight * sy);
        }else{
            savedScaleX = sx;
            savedScaleY = sy;
			scaledToPad = false;
        }
    }

    public void setRotate(float rotation)
    {
        if(transform !=null){
            // The angle is mirrored before it reaches the transform, so 90 is passed on as 270;
            // the four-argument form passes its angle unchanged.
            transform.setRotation(360.0f - rotation);
        }
    }

    public void setRotate(float rotation,float rx,float ry,float rz)
    {
        if(transform !=null){
            transform.setRotation(rotation,rx,ry,rz);
        }
    }

	/**
	 * 设置layer的宽高到绘制板的宽高.
	 */
    public void setScaledToPadSize(){
        // Without a pad size or transform only a flag is set, and applyPendingLayout later turns
        // it into setScaledValue(padWidth, padHeight).
        if(isPadSizeEmpty()){
            this.scaledToPad = true;
        } else if(transform !=null){
			transform.setScale(padWidth,padHeight);
        }else{
			this.scaledToPad = true;
			LSOLog.w(" set Scaled Value error. layer is not inited");
        }
    }
    
    /**
     * Takes absolute pixel sizes, unlike setScale, which takes factors; when it cannot apply them
     * it saves them for applyPendingLayout.
     */
    public void setScaledValue(float newWidth ,float newHeight)
    {
    	if(isPadSizeEmpty())
    	{
    		savedScaledWidth = newWidth;
            savedScaledHeight = newHeight;
			this.scaledToPad = false;
    	}
    	else if(transform !=null){
    		transform.setScale(newWidth,newHeight);
    	}else{
			savedScaledWidth = newWidth;
			savedScaledHeight = newHeight;
			this.scaledToPad = false;
    		LSOLog.w(" set Scaled Value error. layer is not inited");
    	}
    	
	}
	
	/**
	 * Like the other effect setters, this does nothing until initEffect has created the effect.
	 */
	public void setVisibleCircle(float radius ,PointF originPoint)
	{
		if(effect!=null)
		{
			effect.setVisibleCircle(radius, originPoint);
		}
	}
	
	public void setVisibleCircleeBorder(float radius ,float originX,float originY,float borderWidth,float angle)
	{
		if(effect!=null)
		{
			effect.setVisibleCircleBorder(radius, originX, originY, borderWidth, angle);
		}
	}
	
	public void setVisibleRect( float originX ,float originY,float width,float height)
	{
		if(effect!=null)
		{
			effect.setVisibleRect(originX, originY, width, height);
		}
	}
	
	public void setVisibleRectBorder( float originX ,float originY,float width,float height,float borderWidth)
	{
		if(effect!=null)
		{
			effect.setVisibleRectBorder(originX, originY, width, height, borderWidth);
		}
	}
	
	/**
	 * Sets the same value on all four channels after clamping it to 0..1, so 1.5 becomes 1.0 and
	 * -0.2 becomes 0.0.
	 */
	public void setRGBAPercent(float scale)
	{
		if(effect!=null){
			if(scale>1.0f)
       	 	{
				scale=1.0f;
            }

            if(scale<0.0f)
            {
            	scale=0.0f;
            }
			effect.setRed(scale);
			effect.setGreen(scale);
			effect.setBlue(scale);
			effect.setAlpha(scale);
		}
	}
	
	public void setRedPercent(float percent) {
        if(effect!=null){
        	 if(percent>1.0f)
        	 {
        		 percent=1.0f;
        	 }
             
        	 if(percent<0.0f)
             {
        		 percent=0.0f;
             }
             effect.setRed(percent);
        }
    }
	
	public void setAlphaPercent(float percent){
        if(effect!=null){
        	if(percent>1.0f)
       	 	{
        		percent=1.0f;
            }
             
            if(percent<0.0f)
            {
            	percent=0.0f;
            }
        	effect.setAlpha(percent);
        }
    }
	
	public void setBluePercent(float percent)
	{
		if(effect!=null){
			if(percent>1.0f)
       	 	{
				percent=1.0f;
            }
             
          if(percent<0.0f)
            {
            	percent=0.0f;
            }
          effect.setBlue(percent);
        }
	}
	
	public void setGreenPercent(float percent) {
        if(effect!=null){
        	if(percent>1.0f)
       	 	{
        		percent=1.0f;
            }
            if(percent<0.0f)
            {
            	percent=0.0f;
            }
            effect.setGreen(percent);
        }
    }
	
	
	/**
	 * Adds a range, under the same rule as addDisplayTimeRange; existing ranges stay in place.
	 */
	public void setDisplayTimeRange(long start, long end)
    {
		synchronized (animationLock) {
				if(end> start)
				{
					LSOTimeRange range= new LSOTimeRange(start,end);
					displayTimeRanges.add(range);
				}
			}
    }

	/**
	 * 删除某一段显示的时间段.
	 * @param range 想要删除的时间段
	 */
	public void  removeDisplayTimeRange(LSOTimeRange range)
	{
		// Matching uses equals, so only a range equal to one that was added is removed.
		synchronized (animationLock) {
			if(displayTimeRanges.contains(range))
			{
				displayTimeRanges.remove(range);
			}
		}
	}
	
	public void resetLayerCoord()
	{
		if(transform !=null)
		{
			transform.reset();
		}
	}
	
	public void cancelLayerMirror()
	{
		if(transform !=null)
		{
			transform.reset();
		}
	}
	
	public void setLayerMirror(boolean flashX,boolean flashY)
	{
		if(transform !=null)
		{
			transform.setMirror(flashX,flashY);
		}
	}
	
	public void  removeAnimation(Animation ani)
	{
		synchronized (animationLock) {
			if(animations.contains(ani))
			{
				animations.remove(ani);
			}
		}
	}
	
	public void  removeAllAnimation()
	{
		synchronized (animationLock) {
			animations.clear();
		}
	}

	public void  removeAllDisplayTimeRange()
	{
		synchronized (animationLock) {
			displayTimeRanges.clear();
		}
	}

	public void setTAG(final String tag) {
		this.tag = tag;
	}

	public String getTAG() {
		return tag;
	}

	protected void onFrameStart() {
    }

    protected boolean isFrameReady() {
        return true;
    }

    protected boolean isOutputReady() {
        return true;
    }

    /**
     * Queued filter switches are applied first, so a rebuilt filter chain re-appends the old mask.
     * The mask step then removes and releases that node and, if a bitmap is set, builds a new mask
     * node from it at the end of the chain. If the bitmap is null, the layer is left with no mask.
     * Only the last switch requested before this call takes effect, because each request
     * overwrites pendingSwitchType.
     */
    protected void applyPendingChanges() {
        synchronized (switchLock) {
            if (pendingSwitchType > 0) {
                if (pendingSwitchType == 1) {
                    setFilter(pendingFilter);
                } else {
                    setFilterList(pendingFilterList);
                }
                pendingSwitchType = 0;
                pendingFilterList = null;
                pendingFilter = null;
            }
        }
        synchronized (maskLock) {
            if(maskPending){
                maskPending = false;
				if(filterNodes != null && maskNode != null){
                    if(filterNodes.contains(maskNode)) {
                        filterNodes.remove(maskNode);
                    }
                }
                if(maskNode != null){
                    maskNode.release();
                    maskNode = null;
                }

                if(maskBitmap != null){
                    LSOXMaskBlendFilter filter = new LSOXMaskBlendFilter();
                    filter.setBitmapWithRecycle(maskBitmap,maskRecycle);
                    if(filterNodes != null){
                        if(maskNode == null){
                            maskNode = new FilterNode(inputWidth,inputHeight,padWidth,padHeight);
                            maskNode.setFilter(filter);
                            filterNodes.add(maskNode);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replays values saved before the pad size was known. Scale is chosen in this order: a saved
     * factor, then a saved pixel size, then the scale-to-pad flag. Explicit coordinates win over a
     * saved corner choice. Scale is replayed before position, so a corner position is worked out
     * from the new scaled size.
     */
    protected final void applyPendingLayout() {
        if(effect != null) {
            effect.setSize(layerWidth, layerHeight);
        }

        if (savedScaleX > 0.0f || savedScaleY > 0.0f) {
            setScale(savedScaleX,savedScaleY);
        } else if(savedScaledWidth > 0.0f || savedScaledHeight > 0.0f) {
            setScaledValue(savedScaledWidth,savedScaledHeight);
        } else if(this.scaledToPad){
            setScaledValue(padWidth,padHeight);
        }

        this.scaledToPad = false;

        if (savedPositionX >= 0.0f || savedPositionY >= 0.0f) {
            setPosition(savedPositionX,savedPositionY);
        } else if (savedPosition != LSOLayerPosition.NONE) {
            setPosition(savedPosition);
        }
    }

    protected void enableTransform() {
        if (transform != null) {
            transform.enable();
        }
    }

    protected void disableTransform() {
        if (transform != null) {
            transform.reset();
        }
    }

	/**
	 * Once ended is set, both visibility checks return false whatever the visibility code is.
	 */
	protected boolean isEnded() {
		return ended;
	}

	protected void setEnded() {
		synchronized (this) {
			this.ended = true;
		}
	}

	/**
	 * 根据当前时间和显示时间段更新可见性, 返回是否在预览中可见.
	 */
	protected final boolean updateVisibility() {
		// Locks animationLock before visibilityLock. When ranges exist they override any
		// visibility set by setVisibility, including the VISIBLE_ONLY codes. The bounds are
		// inclusive, so for a range of 1,000,000 to 2,000,000 µs, a time of 2,000,000 shows the
		// layer and 2,000,001 hides it. With no ranges the visibility is left as it was.
		synchronized (animationLock) {
		synchronized (visibilityLock) {
			boolean isRangeMatch = false;
			long currentTime = currentTimeUs;
			if (displayTimeRanges != null && displayTimeRanges.size() > 0) {
				for (LSOTimeRange range : displayTimeRanges) {
					if (currentTime >= range.startUs && currentTime <= range.endUs) {
						isRangeMatch = true;
						break;
					}
				}
				if(!isRangeMatch) {
					visibility = INVISIBLE;
				} else {
					visibility = VISIBLE;
				}
			}
			return !ended
					&& (visibility == VISIBLE || visibility == VISIBLE_ONLY_PREVIEW);
		}
		}
	}
	protected final boolean isVisibleInPreview() {
		synchronized (visibilityLock) {
			return ! ended && (visibility == Layer
					.VISIBLE_ONLY_PREVIEW || visibility == Layer.VISIBLE);
		}
	}
    
    protected final boolean isVisibleInEncode() {
		synchronized (visibilityLock) {
			return !ended && (visibility == Layer.VISIBLE_ONLY_ENCODE
					|| visibility == Layer.VISIBLE);
		}
	}

	/**
	 * The flag is read and cleared by consumeDirty, which returns true once for each run of
	 * markDirty calls.
	 */
	protected final void markDirty() {
        dirty = true;
    }

	/**
	 * Only records the list; applyPendingChanges swaps it in later, and a later switchFilterTo
	 * before that point replaces this request.
	 */
	public void switchFilterList(List<LanSongFilter> filterList) {
		synchronized (switchLock) {
			pendingFilterList = filterList;
			pendingSwitchType = 2;
		}
	}

	public void switchFilterTo(LanSongFilter filter) {
		synchronized (switchLock) {
			pendingFilter = filter;
			pendingSwitchType = 1;
		}
	}

	protected final void markRefreshNeeded() {
        refreshNeeded = true;
    }

    protected final boolean consumeDirty() {
        boolean ret = dirty;
        dirty = false;
        return ret;
    }

	protected final int getChainValue() {
        return chainValue;
    }
	
	/**
	 * Posts message 804 (805 for the unavailable case) only when both a handler and a listener
	 * exist; otherwise the call does nothing.
	 */
	protected final void sendAvailableMessage(){
		if (handler != null && layerAvailableListener !=null) {
			handler.sendMessage(handler.obtainMessage(804));
		}
	}
	
	protected final void sendUnavailableMessage(){
		if (handler != null && layerAvailableListener !=null) {
			handler.sendMessage(handler.obtainMessage(805));
		}
	}
	
	
	/**
	 * Recorded under maskLock and built into a mask node by applyPendingChanges. A null bitmap
	 * removes the current mask there.
	 */
	public void setMaskBitmapWithRecycle(final Bitmap bitmap, boolean recycle) {

        synchronized (maskLock){
            maskBitmap = bitmap;
            maskPending = true;
            maskRecycle = recycle;
        }
    }
	
	public void setOnLayerAvailableListener(onLayerAvailableListener listener)
	{
		this.layerAvailableListener=listener;
	}

	private Object visibilityLock = new Object();

      public void setVisibility(int visibility) {
        synchronized (visibilityLock) {

            // Any code other than the four constants falls back to VISIBLE; for example, 3 is
            // stored as VISIBLE.
            if(visibility == VISIBLE || visibility == INVISIBLE || visibility == VISIBLE_ONLY_PREVIEW
                    || visibility == VISIBLE_ONLY_ENCODE) {
                this.visibility = visibility;
            }else{
                this.visibility = VISIBLE;
            }
        }
    }

    public int getVisibility() {
        synchronized (visibilityLock) {
            return visibility;
        }
    }
	
	/**
	 * Ordered filter chain applied to the layer. When a mask is set it is kept as the last entry.
	 */
	private ArrayList<FilterNode> filterNodes=new ArrayList<FilterNode>();
	
	protected String tag = null;//给layer加上一个tag值

    private onMVLayerEndListener endListener = null;
   
}
