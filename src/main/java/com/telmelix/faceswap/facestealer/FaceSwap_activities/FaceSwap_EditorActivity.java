/*
 * Runs a photo editor screen that shows one picture in a layered frame. The user can apply colour
 * filters with an intensity slider, place stickers picked from numbered asset folders, turn styled
 * text into a sticker, and drag a caption bar up and down. Filters always start from
 * DefaultImages.image and replace the main ImageView's bitmap, while stickers and text go onto the
 * sticker view. The click handler, the touch handler and the adapters share state through fields
 * such as filterIndex, skipFilter, tagDragMode, textColor and fontIndex. onCreate must build
 * colorFilters before initViews reads them, and it sets fragmentManager, which showLoadingFragment
 * needs; tapping preview shows an interstitial ad first, then saveImage writes the frame to a PNG
 * and opens the preview screen with its path.
 */
package com.telmelix.faceswap.facestealer.FaceSwap_activities;

import FaceSwap_utils.DefaultImages;
import FaceSwap_utils.FaceSwap_FrameBtn;
import FaceSwap_utils.FaceSwap_StickerBtn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telmelix.faceswap.facestealer.FaceSwap_PreviewActivity;
import com.telmelix.faceswap.facestealer.R;
import com.telmelix.faceswap.facestealer.effects.LomoEffect;
import com.telmelix.faceswap.facestealer.fragments.LoadingFragment;
import com.telmelix.faceswap.facestealer.model.FilterItem;
import com.telmelix.faceswap.facestealer.store.EffectStore;
import com.telmelix.faceswap.facestealer.store.FrameStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.fossasia.phimpme.editor.filter.PhotoProcessing;

import yuku.ambilwarna.AmbilWarnaDialog;

public class FaceSwap_EditorActivity extends AppCompatActivity implements GLSurfaceView.Renderer, View.OnClickListener {
    /**
     * Sticker layer; text and asset stickers are added here with the main image width as a size
     * reference, and its controls are hidden before saving.
     */
    public FaceSwap_StickerBtn stickerView;
    public FaceSwap_FrameBtn frameView;
    public RecyclerView stickerRecycler;
    public RecyclerView filterRecycler;
    /**
     * Rows of the filter strip: index 0 is "None", index 1 the Lomo effect, then each colorFilters
     * entry, so filterIndex indexes into this list.
     */
    List<FilterItem> filters;
    /**
     * Most recent text view built by the text dialog; it stays in mainFrame, invisible, after its
     * drawing cache has been turned into a sticker.
     */
    TextView overlayText;
    ViewGroup tagContainer;
    private LinearLayout tagLayout;
    private ImageView cancelTagIcon;
    private ImageView previewIcon;
    private ImageView emojiIcon;
    private ImageView textIcon;
    private ImageView backIcon;
    private ImageView effectImage;
    private ImageView frameImage;
    private ImageView mainImage;
    private ImageView styleImage;
    private RelativeLayout styleLayout;
    private GridView gridView;
    private FrameLayout mainFrame;
    private StickerGridAdapter stickerAdapter;
    private FrameAdapter frameAdapter;
    public FilterAdapter filterAdapter;
    float scale = 240;
    SeekBar intensitySeekBar;
    EffectStore effectStore;
    FrameStore frameStore;
    FragmentManager fragmentManager;
    LoadingFragment loadingFragment;
    /**
     * Colour chosen in the colour picker; it survives between dialogs and is the picker's starting
     * colour the next time.
     */
    int textColor = Color.BLACK;
    private AdView adView;
    /**
     * Font asset names; a spinner position and fontIndex both index into this array, so its order
     * matches the spinner rows.
     */
    String[] fontFiles = {
            "font1.ttf",
            "font2.ttf",
            "font3.ttf",
            "font4.ttf",
            "font5.ttf",
            "font6.ttf",
            "font7.ttf",
            "font8.ttf",
    };
    /**
     * Spinner position of the chosen font, kept after the dialog closes and reused when the OK
     * button builds the text view.
     */
    int fontIndex;
    FilterItem[] sketchFilters, colorFilters;
    /**
     * skipFilter, while true, stops the slider from reapplying a filter; opening the filter panel
     * resets it to false.
     */
    boolean skipFilter = false, effectMode = false;
    /**
     * Position in filters of the last tapped filter; the slider reapplies the filter at this
     * index.
     */
    int filterIndex;
    EditText tagEditText;
    /**
     * When true, vertical drags on the tag container move the caption; when false, touches go to
     * the sticker view. Every click resets it before the tag cases can set it again.
     */
    boolean tagDragMode = false;
    /**
     * Element 0 holds the finger's y and element 1 the caption's y, both recorded at ACTION_DOWN
     * when a drag starts.
     */
    final float[] downPosition = new float[2];
    final float[] dragDelta = new float[1];

