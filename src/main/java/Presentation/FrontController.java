/*
 * Single servlet entry point: processRequest looks up the Command named by the request's "command"
 * parameter, runs it, and forwards to the JSP under /WEB-INF whose name the command returned, and
 * GET and POST are handled alike. An ErrorMessageDisplay, thrown for an unknown command or by a
 * command's execute, is put in the request attribute "error", and the request goes to /index.jsp
 * instead.
 */
package Presentation;

import QuareNor.ErrorMessageDisplay;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs the command that a request names and shows the view it returns; an ErrorMessageDisplay's
 * message is shown on the start page.
 */
@WebServlet(name = "FrontController", urlPatterns = {"/FrontController"})
public class FrontController extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            Command action = Command.from(request);
            String view = action.execute(request, response);
            // A view "Content" forwards to /WEB-INF/Content.jsp; pages under WEB-INF are not
            // served directly, so this forward is the only way to reach them.
            request.getRequestDispatcher("/WEB-INF/" + view + ".jsp").forward(request, response);
        } catch (ErrorMessageDisplay ex) {
            request.setAttribute("error", ex.getMessage());
            request.getRequestDispatcher("/index.jsp").forward(request, response);
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }
}
