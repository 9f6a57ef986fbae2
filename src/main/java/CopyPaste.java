/*
 * Adds a right-click popup menu to one text component that offers cut, copy, paste, select all and
 * clear, using the system clipboard. The constructor registers the popup as the component's mouse
 * and focus listener and as the action listener of the five items. A right-button press on the
 * component enables only the items that fit its current state, then shows the menu. While the menu
 * shows, a toolkit-wide mouse listener watches clicks elsewhere and hides it. Each menu action,
 * and each focus gain of the component, ends by hiding the menu.
 */
import java.awt.AWTEvent;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

///////////////////////////////////////////////////////////////////////////
//
//  class CopyPaste
//  -------------------------------------------------------------------
//  Right-click popup for cut, copy, paste etc; see class constructor.
//  Attached to DirectedTextField and DirectedTextArea instances
//
///////////////////////////////////////////////////////////////////////////
public class CopyPaste extends JPopupMenu implements
          ActionListener,
          MouseListener,
          AWTEventListener,
          FocusListener
{
    private static final long serialVersionUID = 0L;

    /**
     * The one text component that this popup reads, edits and listens to.
     */
    private JTextComponent txt;

    /**
     * The five items are added in the constructor in the order cut, copy, paste, separator, select
     * all, clear. Each item routes its clicks to actionPerformed.
     */
    private JMenuItem cut = new JMenuItem("Cut"),
                          copy = new JMenuItem("Copy"),
                                 paste = new JMenuItem("Paste"),
                                         clear = new JMenuItem("Clear"),
                                                 selectAll = new JMenuItem("Select all");

    ///////////////////////////////////////////////////////////////////////////
    //
    //  CopyPaste(JTextComponent)
    //      Registers with the specified JTextComponent argument and adds some
    //      menu items and appropriate listeners to it
    //
    ///////////////////////////////////////////////////////////////////////////
    public CopyPaste(JTextComponent txt)
    {
        this.txt = txt;

        cut.addActionListener(this);
        copy.addActionListener(this);
        paste.addActionListener(this);
        clear.addActionListener(this);
        selectAll.addActionListener(this);

        // Only these two listeners tie the popup to the component, and the popup is never added to
        // a container. It stays reachable through the component's listener lists.
        this.txt.addMouseListener(this);
        this.txt.addFocusListener(this);

        add(cut);
        add(copy);
        add(paste);
        addSeparator();
        add(selectAll);
        add(clear);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  mousePressed(MouseEvent)
    //      Enables and displays the popup menu when the user right-clicks
    //      on the text area. The menu items are enabled and disabled,
    //      according to whether the text is selectable, editable and so on
    //
    ///////////////////////////////////////////////////////////////////////////
    public void mousePressed(MouseEvent me)
    {
        if (me.getSource() == txt && me.getButton() == MouseEvent.BUTTON3) {
            // Focusing the component first lets focusGained select all of its text when focus
            // moves here.
            txt.requestFocus();

            setLocation(me.getXOnScreen(), me.getYOnScreen());

            // Copy only needs a non-empty selection, so read-only or disabled text can still be
            // copied.
            copy.setEnabled(txt.getSelectedText() != null &&
                            !txt.getSelectedText().isEmpty());

            // Cut changes the text, so it also needs the component to be editable and enabled.
            cut.setEnabled(txt.getSelectedText() != null &&
                           !txt.getSelectedText().isEmpty() &&
                           txt.isEditable() && txt.isEnabled());

            paste.setEnabled(txt.isEditable() && txt.isEnabled());

            // Clear is off for empty text, since there is nothing to remove.
            clear.setEnabled(!txt.getText().isEmpty() &&
                             txt.isEditable() && txt.isEnabled());

            // Select all ignores editability, so read-only text can still be selected, but it
            // needs some text and an enabled component.
            selectAll.setEnabled(!txt.getText().isEmpty() && txt.isEnabled());

            setVisible(true);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  setVisible(boolean)
    //      While the menu shows, an application-wide listener for every mouse
    //      event lets eventDispatched see clicks outside the text component
    //      and hide the popup. It is removed again when the menu hides, so
    //      the toolkit does not keep every popup and text component alive
    //
    ///////////////////////////////////////////////////////////////////////////
    public void setVisible(boolean b)
    {
        // The listener is added before the menu appears and removed before it hides, so it is
        // registered only while the menu is visible.
        if (b)
            getToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
        else
            getToolkit().removeAWTEventListener(this);

        super.setVisible(b);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  eventDispatched(AWTEvent)
    //      Used to close the popup menu when the proper condition is met
    //
    ///////////////////////////////////////////////////////////////////////////
    public void eventDispatched(AWTEvent awte) {
        // The mask passed in setVisible delivers only mouse events, which makes this cast hold.
        // Enter and exit events report no button, so none of the checks below hide the menu for
        // them.
        MouseEvent me = (MouseEvent) awte;

        // Clicks on the select all item never hide the menu here. Its own action in
        // actionPerformed hides it afterwards.
        if (me.getSource() == selectAll)
            return;

        if (me.getSource() == this && me.getButton() != MouseEvent.BUTTON1)
            return;

        // A right press elsewhere, for example on another field, closes this menu. A right press
        // on the component itself falls through, and mousePressed shows the menu again at the new
        // point.
        if (me.getSource() != txt && me.getSource() != this &&
            me.getButton() == MouseEvent.BUTTON3)
            setVisible(false);

        // For a source outside the menu and its four other items, a left or middle press hides the
        // menu. A left press on the component, for example, closes it.
        if (me.getSource() != this &&
            me.getSource() != cut && me.getSource() != copy &&
            me.getSource() != paste && me.getSource() != clear)
        {
            if (me.getButton() == MouseEvent.BUTTON1 || me.getButton() == MouseEvent.BUTTON2)
                setVisible(false);

            if (me.getButton() == MouseEvent.BUTTON3 && me.getSource() != txt)
                setVisible(false);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  actionPerformed(ActionEvent)
    //      Handles menu selection events
    //
    ///////////////////////////////////////////////////////////////////////////
    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getSource() == selectAll)
            txt.selectAll();

        if (ae.getSource() == clear)
            txt.setText("");

        // Cut also runs the copy step, so the selection reaches the clipboard before the cut step
        // removes it. The second StringSelection serves as the clipboard owner.
        if (ae.getSource() == copy || ae.getSource() == cut)
            getToolkit().getSystemClipboard().setContents(
                new StringSelection(txt.getSelectedText()),
                new StringSelection(txt.getSelectedText()));

        if (ae.getSource() == cut)
            txt.replaceSelection("");

        if (ae.getSource() == paste) {
            // With no selection, the clipboard text is inserted at the caret by rebuilding the
            // whole text. Text "abcd" with the caret at 2 and "X" on the clipboard becomes "ab" +
            // "X" + "cd", which is "abXcd".
            if (txt.getSelectedText() == null || txt.getSelectedText().isEmpty()) {
                String s = "";
                DataFlavor df = DataFlavor.stringFlavor;

                try {
                         s = (String) getToolkit().getSystemClipboard().getContents(
                              getToolkit().getSystemClipboard()).getTransferData(df);
                         txt.setText(txt.getText().substring(0, txt.getCaretPosition()) +
                                     s + txt.getText().substring(txt.getCaretPosition(),
                                                                 txt.getText().length()));
                } catch (Exception e) {}
            }
            else {
                try {
                         // With a selection, the pasted text replaces it.
                         txt.replaceSelection((String) getToolkit().getSystemClipboard().
                              getContents(getToolkit().getSystemClipboard()).
                              getTransferData(DataFlavor.stringFlavor));
                } catch (Exception e) {}
            }
        }

        // Every action hides the menu, including the synthetic select all sent by focusGained.
        setVisible(false);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  focusGained(FocusEvent)
    //      Selects all the text when the text area gains focus
    //
    ///////////////////////////////////////////////////////////////////////////
    public void focusGained(FocusEvent fe)
    {
        // Focus gain reuses the select all branch of actionPerformed through a synthetic event
        // whose source is the select all item. This selects all text and hides the menu.
        if (fe.getSource() == txt)
            actionPerformed(new ActionEvent(selectAll, 0, "Select all"));
    }

    /**
     * These empty bodies only satisfy the listener interfaces.
     */
    public void mouseClicked(MouseEvent me) {}

    public void mouseExited(MouseEvent me) {}

    public void mouseReleased(MouseEvent me) {}

    public void mouseEntered(MouseEvent me) {}

    public void focusLost(FocusEvent fe) {}
}
