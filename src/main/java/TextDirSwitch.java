/*
 * Offers a choice between left-to-right and right-to-left text as two radio buttons in one
 * ButtonGroup, read by isRtl and set by setRtl. Key presses on either button are re-sent to the
 * panel's own key listeners, so a parent listening on the panel still sees keys pressed while a
 * button has focus.
 */
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TextDirSwitch extends JPanel
implements KeyListener
{
	private static final long serialVersionUID = 0L;
	
	JRadioButton ltr = new JRadioButton("Left to right");
	JRadioButton rtl = new JRadioButton("Right to left");
	
	public TextDirSwitch()
	{
		this(false);
	}
	/**
	 * init selects left to right first, then the argument sets the right-to-left button; this.rtl
	 * is needed because the parameter hides the field.
	 */
	public TextDirSwitch(boolean rtl)
	{
		init();
                
                this.rtl.setSelected(rtl);
	}
	private void init()
	{
		ButtonGroup textDir = new ButtonGroup();
		textDir.add(ltr);
		textDir.add(rtl);
		
		add(ltr);
		add(rtl);
		
		ltr.addKeyListener(this);
		rtl.addKeyListener(this);
		
		ltr.setSelected(true);
	}
	
	public void keyPressed(KeyEvent ke)
	{
		//Forward key presses on the radio buttons to this panel's listeners
		if(ke.getSource() == ltr || ke.getSource() == rtl)
		{
			KeyListener[] keyListeners = getKeyListeners();
			for(int i = 0; i < keyListeners.length; i ++)
				keyListeners[i].keyPressed(new KeyEvent(this, ke.getID(), ke.getWhen(),
												ke.getModifiers(), ke.getKeyCode(), ke.getKeyChar()));
		}
	}
	public void keyTyped(KeyEvent ke)
	{
		
	}
	public void keyReleased(KeyEvent ke)
	{
		
	}
	
	public void setTooltipText(String s)
	{
		ltr.setToolTipText(s);
		rtl.setToolTipText(s);
	}
	public boolean isRtl()
	{
		return rtl.isSelected();
	}
        public void setRtl(boolean rtl)
        {
            this.rtl.setSelected(rtl);
            ltr.setSelected(!rtl);
        }
}
