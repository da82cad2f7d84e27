/*
 * Keeps the chat bot's memory in two tables, the learned sentences and one score per unordered
 * pair of them, and answers from it. checkIfUpdateStrings cleans the messages
 * MessageResponseHandler collected with the three static filters and inserts each new text once.
 * checkIfUpdateMatrixes then scores every pair still lacking a score, and getResponseMsg reads
 * both tables. initiateMYSQL must have created the tables first, and each database method closes
 * its pooled connection in finally.
 */
package QuareNor;

import QuareNor.StanfordParser.SentimentAnalyzerTest;
import ZenvoDex.DBCPDataSource;
import ZenvoDex.DataMapper;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the sentences the chat bot learns and the scores between pairs of them in the leaderboard
 * database, and picks the bot's answers from them.
 */
public class MYSQLDatahandler {

    public static MYSQLDatahandler instance = new MYSQLDatahandler();

    /**
     * Creates the tables of learned sentences and of the scores between pairs of them when missing.
     */
    public void initiateMYSQL() throws SQLException, IOException {
        // Declared before try so finally can close whatever was opened, even when a later step
        // throws.
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;

        try {
            l_cCon = DBCPDataSource.getConnection();
            l_pStatement = l_cCon.prepareStatement("CREATE TABLE IF NOT EXISTS `Sentences` (`id` INT NOT NULL AUTO_INCREMENT, `sentence` TEXT NOT NULL, PRIMARY KEY (`id`));");
            l_pStatement.executeUpdate();
            l_pStatement.close();
            // Key (sentence1, sentence2): checkIfUpdateMatrixes writes each pair once with the
            // smaller id first, and getResponseMsg matches either column.
            l_pStatement = l_cCon.prepareStatement("CREATE TABLE IF NOT EXISTS `SentenceScores` (`sentence1` INT NOT NULL, `sentence2` INT NOT NULL, `score` DOUBLE NOT NULL, PRIMARY KEY (`sentence1`, `sentence2`));");
            l_pStatement.executeUpdate();
        } finally {
            DataMapper.CloseConnections(l_pStatement, null, l_cCon);
        }
    }

    /**
     * Keeps the text of "Message (id: <id>, content: <text>)".
     */
    public static List<String> cutContent(List<String> str) {
        List<String> result = new ArrayList<>();
        for (String message : str) {
            // The text lies between the first "content: " and the last ")", so brackets inside it
            // survive: "Message (id: 5, content: hi (you))" gives "hi (you)".
            result.add(message.substring(message.indexOf("content: ") + "content: ".length(), message.lastIndexOf(")")));
        }
        return result;
    }

    /**
     * Removes links (words starting with http:// or https://) and trims.
     */
    public static List<String> filterContent(List<String> str) {
        List<String> result = new ArrayList<>();
        for (String message : str) {
            // A link goes together with the whitespace before it, so the words around it stay one
            // space apart; a message that was only a link becomes "" and is not stored.
            result.add(message.replaceAll("(^|\\s+)https?://\\S*", "").trim());
        }
        return result;
    }

    /**
     * Cuts the numeric id from custom emotes, so "<:name:123>" becomes "<:name:>".
     */
    public static List<String> cutLongsFromEmotes(List<String> str) {
        List<String> result = new ArrayList<>();
        for (String message : str) {
            // Group 1 keeps "<:" or "<a:", the name and its colon, so "<a:wave:42>" becomes
            // "<a:wave:>" and one emote gives the same text whatever its id.
            result.add(message.replaceAll("(<a?:\\w+:)\\d+>", "$1>"));
        }
        return result;
    }

    /**
     * Stores the cleaned messages collected by MessageResponseHandler that are not stored yet.
     */
    public void checkIfUpdateStrings() throws CustomError {
        List<String> str = MessageResponseHandler.getStr();
        if (str.isEmpty()) {
            return;
        }
        // cutContent runs first because it needs the raw message form; the other two filters work
        // on the cut text.
        str = cutLongsFromEmotes(filterContent(cutContent(str)));
        // The text is bound twice, as the value and inside NOT EXISTS, so a text already stored,
        // or repeated in this batch, is inserted only once.
        String l_SQL = "INSERT INTO `Sentences` (`sentence`) SELECT ? FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM `Sentences` WHERE `sentence` = ?)";
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;

        try {
            l_cCon = DBCPDataSource.getConnection();
            l_pStatement = l_cCon.prepareStatement(l_SQL);
            for (String sentence : str) {
                if (!sentence.isEmpty()) {
                    l_pStatement.setString(1, sentence);
                    l_pStatement.setString(2, sentence);
                    l_pStatement.executeUpdate();
                }
            }
            // Cleared only after every insert succeeded; on SQLException the list stays for the
            // next call, where texts already inserted are skipped by the query.
            MessageResponseHandler.setStr(new ArrayList<>());
        } catch (SQLException ex) {
            throw new CustomError("failed in MYSQLDatahandler sql: " + l_SQL + ex.getMessage());
        } finally {
            DataMapper.CloseConnections(l_pStatement, null, l_cCon);
        }
    }

