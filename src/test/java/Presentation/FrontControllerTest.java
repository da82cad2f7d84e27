/*
 * Drives FrontController.doPost with mocked requests and sessions and checks which page each
 * command forwards to and what it leaves in the session or request. Before each test the
 * leaderboard rows are rewritten and the cache reloaded, so every test starts from three players
 * on three stages. session() backs a mock HttpSession with a map; post() records request
 * attributes in the field request and returns the path handed to getRequestDispatcher.
 */
package Presentation;

import QuareNor.Caching.GACaching;
import QuareNor.MapBoard;
import QuareNor.UserBanners;
import QuareNor.Users;
import ZenvoDex.TestData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Each command through the FrontController as the container calls it, on MariaDB with rows the test
 * writes and the Steam Web API stand-in running.
 */
class FrontControllerTest {

    // attributes of the last request
    private Map<String, Object> request;

    @BeforeEach
    void load() throws Exception {
        TestData.load(true);
        // the cache keeps its maps for three hours: reload it as DeleteIndex does
        GACaching.instance.UpdateDeletedEntries();
    }

    static HttpSession session() {
        Map<String, Object> attributes = new HashMap<>();
        HttpSession session = mock(HttpSession.class);
        // setAttribute and getAttribute share one map per session, so what a command stores can be
        // read back by the test and by later posts on that session.
        doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
        when(session.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.<String>getArgument(0)));
        return session;
    }

    /**
     * Posts the parameters (name, value, ...) in the session and gives the page forwarded to.
     */
    String post(HttpSession session, String... parameters) throws Exception {
        request = new HashMap<>();
        HttpServletRequest servletRequest = mock(HttpServletRequest.class);
        for (int i = 0; i < parameters.length; i += 2) {
            // Each name is stubbed with the value after it: ("command", "MapInfo") makes
            // getParameter("command") return "MapInfo".
            when(servletRequest.getParameter(parameters[i])).thenReturn(parameters[i + 1]);
        }
        // as the container: getSession() makes a new session where the request has none
        HttpSession current = session != null ? session : session();
        when(servletRequest.getSession()).thenReturn(current);
        // Gives the passed session, or null when none was passed, so post(null, ...) models an
        // expired session, which MapInfo and PlayerInfo answer with SessionTimeoutRedirect.
        when(servletRequest.getSession(false)).thenReturn(session);
        doAnswer(i -> request.put(i.getArgument(0), i.getArgument(1))).when(servletRequest).setAttribute(anyString(), any());
        String[] page = new String[1];
        // Records the last path asked for; the dispatcher is a mock, so forward does nothing and
        // no JSP is rendered.
        when(servletRequest.getRequestDispatcher(anyString())).thenAnswer(i -> {
            page[0] = i.getArgument(0);
            return mock(RequestDispatcher.class);
        });
        new FrontController().doPost(servletRequest, mock(HttpServletResponse.class));
        return page[0];
    }

    static String ranking(Object users) {
        // One "rank name points" entry per user, joined by ", ", so a whole ranking is checked as
        // one string.
        return ((List<Users>) users).stream().map(u -> u.getRank() + " " + u.getName() + " " + u.getPlayerPoints()).collect(Collectors.joining(", "));
    }

    static List<String> names(Object maps) {
        return ((List<MapBoard>) maps).stream().map(MapBoard::getMapName).collect(Collectors.toList());
    }

    @Test
    void sessionAttributeHandler() throws Exception {
        HttpSession session = session();
        assertEquals("/WEB-INF/Content.jsp", post(session, "command", "SessionAttributeHandler"));
        assertEquals("1 Alpha 250, 2 Bravo 150, 3 Charlie 0", ranking(session.getAttribute("LeaderBoard")));
        // Display names built from the columns: ze_alphaS2 shows as "ze_alpha Stage: 2".
        assertEquals(List.of("ze_alpha Stage: 1", "ze_alpha Stage: 2", "ze_test_map Stage: 1"), names(session.getAttribute("MapBoard")));
        assertEquals(2, ((List<UserBanners>) session.getAttribute("UserBanners")).size());
        assertEquals(2, ((List<?>) session.getAttribute("RecentTimes")).size());

        // another request reloads the cache meanwhile: its lists are read whole, never half filled
        Thread reload = new Thread(() -> {
            try {
                GACaching.instance.UpdateDeletedEntries();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        reload.start();
        // Polls while the reload runs; reading 3 every time means the map list is never seen empty
        // or half filled.
        while (reload.isAlive()) {
            assertEquals(3, GACaching.instance.getAllMapValues().size());
        }

        // Without map columns the cache has no maps, and the handler's error ends in the request
        // attribute "error" on the start page.
        TestData.load(false);
        GACaching.instance.UpdateDeletedEntries();
        assertEquals("/index.jsp", post(session(), "command", "SessionAttributeHandler"));
        assertEquals("No maps available, call robin", request.get("error"));
    }

    @Test
    void displayContentScoresAllMapsThenTheCurrentMap() throws Exception {
        HttpSession session = session();
        // the session starts with the cache's leaderboard, which DisplayContent leaves as it is
        post(session, "command", "SessionAttributeHandler");
        assertEquals("/WEB-INF/Content.jsp", post(session, "command", "DisplayContent"));
        assertEquals("1 Alpha 250, 2 Bravo 150, 3 Charlie 0", ranking(session.getAttribute("LeaderBoard")));
        assertEquals("/WEB-INF/Content.jsp", post(session, "command", "DisplayContent"));
        // The second call also counts the current map's stage, first place 100 and second 50:
        // Alpha 250 + 50, Bravo 150 + 100; the cache's list, checked next, is unchanged.
        assertEquals("1 Alpha 300, 2 Bravo 250, 3 Charlie 0", ranking(session.getAttribute("LeaderBoard")));
        assertEquals("1 Alpha 250, 2 Bravo 150, 3 Charlie 0", ranking(GACaching.instance.getAllPlayerValues()));
        // one avatar refresh thread, however many requests
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getEnclosingClass() == DisplayContent.class).count());
    }

    @Test
    void mapInfo() throws Exception {
        HttpSession session = session();
        post(session, "command", "SessionAttributeHandler");
        assertEquals("/WEB-INF/MapInfo.jsp", post(session, "command", "MapInfo", "mapname", "ze_alpha Stage: 2"));
        assertEquals(1, request.get("SpecificMapIndex"));
        // Null session: MapInfo shows the timeout redirect instead of the map page.
        assertEquals("/WEB-INF/SessionTimeoutRedirect.jsp", post(null, "command", "MapInfo", "mapname", "ze_alpha Stage: 2"));
    }

    @Test
    void playerInfo() throws Exception {
        HttpSession session = session();
        post(session, "command", "SessionAttributeHandler");
        assertEquals("/WEB-INF/PlayerInfo.jsp", post(session, "command", "PlayerInfo", "player", "STEAM_0:1:10"));
        assertEquals("Bravo", ((Users) request.get("user")).getName());
        // Bravo's id in community form, the value LogicFacadeTest also checks.
        assertEquals("76561197960265749", request.get("CommunityID"));
        // Only stages where Bravo has a time; TestData leaves Bravo's ze_alphaS2 at zero.
        assertEquals(List.of("ze_alpha Stage: 1", "ze_test_map Stage: 1"), names(request.get("PlayerRelatedMapBoard")));
        // Bravo's place on each, from 0: behind Alpha's 1.10 on ze_alpha stage 1, ahead of Alpha's
        // 2.00 with 1.50 on ze_test_map.
        assertEquals(List.of(1, 0), request.get("positions"));
        assertEquals("/WEB-INF/SessionTimeoutRedirect.jsp", post(null, "command", "PlayerInfo", "player", "STEAM_0:1:10"));
    }

    @Test
    void deleteIndex() throws Exception {
        HttpSession session = session();
        // Deletes Alpha's time on ze_alpha stage 1 on a fresh session; DeleteIndex fills MapBoard
        // and LeaderBoard itself.
        assertEquals("/WEB-INF/Content.jsp", post(session, "command", "DeleteIndex", "PlayerRelatedMap", "ze_alpha Stage: 1", "DeleteIndexSteamID", "STEAM_0:0:1"));
        List<MapBoard> maps = (List<MapBoard>) session.getAttribute("MapBoard");
        assertEquals(List.of("Bravo"), maps.get(0).getMapvalues().stream().map(v -> v.getUser().getName()).collect(Collectors.toList()));
        // First place 100, second 50: Bravo now 100 + 100 = 200, Alpha 100 + 50 = 150.
        assertEquals("1 Bravo 200, 2 Alpha 150, 3 Charlie 0", ranking(session.getAttribute("LeaderBoard")));
    }
}
