/*
 * Draws a vertical strip of index labels beside a ListView and, while a finger is on the strip,
 * scrolls the list to the header row whose text matches the nearest label. Labels come from the
 * IndexAdapter's header list once a list is attached, and until then from ten placeholders;
 * refreshIndex rebuilds them on attach, on every measure and on each press. Positions are spread
 * evenly over the padded height, and when the labels outnumber the rows that fit, a sampled subset
 * with dot separators is drawn instead, while touches are still matched against the full list's
 * positions. onTouchEvent records the selection and requests a redraw, and onDraw performs the
 * scroll after painting.
 */
package com.ko.android.common.indexlist;

import app.widget.IndexAdapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ListViewIndex extends View {

    private final String TAG = "ListViewIndex";

    /**
     * Touch states: active from a press until release or cancel; onDraw draws the highlight and
     * scrolls only while active.
     */
    private final int idleState = 0;
    private final int activeState = 1;

    private final int defaultSpacing = 10;
    List indexList;
    int viewWidth;
    int viewHeight;

    int topPadding;
    int bottomPadding;
    int textColor = Color.DKGRAY;
    int selectedRectColor = Color.YELLOW;

    boolean showSelectRect = true;
    Point touchPoint = new Point(0, 0);
    boolean showTouchPoint;

    int touchState = idleState;
    /**
     * Position in indexList of the entry nearest the latest touch, or -1 when there are no
     * entries.
     */
    int selectedIndex = -1;

    /**
     * Positions for every entry of indexList, in the same order; null when the list is empty.
     */
    Point[] indexPoints;

    int maxIndexCount;
    /**
     * Subset drawn when not every entry fits; null or empty means the full list is drawn.
     */
    List sampledIndexList;
    Point[] sampledIndexPoints;

    ListView listView;
    Paint selectRectPaint;
    Paint textPaint;
    Paint touchCirclePaint;
    float textSize;

    // Spreads the entries evenly over the height between the top and bottom padding.
    private Point[] computeIndexPoints(List indexList) {
        if (indexList == null) {
            return null;
        }

        int indexLength = indexList.size();

        int centerx = viewWidth / 2;
        int totalHeight = viewHeight;

        if (indexLength == 0) {
            return null;
        }

        int validHeight = totalHeight - topPadding - bottomPadding;
        float spacing = 0;
        // Spacing uses n - 1 gaps, so the first entry sits at topPadding and the last at
        // viewHeight - bottomPadding; e.g. height 400, paddings of 30 and 5 entries give steps of
        // 85 at 30, 115, 200, 285 and 370. A single entry sits at topPadding.
        if (indexLength == 1) {
            spacing = 0;
        } else {
            spacing = ((float) validHeight) / ((float) indexLength - 1);
        }

        Point[] result = new Point[indexLength];
        float offsetY = topPadding;
        for (int i = 0; i < indexLength; ++i) {
            Point point = new Point();
            point.x = centerx;
            point.y = (int) offsetY;
            result[i] = point;
            offsetY += spacing;
        }

        return result;
    }

    /**
     * Compares vertical distance only, against the full list's points; on a tie the earlier entry
     * wins because the test is strict.
     */
    private int findNearestIndex(Point point) {
        if (indexPoints == null || point == null) {
            return -1;
        }

        float min = Float.MAX_VALUE;
        int nearestIdx = 0;
        int y = point.y;

        for (int i = 0; i < indexPoints.length; i++) {
            float dis = Math.abs(indexPoints[i].y - y);
            if (dis < min) {
                min = dis;
                nearestIdx = i;
            }
        }

        return nearestIdx;
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            try {
                // A value parseColor rejects leaves the default color in place.
                textColor = Color.parseColor(attrs.getAttributeValue(null,
                        "textColor"));
            } catch (RuntimeException e) {
            }
            try {
                selectedRectColor = Color.parseColor(attrs.getAttributeValue(
                        null, "selectedRectColor"));
            } catch (RuntimeException e) {
            }
        }

        float fdensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Text size is 10 scaled pixels; the cast binds to textSize before doubling, so at
        // scaledDensity 1.5 the size is 15 and each padding 30.
        float spacing = defaultSpacing * fdensity;
        maxIndexCount = 10;
        textSize = spacing * 1f;
        topPadding = (int) textSize * 2;
        bottomPadding = (int) textSize * 2;

        // Placeholder entries, kept while listView is null because loadIndexList returns early
        // then.
        if (indexList == null) {
            indexList = new ArrayList();
            indexList.add("あ");
            indexList.add("か");
            indexList.add("さ");
            indexList.add("た");
            indexList.add("な");
            indexList.add("は");
            indexList.add("ま");
            indexList.add("や");
            indexList.add("ら");
            indexList.add("わ");

        }

        selectRectPaint = new Paint();
        selectRectPaint.setAntiAlias(true);
        selectRectPaint.setColor(selectedRectColor);

        touchCirclePaint = new Paint();
        touchCirclePaint.setAntiAlias(true);
        touchCirclePaint.setColor(Color.RED);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);

        refreshIndex();
        invalidate();
    }

    // Jumps the list to the header row matching the touched index entry.
    private void scrollToSelectedItem() {
        // Only scrolls while a touch is active on an entry, so redraws after release, or over an
        // empty strip, leave the list alone.
        if (listView == null || touchState != activeState || selectedIndex < 0)
            return;

        // Scans rows in order and stops at the first with view type -1 whose item text equals the
        // label, so a later row with the same text is never reached.
        Adapter adapter = listView.getAdapter();
        String selIndex = (String) indexList.get(selectedIndex);

        for (int i = 0; i < listView.getCount(); i++) {
            if (adapter.getItemViewType(i) == -1
                    && selIndex.equals(adapter.getItem(i).toString())) {

                ListViewScrollFlusher.flushScroll(listView);
                listView.setSelection(i);
                break;
            }
        }
    }

    private void loadIndexList() {

        if (listView == null) {
            return;
        }
        // The attached list must already carry an IndexAdapter, since its adapter is cast and read
        // here.
        IndexAdapter headerAdapter = (IndexAdapter) listView.getAdapter();
        ArrayList headerList = headerAdapter.getHeaderList();

        // No headers leaves indexList empty, so sampling and drawing see no entries.
        indexList = new ArrayList();

        for (int i = 0; i < headerList.size(); i++) {
            String s = (String) headerList.get(i);
            indexList.add(s);
        }

        computeDisplayPoints();
        invalidate();
    }

    private void computeDisplayPoints() {
        indexPoints = computeIndexPoints(indexList);
    }

    /**
     * Tests the same condition as getIndexPointListForDisplay, so the labels and positions drawn
     * come from the same list.
     */
    private List<String> getIndexListForDisplay() {
        if (sampledIndexList == null || sampledIndexList.size() == 0) {
            return indexList;
        } else {
            return sampledIndexList;
        }
    }

    private Point[] getIndexPointListForDisplay() {
        if (sampledIndexList == null || sampledIndexList.size() == 0) {
            return indexPoints;
        } else {
            return sampledIndexPoints;
        }
    }

    // When not every entry fits, shows a subset with a dot between each shown entry.
    private void sampleIndexList() {
        // Rows that fit are the padded height divided by textSize.
        int availableHeight = viewHeight - topPadding - bottomPadding;
        int canShowIndexCount = (int) (availableHeight / textSize);
        int realIndexCount = indexList.size();

        if (realIndexCount <= canShowIndexCount) {
            return;
        }

        // Forcing an odd count makes the strip start and end on a real entry: even slots take
        // entries spread over the full list, odd slots a dot. E.g. 300 px at textSize 15 fits 20,
        // cut to 19; with 46 entries slot 2 takes entry (2/18)*45 = 5 and slot 18 takes the last,
        // entry 45.
        if (canShowIndexCount % 2 == 0) {
            canShowIndexCount--;
        }

        // A fit count of zero or less leaves this list empty, which the display getters treat as
        // unsampled.
        sampledIndexList = new ArrayList();

        for (int i = 0; i < canShowIndexCount; i++) {
            if (i % 2 != 0) {
                sampledIndexList.add("・");
            } else {
                sampledIndexList
                        .add((String) indexList
                                .get((int) (((float) i / (float) (canShowIndexCount - 1)) * (realIndexCount - 1))));
            }
        }
    }

    private void computeSampledPoints() {
        sampledIndexPoints = computeIndexPoints(sampledIndexList);
    }

    /**
     * Clearing the sample first lets a size that now fits every entry return to the full list;
     * sampling must follow loading because it reads indexList, and sampled points come last.
     */
    public void refreshIndex() {
        sampledIndexList = null;
        sampledIndexPoints = null;

        loadIndexList();
        computeDisplayPoints();

        sampleIndexList();
        computeSampledPoints();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (showTouchPoint) {
            canvas.drawCircle(touchPoint.x, touchPoint.y, 5, touchCirclePaint);
        }

        if (showSelectRect) {
            // Fills the whole view with corners rounded by a third of its width.
            if (touchState == activeState) {
                RectF rect = new RectF(0, 0, viewWidth, viewHeight);
                canvas.drawRoundRect(rect, viewWidth / 3f, viewWidth / 3f,
                        selectRectPaint);
            }
        }

        List<String> showIndexList = getIndexListForDisplay();
        Point[] showIndexPointList = getIndexPointListForDisplay();
        // An empty list has no points.
        for (int i = 0; showIndexPointList != null && i < showIndexPointList.length; i++) {
            Point point = showIndexPointList[i];
            String key = showIndexList.get(i);
            // Shifting by half the text size puts each label roughly centred on its point, with y
            // used as the text baseline.
            textPaint.setTextSize(textSize);
            int x = (int) (point.x - textPaint.getTextSize() / 2f);

            int y = (int) (point.y + textPaint.getTextSize() / 2);
            canvas.drawText(key, x, y, textPaint);
        }

        // Scrolling runs on each redraw, so the invalidate from onTouchEvent is what moves the
        // list.
        scrollToSelectedItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fallback size, used when the spec leaves the size open (UNSPECIFIED).
        viewWidth = 100;
        viewHeight = 100;

        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Width excludes horizontal padding while height keeps the full spec size.
            viewWidth = measureWidth - getPaddingRight() - getPaddingLeft();

        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            viewHeight = measureHeight;
        }

        Log.i(TAG, "onMeasure set width = " + viewWidth + ", height = "
                + viewHeight);

        setMeasuredDimension(viewWidth, viewHeight);

        // Every point depends on viewWidth and viewHeight, so a new size needs all positions
        // rebuilt.
        refreshIndex();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchPoint.x = (int) event.getX();
        touchPoint.y = (int) event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A press rereads the adapter's headers, so labels follow changes to the list's data.
            refreshIndex();
            touchState = activeState;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Going idle before the final redraw keeps the release or a cancel from scrolling again.
            touchState = idleState;
            break;
        default:
            touchState = activeState;
            break;
        }

        int index = findNearestIndex(touchPoint);
        this.selectedIndex = index;
        // Every event is consumed so the strip keeps receiving moves; with no entries nothing is
        // redrawn.
        if (index < 0) {
            return true;
        }
        invalidate();
        return true;
    }

    public void setListView(ListView list) {
		this.listView = list;
		// Starting idle keeps the redraw below from scrolling the newly attached list.
		touchState=idleState;

		refreshIndex();
		invalidate();
	}

    public ListViewIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListViewIndex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }
}
