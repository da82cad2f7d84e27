/*
 * Wraps four LogicFacade queries so that a failing query is logged and returns an empty list
 * instead of throwing. Each method builds a memoizing supplier around its query and reads it once.
 * Because the supplier is created inside the call and then dropped, every call runs its query once
 * and keeps nothing between calls.
 */
package QuareNor.Caching;

import QuareNor.ErrorMessageDisplay;
import QuareNor.LogicFacade;
import QuareNor.MapBoard;
import QuareNor.Users;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Guava {

    public Guava() {

    }

    public List<Users> getAllUsersNameSteamIdInitialization() throws ErrorMessageDisplay {
        // The memoized value lives only as long as this local supplier, which is discarded after
        // the get below.
        Supplier<List<Users>> fulllist = Suppliers.memoize(
                () -> {
                    // Returned unchanged if the query throws, so callers see an empty list rather
                    // than an exception.
                    List<Users> users = new ArrayList<>();
                    try {
                        users = LogicFacade.getAllUsersNameSteamIdInitialization();
                    } catch (SQLException | ErrorMessageDisplay | IOException | PropertyVetoException ex) {
                        // Logged at SEVERE with no message text; the exception carries the detail.
                        Logger.getLogger(Guava.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    return users;
                }
        );

        return fulllist.get();

    }

    public List<MapBoard> GetAllMapColoumns() {
        Supplier<List<MapBoard>> fulllist = Suppliers.memoize(
                () -> {
                    List<MapBoard> MapColoumns = new ArrayList<>();
                    try {
                        MapColoumns = LogicFacade.GetAllMapColoumns();
                    } catch (SQLException | ErrorMessageDisplay | IOException | PropertyVetoException ex) {
                        Logger.getLogger(Guava.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    return MapColoumns;
                }
        );

        return fulllist.get();

    }

    /**
     * Both lists are captured by the lambda and passed to the query unchanged.
     */
    public List<Users> getPlayerPointsAndRankInitialization(List<Users> PlayerLeaderBoard, List<MapBoard> mapBoard) {
        Supplier<List<Users>> fulllist = Suppliers.memoize(
                () -> {
                    List<Users> users = new ArrayList<>();
                    try {
                        users = LogicFacade.getPlayerPointsAndRankInitialization(PlayerLeaderBoard, mapBoard);
                    } catch (SQLException | ErrorMessageDisplay | IOException | PropertyVetoException ex) {
                        Logger.getLogger(Guava.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    return users;
                }
        );

        // The first and only get runs the query.
        return fulllist.get();

    }

    /**
     * Same wrapper as above, but it calls the update variant of the points and rank query.
     */
    public List<Users> getPlayerPointsAndRankUpdates(List<Users> PlayerLeaderBoard, List<MapBoard> mapBoard) {
        Supplier<List<Users>> fulllist = Suppliers.memoize(
                () -> {
                    List<Users> users = new ArrayList<>();
                    try {
                        users = LogicFacade.getPlayerPointsAndRankUpdates(PlayerLeaderBoard, mapBoard);
                    } catch (SQLException | ErrorMessageDisplay | IOException | PropertyVetoException ex) {
                        Logger.getLogger(Guava.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    return users;
                }
        );

        return fulllist.get();

    }

}
