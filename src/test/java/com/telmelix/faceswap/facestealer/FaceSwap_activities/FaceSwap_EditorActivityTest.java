/*
 * Drives the editor activity under Robolectric on a 160×120 picture of four flat coloured
 * quarters: setup writes it to a PNG, puts the decoded copy in DefaultImages.image and its path in
 * the "image" extra, and opens the editor. Each test clicks views, feeds touches and idles the
 * main looper, then checks drawn pixels, toasts, dialogs and started intents. Helpers render views
 * into bitmaps, count pixels of one exact colour and fetch recycler items after idling.
 */
package com.telmelix.faceswap.facestealer.FaceSwap_activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.telmelix.faceswap.facestealer.FaceSwap_PreviewActivity;
import com.telmelix.faceswap.facestealer.R;
import com.telmelix.faceswap.facestealer.effects.LomoEffect;
import com.telmelix.faceswap.facestealer.fragments.LoadingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import FaceSwap_utils.DefaultImages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceSwap_EditorActivityTest {
    // The picture is four flat quarters, so scaled pixels away from their borders keep these colours.
    private static final int[] QUARTERS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    /**
     * Rebuilt before each test, so no clicks carry over from one test to the next; the static
     * DefaultImages.image is also reassigned there.
     */
    private FaceSwap_EditorActivity editor;

    @Before
    public void openEditorOnPicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                // The index gives 0 red at top left, 1 green at top right, 2 blue at bottom left
                // and 3 yellow at bottom right; for pixel (100, 70) it is 1 * 2 + 1 = 3, yellow.
                picture.setPixel(x, y, QUARTERS[(y / 60) * 2 + x / 80]);
            }
        }
        // PNG is lossless, so the decoded copy keeps these exact colours.
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As the screen that opens the editor does: the picture in DefaultImages, its path in the extra.
        DefaultImages.image = BitmapFactory.decodeFile(file.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceSwap_EditorActivity.class)
                .putExtra("image", file.getPath());
        // setup takes the activity through create, start, resume and visible; the idle after it
        // runs work the editor posted meanwhile.
        editor = Robolectric.buildActivity(FaceSwap_EditorActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        // Posted tasks wait here until the looper is idled; idle runs only those already due, so
        // delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    private Bitmap mainBitmap() {
        // Reads the drawable shown at the moment of the call, so bitmaps taken before and after a
        // filter can be compared.
        return ((BitmapDrawable) ((ImageView) view(R.id.mainImag)).getDrawable()).getBitmap();
    }

    private static Bitmap render(View view) {
        // A view with zero width or height makes createBitmap throw, so this needs views that were
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static View item(RecyclerView recycler, int position, int id) {
        // Idling first lets the recycler bind pending items; a position with no laid-out holder
        // makes the lookup return null and the call throw.
        idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void touchTag(int action, float x, float y) {
        // Every touch goes to the rl_tag container, so these tests expect it to pass touches to
        // both the sticker layer and the tag band.
        view(R.id.rl_tag).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static int pixelsOf(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only exact matches count; blended edge pixels of another shade do not.
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void opensOnThePictureAndAsksForTheBanner() {
        // sameAs compares size, config and every pixel, so the editor must show the picture
        // unscaled and unfiltered.
        assertTrue(mainBitmap().sameAs(DefaultImages.image));
        // The AdView in use only records that loadAd was called.
        assertTrue(((AdView) view(R.id.ad_view)).isLoading());
    }

    @Test
    public void backIconFinishesTheEditor() {
        view(R.id.icBack).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void categoryOpensItsGridAndACellAddsADraggableSticker() throws Exception {
        view(R.id.icEmoji).performClick();
        RecyclerView categories = view(R.id.recyclerSticker);
        assertEquals(9, categories.getAdapter().getItemCount());
        ImageView thumbnail = (ImageView) item(categories, 2, R.id.img_frame_1);
        // The loader decodes on its own threads.
        for (int i = 0; i < 200 && thumbnail.getDrawable() == null; i++) {
            // Polls up to 200 times at 10 ms, about two seconds, idling each time so results
            // posted back to the main thread get delivered.
            Thread.sleep(10);
            idle();
        }
        assertNotNull(thumbnail.getDrawable());
        thumbnail.performClick();
        GridView grid = view(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The grid shows one cell per sticker of the chosen category, 25 for position 2.
        assertEquals(25, grid.getAdapter().getCount());

        item(categories, 0, R.id.img_frame_1).performClick();
        grid.getAdapter().getView(3, null, grid).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        View stickers = view(R.id.sticker_view);
        // The expected sticker for category 0, cell 3 is read straight from the app's assets, file
        // 1/3.png.
        Bitmap asset = BitmapFactory.decodeStream(editor.getAssets().open("1/3.png"));
        int centerX = stickers.getWidth() / 2;
        int centerY = stickers.getHeight() / 2;
        // A sticker added with no placement is centred, so the middle of the layer shows the
        // middle of the asset.
        assertEquals(asset.getPixel(48, 48), render(stickers).getPixel(centerX, centerY));

        // The sticker is half the picture's width wide; a drag moves it a quarter of that width.
        int shift = stickers.getWidth() / 4;
        // The down lands inside the newly added sticker, selecting it; the move then shifts its
        // matrix by the finger's delta.
        touchTag(MotionEvent.ACTION_DOWN, centerX, centerY);
        touchTag(MotionEvent.ACTION_MOVE, centerX + shift, centerY);
        touchTag(MotionEvent.ACTION_UP, centerX + shift, centerY);
        Bitmap moved = render(stickers);
        assertEquals(asset.getPixel(48, 48), moved.getPixel(centerX + shift, centerY));
        // Before the move this point lay within the sticker's left half; the left edge is now at
        // centerX, so it is empty.
        assertEquals(Color.TRANSPARENT, moved.getPixel(centerX - shift / 2, centerY));
        // The outline runs along the sticker's left edge, which is now at the old centre.
        assertEquals(Color.WHITE, moved.getPixel(centerX, centerY));
        // Clearing the selection removes the outline, leaving nothing drawn at the old centre.
        editor.stickerView.hideControls();
        assertEquals(Color.TRANSPARENT, render(stickers).getPixel(centerX, centerY));
    }

    @Test
    public void filtersApplyToThePictureAndNoneGivesItBack() {
        view(R.id.image_effect).performClick();
        RecyclerView filters = view(R.id.recyclerfilter);
        SeekBar intensity = view(R.id.sb_value);
        assertEquals(View.VISIBLE, intensity.getVisibility());
        // Later asserts expect position 0 to restore the picture, position 1 to be the lomo effect
        // and position 2 a colour filter.
        assertEquals(19, filters.getAdapter().getItemCount());
        assertEquals("sajuno", ((TextView) item(filters, 2, R.id.text_filter_2)).getText().toString());
        // Kept as a separate copy so the final checks also catch a filter written back into
        // DefaultImages.image.
        Bitmap original = DefaultImages.image.copy(Bitmap.Config.ARGB_8888, false);

        item(filters, 2, R.id.img_filter_2).performClick();
        Bitmap halfStrength = mainBitmap();
        assertFalse(halfStrength.sameAs(original));
        assertEquals(editor.getString(R.string.filter_image_set_toast), ShadowToast.getTextOfLatestToast());
        intensity.setProgress(125);
        // Only onStopTrackingTouch is fired, so the editor must re-filter when tracking stops; the
        // new result must differ from both earlier images.
        shadowOf(intensity).getOnSeekBarChangeListener().onStopTrackingTouch(intensity);
        assertFalse(mainBitmap().sameAs(halfStrength));
        assertFalse(mainBitmap().sameAs(original));

        item(filters, 1, R.id.img_filter_2).performClick();
        Bitmap lomo = mainBitmap();
        // Equal to a fresh LomoEffect on the untouched copy, so the effect starts from the
        // original, not from the previous filter's output.
        assertTrue(lomo.sameAs(new LomoEffect().apply(original)));
        intensity.setProgress(125);
        shadowOf(intensity).getOnSeekBarChangeListener().onStopTrackingTouch(intensity);
        // For an effect entry the seek bar leaves the shown bitmap as the very same object.
        assertSame(lomo, mainBitmap());

        item(filters, 0, R.id.img_filter_2).performClick();
        assertTrue(mainBitmap().sameAs(original));
        // Restoring with entry 0 must also leave DefaultImages.image equal to the original, so no
        // filter result was stored there.
        assertTrue(DefaultImages.image.sameAs(original));
    }

    @Test
    public void colourAndOkPutTheTextOnThePictureAfterTheTimer() {
        view(R.id.icText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_view);
        input.setText("Hi");
        dialog.findViewById(R.id.ibtn_color_text).performClick();
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling lets the colour dialog lay out, so the square has a real width before it is
        // touched.
        idle();
        View square = colours.findViewById(R.id.ambilwarna_viewSatBri);
        // The top right corner of the square is full saturation and brightness.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.getWidth() - 1, 0, 0));
        // The swatch shows the colour the touch chose; the positive button must then apply it to
        // the input's text.
        int picked = ((ColorDrawable) colours.findViewById(R.id.ambilwarna_newColor).getBackground()).getColor();
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotEquals(Color.BLACK, picked);
        assertEquals(picked, input.getCurrentTextColor());

        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        // Still showing after a plain idle: OK acts through a delayed task, which idleFor of one
        // second lets run.
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        // More than 20 pixels of the picked colour on the sticker layer show the text was drawn
        // there.
        assertTrue(pixelsOf(render(view(R.id.sticker_view)), picked) > 20);
    }

    @Test
    public void blankTextIsRefusedAndCancelAddsNothing() {
        view(R.id.icText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_view)).setText("   ");
        // Three spaces count as empty, so the input is trimmed; the toast and the open dialog show
        // it was refused even after two seconds, past the timer above.
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(editor.getString(R.string.enter_text_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_view)).setText("Hi");
        // Cancel closes the dialog though text is present; a fully transparent sticker layer shows
        // nothing was added.
        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());
        Bitmap stickers = render(view(R.id.sticker_view));
        assertEquals(stickers.getWidth() * stickers.getHeight(), pixelsOf(stickers, Color.TRANSPARENT));
    }

    @Test
    public void tagBandShowsMovesAndIsCleared() {
        EditText tag = view(R.id.tag_edit_text);
        view(R.id.layout_tag).performClick();
        assertEquals(View.VISIBLE, tag.getVisibility());
        float top = tag.getY();
        touchTag(MotionEvent.ACTION_DOWN, 10, 100);
        touchTag(MotionEvent.ACTION_MOVE, 10, 140);
        // The band moves exactly 40, the drag's delta, rather than jumping to the finger's y of
        // 140.
        assertEquals(top + 40, tag.getY(), 0.01);
        touchTag(MotionEvent.ACTION_UP, 10, 140);
        View cancel = view(R.id.cancle_tag);
        // The cancel button appears once the drag ends; clicking it must clear the text and hide
        // the band.
        assertEquals(View.VISIBLE, cancel.getVisibility());

        tag.setText("Hello");
        cancel.performClick();
        assertEquals("", tag.getText().toString());
        assertEquals(View.GONE, tag.getVisibility());
    }

    @Test
    public void previewIconSavesThePictureWithItsTagAndPreviewsIt() {
        view(R.id.layout_tag).performClick();
        EditText tag = view(R.id.tag_edit_text);
        tag.setText("Hello");
        touchTag(MotionEvent.ACTION_DOWN, 10, 100);
        // The drag moves the band away from its start, so bandY below measures it where it now
        // lies.
        touchTag(MotionEvent.ACTION_MOVE, 10, 280);
        touchTag(MotionEvent.ACTION_UP, 10, 280);
        idle();

        view(R.id.icPreview).performClick();
        editor.getSupportFragmentManager().executePendingTransactions();
        // LoadingFragment covers the content as soon as the click's transaction runs, and must be
        // popped again within one idle.
        assertTrue(editor.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LoadingFragment);
        idle();
        assertNull(editor.getSupportFragmentManager().findFragmentById(android.R.id.content));

        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(FaceSwap_PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra("path");
        // Saved under the external storage's Pixel folder.
        assertTrue(path.startsWith(new File(android.os.Environment.getExternalStorageDirectory(), "Pixel").getPath()));
        // The gallery's scanner knows a picture by its extension.
        assertTrue(path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        View frame = view(R.id.mainFrame);
        // The saved image takes the frame's size, not the picture's 160×120, so it records the
        // composed frame.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
        // Quarters of the picture away from the band keep their colours; the band darkens its rows.
        int w = saved.getWidth();
        int h = saved.getHeight();
        // Points five pixels in from top and bottom, at a quarter and three quarters of the width,
        // must keep their exact quarter colours, so nothing but the band alters the picture there.
        assertEquals(Color.RED, saved.getPixel(w / 4, 5));
        assertEquals(Color.YELLOW, saved.getPixel(3 * w / 4, h - 5));
        int bandY = (int) tag.getY() + tag.getHeight() / 2;
        // At x 5 the picture is red or blue; a band in the lower half sits on pure blue, 255, so a
        // blue channel below 200 shows it was darkened.
        assertTrue(Color.blue(saved.getPixel(5, bandY)) < 200);

        ImageView shown = Robolectric.buildActivity(FaceSwap_PreviewActivity.class, preview).setup().get()
                .findViewById(R.id.preview_image);
        // The preview, opened with the very intent the editor started, must show a bitmap
        // identical to the saved file.
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(saved));
    }
}
