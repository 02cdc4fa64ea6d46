package app.container;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import app.data.ByteReader;
import app.data.ByteWriter;
import app.drarerio.CheckBoxItem;
import app.drarerio.ComboBoxItem;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.drarerio.StateItem;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.units.MassUnit;
import app.units.Refreshable;
import app.units.UnitField;

/**
 * User interface for the optional TOFC truck/trailer transport feature.
 *
 * Container panel.
 */
public final class TrailerOptionsPanel implements ActionListener,Persistable,Refreshable {
    /** Dry truck sizes in feet and inches. */
    private static final String[] feetSizesDry={
        PalletLabels.noneSelectedLabel.getDisplayText(),
        "40'x96''x12'6''",
        "40'x96''x13'",
        "40'x96''x13'6''",
        "42'x96''x12'6''",
        "42'x96''x13'",
        "42'x96''x13'6''",
        "43'x96''x12'6''",
        "43'x96''x13'",
        "43'x96''x13'6''",
        "45'x96''x12'6''",
        "45'x96''x13'",
        "45'x96''x13'6''",
        "45'x102''x13'6''",
        "48'x96''x13'6''",
        "48'x102''x13'6''",
        "53'x102''x13'6''",
    };
    private static final String[] metricSizesDry={
        PalletLabels.noneSelectedLabel.getDisplayText(),
        "12192x2438x3810",
        "12192x2438x3962",
        "12192x2438x4115",
        "12802x2438x3810",
        "12802x2438x3962",
        "12802x2438x4115",
        "13106x2438x3810",
        "13106x2438x3962",
        "13106x2438x4115",
        "13716x2438x3810",
        "13716x2438x3962",
        "13716x2438x4115",
        "13716x2591x4115",
        "14630x2438x4115",
        "14630x2591x4115",
        "16154x2591x4115",
    };
    /** Refrigerated truck sizes in feet and inches. */
    private static final String[] feetSizesRefrigerated={
        PalletLabels.noneSelectedLabel.getDisplayText(),
        "28'x96''x13'6''",
        "32'x96''x13'6''",
        "36'x96''x13'6''",
        "40'x96''x13'6''",
        "48'x96''x13'6''",
        "53'x102''x13'6''",
    };
    private static final String[] metricSizesRefrigerated={
        PalletLabels.noneSelectedLabel.getDisplayText(),
        "8534x2438x4115",
        "9754x2438x4115",
        "10973x2438x4115",
        "12192x2438x4115",
        "14630x2438x4115",
        "16154x2591x4115",
    };
    /** Flatbed truck sizes in feet and inches. */
    private static final String[] feetSizesFlatbed={
        PalletLabels.noneSelectedLabel.getDisplayText(),
        "26'x96''",
        "40'x96''",
        "42'x96''",
        "45'x96''",
        "45'x102''",
        "48'x102''",
        "51'x102''",
        "53'x102''",
    };
    private static final String[] metricSizesFlatbed={
        PalletLabels.noneSelectedLabel.getDisplayText(),
        "7925x2438",
        "12192x2438",
        "12802x2438",
        "13716x2438",
        "13716x2591",
        "14630x2591",
        "15544x2591",
        "16154x2591",
    };
    /** Unique item for single drop deck trailer selection. */
    private static final String[] dropDeckFeetSizes={
        PalletLabels.noneSelectedLabel.getDisplayText(),
        "53'(126''&510'') x 102''",
    };
    private static final String[] dropDeckMetricSizes={
        PalletLabels.noneSelectedLabel.getDisplayText(),
        "16154(3200&12954) x 2591'",
    };
    //One set of lists for each shipping type.
    private static final String[][][] sizeTables={
        { metricSizesDry,feetSizesDry, },
        { metricSizesRefrigerated,feetSizesRefrigerated, },
        { metricSizesFlatbed,feetSizesFlatbed, },
        { dropDeckMetricSizes,dropDeckFeetSizes, },
    };
    //Map of all labels for local language.
    private String[][][] sizeLabelTable=new String[4][2][];
    /** Clearance bounds for the two sections of the drop deck trailer. */
    private static final double[][][] clearances={
        { { 0.0, 126.0, },
        { 0.0, 102.0, },
        { 0.0, 108.5, }, },
        { { 126.0, 510.0+126.0, },
        { 0.0, 102.0, },
        { 0.0,126.6, }, },
    };
    //Loading limits, three values for each selectable dry truck size.
    //48 limits.
    private static final double[] dryHeights={ 474.0,92.5,94.5,
                    474.0,92.5,  100.5,
          474.0,92.5,106.5,
          498.0,92.5,94.5,
          498.0,92.5,  100.5,
          498.0,92.5,106.5,
          510.0,92.5,94.5,
          510.0,92.5,  100.5,
          510.0,92.5,106.5,
          534.0,92.5,94.5,
          534.0,92.5,  100.5,
          534.0,92.5,106.5,
          534.0,98.0,  106.5,
          570.0,92.5,106.5,
          570.0,98.0,  106.5,
          630.0,98.0,  106.5, };
    //18 limits.
    private static final double[] refrigeratedHeights={ 327.0,90.0,104.5,
                            375.0,90.0,104.5,
                            423.0,90.0,104.5,
                            471.0,90.0,104.5,
                            567.0,90.0,  104.5,
                            627.0,97.4,  104.5, };
    //24 limits.
    private static final double[] flatbedHeights={ 312.0,96.0,106.5,
                           480.0,96.0,106.5,
                           504.0,96.0,106.5,
              540.0,96.0,106.5,
              540.0,102.0,106.5,
              576.0,102.0,106.5,
              612.0,102.0,106.5,
              636.0,102.0,106.5,};
    static{
        //Unused table allocation.
        (new double[1][])[0]=new double[0];
        //Label is registered here but not used by this panel.
        SimpleItem.add("Special doors allow extra width.",
        "Checkbox label for adjusting interior MTL shipping area.");
    }
    public JComboBox sizeCombo=new JComboBox(feetSizesDry);
    /** Check box label for intermodal shipping. */
    private static final SimpleItem intermodalLabel=SimpleItem.add("Intermodal (TOFC)",
    "Check box label used with containers for truck transport.");
    public JCheckBox intermodalBox=CheckBoxItem.createLabeledCheckBox(
        intermodalLabel.getDisplayText());
    public JCheckBox dryBox=CheckBoxItem.createLabeledCheckBox(OceanContainerPanel.dryLabel.getDisplayText());
    public JCheckBox refrigeratedBox=CheckBoxItem.createLabeledCheckBox(OceanContainerPanel.refrigeratedLabel.getDisplayText());
    /** Check box label used for truck type selection. */
    private static final SimpleItem flatbedLabel=SimpleItem.add("Flatbed",
    "Checkbox label used for truck types.");
    public JCheckBox flatbedBox=CheckBoxItem.createLabeledCheckBox(flatbedLabel.getDisplayText());
    /** Check box label used for truck type selection. */
    private static final SimpleItem dropDeckLabel=SimpleItem.add("Drop Deck",
    "Checkbox label used for truck types.");
    public JCheckBox dropDeckBox=CheckBoxItem.createLabeledCheckBox(dropDeckLabel.getDisplayText());
    private String[] metricNames=null;
    private String[] feetNames=null;
    private JCheckBox[] allCheckBoxes={
        intermodalBox,dryBox,refrigeratedBox,flatbedBox,dropDeckBox, };
    //Checkboxes in use; index 0 is intermodal, the rest are mutually exclusive.
    private JCheckBox[] typeCheckBoxes=null;
    private int savedIndex;
    private boolean[] savedSelections=null;
    private StateItem[] controls={
        new CheckBoxItem(30600,intermodalBox),
        new CheckBoxItem(30700,dryBox),
        new CheckBoxItem(30800,refrigeratedBox),
        new CheckBoxItem(30900,flatbedBox),
        new CheckBoxItem(30910,dropDeckBox),
        new ComboBoxItem(30500,sizeCombo),
    };
    private LoadLimitModel callback;

