/*
 * Callback invoked with a uri once that uri is ready.
 */
package com.galnotor.photocutpaste.util;

import android.net.Uri;

public interface UriListener {
    void onUriReady(Uri uri);
}
