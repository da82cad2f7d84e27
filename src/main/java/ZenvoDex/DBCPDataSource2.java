/*
 * Pool built at class load from the db2.url setting, with the user and password from
 * DBCPDataSource's properties.
 */
package ZenvoDex;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * Pooled connections to the HLstatsX database (hlstats_Livestats).
 */
public class DBCPDataSource2 {

    private static final BasicDataSource ds = DBCPDataSource.createDataSource("db2.url");

    public static Connection getConnection() throws SQLException {
        return ds.getConnection();
    }

    private DBCPDataSource2() {
    }
}
