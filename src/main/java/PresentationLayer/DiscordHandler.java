/*
 * Runs a Discord bot. On start it readies a parser, starts MySQL setup on a background thread,
 * logs in, and then handles each new message. Messages from others in allowed channels have
 * mentioned user ids removed, are passed to MessageResponseHandler.getMessage, and then trigger
 * string and matrix update checks. Separately, messages that mention the bot, or that are in a
 * channel whose name contains "minor-test", get a reply. MySQL setup is not joined, so messages
 * can arrive before it finishes.
 */
package PresentationLayer;

import QuareNor.CustomError;
import QuareNor.MYSQLDatahandler;
import QuareNor.MessageResponseHandler;
import QuareNor.StanfordParser.SentimentAnalyzerTest;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.javacord.api.DiscordApi;
import org.javacord.api.DiscordApiBuilder;
import org.javacord.api.entity.channel.ChannelCategory;
import org.javacord.api.entity.user.User;
import org.javacord.api.event.message.MessageCreateEvent;

public class DiscordHandler {

    public static void main(String[] args) {
        SentimentAnalyzerTest.shiftReduceParserInitiate();
        new Thread(() -> {
            try {
                MYSQLDatahandler.instance.initiateMYSQL();
                System.out.println("finished initiating MYSQL");
            } catch (SQLException | IOException ex) {
                Logger.getLogger(DiscordHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }).start();

        String token = "YOUR_DISCORD_BOT_TOKEN";
        // join blocks until login completes, so the listener is only added to a logged-in api.
        DiscordApi api = new DiscordApiBuilder().setToken(token).login().join();

        api.addMessageCreateListener((MessageCreateEvent event) -> {
            // Ignoring the bot's own messages keeps its replies from being handled as new input.
            if (!event.getMessage().getAuthor().isYourself()) {
                // Assumes a server text channel. With no category the Optional prints
                // "Optional.empty", which the cut below turns into "empt", so the switch falls to
                // default.
                String category = (event.getServerTextChannel().get()).getCategory().map(ChannelCategory::getName).toString();
                // Strip the "Optional[" prefix and trailing "]" from the category name
                category = category.substring(9, category.length() - 1);
                boolean channelpermissionsDenied = false;
                // Public Area and Information Area are allowed, Server Area only for chat-live
                // channels, and every other category is denied.
                switch (category) {
                    case "Public Area":
                    case "Information Area":
                        break;
                    case "Server Area":
                        if (!(event.getServerTextChannel().get()).toString().contains("chat-live")) {
                            channelpermissionsDenied = true;
                        }
                        break;
                    default:
                        channelpermissionsDenied = true;
                        break;
                }

                if (!channelpermissionsDenied) {
                    List<User> userlist = event.getMessage().getMentionedUsers();
                    String strresult = event.getMessage().toString();
                    if (userlist != null) {
                        for (int i = 0; i < userlist.size(); i++) {
                            // Each mentioned user's id is removed from the text before it is
                            // stored.
                            strresult = strresult.replace(userlist.get(i).getIdAsString(), "");
                        }
                    }
                    MessageResponseHandler.getMessage(strresult);
                    try {
                       // Runs after getMessage, so the update checks see the message just added.
                       MYSQLDatahandler.instance.checkIfUpdateStrings();
                       MYSQLDatahandler.instance.checkIfUpdateMatrixes();
                    } catch (CustomError ex) {
                        Logger.getLogger(DiscordHandler.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                // Runs whether or not the channel was denied above, so mentions in any category
                // still get a reply.
                if (event.getMessage().getMentionedUsers().contains(api.getYourself()) || event.getServerTextChannel().get().toString().contains("minor-test")) {

                    try {
                        String ResponseStr = MessageResponseHandler.selectReponseMessage(event.getMessage().toString());
                        // An empty response means no message is sent.
                        if (!ResponseStr.isEmpty()) {
                            System.out.print("\nResponseStr3: " + ResponseStr);
                            event.getChannel().sendMessage(ResponseStr);
                        }
                    } catch (CustomError ex) {
                        Logger.getLogger(DiscordHandler.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });
    }
}
