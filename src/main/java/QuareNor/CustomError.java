package QuareNor;

/**
 * Checked exception of the chat bot's data handler.
 */
public class CustomError extends Exception{
    /**
     * MYSQLDatahandler puts the failing SQL and the driver's message into msg.
     */
    public CustomError(String msg)
    {
        super(msg);
    }
}
