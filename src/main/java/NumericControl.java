/*
 * Text field that holds an integer kept inside [min, max]. fix parses the text, falls back to min
 * when the text is not a number, clamps the value and writes it back. get runs fix before parsing,
 * so its parse cannot fail, and focus loss runs fix too. Arrow keys step by 1 and page keys by 10,
 * both through set, which clamps.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

/**
 * Extended Swing JTextField which can be used for integer input.
 */
public class NumericControl extends JTextField implements FocusListener, KeyListener {
    private static final long serialVersionUID = 0l;
    private int max, min;

    public NumericControl() {
        // Port-number field: the Configuration port range and default, 5 columns wide.
        this(Configuration.minPort, Configuration.maxPort, Configuration.defaultPort, 5);
    }

    public NumericControl(int min, int max) {
        this(min, max, min);
    }

    public NumericControl(int min, int max, int n) {
        init();

        // An inverted range leaves min and max at their initial 0, so the field is pinned to n
        // instead; e.g. (10, 5, 7) allows only 7.
        if (!setRange(min, max)) {
            this.max = n;
            this.min = n;
        }

        set(n);
        fix();
    }

    public NumericControl(int min, int max, int n, int cols) {
        super(cols);
        init();

        if (!setRange(min, max)) {
            this.max = n;
            this.min = n;
        }

        set(n);
        fix();
    }

    public NumericControl(NumericControl nc) {
        this(nc.getMin(), nc.getMax(), nc.get(), nc.getColumns());
    }

    private void init() {
        addKeyListener(this);
        addFocusListener(this);
        new CopyPaste(this);
    }

    private void fix() {
        int n;

        try {
            n = Integer.parseInt(getText());
        }
        catch (Exception ex) {
            n = min;
        }

        if (n > max) n = max;
        if (n < min) n = min;
        // A value already in place is not written again: get() runs on the listening and
        // connecting threads, and rewriting a selected field there can deadlock the event thread
        if (!getText().equals(String.valueOf(n)))
            setText(String.valueOf(n));
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public boolean setRange(int min, int max) {
        if (min > max) return false;

        this.max = max;
        this.min = min;
        fix();
        return true;
    }

    public void set(int n) {
        // Out-of-range values are clamped rather than refused; e.g. set(-3) with min 0 shows 0.
        if (n < min) setText(String.valueOf(min));
        else if (n > max) setText(String.valueOf(max));
        else setText(String.valueOf(n));
    }

    public int get() {
        fix();
        return Integer.parseInt(getText());
    }

    @Override
    public void keyPressed(KeyEvent ke) {
        if (ke.getSource() != this) return;

        switch (ke.getKeyCode()) {
            // Example: at 95 in range 1..100, Page Up calls set(105), which shows 100.
            case KeyEvent.VK_UP:        set(get() + 1); return;
            case KeyEvent.VK_DOWN:      set(get() - 1); return;
            case KeyEvent.VK_PAGE_UP:   set(get() + 10); return;
            case KeyEvent.VK_PAGE_DOWN: set(get() - 10); return;
        }
    }

    @Override
    public void focusLost(FocusEvent fe) {
        fix();
    }

    @Override
    public void focusGained(FocusEvent fe) {
        // Selecting on focus lets typed digits replace the old value.
        selectAll();        
    }

    @Override
    public void keyReleased(KeyEvent ke) {}

    @Override
    public void keyTyped(KeyEvent ke) {}
}
