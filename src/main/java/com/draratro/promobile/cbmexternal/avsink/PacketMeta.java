package com.draratro.promobile.cbmexternal.avsink;

import android.graphics.Rect;

import java.util.LinkedList;
import java.util.List;

public class PacketMeta {

  public static class FocusFrame {
    private Rect area;
    private FocusMethod method;
    private FocusKind kind;

    public FocusFrame(int kind, int l, int t, int w, int h, int method) {
      // Unknown kind or method codes become unknown rather than throwing.
      this.kind = FocusKind.fromValue(kind);
      // Rect takes right and bottom, so width and height are added: l=10, t=20, w=100, h=50 gives
      // (10, 20, 110, 70).
      this.area = new Rect(l, t, l + w, t + h);
      this.method = FocusMethod.fromValue(method);
    }

    public Rect getArea() {
      return area;
    }

    public FocusMethod getMethod() {
      return method;
    }

    public FocusKind getKind() {
      return kind;
    }
  }

  public static class Timecode {
    private int[] codes;
    private int dropFrame;

    /**
     * Needs setData to have run with at least four entries. Otherwise codes is null or indexing
     * fails. For example, {0x01, 0x23, 0x45, 0x10} with dropFrame 0 gives "01:23:45:10".
     */
    public String formatTimecode() {
      int[] values = new int[codes.length];
      final int high = 4;
      // Low-nibble mask 0x0F. 0x12 becomes 1*10 + 2 = 12.
      final int mask = (0x1 << high) - 1;
      int bcd;
      // each item is a BCD value: high nibble tens, low nibble units
      for (int i = 0; i < codes.length; i++) {
        bcd = codes[i];
        values[i] = ((bcd >> high) * 10) + (bcd & mask);
      }

      return String.format("%1$02d:%2$02d:%3$02d%4$s%5$02d", values[0],
          values[1], values[2], ((dropFrame == 0)? ":" : "."), values[3]);
    }

    /**
     * Set time code from callback (see also {@link NativePlayerListener#onTimeCodesReceived}.
     * 
     * @param timecode
     *          timecode arrays, which items index means below in order.
     * <ol start="0" type="1">
     * <li>hours</li>
     * <li>minutes</li>
     * <li>seconds</li>
     * <li>frames</li>
     * </ol>
     * @param timecodeExtended
     *          extended time code
     * @param dropFrame
     *          drop frame flag. if non-zero, frames are separated by "."
     */
    public void setData(int[] timecode, int[] timecodeExtended, int dropFrame) {
      // The caller's array is kept by reference, so later writes to it change what formatTimecode
      // prints.
      this.codes = timecode;
      this.dropFrame = dropFrame;
    }
  }

  public static enum FocusMethod {
    recognition(1),
    objects(2),
    spotFocus(3),
    reserved(4),
    unknown(-1);

    private final int value;

    private FocusMethod(int value) {
        this.value = value;
    }

    /**
     * Linear scan over the constants. Any value not listed, including -1, returns unknown.
     */
    public static FocusMethod fromValue(int value) {
      FocusMethod result = unknown;

      for (FocusMethod m : values()) {
        if (m.value == value) {
          result = m;
          break;
        }
      }
      return result;
    }
  }

  public static enum FocusKind {
    focusArea(16),
    focusFrame(17),
    unknown(-1);

    private final int value;

    private FocusKind(int value) {
        this.value = value;
    }

    public static FocusKind fromValue(int value) {
      FocusKind result = unknown;

      for (FocusKind m : values()) {
        if (m.value == value) {
          result = m;
          break;
        }
      }
      return result;
    }
  }

  /**
   * One Timecode per meta. setTimeCode overwrites it in place.
   */
  private Timecode mTimecode = new Timecode();
  /**
   * Frames stay in insertion order. getFocusFrames returns this live list, so changes a caller
   * makes to it affect this meta.
   */
  private LinkedList<FocusFrame> mFocusFrames = new LinkedList<FocusFrame>();

  /**
   * add focus frame area.
   * 
   * @param kind
   *          kind of the focus frame
   * @param l
   *          left position
   * @param t
   *          top position
   * @param w
   *          width
   * @param h
   *          height
   * @param method
   *          method of setting focus area
   */
  public void addFocusFrame(int kind, int l, int t, int w, int h, int method) {
    mFocusFrames.add(new FocusFrame(kind, l, t, w, h, method));
  }

  public List<FocusFrame> getFocusFrames() {
    return mFocusFrames;
  }

  public Timecode getTimecode() {
    return mTimecode;
  }
  /**
   * Set time code from callback (see also {@link NativePlayerListener#onTimeCodesReceived}.
   * 
   * @param timecode
   *          timecode arrays, which items index means below in order.
   * <ol start="0" type="1">
   * <li>hours</li>
   * <li>minutes</li>
   * <li>seconds</li>
   * <li>frames</li>
   * </ol>
   * @param timecodeExtended
   *          extended time code
   * @param dropFrame
   *          drop frame flag. if non-zero, frames are separated by "."
   */
  public void setTimeCode(int[] timecode, int[] timecodeExtended, int dropFrame) {
    mTimecode.setData(timecode, timecodeExtended, dropFrame);
  }
}