    /**
     * @param p object to notify when any loading limits are changed.
     */
    public TrailerOptionsPanel(LoadLimitModel p){
        if(typeCheckBoxes==null){
            typeCheckBoxes=allCheckBoxes;
            savedSelections=new boolean[typeCheckBoxes.length];
        }
        loadLabels();
        //Default truck type names.
        metricNames=sizeLabelTable[0][0];
        feetNames=sizeLabelTable[0][1];
        callback=p;
        for(int j=0;j<typeCheckBoxes.length;++j){
            typeCheckBoxes[j].setBackground(Color.WHITE);
            typeCheckBoxes[j].addActionListener(this);
        }
        //Only one can be selected at a time.
        ButtonGroup group=new ButtonGroup();
        for(int j=1;j<typeCheckBoxes.length;++j)
            group.add(typeCheckBoxes[j]);
        dryBox.setSelected(true);
        refresh();
        sizeCombo.addActionListener(this);
        StateItem.writeDefaults(controls,this);
    }

    /** Updates labels for current locale. */
    public final void loadLabels(){
        intermodalBox.setText(intermodalLabel.getDisplayText());
        dryBox.setText(OceanContainerPanel.dryLabel.getDisplayText());
        refrigeratedBox.setText(OceanContainerPanel.refrigeratedLabel.getDisplayText());
        //Localized copies of each size list.
        for(int j=0;j<sizeTables.length;++j){
            String[][] list=sizeTables[j];
            for(int k=0;k<list.length;++k)
                sizeLabelTable[j][k]=MixedLoadPanel.localizeLabels(list[k]);
        }
        refresh();
    }

