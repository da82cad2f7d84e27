/*
 * Stand-in for Discord, for runs and tests on this machine: javacord-api finds it through ServiceLoader
 * in place of javacord-core (only one of the two may be on the class path). Logging in gives a DiscordApi
 * whose message listeners get the chat lines read from standard input, one MessageCreateEvent a line:
 *
 *     <category>|<channel>|<text>        e.g.  Public Area|general|hello @bot
 *
 * where each "@bot" in the text is a mention of the bot. What the bot sends is printed as
 * "#<channel>: <text>". Only the members that the bot calls are given; the rest answer null.
 */
package StandIn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import org.javacord.api.DiscordApi;
import org.javacord.api.entity.channel.ChannelCategory;
import org.javacord.api.entity.channel.ServerTextChannel;
import org.javacord.api.entity.message.Message;
import org.javacord.api.entity.message.MessageAuthor;
import org.javacord.api.entity.user.User;
import org.javacord.api.event.message.MessageCreateEvent;
import org.javacord.api.internal.DiscordApiBuilderDelegate;
import org.javacord.api.listener.message.MessageCreateListener;
import org.javacord.api.util.internal.DelegateFactoryDelegate;

public class DiscordStandIn implements DelegateFactoryDelegate {

    // 18-digit ids like Discord's
    private static final AtomicLong ids = new AtomicLong(400000000000000000L);
    private static final User bot = user("bot");
    private static final Map<String, ServerTextChannel> channels = new HashMap<>();

    /**
     * An object of the given type whose methods answer from members (a value, or a function of the
     * arguments); toString gives text, equals is identity, and the other methods answer null.
     */
    private static <T> T proxy(Class<T> type, String text, Map<String, Object> members) {
        InvocationHandler handler = (self, method, args) -> {
            switch (method.getName()) {
                case "toString":
                    return text;
                case "equals":
                    // Any method not in members answers null, even where Javacord returns an
                    // Optional or a collection and never gives null.
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                default:
                    Object member = members.get(method.getName());
                    return member instanceof Function ? ((Function<Object[], Object>) member).apply(args) : member;
            }
        };
        return type.cast(Proxy.newProxyInstance(DiscordStandIn.class.getClassLoader(), new Class<?>[]{type}, handler));
    }

    private static User user(String name) {
        String id = Long.toString(ids.incrementAndGet());
        return proxy(User.class, "User (id: " + id + ", name: " + name + ")", Map.of("getIdAsString", id, "getId", Long.parseLong(id), "getName", name));
    }

    private static ServerTextChannel channel(String categoryName, String name) {
        return channels.computeIfAbsent(categoryName + "|" + name, key -> {
            ChannelCategory category = proxy(ChannelCategory.class, "ChannelCategory (id: " + ids.incrementAndGet() + ", name: " + categoryName + ")", Map.of("getName", categoryName));
            Function<Object[], Object> sendMessage = args -> {
                System.out.println(System.lineSeparator() + "#" + name + ": " + args[0]);
                // Javacord's sendMessage completes its future with the sent Message; this one
                // prints the text and completes with null, so a caller that uses the result gets
                // null.
                return CompletableFuture.completedFuture(null);
            };
            return proxy(ServerTextChannel.class, "ServerTextChannel (id: " + ids.incrementAndGet() + ", name: " + name + ")",
                    Map.of("getName", name, "getCategory", Optional.of(category), "sendMessage", sendMessage));
        });
    }

    /**
     * Turns a line "<category>|<channel>|<text>" into the event of a person's message.
     */
    private static MessageCreateEvent event(String line) {
        String[] fields = line.split("\\|", 3);
        ServerTextChannel channel = channel(fields[0], fields[1]);
        String content = fields[2].replace("@bot", "<@" + bot.getIdAsString() + ">");
        // Only the bot can count as mentioned here; Javacord lists every user mentioned in the
        // content.
        List<User> mentioned = content.contains("<@" + bot.getIdAsString() + ">") ? List.of(bot) : Collections.emptyList();
        MessageAuthor author = proxy(MessageAuthor.class, "MessageAuthor (name: person)", Map.of("isYourself", false));
        Message message = proxy(Message.class, "Message (id: " + ids.incrementAndGet() + ", content: " + content + ")",
                Map.of("getContent", content, "getAuthor", author, "getMentionedUsers", mentioned, "getChannel", channel));
        return proxy(MessageCreateEvent.class, "MessageCreateEvent", Map.of("getMessage", message, "getChannel", channel, "getServerTextChannel", Optional.of(channel)));
    }

