/*
 * Builds and holds seven in-memory leaderboard maps, then rebuilds them on a timer. The maps are
 * filled in a fixed chain, and each later map is computed from lists copied out of the earlier
 * ones. Initialization is the periodic entry point. Its first call fills the maps and starts a
 * stopwatch. Later calls start background avatar batches every couple of minutes, and after three
 * hours they clear and refill everything. UpdateDeletedEntries forces the same rebuild. Readers
 * get fresh list copies of map values. Instance methods that touch the maps are synchronized,
 * while the cycle and index counters are static and shared by every instance.
 */
package QuareNor.Caching;

import QuareNor.ErrorMessageDisplay;
import QuareNor.LogicFacade;
import QuareNor.MapBoard;
import QuareNor.RecentTimes;
import QuareNor.UserBanners;
import QuareNor.Users;

import com.google.common.base.Stopwatch;
import com.google.common.collect.MapMaker;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GACaching {

    /**
     * Three hours in seconds, 3 × 3600 = 10800, compared with the stopwatch's elapsed seconds.
     */
    public final static long EXPIRE_TIME_IN_SECONDS = TimeUnit.SECONDS.convert(3, TimeUnit.HOURS);
    /**
     * Elapsed minute at which the next avatar batch is due. It starts at 2, moves to the current
     * minute plus 2 after each batch, and goes back to 2 at expiry.
     */
    public static int UPDATE_AVATARS_CYCLE = 2;
    /**
     * Offset of the next avatar batch. updateAvatars adds 200 per batch, and expiry wraps it to 0
     * only once it has reached the cached player count.
     */
    public static int AVATAR_INDEXES = 0;
    /**
     * Created when the class loads. Other instances can still be made with the public constructor,
     * but they share the static counters above.
     */
    public static GACaching instance = new GACaching();
    /**
     * Each map is keyed by the entry's position in the list it was built from, counting from 0.
     * None of the maps bounds its size or expires entries by itself; clearing is done by hand on
     * expiry.
     */
    private final ConcurrentMap<Integer, Users> UsersCache;
    private final ConcurrentMap<Integer, Users> UsersCachePoints;
    private final ConcurrentMap<Integer, MapBoard> MapCache;
    private final ConcurrentMap<Integer, MapBoard> MapCacheValues;
    private final ConcurrentMap<Integer, UserBanners> UserBannerCache;
    private final ConcurrentMap<Integer, Users> UserCacheTimeAmount;
    private final ConcurrentMap<Integer, RecentTimes> UserCacheRecentTimes;
    /**
     * Stays unstarted until the first fill, so its running state tells Initialization whether the
     * maps still need loading.
     */
    private final Stopwatch stopwatch = Stopwatch.createUnstarted();

    public GACaching() {
        UsersCache = new MapMaker().concurrencyLevel(2).makeMap();
        MapCache = new MapMaker().concurrencyLevel(2).makeMap();
        UsersCachePoints = new MapMaker().concurrencyLevel(2).makeMap();
        MapCacheValues = new MapMaker().concurrencyLevel(2).makeMap();
        UserBannerCache = new MapMaker().concurrencyLevel(2).makeMap();
        UserCacheTimeAmount = new MapMaker().concurrencyLevel(2).makeMap();
        UserCacheRecentTimes = new MapMaker().concurrencyLevel(2).makeMap();
    }

    public synchronized void Initialization() throws ErrorMessageDisplay {
        try {
            // Also true after any reset, because reset stops the watch as well as zeroing it, so
            // the maps are filled again.
            if (!stopwatch.isRunning()) {
                putAllConcurrentMaps();

                stopwatch.start();
            }

            // Refresh the next batch of avatars every couple of minutes
            if (stopwatch.elapsed(TimeUnit.MINUTES) >= UPDATE_AVATARS_CYCLE && AVATAR_INDEXES < UserCacheTimeAmount.values().size()) {
                // Pushes the due time two minutes past now: a batch at minute 5 makes the next one
                // due at minute 7.
                UPDATE_AVATARS_CYCLE = (int) (stopwatch.elapsed().toMinutes() + 2);

                // The batch runs on its own thread, so this returns without waiting for it.
                updateAvatars(AVATAR_INDEXES);
            }

            if (stopwatch.elapsed(TimeUnit.SECONDS) >= EXPIRE_TIME_IN_SECONDS) {
                UPDATE_AVATARS_CYCLE = 2;
                // The offset wraps only after every cached player has been covered, so unfinished
                // batches resume from the same offset after the refill.
                if (AVATAR_INDEXES >= UserCacheTimeAmount.values().size()) {
                    AVATAR_INDEXES = 0;
                }
                // Clearing first means entries that no longer appear in fresh data do not remain.
                clearConcurrentMaps();

                putAllConcurrentMaps();

                // Stops and zeroes the watch, so the next Initialization call takes the first-fill
                // branch and restarts timing.
                stopwatch.reset();
            }

        } catch (SQLException | IOException | PropertyVetoException ex) {
            throw new ErrorMessageDisplay("Initialization failed: " + ex);
        }
    }

    /**
     * Unlike Initialization, checked exceptions reach the caller unwrapped.
     */
    public synchronized void UpdateDeletedEntries() throws SQLException, ErrorMessageDisplay, IOException, PropertyVetoException {

        clearConcurrentMaps();
        putAllConcurrentMaps();

        stopwatch.reset();

    }

    public synchronized void updateAvatars(int AvatarIndexes) throws ErrorMessageDisplay {

        // The list copy is taken when the thread runs, not at this call. The offset is captured as
        // passed, so the increment below does not change it. Failures are only logged, and the
        // caller is never told.
        new Thread(() -> {
            try {
                LogicFacade.UpdatePlayerAvatarsToDB(new ArrayList<>(UserCacheTimeAmount.values()), AvatarIndexes);
            } catch (IOException | ErrorMessageDisplay ex) {
                Logger.getLogger(GACaching.class.getName()).log(Level.SEVERE, null, ex);
            }
        }).start();
        // Advances by one batch step right after launching the thread, e.g. 0, 200, 400.
        AVATAR_INDEXES += 200;

    }

    private Map<Integer, RecentTimes> getUserRecentTimesCache(ConcurrentMap<Integer, Users> playerTimes, ConcurrentMap<Integer, MapBoard> mapBoardValues) throws ErrorMessageDisplay {
        return LogicFacade.getRecentTimes(playerTimes, mapBoardValues);
    }

    /**
     * Turns the list into a map keyed by position, e.g. a list of three users gets keys 0, 1 and
     * 2. The helpers below follow the same pattern.
     */
    private Map<Integer, Users> getUserCacheContent() throws SQLException, ErrorMessageDisplay, IOException, PropertyVetoException {
        List<Users> Users = LogicFacade.getAllUsersNameSteamIdInitialization();
        LinkedHashMap<Integer, Users> LHM = new LinkedHashMap<>();
        for (int i = 0; i < Users.size(); i++) {
            LHM.put(i, Users.get(i));
        }
        return LHM;
    }

    private Map<Integer, MapBoard> getMapBoardCacheContent() throws ErrorMessageDisplay, SQLException, IOException, PropertyVetoException {
        List<MapBoard> MB = LogicFacade.GetAllMapColoumns();
        LinkedHashMap<Integer, MapBoard> LHM = new LinkedHashMap<>();

        for (int i = 0; i < MB.size(); i++) {
            LHM.put(i, MB.get(i));
        }
        return LHM;
    }

    private Map<Integer, Users> getUserPointCacheContent(List<Users> PlayerLeaderBoard, List<MapBoard> mapBoard) throws ErrorMessageDisplay, SQLException, IOException, PropertyVetoException {
        List<Users> Users = LogicFacade.getPlayerPointsAndRankInitialization(PlayerLeaderBoard, mapBoard);
        LinkedHashMap<Integer, Users> LHM = new LinkedHashMap<>();

        for (int i = 0; i < Users.size(); i++) {
            LHM.put(i, Users.get(i));
        }
        return LHM;
    }

    private Map<Integer, MapBoard> getMapBoardCacheValues(List<MapBoard> mapBoard, List<Users> PlayerLeaderBoard) throws ErrorMessageDisplay {
        List<MapBoard> MB = LogicFacade.getAllMapValues(mapBoard, PlayerLeaderBoard);
        LinkedHashMap<Integer, MapBoard> LHM = new LinkedHashMap<>();

        for (int i = 0; i < MB.size(); i++) {
            LHM.put(i, MB.get(i));
        }
        return LHM;
    }

    private Map<Integer, UserBanners> getUserBannerCacheContent(List<Users> PlayerLeaderBoard) throws ErrorMessageDisplay {
        List<UserBanners> UB = LogicFacade.getUserBanners(PlayerLeaderBoard);
        LinkedHashMap<Integer, UserBanners> LHM = new LinkedHashMap<>();

        for (int i = 0; i < UB.size(); i++) {
            LHM.put(i, UB.get(i));
        }
        return LHM;
    }

    private Map<Integer, Users> getUserTimeCache(List<Users> PlayerLeaderBoard, List<MapBoard> mapBoard) {
        List<Users> Users = LogicFacade.getPlayertimeAmount(PlayerLeaderBoard, mapBoard);
        LinkedHashMap<Integer, Users> LHM = new LinkedHashMap<>();

        for (int i = 0; i < Users.size(); i++) {
            LHM.put(i, Users.get(i));
        }
        return LHM;
    }

    /**
     * Synchronized, so no copy is taken while a synchronized method is clearing or refilling the
     * maps.
     */
    public synchronized List<MapBoard> getAllMapValues() {
        return new ArrayList<>(MapCacheValues.values());
    }

    public synchronized List<UserBanners> getUserBanners() {
        return new ArrayList<>(UserBannerCache.values());
    }

    public synchronized List<Users> getAllPlayerValues() {
        return new ArrayList<>(UserCacheTimeAmount.values());
    }

    public synchronized List<RecentTimes> getAllRecentTimes() {
        return new ArrayList<>(UserCacheRecentTimes.values());
    }

    /**
     * These reads are not synchronized and see the shared static counters.
     */
    public int getAvatatindexTest() {
        return AVATAR_INDEXES;
    }

    public int getUPDATE_AVATARS_CYCLE() {
        return UPDATE_AVATARS_CYCLE;
    }

    /**
     * Whole minutes, truncated. It is 0 before the first fill and right after a reset.
     */
    public int getStopWatchMinutes() {
        return (int) stopwatch.elapsed(TimeUnit.MINUTES);
    }

    private void clearConcurrentMaps() {
        UsersCache.clear();
        MapCache.clear();
        UsersCachePoints.clear();
        MapCacheValues.clear();
        UserBannerCache.clear();
        UserCacheTimeAmount.clear();
        UserCacheRecentTimes.clear();
    }

    /**
     * The order is required because each step reads maps filled by earlier ones. Points come from
     * users and maps; map values come from maps and points; banners come from points; time amounts
     * come from points and map values. Recent times get the two live maps rather than copies. If
     * any step throws, the maps filled so far stay filled and the later ones stay empty.
     */
    private void putAllConcurrentMaps() throws SQLException, ErrorMessageDisplay, IOException, PropertyVetoException {
        UsersCache.putAll(getUserCacheContent());
        MapCache.putAll(getMapBoardCacheContent());
        UsersCachePoints.putAll(getUserPointCacheContent(new ArrayList<>(UsersCache.values()), new ArrayList<>(MapCache.values())));
        MapCacheValues.putAll(getMapBoardCacheValues(new ArrayList<>(MapCache.values()), new ArrayList<>(UsersCachePoints.values())));
        UserBannerCache.putAll(getUserBannerCacheContent(new ArrayList<>(UsersCachePoints.values())));
        UserCacheTimeAmount.putAll(getUserTimeCache(new ArrayList<>(UsersCachePoints.values()), new ArrayList<>(MapCacheValues.values())));
        UserCacheRecentTimes.putAll(getUserRecentTimesCache(UserCacheTimeAmount, MapCacheValues));
    }
}
