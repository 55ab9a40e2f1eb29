package com.eu.habbo.habbohotel.catalog;

/**
 * Stand-in for the emulator's catalog page: only its caption.
 */
public class CatalogPage {
    private final String caption;

    public CatalogPage(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return this.caption;
    }
}
