/*
 * Holds a pallet's description form as keyed StateItem settings and persists them through the
 * Persistable calls on the allFields array. computeResults fills the notes and the two deviation
 * fields from the chord groups' species, grade and moisture selections. updateResults reruns it
 * only while those fields are blank or still hold the last computed text, so user edits are kept.
 * The tolerance text follows the unit system, and getFormattedText and getLine expose the notes as
 * numbered lines.
 */
package app.pallet3;

import app.drarerio.PathListSetting;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.drarerio.StateItem;
import app.drarerio.TextAreaSetting;
import app.drarerio.TextFieldSetting;
import app.i18n.MultilineText;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.units.Refreshable;
import app.units.UnitField;
import ui.RuledTextArea;

import java.util.ArrayList;

import javax.swing.JTextField;

public final class PalletDescription implements Persistable , Refreshable 
{
	/**
	 * Set once readAt sees key 7551, which is the notes key 7501 after the oversize shift of 50.
	 * The |= means it never clears itself.
	 */
	public boolean fieldChanged=false;
	// the lumber lines as last computed; while the notes still hold them, they follow the design
	private String computedNotes= null;
	public static SimpleItem allPartsLabel= SimpleItem.add("All Parts", "Indicates that a feature such as wood species is the same in all pallet parts.");

	private TextFieldSetting lengthField= new TextFieldSetting(7500), 
							 widthField= new TextFieldSetting(7600), 
							 heightField= new TextFieldSetting(7700);
	
	private TextAreaSetting notesField= new TextAreaSetting(true, 7501, "");
	
	public TextFieldSetting deviation1Field= new TextFieldSetting( 7800), 
							deviation2Field= new TextFieldSetting(7900),
							countField= new TextFieldSetting(8000),
							gradeField= new TextFieldSetting(8100), 
							sizeField= new TextFieldSetting( 8200), 
							moistureField= new TextFieldSetting(8300);
	
 private static MultilineText imperialTolerances= MultilineText.addQuint( "Out of Square deviation 1/4\"", "     (1/2\" Difference in diagonals).", "Overall Length & Width deviation + or - 3/16\".", "Overall pallet height deviation + or - 1/8\".", 
																   "Pallets shall lie flat at all points within 1/2\".", null),
                               metricTolerances= MultilineText.addQuint( "Out of Square deviation 6 mm", "     (12 mm Difference in diagonals).", "Overall Length & Width deviation + or - 5 mm.", "Overall pallet height deviation + or - 3 mm.", 
                            		                                     "Pallets shall lie flat at all points within 12 mm.", null);
		public TextAreaSetting toleranceField=new TextAreaSetting(8400," ");
		
		public PathListSetting partsCountField= new PathListSetting( 8500, 11, 30, 4, ". ");	
		public PathListSetting partsListField= new PathListSetting( 64200, 4, 30, 2, ". ");
		private static final String[] numberPrefixes={"3. ", "4. "};
		public PathListSetting partsFooterField= new PathListSetting( 64300, 4, 30, numberPrefixes);
		public TextAreaSetting speciesField= new TextAreaSetting(8600, ""), 
							 woodField= new TextAreaSetting(8700, ""), 
							 shipperField= new TextAreaSetting(8800, ""), 
							 customerField= new TextAreaSetting(8900, "");
		
		/**
		 * Every save, load, reset and change check iterates this array, so any setting left out of
		 * it is not persisted.
		 */
		private StateItem []allFields={
				lengthField, widthField, heightField, notesField, deviation1Field, deviation2Field, 
				countField, gradeField, sizeField, moistureField, toleranceField, partsCountField, 
				 speciesField, woodField, shipperField, customerField, partsListField, partsFooterField
				};
    
	/**
	 * The tolerance text is chosen before writeDefaults, so the stored default matches the current
	 * unit system. With oversizeLumber, every key is raised by 50, for example 7500 becomes 7550.
	 */
	public PalletDescription( boolean oversizeLumber)
	{

		if(UnitField.isMetric())
			toleranceField.setText(metricTolerances.joinLines());
		else
			toleranceField.setText( imperialTolerances.joinLines());
		allFields[10]= toleranceField;
		if(oversizeLumber)
		{
			// shift every key to the alternate key block
			for(int i=0; i<allFields.length; i++)
				allFields[i].key+=50;
		}
		StateItem.writeDefaults(allFields, this);
	}
	/**
	 * The parts list lines come first, then the footer lines, all joined by tabs.
	 */
	public final String getDescription() 
	{
		ArrayList< String>result= new ArrayList<String>();
		partsListField.loadFrom(result);
		partsFooterField.loadFrom(result);
		return joinTabbed(result);
	}

