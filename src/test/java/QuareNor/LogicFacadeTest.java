/*
 * Checks LogicFacade's rules for ranking, map boards, recent times, banners, avatars, id
 * conversion and admins against the rows TestData writes before each test. Most tests chain the
 * facade in order: users first, then map columns, then points and ranks, then per-map boards built
 * from the ranked users.
 */
package QuareNor;

import QuareNor.Caching.Guava;
import ZenvoDex.DataMapper;
import ZenvoDex.TestData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The leaderboard's rules through LogicFacade and the real DataMapper on MariaDB, with the Steam Web
 * API stand-in running.
 */
class LogicFacadeTest {

    @BeforeEach
    void load() throws Exception {
        TestData.load(true);
    }

    static List<String> names(List<MapBoard> maps) {
        return maps.stream().map(MapBoard::getMapName).collect(Collectors.toList());
    }

    static String ranking(List<Users> users) {
        return users.stream().map(u -> u.getRank() + " " + u.getName() + " " + u.getPlayerPoints()).collect(Collectors.joining(", "));
    }

    @Test
    void mapDisplayNamesAndDeletingAnEntry() throws Exception {
        assertEquals(List.of("ze_alpha Stage: 1", "ze_alpha Stage: 2", "ze_test_map Stage: 1"), names(LogicFacade.GetAllMapColoumns()));

        // Deleting takes the display name, while GetPlayerRelatedMaps returns column names: Alpha
        // keeps ze_alphaS2 and ze_test_mapS1, and Bravo's times are untouched.
        LogicFacade.DeleteMapEntry("ze_alpha Stage: 1", "STEAM_0:0:1");
        assertEquals(List.of("ze_alphaS2", "ze_test_mapS1"), names(DataMapper.GetPlayerRelatedMaps("STEAM_0:0:1")));
        assertEquals(List.of("ze_alphaS1", "ze_test_mapS1"), names(DataMapper.GetPlayerRelatedMaps("STEAM_0:1:10")));
    }

