/*
 * A non-editable combo box offering 128, 192 and 256 bits, where index i stands for 128 + 64 * i
 * bits; get, set and next convert between index and bits.
 */
import javax.swing.JComboBox;

public class KeyLengthControl extends JComboBox
{
    private static final long serialVersionUID = 0L;

    public KeyLengthControl() // constructor #1
    {
        this(128);
    }

    public KeyLengthControl(int initial) // constructor #2
    {
        init();
        set(initial);
    }

    public KeyLengthControl(KeyLengthControl klc)
    {
        this(klc.get());
        setEnabled(klc.isEnabled());
        setEditable(klc.isEditable());
    }

    private void init()
    {
        setEditable(false);
        for (int i = 0; i < 3; i++) insertItemAt((128 + (64 * i)) + " bits", i);
    }

    public void next()
    {
        // Cycles through the three lengths, wrapping from 256 back to 128.
        if (getSelectedIndex() < 2)
        {
            setSelectedIndex(getSelectedIndex() + 1);
        }
        else
        {
            setSelectedIndex(0);
        }
    }

    public int get()
    {
        return (getSelectedIndex() * 64) + 128;
    }

    public boolean set(int bits)
    {
        // Other values return false and leave the selection unchanged; for 192 the index is 192 /
        // 64 - 2 = 1.
        if (bits != 128 && bits != 192 && bits != 256) return false;
        setSelectedIndex((bits / 64) - 2);
        return true;
    }
}
