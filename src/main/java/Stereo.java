/*
 * Builds a Swing window for exploring a two-microphone stereo setup around one StereoMicModel,
 * which the constructor creates and then hands to every view, solver, radio group, combo box and
 * control field. The layout is a vertical outer box with a speaker view on top and a three-column
 * row below: left controls, the mic view with phi and sensitivity overlays in the middle, and
 * right controls. Settings persist in a Properties file in the user's home directory. The model
 * reads it through doOpen at the end of construction and writes it through doSave, which runs from
 * the menu and on quit.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class Stereo extends JFrame implements Observer {


private StereoMicModel stereoMicModel;
/**
 * When true, the constructor adds phi solver graphs, a sensitivity plot and two editable graphs to
 * the right column, ahead of its controls.
 */
private boolean showRightBox = false;
/**
 * Applied to every container panel and the content pane, so gaps between components show one
 * colour; other classes read it via backgroundColor().
 */
private static Color backgroundColor = new Color(247, 243, 240);
/**
 * Created lazily by stopWatch(); being static, every caller shares one instance.
 */
private static StopWatch stopWatch;

public static void main(String args[]) throws Exception {
		new Stereo();
		}

/**
 * Order matters here: the model must exist before any view or field is built on it, and doOpen
 * runs after all of them so loaded values reach the model before setVisible shows the frame.
 */
