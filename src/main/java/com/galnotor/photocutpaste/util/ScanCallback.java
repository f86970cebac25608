package com.galnotor.photocutpaste.util;

/**
 * Reports a tap on a listed file: edit with its path, or delete with its path and list position.
 */
public interface ScanCallback {

    void onDeleteRequested(String path,int position);

    void onEditRequested(String path);

}
