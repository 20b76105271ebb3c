/*
 * Lays a GridView out as a single row, setting its width by hand so the enclosing
 * HorizontalScrollView can scroll it. Item width is computed on the first pre-draw, and
 * resetGridView then sizes the grid from it and the adapter count. Touches on the scroll view feed
 * a GestureDetector that drags the view and, on release, recompute endPosition. The move methods
 * step endPosition and scroll so that it becomes the rightmost visible cell. They and
 * notifyDataSetChanged read the adapter directly, so setAdapter must come first.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evladex.ding.dong.tuoguan.R;

/**
 * Horizontal strip of grid items inside a HorizontalScrollView. Each item is sized so that
 * maxVisibleCount items and their gaps fill the view width. endPosition is the index of the last
 * visible item; until the first scroll or refresh it is the last of the first maxVisibleCount cells.
 */
public class HoriGridView extends LinearLayout{

    private GridView gridView;
    private HorizontalScrollView scrollView;
    private AbsAdapter adapter;
    private Context context;
    /**
     * Stays 0 until the first pre-draw computes it; resetGridView run before that sizes every
     * column to 0.
     */
    private int itemSize=0;
    private int itemPadding=10;
    private int maxVisibleCount=4;
    private boolean isFirstMeasurement=true;
    private View curView;
    /**
     * With four visible cells this starts at 3, the last cell of the first screen.
     */
    private int endPosition=maxVisibleCount-1;
    /**
     * Holds the offset at touch down, then the last offset scrollerTask saw while the view was
     * still moving.
     */
    private int scrollX;
    private GestureDetector gestureDetector;
    
