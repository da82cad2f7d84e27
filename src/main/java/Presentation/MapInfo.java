/*
 * For an existing session only, finds the position of the requested map name in the session's
 * MapBoard list and puts it on the request as SpecificMapIndex for the "MapInfo" view. Without a
 * session it returns "SessionTimeoutRedirect".
 */
package Presentation;

import QuareNor.ErrorMessageDisplay;
import QuareNor.LogicFacade;
import QuareNor.MapBoard;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MapInfo extends Command {

    @Override
    String execute(HttpServletRequest request, HttpServletResponse response) throws ErrorMessageDisplay {
        HttpSession session = request.getSession(false); //ikke opret i en ny
        if (session != null) {
            // The list is passed on unchecked. It is null if no earlier command in this session
            // stored MapBoard.
            List<MapBoard> mapBoard = (List<MapBoard>) session.getAttribute("MapBoard");
            String map = request.getParameter("mapname");
            int index = LogicFacade.getMapIndex(mapBoard, map);
            request.setAttribute("SpecificMapIndex", index);
            return "MapInfo";
        } else {
            return "SessionTimeoutRedirect";
        }
    }

}
