/*
 * Extends the directory picker with a file list beside the directory list, wiring the shared path
 * field, up button and roots box so that each view follows the others. The hidden-files checkbox
 * also toggles the file list before the parent handles the event, and Enter in the path field
 * jumps straight to a typed directory.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class FileSelector extends DirectorySelector implements ActionListener, KeyListener
  {
  private static final long serialVersionUID = 0L;
  private FileList fileList = new FileList();

  public FileSelector()
    { init(); }

  public boolean set(String dir)     // Set the path to a specific one
    {
    if (!super.set(dir)) return false;

    return true;
    }

  public void actionPerformed(ActionEvent ae)
    {
    // Compared by reference with the box created in init; the event is still passed on to the
    // parent afterwards.
    if (ae.getSource() == showHidden) {fileList.showHidden(showHidden.isSelected());}

    super.actionPerformed(ae);
    }

  private void init()
    {
    new CopyPaste(path);

    setLayout(new BorderLayout());
    add(createPathPanel(), BorderLayout.SOUTH);

    dirList.setPathLink(path);
    dirList.setUpDirLink(upDir);
    dirList.setRootsLink(roots);
    dirList.setFileListLink(fileList);
    fileList.setPathLink(path);
    // The roots box calls set on this directory list whenever a new root passes its checks.
    roots.setDirListLink(dirList);

    JPanel pLists = new JPanel(new GridLayout(1, 2));
    pLists.add(dirList.getScrollPane());
    pLists.add(fileList.getScrollPane());

    add(pLists, BorderLayout.CENTER);

    JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    topPanel.add(roots);
    topPanel.add(upDir);
    showHidden = new JCheckBox("Show hidden files");
    showHidden.addActionListener(this);
    topPanel.add(showHidden);

    add(topPanel, BorderLayout.NORTH);
    } // init()

  public void keyPressed(KeyEvent ke)
    {
    if (ke.getKeyCode() == KeyEvent.VK_ENTER && ke.getSource() == path)
      {
      // A typed path that exists and is a directory is opened directly; anything else, and any
      // other key or source, goes to the parent's handler.
      File pDir = new File(path.getText());
      if (pDir.exists() && pDir.isDirectory())
        {set(pDir.toString());}

      else
        {super.keyPressed(ke);}
      }

    else
      {super.keyPressed(ke);}
    }

  public void keyTyped(KeyEvent ke)         {}
  public void keyReleased(KeyEvent ke)	    {}
  }