	public final String getSummary() 
	{
		ArrayList< String>result= new ArrayList<String>();
		partsCountField.loadFrom(result);
		return joinTabbed(result);
	}
	/**
	 * Joins with tab separators; an empty list yields "", and ["a","b"] yields "a\tb".
	 */
	private static String joinTabbed( ArrayList< String> items)
	{
		String result=(items.size()<=0?"":items.get(0));
		for( int i=1; i<items.size(); i++)
			result+="\t"+items.get(i);			
		return result;
	}
	/**
	 * Copies only the notes, deviation, count, grade, size, moisture, tolerance, species, wood,
	 * shipper and customer settings. Length, width, height and the three parts-list settings keep
	 * their own values.
	 */
	public final void copyFrom(PalletDescription other) {
		notesField.copyFrom(other.notesField);
		deviation1Field.copyFrom(other.deviation1Field);
		deviation2Field.copyFrom(other.deviation2Field);
		countField.copyFrom(other.countField);
		gradeField.copyFrom(other.gradeField);
		sizeField.copyFrom(other.sizeField);
		moistureField.copyFrom(other.moistureField);
		toleranceField.copyFrom(other.toleranceField);
		speciesField.copyFrom(other.speciesField);
		woodField.copyFrom(other.woodField);
		shipperField.copyFrom(other.shipperField);
		customerField.copyFrom(other.customerField);		
	}
	/**
	 * A field counts as blank when the setting is null, its text is null, or the text is only
	 * whitespace.
	 */
	private static boolean isBlank( TextFieldSetting field)
	{
		boolean result= (field==null);
		String value=null;
		if(!result)
			result=((value=field.getField().getText())==null);
		if(!result)
			result=((value=value.trim()).length()==0);
		return result;		
	}
	/**
	 * If the notes still equal the last computed text, the user has not edited them, so they are
	 * recomputed at once. computedNotes starts as null, so the first call always takes the slower
	 * checks below.
	 */
	public final void updateResults( PalletPanel params)
	{
		if(notesField.getText().equals(computedNotes))
		{
			computeResults( params);
			return;
		}
		// Otherwise results are computed only when the length, width, height and both deviation
		// fields are blank and every notes line is whitespace.
		if(	isBlank(lengthField) && isBlank(widthField) && isBlank(heightField) )	
    	{
			boolean blank=(notesField==null);
			String value;
			if(!blank)
			{
				if(!(blank=((value=notesField.getText())==null)))
				{					
					if(!(blank=((value=value.trim()).length()==0)))
					{
						String[]lines=value.split( "\\n");
						blank=true;
						for( int i=0; i<lines.length; i++)
						{
							blank&=(lines[i].trim().length()==0);
						}						
					}
				}
			}		
    		if(blank && isBlank(deviation1Field) && isBlank(deviation2Field))	    		
		    	computeResults( params);	    		
    	}		
	}
	@Override
	public final void read( SaveFile file) 
	{
		StateItem.writeAll(allFields, file);
	}

