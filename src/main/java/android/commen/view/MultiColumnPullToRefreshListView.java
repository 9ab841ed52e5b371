/*
 * Lays out adapter item views in columns and reports taps and scrolling through the PLA base
 * classes. fillColumns rebuilds every item view whenever an adapter is set or reports a change,
 * and measures each one to keep a running height per column. Taps and scroll reports both number
 * rows through rows(). dispatchTouchEvent moves the header from IDLE through PULL and RELEASE to
 * REFRESHING, and it stays there until onRefreshComplete is called. The settle runnable reports
 * when a scroll has come to rest.
 */
package android.commen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.braravik.wardrobe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the adapter's items out in columns (plaColumnNumber), each item under the column that is
 * shortest at that moment, with a pull-to-refresh header above and footers below. Positions count
 * the header first, then the items, then the footers.
 */
public class MultiColumnPullToRefreshListView extends PLA_AbsListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Header states: IDLE hides it behind negative top padding, PULL and RELEASE follow the
	 * finger, and REFRESHING shows it fully, with the spinner, until onRefreshComplete.
	 */
	private static final int IDLE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private final View header;
	private final TextView headerText;
	private final View headerSpinner;
	private final int headerHeight;
	private final LinearLayout columnsLayout;
	private final LinearLayout footersLayout;
	/**
	 * Item views in adapter order, not column order, so index i here is adapter position i and row
	 * position i + 1.
	 */
	private final List<View> items = new ArrayList<View>();
	private ListAdapter adapter;
	private OnRefreshListener onRefreshListener;
	private int state = IDLE;
	/**
	 * Y of the ACTION_DOWN that may start a pull, or -1 when this touch may not pull.
	 */
	private float downY = -1;
	private boolean touching;
	private boolean scrolled;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillColumns();
		}
	};

	private final OnClickListener rowClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// With 3 items, indexOf gives the header 0, the items 1 to 3 and the first footer 4.
			int position = rows().indexOf(view);
			// Only the adapter's items have ids; the header and the footers give -1.
			long id = position >= 1 && position <= items.size() ? adapter.getItemId(position - 1) : -1;
			performItemClick(view, position, id);
		}
	};

	/** A scroll is at rest once no finger is down and no change has come for a moment. */
	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			scrolled = false;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(MultiColumnPullToRefreshListView.this, 0);
			}
		}
	};

	public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinterestLikeAdapterView);
		int columns = a.getInt(R.styleable.PinterestLikeAdapterView_plaColumnNumber, 2);
		a.recycle();
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.ptr_header, content, false);
		headerText = (TextView) header.findViewById(R.id.ptr_id_text);
		headerSpinner = header.findViewById(R.id.ptr_id_spinner);
		// Measuring with 0 specs (unspecified) gives the header's natural height before any
		// layout, and setState then uses that height to hide it.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		header.setOnClickListener(rowClick);
		content.addView(header);
		setState(IDLE);
		columnsLayout = new LinearLayout(context);
		for (int i = 0; i < columns; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			columnsLayout.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		content.addView(columnsLayout);
		footersLayout = new LinearLayout(context);
		footersLayout.setOrientation(LinearLayout.VERTICAL);
		content.addView(footersLayout);
		addView(content);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Dropping the old adapter's observer keeps its later changes from refilling the columns
		// again with the new adapter's data.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fillColumns();
	}

	public void addFooterView(View footer) {
		footer.setOnClickListener(rowClick);
		footersLayout.addView(footer);
	}

	/** Hides the header again after a refresh. */
	public void onRefreshComplete() {
		setState(IDLE);
	}

	private void fillColumns() {
		int columns = columnsLayout.getChildCount();
		int[] heights = new int[columns];
		// Before the first layout getWidth() is 0, so the screen width is split instead: 1080 px
		// over 2 columns gives 540 px per item.
		int width = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) / columns;
		for (int c = 0; c < columns; c++) {
			((ViewGroup) columnsLayout.getChildAt(c)).removeAllViews();
		}
		items.clear();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Ties go to the lower column: heights {200, 200} pick column 0, and {300, 200} pick
			// column 1.
			int shortest = 0;
			for (int c = 1; c < columns; c++) {
				if (heights[c] < heights[shortest]) {
					shortest = c;
				}
			}
			ViewGroup column = (ViewGroup) columnsLayout.getChildAt(shortest);
			View item = adapter.getView(i, null, column);
			// Items are measured at the exact column width with unbounded height, so their heights
			// can be summed before layout.
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[shortest] += item.getMeasuredHeight();
			item.setOnClickListener(rowClick);
			column.addView(item);
			items.add(item);
		}
	}

	private List<View> rows() {
		List<View> rows = new ArrayList<View>();
		rows.add(header);
		rows.addAll(items);
		for (int i = 0; i < footersLayout.getChildCount(); i++) {
			rows.add(footersLayout.getChildAt(i));
		}
		return rows;
	}

	private void reportScroll() {
		if (mOnScrollListener == null) {
			return;
		}
		List<View> rows = rows();
		int top = getScrollY();
		int bottom = top + getHeight();
		int first = -1;
		int last = -1;
		for (int i = 0; i < rows.size(); i++) {
			View row = rows.get(i);
			int y = 0;
			// Adds up top offsets through the parents to get the row's y within the scrolled
			// content.
			for (View v = row; v != this; v = (View) v.getParent()) {
				y += v.getTop();
			}
			// A row counts as visible when it overlaps the window [top, bottom], with touching
			// edges included.
			if (y <= bottom && y + row.getHeight() >= top) {
				if (first < 0) {
					first = i;
				}
				last = i;
			}
		}
		mOnScrollListener.onScroll(this, Math.max(first, 0), first < 0 ? 0 : last - first + 1, rows.size());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		reportScroll();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
		// settle fires 100 ms after the last scroll change if no finger is down; with a finger
		// down it is posted on ACTION_UP instead.
		scrolled = true;
		removeCallbacks(settle);
		if (!touching) {
			postDelayed(settle, 100);
		}
	}

	private void setState(int state) {
		this.state = state;
		headerText.setText(state == RELEASE ? R.string.ptr_release_to_refresh
				: state == REFRESHING ? R.string.ptr_refreshing : R.string.ptr_pull_to_refresh);
		headerSpinner.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		// PULL and RELEASE leave the padding alone, since the move handler sets it from the
		// finger.
		if (state == IDLE) {
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			removeCallbacks(settle);
			// A pull starts only at the top, and not while a refresh is under way.
			downY = getScrollY() == 0 && state != REFRESHING ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// The header moves half the finger's travel: 300 px down with a 100 px header gives
			// pull 150, then RELEASE, then top padding 50.
			float pull = (ev.getY() - downY) / 2;
			// Once a pull has begun, moves back above the start point are still taken here, so the
			// header shrinks to hidden instead of the list scrolling.
			if (downY >= 0 && (pull > 0 || state != IDLE)) {
				if (state == IDLE) {
					// The rows stop seeing this touch, so no tap fires after the pull.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				setState(pull > headerHeight ? RELEASE : PULL);
				header.setPadding(0, (int) Math.max(pull, 0) - headerHeight, 0, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (scrolled) {
				postDelayed(settle, 100);
			}
			// Letting go past the threshold starts the refresh and leaves the header open; letting
			// go before it only hides the header.
			if (state == RELEASE) {
				setState(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
				return true;
			} else if (state == PULL) {
				setState(IDLE);
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
