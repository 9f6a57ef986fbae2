/*
 * Modal dialog that asks for a folder and keeps its path once the path passes the checks. The
 * constructor builds the dialog, sets the start folder and blocks in setVisible(true) until the
 * dialog hides, so a caller reads get() right after construction. get returns an empty string if
 * the dialog closed without a valid submit.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Swing program for picking a folder.
 */
public class PickFolder extends JDialog implements ActionListener {
    private static final long serialVersionUID = 0l;
    private static final int WIDTH = 780, HEIGHT = 550;
    private DirectorySelector dirSel = new DirectorySelector();
    private JButton submit = new JButton("Submit directory");
    private String response = "";

    public PickFolder(String dir) {
        init();
        // init runs first so the selector is already laid out before the start folder is applied.
        dirSel.set(dir);
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() != submit) return;

        File dir = new File(dirSel.get());

        // A missing, non-folder or unreadable path shows one combined message and keeps the dialog
        // open.
        if (!dir.exists() || !dir.isDirectory() || !dir.canRead()) {
            SDChat.msgBox.show("\"" + dirSel.get() + "\" does not exist, not a folder or not accessible", "Error", MessageBox.OK, 300, 150).getReply();
            return;
        }

        response = dir.toString();
        setVisible(false);
    }

    public String get() {
        return response;
    }

    private void init() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(dirSel, BorderLayout.CENTER);
        dirSel.setSubmit(submit);

        submit.addActionListener(this);

        JPanel pSubmit = new JPanel(new FlowLayout(FlowLayout.CENTER));
        pSubmit.add(submit);

        getContentPane().add(pSubmit, BorderLayout.SOUTH);

        setSize(WIDTH, HEIGHT);
        setModal(true);
        setMinimumSize(new Dimension(WIDTH, HEIGHT));
        setLocationRelativeTo(null);
        setTitle("Select folder");
    }
}
