/*
 * A maximized window that builds a hex key from mouse movement. Each motion event replaces one
 * digit, cycling through positions; the digit is the pointer's x or y coordinate plus a
 * SecureRandom value, both taken mod 16. The length combo sets how many digits are kept (bits /
 * 4), and the display is padded with '0' or cut whenever that length changes. Saving writes the
 * displayed text to config as the key, and the owner window stays disabled while this one is
 * shown.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.security.SecureRandom;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class KeyGenerator extends JFrame implements ActionListener, KeyListener, MouseMotionListener
{
    private static final long serialVersionUID = 0L;
    private static final int WIDTH = 900;
    private static final int HEIGHT = 550;
    private JFrame owner;
    private Configuration config;
    private JButton asEncKey;
    private JCheckBox showKey;
    private KeyLengthControl keyLength;
    private JLabel keyDisplay, status;
    private int digPoint; // digit to alter next
    private SecureRandom random; // source of key digits, mixed with the mouse position

    public KeyGenerator(JFrame owner, Configuration config) // constructor
    {
        this.owner = owner; this.config = config;
        asEncKey = new JButton("Save as encryption key");
        showKey = new JCheckBox("Show key");
        keyLength = new KeyLengthControl(Configuration.defKeyLen);
        // A 48-digit placeholder; init pads or cuts it to the chosen key length.
        keyDisplay = new JLabel("0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF", JLabel.CENTER);
        status = new JLabel("Random key generator", JLabel.CENTER);
        digPoint = 0;
        random = new SecureRandom();
        init();
        setVisible(true);
    }

    public void keyPressed(KeyEvent ke)
    {
        // Ctrl+S, Ctrl+G and Ctrl+E mirror the three controls, as their tooltips state.
        if ((ke.getModifiers() & KeyEvent.CTRL_MASK) != 0)
        {
            switch(ke.getKeyCode())
            {
                case KeyEvent.VK_S: showKey.doClick(); return;
                // Changing the selection fires the combo's action event, so actionPerformed
                // resizes the key.
                case KeyEvent.VK_G: keyLength.next(); return;
                case KeyEvent.VK_E: asEncKey.doClick(); return;
                default: break;
            }
        }
        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) setVisible(false);
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getSource() == showKey)
            keyDisplay.setVisible(showKey.isSelected());
        if (ae.getSource() == keyLength)
        {
            // For example, going from 256 to 128 bits cuts 64 digits to 32; going back pads with
            // 32 zeros.
            if (keyDisplay.getText().length() < (keyLength.get() / 4))
            {
                while (keyDisplay.getText().length() < (keyLength.get() / 4))
                    keyDisplay.setText(keyDisplay.getText() + "0");
            }
            else
            {
                keyDisplay.setText(keyDisplay.getText().substring(0, keyLength.get() / 4));
            }
        }
        if (ae.getSource() == asEncKey)
        {
            // Saves exactly what is displayed, even while the key is hidden.
            config.setKey(keyDisplay.getText());
            status.setText(new Date() + " - encryption key has been saved");
        }
    }

    public void mouseMoved(MouseEvent me)
    {
        int coord = 0; // coordinate where mouse is in the window (will be used as an index for the hex char)
        // Alternating x and y means consecutive digits draw on different axes.
        if ( digPoint % 2 == 0) // even
        {
            coord =  me.getX();
        }
        else // odd
        {
            coord =  me.getY();
        }
        coord %= 16; // as we want a value between 0 and 15
        // Example: x = 37 gives 5, and a random 13 makes (5 + 13) % 16 = 2, so the digit is '2'.
        coord = (coord + random.nextInt(16)) % 16;
        char hexDig = Convert.dec2Hex(coord);
        // Wraps to the first digit, including after a shorter key length leaves digPoint past the
        // end.
        if (digPoint >= (keyLength.get() / 4)) digPoint = 0; // reset index if out of bounds
        // set the new digit at the index selected
        char[] c = new char[keyLength.get() / 4];
        // Copies the current digits, using '0' wherever the display is shorter than the key
        // length.
        for (int i = 0; i < c.length; i++)
            c[i] = (i < keyDisplay.getText().length()) ? keyDisplay.getText().charAt(i) : '0';
        c[digPoint] = hexDig;
        String s = "";
        for (int i = 0; i < c.length; i++) s += c[i];
        keyDisplay.setText(s);
        // The next event writes the next position, on the other axis.
        digPoint++;
    }

    private void init()
    {
        // config may be null; the defaults then stay in effect.
        if (config != null)
        {
            keyLength.set(config.getKeyLength());
            showKey.setSelected(config.getShowKey());
        }
        JPanel pSaveAs = new JPanel(new FlowLayout(FlowLayout.CENTER));
        pSaveAs.add(asEncKey); pSaveAs.add(new JLabel("Key length:")); pSaveAs.add(keyLength); pSaveAs.add(showKey);
        getContentPane().setLayout(new BorderLayout());
        JPanel sPanel = new JPanel(new BorderLayout());
        sPanel.add(pSaveAs, BorderLayout.SOUTH);
        sPanel.add(new JLabel("Move your mouse as long and as randomly as possible within this window", JLabel.CENTER), BorderLayout.NORTH);
        sPanel.add(keyDisplay, BorderLayout.CENTER);
        keyDisplay.setVisible(showKey.isSelected());
        keyDisplay.setForeground(Color.RED);
        getContentPane().add(status,          BorderLayout.SOUTH ); 
        getContentPane().add(sPanel,          BorderLayout.CENTER );

        asEncKey.addActionListener(this); showKey.addActionListener(this);
        keyLength.addActionListener(this);
        asEncKey.addKeyListener(this); showKey.addKeyListener(this);
        keyLength.addKeyListener(this); addKeyListener(this);
        addMouseMotionListener(this);

        asEncKey.setToolTipText("Save as the default encryption key (CTRL+E)");
        keyLength.setToolTipText("Choose key length (CTRL+G)");
        showKey.setToolTipText("Display the key in this window (CTRL+S)");

        // make the key exactly one hex digit per 4 bits of the key length
        if (keyDisplay.getText().length() > (keyLength.get() / 4))
            keyDisplay.setText(keyDisplay.getText().substring(0, keyLength.get() / 4));
        while (keyDisplay.getText().length() < (keyLength.get() / 4)) keyDisplay.setText(keyDisplay.getText() + "0");

        setSize(WIDTH, HEIGHT); setTitle("SDChat - key generator"); setMinimumSize(new Dimension(WIDTH, HEIGHT));
        setLocationRelativeTo(null);
        // Adds the maximized state so the mouse has the whole screen to move over.
        setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
    }

    public void setVisible(boolean f)
    {
        // Disables the owner while shown and re-enables it on hide, so the generator behaves like
        // a modal window.
        if (owner != null) owner.setEnabled(!f);
        super.setVisible(f);
    }

    public void keyTyped      (KeyEvent   ke) { }
    public void keyReleased   (KeyEvent   ke) { }
    public void mouseDragged  (MouseEvent me) { }
}
