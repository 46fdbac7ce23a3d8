package FaceSwap_utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame layer over the picture. The editor only sizes it to the picture.
 */
public class FaceSwap_FrameBtn extends View {

    public FaceSwap_FrameBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
