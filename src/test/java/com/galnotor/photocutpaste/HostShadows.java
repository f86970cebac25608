/*
 * Replaces two framework behaviours for every Robolectric test. Media scans report completion at
 * once. Decoding from a file descriptor is sent through the stream decoder. Robolectric calls
 * these static methods in place of the real ones, and they share no state.
 */
package com.galnotor.photocutpaste;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * The host's part that Robolectric leaves out, for every test (robolectric.properties lists these
 * shadows).
 */
public class HostShadows {

    /** On a device the media scanner answers each scanned file with its Uri; Robolectric's never answers. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerAnswers {
        /**
         * Answers synchronously before scanFile returns, once per path in array order, with a file
         * Uri built from the path. The context and mimeTypes are not used.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener listener) {
            for (String path : paths) {
                listener.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    /**
     * Robolectric's legacy ImageDecoder has no file-descriptor source on SDK 35, which
     * ImageView.setImageURI takes for file and content Uris; this hands that source to its stream decoder.
     */
    @Implements(ImageDecoder.class)
    public static class FileDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            // Wraps the descriptor in a stream and hands it, with a 16384-byte scratch buffer, to
            // the shadow's stream factory. The length and preferAnimation arguments are not used.
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16384], src);
        }
    }
}
