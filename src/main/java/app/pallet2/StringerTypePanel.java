/*
 * Builds the stringer-type screen of a UnitLoadPanel. Construction sets the host's view index to
 * 14, takes its PalletPanel specs, calls tryRaiseCount(1) and clearReman, then places a west panel
 * built by the specs beside a titled scroll list of type rows and an options grid whose buttons
 * and checkboxes belong to the specs. Mouse presses go first to the specs' handleSelection with
 * the style switches built here; unhandled ones go to Theme and can move the host to the lumber or
 * design screens. write shows a fresh instance, and addLocalizedStrings exports the screen's texts
 * as key/text pairs.
 */
package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.i18n.SimpleItem;
import app.i18n.Writer2;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet3.PalletPanel;
import app.pallet4.PalletMenuPanel;
import ui.BoxFactory;
import ui.Theme;
import ui.ToggleSwitch;

public final class StringerTypePanel extends JPanel implements MouseListener, Writer2
{
	private JPanel topPanel = new JPanel();
	private JPanel listPanel = new JPanel();
	/**
	 * Created in the field initializer around listPanel, so rows added to listPanel later appear
	 * inside it.
	 */
	private JScrollPane scrollPane = PalletMenuPanel.createScrollPane(listPanel);
	
	/**
	 * Texts are registered once per class, each with a description; the labels read them each time
	 * an instance is built.
	 */
	private static SimpleItem stringerTypesTitle = SimpleItem.add("Stringer Types", "Header for area where type of stringer pallet is selected.");
	private static SimpleItem singleFaceLabel = SimpleItem.add("Single Face (Skid)", "Row label for selecting a stringer pallet type image.");
	private static SimpleItem doubleFaceLabel = SimpleItem.add("Double Face", "Row label for selecting a stringer pallet type image.");
	
	private static SimpleItem twoWayLabel = SimpleItem.add("Two Way", "Column label for selecting a stringer pallet type image.");
	private static SimpleItem partialFourWayLabel = SimpleItem.add("Parital Four Way", "Column label for selecting a stringer pallet type image.");
	
	
	private JLabel titleLabel = new JLabel(stringerTypesTitle.getText(), SwingConstants.CENTER);
	private JLabel singleFaceImageLabel = new JLabel(singleFaceLabel.getText(), SwingConstants.CENTER);
	private JLabel doubleFaceImageLabel = new JLabel(doubleFaceLabel.getText(), SwingConstants.CENTER);
	
	private JLabel twoWayImageLabel = new JLabel(twoWayLabel.getText(), SwingConstants.CENTER);
	private JLabel partialFourWayImageLabel = new JLabel(partialFourWayLabel.getText(), SwingConstants.CENTER);
	
	private static SimpleItem palletStylesTitle = SimpleItem.add("Pallet Styles", "Title for input screen that sets pallet types and other factors.");
    private JLabel palletStylesLabel = new JLabel(palletStylesTitle.getText(), SwingConstants.CENTER);
    
    private JPanel optionsPanel = new JPanel();
	
	private static SimpleItem otherHeaderTitle = SimpleItem.add("Symmetry, Wing Styles, and Lumber Condition", "Header for collection of pallet properties.");
	
	private UnitLoadPanel host = null;
	
	private PalletPanel options = null;
	
	/**
	 * Switches returned by buildPanel; mousePressed hands them to handleSelection.
	 */
	private ToggleSwitch[] styleButtons;
	
