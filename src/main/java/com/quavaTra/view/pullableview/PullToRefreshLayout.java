package com.quavaTra.view.pullableview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavaTra.R;

/**
 * 下拉刷新、上拉加载的容器。内容是实现了Pullable的子View，头部（refresh_head）和尾部
 * （load_more）可以写在布局里，没有时自动加入。下拉超过头部高度后松手进入刷新状态并回调
 * OnRefreshListener.onRefresh，上拉同理回调onLoadMore；调用方完成后用refreshFinish /
 * loadmoreFinish（SUCCEED或FAIL）通知，显示结果一秒后收回。
 */
public class PullToRefreshLayout extends RelativeLayout {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	private static final long FRAME_DELAY = 10;
	private static final long RESULT_DELAY = 1000;

	/** 下拉的距离，大于0时头部可见 */
	public float pullDownY = 0;
	/** 上拉的距离，小于0时尾部可见 */
	private float pullUpY = 0;

	private int state = INIT;
	private OnRefreshListener mListener;

	private View refreshView;
	private View pullView;
	private View refreshingView;
	private ImageView refreshStateImageView;
	private TextView refreshStateTextView;

	private View loadmoreView;
	private View pullUpView;
	private View loadingView;
	private ImageView loadStateImageView;
	private TextView loadStateTextView;

	private View pullableView;

	private float lastY;
	private boolean isTouching = false;
	private boolean childCancelled = false;
	private int touchSlop;

	private Handler handler = new Handler();

	/** 每一帧把拉出的距离向目标位置收回一段 */
	private Runnable springTask = new Runnable() {
		@Override
		public void run() {
			if (isTouching) {
				return;
			}
			float downTarget = state == REFRESHING ? refreshView.getMeasuredHeight() : 0;
			float upTarget = state == LOADING ? -loadmoreView.getMeasuredHeight() : 0;
			pullDownY = approach(pullDownY, downTarget);
			pullUpY = approach(pullUpY, upTarget);
			if (pullDownY == 0 && pullUpY == 0 && state != REFRESHING && state != LOADING) {
				changeState(INIT);
			}
			requestLayout();
			if (pullDownY != downTarget || pullUpY != upTarget) {
				handler.postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface OnRefreshListener {
		/** 下拉松手后开始刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉松手后开始加载 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				pullableView = getChildAt(i);
				break;
			}
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		refreshView = findViewById(R.id.head_view);
		if (refreshView == null) {
			refreshView = inflater.inflate(R.layout.refresh_head, this, false);
			addView(refreshView);
		}
		loadmoreView = findViewById(R.id.loadmore_view);
		if (loadmoreView == null) {
			loadmoreView = inflater.inflate(R.layout.load_more, this, false);
			addView(loadmoreView);
		}
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateImageView = (ImageView) refreshView.findViewById(R.id.state_iv);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateImageView = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		changeState(INIT);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int offset = (int) (pullDownY + pullUpY);
		int width = getMeasuredWidth();
		int headHeight = refreshView.getMeasuredHeight();
		refreshView.layout(0, offset - headHeight, width, offset);
		int contentBottom = offset + getMeasuredHeight();
		if (pullableView != null) {
			contentBottom = offset + pullableView.getMeasuredHeight();
			pullableView.layout(0, offset, width, contentBottom);
		}
		loadmoreView.layout(0, contentBottom, width, contentBottom + loadmoreView.getMeasuredHeight());
	}

	private float approach(float value, float target) {
		float step = (target - value) / 4;
		if (Math.abs(target - value) <= 1) {
			return target;
		}
		if (Math.abs(step) < 1) {
			step = step < 0 ? -1 : 1;
		}
		return value + step;
	}

	private void changeState(int to) {
		state = to;
		if (refreshView == null) {
			return;
		}
		switch (state) {
		case INIT:
			refreshStateImageView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.GONE);
			pullView.setVisibility(View.VISIBLE);
			pullView.setRotation(0);
			refreshStateTextView.setText("下拉刷新");
			loadStateImageView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			pullUpView.setVisibility(View.VISIBLE);
			pullUpView.setRotation(0);
			loadStateTextView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			pullView.setRotation(180);
			refreshStateTextView.setText("释放立即刷新");
			break;
		case REFRESHING:
			pullView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshStateTextView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			pullUpView.setRotation(180);
			loadStateTextView.setText("释放立即加载");
			break;
		case LOADING:
			pullUpView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadStateTextView.setText("正在加载...");
			break;
		case DONE:
			break;
		}
	}

	/** 手指离开或刷新结束后开始收回 */
	private void springBack() {
		handler.removeCallbacks(springTask);
		handler.post(springTask);
	}

	/**
	 * 刷新结束，显示结果后收回头部。
	 *
	 * @param refreshResult SUCCEED或FAIL
	 */
	public void refreshFinish(int refreshResult) {
		refreshingView.setVisibility(View.GONE);
		pullView.setVisibility(View.GONE);
		refreshStateImageView.setVisibility(View.VISIBLE);
		if (refreshResult == SUCCEED) {
			refreshStateImageView.setImageResource(android.R.drawable.checkbox_on_background);
			refreshStateTextView.setText("刷新成功");
		} else {
			refreshStateImageView.setImageResource(android.R.drawable.ic_delete);
			refreshStateTextView.setText("刷新失败");
		}
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, pullDownY > 0 ? RESULT_DELAY : 0);
	}

	/**
	 * 加载结束，显示结果后收回尾部。
	 *
	 * @param refreshResult SUCCEED或FAIL
	 */
	public void loadmoreFinish(int refreshResult) {
		loadingView.setVisibility(View.GONE);
		pullUpView.setVisibility(View.GONE);
		loadStateImageView.setVisibility(View.VISIBLE);
		if (refreshResult == SUCCEED) {
			loadStateImageView.setImageResource(android.R.drawable.checkbox_on_background);
			loadStateTextView.setText("加载成功");
		} else {
			loadStateImageView.setImageResource(android.R.drawable.ic_delete);
			loadStateTextView.setText("加载失败");
		}
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, pullUpY < 0 ? RESULT_DELAY : 0);
	}

	private Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			changeState(DONE);
			if (pullDownY == 0 && pullUpY == 0) {
				changeState(INIT);
			} else {
				springBack();
			}
		}
	};

