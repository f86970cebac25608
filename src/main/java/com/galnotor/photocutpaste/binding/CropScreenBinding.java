/*
 * Binds the activity_crop_screen layout to typed fields, mainly the app's CropImageView found
 * under the cropImageView1 id. inflate produces the tree and delegates to bind. bind checks four
 * ids in order and throws a NullPointerException naming the first one that is absent.
 */
package com.galnotor.photocutpaste.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.views.CropImageView;

public final class CropScreenBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout adLayout;

  /**
   * Looked up under the cropImageView1 id, not cropImageView.
   */
  public final CropImageView cropImageView;

  private CropScreenBinding(ConstraintLayout rootView, LinearLayout adLayout,
      CropImageView cropImageView, LinearLayout headerLayout,
      TextView textView) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.cropImageView = cropImageView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CropScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because addView is called on it
   * directly.
   */
  public static CropScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, so bind is given the layout root.
    View root = inflater.inflate(R.layout.activity_crop_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CropScreenBinding bind(View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // A break jumps past the return to the error path, with id naming the lookup that failed.
    missingId: {
      id = R.id.adLayout;
      LinearLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.cropImageView1;
      CropImageView cropImageView = rootView.findViewById(id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.header_layout;
      // header_layout is expected to be a LinearLayout here, while the auto face cut, body detect,
      // face swap and mirror screens expect a RelativeLayout under the same id.
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      // textView1 is required, and if it is absent bind throws like it does for any other lookup.
      id = R.id.textView1;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The root cast comes after all four lookups, so a non-ConstraintLayout root throws
      // ClassCastException only once every id resolves.
      return new CropScreenBinding((ConstraintLayout) rootView, adLayout, cropImageView,
          headerLayout, textView);
    }
    // The message carries the resource name of id, for example one ending in id/cropImageView1
    // when the crop view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
