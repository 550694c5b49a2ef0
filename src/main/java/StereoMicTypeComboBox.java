/*
 * Offers named stereo microphone presets in a combo box and applies the chosen one to a
 * StereoMicModel by setting coupling, distance, g and alpha of both mics. The box also observes
 * the model and, after every change, selects the preset matching the current values, or the
 * trailing Custom entry when none matches. The preset list is built once into a static Vector
 * shared by all boxes, and the box draws each entry itself as a label showing the preset's name.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.MutableComboBoxModel;

public class StereoMicTypeComboBox extends JComboBox implements ActionListener, Observer, ListCellRenderer {
	/**
	 * Filled on the first init; its last element is the Custom entry, which selectSetupOfModel and
	 * actionPerformed rely on.
	 */
	static Vector setups = null;
	static StereoSetup custom = null;
	StereoMicModel model;

	/**
	 * Angles are given in degrees and stored in radians; the short constructor uses the same angle
	 * and g for both sides.
	 */
	class StereoSetup {
		public StereoSetup(String aName, double anA, double anAlphaL, double anAlphaR, double aGL, double aGR) {
			name = aName;
			a = anA;
			alphaL = anAlphaL / 180 * Math.PI;
			alphaR = anAlphaR / 180 * Math.PI;
			gL = aGL;
			gR = aGR;
		}
		public StereoSetup(String aName, double anA, double anAlpha, double aG) {
			name = aName;
			a = anA;
			alphaL = anAlpha / 180 * Math.PI;
			alphaR = anAlpha / 180 * Math.PI;
			gL = aG;
			gR = aG;
		}
		public String name;
		public double a;
		public double alphaL;
		public double alphaR;
		public double gL;
		public double gR;
	}

	public StereoMicTypeComboBox(StereoMicModel aModel) {
		super();

		model = aModel;
		init();
		selectSetupOfModel();
		setEditable( false );
		setRenderer( this );
		addActionListener( this );
		model.addObserver(this);
		setPreferredSize( new Dimension( 100, 24 ) );
		setMaximumSize( new Dimension( 200, 24 ) );
		setMaximumRowCount( 25 );
		setToolTipText( "Vorgegebene Mikrofonaufstellungen" );
	}

	private synchronized void init() {
		if ( StereoMicTypeComboBox.setups == null ) {
			setups = new Vector( 10 );
			setups.add( new StereoSetup( "AB 17cm", 17, 0, 0 ) );
			setups.add( new StereoSetup( "AB 60cm", 60, 0, 0 ) );
			setups.add( new StereoSetup( "XY 90", 0, 45, 0.5 ) );
			setups.add( new StereoSetup( "XY 130", 0, 65, 0.5 ) );
			setups.add( new StereoSetup( "ORTF", 17, 65, 0.5 ) );
			setups.add( new StereoSetup( "NOS", 30, 45, 0.5 ) );
			setups.add( new StereoSetup( "EBS", 25, 45, 0.5 ) );
			setups.add( new StereoSetup( "Niere 120", 0, 60, 0.5 ) );
			setups.add( new StereoSetup( "Blumlein", 0, 45, 1 ) );
			setups.add( new StereoSetup( "MS", 0, 0, 90, 0, 1 ) );
			// Custom holds NaN values and stands for any state that matches no preset.
			setups.add( custom = new StereoSetup( "Custom", Double.NaN, Double.NaN, Double.NaN ) );
		}

		// Each box gets its own combo model holding the shared preset objects.
		MutableComboBoxModel comboBoxModel = new DefaultComboBoxModel();
		for ( int i = 0; i < setups.size(); i++ )
			comboBoxModel.addElement( setups.elementAt( i ) );
		setModel( comboBoxModel );
	}

	public boolean isFocusTraversable() {
		return false;
	}

	public void actionPerformed( ActionEvent e ) {
		try {
			JComboBox cb = (JComboBox) e.getSource();
			StereoSetup selection = (StereoSetup)cb.getSelectedItem();
			// Choosing Custom leaves the model unchanged.
			if ( selection == custom ) return;
			// Symmetric presets such as XY 90 couple the mics, while MS has a different g and
			// alpha per side and is applied uncoupled.
			if ( selection.gL == selection.gR && selection.alphaL == selection.alphaR ) {
				model.setCoupled( true );
			} else {
				model.setCoupled( false );
			}
			MicModel left = model.getMicLeft();
			MicModel right = model.getMicRight();
			model.setDistance( selection.a );
			left.setG( selection.gL );
			right.setG( selection.gR );
			left.setAlpha( selection.alphaL );
			right.setAlpha( selection.alphaR );
		} catch (Exception ex) {		}
	}

	/**
	 * Shows the preset that the model matches without sending it back to the model, as the box
	 * would through its own action event.
	 */
	public void update( Observable o, Object arg ) {
		removeActionListener( this );
		selectSetupOfModel();
		addActionListener( this );
	}

	private void selectSetupOfModel() {

		MicModel left = model.getMicLeft();
		MicModel right = model.getMicRight();
		double a = model.getDistance();
		double alphaL = left.getAlpha();
		double alphaR = right.getAlpha();
		double gL = left.getG();
		double gR = right.getG();
		// The loop stops before the last entry, so Custom is chosen only as the fallback.
		for ( int i = 0; i < setups.size() - 1; i++ ) {
			StereoSetup setup = (StereoSetup) setups.get( i );
			// Distance and g are compared to one decimal and angles to whole degrees, and the left
			// alpha is negated before comparing. Example: a distance of 17.04 rounds to 170 and
			// matches ORTF.
			if ( Math.round(10* setup.a) == Math.round(10*a)
			     && Math.round( Math.toDegrees( setup.alphaL ) ) == Math.round(Math.toDegrees(-alphaL))
			     && Math.round( Math.toDegrees( setup.alphaR ) ) == Math.round(Math.toDegrees( alphaR ))
			     && Math.round(10*setup.gL) == Math.round(10*gL)
			     && Math.round(10*setup.gR) == Math.round(10*gR) )
			{
				this.setSelectedIndex( i );
				return;
			}
		}
		this.setSelectedIndex( setups.size() - 1 );
	}

	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
		// A new label is made on each call and is opaque only when selected, so unselected rows
		// paint no background of their own.
		JLabel label = new JLabel();

		if ( isSelected ) {
			label.setBackground( list.getSelectionBackground() );
			label.setForeground( list.getSelectionForeground() );
			label.setOpaque( true );
		}
		else {
			label.setBackground( list.getBackground() );
			label.setForeground( list.getForeground() );
		}

		StereoSetup selection = (StereoSetup) value;
		String name = selection.name;

		label.setText( name );
		return label;
	}
}
