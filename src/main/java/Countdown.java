///////////////////////////////////////////////////////////////////////////
//
//  class Countdown
//  ----------------------
//  Abstract superclass for countdown tasks of any kind.
//  The perform() method should be defined in the derived
//  class.
//
///////////////////////////////////////////////////////////////////////////
public abstract class Countdown extends Thread
{
    private volatile int seconds = 0;

    /**
     * Runs once, on this thread, after the countdown reaches zero.
     */
    public abstract void perform();

///////////////////////////////////////////////////////////////////////////
//
//  run()
//      Waits the set number of seconds, then calls perform()
//
///////////////////////////////////////////////////////////////////////////
    public synchronized void run()
    {
        // A zero or negative count returns at once, so perform is never called.
        if (seconds <= 0)
            return;

        do {
                try {
                    // One tick per second. An interrupted sleep still counts as a tick, so set(3)
                    // calls perform after at most about 3 seconds.
                    Thread.sleep(1000, 0);
                } catch (Exception ex) {System.out.println(ex.getMessage());}

                seconds--;
        } while (seconds > 0);

        perform();
    }

    public int get() {return seconds;}

/////////////////////////////////////////////////////////////////////////////
//
//  set(int)
//      Sets the number of seconds to wait before perform() is called
//
/////////////////////////////////////////////////////////////////////////////
    public void set(int seconds) {this.seconds = seconds;}
}
