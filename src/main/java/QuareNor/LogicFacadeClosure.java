/*
 * A thread whose run always throws a RuntimeException, ending that thread.
 */
package QuareNor;

final class LogicFacadeClosure extends Thread
{
    @Override
    public void run()
    {
        throw new RuntimeException("Uncompilable source code - exception java.io.IOException is never thrown in body of corresponding try statement");
    }
}
