/*
 * Builds a frame that stacks text labels in the top region of a border layout and puts one centred
 * OK button in the bottom region. The frame is the button's own listener, and a press only hides
 * the frame without disposing it, so the same instance can be shown again.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The about box.
 */
public class AboutBox extends JFrame implements ActionListener {
    /** The ok button. */
    protected JButton okButton;
    /** The about text. */
    protected JLabel aboutText;

    /**
     * Construct the about box.
     */
    public AboutBox() {
        getContentPane().setLayout(new BorderLayout(15,15));
        setFont(new Font("SansSerif", Font.BOLD, 14));

        aboutText = new JLabel("Stereo");

        Box textPanel = Box.createVerticalBox();
        textPanel.add(aboutText);
        textPanel.add(new JLabel("Copyright \u00a9 2002,2003 All Rights reserved"));
        textPanel.add(new JLabel("Concept & Math: Anna Muster <concept@mail.example>"));
        textPanel.add(new JLabel("Implementation: Paul Beispiel <impl@mail.example>"));
        getContentPane().add(textPanel, BorderLayout.NORTH);
        
        okButton  = new JButton("OK");
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15,15));
        buttonPanel.add(okButton);
        // The frame handles the click itself, and since this is the only button it listens to,
        // actionPerformed needs no check of the event source.
        okButton.addActionListener(this);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // pack must come after every add so the frame is sized to the preferred sizes of both
        // panels.
        pack();
    }

    /**
     * Handle the button events.
     */
    public void actionPerformed(ActionEvent newEvent) {
        setVisible(false);
    }
}
