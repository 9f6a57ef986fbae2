/*
 * Builds a folder chooser panel from a path field, a folder list, a drive chooser, a "Go up"
 * button and a show-hidden checkbox. init cross-links the parts: the DirectoryList writes the path
 * field, enables the up button and selects the drive in FileRoots, and FileRoots is linked back to
 * the list. Folder changes go through DirectoryList.set, which lists the folder on its own thread.
 * get returns whatever the path field holds. Enter in any child component clicks the submit
 * button, when one is set, and the key is passed on to the panel's own key listeners.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

///////////////////////////////////////////////////////////////////////////
//
//  class DirectorySelector
//  ----------------------------------------------------------
//  JPanel consisting of path and folder lists and all associated
//  controls
//
///////////////////////////////////////////////////////////////////////////
public class DirectorySelector extends JPanel implements KeyListener, ActionListener
{
    private static final long serialVersionUID = 0L;

    /**
     * The path field shows the current folder, joined with the default file name when one is set.
     * It is also what get returns.
     */
    protected JTextField path = new JTextField();
    protected DirectoryList dirList = new DirectoryList();
    protected JButton upDir = new JButton("Go up");
    protected FileRoots roots = new FileRoots();
    protected JCheckBox showHidden = new JCheckBox();

    /**
     * This button is clicked on Enter. It stays null until setSubmit is called, and while null,
     * Enter clicks nothing.
     */
    protected JButton submit = null;

    public DirectorySelector() {init();}

    /**
     * When this name is non-empty, each listing sets the path field to the folder joined with it.
     */
    public void setDefFileName(String name) {dirList.setDefFileName(name);}

    public void setSubmit(JButton submit) {this.submit = submit;}

    public void showHidden(boolean f) {showHidden.setSelected(f); dirList.showHidden(f);}

/////////////////////////////////////////////////////////////////////////////
//
//  set(String)
//      Sets the specified path as the current one
//      Returns true on success, false on failure
//
/////////////////////////////////////////////////////////////////////////////
    public boolean set(String dir)
    {
        // DirectoryList.set throws for a missing, non-folder or unreadable path, and an empty path
        // goes to the first file system root. True means the folder was accepted, but its listing
        // may still be running on another thread.
        try {dirList.set(dir);}
        catch (Exception ex) {return false;}

        return true;
    }

    protected JPanel createPathPanel()
    {
        JPanel pPath = new JPanel(new BorderLayout());

        pPath.add(new JLabel("Path:"), BorderLayout.WEST);
        pPath.add(path, BorderLayout.CENTER);

        return pPath;
    }

///////////////////////////////////////////////////////////////////////////
//
//  actionPerformed(ActionEvent)
//      Handles the "Go up" button and the hidden directories checkbox
//
///////////////////////////////////////////////////////////////////////////
    public void actionPerformed(ActionEvent ae)
    {
        // goToParent returns false at a root or for an unlistable parent, and the current folder
        // then stays shown.
        if (ae.getSource() == upDir)
            dirList.goToParent();

        // After the filter flag changes, the current folder is set again so that its listing is
        // rebuilt with the new filter.
        if (ae.getSource() == showHidden) {
            dirList.showHidden(showHidden.isSelected());
            set(dirList.currDir.toString());
        }
    }

    public String get() {return path.getText();}

///////////////////////////////////////////////////////////////////////////
//
//  init()
//      Component initialization
//
///////////////////////////////////////////////////////////////////////////
    private void init()
    {
        new CopyPaste(path);

        setLayout(new BorderLayout());
        add(createPathPanel(), BorderLayout.SOUTH);
        add(dirList.getScrollPane(), BorderLayout.CENTER);
        // These links let each DirectoryList listing update the path field, the up button and the
        // drive chooser without this panel taking part.
        dirList.setPathLink(path);
        dirList.setUpDirLink(upDir);
        dirList.setRootsLink(roots);
        roots.setDirListLink(dirList);

        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topPanel.add(roots);
        topPanel.add(upDir);
        // This checkbox replaces the one from the field initializer before any listener is added,
        // so only this one gets the action listener and the key listener.
        showHidden = new JCheckBox("Show hidden directories");
        showHidden.addActionListener(this);
        topPanel.add(showHidden);
        add(topPanel, BorderLayout.NORTH);

///////////////////////////////////////////////////////////////////////////
//
//  Register as a KeyListener for every component so that key presses
//  in any of them reach this panel
//
///////////////////////////////////////////////////////////////////////////
        dirList.addKeyListener(this);
        path.addKeyListener(this);
        roots.addKeyListener(this);
        showHidden.addKeyListener(this);
        this.upDir.addActionListener(this);

        path.setToolTipText("Enter path here");
        upDir.setToolTipText("Go to the parent folder");
        showHidden.setToolTipText("Show/hide hidden files and folders");
    }

///////////////////////////////////////////////////////////////////////////
//
//  keyPressed(KeyEvent)
//      Clicks the submit button on Enter and passes the key event on
//      to the key listeners registered with this panel
//
///////////////////////////////////////////////////////////////////////////
    public void keyPressed(KeyEvent ke)
    {
        // Enter clicks the submit button first, then the key is passed on like any other key.
        if (ke.getKeyCode() == KeyEvent.VK_ENTER && submit != null)
            submit.doClick();

        // The key is resent as a new event whose source is this panel, so outside listeners see
        // the panel, not the child that had focus.
        KeyListener kl[] = this.getKeyListeners();

        for ( int i=0; i < kl.length; i++)
            kl[i].keyPressed(new KeyEvent(this, ke.getID(), ke.getWhen(),
                                          ke.getModifiers(), ke.getKeyCode(),
                                          ke.getKeyChar()));
    }

    public void keyTyped(KeyEvent ke) {}

    public void keyReleased(KeyEvent ke) {}
}
