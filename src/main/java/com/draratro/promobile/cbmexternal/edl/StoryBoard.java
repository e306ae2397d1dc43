package com.draratro.promobile.cbmexternal.edl;

import java.util.HashMap;
import java.util.Map;

public class StoryBoard {

  static {
    // A library that fails to load makes class initialization fail, and every native method of
    // this class becomes unusable.
    System.loadLibrary("xml2_2");
    System.loadLibrary("asprintf");
    System.loadLibrary("charset");
    System.loadLibrary("ffi_6");
    System.loadLibrary("iconv");
    System.loadLibrary("intl");
    System.loadLibrary("z_1");
    System.loadLibrary("glib-2.0");
    System.loadLibrary("gobject-2.0");
    System.loadLibrary("gmodule-2.0");
    System.loadLibrary("gthread-2.0");
    System.loadLibrary("gio-2.0");
    System.loadLibrary("gsf-1");
    System.loadLibrary("com-api");
    System.loadLibrary("edlexport");
  }
  
  /** Get storyboard export available format array. */
  public static native String[] availableFormatArray();

  /**
   * Get storyboard export available format array with extension,
   * flattened as consecutive key/value pairs.
   */
  private static native String[] availableFormatExtArray();

  /** get storyboard export available format array with extentions. */
  public static Map<String, String> availableFormats() {
    Map<String, String> results = new HashMap<String, String>();
    // Each access calls the native method again, so it must return the same array every time. A
    // trailing odd element is dropped. For example, {"a", "x", "b", "y"} gives a=x and b=y. A
    // repeated format name keeps its last extension.
    for (int i = 0; i < availableFormatExtArray().length / 2; i++) {
      results.put(availableFormatExtArray()[i * 2], availableFormatExtArray()[i * 2 + 1]);
    }
    return results;
  }
  
  /** Get storyboard duration of edl_data. */
  public static native String durationWithData(String edlData);

  /**
   * Get storyboard content root.
   *
   * @param videoContentRoot video content root uri
   * @param audioContentRoot audio content root uri
   * @param format export format
   * @param edlData EDL data text
   * @return content data as {@code byte[]}
   */
  public static native byte[] contentWithFormat(String videoContentRoot, String audioContentRoot,
      String format, String edlData);
}