    /**
     * The logged in DiscordApi: adding a message listener hands it every line of standard input, until
     * the input ends.
     */
    private static DiscordApi api() {
        List<MessageCreateListener> listeners = new ArrayList<>();
        Function<Object[], Object> addMessageCreateListener = args -> {
            listeners.add((MessageCreateListener) args[0]);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.split("\\|", 3).length == 3) {
                        MessageCreateEvent event = event(line);
                        for (MessageCreateListener listener : listeners) {
                            try {
                                listener.onMessageCreate(event);
                            } catch (RuntimeException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else if (!line.isBlank()) {
                        System.out.println("A line is <category>|<channel>|<text>");
                    }
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            return null;
        };
        return proxy(DiscordApi.class, "DiscordApi (stand-in)", Map.of("getYourself", bot, "addMessageCreateListener", addMessageCreateListener));
    }

    @Override
    public DiscordApiBuilderDelegate createDiscordApiBuilderDelegate() {
        Function<Object[], Object> login = args -> CompletableFuture.completedFuture(api());
        return proxy(DiscordApiBuilderDelegate.class, "DiscordApiBuilderDelegate (stand-in)", Map.of("login", login));
    }

    @Override public org.javacord.api.entity.message.embed.internal.EmbedBuilderDelegate createEmbedBuilderDelegate() { return null; }
    @Override public org.javacord.api.entity.message.mention.internal.AllowedMentionsBuilderDelegate createAllowedMentionsBuilderDelegate() { return null; }
    @Override public org.javacord.api.entity.message.internal.MessageBuilderBaseDelegate createMessageBuilderDelegate() { return null; }
    @Override public org.javacord.api.entity.message.internal.InteractionMessageBuilderDelegate createInteractionMessageBuilderDelegate() { return null; }
    @Override public org.javacord.api.entity.message.internal.WebhookMessageBuilderDelegate createWebhookMessageBuilderDelegate() { return null; }
    @Override public org.javacord.api.entity.permission.internal.PermissionsBuilderDelegate createPermissionsBuilderDelegate() { return null; }
    @Override public org.javacord.api.entity.permission.internal.PermissionsBuilderDelegate createPermissionsBuilderDelegate(org.javacord.api.entity.permission.Permissions arg0) { return null; }
    @Override public org.javacord.api.entity.channel.internal.ChannelCategoryBuilderDelegate createChannelCategoryBuilderDelegate(org.javacord.api.entity.server.Server arg0) { return null; }
    @Override public org.javacord.api.entity.channel.internal.ServerTextChannelBuilderDelegate createServerTextChannelBuilderDelegate(org.javacord.api.entity.server.Server arg0) { return null; }
    @Override public org.javacord.api.entity.channel.internal.ServerForumChannelBuilderDelegate createServerForumChannelBuilderDelegate(org.javacord.api.entity.server.Server arg0) { return null; }
    @Override public org.javacord.api.entity.channel.internal.ServerThreadChannelBuilderDelegate createServerThreadChannelBuilderDelegate(org.javacord.api.entity.channel.ServerTextChannel arg0) { return null; }
    @Override public org.javacord.api.entity.channel.internal.ServerThreadChannelBuilderDelegate createServerThreadChannelBuilderDelegate(org.javacord.api.entity.message.Message arg0) { return null; }
    @Override public org.javacord.api.entity.channel.internal.ServerVoiceChannelBuilderDelegate createServerVoiceChannelBuilderDelegate(org.javacord.api.entity.server.Server arg0) { return null; }
    @Override public org.javacord.api.entity.emoji.internal.CustomEmojiBuilderDelegate createCustomEmojiBuilderDelegate(org.javacord.api.entity.server.Server arg0) { return null; }
    @Override public org.javacord.api.entity.webhook.internal.WebhookBuilderDelegate createWebhookBuilderDelegate(org.javacord.api.entity.channel.TextableRegularServerChannel arg0) { return null; }
    @Override public org.javacord.api.entity.server.internal.ServerBuilderDelegate createServerBuilderDelegate(org.javacord.api.DiscordApi arg0) { return null; }
    @Override public org.javacord.api.entity.permission.internal.RoleBuilderDelegate createRoleBuilderDelegate(org.javacord.api.entity.server.Server arg0) { return null; }
    @Override public org.javacord.api.entity.server.invite.internal.InviteBuilderDelegate createInviteBuilderDelegate(org.javacord.api.entity.channel.ServerChannel arg0) { return null; }
    @Override public org.javacord.api.internal.AccountUpdaterDelegate createAccountUpdaterDelegate(org.javacord.api.DiscordApi arg0) { return null; }
    @Override public org.javacord.api.interaction.internal.SlashCommandUpdaterDelegate createSlashCommandUpdaterDelegate(long arg0) { return null; }
    @Override public org.javacord.api.interaction.internal.UserContextMenuUpdaterDelegate createUserContextMenuUpdaterDelegate(long arg0) { return null; }
    @Override public org.javacord.api.interaction.internal.MessageContextMenuUpdaterDelegate createMessageContextMenuUpdaterDelegate(long arg0) { return null; }
    @Override public org.javacord.api.entity.channel.internal.ServerChannelUpdaterDelegate createServerChannelUpdaterDelegate(org.javacord.api.entity.channel.ServerChannel arg0) { return null; }
    @Override public org.javacord.api.entity.channel.internal.RegularServerChannelUpdaterDelegate createRegularServerChannelUpdaterDelegate(org.javacord.api.entity.channel.RegularServerChannel arg0) { return null; }
    @Override public org.javacord.api.entity.channel.internal.ServerTextChannelUpdaterDelegate createServerTextChannelUpdaterDelegate(org.javacord.api.entity.channel.ServerTextChannel arg0) { return null; }
    @Override public org.javacord.api.entity.channel.internal.ServerForumChannelUpdaterDelegate createServerForumChannelUpdaterDelegate(org.javacord.api.entity.channel.ServerForumChannel arg0) { return null; }
    @Override public org.javacord.api.entity.channel.internal.ServerVoiceChannelUpdaterDelegate createServerVoiceChannelUpdaterDelegate(org.javacord.api.entity.channel.ServerVoiceChannel arg0) { return null; }
    @Override public org.javacord.api.entity.channel.internal.ServerThreadChannelUpdaterDelegate createServerThreadChannelUpdaterDelegate(org.javacord.api.entity.channel.ServerThreadChannel arg0) { return null; }
    @Override public org.javacord.api.entity.emoji.internal.CustomEmojiUpdaterDelegate createCustomEmojiUpdaterDelegate(org.javacord.api.entity.emoji.KnownCustomEmoji arg0) { return null; }
    @Override public org.javacord.api.entity.permission.internal.RoleUpdaterDelegate createRoleUpdaterDelegate(org.javacord.api.entity.permission.Role arg0) { return null; }
    @Override public org.javacord.api.entity.server.internal.ServerUpdaterDelegate createServerUpdaterDelegate(org.javacord.api.entity.server.Server arg0) { return null; }
    @Override public org.javacord.api.entity.webhook.internal.WebhookUpdaterDelegate createWebhookUpdaterDelegate(org.javacord.api.entity.webhook.Webhook arg0) { return null; }
    @Override public org.javacord.api.audio.internal.AudioSourceBaseDelegate createAudioSourceBaseDelegate(org.javacord.api.DiscordApi arg0) { return null; }
    @Override public org.javacord.api.util.logging.internal.ExceptionLoggerDelegate createExceptionLoggerDelegate() { return null; }
    @Override public org.javacord.api.util.exception.DiscordExceptionValidator createDiscordExceptionValidator() { return null; }
    @Override public org.javacord.api.interaction.internal.SlashCommandBuilderDelegate createSlashCommandBuilderDelegate() { return null; }
    @Override public org.javacord.api.interaction.internal.UserContextMenuBuilderDelegate createUserContextMenuBuilderDelegate() { return null; }
    @Override public org.javacord.api.interaction.internal.MessageContextMenuBuilderDelegate createMessageContextMenuBuilderDelegate() { return null; }
    @Override public org.javacord.api.interaction.internal.SlashCommandOptionBuilderDelegate createSlashCommandOptionBuilderDelegate() { return null; }
    @Override public org.javacord.api.interaction.internal.SlashCommandOptionChoiceBuilderDelegate createSlashCommandOptionChoiceBuilderDelegate() { return null; }
    @Override public org.javacord.api.entity.message.component.internal.ActionRowBuilderDelegate createActionRowBuilderDelegate() { return null; }
    @Override public org.javacord.api.entity.message.component.internal.ButtonBuilderDelegate createButtonBuilderDelegate() { return null; }
    @Override public org.javacord.api.entity.message.component.internal.TextInputBuilderDelegate createTextInputBuilderDelegate() { return null; }
    @Override public org.javacord.api.entity.message.component.internal.SelectMenuBuilderDelegate createSelectMenuBuilderDelegate() { return null; }
    @Override public org.javacord.api.entity.message.component.internal.SelectMenuOptionBuilderDelegate createSelectMenuOptionBuilderDelegate() { return null; }
    @Override public org.javacord.api.entity.sticker.internal.StickerBuilderDelegate createStickerBuilderDelegate(org.javacord.api.entity.server.Server arg0) { return null; }
    @Override public org.javacord.api.entity.sticker.internal.StickerUpdaterDelegate createStickerUpdaterDelegate(org.javacord.api.entity.server.Server arg0, long arg1) { return null; }
}