    static {
        // Loads the native library once, when the class is first initialized, so it is present
        // before any instance of the activity runs.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Decodes a bitmap from the app's assets, such as "3/7.png". It returns null when the asset
     * can't be opened, because the IOException is swallowed, and also when decodeStream can't read
     * the data.
     */
    private Bitmap loadAsset(Context context, String assetPath) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getAssets();
        try {
            InputStream stream = assetManager.open(assetPath);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    // Shrinks the bitmap by the given divisor, used for filter thumbnails.
    private Bitmap scaleBitmap(Bitmap bitmap, int divisor) {
        // Worked example: the filter previews use a divisor of 5, so the factor is 0.2 and a 1000
        // x 800 bitmap becomes 200 x 160, scaled without filtering.
        float factor = 1.0F / divisor;
        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    private void initViews() {
        styleLayout = findViewById(R.id.r_style);
        emojiIcon = findViewById(R.id.icEmoji);
        textIcon = findViewById(R.id.icText);
        backIcon = findViewById(R.id.icBack);
        effectImage = findViewById(R.id.image_effect);
        frameImage = findViewById(R.id.frame_image);
        stickerView = findViewById(R.id.sticker_view);
        frameView = findViewById(R.id.frame_view);
        mainImage = findViewById(R.id.mainImag);
        styleImage = findViewById(R.id.styleImag);
        stickerRecycler = findViewById(R.id.recyclerSticker);
        filterRecycler = findViewById(R.id.recyclerfilter);
        cancelTagIcon = findViewById(R.id.cancle_tag);
        gridView = findViewById(R.id.gridView);
        mainFrame = findViewById(R.id.mainFrame);
        tagLayout = findViewById(R.id.layout_tag);
        tagContainer = findViewById(R.id.rl_tag);
        tagEditText = tagContainer.findViewById(R.id.tag_edit_text);
        previewIcon = findViewById(R.id.icPreview);

        // List order is fixed: "None" at 0, Lomo at 1, then the 17 colorFilters entries at 2 to
        // 18, for 19 rows; sketchFilters is not added.
        filters = new ArrayList<>();
        filters.add(new FilterItem(null, "None"));
        filters.add(new FilterItem(new LomoEffect(), "Lomo"));
        // colorFilters must already be set; onCreate builds it before calling initViews, and a
        // null array would throw here.
        for (int idx = 0; idx < colorFilters.length; idx++) {
            filters.add(colorFilters[idx]);
        }
        filterAdapter = new FilterAdapter(filters);
        LinearLayoutManager filterLayoutManager
                = new LinearLayoutManager(FaceSwap_EditorActivity.this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterRecycler.setAdapter(filterAdapter);

        effectStore = new EffectStore();
        frameStore = new FrameStore();

        // Each frame item pairs a thumbnail drawable with a count. Tapping the item at list
        // position p opens asset folder p + 1 with that many stickers, so the first item shows
        // 0.png to 25.png from folder 1.
        ArrayList<FrameData.FrameItem> frames = new ArrayList<>();
        frames.add(new FrameData.FrameItem(R.drawable.swapimga1, 26));
        frames.add(new FrameData.FrameItem(R.drawable.swapimga2, 12));
        frames.add(new FrameData.FrameItem(R.drawable.swapimga3, 25));
        frames.add(new FrameData.FrameItem(R.drawable.swapimga4, 10));
        frames.add(new FrameData.FrameItem(R.drawable.swapimga5, 25));
        frames.add(new FrameData.FrameItem(R.drawable.swapimga6, 30));
        frames.add(new FrameData.FrameItem(R.drawable.swapimga7, 14));
        frames.add(new FrameData.FrameItem(R.drawable.swapimga8, 19));
        frames.add(new FrameData.FrameItem(R.drawable.swapimga9, 16));

        frameAdapter = new FrameAdapter(frames);
        LinearLayoutManager stickerLayoutManager
                = new LinearLayoutManager(FaceSwap_EditorActivity.this, LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(stickerLayoutManager);
        stickerRecycler.setAdapter(frameAdapter);

        // With an "image" extra, the file at that path is decoded as ARGB_8888; decodeFile returns
        // null for an unreadable path, which leaves the view empty. Without the extra,
        // DefaultImages.image is shown.
        if (getIntent().getStringExtra("image") != null) {
            String imagePath = getIntent().getStringExtra("image");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            mainImage.setImageBitmap(bitmap);
        } else {
            mainImage.setImageBitmap(DefaultImages.image);

        }
        mainImage.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        textIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        effectImage.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        cancelTagIcon.setOnClickListener(this);
        previewIcon.setOnClickListener(this);
        tagContainer.setOnClickListener(this);
        tagEditText.setOnClickListener(this);
        // Every touch on the tag container goes to onTagTouch, which consumes it and then either
        // drags the caption or relays the event to the sticker view.
        tagContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTagTouch(view, motionEvent);
            }
        });

        intensitySeekBar = findViewById(R.id.sb_value);
        // Starts at 125; tapping any filter later resets it to 50.
        intensitySeekBar.setProgress(125);
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Filtering runs only when the finger leaves the slider, not on every progress change,
            // and only for native filters; effect-based items ignore the slider. The filter is
            // reapplied to DefaultImages.image at the new progress, so the result replaces the
            // previous one instead of stacking on it.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!skipFilter) {
                    if (!filters.get(filterIndex).isEffect) {
                        mainImage.setImageBitmap(PhotoProcessing.filterPhoto(DefaultImages.image, filters.get(filterIndex).effectId, seekBar.getProgress()));
                    }
                }
            }
        });
    }

    /**
     * Captures mainFrame as it is drawn, adds the caption bar to the capture if the caption is
     * visible, writes the result as a PNG and opens the preview activity with the file's path.
     */
    private void saveImage() {
        // Sticker controls and the cancel icon are hidden first, so they are not part of the
        // captured drawing cache.
        stickerView.hideControls();
        cancelTagIcon.setVisibility(View.GONE);
        mainFrame.setDrawingCacheEnabled(true);
        Bitmap bitmap = mainFrame.getDrawingCache();
        // The caption is drawn by hand onto the capture: a translucent black bar at the tag's
        // offset from the top of the main image, then white text centred across the image width.
        if (tagEditText.getVisibility() == View.VISIBLE) {
            Canvas canvas = new Canvas(bitmap);
            int[] imageLocation = new int[2];
            int[] tagLocation = new int[2];
            mainImage.getLocationInWindow(imageLocation);
            // Worked example: with the image at window y 200 and the tag at window y 500, the bar
            // runs from 300 to 300 plus the tag height in bitmap coordinates.
            int y = imageLocation[1];
            tagEditText.getLocationInWindow(tagLocation);
            int tagY = tagLocation[1];
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#99000000"));
            Rect rect = new Rect(0, tagY - y, tagEditText.getWidth(), tagEditText.getHeight() + (tagY - y));
            canvas.drawRect(rect, paint);
            Paint textPaint = new Paint();
            textPaint.setTextSize(tagEditText.getTextSize());
            textPaint.setColor(Color.WHITE);
            Rect textBounds = new Rect();
            textPaint.getTextBounds(tagEditText.getText().toString(), 0, tagEditText.getText().length(), textBounds);
            int w = mainImage.getWidth();
            // Horizontal centring: an image 1080 wide and text 400 wide give offsetX 340. offsetY
            // is only logged; the text baseline is the bar top plus the text bounds height.
            int offsetX = (w - textBounds.width()) / 2;
            int offsetY = (tagEditText.getHeight() - textBounds.height()) / 2;
            Log.e("ddsf", offsetY + "f");
            canvas.drawText(tagEditText.getText().toString(), offsetX, tagY - y + textBounds.height(), textPaint);

        }

        try {
            // Output goes to a "Pixel" folder at the root of external storage, created on the
            // first save.
            File file = new File(Environment.getExternalStorageDirectory() + "/Pixel");
            if (!file.exists()) {
                file.mkdirs();
            }
            // Names use the current time to the second, so two saves in the same second share a
            // name and the second write replaces the first file.
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
            String fileName = dateFormat.format(new Date()) + ".png";
            File outFile = new File(file.getAbsolutePath() + "/" + fileName);
            int outX = bitmap.getWidth();
            int outY = bitmap.getHeight();
            FileOutputStream outStream = new FileOutputStream(outFile);
            // The copy keeps the capture's own width and height, so the PNG matches the on-screen
            // frame size.
            Bitmap outBitmap = Bitmap.createScaledBitmap(bitmap, outX, outY, false);
            outBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();
            // The media scanner is told about the new file so gallery apps can list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{
                            outFile.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            // Caching is switched off only after the bitmap has been written, and the catch block
            // does the same, so the frame stops using a drawing cache whether the save succeeds or
            // fails.
            mainFrame.setDrawingCacheEnabled(false);
            Intent intent = new Intent(this, FaceSwap_PreviewActivity.class);
            intent.putExtra("path", file.getAbsolutePath() + "/" + fileName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            mainFrame.setDrawingCacheEnabled(false);
            Toast.makeText(this, getString(R.string.save_failed_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a non-cancelable dialog where the user types text and picks a font and colour; OK
     * turns the styled text into a bitmap sticker and Cancel just dismisses it.
     */
    private void showTextDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.face_swap_text_custom_dialog);
        dialog.setCancelable(false);
        final EditText textInput = dialog.findViewById(R.id.et_view);
        dialog.setTitle("Text Appearance");
        dialog.show();
        Spinner spinner = dialog.findViewById(R.id.spinner_text_style);
        final ImageButton colorButton = dialog.findViewById(R.id.ibtn_color_text);
        spinner.setAdapter(new FontSpinnerAdapter(this, R.layout.face_swap_spinner_row, fontFiles));
        // Each selection stores the position in fontIndex and previews that font in the input, so
        // the OK button uses the last font picked.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fontIndex = position;
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]);
                textInput.setTypeface(myTypeface);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current textColor; OK stores the new colour in the field
                // and shows it on the input and the colour button, while cancel changes nothing.
                AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(FaceSwap_EditorActivity.this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        textColor = color;
                        textInput.setTextColor(color);
                        colorButton.setBackgroundColor(color);
                    }
                });
                colorPicker.show();
            }
        });

        Button cancelButton = dialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button okButton = dialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                overlayText = new TextView(FaceSwap_EditorActivity.this);
                FrameLayout.LayoutParams textLayout = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                overlayText.setLayoutParams(textLayout);
                overlayText.setTextColor(textColor);
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]);
                overlayText.setTypeface(myTypeface);
                // setTextSize with a single float uses scaled pixels, so the text is 60 sp.
                overlayText.setTextSize(60);
                String text = textInput.getText().toString().trim();
                // The text is padded with one space on each side, which is why the check below
                // trims again before testing for emptiness.
                overlayText.setText(" " + text + " ");
                // Blank input keeps the dialog open with a toast, and nothing is added to
                // mainFrame.
                if (overlayText.getText().toString().trim().length() == 0) {
                    Toast.makeText(FaceSwap_EditorActivity.this, getString(R.string.enter_text_toast), Toast.LENGTH_SHORT).show();
                } else {
                    // The view is added invisible so it is laid out inside mainFrame without
                    // showing, and its cache stays off until the timer fires.
                    overlayText.setVisibility(View.INVISIBLE);
                    overlayText.setDrawingCacheEnabled(false);
                    mainFrame.addView(overlayText);
                    // Wait for the text view to be laid out before taking its drawing cache
                    new CountDownTimer(1000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        // After one second the cache is built and its bitmap becomes a sticker
                        // sized against the main image width; the dialog closes only then, so it
                        // stays open during the wait.
                        public void onFinish() {
                            overlayText.setDrawingCacheEnabled(true);
                            overlayText.buildDrawingCache();
                            stickerView.setVisibility(View.VISIBLE);
                            stickerView.addSticker(overlayText.getDrawingCache(), null, mainImage.getWidth());
                            dialog.dismiss();
                        }
                    }.start();
                }

            }
        });
    }

    /**
     * Shows the loading fragment, requests an interstitial and runs action after the ad is closed
     * or after it fails to load; a null action is skipped.
     */
    void showAdThen(final Runnable action) {
        showLoadingFragment();

        final InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // When the ad loads, it is shown and the loading fragment removed; the action then
                // waits for onAdClosed.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    loadingFragment.dismiss();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadingFragment.dismiss();
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if (action != null) {
                    action.run();
                }
            }
        });
    }

    // Drags the tag text vertically in tag mode, otherwise forwards touches to the sticker view.
    public boolean onTagTouch(View view, MotionEvent motionEvent) {

        // Only ACTION_DOWN, MOVE and UP are handled, and the caption follows the finger's vertical
        // offset from where the drag began. Worked example: the finger goes down at y 400 with the
        // caption at 300 and moves to 450, so the delta is 50, the caption moves to 350 and the
        // cancel icon to 353.
        if (tagDragMode) {
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downPosition[0] = motionEvent.getY();
                    downPosition[1] = tagEditText.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.e("ddf", "==========");
                    dragDelta[0] = motionEvent.getY() - downPosition[0];
                    Log.e("a", "yDelta       " + dragDelta[0]);
                    Log.e("v", "event.getY() " + motionEvent.getY());
                    Log.e("f", "y            " + downPosition[0]);
                    Log.e("d", "btn.getY()   " + tagEditText.getY());
                    tagEditText.setY(downPosition[1] + dragDelta[0]);
                    cancelTagIcon.setY(downPosition[1] + dragDelta[0] + 3);
                    // The cancel icon hides while dragging and reappears on ACTION_UP beside the
                    // caption's new position.
                    cancelTagIcon.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_UP:
                    cancelTagIcon.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Outside drag mode the event goes straight to the sticker view, so sticker gestures
            // still work through the tag container.
            stickerView.dispatchTouchEvent(motionEvent);
        }
        tagContainer.invalidate();

        // Returning true for every event keeps the whole gesture coming to this listener,
        // including the MOVE and UP events after DOWN.
        return true;
    }

    /**
     * Adds a new loading fragment over the content area and puts the transaction on the back
     * stack. fragmentManager must already be set, which onCreate does last; the field is replaced
     * on each call, so dismiss acts on the newest fragment.
     */
    public void showLoadingFragment() {
        loadingFragment = new LoadingFragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content, loadingFragment).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // With one or more entries on the framework fragment manager's back stack the activity
        // finishes; with none, the default back handling runs.
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Every click first leaves drag mode and hides the cancel icon; only the layout_tag and
        // rl_tag cases turn drag mode back on. Clicks on views without a case, such as the main
        // image, do only this.
        tagDragMode = false;
        cancelTagIcon.setVisibility(View.GONE);
        switch (view.getId()) {

            // The sticker and filter cases each show their own strip and hide the other strip and
            // the sticker grid.
            case R.id.icEmoji:
                filterRecycler.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                intensitySeekBar.setVisibility(View.GONE);
                break;
            case R.id.icText:
                gridView.setVisibility(View.GONE);
                intensitySeekBar.setVisibility(View.GONE);
                showTextDialog();

                break;
            case R.id.icBack:
                onBackPressed();
                break;
            // Opening the filter panel shows the slider and clears skipFilter, so slider releases
            // reapply the chosen filter.
            case R.id.image_effect:
                stickerRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.VISIBLE);
                intensitySeekBar.setVisibility(View.VISIBLE);
                skipFilter = false;
                effectMode = true;
                gridView.setVisibility(View.GONE);
                break;
            // Showing the caption enters drag mode and hides every panel, so the next touches on
            // the tag container move the caption.
            case R.id.layout_tag:
                tagDragMode = true;
                tagEditText.setVisibility(View.VISIBLE);
                stickerRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                intensitySeekBar.setVisibility(View.GONE);
                tagEditText.setVisibility(View.VISIBLE);
                break;
            // Saving waits on the interstitial: saveImage runs after the ad closes or fails to
            // load.
            case R.id.icPreview:
                showAdThen(new Runnable() {
                    @Override
                    public void run() {
                        saveImage();
                    }
                });
                break;
            // Removing the caption clears its text and hides it, so saveImage no longer draws a
            // bar.
            case R.id.cancle_tag:
                tagEditText.setText("");
                tagEditText.setVisibility(View.GONE);
                cancelTagIcon.setVisibility(View.GONE);
                break;
            case R.id.tag_edit_text:
                cancelTagIcon.setVisibility(View.VISIBLE);
                break;
            // Tapping the tag container itself turns drag mode back on after the reset above.
            case R.id.rl_tag:
                cancelTagIcon.setVisibility(View.GONE);
                tagDragMode = true;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.face_swap_activity_editor);

        adView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        // Both filter arrays are built before initViews, which copies colorFilters into the filter
        // list.
        sketchFilters = new FilterItem[]{
                new FilterItem("pencil sketch", 221),
                new FilterItem("palacia", 203),
                new FilterItem("grain", 209),
                new FilterItem("hist equai", 210),
                new FilterItem("threshold", 211),
                new FilterItem("cartoonify", 219),
                new FilterItem("edigify", 220)
        };
        colorFilters = new FilterItem[]{
                new FilterItem("sajuno", 201),
                new FilterItem("manglow", 202),
                new FilterItem("palacia", 203),
                new FilterItem("anax", 204),
                new FilterItem("sepia", 205),
                new FilterItem("cyano", 206),
                new FilterItem("b/w", 207),
                new FilterItem("ansel", 208),
                new FilterItem("hist equai", 210),
                new FilterItem("green boost", 213),
                new FilterItem("boost red", 214),
                new FilterItem("blue boost", 215),
                new FilterItem("colour enhance", 216),
                new FilterItem("cyanisation", 217),
                new FilterItem("fade", 218),
                new FilterItem("violet tone", 222),
                new FilterItem("yellow enhance", 223)
        };

        initViews();
        // Once the main image has been measured, the overlay views get its exact width and height
        // so the frame, style and sticker layers line up with the picture. The listener then
        // removes itself, so it runs once.
        mainImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams imageParams = new LinearLayout.LayoutParams(mainImage.getWidth(), mainImage.getHeight());
                ConstraintLayout.LayoutParams layerParams = new ConstraintLayout.LayoutParams(imageParams.width, mainImage.getHeight());
                RelativeLayout.LayoutParams imageLayerParams = new RelativeLayout.LayoutParams(mainImage.getWidth(), mainImage.getHeight());
                frameImage.setLayoutParams(imageLayerParams);
                styleImage.setLayoutParams(imageLayerParams);
                styleImage.setLayoutParams(new RelativeLayout.LayoutParams(mainImage.getWidth(), mainImage.getHeight()));
                frameImage.setLayoutParams(new RelativeLayout.LayoutParams(mainImage.getWidth(), mainImage.getHeight()));
                stickerView.setLayoutParams(layerParams);
                frameView.setLayoutParams(layerParams);
                ViewGroup.LayoutParams tagTextParam = new ConstraintLayout.LayoutParams(imageParams.width, tagEditText.getHeight());
                tagEditText.setLayoutParams(tagTextParam);
                // The caption's y is the image's y plus half that y minus half the caption height:
                // an image at 100 and a caption 40 tall give 100 + (50 - 20) = 130. The caption is
                // also made exactly as wide as the image.
                tagEditText.setY(mainImage.getY() + (mainImage.getY() / 2 - tagEditText.getHeight() / 2));
                ViewTreeObserver obs = mainImage.getViewTreeObserver();
                // removeOnGlobalLayoutListener exists from API 16; older versions use the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Repeats the caption placement once the caption itself has been laid out and its height
        // is known, then removes itself.
        tagEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                tagEditText.setY(mainImage.getY() + (mainImage.getY() / 2 - tagEditText.getHeight() / 2));
                ViewTreeObserver obs = tagEditText.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Set last, so showLoadingFragment can only work once onCreate has finished.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    /**
     * Horizontal strip of sticker folder thumbnails; tapping one fills the grid with that folder's
     * stickers.
     */
    private class FrameAdapter extends RecyclerView.Adapter {

        ArrayList<FrameData.FrameItem> frameItems;

        public FrameAdapter(ArrayList<FrameData.FrameItem> frameList) {
            this.frameItems = frameList;
        }

        @Override
        public int getItemCount() {
            return frameItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createFrameHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFrame((FrameViewHolder) holder, position);
        }

        /**
         * Glide loads the thumbnail resource. The click listener captures position, so each tap
         * builds a new StickerGridAdapter from folder position + 1 and that item's count.
         */
        public void bindFrame(FrameViewHolder holder, final int position) {
            FrameData.FrameItem item = frameItems.get(position);
            Glide.with(FaceSwap_EditorActivity.this).load(item.imageRes).into(holder.frameImage);

            holder.frameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    gridView.setVisibility(View.VISIBLE);
                    stickerAdapter = new StickerGridAdapter(FaceSwap_EditorActivity.this, frameItems.get(position).count, position + 1);
                    gridView.setAdapter(stickerAdapter);
                }
            });
        }

        public FrameViewHolder createFrameHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.face_swap_frame_recycler_item, null);
            FrameViewHolder frameViewHolder = new FrameViewHolder(view);
            return frameViewHolder;
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {

            public ImageView frameImage;

            public FrameViewHolder(View itemView) {
                super(itemView);
                frameImage = itemView.findViewById(R.id.img_frame_1);

            }
        }
    }

    /**
     * Filter strip; each row shows a preview of its filter applied to a small copy of
     * DefaultImages.image.
     */
    public class FilterAdapter extends RecyclerView.Adapter {

        List<FilterItem> filterItems;

        public FilterAdapter(List<FilterItem> filterList) {
            this.filterItems = filterList;
        }

        @Override
        public int getItemCount() {
            return filterItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createFilterHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFilter((FilterViewHolder) holder, position);
        }

        public void bindFilter(FilterViewHolder holder, final int position) {
            holder.filterName.setText(filterItems.get(position).name);

            // Row 0 is "None" and shows a fixed drawable. Every other row renders a new preview on
            // each bind from a one-fifth scale copy, either through the item's effect or through
            // the native filter at intensity 50.
            if (position == 0) {
                Drawable none = getResources().getDrawable(R.drawable.none);
                holder.filterImage.setImageDrawable(none);
            } else {
                if (filterItems.get(position).isEffect) {
                    Bitmap bitmap = filterItems.get(position).effect.apply(scaleBitmap(DefaultImages.image, 5));
                    holder.filterImage.setImageBitmap(bitmap);
                } else {
                    holder.filterImage.setImageBitmap(PhotoProcessing.filterPhoto(scaleBitmap(DefaultImages.image, 5), filterItems.get(position).effectId, 50));
                }
            }

            holder.filterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap records filterIndex for the slider and resets the slider to 50.
                    // setProgress called from code does not fire onStopTrackingTouch, so the
                    // filter below is applied here directly; row 0 restores DefaultImages.image.
                    filterIndex = position;
                    intensitySeekBar.setProgress(50);
                    if (position == 0) {
                        mainImage.setImageBitmap(DefaultImages.image);
                    } else {
                        Toast.makeText(FaceSwap_EditorActivity.this, getString(R.string.filter_image_set_toast), Toast.LENGTH_SHORT).show();
                        if (filterItems.get(position).isEffect) {
                            Bitmap bitmap = filterItems.get(position).effect.apply(DefaultImages.image);
                            mainImage.setImageBitmap(bitmap);
                        } else {
                            mainImage.setImageBitmap(PhotoProcessing.filterPhoto(DefaultImages.image, filterItems.get(position).effectId, 50));
                        }
                    }
                }
            });
        }

        public FilterViewHolder createFilterHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.face_swap_row_filter_view, null);
            FilterViewHolder filterViewHolder = new FilterViewHolder(view);
            return filterViewHolder;
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {

            public TextView filterName;
            public ImageView filterImage;

            public FilterViewHolder(View itemView) {
                super(itemView);
                filterName = itemView.findViewById(R.id.text_filter_2);
                filterImage = itemView.findViewById(R.id.img_filter_2);
            }
        }
    }

    /**
     * Grid of stickers from one asset folder, showing files 0.png up to (count - 1).png from the
     * folder numbered folderIndex.
     */
    private class StickerGridAdapter extends BaseAdapter {

        Context context;
        int itemCount;
        LayoutInflater inflater;
        int selectedIndex;
        int folderIndex;

        public StickerGridAdapter(Context context, int count, int folderIndex) {

            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.itemCount = count;
            this.folderIndex = folderIndex;
        }

        /**
         * Only the count matters to the grid; getItem and getItemId return placeholders because
         * each sticker is found by its position.
         */
        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            StickerViewHolder holder;
            // Row views are recycled: a new view stores its holder as a tag and a reused view
            // reads it back, so findViewById runs once per view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.face_swap_sticker_item, parent, false);
                holder = new StickerViewHolder();
                holder.image = convertView.findViewById(R.id.imgSticker);
                convertView.setTag(holder);
            } else {
                holder = (StickerViewHolder) convertView.getTag();
            }

            // Glide reads the thumbnail through the android_asset URI; position 4 in folder 2
            // loads "2/4.png".
            Glide.with(FaceSwap_EditorActivity.this).load("file:///android_asset/" + folderIndex + "/" + position + ".png").into(holder.image);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gridView.setVisibility(View.GONE);
                    selectedIndex = position;
                    stickerView.setVisibility(View.VISIBLE);
                    stickerView.addSticker(loadAsset(FaceSwap_EditorActivity.this, folderIndex + "/" + position + ".png"), null, mainImage.getWidth());
                    int[] loc = new int[2];
                    mainImage.getLocationInWindow(loc);
                    int x = loc[0];
                    int y = loc[1];
                    Log.e("dd", "" + x);
                    Log.e("dd", "" + y);
                    Log.e("dd", String.valueOf((x + mainImage.getWidth())));
                }
            });
            return convertView;
        }


        private class StickerViewHolder {
            ImageView image;
        }
    }

    /**
     * Font spinner rows; each row shows a fixed sample text in the font at its position.
     */
    private class FontSpinnerAdapter extends ArrayAdapter<String> {

        public FontSpinnerAdapter(Context context, int resource, String[] files) {
            super(context, resource, files);
        }

        /**
         * A new row is inflated on every call, ignoring convertView. The font comes from the
         * activity's fontFiles array, the same array showTextDialog passes to the constructor, so
         * the positions line up.
         */
        public View getFontView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.face_swap_spinner_row, parent, false);
            TextView tv = view.findViewById(R.id.textView1);
            tv.setText("Square Emoji");
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
            tv.setTypeface(myTypeface);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getFontView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getFontView(position, convertView, parent);
        }
    }
}
