/*
 * An interface used only as a holder of shared constants; its fields are implicitly public, static
 * and final, so any class reads them as Actions.name without implementing it. Being arrays, their
 * elements can still be changed.
 */
package com.galnotor.photocutpaste.util;

import android.graphics.Typeface;

import com.galnotor.photocutpaste.R;

/**
 * Constants shared by the screens: the pending action after an ad, the built-in fonts, the
 * sticker and background drawables, and the languages offered on the language screen.
 */
public interface Actions {
    enum Action {EDIT, EXIT_ACTIVITY, IMAGE_SAVED}

    /**
     * A font is chosen by its index here, so valid indexes are 0 to 4.
     */
    Typeface[] typefaces = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE};

    /**
     * Nine bundled stickers, valid indexes 0 to 8.
     */
    int[] stickerResIds = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4,
            R.drawable.sticker_5, R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8, R.drawable.sticker_9};

    /**
     * Positions here are what BackgroundTypeUtil.resolveBackgroundType returns, so reordering
     * changes which position a saved drawable id maps to.
     */
    int[] galleryResIds = {R.drawable.gallery_bg_1, R.drawable.gallery_bg_2, R.drawable.gallery_bg_3, R.drawable.gallery_bg_4,
            R.drawable.gallery_bg_5, R.drawable.gallery_bg_6, R.drawable.gallery_bg_7, R.drawable.gallery_bg_8, R.drawable.gallery_bg_9};

    // Each language in its own name; languageResIds holds the ids MainActivity maps to a Locale.
    String[] LANGUAGE_NAMES = {"English", "Afrikaans", "Shqip", "አማርኛ", "العربية", "Հայերեն", "Azərbaycan", "Euskara",
            "বাংলা", "Български", "မြန်မာ", "简体中文", "繁體中文", "Català", "Hrvatski", "Čeština", "Dansk", "Nederlands",
            "Eesti", "Filipino", "Suomi", "Français", "Galego", "ქართული", "Deutsch", "Ελληνικά", "ਪੰਜਾਬੀ", "ગુજરાતી",
            "हिन्दी", "עברית", "Magyar", "Bahasa Indonesia", "Íslenska", "Italiano", "日本語", "Қазақ", "ខ្មែរ", "ಕನ್ನಡ",
            "한국어", "Кыргызча", "ລາວ", "Lietuvių", "Latviešu", "Bahasa Melayu", "മലയാളം", "मराठी", "Монгол", "नेपाली",
            "Norsk", "فارسی", "Polski", "Português", "Русский", "Română", "සිංහල", "Slovenčina", "Slovenščina", "Español",
            "Kiswahili", "Svenska", "தமிழ்", "తెలుగు", "ไทย", "Türkçe", "Українська", "اردو", "Tiếng Việt", "isiZulu"};

    /**
     * Must keep the same length and order as LANGUAGE_NAMES: both hold 68 entries, and entry i
     * here names the same language as entry i there.
     */
    int[] languageResIds = {R.string.english, R.string.afrikaans, R.string.albanian, R.string.amharic, R.string.arabic,
            R.string.armenian, R.string.azerbaijani, R.string.basque, R.string.bengali, R.string.bulgarian, R.string.burmese,
            R.string.chinese_si, R.string.chinese_tr, R.string.catalan, R.string.croatian, R.string.czech, R.string.danish,
            R.string.dutch, R.string.estonian, R.string.filipino, R.string.finnish, R.string.french, R.string.galician,
            R.string.georgian, R.string.german, R.string.greek, R.string.gurumukhi, R.string.gujarati, R.string.hindi,
            R.string.hebrew, R.string.hungarian, R.string.indonesian, R.string.icelandis, R.string.italian, R.string.japanese,
            R.string.kazakh, R.string.khmer, R.string.kannada, R.string.korean, R.string.kyrgyz, R.string.lao,
            R.string.lithuanian, R.string.latvian, R.string.malay, R.string.malyalam, R.string.marathi, R.string.mongolian,
            R.string.nepali, R.string.norweignian, R.string.persian, R.string.polish, R.string.portuguese, R.string.russian,
            R.string.romanian, R.string.sinhala, R.string.slovak, R.string.slovenian, R.string.spanish, R.string.swahili,
            R.string.swedish, R.string.tamil, R.string.telugu, R.string.thai, R.string.turkish, R.string.ukrainian,
            R.string.urdu, R.string.vietnamese, R.string.zulu};
}
