package FaceSwap_utils;

import android.graphics.Bitmap;

/**
 * The picture being edited. Whoever opens the editor puts it here; filters always start from it.
 */
public class DefaultImages {
    public static Bitmap image;
}
