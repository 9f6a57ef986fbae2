/*
 * Offers the file system roots in a combo box and keeps the linked directory list on whichever
 * root the user picks. Each selection is checked before it is accepted; a rejected choice restores
 * the previous root and shows an error.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComboBox;

public class FileRoots extends JComboBox implements ActionListener
  {
  private static final long serialVersionUID = 0L;
  private String currRoot = "";
  private DirectoryList dirListLink = null;

  public FileRoots()
    { init(); }

  public void setDirListLink(DirectoryList dll)
    { dirListLink = dll; }

  public void actionPerformed(ActionEvent ae)
    {
    String temp = currRoot;

    // Reselecting the current root does nothing, so the revert below, which sets the selection
    // again, returns here on its second pass.
    if (getSelectedItem().toString().compareTo(currRoot) == 0)
      {return;}

    currRoot = getSelectedItem().toString();

    File root = new File(getSelectedItem().toString());

    if (!root.exists() || !root.isDirectory() || root.getParent() != null || !root.canRead())  // The path must exist, be a directory, be a root (no parent) and have atleast read permissions to it
      {
      currRoot = temp;
      setSelectedItem(new File(temp));
      SDChat.msgBox.show("Make sure \"" + root.toString() + "\" really exists, that it is a root/drive and you have permissions to access it", "Error changing", MessageBox.OK, 400, 100).getReply();
      return;
      }

    if (dirListLink != null)
      {
      // Errors from the directory list are swallowed, so currRoot keeps the new root even if the
      // list could not show it.
      try
        { dirListLink.set(currRoot); }
      catch (Exception ex) { }
      }
    } // actionPerformed(ActionEvent)

  private void init()
    {
    File[] roots = File.listRoots();
    for (int i = 0; i < roots.length; i++)
      {insertItemAt(roots[i], i);}

    if (roots.length > 0)
      {
      setSelectedIndex(0);
      currRoot = roots[0].toString();
      }

    addActionListener(this);
    setToolTipText("System roots/drives");
    } // init()
  }