    /**
     * Loads combo box with items in either metric or feet.
     *
     * @param p index into 2D array for type of item.
     */
    private void loadSizes(int p){
        metricNames=sizeLabelTable[p][0];
        feetNames=sizeLabelTable[p][1];
        UiWidgets.setComboItems(UnitField.isMetric()?metricNames:feetNames,sizeCombo);
    }

    /**
     * Get current selections texts for display in "Selected info".
     *
     * @return types and size string if size is selected.
     */
    public final String[] describeSelection(){
        String[] s=null;
        if(sizeCombo.getSelectedIndex()>0){
            s=new String[2];
            String type="";
            if(intermodalBox.isSelected())
                type=shortIntermodalLabel.getDisplayText()+" ";
            if(dryBox.isSelected())
                type+=dryLabel.getDisplayText();
            else if(refrigeratedBox.isSelected())
                type+=refrigeratedLabel.getDisplayText();
            else
                type+=flatbedTrailerLabel.getDisplayText();
            s[0]=type;
            s[1]=(String)sizeCombo.getSelectedItem();
        }
        return s;
    }

    /**
     * Syncs controls to current unit type.
     */
    @Override
    public final void refresh(){
        int j;
        int type=0;
        for(j=1;j<typeCheckBoxes.length;++j)
            if(typeCheckBoxes[j].isSelected())
                type=j-1;
        int p=UnitField.isMetric()?0:1;
        UiWidgets.setComboItems(sizeLabelTable[type][p],sizeCombo);
    }

    /**
     * Is a trailer size selected.
     */
    public final boolean hasSelection(){
        if(sizeCombo.getSelectedIndex()>0)
            return true;
        return false;
    }

    /**
     * Implements ActionListener.
     */
    @Override
    public final void actionPerformed(ActionEvent e){
        Object source=e.getSource();
        if(source==sizeCombo){
            //User selected a specific truck size.
            //The height array and label correspond to whichever type of
            //truck is selected.
            int pos=sizeCombo.getSelectedIndex()-1;//could be -1.
            double[] heights=dryHeights;
            String label=dryHeader.getDisplayText();//"Trucks Dry";
            if(pos>=0){
                callback.onComboChanged(sizeCombo);
                if(refrigeratedBox.isSelected()){
                    heights=refrigeratedHeights;
                    label=refrigeratedHeader.getDisplayText();
                }
                else if(flatbedBox.isSelected()){
                    heights=flatbedHeights;
                    label=flatbedHeader.getDisplayText();
                }
                else if(dropDeckBox.isSelected()){
                    heights=null;
                    label=dropDeckHeader.getDisplayText();
                }
            }
            //Clear any pending load.
            callback.clearPendingLoad();
            callback.setDefaultText(pos,label);
            if(heights==null)
                callback.setLimitData(clearances);//two trailer sections
            else{
                //Set array of limits for the selected truck size.
                callback.setBounds(pos,heights);
                //Special case for the wider trucks.
                int j=3*pos+1;//index of widest point.
                if(j>=0&&j<heights.length&&heights[j]==98.0){//wide door truck size
                    callback.setMaxLimit(100.0);
                }
            }
            //Load truck dimensions and compute area load limit for truck.
            callback.updateDisplay(pos,(String)sizeCombo.getSelectedItem(),44000.0,false);
            //Note the height array is not altered or updated on unit changes, but the
            //text labels change.
        }
        else {
            int j;
            for(j=1;j<typeCheckBoxes.length;++j){
                if(source==typeCheckBoxes[j]){
                    loadSizes(j-1);
                    sizeCombo.setSelectedIndex(0);
                    j=typeCheckBoxes.length;
                }
            }
        }
    }

    /**
     * Sets the default loading limit.
     */
    public static void applyDefaults(MassUnit p){
        p.setValue(44000.0);
    }

    /**
     * Writes the stored selections.
     */
    public final void saveTo(ByteWriter str){
        for(int j=0;j<savedSelections.length;++j)
            SaveFile.writeIntAndBool(controls[j].key,savedSelections[j],str);
        SaveFile.writeInts(30500,savedIndex,str);
    }

