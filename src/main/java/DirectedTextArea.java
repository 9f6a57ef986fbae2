import java.awt.ComponentOrientation;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

///////////////////////////////////////////////////////////////////////////
//
//  class DirectedTextArea
//  ------------------------------------------------------------------
//  Offers RTL text input by pressing Ctrl with the right shift key for
//  right-to-left or with the left shift for left-to-right.
//
//  Text is wrapped at word boundaries.
//
//  A copy-paste menu is supported via CopyPaste class
//
///////////////////////////////////////////////////////////////////////////
public class DirectedTextArea extends JTextArea implements KeyListener
{
    private static final long serialVersionUID = 0L;

    public DirectedTextArea() {init();}

    /**
     * This constructor does not call init, so the copy has no key listener, no copy-paste menu and
     * no word wrapping. It copies only orientation, text, enabled and editable.
     */
    public DirectedTextArea(DirectedTextArea dta)
    {
        setComponentOrientation(dta.getComponentOrientation());
        setText(dta.getText());
        setEnabled(dta.isEnabled());
        setEditable(dta.isEditable());
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  init()
    //      Adds the key listener and the copy-paste menu to the component
    //      and turns on word wrapping
    //
    ///////////////////////////////////////////////////////////////////////////
    private void init() {
        addKeyListener(this);

        // CopyPaste attaches its own listeners to this area, so no reference needs to be kept.
        new CopyPaste(this);
        // Word-boundary wrapping only takes effect together with line wrap, which is set next.
        setWrapStyleWord(true);
        setLineWrap(true);
        setAutoscrolls(true);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  keyPressed(KeyEvent)
    //      Listens for Ctrl + right shift to set right-to-left
    //      writing and Ctrl + left shift to set it as left-to-right
    //
    ///////////////////////////////////////////////////////////////////////////
    public void keyPressed(KeyEvent ke)
    {
        // Only allow this key listener to be used for it's component
        if (ke.getSource() != this)
            return;

        // This fires on the Shift press while Ctrl is held. Right Shift gives right-to-left, and
        // any other Shift location gives left-to-right.
        if (ke.getKeyCode() == KeyEvent.VK_SHIFT &&
            ((ke.getModifiers() & KeyEvent.CTRL_MASK) != 0))
            if (ke.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT)
                setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            else
                setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  getScrollPane()
    //      Returns an instance of the component enclosed in a JScrollPane
    //
    ///////////////////////////////////////////////////////////////////////////
    public JScrollPane getScrollPane() {
        // Each call creates a new scroll pane. Adding this area to a second one moves it out of
        // the first.
        return new JScrollPane(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  isRTL()
    //      Returns 'true' if the component has RTL orientation, 'false' if not
    //
    ///////////////////////////////////////////////////////////////////////////
    public boolean isRTL() {
        // Only RIGHT_TO_LEFT counts. Any other orientation returns false.
        if (getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT)
            return true;
        return false;
    }

    public void keyTyped(KeyEvent ke) {}

    public void keyReleased(KeyEvent ke) {}
}
