/*
 * Opens the editor's small dialogs and hands each result back through a listener or an activity
 * result. The image-source dialog closes itself and then starts either the gallery pick or the
 * camera capture. The gradient dialog works on a private copy of gradientSettings and redraws its
 * preview and thumbnails through one shared update runnable. Only OK writes the copy back to the
 * two static fields, and it does so just before calling the caller's listener, which is why the
 * listener already sees the new values. The colour picker is reused by the gradient dialog for
 * each of its two swatches.
 */
package com.galnotor.photocutpaste.main_editor.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.binding.PickImageOptionsDialogBinding;
import com.galnotor.photocutpaste.main_editor.listeners.OnIndexSelectedListener;
import com.galnotor.photocutpaste.main_editor.model.GradientInfo;
import com.galnotor.photocutpaste.main_editor.views.ColorTabview2;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapUtils;

/**
 * Dialogs shared by the screens: image source, colour picker, gradient, help video and toasts.
 * Gallery results come back with request code 665, camera results with 45785 (the photo is then
 * at BitmapUtils.capturedImagePath).
 */
public class GradientDialogs {
    /** The gradient chosen last, set before the listener of showGradientDialog is called. */
    public static GradientDrawable backgroundGradient;
    /** The settings of backgroundGradient; a fresh object on each choice. */
    public static GradientInfo gradientSettings;

