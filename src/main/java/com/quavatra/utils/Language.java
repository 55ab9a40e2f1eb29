package com.quavatra.utils;

/**
 * The languages a user can read; the constant names are what hotel.language holds, and each code
 * is the one Microsoft Translator takes.
 */
public enum Language {
    /**
     * A lang row may hold the name or the code; setLanguageOptionForHabbo writes the code, such as
     * "it".
     */
    ENGLISH("en"),
    DUTCH("nl"),
    GERMAN("de"),
    FRENCH("fr"),
    SPANISH("es"),
    PORTUGUESE("pt"),
    ITALIAN("it"),
    FINNISH("fi"),
    TURKISH("tr");

    private final String _langCode;

    Language(String langCode) {
        this._langCode = langCode;
    }

    public String getLangCode() {
        return _langCode;
    }
}
