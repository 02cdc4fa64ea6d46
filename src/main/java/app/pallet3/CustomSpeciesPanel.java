/*
 * Builds a Swing screen for editing the custom species list: species from
 * LumberProperties.displayOrder are split into the custom list, shown as a vertical column, and
 * the remaining species, shown in a three-column grid. The shared arrays customItems and
 * otherItems hold the same ItemPanel objects, and every add, remove and move action moves the
 * panel in the field selected from one array or position to another, then rebuilds the affected
 * panels. The save action stores the names through LumberProperties and in a binary file in the
 * app home directory, which the static loadCustomList reads back.
 */
package app.pallet3;

import app.data.ByteReader;
import app.data.ByteWriter;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import ui.BoxFactory;
import ui.CompanyInfoDialog;
import ui.Theme;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class CustomSpeciesPanel extends JPanel implements ActionListener
{ 
private static SimpleItem finishLabel=SimpleItem.add("Finish and Save", "Button Label"),
                          sortLabel=  SimpleItem.add("Sort alpabetically.", "Button header in custom list screen."),

                          editHeader=  SimpleItem.add("Edit Custom Species List", "Header for custom species list box.");
public static SimpleItem  usingHeader= SimpleItem.add("Using Custom Species List", "Header for custom species list box."),
                          customHeader= SimpleItem.add("Custom Species List", "Header for custom species list box.");
                          
private static SimpleItem otherHeader= SimpleItem.add("Other Species", "Header for list of other species."),   
                          
                          directionsText =SimpleItem.add("Click on species name to edit list", "Directions for editng custom species list."),                
                          
                          sortedLocationLabel= SimpleItem.add("Sorted Location", "Button label in custom species list tool."),
                          
                          insertLabel= SimpleItem.add( "Insert selected species name in custom list at ", 
                        		              "Directions for use of lumber species not in custom list."),
                          removeLabel= SimpleItem.add( "Remove From Custom List", "Button label in custom species list tool."),
                          moveLabel  = SimpleItem.add( "Move select species to ", "Directions for adjusting locations of species in custom list.");
                          
  /**
   * The cancel button reuses a label from CompanyInfoDialog and leaves without saving, so
   * LumberProperties keeps its earlier list.
   */
  private JButton sortButton=new JButton(sortLabel.getDisplayText()), 
	     doneButton=new JButton(CompanyInfoDialog.cancelLabel.getDisplayText()), 
	     saveButton=new JButton(finishLabel.getDisplayText()); 
	  
  private MainPanel owner; 
	  private JPanel listPanel=new JPanel();
	  private JPanel customSection;
	  private JPanel otherPanel=new JPanel();
	  private JPanel otherSection;
	  private SimpleItem[]otherSpecies;
	  private ItemPanel[]customItems, otherItems;	
  /**
   * Package-visible and read by every add, remove and move action, so it must point at a panel
   * before those buttons are used.
   */
  ItemPanel selected=null; 
  private JPanel buttonRow=new JPanel();
  private JButton addButton=new JButton(PalletLabels.topLabel.getDisplayText()),
		      addToEndButton=new JButton(PalletLabels.bottomLabel.getDisplayText()),
		      sortedLocationButton=new JButton(sortedLocationLabel.getDisplayText());
  
  private JLabel insertHint=new JLabel(insertLabel.getDisplayText());
  
  private  JButton removeButton=new JButton(removeLabel.getText());
  
  private JLabel  moveHint= new JLabel(moveLabel.getDisplayText());
  
private JButton moveUpButton= new JButton(PalletLabels.topLabel.getDisplayText()),
    moveDownButton= new JButton(PalletLabels.downLabel.getDisplayText());
CustomSpeciesPanel thisPanel=this;

/**
 * The source argument is not used; the lists come from LumberProperties.
 */
public CustomSpeciesPanel(UnitLoadPanel source, MainPanel owner){ 
  super();
  this.owner=owner;
  setBackground(Color.WHITE);
  setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  add(Box.createVerticalGlue());
  JLabel label=new JLabel(editHeader.getDisplayText());
  label.setFont(Theme.boldFont16.getFont());
  add(BoxFactory.wrapCentered(label));
  add(Box.createVerticalGlue());
  JPanel row= new JPanel();
  row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
  row.setBackground(Color.WHITE);
  row.setMaximumSize(ScaledSize.createSize( 6000, 20));
  row.add( Box.createHorizontalGlue());
  row.add( sortButton);
  sortButton.addActionListener(this);
  row.add( Box.createHorizontalGlue());
  row.add( doneButton);
  row.add( Box.createHorizontalGlue());
  row.add( saveButton);
  row.add( Box.createHorizontalGlue());
  add(row);		
  add( Box.createVerticalGlue());
  doneButton.addActionListener(this);
  saveButton.addActionListener(this);
  otherSpecies=LumberProperties.displayOrder;
  ItemPanel[]tempOthers=new ItemPanel[otherSpecies.length];
  for( int i=0; i<otherSpecies.length; i++)
	  tempOthers[i]=new ItemPanel( this, otherSpecies[i]);
  // drop entries whose base name repeats the previous one
  int size=1;
  String prev=tempOthers[0].getBaseName();
  // Only adjacent repeats are caught, and the later entry wins: for base names A, A, B, size drops
  // to 0 at the second A, which overwrites slot 0, and B goes to slot 1, giving size 2. At least
  // one species must exist, since slot 0 is read first.
  for( int i=1; i<tempOthers.length; i++)
  {
	  String next= tempOthers[i].getBaseName();
	  if(prev.equals( next))
		  size--;
	  tempOthers[size]=tempOthers[i];
	  prev=next;
	  size++; 
  }
  ItemPanel[]others=new ItemPanel[size];
  System.arraycopy(tempOthers, 0, others, 0, size);
  SimpleItem[]used=LumberProperties.getCustomSpecies();								
  customItems=new ItemPanel[used.length];
  BitSet selections=new BitSet(others.length);
  
  // Each saved name is matched by name against the deduplicated panels, and the matching panel
  // from others replaces the new one, so a species has one panel shared by both lists. Its bit in
  // selections keeps it out of otherItems; a name saved twice sets the same bit.
  for( int i=0; i<used.length; i++)
  {
	  ItemPanel present=new ItemPanel( this, used[i]);
	  int index=0; 
	  while(present.compareByName(others[index])!=0)
		  index++;
	  selections.set(index);
	  present= others[index];
	  present.selected=true;
	  customItems[i]=present; 	  
  }
  // The remaining panels are copied in their existing order.
  otherItems= new ItemPanel[others.length-selections.cardinality()];
  int index2=0;
  for( int i=0; i<others.length; i++)
  {
	  if(!selections.get(i))
	  {
		  otherItems[index2]=others[i];
		  index2++;
	  }
  }
  listPanel.setLayout( new BoxLayout( listPanel, BoxLayout.Y_AXIS));
  // The lists are filled before their framed sections are created.
  addCustomItems();
  customSection=BoxFactory.createFramedPanel(customHeader.getDisplayText(), Color.WHITE, listPanel);
  addOtherItems();
  otherSection= BoxFactory.createFramedPanel(otherHeader.getDisplayText(), Color.WHITE, otherPanel);
  Box box=Box.createHorizontalBox();
  box.add( Box.createHorizontalGlue());
  box.add( customSection);
  box.add( Box.createHorizontalGlue());
  box.add( otherSection);
  box.add( Box.createHorizontalGlue());
  add(Box.createVerticalGlue());
  add(box);
  buttonRow.setLayout( new BoxLayout( buttonRow, BoxLayout.X_AXIS));
  buttonRow.setBackground(Color.WHITE);
  buttonRow.setMaximumSize(ScaledSize.createSize( 6000, 20));
  JLabel directions= new JLabel( directionsText.getDisplayText());
  buttonRow.add( Box.createHorizontalGlue());
  buttonRow.add( directions);
  buttonRow.add( Box.createHorizontalGlue());
  add( Box.createVerticalGlue());
  add( buttonRow);
  add( Box.createVerticalGlue());
  addButton.addActionListener( this);
  addToEndButton.addActionListener(this);
  sortedLocationButton.addActionListener(this);
  moveUpButton.addActionListener(this);
  moveDownButton.addActionListener(this);
  removeButton.addActionListener(this);
}  
/**
 * Glue before and after each panel spreads the custom entries evenly down the column.
 */
private void addCustomItems()
{
	listPanel.add(Box.createVerticalGlue());
	for( int i=0; i<customItems.length; i++)
	{
	 listPanel.add( customItems[i]);
	 listPanel.add(Box.createVerticalGlue());
	}	
  }
	private void addOtherItems()
	{
	  // GridLayout fills row by row, so adding i, i+rows, i+2·rows on each row makes the columns
	  // read in order: with 9 items there are 3 rows, holding 0,3,6 / 1,4,7 / 2,5,8. The row count
	  // is rounded up, so 7 items also give 3 rows.
	  int totalCols=3; 
	  int totalRows=(otherItems.length+(totalCols-1))/totalCols;
	  otherPanel.setLayout(new GridLayout( totalRows, totalCols));	  
	  int start=0;
	  for( int j=0; j<totalRows; j++)
	  {
	   for( int i=start; i<otherItems.length; i+=totalRows)
		otherPanel.add(otherItems[i]);
	   start++;
       }
	  
	  // Blank labels make the number of children equal rows times three.
	  int padding=(totalCols*totalRows)-otherItems.length;
	  for(int i=0; i<padding; i++)
		otherPanel.add( new JLabel(" "));
	}
   
  /**
   * Shown after a species joins the custom list: remove plus move up and move down.
   */
  final void showRemoveButtons()
  {	
	  buttonRow.removeAll();
	  buttonRow.add( Box.createHorizontalGlue());
	  buttonRow.add(removeButton);
	  buttonRow.add( Box.createHorizontalGlue());
	  buttonRow.add( Box.createHorizontalGlue());
	  buttonRow.add(moveHint);
	  buttonRow.add(moveUpButton);
	  buttonRow.add( Box.createHorizontalGlue());
	  buttonRow.add(moveDownButton);
	  buttonRow.add( Box.createHorizontalGlue());
 }
  
  /**
   * Shown after a removal: the three ways to put the selected other species into the custom list.
   */
  final void showEditButtons()
  {
	  buttonRow.removeAll();
	  buttonRow.add( Box.createHorizontalGlue());
	  buttonRow.add(insertHint);
	  buttonRow.add( Box.createHorizontalGlue());
	  
	  buttonRow.add(addButton);
	  buttonRow.add(Box.createHorizontalGlue());
	  
	  buttonRow.add(addToEndButton);
	  buttonRow.add( Box.createHorizontalGlue());
	  
	  buttonRow.add(sortedLocationButton);
	  buttonRow.add( Box.createHorizontalGlue());
  }
  /**
   * The source is compared by identity with each button; every branch except done, save and sort
   * uses the selected panel.
   */
  public final void actionPerformed( ActionEvent e)
  { Object source;
	 if((source=e.getSource())==doneButton)
	 	owner.showMainPanel();
	 else if(source==saveButton)
	 {
		SimpleItem[]names=new SimpleItem[customItems.length]; 
		for( int i=0; i<customItems.length; i++)
			names[i]=customItems[i].item;
	 	// The in-memory list is updated before the write, so it changes even if writing the file
	 	// fails.
	 	LumberProperties.setCustomSpecies(names);
	 	try
	    {
		  ByteWriter buffer= new ByteWriter(getSaveFile());
		  // File layout: an int 0 for an empty list, otherwise an int 1, the string "first", the
		  // count, then one chain per name, which loadCustomList reads in the same order.
		  if(customItems.length==0)
			  buffer.writeInt(0);
		  else
		  {
			buffer.writeInt( 1);
			buffer.writeString( "first");
			buffer.writeInt(customItems.length);				
			for( int i=0; i<customItems.length; i++)
				names[i].writeChain(buffer);
		  }
	     buffer.close();
	  }
	  catch( IOException ex)
	  {			  
		  ex.printStackTrace();
	  }
	  owner.showMainPanel();
	 }
	 else if(source==sortButton)
	 {
		 if(1<customItems.length)
		 {
			Arrays.sort(customItems);
			refreshCustomList();
		 }
	 }
	 else if(source==removeButton)
	 {
		customItems=removeItem(customItems, selected);
		int index;
		// The selected panel is not in otherItems, so binarySearch returns minus the insertion
		// point minus one; -1-index turns that back into the insertion point, keeping the other
		// list in the natural order of ItemPanel.
		index=Arrays.binarySearch(otherItems, selected);
		otherItems=insertItem( otherItems, -1-index, selected);
		selected.selected=false;
		showEditButtons();
		refreshAll();		
	 }
	 else if(source==moveUpButton)
	 {
		int index; 
		// An index of 0 means the panel is already first, and nothing changes.
		if((index=indexOf(customItems, selected))>0)
		{
			customItems=removeItem( customItems, selected);
			customItems=insertItem( customItems, index-1, selected);
			refreshCustomList();
		}
	 }
	 else if(source==moveDownButton)
	 {
		int index; 
		// The move is skipped when the panel is already last.
		if((index=indexOf(customItems, selected))+1<customItems.length)
		{
			customItems=removeItem( customItems, selected);
			customItems=insertItem(customItems, index+1, selected);
			refreshCustomList();
		}
		
	 }
	 else if(source==addButton)
	 {
		 otherItems=removeItem(otherItems, selected);
		 // Position 0 puts the species at the top of the custom list; the end button below uses
		 // the current length instead.
		 customItems=insertItem(customItems, 0, selected);
		 selected.selected=true;
		   showRemoveButtons();
		   refreshAll();
		   
	 }
	 else if(source==addToEndButton)
	 {
		 otherItems=removeItem(otherItems, selected);
		 customItems=insertItem(customItems, customItems.length, selected);
		 selected.selected=true;
		   showRemoveButtons();
		   refreshAll();
		   
	 }
	 else if(source==sortedLocationButton)
	 {   otherItems=removeItem(otherItems, selected);
	     selected.selected=true;
		 // Inserting anywhere and then sorting places the species by ItemPanel's ordering, but it
		 // also re-sorts any entries placed by hand.
		 customItems=insertItem(customItems, 0, selected);
		 Arrays.sort(customItems);
 	     showRemoveButtons();
		 refreshAll();
	 }
 }
/**
 * Only the custom column is rebuilt, because sorting and moving leave otherItems unchanged;
 * updateUI is called on the panel afterwards so the changes are shown.
 */
private void refreshCustomList()
{
	listPanel.removeAll();
	addCustomItems();
	updateUI();
}
/**
 * Both lists are rebuilt, because adding and removing change both arrays.
 */
private void refreshAll()
{
	listPanel.removeAll();
	addCustomItems();
	otherPanel.removeAll();
	addOtherItems();
	updateUI();
}
/**
 * Read at startup; when the file is absent, or its first int is 0 or less, the current custom
 * species are left as they are.
 */
public static void loadCustomList() 
{
	try
	{   File source;
		if((source= getSaveFile()).exists())
		{	
	    ByteReader buffer= new ByteReader(getSaveFile());
	    int count=buffer.readInt();
	    if(count>0)
	    {
	    	  // The "first" marker is read and discarded to reach the count.
	    	  buffer.readString();
	    	  SimpleItem[]names= new SimpleItem[buffer.readInt()];
		      for( int i=0; i<names.length; i++)
		    	names[i]=new SimpleItem(buffer);
		    	  LumberProperties.setCustomSpecies(names);
	    }
		}
	}
	catch( IOException e)
	{
		e.printStackTrace();
	}	
 }
private static File getSaveFile()
{
	// The same path is used for both saving and loading.
	String fullname=Theme.appHomeDir+File.separator+"customList.bin";
	return new File(fullname);
}
/**
 * Matches by identity, not by equality, and returns -1 when the panel is absent.
 */
private static int indexOf( ItemPanel[] items, ItemPanel panel)
{
	for( int i=0; i<items.length; i++)
		if(items[i]==panel)
			return i;
	return -1;
}
/**
 * Copies the entries before the index, then shifts the entries after it down one: removing b from
 * [a, b, c] copies a, then copies c into slot 1, giving [a, c]. An empty array is returned as it
 * is.
 */
private static ItemPanel[] removeItem( ItemPanel[] old, ItemPanel panel)
{
 ItemPanel[] result;
if(old.length==0)
	  result=old;
  else
  {
	int index=indexOf(old, panel);
	result=new ItemPanel[old.length-1];
	if(index>0)
		System.arraycopy(old, 0, result, 0, index);
	if(index<result.length)
		System.arraycopy(old, index+1, result, index, result.length-index);		  
  }				
 return result;
 }
/**
 * The index may range from 0 to the length: inserting x at 1 into [a, b] copies a, shifts b to
 * slot 2, then stores x, giving [a, x, b].
 */
private static ItemPanel[] insertItem( ItemPanel[] source, int index, ItemPanel panel)
{
	ItemPanel[]result=new ItemPanel[source.length+1];
	if(index>0)
		System.arraycopy( source, 0, result, 0, index);
	if(index<source.length)
		System.arraycopy(source, index, result, index+1, source.length-index);
	result[index]=panel;
	return result;
}
}
