<%@page contentType="text/html" pageEncoding="UTF-8"%>
<%@taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
    <head><meta charset="UTF-8"><title>Leaderboard</title></head>
    <body>
        <h1>Leaderboard</h1>
        <table>
            <tr><th>Rank</th><th></th><th>Player</th><th>Points</th><th>Times</th></tr>
            <c:forEach var="user" items="${sessionScope.LeaderBoard}">
                <c:url var="playerLink" value="FrontController"><c:param name="command" value="PlayerInfo"/><c:param name="player" value="${user.steamID}"/></c:url>
                <tr><td>${user.rank}</td><td><img src="<c:out value="${user.avatar}"/>" width="32" height="32" alt=""></td>
                    <td><a href="${playerLink}"><c:out value="${user.name}"/></a></td><td>${user.playerPoints}</td><td>${user.times}</td></tr>
            </c:forEach>
        </table>
        <h2>Maps</h2>
        <ul>
            <c:forEach var="map" items="${sessionScope.MapBoard}">
                <c:url var="mapLink" value="FrontController"><c:param name="command" value="MapInfo"/><c:param name="mapname" value="${map.mapName}"/></c:url>
                <li><a href="${mapLink}"><c:out value="${map.mapName}"/></a></li>
            </c:forEach>
        </ul>
        <h2>Banners</h2>
        <ul>
            <c:forEach var="banner" items="${sessionScope.UserBanners}">
                <li><c:out value="${banner.user.name}"/>: <c:forEach var="id" items="${banner.urlBanners}">${id} </c:forEach></li>
            </c:forEach>
        </ul>
        <h2>Recent records</h2>
        <table>
            <tr><th>Player</th><th>Stage</th><th>Old time</th><th>Improved by</th></tr>
            <c:forEach var="record" items="${sessionScope.RecentTimes}">
                <tr><td><c:out value="${record.user.name}"/></td><td><c:out value="${record.MYSQLStage}"/></td><td>${record.MYSQLOldTime}</td><td>${record.improvedTime}</td></tr>
            </c:forEach>
        </table>
    </body>
</html>
