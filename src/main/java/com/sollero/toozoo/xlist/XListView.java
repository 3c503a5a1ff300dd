/*
 * Extends ListView with a pull-down refresh header and a load-more footer, both built in code.
 * Drags at the top grow the header by 1/1.8 of the finger's travel. Releasing past headerHeight
 * starts a refresh and calls onRefresh; otherwise the header collapses. The footer, added once in
 * setAdapter, calls onLoadMore on a click or when scrolling stops at the last row. refreshing and
 * loadingMore block repeat callbacks until the caller resets them, released blocks callbacks
 * entirely, and an optional entry header is shown or hidden by drags.
 */
package com.sollero.toozoo.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部和底部在代码里建立：
 * 在顶部下拉超过一定距离后松开回调onRefresh；开启加载更多时，点击底部或滚动到最后回调onLoadMore。
 * 结束后由调用者调用stopRefresh/stopLoadMore复位。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	// 手指移动距离与头部拉开高度之比
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no reference point; the touch handler sets it from the first event it sees and
	 * clears it when a gesture ends.
	 */
	private float lastY = -1;
	private OnScrollListener scrollListener;
	private OnLoadListener listener;

	// 头部
	private LinearLayout headerView;
	private LinearLayout headerContent;
	private TextView headerHintText;
	private TextView headerTimeText;
	private ProgressBar headerProgress;
	/**
	 * Full header height in pixels, 60dp (120 px at density 2). It is both the height held while
	 * refreshing and the pull threshold.
	 */
	private int headerHeight;
	private int headerState = STATE_NORMAL;
	private boolean pullRefreshEnable = true;
	private boolean refreshing = false;

	// 底部
	private LinearLayout footerView;
	private TextView footerHintText;
	private ProgressBar footerProgress;
	private boolean footerAdded = false;
	private boolean loadMoreEnabled = false;
	private boolean loadingMore = false;

	// 调用者销毁后不再回调
	private boolean released = false;

	// 词库页面的词条头部，下拉展开、上推收起
	private RelativeLayout entryHeader;
	private ImageView entryArrow;
	/**
	 * Set by showEntryHeader to whether the entry header is visible; the touch handler toggles the
	 * header only when the drag direction disagrees with this.
	 */
	private boolean footerShown = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The list's own scroll listener is this object; the public setOnScrollListener is
		// overridden to only store the caller's listener, so this registration is never replaced.
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);

		headerView = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(View.GONE);
		headerContent.addView(headerProgress, new LinearLayout.LayoutParams((int) (30 * density), (int) (30 * density)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		headerHintText = new TextView(context);
		headerHintText.setText("下拉刷新");
		headerTimeText = new TextView(context);
		headerTimeText.setTextSize(12);
		texts.addView(headerHintText);
		texts.addView(headerTimeText);
		headerContent.addView(texts);
		// Height 0 hides the content; later only this LayoutParams height changes, through
		// setHeaderHeight, while headerView stays in the list.
		headerView.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added without data and not selectable, so tapping it does nothing as a list item.
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		footerView.setGravity(Gravity.CENTER);
		int padding = (int) (10 * density);
		footerView.setPadding(0, padding, 0, padding);
		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(View.GONE);
		footerView.addView(footerProgress, new LinearLayout.LayoutParams((int) (20 * density), (int) (20 * density)));
		footerHintText = new TextView(context);
		footerHintText.setText("查看更多");
		footerView.addView(footerHintText);
		// Stays hidden until setLoadMoreEnabled(true).
		footerView.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且在其他底部之后
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setOnLoadListener(OnLoadListener l) {
		listener = l;
	}

	/**
	 * Disabling also collapses a partly pulled header; the refreshing flag is left as it is.
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable)
			setHeaderHeight(0);
	}

	/**
	 * Enabling clears a pending loadingMore, resets the footer text and makes it clickable;
	 * disabling hides it and removes the handler, after which startLoadMore returns at once.
	 */
	public void setLoadMoreEnabled(boolean enable) {
		loadMoreEnabled = enable;
		if (enable) {
			loadingMore = false;
			setFooterState(STATE_NORMAL);
			footerView.setVisibility(View.VISIBLE);
			footerView.setOnClickListener(this);
		} else {
			footerView.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		}
	}

	public void setRefreshTime(String time) {
		headerTimeText.setText(time);
	}

	public void setReleased(boolean released) {
		this.released = released;
	}

	/**
	 * 显示正在刷新的头部，不回调onRefresh，由调用者自己加载后stopRefresh
	 */
	public void startRefresh() {
		refreshing = true;
		setHeaderState(STATE_LOADING);
		setHeaderHeight(headerHeight);
	}

	/**
	 * Resets the header whether or not a refresh was running, so it also undoes startRefresh.
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
		}
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	/**
	 * Clearing loadingMore lets the next footer click or idle scroll at the end call onLoadMore
	 * again.
	 */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
		}
		setFooterState(STATE_NORMAL);
	}

	/**
	 * Once the header is non-null, drags in onTouchEvent can show or hide it, and the arrow, when
	 * given, flips between pull-up and pull-down images.
	 */
	public void setupHeaders(RelativeLayout header, RelativeLayout bar, ImageView arrow, String name) {
		entryHeader = header;
		entryArrow = arrow;
	}

	public boolean isFooterShown() {
		return footerShown;
	}

	public void setFooterShown(boolean shown) {
		footerShown = shown;
	}

	private void showEntryHeader(boolean shown) {
		entryHeader.setVisibility(shown ? View.VISIBLE : View.GONE);
		if (entryArrow != null)
			entryArrow.setImageResource(shown ? R.drawable.new_pullup : R.drawable.new_pulldown);
		footerShown = shown;
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	/**
	 * Negative heights clamp to 0: a header at 20 px with an upward move of 90 px gives 20 - 50 =
	 * -30, stored as 0.
	 */
	private void setHeaderHeight(int height) {
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		lp.height = height;
		headerContent.setLayoutParams(lp);
	}

	/**
	 * Returning early when unchanged keeps each move event from resetting the hint text and
	 * progress visibility.
	 */
	private void setHeaderState(int state) {
		if (state == headerState)
			return;
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_NORMAL:
			headerHintText.setText("下拉刷新");
			break;
		case STATE_READY:
			headerHintText.setText("松开刷新数据");
			break;
		case STATE_LOADING:
			headerHintText.setText("正在加载...");
			break;
		}
		headerState = state;
	}

	/**
	 * Every state except STATE_LOADING, READY included, shows the idle footer.
	 */
	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			footerProgress.setVisibility(View.VISIBLE);
			footerHintText.setText("正在加载...");
		} else {
			footerProgress.setVisibility(View.GONE);
			footerHintText.setText("查看更多");
		}
	}

	/**
	 * Footer clicks and idle scrolls at the end share one request: the first sets loadingMore and
	 * the other returns until stopLoadMore. When released, the footer still shows loading but no
	 * callback is made.
	 */
	private void startLoadMore() {
		if (!loadMoreEnabled || loadingMore)
			return;
		loadingMore = true;
		setFooterState(STATE_LOADING);
		if (listener != null && !released)
			listener.onLoadMore();
	}

	@Override
	public void onClick(View v) {
		if (v == footerView)
			startLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets lastY when this handler missed the gesture's first event, so the first move is not
		// measured from -1.
		if (lastY == -1)
			lastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The entry header toggles only on a drag against its current state. A downward drag
			// expands it, but only when the first row is showing; an upward drag collapses it
			// anywhere. A move that toggles it skips the refresh branch.
			if (entryHeader != null && deltaY != 0 && footerShown != deltaY > 0
					&& (deltaY < 0 || getFirstVisiblePosition() == 0)) {
				// 词条头部：在顶部下拉展开，上推收起
				showEntryHeader(deltaY > 0);
			} else if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Example at density 2: a 90 px downward move adds 50 px, so more than 216 px of
				// pull passes the 120 px threshold. An upward move can shrink an open header but
				// cannot open one.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
				// Holds the list at its first row while the header stretches.
				setSelection(0);
			}
			break;
		// Any other action, such as UP or CANCEL, ends the gesture: the header either sets to
		// exactly headerHeight and refreshes, or collapses to 0.
		default:
			lastY = -1;
			if (pullRefreshEnable && !refreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > headerHeight) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					setHeaderHeight(headerHeight);
					if (listener != null && !released)
						listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event still reaches ListView, so ordinary scrolling and clicks keep working during
		// a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * getCount includes header and footer rows, so once the footer is added the last position is
	 * the footer; stopping there starts a load-more.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在最后一行时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() >= getCount() - 1)
			startLoadMore();
		// The caller's listener gets each state change after this handling.
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface OnLoadListener {
		void onRefresh();

		void onLoadMore();
	}
}
