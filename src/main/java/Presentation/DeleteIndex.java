/*
 * Reads a map name and an id from the request parameters and hands them to
 * LogicFacade.DeleteMapEntry. It then refreshes the GACaching singleton and copies its four lists
 * into the session under LeaderBoard, MapBoard, UserBanners and RecentTimes. Finally it returns
 * the view key "Content".
 */
package Presentation;

import QuareNor.Caching.GACaching;
import QuareNor.ErrorMessageDisplay;
import QuareNor.LogicFacade;
import QuareNor.MapBoard;
import QuareNor.RecentTimes;
import QuareNor.UserBanners;
import QuareNor.Users;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DeleteIndex extends Command {

    @Override
    String execute(HttpServletRequest request, HttpServletResponse response) throws ErrorMessageDisplay {
        HttpSession session = request.getSession();
        String playermap = request.getParameter("PlayerRelatedMap");
        String SteamId = request.getParameter("DeleteIndexSteamID");
        LogicFacade.DeleteMapEntry(playermap, SteamId);
        try {
            // The lists are read from the cache only after this refresh returns, so the session
            // gets the cache's state after UpdateDeletedEntries.
            GACaching.instance.UpdateDeletedEntries();
        } catch (SQLException | IOException | PropertyVetoException ex) {
            // ErrorMessageDisplay is the only checked exception execute declares, so the three
            // cache failures are wrapped, with the exception's text appended to the message.
            throw new ErrorMessageDisplay("Reloading the caches failed: " + ex);
        }

        List<MapBoard> mapBoard = GACaching.instance.getAllMapValues();
        List<RecentTimes> recentTimes = GACaching.instance.getAllRecentTimes();
        List<UserBanners> UB = GACaching.instance.getUserBanners();
        List<Users> PlayerLeaderBoard = GACaching.instance.getAllPlayerValues();
        // These are the same session keys that SessionAttributeHandler writes and that PlayerInfo
        // and MapInfo read, so those commands see the refreshed lists.
        session.setAttribute("LeaderBoard", PlayerLeaderBoard);
        session.setAttribute("MapBoard", mapBoard);
        session.setAttribute("UserBanners", UB);
        session.setAttribute("RecentTimes", recentTimes);
        return "Content";
    }

}
