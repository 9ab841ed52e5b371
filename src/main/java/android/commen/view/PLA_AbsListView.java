/*
 * Keeps the single scroll listener in a protected field. Nothing here calls it, so subclasses
 * decide when onScroll and onScrollStateChanged fire and with what numbers.
 */
package android.commen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * An adapter view that tells a listener which rows are visible as it scrolls, and when a scroll
 * comes to rest (state 0).
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/**
	 * Null until set, so callers must check it first.
	 */
	protected OnScrollListener mOnScrollListener;

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}
}
