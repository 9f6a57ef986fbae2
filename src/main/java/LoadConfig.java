/*
 * Lets the user pick a file and load it into the given Configuration, keeping the owner window
 * disabled while open. The constructor builds the frame in init and then shows it. The overridden
 * setVisible disables the owner while the frame is shown; on hiding it enables the owner again and
 * disposes the frame, so Escape and a successful load both end this way. Each failed check reports
 * through the static SDChat.msgBox and leaves the frame open for another try.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Swing program for loading configuration from a file.
 */
public class LoadConfig extends JFrame implements ActionListener, KeyListener {
    private static final long serialVersionUID = 0l;
    private static final int WIDTH = 640, HEIGHT = 480;
    /**
     * Window that is disabled while this frame is visible and enabled again when it hides.
     */
    private SDChat owner;
    private Configuration config;
    private FileSelector fileSelector = new FileSelector();
    private JButton load = new JButton("Load");

    public LoadConfig(Configuration config, SDChat owner) {
        this.owner = owner;
        this.config = config;
        init();
        setVisible(true);
    }


    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() != load) return;

        // The checks run from existence to file type to readability, so the message names the
        // first problem found; each message box blocks until dismissed before returning.
        File file = new File(fileSelector.get());

        if (!file.exists()) {
            SDChat.msgBox.show("File \"" + file + "\" does not exist",
                               "Error", MessageBox.OK, 400, 150).getReply();
            return;
        }

        if (!file.isFile()) {
            SDChat.msgBox.show("\"" + file + "\" is not a file",
                               "Error", MessageBox.OK, 400, 150).getReply();
            return;
        }

        if (!file.canRead()) {
            SDChat.msgBox.show("\"" + file + "\" is not accessible",
                               "Error", MessageBox.OK, 400, 150).getReply();
            return;
        }

        // An exception from loading keeps the frame open with the exception text shown, so the
        // user can choose a different file.
        try {
            config.load(file.toString());
        }
        catch (Exception ex) {
            SDChat.msgBox.show("Failed to load configuration file \"" + file + "\"\n" + ex.getMessage(),
                               "Error", MessageBox.OK, 400, 150).getReply();
            return;
        }

        setVisible(false);
    }


    private void init() {
        fileSelector.showHidden(config.getShowHidden());
        // A non-empty Configuration.currentFolder wins over the configured default folder.
        fileSelector.set(Configuration.currentFolder.isEmpty() ? config.getDefFolder() : Configuration.currentFolder);
        fileSelector.setDefFileName(Configuration.defCustomConfigFile);
        fileSelector.setSubmit(load);

        load.addActionListener(this);

        load.addKeyListener(this);
        fileSelector.addKeyListener(this);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fileSelector, BorderLayout.CENTER);

        JPanel pSave = new JPanel(new FlowLayout(FlowLayout.CENTER));
        pSave.add(load);

        getContentPane().add(pSave, BorderLayout.SOUTH);

        setSize(WIDTH, HEIGHT);
        setMinimumSize(new Dimension(WIDTH, HEIGHT));
        setLocationRelativeTo(null);
        // Opens maximized; the minimum size keeps at least 640 by 480 when restored.
        setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
        setTitle("SDChat - load configuration from file");
    }

    @Override
    public void setVisible(boolean f) {
        // Runs before the superclass call, so the owner is disabled before this frame appears.
        owner.setEnabled(!f);
        super.setVisible(f);
        if (!f) dispose(); // a hidden window is not shown again
    }

    @Override
    public void keyPressed(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) setVisible(false);
    }

    @Override
    public void keyTyped(KeyEvent ke) {}

    @Override
    public void keyReleased(KeyEvent ke) {}
}
