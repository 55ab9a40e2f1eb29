package com.eu.habbo.database;

import com.eu.habbo.core.ConfigurationManager;
import org.mariadb.jdbc.MariaDbDataSource;

import javax.sql.DataSource;
import java.sql.SQLException;

/**
 * Stand-in for the emulator's database: a MariaDB data source from the settings db.url,
 * db.username and db.password.
 */
public class Database {
    private final MariaDbDataSource dataSource;

    public Database(ConfigurationManager config) throws SQLException {
        this.dataSource = new MariaDbDataSource(config.getValue("db.url"));
        this.dataSource.setUser(config.getValue("db.username"));
        this.dataSource.setPassword(config.getValue("db.password"));
    }

    public DataSource getDataSource() {
        return this.dataSource;
    }
}
