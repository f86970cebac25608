/*
 * Holds the ordered list of mirror preview drawables shown in the picker; each id also serves as
 * the mirror type MirrorActivity passes to its mirror view when that tile is tapped.
 */
package com.galnotor.photocutpaste.photomirror;

import com.galnotor.photocutpaste.R;

public interface MirrorPreviewIds {

    /**
     * The order sets the tile order: 45 entries, 25 to 39 first, then 1 to 24, then 40 to 45.
     * Entry 0, mirror_preview_25, must stay first, since MirrorActivity applies it as the default
     * type and highlights index 0 whenever an image loads.
     */
    int[] previewIds  = new int[]{
            R.drawable.mirror_preview_25,
            R.drawable.mirror_preview_26,

            R.drawable.mirror_preview_27,
            R.drawable.mirror_preview_28,
            R.drawable.mirror_preview_29,
            R.drawable.mirror_preview_30,
            R.drawable.mirror_preview_31,
            R.drawable.mirror_preview_32,
            R.drawable.mirror_preview_33,
            R.drawable.mirror_preview_34,
            R.drawable.mirror_preview_35,
            R.drawable.mirror_preview_36,
            R.drawable.mirror_preview_37,
            R.drawable.mirror_preview_38,
            R.drawable.mirror_preview_39,

            R.drawable.mirror_preview_1,
            R.drawable.mirror_preview_2,
            R.drawable.mirror_preview_3,
            R.drawable.mirror_preview_4,
            R.drawable.mirror_preview_5,
            R.drawable.mirror_preview_6,
            R.drawable.mirror_preview_7,
            R.drawable.mirror_preview_8,
            R.drawable.mirror_preview_9,
            R.drawable.mirror_preview_10,
            R.drawable.mirror_preview_11,
            R.drawable.mirror_preview_12,
            R.drawable.mirror_preview_13,
            R.drawable.mirror_preview_14,
            R.drawable.mirror_preview_15,
            R.drawable.mirror_preview_16,
            R.drawable.mirror_preview_17,
            R.drawable.mirror_preview_18,
            R.drawable.mirror_preview_19,
            R.drawable.mirror_preview_20,
            R.drawable.mirror_preview_21,
            R.drawable.mirror_preview_22,
            R.drawable.mirror_preview_23,
            R.drawable.mirror_preview_24,

            R.drawable.mirror_preview_40,
            R.drawable.mirror_preview_41,
            R.drawable.mirror_preview_42,
            R.drawable.mirror_preview_43,
            R.drawable.mirror_preview_44,
            R.drawable.mirror_preview_45,
    };
}
