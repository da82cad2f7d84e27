/*
 * Builds the leaderboard and map board for a session, reusing any lists the session already holds
 * and fetching those it lacks through LogicFacade. The session attribute "first" acts as a flag:
 * it is null on a session's first call, so updates is false, and it is non-null afterwards, so
 * later calls pass true. The static avatarUpdates thread is shared by all sessions. It loops
 * forever, pushing the static UpdateDBAvatars list to UpdatePlayerAvatarsToDB. That list is
 * whichever one the most recent request stored.
 */
package Presentation;

import QuareNor.ErrorMessageDisplay;
import QuareNor.LogicFacade;
import QuareNor.MapBoard;
import QuareNor.UserBanners;
import QuareNor.Users;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DisplayContent extends Command {

    // The one thread that refreshes the avatars of the newest leaderboard in the database
    private static Thread avatarUpdates;
    /**
     * It is volatile so the background thread reads the list most recently stored by any request
     * thread; the last writer wins across sessions.
     */
    private static volatile List<Users> UpdateDBAvatars;

    @Override
    String execute(HttpServletRequest request, HttpServletResponse response) throws ErrorMessageDisplay {
        try {
            HttpSession session = request.getSession();
            List<Users> PlayerLeaderBoard = (List<Users>) session.getAttribute("LeaderBoard");
            List<MapBoard> mapBoard = (List<MapBoard>) session.getAttribute("MapBoard");
            boolean updates;
            // Example: on the first call "first" is null, so updates is false. That call then
            // stores Boolean false, which is non-null, so the next call gets true.
            if(session.getAttribute("first") != null) {
                updates = true;
            }
            else {
                updates = false;
            }
            // The first call scores its own users, not the lists of the cache a session may hold
            PlayerLeaderBoard = LogicFacade.GetAllUsersNameSteamIdAvatar(updates ? PlayerLeaderBoard : null);
            // Only this list is published. The later reassignments of PlayerLeaderBoard below do
            // not update UpdateDBAvatars.
            UpdateDBAvatars = PlayerLeaderBoard;
            List<UserBanners> UB = (List<UserBanners>) session.getAttribute("UserBanners");

            // Adds content to mapBoard array if it haven't been added yet
            if (mapBoard == null) {
                mapBoard = LogicFacade.GetAllMapColoumns();
            }
            // Calculates each player's points and rank
            PlayerLeaderBoard = LogicFacade.getPlayerPointsAndRank(PlayerLeaderBoard, mapBoard, updates);
            mapBoard = LogicFacade.getAllMapValues(mapBoard, PlayerLeaderBoard);
            // Loads the user banners if the session has none yet
            if (UB == null) {
                UB = LogicFacade.getUserBanners(PlayerLeaderBoard);
            }
            // Adds player amount of times to PlayerLeaderBoard
            PlayerLeaderBoard = LogicFacade.getPlayertimeAmount(PlayerLeaderBoard, mapBoard);
            // This check comes before any session attribute is written, so an empty map list
            // leaves the session unchanged.
            if (mapBoard.size() < 1) {
                throw new ErrorMessageDisplay("No maps available, call robin mapBoard size: " + mapBoard.size());
            }
            session.setAttribute("first", updates);
            session.setAttribute("LeaderBoard", PlayerLeaderBoard);
            session.setAttribute("MapBoard", mapBoard);
            session.setAttribute("UserBanners", UB);
            // A new Thread object is built on every request, but it is started only if no live one
            // exists.
            Thread t = new Thread() {
                @Override
                public void run() {
                    // The loop never ends. Each failure, including an interrupt during the sleep,
                    // is logged, and the loop then goes straight on to the next pass.
                    while (true) {
                        try {
                            LogicFacade.UpdatePlayerAvatarsToDB(UpdateDBAvatars);
                            // 10800000 ms is 3 hours between passes. The first pass runs as soon
                            // as the thread starts.
                            sleep(10800000);
                        } catch (IOException | InterruptedException | ErrorMessageDisplay ex) {
                            Logger.getLogger(DisplayContent.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }

                }
            };
            // Locking on the class makes the liveness check and the start atomic, so two
            // concurrent requests cannot both start a thread.
            synchronized (DisplayContent.class) {
                if (avatarUpdates == null || !avatarUpdates.isAlive()) {
                    avatarUpdates = t;
                    t.start();
                }
            }
        } catch (SQLException | IOException | PropertyVetoException ex) {
            throw new ErrorMessageDisplay("DisplayContent failed: " + ex);
        }
        return "Content";
    }

}
