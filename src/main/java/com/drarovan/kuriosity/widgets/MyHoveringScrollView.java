/*
 * Wraps the single child declared inside this layout in a scroller at runtime, and lets one
 * section of that content stick to the top once it is scrolled past. init posts the rewrap so that
 * it runs after the XML child has been attached. setTopView posts a lookup of the sticky section,
 * and the message queue runs it after the rewrap, so mContentView is already set. Each vertical
 * scroll change of the inner MyScrollView calls onScroll, which moves the section's first child
 * between its placeholder and this FrameLayout depending on the offset.
 */
package com.drarovan.kuriosity.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MyHoveringScrollView extends FrameLayout {
	
	private ViewGroup mContentView;
	private ViewGroup mTopView;
	private View mTopContent;
	
	/**
	 * The inner scroller built by init; it stays null until the posted setup has run.
	 */
	public MyScrollView myScrollView;
	
	/**
	 * Top of the placeholder within the content, compared with the scroll offset to decide when
	 * the section sticks.
	 */
	private int mTopViewTop;
	
	public MyHoveringScrollView(Context context) {
		super(context);
		init(context);
	}
	
	public MyHoveringScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MyHoveringScrollView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public MyHoveringScrollView(Context context, AttributeSet attrs,int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}
	
	/**
	 * 初始化自定义ScrollView
	 */
	public void init(Context context){
		// Posted because children declared in XML are added after construction, so getChildAt(0)
		// would find nothing if called here directly.
		this.post(new Runnable() {//控件初始化
			
			@Override
			public void run() {
				//获取滚动内容控件
				mContentView = (ViewGroup) getChildAt(0);
				//移除原有子控件
				removeAllViews();
				//实例化MyScrollView对象
				myScrollView = new MyScrollView(getContext(), MyHoveringScrollView.this);
				//设置滑动到底部监听事件
				myScrollView.setOnScrollToBottomLintener(new com.drarovan.kuriosity.widgets.MyScrollView.OnScrollToBottomListener() {
					
					// Forwards the inner scroller's bottom event to the listener set on this view,
					// if there is one, so callers never deal with the inner scroller.
					@Override
					public void onScrollBottomListener() {
						if (null != onScrollToBottom) {
							onScrollToBottom.onScrollBottomListener();
						}
						
					}
				});
				//添加滚动内容到MyScrollView
				myScrollView.addView(mContentView);
				//设置MyScrollView隐藏滚动条
				myScrollView.setVerticalScrollBarEnabled(false);
				myScrollView.setHorizontalScrollBarEnabled(false);
				// All children were removed above, so the scroller is the only child until
				// onScroll adds the sticky content on top of it.
				addView(myScrollView);
			}
		});
	}
	
	/**
	 * 设置TopViewID
	 */
	public void setTopView(final int id) {
		this.post(new Runnable() {//控件初始化
			
			@Override
			public void run() {
				 // mContentView must already be set, so this needs init's runnable queued first.
				 // The found view must be a ViewGroup whose first child is the sticky content.
				 mTopView = (ViewGroup) mContentView.findViewById(id);
				 int height = mTopView.getChildAt(0).getMeasuredHeight();
				 ViewGroup.LayoutParams lp = mTopView.getLayoutParams();
				 // Pins the placeholder to its child's measured height, so the content below keeps
				 // its place when the child is moved out.
				 lp.height = height ;
				 mTopView.setLayoutParams(lp);
				 mTopViewTop = mTopView.getTop();
				 mTopContent = mTopView.getChildAt(0);
			}
		});
		
	}
	
	/**
	 * 滚动改变顶部布局状态
	 */
	public void onScroll(final int scrollY){
		// Posted so the hierarchy changes after the scroll callback returns, not during it.
		this.post(new Runnable() {
			
			@Override
			public void run() {
				if (null != mTopView) {
					 // Example: with mTopViewTop at 300, scrolling to 320 moves the child into
					 // this layout, where it draws above the scroller; scrolling back to 250
					 // returns it. The parent checks make repeated events in the same range do
					 // nothing.
					 if (  scrollY >= mTopViewTop && mTopContent.getParent() == mTopView) {
						 mTopView.removeView(mTopContent);
						 MyHoveringScrollView.this.addView(mTopContent);
						 
					 }else if(scrollY < mTopViewTop && mTopContent.getParent() == MyHoveringScrollView.this){
						 MyHoveringScrollView.this.removeView(mTopContent);
						 mTopView.addView(mTopContent);
					 }
				}
			}
		});
	}
	
	/**
	 * Reports its vertical offset t to the owning view on every scroll change. It extends the
	 * same-named class by its full name because this nested name shadows it.
	 */
	@SuppressLint("ViewConstructor")
	public static class MyScrollView extends com.drarovan.kuriosity.widgets.MyScrollView{

		private MyHoveringScrollView mScrollView;
		
		public MyScrollView(Context context, MyHoveringScrollView scrollView) {
			super(context);
			this.mScrollView = scrollView;
		}
		/**
		 * 滚动改变作用在HoverView上
		 */
		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			mScrollView.onScroll(t);
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * 事件接口
	 */
	public interface OnScrollToBottomListener {
		void onScrollBottomListener();
	}


	private OnScrollToBottomListener onScrollToBottom;
	
	/**
	 * 通过类名调用的嵌套ScrollView的滑到底部事件
	 * @param listener
	 */
	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		onScrollToBottom = listener;
	}
}
