/*
 * Calls Initialization on the GACaching singleton, then copies its map, recent-time, banner and
 * player lists into the session. These are the keys that DisplayContent, MapInfo, PlayerInfo and
 * DeleteIndex read or overwrite. An empty map list raises ErrorMessageDisplay before any attribute
 * is set, so the session keeps its old values.
 */
package Presentation;

import QuareNor.Caching.GACaching;
import QuareNor.ErrorMessageDisplay;
import QuareNor.MapBoard;
import QuareNor.RecentTimes;
import QuareNor.UserBanners;
import QuareNor.Users;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SessionAttributeHandler extends Command {

    @Override
    String execute(HttpServletRequest request, HttpServletResponse response) throws ErrorMessageDisplay {
        HttpSession session = request.getSession();

        // This runs on every request, before any getter is called.
        GACaching.instance.Initialization();
        List<MapBoard> mapBoard = GACaching.instance.getAllMapValues();
        List<RecentTimes> recentTimes = GACaching.instance.getAllRecentTimes();
        List<UserBanners> UB = GACaching.instance.getUserBanners();
        List<Users> PlayerLeaderBoard = GACaching.instance.getAllPlayerValues();
        if (mapBoard.size() < 1) {
            throw new ErrorMessageDisplay("No maps available, call robin");
        }
        session.setAttribute("LeaderBoard", PlayerLeaderBoard);
        session.setAttribute("MapBoard", mapBoard);
        session.setAttribute("UserBanners", UB);
        session.setAttribute("RecentTimes", recentTimes);
        return "Content";
    }
}
