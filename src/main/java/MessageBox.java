/*
 * Modal dialog with ten fixed buttons, of which each show call makes a chosen subset visible. show
 * resets the reply and fills in the text, title and size. Because the dialog is modal, it then
 * blocks in setVisible(true). A button click or an Enter or Escape key stores the button's index
 * in reply and hides the dialog, so a chained getReply returns the choice. Button flags and reply
 * codes line up: flag 1 << i selects response[i], whose index is also the matching REPLY_ code.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Swing program implementing customizable message box.
 */
public class MessageBox extends JDialog implements ActionListener, KeyListener {
    private static final long serialVersionUID = 0l;
    public static final int OK        =   1 << 0;
    public static final int CANCEL    =   1 << 1;
    public static final int YES       =   1 << 2;
    public static final int NO        =   1 << 3;
    public static final int RETRY     =   1 << 4;
    public static final int ABORT     =   1 << 5;
    public static final int ACCEPT    =   1 << 6;
    public static final int OVERWRITE =   1 << 7;
    public static final int RESUME    =   1 << 8;
    public static final int DECLINE   =   1 << 9;
    public static final int REPLY_OK        = 0;
    public static final int REPLY_CANCEL    = 1;
    public static final int REPLY_YES       = 2;
    public static final int REPLY_NO        = 3;
    public static final int REPLY_RETRY     = 4;
    public static final int REPLY_ABORT     = 5;
    public static final int REPLY_ACCEPT    = 6;
    public static final int REPLY_OVERWRITE = 7;
    public static final int REPLY_RESUME    = 8;
    public static final int REPLY_DECLINE   = 9;
    /**
     * Index i holds the button whose caption and reply code is i, so the array length must match
     * the ten REPLY_ constants.
     */
    private JButton response[] = new JButton[10];
    /**
     * -1 means no button was chosen since the last show.
     */
    private int reply = -1;
    DirectedTextArea messagePane = new DirectedTextArea();

    public MessageBox() {
        for (int i = 0; i < response.length; i++) {
            response[i] = new JButton(captionByReply(i));
            response[i].addActionListener(this);
            response[i].addKeyListener(this);
        }

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(messagePane.getScrollPane(), BorderLayout.CENTER);
        messagePane.setEditable(false);

        JPanel pButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        for (int i = 0; i < response.length; i++)
            pButtons.add(response[i]);

        getContentPane().add(pButtons, BorderLayout.SOUTH);

        addKeyListener(this);
        messagePane.addKeyListener(this);
        // The window close button does nothing, so a reply comes only from a button or a key.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setModal(true);
    }

    public MessageBox show(String message, String title, int buttons, int width, int height) {
        reply = -1;
        messagePane.setText(message);
        setTitle(title);
        setSize(width, height);
        setLocationRelativeTo(null);

        // j walks 1, 2, 4 and so on in step with i; e.g. buttons = OK | CANCEL = 3 shows
        // response[0] and response[1] and hides the rest.
        for (int i = 0, j = 1; i < response.length; i++, j *= 2)
            response[i].setVisible((buttons & j) != 0);

        setVisible(true);
        return this;
    }

    public int getReply() {
        return reply;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Matching by source lets one listener serve all ten buttons; the matched index becomes
        // the reply.
        for (int i = 0; i < response.length; i++) {
            if (ae.getSource() == response[i]) {
                reply = i;
                setVisible(false);
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent ke) {
        // Enter picks the first visible button among OK, Yes, Accept and Retry, in that order;
        // e.g. a Yes/No box answers Yes. Overwrite and Resume have no key.
        if (ke.getKeyCode() == KeyEvent.VK_ENTER)
            if (keyResponse(REPLY_OK)     ||
                keyResponse(REPLY_YES)    ||
                keyResponse(REPLY_ACCEPT) ||
                keyResponse(REPLY_RETRY)) return;

        // Escape likewise picks the first visible button among Cancel, No, Abort and Decline.
        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
            if (keyResponse(REPLY_CANCEL) ||
                keyResponse(REPLY_NO)     ||
                keyResponse(REPLY_ABORT)  ||
                keyResponse(REPLY_DECLINE)) return;
    }

    private boolean keyResponse(int button) {
        if (response[button].isVisible()) {
            // A synthetic event with the button as source goes through the same path as a real
            // click.
            actionPerformed(new ActionEvent(response[button], 0, captionByReply(button)));
            return true;
        }

        return false;
    }

    private String captionByReply(int reply) {
        switch (reply) {
            case REPLY_OK:        return "OK";
            case REPLY_CANCEL:    return "Cancel";
            case REPLY_YES:       return "Yes";
            case REPLY_NO:        return "No";
            case REPLY_RETRY:     return "Retry";
            case REPLY_ABORT:     return "Abort";
            case REPLY_ACCEPT:    return "Accept";
            case REPLY_OVERWRITE: return "Overwrite";
            case REPLY_RESUME:    return "Resume";
            case REPLY_DECLINE:   return "Decline";
            // Not reached for the indices 0 to 9 used here.
            default:              return "";
        }
    }

    @Override
    public void keyTyped(KeyEvent ke) {}

    @Override
    public void keyReleased(KeyEvent ke) {}
}
