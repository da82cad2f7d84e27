/*
 * Loads leaderboard.properties from the classpath once, when the class initialises, and builds the
 * pool for the db.url setting from it. createDataSource is shared with DBCPDataSource2 and
 * DBCPDataSource3, which use the same user and password with their own URL settings.
 */
package ZenvoDex;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * Pooled connections to the leaderboard database. Holds the settings of leaderboard.properties.
 */
public class DBCPDataSource {

    private static final Properties settings = new Properties();
    private static final BasicDataSource ds;

    static {
        // A read error fails class initialisation with UncheckedIOException, and the class then
        // cannot be used.
        try (InputStream in = DBCPDataSource.class.getResourceAsStream("/leaderboard.properties")) {
            settings.load(in);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        // Must come after the load, since createDataSource reads the settings.
        ds = createDataSource("db.url");
    }

    static String getSetting(String name) {
        return settings.getProperty(name);
    }

    static BasicDataSource createDataSource(String urlSetting) {
        BasicDataSource source = new BasicDataSource();
        source.setUrl(getSetting(urlSetting));
        source.setUsername(getSetting("db.user"));
        source.setPassword(getSetting("db.password"));
        return source;
    }

    public static Connection getConnection() throws SQLException {
        return ds.getConnection();
    }

    private DBCPDataSource() {
    }
}