	@Override
	public final void reset() 
	{
		StateItem.saveAll(allFields);
	}
	@Override
	public final boolean hasChanged() 
	{
		return StateItem.anyChanged(allFields);
	}
	/**
	 * When the notes are empty, they are filled from the non-empty length, width and height texts,
	 * one per line, and appendField clears those fields. The result is padded to three lines: "48"
	 * and "40" give "48\n40", which has one newline, so it becomes "48\n40\n". All fields empty
	 * gives "\n\n".
	 */
	public final RuledTextArea getFormattedText()
	{
		RuledTextArea result=(RuledTextArea)notesField.getArea();
		String value=result.getText();
		if(value.length()==0)
		{
			int index;
			value= appendField("", lengthField.getField());
			value= appendField( value, widthField.getField());
			value= appendField( value, heightField.getField());
			if((index=value.indexOf('\n'))<0)
				value+="\n\n";
			else if((index=value.substring(index+1).indexOf('\n'))<0)
				value+="\n";
			result.setText(value);
		}
		return result;
	}
	/**
	 * The loop skips `number` lines; if the text runs out, start moves to its end and the result
	 * is "". Numbers 0 and 1 return a single line, while 2 and up return everything from that line
	 * on. For "a\nb\nc\nd", getLine(1) is "b" and getLine(2) is "c\nd". A single trailing newline
	 * is dropped.
	 */
	public final String getLine(int number)
	{
		String value=getFormattedText().getText();
		String result="";
		int start=0, end;
		for( int i=0; i<number; i++)
		{
			if((end=value.indexOf('\n', start))<0)
			{
				i=number;
				start=value.length();
			}
			else
				start=end+1;
		}
		if(start>=0)
		{
			result=value.substring( start);
			if(number<2)
				if((end=result.indexOf('\n'))>=0)
					result=result.substring( 0, end);
		}
		if(result.endsWith( "\n"))
			result=result.substring( 0, result.length()-1);
		return result;
	}
	private static String appendField(String destination, JTextField source)
	{
		String result=destination;
		String value=source.getText();
		if(value.length()>0)
		{			
			if(result.length()>0)
				result+="\n";
			result+=value;				
			source.setText("");
		}
		return result;
	}
	@Override
	public final boolean readAt(int key, SaveFile file) 
	{
		fieldChanged|=(key==7551);
		return StateItem.loadKey(allFields, key, file);
	}
	@Override
	public final void refresh() 
	{
		// The text is swapped only when it exactly matches the other system's default, so
		// hand-edited tolerances survive a unit change.
		String value= toleranceField.getText();
		if(UnitField.isMetric())
		{
		  if(value.equals( imperialTolerances.joinLines()))
			toleranceField.setText(metricTolerances.joinLines());
		}
		else if(value.equals( metricTolerances.joinLines()))
			toleranceField.setText( imperialTolerances.joinLines());			
	}
	
public void computeResults( PalletPanel params) 
	{
		String[][]summary;
		GradeSelectionPanel[]grades=new GradeSelectionPanel[10];
		String[]chordNames;
		GradeSelectionPanel[]gradeSelectors;
		  int count;
		  ChordGroup[]groups;
		// Both branches build one label and one grade selector per chord group, and a single group
		// is labelled "All Parts". Single-use pallets label groups by the mode index, and the
		// others by repair mode.
		if(params.isSingleUseSelected())
		{
			  groups= ChordGroup.createGroups( params);
			  int index=params.getModeIndex();
			  count=groups.length;
			 chordNames= new String[ count];
			 gradeSelectors= new GradeSelectionPanel[ count];
			 if(count==1)
			  {
				 chordNames[0]= allPartsLabel.getDisplayText();
				 gradeSelectors[0]= groups[0].context;
				 grades[0]=gradeSelectors[0];
			  }
			  else
			  {
				  for( int i=0; i<count; i++)
				  {
					  groups[i].fillLabel( index, i, chordNames, gradeSelectors);
					  grades[i]= gradeSelectors[i];
				  }
			  }
				summary=buildRows(chordNames, gradeSelectors);
		}
		else
		{
			  groups= ChordGroup.createGroups( params);
			  count=groups.length;
			 chordNames= new String[ count];
			 gradeSelectors= new GradeSelectionPanel[ count];
			 if(count==1)
			  {
				 chordNames[0]= allPartsLabel.getDisplayText();
				 gradeSelectors[0]= groups[0].context;
				 grades[0]=gradeSelectors[0];
			  }
			  else
			  {
				  for( int i=0; i<count; i++)
				  {
					 groups[i].fillNamed( params.isRepairMode(), i, chordNames, gradeSelectors);
					 grades[i]= gradeSelectors[i];
				  }
			  }
			summary=buildRows(chordNames, gradeSelectors);
		}
				
		  String[] selectedValues;  
		  // With one row, the notes list up to three species, each on a line indented by four
		  // spaces, and the loop stops at the first null. The grade label goes to deviation1, and
		  // a space, the moisture code and the percent symbol go to deviation2.
		  if(summary.length==1)
		  {
			  String[] row=summary[0];
			  selectedValues=new String[3];
			  selectedValues[0]="    "+row[1];
			  for( int i=2; i<4; i++)
			  {
				  if(row[i]==null)
					i=4;
				  else
					  selectedValues[0]+= 
					  ("\n    "+row[i]);
			  }
			  selectedValues[1]=row[ 4];
			  selectedValues[2]= " "+row[5]+
										(PalletLabels.percentSymbol.getDisplayText());
		  }
		  else
			  selectedValues=formatLines( grades, summary);
		       	 	    	
    	RuledTextArea ta=((RuledTextArea)notesField.getArea());
    	ta.setText(selectedValues[0]);
    	// The area's text is read back rather than reusing selectedValues[0], so updateResults
    	// compares against exactly what the area holds.
    	computedNotes= ta.getText();

    	deviation1Field.getField().setText(selectedValues[1]);
		deviation2Field.getField().setText(selectedValues[2]);

	}
		/**
		 * Each row has six cells: the group name, species cells 1 to 3, the grade label in cell 4
		 * and the moisture code in cell 5. Each species cell is the percent, the percent symbol
		 * and the name cut before any '(' and trimmed. For example, 60 with "Oak (Red)" gives 60,
		 * the symbol, then " Oak". The layout leaves room for three species per group.
		 */
		private String[][] buildRows(String[] namesAnyOrder, GradeSelectionPanel[]grades)
		{
			String[][]result= new String[namesAnyOrder.length][6];
			for( int i=0; i<namesAnyOrder.length; i++)
			{
				String[]row= result[i];				
				row[0]=namesAnyOrder[i];
				GradeSelectionPanel source=grades[i];
				int count=source.getSpeciesCount();
				for( int j=0; j<count; j++)
				{
					String name;
					int index;
					row[j+1]=source.getPercent(j)+
										(PalletLabels.percentSymbol.getDisplayText())+" "+
										( (((index=(name=source.getSpeciesName(j)).indexOf('('))<0)? name: name.substring(0,index)).trim());
				}
				row[4]=source.getGradeLabel();
				row[5]=""+source.getMoistureCode();
			}
			return result;
		}

