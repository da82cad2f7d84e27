<%@page contentType="text/html" pageEncoding="UTF-8"%>
<%@taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
    <head><meta charset="UTF-8"><title>Leaderboard</title></head>
    <body>
        <h1>Leaderboard</h1>
        <c:if test="${not empty error}"><p><strong><c:out value="${error}"/></strong></p></c:if>
        <p><a href="FrontController?command=SessionAttributeHandler">Leaderboard</a></p>
        <p><a href="FrontController?command=DisplayContent">Leaderboard with the current map's points</a></p>
    </body>
</html>
