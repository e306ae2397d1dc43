/*
 * Draws focus overlays (touch focus, focus area, recognition tracking and object tracking) over a
 * streaming picture and routes touches on it. The overlays are created once at construction into
 * an insertion-ordered map. Each overlay may add a full-size child view, and each is also asked to
 * draw onto this view's canvas in onDraw, in map order. Callers push focus frame lists through
 * updateFocusItems, which sets regions on the matching overlays, clears the non-fixed ones that
 * got no frame, and then invalidates; the color setters restyle overlays by their draw kind. One
 * lock guards every walk over the map, and touches reach the touch-focus overlay, which reports
 * positions back through OverlayHost to the registered TouchPositionListener.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.params.AdvancedFocusData;
import app.camera.params.Monitor2BarAssignData;

import com.draratro.promobile.cbmexternal.avsink.PacketMeta;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Monitor2DrawOverStreamingViewer extends ConstraintLayout {

    /**
     * Overlays keyed by the *_KEY constants and filled once in initOverlays. LinkedHashMap keeps
     * insertion order, which fixes the order onDraw paints them and the order the update and color
     * loops visit them. Readers cast entries by key, so each key must keep mapping to the class
     * its callers cast to.
     */
    private Map<String, OverlayItem> overlayItems;

    /**
     * Handed to every overlay at construction: it reports this view's current width and height and
     * forwards touch positions to touchPositionListener. It synchronizes on its own lock object,
     * not on the view-wide lock field, so these calls do not wait on map updates.
     */
    private final OverlayHost overlayHost = new OverlayHost() {
        private final Object lock = new Object();

        @Override
        public void onTouchPosition(final double x, final double y) {
            synchronized (lock) {
                // touchPositionListener is dereferenced without a check, so
                // setTouchPositionListener has to be called before the touch-focus overlay reports
                // a position.
                touchPositionListener.onTouchPosition(x, y);
            }
        }

        @Override
        public int getWidth() {
            synchronized (lock) {
                return Monitor2DrawOverStreamingViewer.this.getWidth();
            }
        }

        @Override
        public int getHeight() {
            synchronized (lock) {
                return Monitor2DrawOverStreamingViewer.this.getHeight();
            }
        }
    };

    private static final Logger logger = LoggerFactory.getLogger(Monitor2DrawOverStreamingViewer.class);

    private static final int UNFOCUSED_COLOR = Color.argb(255, 119, 119, 119);
    private static final int TRANSPARENT_COLOR = Color.argb(0, 0, 0, 0);
    private static final int FOCUS_AREA_COLOR = Color.argb(255, 255, 170, 0);
    private static final int BLACK_COLOR = Color.argb(255, 0, 0, 0);

    private TouchPositionListener touchPositionListener;
    /**
     * Forwards each touch to the touch-focus overlay outside the lock and returns false, so the
     * event is not consumed here.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ((TouchFocusOverlay)overlayItems.get(TOUCH_FOCUS_KEY)).handleTouch(v, event);
            return false;
        }
    };

    /**
     * Guards overlayItems for every loop and lookup below except the touch listener. It is
     * declared after overlayHost, but all field initializers run before the constructor body, so
     * it is set by the time initOverlays takes it.
     */
    private Object lock = new Object();

    /**
     * Hides the dynamic overlays without new frame data: every item with a non-null kind that is
     * not fixed is cleared. invalidate is requested only when at least one item was cleared, and
     * only after the lock is released.
     */
    public void clearStaleItems() {
        boolean modified = false;
        synchronized (lock) {
            for (OverlayItem item : overlayItems.values()) {
                // 動的な項目のみ無効化し再描画をかける
                if (item.getKind() != null &&
                        !item.isFixed()) {
                    item.clear();
                    modified = true;
                }
            }
        }
        if (modified) {
            invalidate();
        }
    }

    /**
     * Casts the TOUCH_FOCUS_KEY entry, as resumeTouchFocus and the touch listener do, so that key
     * must stay mapped to a TouchFocusOverlay.
     */
    public void suspendTouchFocus() {
        synchronized (lock) {
            ((TouchFocusOverlay)overlayItems.get(TOUCH_FOCUS_KEY)).disable();
        }
    }

    public void resumeTouchFocus() {
        synchronized (lock) {
            ((TouchFocusOverlay)overlayItems.get(TOUCH_FOCUS_KEY)).enable();
        }
    }

    /**
     * Calls stop on each overlay in map order. A NullPointerException raised inside the loop is
     * caught and logged at debug level, and the overlays after the one that threw are not reached
     * in that call.
     */
    public void stopOverlays() {
        try {
            synchronized (lock) {
                for (OverlayItem item : overlayItems.values()) {
                    item.stop();
                }
            }
        } catch (NullPointerException e) {
            logger.debug(e.getMessage());
        }
    }


    /**
     * Marks which overlays setFocusAreaColor and setTrackingFocusColor restyle; a null kind keeps
     * an item out of both.
     */
    public enum FocusDrawType {
        // フォーカスエリア
        FocusArea,
        // フォーカストラッキング
        FocusTracking
    }

    /**
     * draw is called from onDraw with this view and its canvas. A null getKind keeps an item out
     * of updateFocusItems, clearStaleItems and both color setters. isFixed true keeps a
     * kind-bearing item from being cleared. getOverlayView may return null, in which case no child
     * is added and the item shows only through draw.
     */
    public interface OverlayItem {
        // 描画の追加
        void draw(View view, Canvas canvas);

        boolean isFixed();

        FocusDrawType getKind();

        // 描画色の変更
        void setColor(int color);
        void setOutlineColor(int color);

        CanvasView getOverlayView();

        void clear();

        void stop();
    }

    private final Runnable RUNNABLE = this::invalidate;

    /**
     * Map keys. Recognition frames go to the overlay under FOCUS_TRACKING_KEY and object frames go
     * to OBJECT_TRACKING_KEY.
     */
    private static final String TOUCH_FOCUS_KEY = "TOUCH_FOCUS";
    private static final String FOCUS_AREA_KEY = "FOCUS_AREA";
    private static final String FOCUS_TRACKING_KEY = "FACE";
    private static final String OBJECT_TRACKING_KEY = "OBJECT_TRACKING";

    /**
     * Both constructors take an AttributeSet and end in initOverlays, so the map and the touch
     * listener exist before any setter or draw call.
     */
    public Monitor2DrawOverStreamingViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        initOverlays(context);
    }

    public Monitor2DrawOverStreamingViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initOverlays(context);
    }

    /**
     * Every overlay with a kind starts as a candidate for hiding, and each matching frame takes
     * its overlay off that list. For example, frames [focusArea, focusFrame/recognition] set the
     * regions of the area and tracking overlays, while the object-tracking overlay stays a
     * candidate and is cleared unless fixed. An empty list leaves every candidate in place, so all
     * non-fixed ones are cleared.
     */
    public void updateFocusItems(List<PacketMeta.FocusFrame> focusInfoData) {
        boolean modified = false;
        synchronized (lock) {
            // 一旦すべてを無効リストに積む
            List<OverlayItem> invalidItems = new LinkedList<OverlayItem>();
            for (OverlayItem item : overlayItems.values()) {
                if (item.getKind() != null) {
                    invalidItems.add(item);
                }
            }

            for (PacketMeta.FocusFrame frame : focusInfoData) {
                switch (frame.getKind()) {
                case focusArea:
                    FocusAreaOverlay areaOverlay =
                            (FocusAreaOverlay)overlayItems.get(FOCUS_AREA_KEY);
                    areaOverlay.setRegion(frame.getArea());
                    invalidItems.remove(areaOverlay);
                    // Set even if the region did not change, so any matched frame causes a redraw.
                    modified = true;
                    break;
                case focusFrame:
                    // A method other than recognition or objects matches no case and leaves every
                    // overlay as it was.
                    switch (frame.getMethod()) {
                    case recognition:
                        FocusTrackingOverlay trackingOverlay =
                                (FocusTrackingOverlay)overlayItems.get(FOCUS_TRACKING_KEY);
                        trackingOverlay.setRegion(frame.getArea());
                        invalidItems.remove(trackingOverlay);
                        modified = true;
                        break;
                    case objects:
                        ObjectTrackingOverlay objectTrackingOverlay =
                                (ObjectTrackingOverlay)overlayItems.get(OBJECT_TRACKING_KEY);
                        objectTrackingOverlay.setRegion(frame.getArea());
                        invalidItems.remove(objectTrackingOverlay);
                        modified = true;
                        break;
                    }
                    break;
                }
            }

            // 一度も有効化されなかったものは非表示に
            if (!invalidItems.isEmpty()) {
                for (OverlayItem item : invalidItems) {
                    // 固定のもの以外
                    if (!item.isFixed()) {
                        item.clear();
                        modified = true;
                    }
                }
            }
        }
        // invalidate is called after the lock is released; onDraw takes the same lock when the
        // redraw runs.
        if (modified) {
            invalidate();
        }
    }

    /**
     * タッチポジションリスナーの登録
     * @param listener
     */
    public void setTouchPositionListener(TouchPositionListener listener) {
        this.touchPositionListener = listener;
    }

    /**
     * FocusArea gives the focus-area fill with a black outline; any other function gives the
     * unfocused fill with a transparent outline. Only FocusArea-kind items are recolored, and no
     * invalidate is issued here, so the change appears on the next draw.
     */
    public void setFocusAreaColor(AdvancedFocusData.TouchFunction touchFunction) {
        int areaColor = UNFOCUSED_COLOR;
        int outlineColor = TRANSPARENT_COLOR;

        switch (touchFunction) {
        case FocusArea:
            areaColor = FOCUS_AREA_COLOR;
            outlineColor = BLACK_COLOR;
            break;
        default:
            areaColor = UNFOCUSED_COLOR;
            outlineColor = TRANSPARENT_COLOR;
            break;
        }

        synchronized (lock) {
            for (OverlayItem item : overlayItems.values()) {
                FocusDrawType kind = item.getKind();
                if (kind != null) {
                    switch (kind) {
                    case FocusArea:
                        item.setColor(areaColor);
                        item.setOutlineColor(outlineColor);
                        break;
                    case FocusTracking:
                    default:
                        // 変更なし
                        break;
                    }
                }
            }
        }
    }

    /**
     * Red maps to Color.RED and every other value to white. The color goes to FocusTracking-kind
     * items only, again without an invalidate.
     */
    public void setTrackingFocusColor(Monitor2BarAssignData.FocusColor focusColor) {
        int trackingColor = Color.WHITE;
        switch (focusColor) {
        case Red:
            trackingColor = Color.RED;
            break;
        default:
            // 変更なし
            break;
        }

        synchronized (lock) {
            for (OverlayItem item : overlayItems.values()) {
                FocusDrawType kind = item.getKind();
                if (kind != null) {
                    switch (kind) {
                    case FocusTracking:
                        item.setColor(trackingColor);
                        break;
                    case FocusArea:
                    default:
                        // 変更なし
                        break;
                    }
                }
            }
        }
    }

    /**
     * タッチポジションを通知するリスナー
     */
    public interface TouchPositionListener {
        void onTouchPosition(double x, double y);
    }

    private void initOverlays(Context context) {
        // A ViewGroup skips onDraw by default; without this call the overlays' draw methods would
        // not run.
        setWillNotDraw(false);

        synchronized (lock) {
            overlayItems = new LinkedHashMap<>();
            // addItem puts each child view at index 0, so earlier children move up. After these
            // four calls the object-tracking view is at index 0 and the touch-focus view at index
            // 3, which paints it last among them.
            addItem(TOUCH_FOCUS_KEY, new TouchFocusOverlay(context, overlayHost));
            addItem(FOCUS_AREA_KEY, new FocusAreaOverlay(context, overlayHost));
            addItem(FOCUS_TRACKING_KEY, new FocusTrackingOverlay(context, overlayHost));
            addItem(OBJECT_TRACKING_KEY, new ObjectTrackingOverlay(context, overlayHost));
        }
        // Set after the map is filled because the listener reads the touch-focus entry on each
        // event.
        setOnTouchListener(touchListener);
    }

    /**
     * Called only under the lock from initOverlays. The overlay is stored first, then its child
     * view, if any, is attached filling this view in both dimensions.
     */
    private void addItem(String name, OverlayItem item) {
        overlayItems.put(name, item);
        final CanvasView view = item.getOverlayView();
        if (view != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            this.addView(view, 0, lp);
        }
    }

    /**
     * 親側ビューのプロトコル
     */
    public interface OverlayHost {
        int getHeight();
        int getWidth();
        void onTouchPosition(double x, double y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Overlays draw in map order onto this view's own canvas after super.onDraw. ViewGroup
        // draws its children after onDraw, so the overlay child views paint over anything drawn
        // here.
        synchronized (lock) {
            for (OverlayItem item : overlayItems.values()) {
                item.draw(this, canvas);
            }
        }
    }
}
