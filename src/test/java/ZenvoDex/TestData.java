/*
 * Resets the three databases the tests read through the program's own pools, and gives helpers to
 * run statements and read one column. load rebuilds the times table so its columns match the
 * wanted maps, then refills the live-stats and forum tables. execute closes each connection it is
 * given once its statements have run.
 */
package ZenvoDex;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the rows the tests read, through the program's own data sources.
 */
public class TestData {

    /**
     * Players Alpha (STEAM_0:0:1), Bravo (STEAM_0:1:10) and Charlie (STEAM_0:0:7) on ze_alpha stages 1
     * and 2 and on ze_test_map stage 1, the stand-in server's current map; or no map column at all.
     */
    public static void load(boolean withMaps) throws SQLException {
        // Map columns only when asked; without them the table holds players but no map, the case
        // SessionAttributeHandler reports as an error.
        String maps = withMaps ? ", `ze_alphaS1` FLOAT NOT NULL DEFAULT 0, `ze_alphaS2` FLOAT NOT NULL DEFAULT 0, `ze_test_mapS1` FLOAT NOT NULL DEFAULT 0" : "";
        // Dropped and recreated rather than emptied, because the set of map columns differs
        // between the two cases.
        leaderboard("DROP TABLE IF EXISTS `zetimer_table`",
                "CREATE TABLE `zetimer_table` (`id` INT NOT NULL AUTO_INCREMENT, `steam_auth` VARCHAR(65) NOT NULL, `name` VARCHAR(128) NOT NULL" + maps + ", PRIMARY KEY (`id`), UNIQUE KEY (`steam_auth`))",
                "INSERT INTO `zetimer_table` (`steam_auth`, `name`) VALUES ('STEAM_0:0:1', 'Alpha'), ('STEAM_0:1:10', 'Bravo'), ('STEAM_0:0:7', 'Charlie')",
                "DELETE FROM `recenttimes_table`", "DELETE FROM `userStrings`");
        if (withMaps) {
            // A zero stays where a player has no time: Bravo on ze_alphaS2, Charlie everywhere.
            leaderboard("UPDATE `zetimer_table` SET `ze_alphaS1` = 1.10, `ze_alphaS2` = 2.05, `ze_test_mapS1` = 2.00 WHERE `steam_auth` = 'STEAM_0:0:1'",
                    "UPDATE `zetimer_table` SET `ze_alphaS1` = 1.30, `ze_test_mapS1` = 1.50 WHERE `steam_auth` = 'STEAM_0:1:10'",
                    "INSERT INTO `recenttimes_table` (`steam_auth`, `stage`, `oldtime`) VALUES ('STEAM_0:0:1', 'ze_alphaS1', 1.30), ('STEAM_0:0:7', 'ze_alphaS1', 2.00)");
        }
        // Two live entries on server 1 and one on server 2, by account id.
        execute(DBCPDataSource2.getConnection(), "DELETE FROM `hlstats_Livestats`",
                "INSERT INTO `hlstats_Livestats` (`server_id`, `steam_id`) VALUES (1, '[U:1:21]'), (1, '[U:1:2]'), (2, '[U:1:14]')");
        execute(DBCPDataSource3.getConnection(), "DELETE FROM `xf_user_group_relation`", "DELETE FROM `xf_user_external_auth`",
                "INSERT INTO `xf_user_external_auth` VALUES (5, 'steam', '76561197960265730'), (6, 'steam', '76561197960265749')",
                "INSERT INTO `xf_user_group_relation` VALUES (5, 6), (5, 2), (5, 7), (6, 19)");
    }

    public static void leaderboard(String... statements) throws SQLException {
        execute(DBCPDataSource.getConnection(), statements);
    }

    /**
     * The first column of a query on the leaderboard database.
     */
    public static List<String> column(String query) throws SQLException {
        List<String> values = new ArrayList<>();
        // Closes result set, statement and connection, in reverse order, also when the query
        // fails.
        try (Connection con = DBCPDataSource.getConnection(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }

    private static void execute(Connection connection, String... statements) throws SQLException {
        // Takes over the given connection and closes it; statements run in order, and the first
        // failure stops the rest.
        try (Connection con = connection; Statement st = con.createStatement()) {
            for (String sql : statements) {
                st.executeUpdate(sql);
            }
        }
    }
}
