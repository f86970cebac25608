/*
 * Maps the views of the activity_face_swap layout onto typed fields: layouts, image views, text
 * views and buttons. inflate creates the tree and passes its root to bind, and bind may also be
 * given a tree built elsewhere. bind walks fifteen ids in a fixed order. The first id that
 * findViewById cannot resolve stops the walk and is named in a NullPointerException, so a returned
 * binding has every field set.
 */
package com.galnotor.photocutpaste.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galnotor.photocutpaste.R;

public final class FaceSwapBinding {
  /**
   * The inflated root, exposed only through getRoot.
   */
  private final ConstraintLayout rootView;

  public final LinearLayout adLayout;

  public final LinearLayout addImageLayoutFrom;

  public final LinearLayout addImageLayoutTo;

  public final Button btnCancel;

  /**
   * btnFaceFrom and btnFaceTo are typed as TextView, so only TextView methods are reachable
   * through them, whatever subclass the layout uses.
   */
  public final TextView btnFaceFrom;

  public final TextView btnFaceTo;

  public final Button btnRefineImage;

  public final Button btnSaveOutput;

  public final LinearLayout controlLayout;

  public final ImageView imageViewFaceFromPhoto;

  public final ImageView imageViewFaceToPhoto;

  public final ImageView imageViewSwappedOutput;

  /**
   * Declared as the AndroidX LinearLayoutCompat, which does not extend LinearLayout. A plain
   * LinearLayout under output_preview_layout would throw ClassCastException in bind.
   */
  public final LinearLayoutCompat outputPreviewLayout;

  public final Button swapFacesButton;

  /**
   * Private, with parameters in the same order as the lookups in bind after the root; only bind
   * creates instances, and only after every check passes.
   */
  private FaceSwapBinding(ConstraintLayout rootView, LinearLayout adLayout,
      LinearLayout addImageLayoutFrom, LinearLayout addImageLayoutTo,
      Button btnCancel, TextView btnFaceFrom, TextView btnFaceTo,
      Button btnRefineImage, Button btnSaveOutput,
      LinearLayout controlLayout, RelativeLayout headerLayout,
      ImageView imageViewFaceFromPhoto, ImageView imageViewFaceToPhoto,
      ImageView imageViewSwappedOutput, LinearLayoutCompat outputPreviewLayout,
      Button swapFacesButton) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.addImageLayoutFrom = addImageLayoutFrom;
    this.addImageLayoutTo = addImageLayoutTo;
    this.btnCancel = btnCancel;
    this.btnFaceFrom = btnFaceFrom;
    this.btnFaceTo = btnFaceTo;
    this.btnRefineImage = btnRefineImage;
    this.btnSaveOutput = btnSaveOutput;
    this.controlLayout = controlLayout;
    this.imageViewFaceFromPhoto = imageViewFaceFromPhoto;
    this.imageViewFaceToPhoto = imageViewFaceToPhoto;
    this.imageViewSwappedOutput = imageViewSwappedOutput;
    this.outputPreviewLayout = outputPreviewLayout;
    this.swapFacesButton = swapFacesButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Single-argument form: no parent, nothing attached, and the XML root's layout attributes have
   * no container to be resolved against.
   */
  public static FaceSwapBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it.
   */
  public static FaceSwapBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false is passed here so the inflater returns the layout root; the optional attach follows
    // through addView.
    View root = inflater.inflate(R.layout.activity_face_swap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById results are cast to each local's declared type, so a view with the right id but
   * the wrong class throws ClassCastException instead of the missing-view error.
   */
  public static FaceSwapBinding bind(View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // Any break exits this block with id set to the failed lookup and reaches the throw; the
    // return inside is the only normal exit.
    missingId: {
      // ad_layout, not the adLayout id that the auto face cut, crop and main screens look up.
      id = R.id.ad_layout;
      LinearLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.add_image_layout_from;
      LinearLayout addImageLayoutFrom = rootView.findViewById(id);
      if (addImageLayoutFrom == null) {
        break missingId;
      }

      id = R.id.add_image_layout_to;
      LinearLayout addImageLayoutTo = rootView.findViewById(id);
      if (addImageLayoutTo == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_face_from;
      TextView btnFaceFrom = rootView.findViewById(id);
      if (btnFaceFrom == null) {
        break missingId;
      }

      id = R.id.btn_face_to;
      TextView btnFaceTo = rootView.findViewById(id);
      if (btnFaceTo == null) {
        break missingId;
      }

      id = R.id.btn_refine_image;
      Button btnRefineImage = rootView.findViewById(id);
      if (btnRefineImage == null) {
        break missingId;
      }

      id = R.id.btn_save_output;
      Button btnSaveOutput = rootView.findViewById(id);
      if (btnSaveOutput == null) {
        break missingId;
      }

      id = R.id.control_layout;
      LinearLayout controlLayout = rootView.findViewById(id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imageViewFaceFromPhoto;
      ImageView imageViewFaceFromPhoto = rootView.findViewById(id);
      if (imageViewFaceFromPhoto == null) {
        break missingId;
      }

      id = R.id.imageViewFaceToPhoto;
      ImageView imageViewFaceToPhoto = rootView.findViewById(id);
      if (imageViewFaceToPhoto == null) {
        break missingId;
      }

      // The same imageViewSwappedOutput id is also looked up by the body detect screen, so one
      // resource id names an image view in both layouts.
      id = R.id.imageViewSwappedOutput;
      ImageView imageViewSwappedOutput = rootView.findViewById(id);
      if (imageViewSwappedOutput == null) {
        break missingId;
      }

      id = R.id.output_preview_layout;
      LinearLayoutCompat outputPreviewLayout = rootView.findViewById(id);
      if (outputPreviewLayout == null) {
        break missingId;
      }

      id = R.id.swap_faces_button;
      Button swapFacesButton = rootView.findViewById(id);
      if (swapFacesButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all fifteen lookups succeed, so a root of
      // another type throws ClassCastException at this point.
      return new FaceSwapBinding((ConstraintLayout) rootView, adLayout, addImageLayoutFrom,
          addImageLayoutTo, btnCancel, btnFaceFrom, btnFaceTo, btnRefineImage, btnSaveOutput,
          controlLayout, headerLayout, imageViewFaceFromPhoto, imageViewFaceToPhoto,
          imageViewSwappedOutput, outputPreviewLayout, swapFacesButton);
    }
    // For example, if swap_faces_button is absent, id is still that id here and the message ends
    // in id/swap_faces_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
