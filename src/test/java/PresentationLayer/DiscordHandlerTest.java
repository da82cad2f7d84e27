/*
 * Feeds a scripted chat to DiscordHandler.main through System.in, one message per line as
 * category|channel|text, then checks what the bot stored and printed. runBot runs once for all
 * tests: it creates and empties the tables, records the answer from an empty store, and swaps
 * System.in and System.out around main, restoring them in finally.
 */
package PresentationLayer;

import QuareNor.MYSQLDatahandler;
import QuareNor.MessageResponseHandler;
import QuareNor.StanfordParser.SentimentAnalyzerTest;
import ZenvoDex.TestData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The chat bot through DiscordHandler.main on the Discord stand-in (stubs/discord), with the models
 * loaded once and MariaDB.
 */
class DiscordHandlerTest {

    static String emptyStoreAnswer;
    static String output;

    @BeforeAll
    static void runBot() throws Exception {
        MYSQLDatahandler.instance.initiateMYSQL();
        TestData.leaderboard("DELETE FROM `Sentences`", "DELETE FROM `SentenceScores`");
        // Asked before anything is stored, so getResponseMsg finds no candidate.
        emptyStoreAnswer = MYSQLDatahandler.instance.getResponseMsg("hello there");

        String chat = String.join("\n",
                "Public Area|general|I like big trains https://example.com/trains.png",
                "Public Area|general|I like big trains",
                "Server Area|chat-live|the weather is nice today <:pog:123456789012345678>",
                "Server Area|admin-chat|secret admin plans",
                "Off Topic|memes|never learn this",
                "Public Area|general|@bot what a lovely day",
                "Public Area|general|@bot",
                "Testing|minor-test|trains are big") + "\n";
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(chat.getBytes(StandardCharsets.UTF_8)));
        // Autoflush on, so each printed reply is in the buffer when main returns.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            DiscordHandler.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        output = printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    void learnsCleanedTextOnceFromAllowedChannelsOnly() throws Exception {
        assertEquals(List.of("I like big trains", "the weather is nice today <:pog:>", "what a lovely day"),
                TestData.column("SELECT sentence FROM `Sentences` ORDER BY id"));
        // Three sentences, three pairs, each scored once.
        assertEquals(List.of("3"), TestData.column("SELECT COUNT(*) FROM `SentenceScores`"));

        // a text opening with "[ *" but with no "]" is kept whole
        MessageResponseHandler.getMessage("[ *no closing bracket");
        assertEquals(List.of("[ *no closing bracket"), MessageResponseHandler.getStr());
        MessageResponseHandler.setStr(new ArrayList<>());
    }

    @Test
    void repliesWithALearnedSentence() {
        assertEquals("", emptyStoreAnswer);
        // Replies appear as "#channel: text"; "what a lovely day" cannot answer itself, since
        // getResponseMsg skips the sent text.
        assertTrue(output.matches("(?s).*#general: (I like big trains|the weather is nice today <:pog:>)\\R.*"), output);
        // The bare "@bot" mention gets "reee".
        assertTrue(output.contains("#general: reee"), output);
        assertTrue(output.matches("(?s).*#minor-test: (I like big trains|the weather is nice today <:pog:>|what a lovely day)\\R.*"), output);
        // Each reply line has one "#", so this counts exactly three replies.
        assertEquals(3, output.split("#").length - 1, output);
    }

    @Test
    void sentenceScoreCountsSharedTags() {
        // PRP, VBP, JJ and NNS are shared: -100 + 4 * 25
        assertEquals(0, SentimentAnalyzerTest.sentimentanalyzing("I like big trains", "We love small cars", -1000));
        // A bound of 500, above the pair's score of 0, comes back itself.
        assertEquals(500, SentimentAnalyzerTest.sentimentanalyzing("I like big trains", "We love small cars", 500));
    }
}
