/*
 * Bundles one poster's background, filter, stickers and size for saving and loading.
 */
package com.galnotor.photocutpaste.main_editor.model;

public class NameArtData {
    public BackgroundInfo background;
    public FilterInfo filter;
    public StickerInfo[] stickers;
    public PosterSize artInfo;

    public NameArtData() {

    }
}
