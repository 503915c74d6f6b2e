package com.solrirel.myyaya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows are deleted by sliding them to the left: the row follows the finger, and
 * a row slid a quarter of the width that the listener allows to go is handed to onDelete. It stays slid until deleteItem()
 * (the delete went through) or the next touch (onBack). Sliding right gives onBack; a tap that
 * does not slide gives onSingleTapUp and the usual item click.
 */
public class DelSlideListView extends ListView {
	private OnDeleteListioner mOnDeleteListioner;
	private ListViewonSingleTapUpListenner mSingleTapUpListenner;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private int mDownPosition = INVALID_POSITION;
	private View mSlideView;
	private boolean mSliding, mMoved;

	public DelSlideListView(Context context) {
		super(context);
		init(context);
	}

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DelSlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDeleteListioner(OnDeleteListioner listener) {
		mOnDeleteListioner = listener;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner listener) {
		mSingleTapUpListenner = listener;
	}

	/**
	 * The slid row has been deleted: its view goes back in place for reuse.
	 */
	public void deleteItem() {
		resetSlideView();
	}

	private void resetSlideView() {
		if (mSlideView != null) {
			mSlideView.setTranslationX(0);
			mSlideView = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mSlideView != null) {
				// A row left slid by an earlier swipe whose delete did not go through.
				resetSlideView();
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onBack();
				}
			}
			mDownX = x;
			mDownY = y;
			mDownPosition = pointToPosition((int) x, (int) y);
			mSliding = false;
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mDownX, dy = y - mDownY;
			if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
				mMoved = true;
			}
			if (!mSliding && mDownPosition != INVALID_POSITION && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(dy)) {
				mSliding = true;
				mSlideView = getChildAt(mDownPosition - getFirstVisiblePosition());
				// The list stops treating this touch as a press or a scroll.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSliding) {
				if (mSlideView != null) {
					mSlideView.setTranslationX(Math.min(dx, 0));
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mSliding) {
				mSliding = false;
				// A slide of at least a quarter of the list's width deletes.
				float limit = Math.max(mTouchSlop, getWidth() / 4f);
				if (mDownX - x > limit && mOnDeleteListioner != null
						&& mOnDeleteListioner.isCandelete(mDownPosition)) {
					mOnDeleteListioner.onDelete(mDownPosition);
				} else {
					resetSlideView();
					if (mOnDeleteListioner != null) {
						mOnDeleteListioner.onBack();
					}
				}
				return true;
			}
			if (!mMoved && mSingleTapUpListenner != null) {
				mSingleTapUpListenner.onSingleTapUp();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mSliding) {
				mSliding = false;
				resetSlideView();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