	/**
	 * 停止所有待执行的动画和回调，界面销毁时调用。
	 */
	public void recycle() {
		handler.removeCallbacks(springTask);
		handler.removeCallbacks(finishTask);
	}

	private boolean canPullDown() {
		return pullableView != null && state != LOADING && ((Pullable) pullableView).canPullDown();
	}

	private boolean canPullUp() {
		return pullableView != null && state != REFRESHING && ((Pullable) pullableView).canPullUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			isTouching = true;
			childCancelled = false;
			handler.removeCallbacks(springTask);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastY = ev.getY(0);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			lastY = ev.getY(ev.getActionIndex() == 0 && ev.getPointerCount() > 1 ? 1 : 0);
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			float dy = y - lastY;
			lastY = y;
			// 越拉越难拉
			float resistance = 1 + (pullDownY - pullUpY) / Math.max(getMeasuredHeight(), 1) * 3;
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown())) {
				pullDownY = Math.max(0, Math.min(getMeasuredHeight(), pullDownY + dy / (2 * resistance)));
				updatePullState();
			} else if (pullUpY < 0 || (pullDownY == 0 && dy < 0 && canPullUp())) {
				pullUpY = Math.min(0, Math.max(-getMeasuredHeight(), pullUpY + dy / (2 * resistance)));
				updatePullState();
			}
			if (pullDownY - pullUpY > touchSlop || childCancelled) {
				// 拉动时内容不再接收这次触摸
				if (!childCancelled) {
					childCancelled = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			if (pullDownY != 0 || pullUpY != 0 || state == DONE) {
				springBack();
			}
			if (childCancelled) {
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void updatePullState() {
		if (state == INIT && pullDownY >= refreshView.getMeasuredHeight() && pullDownY > 0) {
			changeState(RELEASE_TO_REFRESH);
		} else if (state == RELEASE_TO_REFRESH && pullDownY < refreshView.getMeasuredHeight()) {
			changeState(INIT);
		} else if (state == INIT && -pullUpY >= loadmoreView.getMeasuredHeight() && pullUpY < 0) {
			changeState(RELEASE_TO_LOAD);
		} else if (state == RELEASE_TO_LOAD && -pullUpY < loadmoreView.getMeasuredHeight()) {
			changeState(INIT);
		}
		requestLayout();
	}
}