		/**
		 * Returns the line still being built. If the line plus the new item is at most 52
		 * characters, the item is appended after a space. Otherwise the line is flushed to
		 * result[0] with a newline and the item starts a new line. For example, a 40-character
		 * line and a 15-character item total 55, so the item wraps.
		 */
		private static String appendWrapped( boolean addComma, String newItem, String[] result, String lastLine)
		{
			String resutTail;
			if(addComma)
				lastLine+=",";
			if(lastLine.length()+newItem.length()<=52)
				resutTail=lastLine+" "+newItem;
			else
			{
				result[0]+=(lastLine+"\n");
				resutTail=newItem;
			}
			return resutTail;						
		}
/**
 * The notes get one numbered paragraph per group, such as "1) name: " plus comma-separated
 * species, wrapped at 52 characters. Grades and moisture become single numbered lines separated by
 * spaces.
 */
private String[]formatLines(GradeSelectionPanel[]sources,  String[][]summary) 
{
  String []result= new String[3];
  for( int i=0; i<result.length; i++)
	  result[i]="";
  for( int i=0; i<summary.length; i++)
  {
	  if(i!=0)
	  {
		  result[0]+="\n"; 
		  result[1]+=" ";
		  result[2]+=" ";
	  }
	  String[]row=summary[i];	
	  String resultTail,lastLine=(i+1)+") "+row[0]+": " ;
	  resultTail=appendWrapped( false, row[1], result, lastLine);
	  if(row[2]!=null)
	  {
		  resultTail=appendWrapped( true, row[2], result, resultTail);
		  if(row[3]!=null)
			  resultTail=appendWrapped( true, row[3], result, resultTail);
	  }
	  result[0]+=resultTail;
	  result[1]+=(i+1)+") "+row[4];	  
	  result[2]+=(i+1)+") "+row[5]+
			  								(PalletLabels.percentSymbol.getDisplayText());
	  }

// The grade line is shortened to 40 characters by the first group's selector. When the moisture
// line exceeds 30 characters, the space after each ")" is removed to save room.
GradeSelectionPanel source=sources[0];
String item=result[1];
result[1]= source.shortenLabel( 40, item);

item=result[2];

int lengthLimit=30;
if(lengthLimit<item.length())
	item=item.replace(") ", ")");
result[2]=item;
		  return result;
  }
  /**
   * Appends the key "allParts" followed by the label's display text.
   */
  public static void addKeys( ArrayList< String>dest)
					{
						dest.add("allParts");
						dest.add( allPartsLabel.getDisplayText());		
					}
		
}
