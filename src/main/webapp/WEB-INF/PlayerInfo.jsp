<%@page contentType="text/html" pageEncoding="UTF-8"%>
<%@taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
    <head><meta charset="UTF-8"><title><c:out value="${user.name}"/></title></head>
    <body>
        <h1><img src="<c:out value="${user.avatar}"/>" width="64" height="64" alt=""> <c:out value="${user.name}"/></h1>
        <p>Steam id: <c:out value="${user.steamID}"/>, community id: ${CommunityID}, rank ${user.rank}, ${user.playerPoints} points</p>
        <table>
            <tr><th>Map</th><th>Position</th><th></th></tr>
            <c:forEach var="map" items="${PlayerRelatedMapBoard}" varStatus="status">
                <tr><td><c:out value="${map.mapName}"/></td><td>${positions[status.index] + 1}</td>
                    <td><form action="FrontController" method="post">
                        <input type="hidden" name="command" value="DeleteIndex">
                        <input type="hidden" name="PlayerRelatedMap" value="<c:out value="${map.mapName}"/>">
                        <input type="hidden" name="DeleteIndexSteamID" value="<c:out value="${user.steamID}"/>">
                        <input type="submit" value="Delete time">
                    </form></td></tr>
            </c:forEach>
        </table>
        <p><a href="FrontController?command=SessionAttributeHandler">Leaderboard</a></p>
    </body>
</html>
