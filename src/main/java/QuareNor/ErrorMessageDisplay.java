/*
 * A checked exception that only carries the message given to its constructor.
 */
package QuareNor;

public class ErrorMessageDisplay extends Exception{
    public ErrorMessageDisplay(String msg)
    {
        super(msg);
    }
}
