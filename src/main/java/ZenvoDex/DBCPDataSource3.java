/*
 * Pool built at class load from the db3.url setting; TestData uses it for the forum group and
 * external-auth tables.
 */
package ZenvoDex;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * Pooled connections to the forum database (xf_user_group_relation, xf_user_external_auth).
 */
public class DBCPDataSource3 {

    private static final BasicDataSource ds = DBCPDataSource.createDataSource("db3.url");

    public static Connection getConnection() throws SQLException {
        return ds.getConnection();
    }

    private DBCPDataSource3() {
    }
}
