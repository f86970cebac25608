/*
 * Gathers the views of the activity_body_detect layout into one object, which is built only after
 * all lookups pass. That layout includes a GraphicOverlay from the app's mlutil package. Callers
 * either inflate the layout through inflate or wrap an existing tree with bind, and both paths end
 * in bind. bind checks seven ids in order and throws a NullPointerException naming the first one
 * that is absent.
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
import com.galnotor.photocutpaste.mlutil.GraphicOverlay;

public final class BodyDetectBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout adLayout;

  public final TextView btnEditOutput;

  public final ImageButton btnSaveOutput;

  /**
   * Custom view type; if the view under graphic_overlay is some other class, the assignment in
   * bind throws ClassCastException.
   */
  public final GraphicOverlay graphicOverlay;

  public final ImageView imageViewSwappedOutput;

  private BodyDetectBinding(ConstraintLayout rootView, LinearLayout adLayout,
      TextView btnEditOutput, ImageButton btnSaveOutput,
      LinearLayout control, GraphicOverlay graphicOverlay,
      RelativeLayout headerLayout, ImageView imageViewSwappedOutput) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.btnEditOutput = btnEditOutput;
    this.btnSaveOutput = btnSaveOutput;
    this.graphicOverlay = graphicOverlay;
    this.imageViewSwappedOutput = imageViewSwappedOutput;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment; the root's XML layout attributes are left unresolved.
   */
  public static BodyDetectBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails at addView with a NullPointerException.
   */
  public static BodyDetectBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_body_detect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each findViewById result is cast to the declared local type, so an id that names a view of
   * another class throws ClassCastException rather than counting as missing.
   */
  public static BodyDetectBinding bind(View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // Leaving this block by break is the only way to reach the throw below; success exits through
    // the return inside it.
    missingId: {
      // Uses the ad_layout id, unlike the adLayout id looked up by the auto face cut, crop and
      // main screens.
      id = R.id.ad_layout;
      LinearLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.btn_edit_output;
      TextView btnEditOutput = rootView.findViewById(id);
      if (btnEditOutput == null) {
        break missingId;
      }

      id = R.id.btn_save_output;
      ImageButton btnSaveOutput = rootView.findViewById(id);
      if (btnSaveOutput == null) {
        break missingId;
      }

      id = R.id.control;
      LinearLayout control = rootView.findViewById(id);
      if (control == null) {
        break missingId;
      }

      id = R.id.graphic_overlay;
      GraphicOverlay graphicOverlay = rootView.findViewById(id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imageViewSwappedOutput;
      ImageView imageViewSwappedOutput = rootView.findViewById(id);
      if (imageViewSwappedOutput == null) {
        break missingId;
      }

      // The cast runs after all seven checks, so a root of the wrong type surfaces as
      // ClassCastException only when every id is present.
      return new BodyDetectBinding((ConstraintLayout) rootView, adLayout, btnEditOutput,
          btnSaveOutput, control, graphicOverlay, headerLayout, imageViewSwappedOutput);
    }
    // id still holds the last attempted lookup, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
