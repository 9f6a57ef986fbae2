import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URI;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The About dialog (credits)
 *
 */
public class AboutBox extends JDialog implements KeyListener, MouseListener, MouseMotionListener {
    private static final long serialVersionUID = 0L;

    private static final int WIDTH=400, HEIGHT=160;   // size of about window
    private boolean withinURL=false;


    /**
     * Draws About dialog
     * @param    owner Parent window for this one
     */
    public AboutBox(JFrame owner) {
        super(owner, true);
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2-WIDTH/2, Toolkit.getDefaultToolkit().getScreenSize().height/2-HEIGHT/2);
        setBackground(Color.black);
        setResizable(false);
        setTitle("About SDChat");
        setSize(WIDTH, HEIGHT);
        repaint();
        setVisible(true);
    }

    /**
     * Paints the text on the dialog
     * @param g Graphics object to use
     */
    public void paint(Graphics g) {
        g.setColor(Color.yellow);
        g.setFont(new Font("Arial Black", Font.PLAIN, 40));
        g.drawString("Safe Direct Chat", 20, 60);

        g.setColor(Color.red);
        g.setFont(new Font("Times New Roman", Font.PLAIN, 15));
        g.drawString("Beta version", 160, 75);

        g.setColor(new Color(127,0,127));
        g.setFont(new Font("Courier New", Font.BOLD | Font.ITALIC, 19));
        g.drawString("An open source free application", 20, 100);
        g.drawString("written on Java by Sample Author", 20, 120);

        g.setColor(new Color(0,255,0));
        if (withinURL) g.fillRect(77, 131, 244, 24);
        else g.clearRect(77, 131, 244,24);
        g.setColor(new Color(255,0,255));
        g.setFont(new Font("Arial", Font.ITALIC, 20));
        g.drawString("http://sdchat-home.example", 80, 150);
    }

    /**
     * Launches a browser if the user presses a mouse button on the URL box
     * @param me Mouse event
     */
    @Override
    public void mousePressed(MouseEvent me) {
        if (me.getSource() != this) return;
        if (me.getX() >= 77 && me.getY() >= 131 && me.getX() <= 323 && me.getY() <= 153) {
            try {
                Desktop.getDesktop().browse(new URI("http://sdchat-home.example"));
            } catch (Exception e) {}
        }
    }

    /**
     * If the mouse cursor is over the URL box, marks it with green color
     * @param Mouse event
     */
    @Override
    public void mouseMoved(MouseEvent me) {
        if (me.getSource() != this) return;
        if (me.getX() >= 77 && me.getY() >= 131 && me.getX() <= 323 && me.getY() <= 153) withinURL=true;
        else withinURL=false;
        repaint();
    }

    /**
     * Called just to internally indicate that the mouse cursor is no longer on the URL box
     * @param Mouse event
     */
    @Override
    public void mouseExited(MouseEvent me) {
        if (me.getSource() != this) return;
        withinURL=false;
        repaint();
    }

    /**
     * Closes dialog window if the use presses ENTER or ESC
     * @param ke Key event
     */
    @Override
    public void keyPressed(KeyEvent ke) {
        if (ke.getSource() != this) return;
        if (ke.getKeyCode() == KeyEvent.VK_ENTER || ke.getKeyCode() == KeyEvent.VK_ESCAPE) setVisible(false);
    }

    /**
     * Unused methods
     */
    @Override
    public void keyTyped(KeyEvent ke) {}

    @Override
    public void keyReleased(KeyEvent ke) {}

    @Override
    public void mouseClicked(MouseEvent me) {}

    @Override
    public void mouseReleased(MouseEvent me) {}

    @Override
    public void mouseEntered(MouseEvent me) {}

    @Override
    public void mouseDragged(MouseEvent me) {}
}