    /**
     * Each choice dismisses the dialog before starting the picker or camera, so the dialog is not
     * left open behind it. The picked image is not returned here: it arrives in the activity's
     * onActivityResult.
     */
    public static void showImageSourceDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        // Drops the title bar so the inflated layout fills the whole dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PickImageOptionsDialogBinding binding = PickImageOptionsDialogBinding.inflate(activity.getLayoutInflater());
        dialog.setContentView(binding.getRoot());
        binding.galleryPickButton.setOnClickListener(v -> {
            dialog.dismiss();
            openGallery(activity);
        });
        binding.cameraPickButton.setOnClickListener(v -> {
            dialog.dismiss();
            openCamera(activity);
        });
        binding.dialogCloseButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK on the external image collection lets the user choose one image, whose
        // content uri comes back as the data of the result intent.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 665);
    }

    public static void openCamera(Activity activity) {
        BitmapUtils.dispatchTakePictureIntent(activity);
    }

    /** Hands the colour on the picker to the listener when OK is pressed. */
    public static void showColorPicker(Activity activity, final OnIndexSelectedListener listener) {
        // The picker is built in code with no attributes and is used directly as the dialog's
        // content view.
        final ColorTabview2 picker = new ColorTabview2(activity, null);
        // The picker reports while dragging; only the colour shown when OK is pressed counts.
        picker.setOnColorSelectedListener(color -> {
        });
        // Cancel passes a null handler, so the dialog just closes and the listener is never
        // called.
        new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onIndexSelected(picker.getSelectedColorCode()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A preview of the gradient, its two colours (tap to pick), the three gradient types (linear,
     * radial, sweep: tap to choose) and a button that turns the direction. OK stores the choice in
     * gradientSettings and backgroundGradient and then calls the listener with the preview view.
     */
    public static void showGradientDialog(final Activity activity, final View.OnClickListener listener) {
        // Editing a copy means Cancel leaves gradientSettings untouched; the first time, a default
        // GradientInfo is used.
        final GradientInfo info = gradientSettings != null ? gradientSettings.copy() : new GradientInfo();
        // Falls back to red and blue; the swatch code reads exactly two entries of colors, so the
        // array must hold at least two.
        if (info.colors == null) {
            info.colors = new int[]{Color.RED, Color.BLUE};
        }
        // size is the edge of every swatch and type thumbnail, and the preview is three sizes
        // tall; e.g. if 48 dp converts to 96 px, the preview is 288 px tall.
        final int size = AppUtils.dpToPx(activity, 48);
        final int gap = AppUtils.dpToPx(activity, 8);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(gap * 2, gap * 2, gap * 2, gap);
        final View preview = new View(activity);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size * 3));

        LinearLayout row = new LinearLayout(activity);
        row.setPadding(0, gap, 0, 0);
        root.addView(row);
        // Filled by the two loops below; update reads every slot, so it must not run before both
        // loops have created all the views.
        final View[] swatches = new View[2];
        final View[] types = new View[3];
        // Rebuilds everything from info: the preview, both swatch colours, and one thumbnail per
        // gradient type made from a copy with only the type changed, so every thumbnail shows the
        // current colours and direction. The chosen type is drawn opaque and the others at 40%
        // alpha.
        final Runnable update = () -> {
            preview.setBackground(buildGradient(info, size * 3));
            for (int i = 0; i < swatches.length; i++) {
                swatches[i].setBackgroundColor(info.colors[i]);
            }
            for (int t = 0; t < types.length; t++) {
                GradientInfo typeInfo = info.copy();
                typeInfo.gradientType = t;
                types[t].setBackground(buildGradient(typeInfo, size));
                types[t].setAlpha(t == info.gradientType ? 1f : 0.4f);
            }
        };
        // index is captured per pass so each swatch's picker writes its own colour slot.
        for (int i = 0; i < swatches.length; i++) {
            final int index = i;
            swatches[i] = new View(activity);
            // The colour goes into info.colors in place, so it is only kept if OK is pressed
            // later.
            swatches[i].setOnClickListener(v -> showColorPicker(activity, color -> {
                info.colors[index] = color;
                update.run();
            }));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = gap;
            row.addView(swatches[i], params);
        }
        // The loop index is used directly as the GradientDrawable type, so 0, 1 and 2 are linear,
        // radial and sweep.
        for (int t = 0; t < types.length; t++) {
            final int type = t;
            types[t] = new View(activity);
            types[t].setOnClickListener(v -> {
                info.gradientType = type;
                update.run();
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = gap;
            row.addView(types[t], params);
        }
        Button turn = new Button(activity);
        turn.setText(R.string.rotate);
        turn.setOnClickListener(v -> {
            GradientDrawable.Orientation[] all = GradientDrawable.Orientation.values();
            // Steps to the next Orientation constant and wraps after the last; e.g. with eight
            // constants, ordinal 7 gives (7 + 1) % 8 = 0. valueOf throws if the stored string is
            // not an Orientation name.
            info.orientation = all[(GradientDrawable.Orientation.valueOf(info.orientation).ordinal() + 1) % all.length].name();
            update.run();
        });
        root.addView(turn);
        // Draws the first state now that all the views exist.
        update.run();

        new AlertDialog.Builder(activity)
                .setView(root)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Stores a copy, then builds the shared drawable at the preview's laid-out
                    // width so a radial radius matches what the user saw.
                    gradientSettings = info.copy();
                    backgroundGradient = buildGradient(gradientSettings, preview.getWidth());
                    // Only the preview view reaches the listener; the chosen gradient itself is
                    // available through the two static fields.
                    listener.onClick(preview);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The radius of radial gradients is info.radius times the given width. */
    private static GradientDrawable buildGradient(GradientInfo info, int width) {
        // Radius example: radius 0.5 at width 288 gives a 144 px radius. The centre values are
        // passed straight through, as fractions of the drawable's bounds.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.valueOf(info.orientation), info.colors);
        drawable.setGradientType(info.gradientType);
        drawable.setGradientRadius(info.radius * width);
        drawable.setGradientCenter(info.centerX, info.centerY);
        return drawable;
    }

    public static void showHelpVideo(Activity activity) {
        // Starts the video at its very beginning.
        showHelpVideoDialog(activity, "t=0m0s");
    }

    /** Offers the help video, opened at timeCode (for example "t=8m32s"). */
    public static void showHelpVideoDialog(final Activity activity, final String timeCode) {
        // The positive button dismisses and opens the video at timeCode through
        // AppUtils.openYoutube; the negative one only dismisses.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(R.string.help_youtube_video_title);
        dialog.setMessage(activity.getString(R.string.help_youtube_video_msg));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.watch_help_video), (d, which) -> {
            d.dismiss();
            AppUtils.openYoutube(activity, "qyjogSG77XM", timeCode);
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), (d, which) -> d.dismiss());
        dialog.show();
    }

    public static void showMessage(Activity activity, int messageId) {
        // Takes a string resource id, not text, and shows it briefly.
        Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
    }
}
