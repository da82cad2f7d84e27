<%@page contentType="text/html" pageEncoding="UTF-8"%>
<%@taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="map" value="${sessionScope.MapBoard[requestScope.SpecificMapIndex]}"/>
<!DOCTYPE html>
<html>
    <head><meta charset="UTF-8"><title><c:out value="${map.mapName}"/></title></head>
    <body>
        <h1><c:out value="${map.mapName}"/></h1>
        <table>
            <tr><th>Position</th><th>Player</th><th>Time</th><th>Points</th></tr>
            <c:forEach var="entry" items="${map.mapvalues}">
                <tr><td>${entry.position + 1}</td><td><c:out value="${entry.user.name}"/></td><td>${entry.time}</td><td>${entry.mapPoints}</td></tr>
            </c:forEach>
        </table>
        <p><a href="FrontController?command=SessionAttributeHandler">Leaderboard</a></p>
    </body>
</html>
