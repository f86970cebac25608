/*
 * Callback that receives the content uri and file path of a saved image.
 */
package com.galnotor.photocutpaste.util;

import android.net.Uri;

public interface MediaSaveListener {
    void onMediaSaved(Uri uri, String path);
}