public Stereo() throws Exception {
		super("Stereo");
		// The menu items refer to methods of this frame by name, so those methods must stay public
		// with these names.
		addMenus();
		// Closing the window quits, which saves the settings.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { handleQuit(); }
			});
		Toolkit.getDefaultToolkit();
		JComponent outerBox = new JPanel();                                  
		JComponent mainBox = new JPanel();

		outerBox.setLayout(new BoxLayout(outerBox, BoxLayout.Y_AXIS));
		mainBox.setLayout(new BoxLayout(mainBox, BoxLayout.X_AXIS));
		JComponent leftBox = new JPanel();  
		JComponent middleBox = new JPanel();
		JComponent rightBox = new JPanel();
		leftBox.setLayout(new BoxLayout(leftBox, BoxLayout.Y_AXIS));  		
		middleBox.setLayout(new BoxLayout(middleBox, BoxLayout.Y_AXIS));  		
		rightBox.setLayout(new BoxLayout(rightBox, BoxLayout.Y_AXIS));  		

		// Left column: the top panel holds the left level and time differences, the middle panel
		// receives no fields, and the bottom row pairs a field panel with mic-type radio buttons.
		ControlPanel topLeftControlPanel = new ControlPanel(2, ControlPanel.LEFT);
		ControlPanel middleLeftControlPanel = new ControlPanel(1, ControlPanel.LEFT);
		ControlPanel bottomLeftControlPanel = new ControlPanel(2, ControlPanel.RIGHT);
		JComponent bottomLeftControlBox = new JPanel();
		bottomLeftControlBox.setLayout(new BoxLayout(bottomLeftControlBox, BoxLayout.X_AXIS));

		ControlPanel topRightControlPanel = new ControlPanel(2, ControlPanel.RIGHT);
		ControlPanel middleRightControlPanel = new ControlPanel(2, ControlPanel.RIGHT);
		ControlPanel bottomRightControlPanel = new ControlPanel(2, ControlPanel.RIGHT);
		JComponent bottomRightControlBox = new JPanel();
		bottomRightControlBox.setLayout(new BoxLayout(bottomRightControlBox, BoxLayout.X_AXIS));


		// BoxLayout lines children up by alignmentX, so these rows sit against the left and right
		// edges of their columns.
		bottomLeftControlBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		bottomRightControlBox.setAlignmentX(Component.RIGHT_ALIGNMENT);

		outerBox.setBackground(backgroundColor);
		mainBox.setBackground(backgroundColor);
		leftBox.setBackground(backgroundColor);
		middleBox.setBackground(backgroundColor);
		rightBox.setBackground(backgroundColor);
		bottomLeftControlBox.setBackground(backgroundColor);
		bottomRightControlBox.setBackground(backgroundColor);

		
		Container contentPane = getContentPane();
		contentPane.setBackground(backgroundColor);
		contentPane.add(outerBox);
		outerBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		
		// Single model instance; all views, solvers and fields below get this same object, so they
		// stay in step.
		stereoMicModel = new StereoMicModel();
		MicModel leftMic = stereoMicModel.getMicLeft();
		MicModel rightMic =  stereoMicModel.getMicRight();
			
		SpeakerView speakerView = new SpeakerView(stereoMicModel);
		StereoMicView stereoMicView = new StereoMicView(stereoMicModel);
		stereoMicView.setBackground(backgroundColor);

		
		Sensitivity sensitivity=  new Sensitivity(stereoMicModel);
		PhiSolver phiModel = new PhiSolver(stereoMicModel);
		// The frame registers as an observer, but update() ignores notifications.
		stereoMicModel.addObserver(this);


		outerBox.add(speakerView);
		outerBox.add(mainBox);        
		middleBox.add(stereoMicView);  
		
				
		// Each field gets a label, the model, a name string, lower and upper bounds, a unit and a
		// German tooltip; both differences here span 0 to 100 %.
		topLeftControlPanel.addValueField("ΔL", stereoMicModel, "b1LeftPercent", 0.0, 100.0, "%", "Pegeldifferenz links in %");
		topLeftControlPanel.addValueField("Δt", stereoMicModel, "b2LeftPercent", 0.0, 100.0, "%", "Laufzeitdifferenz links in %");

		topRightControlPanel.addValueField("ΔL", stereoMicModel, "b1RightPercent", 0.0, 100.0, "%", "Pegeldifferenz rechts in %");
		topRightControlPanel.addValueField("Δt", stereoMicModel, "b2RightPercent", 0.0, 100.0, "%", "Laufzeitdifferenz rechts in %");

		MicTypeRadioButtons leftMicTypes = new MicTypeRadioButtons(leftMic);
		leftMicTypes.setBackground(backgroundColor);
		// The left row puts the field panel before the radio buttons and the right row reverses
		// this, so both radio groups sit on the side facing the middle column.
		bottomLeftControlBox.add(bottomLeftControlPanel);
		bottomLeftControlBox.add(leftMicTypes);
		bottomLeftControlPanel.addValueField("Char. g", stereoMicModel, "gLeft", 0, 1, "", "Characteristik des linken Mikrofons");
		// Mic angles span -180 to 180 degrees; the characteristic g above spans 0 to 1 with no
		// unit.
		bottomLeftControlPanel.addValueField("Winkel α", stereoMicModel, "alphaLeftDeg", -180, 180, "°", "Winkel des linken Mikrofons zur Basis");
		
		
		MicTypeRadioButtons rightMicTypes = new MicTypeRadioButtons(rightMic);
		rightMicTypes.setBackground(backgroundColor);
		bottomRightControlBox.add(rightMicTypes);
		bottomRightControlBox.add(bottomRightControlPanel);
		bottomRightControlPanel.addValueField("Char. g", stereoMicModel, "gRight", 0, 1, "", "Characteristik des rechten Mikrofons");
		bottomRightControlPanel.addValueField("Winkel α", stereoMicModel, "alphaRightDeg", -180, 180, "°", "Winkel des rechten Mikrofons zur Basis");

		StereoMicTypeComboBox stereoMicTypeComboBox = new StereoMicTypeComboBox(stereoMicModel);
		stereoMicTypeComboBox.setBackground(backgroundColor);
		// Base length runs 0 to 350 cm, tilt -180 to 180 degrees, orchestra angle 0 to 180
		// degrees.
		middleRightControlPanel.addValueField("Basis a", stereoMicModel, "distance", 0, 350, "cm", "Länge der Mikrofonbasis");
		middleRightControlPanel.addValueField("Neigung ε", stereoMicModel, "epsilonDeg", -180, 180, "°", "Neigung der Mikrofonbasis");
		middleRightControlPanel.addValueField("Orchester θ", stereoMicModel, "thetaDeg", 0, 180, "°", "Orchesterwinkel");
		// The checkbox is given the model; its tooltip describes left/right symmetric operation.
		middleRightControlPanel.add("Symmetrisch", new CoupledCheckBox(stereoMicModel), "Links/Rechts Symmetriebetrieb");
				

		if (showRightBox) {
			// debug graphs of the phi solver functions
			rightBox.add(new GraphView(phiModel, "fL", Math.PI, 200, "fL(phi)"));
			rightBox.add(new GraphView(phiModel, "fR", Math.PI, 200, "fR(phi)"));
			rightBox.add(new GraphView(phiModel, "f_", Math.PI, 100, "f'(phi)"));
			rightBox.add(new GraphView(phiModel, "f__", Math.PI, 100, "f''(phi)"));

			rightBox.add(new SensitivityView(sensitivity, "s", Math.PI, 1.0));
		
			rightBox.add(new EditableGraphView(stereoMicModel, "b1", "setB1", 1.0, 100.0, "Pegeldifferenz"));
			rightBox.add(new EditableGraphView(stereoMicModel, "b2", "setB2", 1.0, 100.0, "Laufzeitdifferenz"));
			}


		// Phi and sensitivity views are stacked onto the mic view, each with its own layer value.
		stereoMicView.addLayeredComponent(new PhiView(phiModel, "phiLR"), 20);
		stereoMicView.addLayeredComponent(new SensitivityView(sensitivity, "s", Math.PI, 1.0), 10);	
		
		mainBox.add(leftBox);
		mainBox.add(middleBox);
		mainBox.add(rightBox);
		
		// Both side columns use LEFT_ALIGNMENT inside the horizontal main box.
		leftBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		rightBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		leftBox.add(topLeftControlPanel);
		leftBox.add(new Spacer());
		leftBox.add(middleLeftControlPanel);
		leftBox.add(new Spacer());
		leftBox.add(bottomLeftControlBox);
		rightBox.add(topRightControlPanel);
		rightBox.add(new Spacer());
		
		rightBox.add(stereoMicTypeComboBox);
		stereoMicTypeComboBox.setAlignmentX(Component.RIGHT_ALIGNMENT);
		rightBox.add(middleRightControlPanel);
		rightBox.add(new Spacer());
		rightBox.add(bottomRightControlBox);
		
		// Initial size is set before settings are loaded and the frame is shown.
		setSize(new Dimension(800, 600));
		doOpen();
		setVisible(true); // display this frame      
		}




