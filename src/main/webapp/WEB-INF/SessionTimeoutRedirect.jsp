<%@page contentType="text/html" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
    <head><meta charset="UTF-8"><title>Session ended</title></head>
    <body>
        <p>Your session has ended.</p>
        <p><a href="index.jsp">Back to the start page</a></p>
    </body>
</html>
