package com.eu.habbo.habbohotel;

import com.eu.habbo.habbohotel.catalog.CatalogManager;

/**
 * Stand-in for the emulator's game environment: only the catalog.
 */
public class GameEnvironment {
    private final CatalogManager catalogManager;

    public GameEnvironment(CatalogManager catalogManager) {
        this.catalogManager = catalogManager;
    }

    public CatalogManager getCatalogManager() {
        return this.catalogManager;
    }
}