/**
 * Required by Observer; left empty, so model changes trigger nothing in the frame.
 */
public void update(Observable o, Object arg) {
	}
	
public synchronized static Color backgroundColor() { return backgroundColor; }


/**
 * Each EDMenuItem gets a label, a shortcut string (null for About) and a method name on this; a
 * NoSuchMethodException stops the remaining items from being added and is only logged.
 */
public void addMenus() {
		JMenuBar mainMenuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		JMenu editMenu = new JMenu("Edit");
		try {
			fileMenu.add(new EDMenuItem("Load", "meta O", this, "doOpen"));
			fileMenu.add(new EDMenuItem("Save", "meta S", this, "doSave"));
			fileMenu.add(new EDMenuItem("About", null, this, "handleAbout"));
			fileMenu.add(new EDMenuItem("Quit", "meta Q", this, "handleQuit"));
		} 
		catch (NoSuchMethodException e) { System.err.println("Adding Menu item failed:" + e.toString()); }
		   
		mainMenuBar.add(fileMenu);        
		setJMenuBar(mainMenuBar);       


}

/**
 * Synchronized so that two concurrent first calls still create just one StopWatch.
 */
public synchronized static StopWatch stopWatch() {
	if (stopWatch == null) stopWatch = new StopWatch("StereoStopWatch");
	return stopWatch;
	}	


/**
 * Opens a fixed-size About dialog each time it is called.
 */
public void handleAbout() {
      AboutBox aboutBox = new AboutBox();
      aboutBox.setResizable(false);
      aboutBox.setVisible(true);
	aboutBox.show();
	}

/**
 * Saving before exit means both the Quit item and closing the window persist the current settings.
 */
public void handleQuit() {
	doSave();
	System.exit(0);
	}

/**
 * Only logs; it is not wired to any menu item.
 */
public void doNew () {
	System.out.println("New");
	}



/**
 * Joins user.home, the platform separator and the file name; a home of /h gives
 * /h/.StereoPreferences.
 */
private String preferencesPath() {
	String home = System.getProperty( "user.home" );
 	String sep  = System.getProperty( "file.separator");
 	String pref = (home + sep + ".StereoPreferences");
 	return pref;
	}

/**
 * A missing file (as on first run) or a load error logs and returns, leaving the model's current
 * values; only a fully loaded file reaches loadFromProperties.
 */
public void doOpen() {
	String path = preferencesPath();
	Properties properties = new Properties();
	FileInputStream file;
	try {
		file = new FileInputStream(preferencesPath());
	 	} catch (FileNotFoundException ex) { 
	 		System.err.println("File not found:" + path + ":" + ex.toString()); return; 
	 	}
	try {
		properties.load(file);
		file.close();
	 	} 
	 	catch (IOException ex) {
	 		System.err.println("Can not load:" + path + ":" + ex.toString());
	 		// Closes the stream on the error path too; a failure while closing is ignored because
	 		// the load has already failed.
	 		try { file.close(); } catch (IOException closeEx) { }
	 		return; 
	 	}
	
	// The empty prefix must match the one doSave uses so the keys round-trip.
	stereoMicModel.loadFromProperties(properties, "");
	}

public void doClose() {
	// no close
	}

/**
 * The model is written into the Properties before the file is opened; if opening or writing fails,
 * the error is logged and the settings are lost, and handleQuit still exits.
 */
public void doSave() {
	String path = preferencesPath();
	Properties properties = new Properties();
	stereoMicModel.saveToProperties(properties, "");

	FileOutputStream file;
	try {
		file = new FileOutputStream(preferencesPath());
	 	} catch (FileNotFoundException ex) { 
	 		System.err.println("File not found:" + path + ":" + ex.toString()); return; 
	 	}
	try {
		// store writes the header text as a comment line, then one key=value line per property.
		properties.store(file, "Stereo Preferences");
		file.close();
	 	} 
	 	catch (IOException ex) {
	 		System.err.println("Can not save:" + path + ":" + ex.toString());
	 		try { file.close(); } catch (IOException closeEx) { }
	 		return; 
	 	}
	
	}


public void doSaveAs() {
	// SaveAs not implemented at the moment
	}

public void doUndo () {
	// UNDO not imlemented at the moment
	}

public void doCut() {
	// CUT not implemented at the moment
	}

public void doCopy() {
	// COPY not implemented at the moment
	}

public void doPaste() {
	// PASTE not implemented at the moment
	}

public void doClear() {
	// CLEAR not implemented at the moment
	}

public void doSelectAll() {
	// SelectAll not implemented at the moment
	}


}
