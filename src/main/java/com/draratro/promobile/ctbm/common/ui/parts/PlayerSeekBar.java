/*
 * Draws a custom horizontal seek bar for a clip: a track with a shadow, a highlighted in/out
 * range, optional in and out mark images, essence-mark icons below the track, a progress overlay
 * and a knob. The three setClipInfo variants and setInOutPoints load frame values and a Timecode.
 * Each then recomputes the track pixel bounds, then the cursor, then posts a redraw; the cursor
 * must come second because it reads trackLeft, trackRight and outX from the bounds. onLayout
 * supplies the view width the bounds depend on. Touches drive a two-state machine: while SEEKING,
 * playback updates through setCurrentPosition and seekTo are ignored, and each touched frame is
 * aligned by the Timecode and reported to the listener.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.clip.Clip;
import app.connector.model.ClipInfo;
import app.connector.model.ClipInfo.EssenceMark;
import app.connector.model.MetadataItem;
import app.connector.model.NrtMetadata;
import app.connector.model.Timecode;
import app.util.DrawableConverter;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class PlayerSeekBar extends View implements View.OnTouchListener {
    private static final Logger logger = LoggerFactory.getLogger(PlayerSeekBar.class);

    public interface SeekBarListener {
        void onSeekStart();

        void onSeekPosition(int position);
    }

    public PlayerSeekBar(final Context context) {
        super(context);
        initPaints(context);
    }

    public PlayerSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public PlayerSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    // ====================================================================================
    // Public APIs

    public void setListener(final SeekBarListener listener) {
        this.listener = listener;
    }

    public void setClipInfo(final Clip clip) {
        if (clip != null) {
            final Timecode durationTc = new Timecode(clip.getFps(), clip.getDuration());
            final int durationFrames = durationTc.getFrames();
            // maxPosition here is the full frame count. The NrtMetadata and ClipInfo variants use
            // count − 1, which puts the last frame exactly at trackRight.
            maxPosition = durationFrames;
            inPoint = 0;
            currentPosition = 0;
            clipLength = maxPosition;
            timecode = new Timecode(durationFrames, "00000000", clip.getFps());
            // A Clip supplies no essence marks, so the list is reset to empty.
            essenceMarks = new ArrayList<>();
        } else {
            maxPosition = 0;
            currentPosition = 0;
            inPoint = 0;
            clipLength = 0;
            timecode = null;
            essenceMarks = new ArrayList<>();
        }
        updateTrackBounds();
        updateCursor();
        postInvalidate();
    }

    public void setClipInfo(final NrtMetadata nrtInfo) {
        if (nrtInfo != null) {
            logger.debug("Seekbar: length=" + nrtInfo.getDurationFrames());
            // Example: a 300-frame clip gives maxPosition 299, so frames 0 to 299 span the track.
            // clipLength is also 299, so the in/out range covers the whole track.
            maxPosition = nrtInfo.getDurationFrames() - 1;
            inPoint = 0;
            currentPosition = 0;
            clipLength = nrtInfo.getDurationFrames() - 1;
            timecode = new Timecode(
                    nrtInfo.getDurationFrames(),
                    nrtInfo.getFirstTimecode(),
                    nrtInfo.getFrameRate());
            essenceMarks = new ArrayList<>();
            // Essence Marks
            if (nrtInfo.getKlvPacketTable() != null) {
                // Each KLV packet item becomes one essence mark built from its tag and decoded
                // value. Without a packet table, the list stays empty.
                for (MetadataItem packet: nrtInfo.getKlvPacketTable().getItems()) {
                    essenceMarks.add(new EssenceMark(packet.getTag(), packet.decodeValue()));
                }
            }
        } else {
            maxPosition = 0;
            currentPosition = 0;
            inPoint = 0;
            clipLength = 0;
            timecode = null;
            essenceMarks = new ArrayList<>();
        }
        updateTrackBounds();
        updateCursor();
        postInvalidate();
    }

    public void setClipInfoAt(final ClipInfo clipInfo, final int position) {
        if (clipInfo != null) {
            logger.debug("Seekbar: length=" + clipInfo.getLength()
                    + " InPoint=" + clipInfo.getInPoint()
                    + " Duration=" + clipInfo.getDuration());
            maxPosition = clipInfo.getLength() - 1;
            inPoint = clipInfo.getInPoint();
            currentPosition = position;
            // Example: in point 100 and out point 250 give clipLength 150, the number of frames
            // the highlighted range spans from inX.
            clipLength = clipInfo.getOutPoint() - clipInfo.getInPoint();
            timecode = new Timecode(clipInfo.getLength(), clipInfo.getStartTC(), clipInfo.getFps());
            essenceMarks = clipInfo.getEssenceMarks();
        } else {
            maxPosition = 0;
            currentPosition = 0;
            inPoint = 0;
            clipLength = 0;
            timecode = null;
            essenceMarks = new ArrayList<>();
        }
        updateTrackBounds();
        updateCursor();
        postInvalidate();
    }

    public void setInOutPoints(final int _inPoint, final int duration) {
        inPoint = _inPoint;
        // The duration fills the same role that out − in fills in setClipInfoAt.
        clipLength = duration;
        updateTrackBounds();
        updateCursor();
        postInvalidate();
    }

    public void setEssenceMarkList(final List<EssenceMark> list) {
        if (list != null) {
            // A null list keeps the current marks. No redraw is posted, so new marks appear on the
            // next draw.
            essenceMarks = list;
        }
    }

    public void setCurrentPosition(final int position) {
        // Ignored while the user is dragging, so playback progress does not pull the knob away
        // from the finger. An unchanged position skips the redraw.
        if (SeekState.IDLE.equals(state)) {
            if (currentPosition != position) {
                currentPosition = position;
                updateCursor();
                postInvalidate();
            }
        }
    }

    public void seekTo(final int position) {
        if (SeekState.IDLE.equals(state)) {
            // Unlike setCurrentPosition, this notifies the listener and redraws even when the
            // position does not change.
            if (position >= 0 && 0 <= maxPosition) {
                currentPosition = position;
                listener.onSeekPosition((int) currentPosition);
                updateCursor();
                postInvalidate();
            }
        }
    }

    public int getCurrentPosition() {
        return (int) currentPosition;
    }

    public boolean isWithinClip() {
        logger.debug("current=" + currentPosition + " InPoint=" + inPoint + " Duration=" + clipLength);
        // Example: inPoint 100 and clipLength 150 give true for positions 100 to 248; position 249
        // already counts as outside.
        return (inPoint <= currentPosition && currentPosition < inPoint + clipLength - 1);
    }

    public void setInOutImageDisplay(final boolean display) {
        inOutImageDisplay = display;
    }

    // ====================================================================================
    private SeekBarListener listener;

    /**
     * Half the side of the square knob bitmap. The track is inset by this much at each end, so a
     * knob centered on either end stays inside the padding.
     */
    private int currentMarkLength;

    // drawing Paints and drawables
    private Paint bitmapPaint;
    private Paint trackPaint;
    private Paint inOutPaint;
    private Paint overlapPaint;
    private Paint shadowPaint;
    private int backgroundColor;
    private Bitmap knobBitmap;
    private Bitmap inMarkBitmap;
    private Bitmap outMarkBitmap;
    private Bitmap essenceMarkBitmap;

    // Drawing Bounds for simple draw
    private float trackLeft;
    private float trackY;
    private float trackRight;
    private float trackBottom;
    private int shadowHeight;

    private float inX;
    private float markY;
    private float outX;
    private float markBottom;
    private boolean inOutImageDisplay;

    // drawing status
    private float knobX;
    private float knobY;
    private float highlightEnd;

    /**
     * Frame values are kept as floats so that ratios such as currentPosition / maxPosition divide
     * without integer truncation.
     */
    private float currentPosition;
    private float maxPosition;
    private float inPoint;
    private float clipLength;
    private float viewWidth;
    private float viewHeight;
    /**
     * Space above the track reserved for the in/out mark images. It uses the same dimension as
     * their scaled height.
     */
    private float trackTop;

    private Timecode timecode;

    // EssenceMark
    private List<EssenceMark> essenceMarks;

    // screen layout size
    private int seekbarHeight;
    private float horizontalPadding;

    // states
    private enum SeekState {
        IDLE,
        SEEKING
    }

    private SeekState state;

    // =============================================================
    // Initializing

    @SuppressLint("ClickableViewAccessibility")
    private void initPaints(final Context context) {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        currentMarkLength = getResources().getDimensionPixelSize(R.dimen.seekbar_currentmark_length);
        final Bitmap knob = DrawableConverter.loadBitmap(context, R.drawable.ic_icon_seekbar_knob);
        // The knob is scaled to a square of side 2 × currentMarkLength, which is why updateCursor
        // subtracts currentMarkLength to center it on the position.
        knobBitmap = Bitmap.createScaledBitmap(
                knob, currentMarkLength * 2, currentMarkLength * 2, true);
        knob.recycle();
        knobX = 0;
        knobY = 0;

        inOutImageDisplay = true;
        final int height = getResources().getDimensionPixelSize(R.dimen.seekbar_inout_height);
        final Bitmap inMark = DrawableConverter.loadBitmap(context, R.drawable.ic_icon_player_mark_in);
        // The width keeps the source aspect ratio. Example: a 20×40 source at a height of 30
        // becomes 15 wide.
        final float inMarkWidth = (float) inMark.getWidth() / inMark.getHeight() * height;
        inMarkBitmap = Bitmap.createScaledBitmap(inMark, (int) inMarkWidth, height, true);
        inMark.recycle();
        final Bitmap outMark = DrawableConverter.loadBitmap(context, R.drawable.ic_icon_player_mark_out);
        final float outMarkWidth = (float) outMark.getWidth() / outMark.getHeight() * height;
        outMarkBitmap = Bitmap.createScaledBitmap(outMark, (int) outMarkWidth, height, true);
        outMark.recycle();

        seekbarHeight = getResources().getDimensionPixelSize(R.dimen.seekbar_height);
        shadowHeight = getResources().getDimensionPixelSize(R.dimen.seekbar_shadow_height);
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.seekbar_padding);
        trackTop = getResources().getDimensionPixelSize(R.dimen.seekbar_inout_height);
        backgroundColor = ContextCompat.getColor(getContext(), R.color.alsace_background_transparency_black);

        trackPaint = new Paint();
        trackPaint.setColor(ContextCompat.getColor(getContext(), R.color.alsace_seekbar_background));
        inOutPaint = new Paint();
        inOutPaint.setColor(ContextCompat.getColor(getContext(), R.color.alsace_seekbar_in_out));
        overlapPaint = new Paint();
        overlapPaint.setColor(ContextCompat.getColor(getContext(), R.color.alsace_seekbar_overlap));
        shadowPaint = new Paint();
        shadowPaint.setColor(ContextCompat.getColor(getContext(), R.color.alsace_seekbar_shadow));

        viewWidth = viewHeight = 0;

        trackLeft = trackY = trackRight = trackBottom = 0;
        inX = markY = outX = markBottom = 0;
        highlightEnd = 0;

        maxPosition = 0;
        currentPosition = 0;
        inPoint = 0;
        clipLength = 0;
        timecode = null;

        // EssenceMark
        essenceMarks = new ArrayList<>();
        final Bitmap markMark = DrawableConverter.loadBitmap(context, R.drawable.ic_icon_player_mark);
        final int markHeight = context.getResources().getDimensionPixelSize(R.dimen.player_essencemark_cursor_height);
        final float markWidth = (float) markMark.getWidth() / markMark.getHeight() * markHeight;
        essenceMarkBitmap = Bitmap.createScaledBitmap(markMark, (int) markWidth, markHeight, true);
        markMark.recycle();

        state = SeekState.IDLE;
        // A no-op default listener lets the touch and seek paths call back without a null check.
        listener = new SeekBarListener() {
            @Override
            public void onSeekStart() {
                // do nothing
            }

            @Override
            public void onSeekPosition(final int position) {
                // do nothing
            }
        };
        setOnTouchListener(this);
    }

    private void updateCursor() {
        // set Position
        if (0 < maxPosition) {
            // Up to the out point the highlight follows the position. Beyond it, the highlight
            // stops at outX while the knob keeps moving.
            if (currentPosition <= inPoint + clipLength) {
                // Example: trackLeft 20, trackRight 820, maxPosition 399 and currentPosition 200
                // give highlightEnd ≈ 20 + 800 × 0.501 ≈ 421.
                highlightEnd = trackLeft + ((trackRight - trackLeft) * (currentPosition / maxPosition));
            } else {
                highlightEnd = outX;
            }
            knobX = trackLeft + (trackRight - trackLeft) * (currentPosition / maxPosition) - currentMarkLength;
            // Centers the knob vertically on the track.
            knobY = (trackBottom + trackY) / 2 - currentMarkLength;
        } else {
            highlightEnd = 0;
            knobX = 0;
            knobY = 0;
        }
    }

    private void updateTrackBounds() {
        trackLeft = horizontalPadding + currentMarkLength;
        // horizontalPadding also serves as the vertical gap between the mark area and the track.
        trackY = trackTop + horizontalPadding;
        trackRight = viewWidth - (horizontalPadding + currentMarkLength);
        trackBottom = trackY + seekbarHeight;

        if (0 < maxPosition) {
            // Example: trackLeft 20, trackRight 820, maxPosition 399, inPoint 100 and clipLength
            // 150 give inX ≈ 220.5 and outX ≈ 220.5 + 300.75 ≈ 521.3.
            inX = trackLeft + ((trackRight - trackLeft) * (inPoint / maxPosition));
            markY = trackY;
            outX = inX + ((trackRight - trackLeft) * (clipLength / maxPosition));
            markBottom = trackBottom;
        } else {
            inX = 0;
            markY = 0;
            outX = 0;
            markBottom = 0;
        }
    }

    // =============================================================
    // Drawing methods
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // draw base track
        canvas.drawColor(backgroundColor);
        canvas.drawRect(trackLeft, trackY, trackRight, trackBottom, trackPaint);
        canvas.drawRect(trackLeft, trackBottom, trackRight, trackBottom + shadowHeight, shadowPaint);

        // The base track is drawn always; everything else only once a clip with a positive length
        // is loaded and the view has a laid-out size.
        if (0 < maxPosition && 0 < viewWidth && 0 < viewHeight) {
            // draw in-out range
            canvas.drawRect(inX, markY, outX, markBottom, inOutPaint);

            // draw in/out mark images
            if (inOutImageDisplay) {
                // The in mark sits to the left of inX and the out mark to the right of outX, both
                // resting on top of the track.
                canvas.drawBitmap(inMarkBitmap,
                        inX - inMarkBitmap.getWidth(),
                        markY - inMarkBitmap.getHeight(),
                        bitmapPaint);
                canvas.drawBitmap(outMarkBitmap,
                        outX,
                        markY - outMarkBitmap.getHeight(),
                        bitmapPaint);

            }

            // draw Essence Marks
            for (final EssenceMark essenceMark: essenceMarks) {
                // Centers each mark icon horizontally on its frame's position along the track and
                // hangs it below the shadow.
                final float markX = trackLeft + (trackRight - trackLeft) * (essenceMark.getFrameCount() / maxPosition) - essenceMarkBitmap.getWidth() / 2.0F;
                canvas.drawBitmap(essenceMarkBitmap, markX, trackBottom + shadowHeight, bitmapPaint);
            }

            // draw current range
            if ((trackLeft - currentMarkLength <= knobX)
                    && (0 < knobY)
                    && (inX <= knobX)
                    ) {
                // The overlay is drawn only when the knob is at or after the in point. The 0 <
                // knobY test excludes the reset state that updateCursor leaves when there is no
                // clip.
                canvas.drawRect(inX, markY, highlightEnd, markBottom, overlapPaint);
            }

            // draw cursor
            canvas.drawBitmap(knobBitmap, knobX, knobY, bitmapPaint);

        }
    }

    @Override
    protected void onLayout(final boolean changed,
            final int left,
            final int top,
            final int right,
            final int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real bounds change updates the width and the positions derived from it. Before
        // the first layout the width is 0, and onDraw skips all range drawing.
        if (changed) {
            viewWidth = (right - left);
            viewHeight = (bottom - top);
            updateTrackBounds();
            updateCursor();
            invalidate();
        }
    }

    // =============================================================
    // OnTouchListener implements.
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // Only a press inside the track starts a seek. A press outside it is still
                // consumed but does nothing.
                if (trackLeft <= x && x <= trackRight) {
                    listener.onSeekStart(); // callback
                    state = SeekState.SEEKING;
                    seekToTouch(x);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                // A drag outside the track pauses updates but stays SEEKING, so returning inside
                // resumes the seek.
                if (trackLeft <= x && x <= trackRight) {
                    if (SeekState.SEEKING.equals(state)) {
                        seekToTouch(event.getX());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                // On release, the final position is reported, then the state returns to IDLE. A
                // release outside the track leaves the position unchanged because seekToTouch
                // ignores it.
                if (SeekState.SEEKING.equals(state)) {
                    seekToTouch(event.getX());
                    state = SeekState.IDLE;
                }
                break;
            default:
                return true;
        }
        // Every action is consumed, so this view keeps the whole gesture.
        return true;
    }

    private void seekToTouch(final float x) {
        if (0 < maxPosition) {
            if (trackLeft <= x && x <= trackRight) {
                if (timecode != null) {
                    // Example: trackLeft 20, trackRight 820, x 420 and maxPosition 399 give 399 ×
                    // 0.5 = 199.5, truncated to frame 199 before alignment. Seeking needs a
                    // Timecode, so nothing happens while none is loaded.
                    timecode.setFrames((int) (maxPosition * ((x - trackLeft) / (trackRight - trackLeft))));
                    final int alignedPosition = timecode.getAlignedFrames();
                    // The listener hears only about changes of the aligned frame, so small finger
                    // movements within one frame send no callback.
                    if (alignedPosition != (int) currentPosition) {
                        currentPosition = alignedPosition;
                        listener.onSeekPosition(alignedPosition); // callback
                        updateCursor();
                        postInvalidate();
                    }
                }
            }
        }
    }
}
