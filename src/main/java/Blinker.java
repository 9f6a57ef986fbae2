import javax.swing.JFrame;

///////////////////////////////////////////////////////////////////////////
//
//  class Blinker
//  ----------------------
//  Draws attention to a window that is not the active one by
//  alternating its title with a "new message" marker a few times.
//  Starts itself on its own thread, so the caller does not wait.
//
///////////////////////////////////////////////////////////////////////////
public class Blinker extends Thread
{
    // One blinker at a time, so none takes another's marker for the title
    private static final Object lock = new Object();
    private JFrame window;

    public Blinker(JFrame window)
    {
        this.window = window;
        start();
    }

///////////////////////////////////////////////////////////////////////////
//
//  run()
//      Blinks the title for about three seconds, or until the window
//      is activated, then puts the title back as it was
//
///////////////////////////////////////////////////////////////////////////
    public void run()
    {
        synchronized (lock) {
            String title = window.getTitle();

            for (int i = 0; i < 6 && !window.isActive(); i++) {
                window.setTitle(i % 2 == 0 ? "*** New message ***" : title);

                try {
                    Thread.sleep(500);
                } catch (Exception ex) {System.out.println(ex.getMessage());}
            }

            window.setTitle(title);
        }
    }
}
