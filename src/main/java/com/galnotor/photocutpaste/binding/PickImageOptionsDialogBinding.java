/*
 * Wraps the image-source picker dialog, a card view holding camera and gallery pick text views and
 * a close image button. Both inflate overloads defer to bind. It finds the three views in order
 * and throws a NullPointerException naming the first missing id.
 */
package com.galnotor.photocutpaste.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galnotor.photocutpaste.R;

public final class PickImageOptionsDialogBinding {
  private final CardView rootView;

  public final TextView cameraPickButton;

  public final ImageButton dialogCloseButton;

  public final TextView galleryPickButton;

  private PickImageOptionsDialogBinding(CardView rootView,
      TextView cameraPickButton, ImageButton dialogCloseButton,
      TextView galleryPickButton) {
    this.rootView = rootView;
    this.cameraPickButton = cameraPickButton;
    this.dialogCloseButton = dialogCloseButton;
    this.galleryPickButton = galleryPickButton;
  }

  public CardView getRoot() {
    return rootView;
  }

  public static PickImageOptionsDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false returns the card itself for bind. With attachToParent true
   * and a null parent, addView throws NullPointerException.
   */
  public static PickImageOptionsDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pick_image_options_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PickImageOptionsDialogBinding bind(View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.camera_pick_btn;
      TextView cameraPickButton = rootView.findViewById(id);
      if (cameraPickButton == null) {
        break missingId;
      }

      id = R.id.dialog_close_btn;
      ImageButton dialogCloseButton = rootView.findViewById(id);
      if (dialogCloseButton == null) {
        break missingId;
      }

      id = R.id.gallery_pick_btn;
      TextView galleryPickButton = rootView.findViewById(id);
      if (galleryPickButton == null) {
        break missingId;
      }

      // bind expects the dialog's top-level CardView as its root; any other root type fails this
      // cast with ClassCastException.
      return new PickImageOptionsDialogBinding((CardView) rootView, cameraPickButton,
          dialogCloseButton, galleryPickButton);
    }
    // Example: if only gallery_pick_btn is missing, the camera and close buttons are found first
    // and the message names gallery_pick_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