    @Test
    void dataLookUps() throws Exception {
        Guava guava = new Guava();
        List<Users> users = guava.getAllUsersNameSteamIdInitialization();
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), users.stream().map(Users::getName).collect(Collectors.toList()));
        assertEquals(3, guava.GetAllMapColoumns().size());
        // Bravo's non-zero times as floats: 1.30 on ze_alphaS1 and 1.50 on ze_test_mapS1.
        assertEquals(List.of(1.30f, 1.50f), DataMapper.GetSpecificPlayerTimes("STEAM_0:1:10"));
        // First place 100, second 50: Alpha 100 + 100 + 50, Bravo 50 + 100, Charlie has no times.
        assertEquals("1 Alpha 250, 2 Bravo 150, 3 Charlie 0", ranking(guava.getPlayerPointsAndRankInitialization(users, guava.GetAllMapColoumns())));
    }

    @Test
    void pointsByPositionRanksAndCurrentMapUpdates() throws Exception {
        List<Users> users = LogicFacade.getAllUsersNameSteamIdInitialization();
        List<MapBoard> maps = LogicFacade.GetAllMapColoumns();

        users = LogicFacade.getPlayerPointsAndRank(users, maps, false);
        assertEquals("1 Alpha 250, 2 Bravo 150, 3 Charlie 0", ranking(users));

        List<MapBoard> boards = LogicFacade.getAllMapValues(maps, users);
        MapValues second = boards.get(0).getMapvalues().get(1);
        // Bravo is second on that stage (position 1, counted from 0) with 1.3 and gets 50 points.
        assertEquals("ze_alpha Stage: 1 Bravo 1 1.3 50", boards.get(0).getMapName() + " " + second.getUser().getName() + " "
                + second.getPosition() + " " + second.getTime() + " " + second.getMapPoints());
        // Stages each player has a time on: Alpha all three, Bravo two, Charlie none.
        assertEquals(List.of(3, 2, 0), LogicFacade.getPlayertimeAmount(users, boards).stream().map(Users::getTimes).collect(Collectors.toList()));

        // the stand-in's server is on ze_test_map: its stage adds 100 to Bravo and 50 to Alpha
        users = LogicFacade.getPlayerPointsAndRank(users, maps, true);
        assertEquals("1 Alpha 300, 2 Bravo 250, 3 Charlie 0", ranking(users));
    }

    @Test
    void improvedTimeOfRecentRecords() throws Exception {
        List<Users> users = LogicFacade.getPlayerPointsAndRank(LogicFacade.getAllUsersNameSteamIdInitialization(), LogicFacade.GetAllMapColoumns(), false);
        List<MapBoard> boards = LogicFacade.getAllMapValues(LogicFacade.GetAllMapColoumns(), users);
        ConcurrentMap<Integer, Users> userCache = new ConcurrentHashMap<>();
        ConcurrentMap<Integer, MapBoard> mapCache = new ConcurrentHashMap<>();
        // Caches keyed by list position, filled from the ranked users and their boards.
        for (int i = 0; i < users.size(); i++) {
            userCache.put(i, users.get(i));
        }
        for (int i = 0; i < boards.size(); i++) {
            mapCache.put(i, boards.get(i));
        }

        // One record per row TestData puts in recenttimes_table: Alpha's and Charlie's old times
        // on ze_alphaS1.
        List<RecentTimes> records = new ArrayList<>(LogicFacade.getRecentTimes(userCache, mapCache).values());
        assertEquals("Alpha ze_alpha Stage: 1", records.get(0).getUser().getName() + " " + records.get(0).getMYSQLStage());
        // 1.30 before, 1.10 now: 20 seconds better
        assertEquals(0.20, records.get(0).getImprovedTime(), 0.005);
        // Charlie has no time left on the stage
        assertEquals(0, records.get(1).getImprovedTime());
    }

    @Test
    void bannersGroupedPerForumUser() throws Exception {
        List<Users> users = LogicFacade.getPlayerPointsAndRank(LogicFacade.getAllUsersNameSteamIdInitialization(), LogicFacade.GetAllMapColoumns(), false);
        List<UserBanners> banners = LogicFacade.getUserBanners(users);
        // TestData gives one forum user groups 6, 2 and 7 and another group 19; only 6 and 7
        // appear for Alpha, so group 2 yields no banner.
        assertEquals("Alpha [6, 7], Bravo [19]", banners.stream().map(b -> b.getUser().getName() + " " + b.getUrlBanners()).collect(Collectors.joining(", ")));
        // banners of the same user are equal, also in a hash set
        assertEquals(1, new HashSet<>(List.of(banners.get(0), new UserBanners(List.of(), banners.get(0).getUser()))).size());
    }

    @Test
    void avatarsOfAllUsersInBatches() throws Exception {
        List<Users> users = new ArrayList<>();
        // 250 users make the avatar lookup span more than one batch; only the two ids set next are
        // known to the avatar service here.
        for (int i = 0; i < 250; i++) {
            users.add(new Users("STEAM_0:0:" + (1000 + i), "player" + i, "", 0, 0, 0));
        }
        // known to the stand-in: STEAM_0:0:1 in the first batch, STEAM_0:0:230 in the second
        users.get(0).setSteamID("STEAM_0:0:1");
        users.get(230).setSteamID("STEAM_0:0:230");

        // Avatars are written to the database, then SetUsersAvatars reads them back into the same
        // objects, so the checks see stored values.
        LogicFacade.UpdatePlayerAvatarsToDB(users);
        DataMapper.SetUsersAvatars(users);

        assertEquals("https://avatars.steamstatic.com/0a1b2c3d4e5f60718293a4b5c6d7e8f901234567_full.jpg", users.get(0).getAvatar());
        assertEquals("https://avatars.steamstatic.com/1b2c3d4e5f60718293a4b5c6d7e8f90123456789_full.jpg", users.get(230).getAvatar());
        // An unknown id gets the default avatar.
        assertEquals("https://steamcdn-a.akamaihd.net/steamcommunity/public/images/avatars/fe/fef49e7fa7e1997310d705b2a6158ff8dc1cdfeb_full.jpg", users.get(1).getAvatar());
    }

    @Test
    void steamIdConversions() {
        // Both notations of Bravo's account give the same community id.
        assertEquals(76561197960265749L, LogicFacade.convertSteamIdToCommunityId("STEAM_0:1:10"));
        assertEquals(76561197960265749L, LogicFacade.convertSteamIdToCommunityId("[U:1:21]"));
        // A string already in community form is not parsed and gives 0.
        assertEquals(0, LogicFacade.convertSteamIdToCommunityId("76561197960265749"));
        assertEquals("STEAM_0:1:10", LogicFacade.convertCommunityIdToSteamId(76561197960265749L));
    }

    @Test
    void adminRoles() throws Exception {
        // Emptied so only the four admins created next exist.
        TestData.leaderboard("DELETE FROM `Admins`");
        LogicFacade.createAdmin("tech", "pw", "Tech");
        LogicFacade.createAdmin("global", "pw", "Global Admin");
        LogicFacade.createAdmin("admin", "pw", "Admin");
        LogicFacade.createAdmin("guest", "pw", "Guest");

        // Tech gives 3, Global Admin 2, Admin 1, any other role 0; a wrong password also gives 0.
        assertEquals(List.of(3, 2, 1, 0, 0), List.of(LogicFacade.GetAdmin("tech", "pw"), LogicFacade.GetAdmin("global", "pw"),
                LogicFacade.GetAdmin("admin", "pw"), LogicFacade.GetAdmin("guest", "pw"), LogicFacade.GetAdmin("tech", "wrong")));
        // Maps each user name to its role name.
        assertEquals("Global Admin", LogicFacade.getAllAdmins().get("global"));
    }
}
