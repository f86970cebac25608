package com.galnotor.photocutpaste.util;

/**
 * Reports a file url with a total count, or an error for a url.
 */
public interface ScanCallback {

    void onFileResult(String url,int total);

    void onFileError(String url);

}