	public StringerTypePanel(UnitLoadPanel hostPanel) {
		this.host = hostPanel;
		// Constructing this panel changes host and specs state, so every new instance, including
		// each one made by write, repeats these steps.
		this.host.viewIndex = 14;
		this.options = this.host.getSpecs();
		// The result of tryRaiseCount(1) is used only as an argument to Theme.addBothSwitches.
		boolean sep = options.tryRaiseCount(1);
		options.clearReman();
		
		// These local aliases refer to the same objects as the fields they shadow.
		JPanel panel = this;
		JPanel panel2 = topPanel;
		JPanel listPanel = this.listPanel;
		JScrollPane scrollPane = this.scrollPane;
		
		panel.setBackground(Color.WHITE);
		panel.setPreferredSize(ScaledSize.createSize(2*250, 500));
		panel.setLayout(new BorderLayout());
		
		panel2.setBackground(Color.WHITE);
		panel2.setPreferredSize(ScaledSize.createSize(2*250, 500));
		panel2.setBorder(BorderFactory.createLineBorder(Color.black));
		
		panel2.setLayout(new BorderLayout());
		listPanel.setBackground(Color.WHITE);
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
		
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		
		titleLabel.setFont(ScaledFont.createFont(Font.SERIF, ScaledFont.STYLE_PLAIN, 20));
		
		JPanel switchPanel = new JPanel();
		
		Theme.addBothSwitches(this, sep, switchPanel);
		
		// buildPanel receives this panel in both listener positions; the switches it returns are
		// kept for mousePressed.
		styleButtons = options.buildPanel(1, switchPanel, this, this);
		
		listPanel.add(Box.createVerticalGlue());
		
		ScaledSize size = new ScaledSize(260, 60);
		
		titleLabel.setPreferredSize(ScaledSize.createSize(160, 60));
		twoWayImageLabel.setPreferredSize(size.getSize());
		partialFourWayImageLabel.setPreferredSize(size.getSize());
		
		// Header row: the title, then the two column labels, separated by one-space labels and
		// centred by glue at both ends.
		JPanel scrollRow = new JPanel();
		scrollRow.setLayout(new BoxLayout(scrollRow, BoxLayout.X_AXIS));
		scrollRow.setBackground(Color.WHITE);
		scrollRow.add(Box.createHorizontalGlue());
		scrollRow.add(titleLabel);
		scrollRow.add(new JLabel(" "));
		scrollRow.add(twoWayImageLabel);
		scrollRow.add(new JLabel(" "));
		scrollRow.add(partialFourWayImageLabel);
		scrollRow.add(Box.createHorizontalGlue());
		listPanel.add(scrollRow);
		
		size = new ScaledSize(160, 140);
		singleFaceImageLabel.setPreferredSize(size.getSize());
		JPanel SFace = new JPanel();
		SFace.setLayout(new BoxLayout(SFace, BoxLayout.X_AXIS));
		SFace.setBackground(Color.WHITE);
		SFace.add(Box.createHorizontalGlue());
		SFace.add(singleFaceImageLabel);
		SFace.add(new JLabel(" "));
		// The single-face row fills its two column slots with the specs' addButton and
		// removeButton; the double-face row below uses the two double-face buttons.
		SFace.add(options.addButton);
		SFace.add(new JLabel(" "));
		SFace.add(options.removeButton);
		SFace.add(Box.createHorizontalGlue());
		listPanel.add(SFace);
		
		
		doubleFaceImageLabel.setPreferredSize(size.getSize());
		JPanel DFace = new JPanel();
		DFace.setLayout(new BoxLayout(DFace, BoxLayout.X_AXIS));
		DFace.add(Box.createHorizontalGlue());
		DFace.setBackground(Color.WHITE);
		DFace.add(doubleFaceImageLabel);
		DFace.add(new JLabel(" "));
		DFace.add(options.doubleFaceTwoWayButton);
		DFace.add(new JLabel(" "));
		DFace.add(options.doubleFacePartialFourWayButton);
		DFace.add(Box.createHorizontalGlue());
		listPanel.add(DFace);
		
		listPanel.add(Box.createVerticalGlue());
		
		optionsPanel.setBackground(Color.WHITE);
		javax.swing.border.TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), otherHeaderTitle.getText());
		border.setTitleJustification(TitledBorder.LEFT);
		border.setTitlePosition(TitledBorder.ABOVE_TOP);
		optionsPanel.setBorder(border);
		optionsPanel.setPreferredSize(ScaledSize.createSize(400, 100));
		// With a non-zero row count, GridLayout fixes 3 rows and derives the columns. Eight fixed
		// cells plus four checkboxes fill 3x4, while five checkboxes make 13 cells and ceil(13/3)
		// = 5 columns.
		optionsPanel.setLayout(new GridLayout(3, 4));
		
		optionsPanel.add(options.elvarexOnlyCheck);
		optionsPanel.add(options.checkC);
		// With four columns, blank labels pad the first two grid rows to four cells, so checkBoxes
		// start on the third row.
		optionsPanel.add(new JLabel(""));
		optionsPanel.add(new JLabel(""));
		optionsPanel.add(options.advancedCheck);
		optionsPanel.add(options.actuatedCheck);
		optionsPanel.add(options.checkB);
		optionsPanel.add(new JLabel(""));
		
		JCheckBox boxes[] = this.options.checkBoxes;
		for (int k = 0; k < boxes.length; ++k)
		{
			optionsPanel.add(boxes[k]);
		}
		
		listPanel.add(BoxFactory.wrapCentered(optionsPanel));
		listPanel.add(Box.createVerticalGlue());
		
		palletStylesLabel.setFont(ScaledFont.createFont(Font.SERIF, ScaledFont.STYLE_PLAIN, 32));
		
		panel2.add(palletStylesLabel, BorderLayout.NORTH);
		panel2.add(scrollPane, BorderLayout.CENTER);
		
		// The specs build the west panel with no labels and with this panel passed as its mouse
		// listener.
		panel.add(this.options.createSimplePanel(1, (JLabel) null, (JLabel) null, (MouseListener) this), BorderLayout.WEST);
		panel.add(panel2, BorderLayout.CENTER);
	}
	
	@Override
	public final void mouseClicked(MouseEvent e){}
	@Override
	public final void mouseEntered(MouseEvent e){}
	@Override
	public final void mouseExited(MouseEvent e){}
	
	/**
	 * Only presses are handled. A press that handleSelection does not consume goes to
	 * Theme.updateSelection: a true result shows the lumber selection screen, and otherwise the
	 * mode-one switch leads to the design selection screen.
	 */
	@Override
	public final void mousePressed(MouseEvent e) 
	{
		Object source = e.getSource();
		if (!host.getSpecs().handleSelection(source, styleButtons))
		{
			if (Theme.updateSelection(host, source))
			{
				host.showPanel(new LumberSelectionPanel(host));
			}
			else if (source == Theme.modeOneSwitch)
			{
				host.showPanel(new DesignSelectionPanel(host));
			}
		}
	}

	@Override
	public final void write(MainPanel p)
	{
		// Shows a new instance rather than this one, so the constructor's effects on the host and
		// specs run again.
		p.showPanel(true, new StringerTypePanel(host));
	}
	@Override
	public final void mouseReleased(MouseEvent e){}


	/**
	 * Appends seven key/text pairs, key first, using each item's current text; the list is raw, so
	 * callers must expect Strings.
	 */
	public static void addLocalizedStrings(ArrayList items)
	{
		items.add("stringerTypes");
		items.add(stringerTypesTitle.getText());
		items.add("singleFace");
		items.add(singleFaceLabel.getText());
		items.add("doubleFace");
		items.add(doubleFaceLabel.getText());
		items.add("twoWay");
		items.add(twoWayLabel.getText());
		items.add("partialFourWay");
		items.add(partialFourWayLabel.getText());
		items.add("palletStyles");
		items.add(palletStylesTitle.getText());
		items.add("otherHeader");
		items.add(otherHeaderTitle.getText());
	}
	
	
}
