/*
 * Loads only ids and captions; the emulator's catalog loads far more per page.
 */
package com.eu.habbo.habbohotel.catalog;

import gnu.trove.map.TIntObjectMap;
import gnu.trove.map.hash.TIntObjectHashMap;

import javax.sql.DataSource;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the emulator's catalog: the pages of catalog_pages by id.
 */
public class CatalogManager {
    public final TIntObjectMap<CatalogPage> catalogPages = new TIntObjectHashMap<>();

    public CatalogManager(DataSource dataSource) throws SQLException {
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement(); ResultSet set = statement.executeQuery("SELECT id, caption FROM catalog_pages")) {
            while (set.next()) {
                this.catalogPages.put(set.getInt("id"), new CatalogPage(set.getString("caption")));
            }
        }
    }
}
