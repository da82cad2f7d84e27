package Presentation;

import QuareNor.ErrorMessageDisplay;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A request handled by the FrontController; execute returns the name of the view to show.
 */
public abstract class Command {

    /**
     * Filled once when the class loads and only read afterwards. Each command is one shared
     * instance used by every request at the same time, so its fields must hold no per-request
     * state.
     */
    private static final Map<String, Command> commands = new HashMap<>();

    static {
        commands.put("SessionAttributeHandler", new SessionAttributeHandler());
        commands.put("DisplayContent", new DisplayContent());
        commands.put("MapInfo", new MapInfo());
        commands.put("PlayerInfo", new PlayerInfo());
        commands.put("DeleteIndex", new DeleteIndex());
    }

    /**
     * The command that the request's parameter "command" names.
     */
    static Command from(HttpServletRequest request) throws ErrorMessageDisplay {
        String commandName = request.getParameter("command");
        // A request without "command" gives null, which no entry has, so it is reported as
        // "Unknown command: null".
        if (!commands.containsKey(commandName)) {
            throw new ErrorMessageDisplay("Unknown command: " + commandName);
        }
        return commands.get(commandName);
    }

    abstract String execute(HttpServletRequest request, HttpServletResponse response) throws ErrorMessageDisplay;
}
