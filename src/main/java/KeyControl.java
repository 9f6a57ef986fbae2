import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPasswordField;

// key control, a sort of password field, but only base-16
// must contain 32, 48 or 64 chars; shorter keys are padded with '0', longer ones truncated to 64
// the key is revealed while the control has focus
public class KeyControl extends JPasswordField implements FocusListener
{
    private static final long serialVersionUID = 0L;
    public static final char defEchoChar   = (char) 0x2022;
    public static final char revealedChar  = (char) 0x0;

    public KeyControl() // constructor #1
    {
        super();
        init();
    }

    public KeyControl(int columns) // constructor #2
    {
        super(columns);
        init();
    }

    public KeyControl(String key, int columns) // constructor #3
    {
        this(columns);
        set(key);
    }

    public KeyControl(KeyControl kc) // copy-constructor
    {
        this(kc.getColumns());
        setText(kc.get());
        setEnabled(kc.isEnabled());
        setEditable(kc.isEditable());
    }

    private void init()
    {
        addFocusListener(this);
        new CopyPaste(this); // copy-paste on this control
        setText(Configuration.defKey);
    }

    public void set(String key)
    {
        setText(key);
        fix();
    }

    public String get()
    {
        fix();
        return new String(getPassword());
    }

    protected void fixChars()
    {
        int pos = getCaretPosition();
        setText(new String(getPassword()).toUpperCase());
        String temp = "";
        char[] pwd = getPassword();
        for (int i = 0; i < pwd.length; i++)
        {
            if ((pwd[i] >= '0' && pwd[i] <= '9') || (pwd[i] >= 'A' && pwd[i] <= 'F'))
                temp += pwd[i];
        }
        setText(temp);
        if (pos < getPassword().length) setCaretPosition(pos); // restore caret position
    }

    // pad or truncate the key to 128, 192 or 256 bits
    private void fix()
    {
        fixChars(); // remove invalid chars
        if (getPassword().length > Configuration.maxKeyChars) // truncate to 256 bits
        {
            setText(new String(getPassword()).substring(0, Configuration.maxKeyChars));
            return;
        }
        // repeat until 32, 48 or 64 chars have been reached
        while (getPassword().length < Configuration.digs128 ||
               (getPassword().length > Configuration.digs128 && getPassword().length < Configuration.digs192) ||
               (getPassword().length > Configuration.digs192 && getPassword().length < Configuration.digs256))
        {
            setText(new String(getPassword()) + '0');
        }
    }

    public void focusGained(FocusEvent fe)
    {
        if (fe.getSource() != this) return;
        setEchoChar(revealedChar);
        selectAll();
    }

    public void focusLost(FocusEvent fe)
    {
    	fix();
        setEchoChar(defEchoChar);
    }
}
