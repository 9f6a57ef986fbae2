import java.awt.ComponentOrientation;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

///////////////////////////////////////////////////////////////////////////
//
//  class DirectedTextField
//  -------------------------------------------------------------------
//  Offers RTL text input by pressing Ctrl with the right shift key for
//  right-to-left or with the left shift for left-to-right.
//
//  A copy-paste menu is supported via CopyPaste class
//
///////////////////////////////////////////////////////////////////////////
public class DirectedTextField extends JTextField implements KeyListener, FocusListener
{
    private static final long serialVersionUID = 0L;

    public DirectedTextField() {init();}

    /**
     * This constructor skips init, so the copy gets no key or focus listener and no copy-paste
     * menu. It copies only orientation, text, enabled and editable.
     */
    public DirectedTextField(DirectedTextField dtf)
    {
        setComponentOrientation(dtf.getComponentOrientation());
        setText(dtf.getText());
        setEnabled(dtf.isEnabled());
        setEditable(dtf.isEditable());
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  init()
    //      Adds the key and focus listeners and the copy-paste menu
    //      to the component
    //
    ///////////////////////////////////////////////////////////////////////////
    private void init() {
        addKeyListener(this);
        // CopyPaste also listens for focus and selects all, so gaining focus selects the text
        // twice with the same result.
        addFocusListener(this);

        // CopyPaste attaches its own listeners to this field, so no reference is kept.
        new CopyPaste(this);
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

        // This fires on the Shift press while Ctrl is held. Right Shift means right-to-left, and
        // any other location means left-to-right.
        if (ke.getKeyCode() == KeyEvent.VK_SHIFT &&
            ((ke.getModifiers() & KeyEvent.CTRL_MASK) != 0))
            if (ke.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT) {
                setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                // The alignment follows the orientation, so the text sits at the edge it is
                // written from.
                setHorizontalAlignment(RIGHT);
            }
            else {
                setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                setHorizontalAlignment(LEFT);
            }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  isRTL()
    //      Returns 'true' if the component has RTL orientation, 'false' if not
    //
    ///////////////////////////////////////////////////////////////////////////
    public boolean isRTL() {
        // Only RIGHT_TO_LEFT counts as RTL.
        if (getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT)
            return true;
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  focusGained(FocusEvent)
    //      Select all text wnen the component gains focus
    //
    ///////////////////////////////////////////////////////////////////////////
    public void focusGained(FocusEvent fe) {
        // This runs for focus from any source.
        selectAll();
    }

    public void focusLost(FocusEvent fe) {}

    public void keyTyped(KeyEvent ke) {}

    public void keyReleased(KeyEvent ke) {}
}
