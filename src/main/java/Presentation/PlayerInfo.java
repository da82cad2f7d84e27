/*
 * Needs an existing session and reads the LeaderBoard and MapBoard lists from it to resolve the
 * player named by the "player" parameter. The user must be resolved first, because the map filter,
 * the id conversion and the position lookup all take it. All results go on the request rather than
 * the session, so they last only for this render.
 */
package Presentation;

import QuareNor.ErrorMessageDisplay;
import QuareNor.LogicFacade;
import QuareNor.MapBoard;
import QuareNor.Users;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/*
Puts the selected player, the maps this player is related to and the player's positions on them on the request.
 */
public class PlayerInfo extends Command {

    @Override
    String execute(HttpServletRequest request, HttpServletResponse response) throws ErrorMessageDisplay {
        HttpSession session = request.getSession(false);
        if (session != null) {
            String PlayerIndexSteamID = request.getParameter("player");
            List<Users> users = (List<Users>) session.getAttribute("LeaderBoard");
            List<MapBoard> mapBoard = (List<MapBoard>) session.getAttribute("MapBoard");
            Users user = LogicFacade.getUser(PlayerIndexSteamID, users, mapBoard);
            List<MapBoard> PlayerRelatedMapBoard = LogicFacade.getPlayerRelatedMapBoard(mapBoard, user);
            // The user's id goes through convertSteamIdToCommunityId, and Long.toString turns the
            // resulting long into the CommunityID string for the view. This line needs getUser to
            // have returned a user.
            String SteamID64 = Long.toString(LogicFacade.convertSteamIdToCommunityId(user.getSteamID()));
            // Positions are computed over the player-related list rather than the whole board.
            List<Integer> PlayerPositions = LogicFacade.getPlayerPositions(PlayerRelatedMapBoard, user);
            request.setAttribute("CommunityID", SteamID64);
            request.setAttribute("user", user);
            request.setAttribute("PlayerRelatedMapBoard", PlayerRelatedMapBoard);
            request.setAttribute("positions", PlayerPositions);
            return "PlayerInfo";
        } else {
            return "SessionTimeoutRedirect";
        }
    }

}
