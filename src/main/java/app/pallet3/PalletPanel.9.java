package app.pallet3;

import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.quanenor.PalletElvarexChecker;
import app.quanenor.StringerPanel;
import app.faces.Face;
import app.drarerio.BooleanItem;
import app.drarerio.DoubleListItem;
import app.units.FieldListener;
import app.drarerio.HighlightButtonItem;
import app.drarerio.IntItem;
import app.drarerio.IntList;
import app.drarerio.StringSetting;
import app.frame.RackSettingsPanel;
import app.geometry.Tile;
import app.i18n.MultilineText;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.layout.ScaledSize;
import app.pallet2.ElvarexPanel3;
import app.units.LengthUnit;
import app.drarerio.Persistable;
import app.units.UnitField;
import elvarex.ElvarexModel;
import plot.ChoiceField;
import ui.Theme;
import ui.ToggleSwitch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class PalletPanel implements ActionListener,
FieldListener, Persistable
{
    private ChannelPair[] faces = new ChannelPair[5];
    private ChannelPair[] mainEditors = new ChannelPair[3];
  
    private JPanel centerPanel = new JPanel(new BorderLayout());
    
    private JLabel[] labelRowFull = {unitLabel,lengthLabel,heightLabel,pricelabel};
    private JLabel[] altLabels = {unitLabel,lengthLabel,weightLabel};
    private JLabel[] labelRowMid = {unitLabel,lengthLabel,heightLabel};
    private JLabel[] labelRowA = {unitLabel,deckLabel,deckLabelB,deckLabelC,
        topLabel,heightLabel,stringerLabel,loadLabel,loadLabelB};
    private JLabel[] labelRowB = {unitLabel,deckLabel,deckLabelB,deckLabelC,
        topLabel,heightLabel,stringerLabel,runnerLabel,runnerLabelB};
    private JLabel[] labelRowC = {unitLabel,deckLabel,deckLabelB,deckLabelC,
        bottomLabel2,heightLabel,stringerLabel,blockLabel,pricelabel,blockLabelB};
    private JLabel[] labelRowD = {unitLabel,deckLabel,deckLabelB,deckLabelC,
        topLabel,weightLabel,stringerLabelB};
    
    public JCheckBox enableBox = UiWidgets.createCheckBox(checkBoxOptionA);
    public JCheckBox elvarexCheckB = UiWidgets.createCheckBox(checkBoxOptionC);
    public BooleanItem requestGate = new BooleanItem(65400);
    private IntItem counterA = new IntItem(60200);
    private JLabel subtitleLabel = UiWidgets.createLabel(bottomType);
        
    private JLabel confirmLabel = UiWidgets.createLabel(PalletLabels.elvarexAndDurabilityButton);
    private boolean requestPending = false;
    private JButton actionButton = null;
    private Object pendingPanel = null;
        
    public JCheckBox[] checkBoxes = {enableBox,optionBoxB,elvarexCheckB,optionBoxD};

    public JCheckBox advancedCheck = UiWidgets.createCheckBox(checkBoxOptionG);
    public JCheckBox actuatedCheck = UiWidgets.createCheckBox(checkBoxOptionH);
    public JCheckBox checkB = UiWidgets.createCheckBox(checkBoxOptionI);
    public JCheckBox elvarexOnlyCheck = UiWidgets.createCheckBox(checkBoxOptionJ);
    public JCheckBox checkD = UiWidgets.createCheckBox(checkBoxOptionL);

    private IntItem modeSelector = new IntItem(56400);
    public LengthUnit gainSetting = UiWidgets.createDecimalField(blockWideText,40.0); 
    private LengthUnit axisRange = UiWidgets.createDecimalField(blockHeightLabel,3.5); 
    private LengthUnit angleField = UiWidgets.createDecimalField(blockStringerThickness,0.6875); 
    private LengthUnit bottomField = UiWidgets.createDecimalField(baseStringerThickText,0.6875); 
    private LengthUnit cornerSpinnerC = UiWidgets.createDecimalField(cornerKeyC,0.6875); 
    private LengthUnit cornerSpinnerD = UiWidgets.createDecimalField(bottomQuanenorThickness,0.6875); 
    public static int activeIndex;
    public JButton removeButton = new JButton();
    public JButton buttonE = new JButton();
    public JButton buttonF = new JButton();
    private HighlightButtonItem blockModeFlag = new HighlightButtonItem(5305,blockModeButton);
    public static SimpleItem defaultType;
    private IntItem modeCounter = new IntItem(53700,0);
    private IntItem rankCounterAlt = new IntItem(53701,0);  
    private static SimpleItem palletTypeZ;
    private static SimpleItem[] cutTexts;
    private static SimpleItem bottomType;
    public JTextField commandText = new JTextField();  
    private static SimpleItem blockSidesShortcut;  
    private static SimpleItem blockLocationsShortcut;  
    private static SimpleItem checkBoxOptionE;
    private static SimpleItem checkBoxOptionI;
    private static SimpleItem checkBoxOptionK;
    private static SimpleItem cachedStatusText;
    private static SimpleItem elvarexTextY;
    private static SimpleItem chamferedFeature;
    private StringSetting nameValue = new StringSetting(58400,""); 
    private static SimpleItem clippedCornersFeature;
    private static SimpleItem elvarexTextZ;
    private static SimpleItem lockTextBa;
    private static SimpleItem countLabel;
    private static SimpleItem lockTextBc;
    private static SimpleItem errorLabel;
    private static SimpleItem errorReasonText; 
    public static SimpleItem elvarexTextE;
    public static SimpleItem elvarexTextF;
    public static SimpleItem interiorBlock; 
    public static SimpleItem bottomInteriorStringerBoard; 
    private static SimpleItem missingStringerStyle;
    private static SimpleItem missingBoardLumber;
    private static SimpleItem missingStringerValues;
    private static SimpleItem missingTopQuanenorDetails;
    private static SimpleItem missingLoadingConditions;
    private static SimpleItem missingBottomQuanenorDetails;
    private static SimpleItem missingSupportConditions;
    private static SimpleItem analysisNotComputed;
    private static SimpleItem referenceLabel; 
    private static MultilineText elvarexReminderMetric; 
    private static SimpleItem elvarexQuestion; 
    private static MultilineText elvarexReminder; 
    private static SimpleItem summaryLabel; 
    
    private DoubleListItem counterEa= new DoubleListItem(55500); 
    private DoubleListItem counterEd = new DoubleListItem(57500); 
    private IntList pointSelectorF = new IntList(58200);

    public RackSettingsPanel model;
    
    public IntItem counter = new IntItem(31900);
    
    private UnitLoadPanel controller; 

    public final void applySettings()
    {
        QuanenorRow.initWingsFromLength();
        QuanenorRow.clampWings(actuatedCheck.isSelected()||advancedCheck.isSelected());
        PalletLayout.applyColors();  
        QuanenorRow.rebuildBoards(elvarexOnlyCheck.isSelected()); 
        QuanenorRow.updateCheckBoxes(getHeightSource(false)); 
         
        int l;
        if(0<(l=counterA.getValue())
            &&l<=checkBoxes.length)
        {
          checkBoxes[l-1].setSelected(true);
        }
     
        int m=getCurrentRank();

        if(blockModeFlag.isHighlighted())
        {
            model.fitsLimit=14<=m;
        }
        else model.fitsLimit=7<=m; 
        StringerPanel.stringerModel.setHeight(getHeightSourceB(false)); 
        StringerPanel.stringerModel.simpleMode=!advancedCheck.isSelected();
        StringerPanel.stringerModel.setEdges(StringerPanel.computeEdges(0.0)); 
        StringerPanel.layoutLocked=blockModeFlag.isHighlighted(); 
        ChoiceField.addValue(3, StringerPanel.getNotchDepth()); 
        ChoiceField.addValue(4, StringerPanel.getFilletRadius()); 
            
        double s=QuanenorRow.boardWidthField.getValue(); 
        int count=countFor(0);
        if(count==2) selectNearest(s,ChartModel.primaryCurve); 
        else if(count==1) selectNearest(s,ChartModel.secondaryCurve); 
        else ChoiceField.addValue(1, s);
        ChoiceField.addValue(1, QuanenorRow.boardWidthFieldTwo.getValue());
        if(0<(s=QuanenorRow.boardWidthFieldThree.getValue())) ChoiceField.addValue(1,s);
        ChoiceField.addValue(1, cornerSpinnerC.getValue()); 
        ChoiceField.addValue(1, angleField.getValue()); 

        sendValues(0, counterEa.getValues());
        sendValues(8, getFittedWidths()); 
        switch(modeSelector.getValue())
        {
          case 0:case 1:case 2:case 3:
            ChoiceField.addValue(1, cornerSpinnerD.getValue());
            sendValues(6, getSnapSizes());
            break;
          case 4:case 5:
            ChoiceField.addValue(1, bottomField.getValue());  
            sendValues(6, getSnapSizes());
            ChoiceField.addValue(1, cornerSpinnerD.getValue());
            sendValues(6, counterEd.getValues());
            break;
        }

        ChannelPair[] l2=mainEditors;
        if(blockModeFlag.isHighlighted())
        {
          l2=faces; 
        }
        if(0<l2.length
            &&0<(m=l2[0].countActive(true)))
        {
          counter.setValue(m);
        } 
        
        int n[]; 
        if(null!=(n=reorderSlots(readOrderSetting(),mainEditors)))
        {
          pointSelectorF.fromArray(n); 
        }
        if(null!=(n=reorderSlots(readRingOrder(),faces)))
        {
          storeRingOrder(n); 
        }
        readRingOrder(); 
        QuanenorRow.setPallet(this);
        model.syncRalRaw();
        if(isRepairMode())
        {       
            QuanenorRow.sideTwoRows.clear(); 
        }
        BoardPiece.assign(computeTraces(),renderAll());
        commandText.setText(nameValue.getValue()); 
        
        QuanenorRow.updateOffsets(); 
        PalletLayout.applyDesign(this); 
        StringerPanel.innerSides=Face.resize(StringerPanel.getHeight(),StringerPanel.innerSides); 
        StringerPanel.outerSides=Face.resize(StringerPanel.getHeight(),StringerPanel.outerSides); 
        double val=axisRange.getValue(); 
        PalletLayout.lowerFaces=Face.resize(val,PalletLayout.lowerFaces); 
        PalletLayout.upperFaces=Face.resize(val,PalletLayout.upperFaces);  
        resetStringerFrame(); 
        resetBlockFrame();
        
        Tile.rebuildCaches();
        QuanenorRow.updateSideCount(); 
        
        if(!requestGate.getValue())
        {
          ElvarexModel[] a2; 
          if(blockModeFlag.isHighlighted())
          {
            if((a2=ElvarexPanel3.getPrimaryElvarexSummaries())!=null
                &&(a2)[0]!=null)
            {
              requestGate.setValue(true);
            }
          }
          else 
          {
            if(ElvarexPanel3.topElvarex!=null
                &&ElvarexPanel3.topElvarex.worksheetBasisText!=null)
            {
                requestGate.setValue(true);
            }
          }
        }
    }
        
    public final int getMaxLevel()
    {
        return blockModeFlag.isHighlighted()?
            modeSelector.getValue():((StringerPanel.
            	isNotched())?11:10);
    }
	
    private ToggleSwitch[] createRankButtons(int t, JPanel p, 
        MouseListener l)
    {
        p.setBackground(Theme.panelBackground);
        int b,c;
        boolean fewSteps;
        if(blockModeFlag.isHighlighted())
        {
          b=rankCounterAlt.getValue();
          fewSteps=b<13;
          if(fewSteps)
          {
            switch(modeSelector.getValue())
            {
              case 0:case 1:case 2:case 3:
                fewSteps=b<10;
                break;
              case 4:case 5:
                fewSteps=b<12;
                break;
              case 6:case 7:
                fewSteps=b<8;
                break;
            }
          }
          c=13;
        }
        else
        {
          b=modeCounter.getValue();
          if(4<=b
              && !(4==b && 
                  (!elvarexOnlyCheck.isSelected()
                      ||isRepairMode()))) 
          { 
            fewSteps=false;
          }
          else
          {
            fewSteps=true;
          }
          c=6;
        }
        ToggleSwitch[] a=null;
        int e=b;
        if(b<2)
        {
            a=new ToggleSwitch[b+2];
        }
        else if(fewSteps)
        {
          a=new ToggleSwitch[3];
          e=1;
        }
        else if(c<=b)
        {
            a=new ToggleSwitch[5];
            e=3+b-c;
        }
        else
        {
            a=new ToggleSwitch[4];
            e=2;
        }
        for(int k=0;k<a.length;k++)
        {
            ToggleSwitch s=new ToggleSwitch(cutTexts[k]);
            p.add(s);
            s.setKnobActive(k<=e);
            if(k!=t)
            {
                s.addMouseListener(l);
            }
            else s.setTrackActive(true); 
            a[k]=s;
        }
        return a;
    }
     
    public final boolean canAdvance()
    {
      int m;
      boolean b=!blockModeFlag.isHighlighted();
      if(b
          &&(b=(m=modeCounter.getValue())<7)
          &&getWarningMessage()!=null)
      {
        b=isRepairMode()?m<4:m<5;
      }
      return b;
    }
    
    public final int getCurrentRank()
    {
      return blockModeFlag.isHighlighted()?
          rankCounterAlt.getValue():modeCounter.getValue();
    }

    public final String getStatusText()
    {
        String r=PalletElvarexChecker.describeProblem(this);
        if(r==null) r=getWarningMessage();
        if(r==null)
        {
          int l=0;
          l=getCurrentRank(); 
          if(blockModeFlag.isHighlighted())
          {
            if(l<14)
            {
              r=new StringBuilder(String.valueOf(PalletLabels.palletWord.getDisplayText())).append(" ").append(PalletLayout.stateLabel(
                  modeSelector.getValue(),l)).toString();
            }
          }
          else
          {
            SimpleItem k=null;
            switch(l)
            {
              case 0: k=missingStringerStyle;break;
              case 1: k=missingBoardLumber;break;
              case 2: k=missingStringerValues;break;
              case 3: k=missingTopQuanenorDetails;break;
              case 4: k=isRepairMode()?missingLoadingConditions:
                  missingBottomQuanenorDetails;break;
              case 5: k=missingLoadingConditions;break;
              case 6: k=missingSupportConditions;break;
            }
            if(k!=null)
            {
              r=k.getDisplayText();
            }
          }
          if(r!=null)
          {
            r+="\n"+analysisNotComputed.getDisplayText();
          }
        }
        return r;
    }

    public final boolean tryRaiseCount(int l)
    {
        int m;
        if(blockModeFlag.isHighlighted())
        {
            if((m=rankCounterAlt.getValue())<l)
            {
              rankCounterAlt.setValue(l);
            }
        }
        else
        {
          if((m=modeCounter.getValue())<l)
          {
            modeCounter.setValue(l);
          }        
        }
        return l<m;
    }
    
    public final void resetCount(int l)
    {
        if(blockModeFlag.isHighlighted())
        {
          rankCounterAlt.setValue(1);
        }
        else 
        {
          modeCounter.setValue(1);
        }      
    }

    public final JPanel createSimplePanel(int t,JLabel left, JLabel right, 
        MouseListener l)
    {
        return 
           createDetailPanel(null,t,null,null,l);
    }
    
    public final JPanel createDetailPanel(
        JLabel detail, 
        int bottomMargin, 
        JLabel headerLeft, JLabel headerRight, MouseListener l)
    {
        Box p2;
        boolean b=0!=bottomMargin;
        JPanel p3=new JPanel();
        p3.setBackground(UnitLoadPanel.dummyColor); 
        p3.setLayout(new BoxLayout(p3, BoxLayout.Y_AXIS));
        p3.setPreferredSize(ScaledSize.createSize(250,500)); 
        p3.setBorder(BorderFactory.createLineBorder(Color.black));
        p3.add(centerPanel);
        if(b)
        {
          p2=Box.createHorizontalBox();
          p2.add(new JLabel(summaryLabel.getDisplayText()));
          p2.add(Box.createHorizontalGlue());
          p3.add(p2); 
          p2=Box.createHorizontalBox();
          p2.add(new JLabel("   "));
          p2.add(controller.getPalletPriceSetting());
          p2.add(Box.createHorizontalGlue());
          p3.add(p2); 
        }

        if(2<=getCurrentRank())
        {
          JPanel p4=new JPanel(); 
          p4.setLayout(new BoxLayout(p4,BoxLayout.X_AXIS));
          p4.setBackground(UnitLoadPanel.dummyColor); 
          p4.add(new JLabel(" "));   
          p4.add(Box.createHorizontalGlue());
          JPanel p5=new JPanel(); 
          p5.setBackground(UnitLoadPanel.dummyColor); 
          p5.setLayout(new BoxLayout(p5,BoxLayout.Y_AXIS));
          p5.add(Box.createVerticalGlue());
          p5.add(new JSeparator(SwingConstants.HORIZONTAL));
          if(blockModeFlag.isHighlighted())
          {
            addRankLabels(bottomMargin,l,p5);
          }
          else
          {
              addStageLabels(bottomMargin,l,p5);
          }
          if(headerLeft!=null)
          {
              p5.add(new JSeparator(SwingConstants.HORIZONTAL));
              p5.add(headerLeft);
              p5.add(Box.createVerticalGlue());
              if(headerRight!=null) 
              {
                  p5.add(headerRight);
                  p5.add(Box.createVerticalGlue());
              }
          }
          if(detail!=null)
          {
              p5.add(new JSeparator(SwingConstants.HORIZONTAL));
              p5.add(new JLabel(referenceLabel.getDisplayText()));
              p5.add(Box.createVerticalGlue());
              p5.add(detail);
              p5.add(Box.createVerticalGlue());             
          }
          p4.add(p5);
          p4.add(new JLabel(" "));   
          p4.add(Box.createHorizontalGlue());
          p3.add(p4);
        }
        p3.add(Box.createVerticalGlue());
        return p3;
    }

    private JLabel[] getLabelsForLevel(int p)
    {
        JLabel[] labels;
        switch(p)
        {
            case 0:case 1:
                labels=labelRowA;
                break;
            case 2:case 3:
                labels=labelRowB;
                break;
            case 4:case 5:
                labels=labelRowC;
                break;
            default:
                labels=labelRowD;
        }
        return labels;
    }
    
    private void addRankLabels(
        int t,
        MouseListener l,
        JPanel p)
    {
        JLabel[] labels;
        int i;
        
        {
            p.add(subtitleLabel);
            p.add(Box.createVerticalGlue()); 
            labels=getLabelsForLevel(modeSelector.getValue()); 
            i=Math.min(rankCounterAlt.getValue()+2,
                labels.length+2);
            {
              if(11<=t) t--;
              JLabel b;
              int[] rs;
              // rank from which the confirm button is offered, per mode
              rs=new int[]{9,9,9,9,11,11,7,7};
              setConfirmButtonVisible(rs[modeSelector.getValue()]<=rankCounterAlt.getValue());
              for(int k=2;k<i;k++)
              {
                b=labels[k-2];
                b.setForeground(Color.BLUE);
                if(k==t) b.setFont(Theme.boldFont12.getFont()); 
                else b.setFont(Theme.plainFont12.getFont());
                MouseListener[] a=b.getMouseListeners(); 
                for(int i2=0;i2<a.length;i2++) 
                {
                    b.removeMouseListener(a[i2]); 
                }
                b.addMouseListener(l);
                p.add(b);
                p.add(Box.createVerticalGlue());     
              } 
              if(actionButton!=null)  
              {
                p.add(actionButton);
                p.add(Box.createVerticalGlue());       
              }
            }         
        }
    }
	
    private void addStageLabels(
        int t,
        MouseListener l,
        JPanel p)
    {
        JLabel[] labels;
        int i;
        JLabel b;
        
        {
            p.add(subtitleLabel);
            p.add(Box.createVerticalGlue());
            if(elvarexOnlyCheck.isSelected()) 
            {
              labels=altLabels;
              if(t==5) t=4;
              setConfirmButtonVisible(4<=modeCounter.getValue());
            }
            else if(isRepairMode()) 
            {
              labels=labelRowMid;
              setConfirmButtonVisible(4<=modeCounter.getValue()); 
            }
            else 
            {
                labels=labelRowFull;
                setConfirmButtonVisible(4<modeCounter.getValue());
            }
            
            i=Math.min(
                    modeCounter.getValue()+2,
                  labels.length+2);
            
            {
              for(int k=2;k<i;k++)
              {
                b=labels[k-2];
                b.setForeground(Color.BLUE);
                if(k==t) b.setFont(Theme.boldFont12.getFont()); 
                else b.setFont(Theme.plainFont12.getFont());
                MouseListener[] a=b.getMouseListeners(); 
                for(int i2=0;i2<a.length;i2++) 
                {
                    b.removeMouseListener(a[i2]); 
                }
                b.addMouseListener(l);
                p.add(b);
                p.add(Box.createVerticalGlue());     
              } 
              if(actionButton!=null)  
              {
                p.add(actionButton);
                p.add(Box.createVerticalGlue());       
              }
            }         
        }
    }
    
    public final void setPendingRequest(Object p)
    {
        if(requestPending)
        {
          pendingPanel=p;
        }
    }
    public final JPanel showElvarexRequest(JPanel p)
    {
      if(pendingPanel!=null
          &&pendingPanel!=p
          &&!requestGate.getValue())
      {
        int r;
        MultilineText t=UnitField.isMetric()?
            elvarexReminder:elvarexReminderMetric;
        r=JOptionPane.showConfirmDialog(
          null,
          new StringBuilder().append(t.joinLines())
              .append("\n").append(elvarexQuestion.getDisplayText()).toString(),
          SimpleItem.passThrough("Elvarex Request"),
          JOptionPane.YES_NO_OPTION);
        pendingPanel=null; 
        requestGate.setValue(true); 
        if(0==r) 
        {
          p=new ElvarexPanel3(controller);
        }
      }
      return p;
    }
    
    private void setConfirmButtonVisible(boolean b)
    {
        if(b)
        {
            if(actionButton==null)
            {
              actionButton=new JButton(confirmLabel.getText());
              actionButton.addActionListener(this);
              requestPending=!requestGate.getValue();
            }
        }
        else if(actionButton!=null) 
        {
          actionButton.removeActionListener(this);
          actionButton=null;  
          requestGate.setValue(false);
        }  
    }
}
