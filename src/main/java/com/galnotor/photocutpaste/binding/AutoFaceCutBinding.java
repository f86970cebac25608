/*
 * Holds typed references to the views of the activity_auto_face_cut layout, so screen code can
 * reach them without repeated lookups. inflate builds the view tree from that layout and hands its
 * root to bind. bind can also be called directly on a tree that already exists. bind looks up
 * eleven ids in a fixed order. It either returns an instance with every field set or throws a
 * NullPointerException naming the first id it could not resolve, so a returned instance never
 * holds a null view.
 */
package com.galnotor.photocutpaste.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galnotor.photocutpaste.R;

public final class AutoFaceCutBinding {
  /**
   * The inflated layout's root, reachable only through getRoot, for callers that need the whole
   * tree rather than single views.
   */
  private final ConstraintLayout rootView;

  public final LinearLayout adLayout;

  public final ImageButton btnClose;

  public final ImageButton btnNextFace;

  public final TextView btnPickFaceImage;

  public final ImageButton btnPreviousFace;

  public final TextView btnRefineFace;

  public final ImageButton btnSave;

  public final ImageView imageViewForFace;

  public final LinearLayout layoutFaceOptions;

  public final TextView textViewFacesInfo;

  /**
   * Private, so instances come only from bind, which calls this only after every lookup has
   * returned a view.
   */
  private AutoFaceCutBinding(ConstraintLayout rootView, LinearLayout adLayout,
      ImageButton btnClose, ImageButton btnNextFace,
      TextView btnPickFaceImage, ImageButton btnPreviousFace,
      TextView btnRefineFace, ImageButton btnSave,
      RelativeLayout headerLayout, ImageView imageViewForFace,
      LinearLayout layoutFaceOptions, TextView textViewFacesInfo) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.btnClose = btnClose;
    this.btnNextFace = btnNextFace;
    this.btnPickFaceImage = btnPickFaceImage;
    this.btnPreviousFace = btnPreviousFace;
    this.btnRefineFace = btnRefineFace;
    this.btnSave = btnSave;
    this.imageViewForFace = imageViewForFace;
    this.layoutFaceOptions = layoutFaceOptions;
    this.textViewFacesInfo = textViewFacesInfo;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing, so the XML root's layout attributes have no
   * container to be resolved against.
   */
  public static AutoFaceCutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it
   * directly.
   */
  public static AutoFaceCutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent; attaching, if asked for, happens below through addView.
    View root = inflater.inflate(R.layout.activity_auto_face_cut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and its descendants, and its generic result is cast to each
   * local's declared type. A view with a matching id but the wrong class therefore throws
   * ClassCastException instead of being reported as missing.
   */
  public static AutoFaceCutBinding bind(View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // A break from this labeled block skips the return and falls through to the error path with id
    // still set to the failed lookup; success leaves only through the return.
    missingId: {
      // Looks up the adLayout id, which is a different resource from the ad_layout id used by the
      // body detect, face swap and mirror screens.
      id = R.id.adLayout;
      LinearLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_next_face;
      ImageButton btnNextFace = rootView.findViewById(id);
      if (btnNextFace == null) {
        break missingId;
      }

      id = R.id.btn_pick_face_image;
      TextView btnPickFaceImage = rootView.findViewById(id);
      if (btnPickFaceImage == null) {
        break missingId;
      }

      id = R.id.btn_previous_face;
      ImageButton btnPreviousFace = rootView.findViewById(id);
      if (btnPreviousFace == null) {
        break missingId;
      }

      id = R.id.btn_refine_face;
      TextView btnRefineFace = rootView.findViewById(id);
      if (btnRefineFace == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageButton btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.image_view_for_face;
      ImageView imageViewForFace = rootView.findViewById(id);
      if (imageViewForFace == null) {
        break missingId;
      }

      id = R.id.layout_face_options;
      LinearLayout layoutFaceOptions = rootView.findViewById(id);
      if (layoutFaceOptions == null) {
        break missingId;
      }

      id = R.id.text_view_faces_info;
      TextView textViewFacesInfo = rootView.findViewById(id);
      if (textViewFacesInfo == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups succeed, so a root that is not a
      // ConstraintLayout gives ClassCastException rather than the missing-view error.
      return new AutoFaceCutBinding((ConstraintLayout) rootView, adLayout, btnClose, btnNextFace,
          btnPickFaceImage, btnPreviousFace, btnRefineFace, btnSave, headerLayout, imageViewForFace,
          layoutFaceOptions, textViewFacesInfo);
    }
    // getResourceName turns the numeric id into its package:type/entry form; for example, a
    // missing btn_save view yields a message ending in id/btn_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