    /**
     * Records the offset on press and starts the settle check on release, then passes the event on
     * to this layout's own touch handling.
     */
    private View.OnTouchListener scrollTouchlistner=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scrollX = HoriGridView.this.scrollView.getScrollX();
				break;
			case MotionEvent.ACTION_UP:
				startScrollListner();
				break;
			}
			return HoriGridView.this.onTouchEvent(event);
		}
	};
	
	private View.OnTouchListener scrollDisListner=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			HoriGridView.this.scrollView.getScrollX();
			return true;
		}
	};
    
    private View.OnTouchListener flingTouchListner=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			gestureDetector.onTouchEvent(event);  
			switch(event.getAction()){
	        //如果完全抬起了 
				case MotionEvent.ACTION_UP:
					Log.d("scroll", "ACTION_UP");
					int scrollX=HoriGridView.this.scrollView.getScrollX();
					// Rounds the offset to whole items. With itemSize 172 and gap 10 a step is
					// 182, so scrollX 400 gives 2 hidden items and a remainder of 36. That is
					// under half an item, so the count stays 2, and position 2+4 = 6 is capped at
					// the item count, making endPosition 5.
					int invisibleCount=scrollX/(itemPadding+itemSize);
					int marginx=scrollX%(itemPadding+itemSize);
					if(marginx>itemSize/2){
						invisibleCount++;
					}
					Log.v("scroll", "invisibleCount="+invisibleCount);
					int position=invisibleCount+maxVisibleCount;
					if(position>adapter.getCount()){
						position=adapter.getCount();
					}
					endPosition=position-1;
					break;
			}
			// Returning true consumes every touch, so the scroll view's own dragging does not run
			// and movement comes from FlingLisenter.onScroll.
			return true;
		}
	};
	
	private int checkTime=100;
    public HoriGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater li=(LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        curView=li.inflate(R.layout.view_hori_gridview, this);
        gestureDetector = new GestureDetector(new FlingLisenter());
        findViewByid();
        setListener();
    }
    
    public void findViewByid(){
    	gridView =(GridView)curView.findViewById(R.id.mGridView);
        scrollView=(HorizontalScrollView)curView.findViewById(R.id.mScrollView);
        scrollView.setOnTouchListener(flingTouchListner);
        ViewTreeObserver vto = curView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

		    @Override
		    public boolean onPreDraw() {
		       // Runs only once, on the first pre-draw when the width is known; returning true
		       // lets every draw go ahead.
		       if(isFirstMeasurement){
		        	isFirstMeasurement=false;
		        	// A width of 720 with gaps of 10 and four visible items gives (720-30)/4 = 172
		        	// by integer division.
		        	itemSize=(curView.getWidth()-(maxVisibleCount-1)*itemPadding)/maxVisibleCount;
		        	resetGridView();
		        }
		        return true;
		    }
		 });
    }
    
    public void setAdapter(AbsAdapter adapters){
    	adapter=adapters;
    	if(adapter!=null){
    		//设置适配器adapter
        	gridView.setAdapter(adapter);
        }
    }
    
    public void setListener(){
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap before setOnItemClickListener has been called throws a
				// NullPointerException here.
				onItemClickListener.onItemClick(parent, view, position, id);
			}
		});
    }
    
    /**
     * The 20 ms delay lets the grid lay out its new children. It then scrolls so the last item's
     * right edge plus half a gap is in view, unless that item is not laid out yet.
     */
    public void notifyDataSetChanged(){
    	adapter.notifyDataSetChanged();
    	resetGridView();
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// After a refresh the view aims at the last item; an empty adapter gives -1 and
				// skips scrolling.
				endPosition=adapter.getCount()-1;
		    	 if(endPosition>=0){
		    		 Log.i("xin", "notifyDataSetChanged endPosition="+endPosition);
		    		 View view=gridView.getChildAt(endPosition);
		    		 Log.i("xin", "view="+view);
		    		 Log.i("xin", "scrollView="+scrollView);
		    		 if(view!=null){
		    			 scrollView.smoothScrollTo(view.getRight()+itemPadding/2, 0);
		    		 }
		    	 }
			}
		}, 20);
    }
    
    //重新设置GridView的宽度
    private void resetGridView(){
    	if(adapter!=null){
    		int count = adapter.getCount();
            // Six items of 172 with gaps of 10 give 6*172+5*10 = 1082 pixels.
            int width=(itemSize)*count+(count-1)*itemPadding;  
            
            Log.i("xin", "count="+count);
            Log.i("xin", "itemW="+itemSize);
            Log.i("xin", "width="+width);
            LayoutParams params = new LayoutParams(width,LayoutParams.WRAP_CONTENT);   
            gridView.setLayoutParams(params);  

            /*
             * columnWidth 就是每个Item的宽度
             * numColumns  设置成   count
             * horizontalSpacing 相当于间距
             */
            gridView.setColumnWidth(itemSize);  
            gridView.setHorizontalSpacing(itemPadding);  
            gridView.setStretchMode(GridView.NO_STRETCH);  
            // One column per item keeps every item on a single row.
            gridView.setNumColumns(adapter.getCount());  
    	}
    }
    
    public interface OnItemClickListener{
    	public void onItemClick(AdapterView<?> parent, View view,
    			int position, long id);
    }
    
    public int getItemSize(){
    	return itemSize;
    }
    public AdapterView.OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
    	this.onItemClickListener=onItemClickListener;
    }
    
    public void moveToNext(){
    	Log.i("xin", "endPosition="+endPosition);
    	// Stops at the last item, and the scroll puts startPosition at the left edge: endPosition
    	// 5 gives start 2 and x = 2*172+2*10 = 364.
    	if(endPosition!=adapter.getCount()-1){
    		endPosition=endPosition+1;
    		Log.d("xin", "moveToNext endPosition++ ="+endPosition);
    		int startPosition=endPosition+1-maxVisibleCount;
    		int x=itemSize*startPosition+itemPadding*startPosition;
    		scrollView.smoothScrollTo(x, 0);
    	}
    }
    
    public void moveToPosition(int position){
    	Log.i("scroll" , "moveToPosition "+position);
    	// Positions below maxVisibleCount leave the scroll where it is; positions past the end
    	// clamp to the last item.
    	if(position>=maxVisibleCount){
    		if(position>=adapter.getCount()){
    			endPosition=adapter.getCount()-1;
    		}else {
    			endPosition=position;
    		}
    		int startPosition=endPosition+1-maxVisibleCount;
    		int x=itemSize*startPosition+itemPadding*startPosition;
    		scrollView.smoothScrollTo(x, 0);
        	scrollView.smoothScrollTo(x, 0);
    	}
    }
    
    public void moveToPre(){
    	Log.i("xin", "endPosition="+endPosition);
    	if(endPosition>=maxVisibleCount){
    		// The outer check already rules out maxVisibleCount-1, so this skips the step back
    		// only when endPosition lies past the adapter end; the scroll is recomputed either
    		// way.
    		if(!(endPosition>adapter.getCount()-1||endPosition==maxVisibleCount-1)){
        		endPosition=endPosition-1;
        		Log.d("xin", "moveToPre endPosition-- ="+endPosition);
        	}
    		int startPosition=endPosition+1-maxVisibleCount;
    		int x=itemSize*startPosition+itemPadding*startPosition;
    		scrollView.smoothScrollTo(x, 0);
    	}
    }
    
    public void startScrollListner() {
		// The first check runs at once on the calling thread; later ones are posted every
		// checkTime ms until the offset holds still.
		scrollerTask.run();
	}

	private Runnable scrollerTask = new Runnable() {

		public void run() {
			int scrollXN = scrollView.getScrollX();
			Log.i("scroll" , "scrollX="+scrollX);

			// Equal readings one check apart mean the scroll has stopped. The offset is then
			// rounded to the nearest item by itemSize alone, with the gap not counted: scrollX 400
			// with itemSize 172 leaves 56, which is under 86, so position is 2.
			if (scrollXN == scrollX) {
				int position=0;
				if(scrollX%itemSize<=itemSize/2){
					position=scrollX/itemSize;
				}else {
					position=scrollX/itemSize+1;
				}
				Log.w("scroll" , "position="+position);
				moveToPosition(position);
			} else {
				HoriGridView.this.postDelayed(this, checkTime);
				scrollX = scrollXN;
			}
		}
	};
    
    public void scrollToNext(){
    	// Moves one item plus one gap from the current offset and leaves endPosition as it is.
    	int scrollX=scrollView.getScrollX();
    	int x=scrollX+itemSize+itemPadding;
    	scrollView.smoothScrollTo(x, 0);
    }
    
    public void scrollToPre(){
    	int scrollX=scrollView.getScrollX();
    	int x=scrollX-itemSize-itemPadding;
    	scrollView.smoothScrollTo(x, 0);
    }
    
    /**
     * onScroll drags the scroll view by the gesture's distance; the tap and fling callbacks only
     * log.
     */
    class FlingLisenter extends GestureDetector.SimpleOnGestureListener  {  
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2,  
                float distanceX, float distanceY) {  
        	Log.i("fling", "distanceX="+distanceX);
            scrollView.smoothScrollBy((int)distanceX, 0);
        	return super.onScroll(e1, e2, distanceX, distanceY);
        }

		@Override  
        public boolean onSingleTapUp(MotionEvent e) {  
            Log.d("xfling", "onSingleTapUp");  
            return super.onSingleTapUp(e);  
        }  
      
        @Override  
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
                float velocityY) {  
            Log.d("xfling", "onFling");  
            return super.onFling(e1, e2, velocityX, velocityY);  
        }  
          
    }  
}