    /**
     * Defaults + read from payload.
     */
    @Override
    public final void read(SaveFile input){
        StateItem.writeAll(controls,input);
    }

    /**
     * Defaults have been read.
     */
    @Override
    public final void reset(){
        StateItem.saveAll(controls);
    }

    /**
     * Detect a change.
     */
    @Override
    public final boolean hasChanged(){
        return StateItem.anyChanged(controls);
    }

    //Accepted values.
    private static int[] codes={ 30700,30800,30900,30910, };

    /**
     * Reads the value for one key.
     */
    @Override
    public final boolean readAt(int key,SaveFile input){
        callback.syncEnabled=false;
        boolean success=StateItem.loadKey(controls,key,input);
        //Update label to current unit type.
        if(success){
            for(int j=0;j<codes.length;++j){
                if(key==codes[j]){
                    loadSizes(j);
                    j=codes.length;
                }
            }
        }
        //Client listeners should recalculate any limits.
        callback.syncEnabled=true;
        return success;
    }

    /**
     * Apply key loaded from payload (if recognized).
     *
     * @param key number for checkbox selection
     * @param input sequence with data
     */
    public final boolean applyCheck(int key,ByteReader input){
        callback.syncEnabled=false;
        boolean done=StateItem.readKey(controls,key,input);
        //Client listeners should recalculate any limits.
        callback.syncEnabled=true;
        return done;
    }

    /** Temporary storage of selections pending confirmation. */
    public final void snapshot(){
        savedIndex=sizeCombo.getSelectedIndex();
        for(int j=0;j<typeCheckBoxes.length;++j)
            savedSelections[j]=typeCheckBoxes[j].isSelected();
    }

    /**
     * Revert to stored selections.
     */
    public final void restore(){
        typeCheckBoxes[0].setSelected(savedSelections[0]);
        for(int j=1;j<typeCheckBoxes.length;++j){
            typeCheckBoxes[j].setSelected(savedSelections[j]);
            if(savedSelections[j]){
                loadSizes(j-1);
            }
        }
        sizeCombo.setSelectedIndex(savedIndex);
    }

    //Labels for selection info and headers.
    /** Shorter form of intermodal label. */
    private static final SimpleItem shortIntermodalLabel=SimpleItem.add("(TOFC)",
    "Shorter form of intermodal label.");
    /** Label when selecting non-refrigerated shipping. */
    private static final SimpleItem dryLabel=SimpleItem.add("Dry Truck/Trailer",
    "Label when selecting non-refrigerated shipping.");
    /** Label when selecting a refrigerated shipping. */
    private static final SimpleItem refrigeratedLabel=SimpleItem.add("Refrigerated Truck/Trailer",
    "Label when selecting a refrigerated shipping.");
    /** Label when selecting open sided shipping. */
    private static final SimpleItem flatbedTrailerLabel=SimpleItem.add("Flatbed Trailer/Trailer",
    "Label when selecting open sided shipping.");
    /** Header for normal truck selection. */
    private static final SimpleItem dryHeader=SimpleItem.add("Trucks Dry",
    "Header for normal truck selection.");
    /** Header for refrigerated truck selection. */
    private static final SimpleItem refrigeratedHeader=SimpleItem.add("Trucks Refrigerated",
    "Header for refrigerated truck selection.");
    /** Header for flatbed truck selection. */
    private static final SimpleItem flatbedHeader=SimpleItem.add("Trucks Flatbed",
    "Header for flatbed truck selection.");
    /** Header for truck selection. */
    private static final SimpleItem dropDeckHeader=SimpleItem.add("Drop Deck Trailer",
    "Header for truck selection.");

    /**
     * Client method for labels.
     * @param list master label list
     */
    public static void fillLabelList(ArrayList list){
        list.add("intermodal");list.add(intermodalLabel.getDisplayText());
        list.add("flatbed");list.add(flatbedLabel.getDisplayText());
        list.add("shortTOFC");list.add(shortIntermodalLabel.getDisplayText());
        list.add("dryTruck");list.add(dryLabel.getDisplayText());
        list.add("coolTruck");list.add(refrigeratedLabel.getDisplayText());
        list.add("flatTruck");list.add(flatbedTrailerLabel.getDisplayText());
        list.add("dryLabel");list.add(dryHeader.getDisplayText());
        list.add("coolLabel");list.add(refrigeratedHeader.getDisplayText());
        list.add("flatLabel");list.add(flatbedHeader.getDisplayText());
    }
}
