/*
 * getMessage cleans an incoming message and appends it to a shared static list.
 * selectReponseMessage runs one message through MYSQLDatahandler's filters, keeps the text after
 * the first '>', and asks MYSQLDatahandler.instance for a reply.
 */
package QuareNor;

import java.util.ArrayList;
import java.util.List;

public class MessageResponseHandler
{
    /**
     * Static, so every caller adds to the same list; setStr replaces it.
     */
    private static List<String> str = new ArrayList<>();

    public static List<String> getStr() {
        return str;
    }

    public static void setStr(List<String> str) {
        MessageResponseHandler.str = str;
    }

    public static void getMessage(String message) 
    {   
        if(message != null && !message.isEmpty())
        {
             // Every '@' and every "<>" pair is removed; null or empty messages are ignored.
             message = message.replace("@", "");
             message = message.replace("<>", "");

           if(message.startsWith("[ *") && message.contains("]"))
           {
              // Keeps text from the first "]" on, so the bracket itself stays in the message; a
              // message with no "]" is kept whole.
              message = message.substring(message.indexOf("]"));
           }
              str.add(message);
        }
     }
    
    public static String selectReponseMessage(String message) throws CustomError
    {  
        List<String> str1 = new ArrayList<>();
        str1.add(message);

        str1 = MYSQLDatahandler.cutContent(str1);
        str1 = MYSQLDatahandler.filterContent(str1);
        str1 = MYSQLDatahandler.cutLongsFromEmotes(str1);      

           // Assumes the filters leave at least one element in the list.
           String strreturn = str1.get(0);  
           // With no '>', indexOf gives -1, so the whole string is kept; "a>hi" gives "hi".
           strreturn = strreturn.substring(strreturn.indexOf(">")+1);
           strreturn = strreturn.trim();
           
           System.out.print( " strreturn: " +strreturn+" \n");
           
           // When nothing is left after trimming, the fixed reply "reee" is returned without
           // asking for a response.
           if(strreturn.isEmpty())
           {
               return("reee");
           }
           
           return MYSQLDatahandler.instance.getResponseMsg(strreturn);
    }
}
