/*
 * Binds the activity_mirror layout: a MirrorView from the app's photomirror package, an AndroidX
 * RecyclerView and header buttons. bind casts the root to ConstraintLayout first, then checks
 * seven ids in order. It raises a NullPointerException naming the first one absent. inflate builds
 * the tree and hands it to bind.
 */
package com.galnotor.photocutpaste.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.photomirror.MirrorView;

public final class MirrorBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout adLayout;

  public final ImageButton btnClose;

  public final MirrorView mirrorView;

  /**
   * Only the reference is held; no adapter or layout manager is set here.
   */
  public final RecyclerView recyclerViewMirror;

  /**
   * Private; rootView and rootLayout receive the same object from bind, which calls this only
   * after every lookup succeeds.
   */
  private MirrorBinding(ConstraintLayout rootView, ConstraintLayout rootLayout,
      LinearLayout adLayout, ImageButton btnClose,
      ImageButton btnGallery, ImageButton btnSave,
      RelativeLayout headerLayout, MirrorView mirrorView,
      RecyclerView recyclerViewMirror) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.btnClose = btnClose;
    this.mirrorView = mirrorView;
    this.recyclerViewMirror = recyclerViewMirror;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MirrorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it.
   */
  public static MirrorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so bind always gets the layout root rather than parent.
    View root = inflater.inflate(R.layout.activity_mirror, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById results are cast to each local's declared type, so a listed id bound to an
   * incompatible view class throws ClassCastException.
   */
  public static MirrorBinding bind(View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Cast before the lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException before any id is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // Uses ad_layout, not the adLayout id of the auto face cut, crop and main screens.
      id = R.id.ad_layout;
      LinearLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_gallery;
      ImageButton btnGallery = rootView.findViewById(id);
      if (btnGallery == null) {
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

      // Camel-case mirrorView id among otherwise snake-case ids; the view must be a MirrorView or
      // a subclass.
      id = R.id.mirrorView;
      MirrorView mirrorView = rootView.findViewById(id);
      if (mirrorView == null) {
        break missingId;
      }

      id = R.id.recycler_view_mirror;
      RecyclerView recyclerViewMirror = rootView.findViewById(id);
      if (recyclerViewMirror == null) {
        break missingId;
      }

      // rootLayout is passed both as the stored root and as the rootLayout argument.
      return new MirrorBinding(rootLayout, rootLayout, adLayout, btnClose, btnGallery, btnSave,
          headerLayout, mirrorView, recyclerViewMirror);
    }
    // id is the lookup that returned null, for example one named id/recycler_view_mirror when the
    // list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
