/*
 * Offers a fixed list of preset poster sizes, each built through PosterSize so its ratios are
 * worked out once when the class loads, and a shared slot for the size chosen.
 */
package com.galnotor.photocutpaste.main_editor.model;

public class PosterSizes {

    /**
     * Entries are width, height and title. Landscape entries get widthRatio 1, so 851 x 315 gives
     * heightRatio about 0.370, while portrait and square ones get heightRatio 1. Some dimensions
     * repeat, such as 400 x 400 under two titles, so size alone does not identify an entry; scale
     * stays 0 on every preset because the constructor never sets it.
     */
    public static PosterSize[] sizes = new PosterSize[]{
            new PosterSize(1024, 1024, "Square 1:1"),
            new PosterSize(1191, 1684, "Poster"),
            new PosterSize(794, 1123, "Flyer"),
            new PosterSize(851, 315, "Facebook Cover"),
            new PosterSize(940, 788, "Facebook Post"),
            new PosterSize(810, 450, "Facebook App Image"),
            new PosterSize(1200, 627, "Facebook Ad Image"),
            new PosterSize(720, 720, "Facebook Profile Image"),
            new PosterSize(820, 428, "Facebook Group Cover Photo"),
            new PosterSize(2560, 1440, "Youtube Cover"),
            new PosterSize(1280, 720, "Youtube Thumbnail"),
            new PosterSize(1080, 608, "Google Cover"),
            new PosterSize(968, 545, "Google Cover Pic"),
            new PosterSize(250, 250, "Google Profile Pic"),
            new PosterSize(540, 810, "Tumbler Graphic"),
            new PosterSize(1280, 1920, "Tumbler Image"),
            new PosterSize(200, 200, "Twitter Profile Image"),
            new PosterSize(1500, 500, "Twitter Cover"),
            new PosterSize(1024, 512, "Twitter Post"),

            new PosterSize(1080, 1080, "Instagram Post 1"),
            new PosterSize(1080, 1350, "Instagram Post 2"),
            new PosterSize(1080, 566, "Instagram Post 3"),
            new PosterSize(735, 1102, "Pinterest Pin"),
            new PosterSize(735, 600, "Pinterest Pin 2"),
            new PosterSize(400, 400, "Pinterest Profile Pic"),
            new PosterSize(900, 480, "Twitch Cover"),
            new PosterSize(1206, 708, "Twitch Video Image"),
            new PosterSize(1600, 1200, "Twitch Video Image 2"),
            new PosterSize(1440, 425, "LinkedIn Cover"),
            new PosterSize(646, 220, "LinkedIn Banner"),
            new PosterSize(400, 400, "LinkedIn Profile Image"),

            new PosterSize(700, 400, "Business Card"),
            new PosterSize(400, 700, "Business Card Portrait"),

            new PosterSize(595, 842, "A4 - 72 DP"),
            new PosterSize(1654, 2339, "A4 - 200 DP"),
            new PosterSize(612, 792, "Letter - 72 DP"),
            new PosterSize(1700, 2200, "Letter - 200 DP"),

            new PosterSize(800, 1280, "720p Wallpaper Portrait"),
            new PosterSize(1280, 800, "720p Wallpaper"),

            new PosterSize(1080, 1920, "1080p Wallpaper Portrait"),
            new PosterSize(1920, 1080, "1080p Wallpaper"),
            new PosterSize(1366, 768, "Desktop Wallpaper"),

            new PosterSize(1024, 768, "Presentation 1"),
            new PosterSize(960, 540, "Presentation 2"),
            new PosterSize(720, 540, "Presentation 3"),

            new PosterSize(800, 2000, "Infographic"),
            new PosterSize(684, 870, "Infographic Average"),
            new PosterSize(663, 800, "Infographic Medium"),
            new PosterSize(598, 800, "Infographic Mode"),
    };

    /**
     * Shared static state: this class never assigns it, so it reads null until some caller stores
     * a size, and that choice is then seen by every other reader.
     */
    public static PosterSize selectedSize;


}