    /**
     * Scores every pair of stored sentences that has no score yet.
     */
    public void checkIfUpdateMatrixes() throws CustomError {
        // s1.id < s2.id yields each unordered pair once, and LEFT JOIN with IS NULL keeps only
        // unscored pairs; e.g. ids 1, 2, 3 with (1,2) scored give (1,3) and (2,3).
        String l_SQL = "SELECT s1.id, s1.sentence, s2.id, s2.sentence FROM `Sentences` s1 JOIN `Sentences` s2 ON s1.id < s2.id "
                + "LEFT JOIN `SentenceScores` m ON m.sentence1 = s1.id AND m.sentence2 = s2.id WHERE m.sentence1 IS NULL";
        List<Integer> ids1 = new ArrayList<>(), ids2 = new ArrayList<>();
        List<String> sentences1 = new ArrayList<>(), sentences2 = new ArrayList<>();
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;

        try {
            l_cCon = DBCPDataSource.getConnection();
            l_pStatement = l_cCon.prepareStatement(l_SQL);
            l_rsSearch = l_pStatement.executeQuery();
            while (l_rsSearch.next()) {
                ids1.add(l_rsSearch.getInt(1));
                sentences1.add(l_rsSearch.getString(2));
                ids2.add(l_rsSearch.getInt(3));
                sentences2.add(l_rsSearch.getString(4));
            }
            l_pStatement.close();

            l_SQL = "INSERT INTO `SentenceScores` (`sentence1`, `sentence2`, `score`) VALUES (?, ?, ?)";
            l_pStatement = l_cCon.prepareStatement(l_SQL);
            for (int i = 0; i < ids1.size(); i++) {
                l_pStatement.setInt(1, ids1.get(i));
                l_pStatement.setInt(2, ids2.get(i));
                // The lowest double as bound: as DiscordHandlerTest shows, a bound above the
                // pair's score comes back in its place, so this keeps the pair's own score.
                l_pStatement.setDouble(3, SentimentAnalyzerTest.sentimentanalyzing(sentences1.get(i), sentences2.get(i), -Double.MAX_VALUE));
                l_pStatement.executeUpdate();
            }
        } catch (SQLException ex) {
            throw new CustomError("failed in MYSQLDatahandler sql: " + l_SQL + ex.getMessage());
        } finally {
            DataMapper.CloseConnections(l_pStatement, l_rsSearch, l_cCon);
        }
    }

    /**
     * Finds the stored sentence closest to str (other than str) and answers with its best scored
     * partner, or with the closest sentence when it has none; "" when nothing is stored.
     */
    public String getResponseMsg(String str) throws CustomError {
        String l_SQL = "SELECT id, sentence FROM `Sentences`";
        // Starts at the lowest double so the first candidate is taken; only a strictly greater
        // score replaces it, so ties keep the earlier sentence.
        double bestScore = -Double.MAX_VALUE;
        int closestID = -1;
        String closest = "";
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;

        try {
            l_cCon = DBCPDataSource.getConnection();
            l_pStatement = l_cCon.prepareStatement(l_SQL);
            l_rsSearch = l_pStatement.executeQuery();
            while (l_rsSearch.next()) {
                String sentence = l_rsSearch.getString(2);
                if (!sentence.equals(str)) {
                    double score = SentimentAnalyzerTest.sentimentanalyzing(str, sentence, bestScore);
                    if (score > bestScore) {
                        bestScore = score;
                        closestID = l_rsSearch.getInt(1);
                        closest = sentence;
                    }
                }
            }
            // No candidate, e.g. the table is empty or holds only str: the answer is "", as the
            // empty-store test expects.
            if (closestID == -1) {
                return "";
            }
            l_rsSearch.close();
            l_pStatement.close();

            // IF picks the other member of a pair, so a pair matches whichever column holds
            // closestID; e.g. closestID 2 with (1,2) at 0.5 and (2,3) at 0.9 answers sentence 3.
            l_SQL = "SELECT s.sentence FROM `SentenceScores` m JOIN `Sentences` s ON s.id = IF(m.sentence1 = ?, m.sentence2, m.sentence1) "
                    + "WHERE (m.sentence1 = ? OR m.sentence2 = ?) AND s.sentence <> ? ORDER BY m.score DESC LIMIT 1";
            l_pStatement = l_cCon.prepareStatement(l_SQL);
            l_pStatement.setInt(1, closestID);
            l_pStatement.setInt(2, closestID);
            l_pStatement.setInt(3, closestID);
            l_pStatement.setString(4, str);
            l_rsSearch = l_pStatement.executeQuery();
            if (l_rsSearch.next()) {
                return l_rsSearch.getString(1);
            }
            // No scored partner, e.g. closestID is the only other sentence: the closest sentence
            // itself is the answer.
            return closest;
        } catch (SQLException ex) {
            throw new CustomError("failed in MYSQLDatahandler sql: " + l_SQL + ex.getMessage());
        } finally {
            DataMapper.CloseConnections(l_pStatement, l_rsSearch, l_cCon);
        }
    }
}
