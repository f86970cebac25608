/*
 * Maps a saved drawable id back to its position in the bundled background list by a linear search,
 * so a stored background can be matched to that list again.
 */
package com.galnotor.photocutpaste.main_editor.model;

import com.galnotor.photocutpaste.util.Actions;

/**
 * Resolves the drawable id saved with a background of type 2 (a bundled background).
 */
public class BackgroundTypeUtil {
    /**
     * The position of the drawable among Actions.galleryResIds, the bundled backgrounds, or -1
     * when the saved id is not one of them (for example an id from another build).
     */
    public static int resolveBackgroundType(int bgId) {
        // The first match wins; an unknown id or an empty list gives -1.
        for (int i = 0; i < Actions.galleryResIds.length; i++) {
            if (Actions.galleryResIds[i] == bgId) {
                return i;
            }
        }
        return -1;
    }
}
