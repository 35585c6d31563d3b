/*
 * A ViewGroup that lays the adapter's cells out page by page, each page as wide as the view, and
 * shows one page by scrolling sideways. Touch goes through onInterceptTouchEvent, which claims the
 * gesture once it is a swipe or a drag, then to onTouchEvent, which follows the finger and on
 * release either snaps to a page or drops the dragged cell. refreshView() rebuilds the cells in
 * adapter order, so a child's index is its adapter position.
 */
package com.braranor.sview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.braranor.sview.R;

/**
 * The site grid: the adapter's cells in pages of rows x columns, one page wide each, turned by a
 * sideways swipe. A long press opens the edit screen; in edit mode it drags a cell (past the fixed
 * ones) onto another place instead.
 */
public class ScrollLayout extends ViewGroup {

    /**
     * Supplies the cells. A drop calls exchange(), and the grid then rebuilds itself.
     */
    public interface SAdapter {
        View getView(int position);

        int getCount();

        /** Moves the item at startPosition to endPosition. */
        void exchange(int startPosition, int endPosition);
    }

    public interface OnPageChangedListener {
        /** Both give the page now shown. */
        void onPage2Other(int nextPage, int current);
    }

    /**
     * Called on a long press while not in edit mode.
     */
    public interface OnSkipToAddListener {
        void OnSkipToAdd();
    }

    private SAdapter mAdapter;
    private OnPageChangedListener mPageListener;
    private OnSkipToAddListener mSkipListener;
    private int mRowCount = 2;
    private int mColCount = 5;
    /**
     * Positions below this count can't be dragged, and a drop never lands below it.
     */
    private int mFixedCount;
    private boolean mEdit;
    /**
     * Index of the page shown, kept within 0 to getPages() - 1 by refreshView(), select() and
     * snapToPage().
     */
    private int mCurrentPage;
    /**
     * Cell size from the last measure; the width is the view's width divided by the column count.
     */
    private int mCellWidth;
    private int mCellHeight;
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Where the gesture went down; drag offsets and the swipe distance are measured from here.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Last x used for scrolling, so each move scrolls only by the distance added since.
     */
    private float mLastX;
    /**
     * True once the current gesture has become a page swipe.
     */
    private boolean mPaging;
    /**
     * Non-null while a cell is being dragged, from its long press until the drop.
     */
    private View mDragView;
    private int mDragPosition;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSaAdapter(SAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        mPageListener = listener;
    }

    public void setOnSkipToAddListener(OnSkipToAddListener listener) {
        mSkipListener = listener;
    }

    public void setRowCount(int rowCount) {
        mRowCount = rowCount;
    }

    public void setColCount(int colCount) {
        mColCount = colCount;
    }

    /** The first count cells can be neither moved nor deleted. */
    public void setFixedCount(int count) {
        mFixedCount = count;
    }

    public void setEdit(boolean edit) {
        mEdit = edit;
    }

    /** Shows the delete marks of the cells in edit mode, hides them otherwise. */
    public void showEdit() {
        for (int i = 0; i < getChildCount(); i++) {
            View delete = getChildAt(i).findViewById(R.id.iv_delete);
            if (delete != null) {
                // A child's index equals its adapter position, so the fixed leading cells keep
                // their marks hidden.
                delete.setVisibility(mEdit && i >= mFixedCount ? VISIBLE : GONE);
            }
        }
    }

    public int getPages() {
        int perPage = mRowCount * mColCount;
        // Rounds up: 23 cells at 10 per page give (23 + 9) / 10 = 3 pages, and no cells give 0.
        return (getChildCount() + perPage - 1) / perPage;
    }

