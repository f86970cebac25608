/*
 * Wraps the after-crop dialog layout and exposes its close, done and edit text views, the preview
 * container, the cropped-image preview and the edge-softness seek bar as final fields. Both
 * inflate overloads end in bind, which looks up each required view by id under the given root. It
 * builds the binding only when every view is found, and otherwise throws an exception naming the
 * first id it could not find. Callers reach the top-level view through getRoot.
 */
package com.galnotor.photocutpaste.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.views.CroppedImagePreviewView;

public final class AfterCropDialogBinding {
  private final RelativeLayout rootView;

  public final TextView afterCropCloseButtonImageView;

  public final TextView afterCropDoneButtonImageView;

  public final TextView afterCropEditButtonImageView;

  public final LinearLayout afterCropMainImageViewContainerLayout;

  public final CroppedImagePreviewView croppedImagePreview;

  public final SeekBar seekbarEdgeSoftness;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so none of the public
   * fields is ever null.
   */
  private AfterCropDialogBinding(RelativeLayout rootView,
      TextView afterCropCloseButtonImageView,
      TextView afterCropDoneButtonImageView,
      TextView afterCropEditButtonImageView,
      LinearLayout afterCropMainImageViewContainerLayout,
      CroppedImagePreviewView croppedImagePreview, SeekBar seekbarEdgeSoftness) {
    this.rootView = rootView;
    this.afterCropCloseButtonImageView = afterCropCloseButtonImageView;
    this.afterCropDoneButtonImageView = afterCropDoneButtonImageView;
    this.afterCropEditButtonImageView = afterCropEditButtonImageView;
    this.afterCropMainImageViewContainerLayout = afterCropMainImageViewContainerLayout;
    this.croppedImagePreview = croppedImagePreview;
    this.seekbarEdgeSoftness = seekbarEdgeSoftness;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AfterCropDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false, so the returned view is the layout's
   * own root and not parent, which is what bind needs. A non-null parent still supplies layout
   * params. Attaching is done by hand, so attachToParent true with a null parent throws
   * NullPointerException at addView.
   */
  public static AfterCropDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.after_crop_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in a fixed order, and findViewById also matches the root itself. The final
   * cast assumes the root is the layout's top-level RelativeLayout; any other root type throws
   * ClassCastException after all lookups succeed.
   */
  public static AfterCropDialogBinding bind(View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.afterCropCloseButtonImageView;
      TextView afterCropCloseButtonImageView = rootView.findViewById(id);
      if (afterCropCloseButtonImageView == null) {
        break missingId;
      }

      id = R.id.afterCropDoneButtonImageView;
      TextView afterCropDoneButtonImageView = rootView.findViewById(id);
      if (afterCropDoneButtonImageView == null) {
        break missingId;
      }

      id = R.id.afterCropEditButtonImageView;
      TextView afterCropEditButtonImageView = rootView.findViewById(id);
      if (afterCropEditButtonImageView == null) {
        break missingId;
      }

      id = R.id.afterCropMainImageViewContainerLayout;
      LinearLayout afterCropMainImageViewContainerLayout = rootView.findViewById(id);
      if (afterCropMainImageViewContainerLayout == null) {
        break missingId;
      }

      id = R.id.croppedImagePreview;
      CroppedImagePreviewView croppedImagePreview = rootView.findViewById(id);
      if (croppedImagePreview == null) {
        break missingId;
      }

      id = R.id.seekbar_edge_softness;
      SeekBar seekbarEdgeSoftness = rootView.findViewById(id);
      if (seekbarEdgeSoftness == null) {
        break missingId;
      }

      return new AfterCropDialogBinding((RelativeLayout) rootView, afterCropCloseButtonImageView,
          afterCropDoneButtonImageView, afterCropEditButtonImageView,
          afterCropMainImageViewContainerLayout, croppedImagePreview, seekbarEdgeSoftness);
    }
    // Example: if the done button is absent, id still holds R.id.afterCropDoneButtonImageView when
    // the block is left, so the message names that entry in package:type/entry form and no later
    // view is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
