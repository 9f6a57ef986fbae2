/*
 * Modal dialog that turns a typed password into a hex encryption key and can store that key in the
 * Configuration. Convert checks that every character fits in 0..255 and maps each one to a byte.
 * It then appends each byte's hex form and pads or cuts the string to a key length before showing
 * it in the key field. Save writes whatever the key field holds, whether typed or converted.
 * Keyboard shortcuts and Enter reuse the buttons through doClick, and the constructor blocks in
 * setVisible(true) until the dialog is hidden.
 */
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Swing program for converting a password into encryption key.
 */
public class PasswordConverter extends JDialog implements ActionListener, KeyListener, FocusListener {
    private static final long serialVersionUID = 0l;
    private static final int WIDTH = 720, HEIGHT = 100;
    private Configuration config;
    private JPasswordField pwd = new JPasswordField(23);
    private JCheckBox showPwd = new JCheckBox("Reveal password");
    private KeyControl key = new KeyControl(41);
    private JButton convert = new JButton("Convert");
    private JButton saveKey = new JButton("Save as encryption key");

    public PasswordConverter(Configuration config) {
        this.config = config;
        init();
        setVisible(true);
    }

    private void init() {
        setModal(true);
        getContentPane().setLayout(new GridLayout(2, 1));

        pwd.setToolTipText("Enter your password here");
        showPwd.setToolTipText("Check this to reveal password while focused (CTRL+P)");
        key.setToolTipText("The resulting encryption key");
        convert.setToolTipText("Convert the password to the encryption key (CTRL+E)");
        saveKey.setToolTipText("Save the key as the default encryption key (CTRL+K)");

        pwd.addKeyListener(this);
        showPwd.addKeyListener(this);
        key.addKeyListener(this);
        convert.addKeyListener(this);
        saveKey.addKeyListener(this);
        addKeyListener(this);

        pwd.addFocusListener(this);

        showPwd.addActionListener(this);
        convert.addActionListener(this);
        saveKey.addActionListener(this);

        JPanel pPwd = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pPwd.add(new JLabel("Password:"));
        pPwd.add(pwd);
        pPwd.add(showPwd);
        pPwd.add(convert);

        JPanel pKey = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pKey.add(new JLabel("Key:"));
        pKey.add(key);
        pKey.add(saveKey);

        getContentPane().add(pPwd);
        getContentPane().add(pKey);

        // Starts from the configured reveal setting and the currently configured key.
        showPwd.setSelected(config.getShowPwd());
        key.set(config.getKey());

        setSize(WIDTH, HEIGHT);
        setLocationRelativeTo(null);
        setResizable(false);
        setTitle("SDChat password converter");
    }

    private void convertPassword() {
        // A character above 255 stops the conversion with a message and leaves the key field
        // unchanged.
        if (!validatePassword()) {
            SDChat.msgBox.show("Illegal password!\nOnly ASCII is allowed!", "Conversion error",
                               MessageBox.OK, 300, 100).getReply();
            return;
        }

        char p[] = pwd.getPassword();
        byte b[] = new byte[p.length];

        for (int i = 0; i < p.length; i++)
            b[i] = Convert.char2Byte(p[i]);

        String keyStr = "";

        for (int i = 0; i < b.length; i++)
            keyStr += Convert.byte2Hex(b[i]);

        // pad with zeros up to the next hex key length of 32, 48 or 64, or cut at 64
        if (keyStr.length() <= Configuration.maxKeyChars) {
            // With the lengths named above, 20 digits grow to 32 and 40 grow to 48, while 48 stays
            // as is because the loop runs only strictly between the sizes.
            while (keyStr.length() <  Configuration.digs128 ||
                   keyStr.length() >  Configuration.digs128 &&
                   keyStr.length() <  Configuration.digs192 ||
                   keyStr.length() >  Configuration.digs192 &&
                   keyStr.length() <  Configuration.digs256)
                   keyStr += "0";
        }
        else keyStr = keyStr.substring(0, Configuration.maxKeyChars);

        // Only the key field changes here; nothing is stored until Save is pressed.
        key.set(keyStr);
    }

    private boolean validatePassword() {
        char pwd[] = this.pwd.getPassword();

        for (int i = 0; i < pwd.length; i++)
            if (pwd[i] > 255 || pwd[i] < 0)
                return false;

        return true;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == convert)
            convertPassword();

        // Stores the key field's current content, so a key edited by hand after conversion is
        // saved as edited.
        if (ae.getSource() == saveKey)
            config.setKey(key.get());
    }

    @Override
    public void keyPressed(KeyEvent ke) {
        // Ctrl+P, Ctrl+E and Ctrl+K click their controls and return; other Ctrl combinations fall
        // through to the checks below.
        if ((ke.getModifiers() & InputEvent.CTRL_MASK) != 0) {
            switch (ke.getKeyCode()) {
                case KeyEvent.VK_P: showPwd.doClick(); return;
                case KeyEvent.VK_E: convert.doClick(); return;
                case KeyEvent.VK_K: saveKey.doClick(); return;
            }
        }

        if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter acts according to focus: from the password field or checkbox it converts, and
            // from the key field it saves; elsewhere it does nothing.
            if (ke.getSource() == pwd || ke.getSource() == showPwd)
                convert.doClick();
            else
            if (ke.getSource() == key)
                saveKey.doClick();
        }

        // Hiding the modal dialog returns control to the constructor's caller.
        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
            setVisible(false);
    }

    @Override
    public void focusLost(FocusEvent fe) {
        // Masking comes back whenever the password field loses focus, so revealed text shows only
        // while focused.
        if (fe.getSource() == pwd) pwd.setEchoChar('\u2022');
    }

    @Override
    public void focusGained(FocusEvent fe) {
        // An echo char of 0 shows the text plainly; ticking the checkbox takes effect the next
        // time the field gains focus.
        if (fe.getSource() == pwd && showPwd.isSelected())
            pwd.setEchoChar((char)0);
    }

    @Override
    public void keyTyped(KeyEvent ke) {}

    @Override
    public void keyReleased(KeyEvent ke) {}
}