    /** Builds the cells again from the adapter. */
    public void refreshView() {
        removeAllViews();
        // The old cells are gone, so any drag in progress ends.
        mDragView = null;
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each listener keeps the position its cell had at this rebuild.
            final int position = i;
            View cell = mAdapter.getView(i);
            cell.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Outside edit mode the press is only passed to the OnSkipToAdd listener.
                    if (!mEdit) {
                        if (mSkipListener != null) {
                            mSkipListener.OnSkipToAdd();
                        }
                    } else if (position >= mFixedCount) {
                        mDragView = v;
                        mDragPosition = position;
                        v.setTranslationZ(getResources().getDisplayMetrics().density * 8);
                        // Keeps an enclosing scroll container from taking over the rest of the
                        // gesture.
                        disallowParentIntercept();
                    }
                    return true;
                }
            });
            addView(cell);
        }
        // Fewer cells can leave the current page past the end; it then moves to the last page, or
        // to 0 when there are no cells.
        if (mCurrentPage >= getPages()) {
            mCurrentPage = Math.max(0, getPages() - 1);
        }
        requestLayout();
    }

    /** Shows the page and tells the listener. */
    public void select(int page) {
        // With no pages, min gives -1 and max lifts it to 0.
        mCurrentPage = Math.max(0, Math.min(page, getPages() - 1));
        // Stopping the scroller also lets onLayout scroll to mCurrentPage, which matters when this
        // runs before the first layout, while getWidth() is still 0.
        mScroller.forceFinished(true);
        scrollTo(mCurrentPage * getWidth(), 0);
        if (mPageListener != null) {
            mPageListener.onPage2Other(mCurrentPage, mCurrentPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured once with free height to find the tallest, then again at the exact
        // cell size.
        mCellWidth = width / mColCount;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            mCellHeight = height / mRowCount;
        } else {
            // Without an exact height, each row takes the tallest cell's height; for example, 2
            // rows of a 90px cell make 180px.
            mCellHeight = tallest;
            height = tallest * mRowCount;
        }
        int childHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int perPage = mRowCount * mColCount;
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            int index = i % perPage;
            // Each page is shifted one view width to the right. For example, child 13, with 10 per
            // page and 5 columns, lands on page 1, column 3, row 0.
            int left = (i / perPage) * width + (index % mColCount) * mCellWidth;
            int top = (index / mColCount) * mCellHeight;
            getChildAt(i).layout(left, top, left + mCellWidth, top + mCellHeight);
        }
        // While an animation runs, computeScroll moves the view; otherwise the scroll follows
        // mCurrentPage, for example after a size change.
        if (mScroller.isFinished()) {
            scrollTo(mCurrentPage * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves the snap animation one step and asks for another frame until the
        // scroller is finished.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // Each gesture starts as neither a swipe nor a drag.
                mPaging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPaging(ev);
                break;
            default:
                break;
        }
        // Once this returns true, the children get a cancel and the rest of the gesture comes to
        // onTouchEvent.
        return mPaging || mDragView != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragView != null) {
                    // The dragged cell follows the finger by its offset from the down point.
                    mDragView.setTranslationX(ev.getX() - mDownX);
                    mDragView.setTranslationY(ev.getY() - mDownY);
                } else if (checkPaging(ev)) {
                    // Scrolling is clamped between the first and the last page.
                    int max = Math.max(0, (getPages() - 1) * getWidth());
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, max)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragView != null) {
                    drop(ev.getX(), ev.getY());
                } else {
                    float moved = ev.getX() - mDownX;
                    int page = mCurrentPage;
                    // A swipe of more than a quarter of the width turns the page. On a 1080px
                    // view, a 300px swipe to the left goes one page on; a shorter swipe snaps
                    // back.
                    if (moved < -getWidth() / 4f) {
                        page++;
                    } else if (moved > getWidth() / 4f) {
                        page--;
                    }
                    snapToPage(page);
                }
                mPaging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** True once the gesture is a sideways swipe that turns the page. */
    private boolean checkPaging(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // A drag blocks paging. A swipe must pass the touch slop and move more sideways than up or
        // down.
        if (!mPaging && mDragView == null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mPaging = true;
            mLastX = ev.getX();
            disallowParentIntercept();
        }
        return mPaging;
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void snapToPage(int page) {
        page = Math.max(0, Math.min(page, getPages() - 1));
        int dx = page * getWidth() - getScrollX();
        // The duration is one millisecond per pixel, up to 400; for example, 270px left to go
        // takes 270 ms.
        mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(400, Math.abs(dx)));
        invalidate();
        // The listener hears only of an actual page change, and gets the new page as both
        // arguments.
        if (page != mCurrentPage) {
            mCurrentPage = page;
            if (mPageListener != null) {
                mPageListener.onPage2Other(page, page);
            }
        }
    }

    /** Moves the dragged cell to the place under (x, y) on this page, never onto a fixed one. */
    private void drop(float x, float y) {
        int col = Math.max(0, Math.min((int) (x / mCellWidth), mColCount - 1));
        int row = Math.max(0, Math.min((int) (y / mCellHeight), mRowCount - 1));
        // Touch x and y are relative to the visible page, so the page offset is added; on page 1
        // with 10 per page, row 1 and column 2 give 10 + 5 + 2 = 17.
        int target = mCurrentPage * mRowCount * mColCount + row * mColCount + col;
        // The target is clamped between the first movable position and the last cell.
        target = Math.max(mFixedCount, Math.min(target, mAdapter.getCount() - 1));
        if (target != mDragPosition) {
            mAdapter.exchange(mDragPosition, target);
        }
        // Rebuilding clears mDragView, which ends the drag.
        refreshView();
    }
}
