package app.frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

import javax.swing.JOptionPane;

import app.activation.SortedDoubleSet;
import app.data.UnitLoadPanel;
import app.design.params.NodeData;
import app.design.params.StressModel;
import app.geom.OverlapShape;

public final class StructureSolver {
   private int nodeCount;
   private int memberCount;
   private int flag = 0;
   private double[] weightsA = new double[6];
   private double[] weightsB = new double[6];
   private double[] weightsC = new double[6];
   private double[] weightsD = new double[6];
   private double[] bearingLoads = new double[2];
   private double[] loadPositions = new double[40];
   private double[][] bearingSamples = new double[40][2];
   private double threshold = 0.0;
   private double[] loadWeights = new double[40];
   private double loadScaleA;
   private double loadScaleB;
   private double[] sections = new double[6];
   private double[] springs = new double[3];
   private int unknownCount = 0;
   private int equationCount = 0;
   private double[][] matrixCoeffs = null;
   private double[] rhs = null;
   private Foundation[] leftFoundations = null;
   private Foundation[] rightFoundations = new Foundation[6];
   private Foundation[] leftFoundationsSecondary = null;
   private Foundation[] cornerFoundations = new Foundation[6];
   private static final int[] supportCodesSingle = { 0, 28, 29, 1, 31, 32, 57 };
   private static final int[] supportCodesDouble = { 0, 28, 29, 1, 31, 32, 57, 2, 57, 54, 58 };
   private static final int[] offsetCodesLeft = { 4, 58, 59, 56, 1, 59, 60, 86 };
   private static final int[] offsetCodesRight = { 4, 58, 59, 56, 1, 59, 60, 86, 5, 87, 88 };
   private static final int[] cornerCodesA = { 0, 28, 29, 1, 31, 32, 57, 1, 59, 60, 85, 2, 85, 82, 86, 3, 86, 4, 86, 87, 84 };
   private static final int[] cornerCodesB = { 0, 28, 29, 1, 31, 32, 57, 1, 59, 60, 85 };
   private ValueTable matrix;
   private static final int[] codesVariantA = { 0, 1, 2, 3 };
   private static final int[] codesVariantB = { 0, 1, 3, 3 };
   private static final int[] codesVariantC = { 3, 2, 0, 1 };
   private static final int[] codesVariantD = { 1, 0, 3, 3 };
   private static final int[] nodeCodesA1 = { 10, 12, 14, 39, 41, 43, 67, 69, 71 };
   private static final int[] nodeCodesA2 = { 11, 13, 15, 40, 42, 44, 68, 70 };
   private static final int[] nodeCodesB1 = { 9, 10, 12, 14, 39, 41, 43, 67, 69, 71 };
   private static final int[] nodeCodesB2 = { 9, 11, 13, 15, 40, 42, 44, 68, 70 };
   private static final int[] nodeCodesC1 = { 10, 12, 14, 39, 41, 43, 67, 69, 71, 72 };
   private static final int[] nodeCodesC2 = { 11, 13, 15, 40, 42, 44, 68, 70, 72 };
   private static final int[] nodeCodesD1 = { 9, 10, 12, 14, 39, 41, 43, 67, 69, 71, 72 };
   private static final int[] nodeCodesD2 = { 9, 11, 13, 15, 40, 42, 44, 68, 70, 72 };
   private static int[] nodeCodesE = { 9, 10, 12, 14, 39, 41, 43, 67, 69, 71 };
   private static int[] nodeCodesG = { 9, 11, 13, 15, 40, 42, 44, 68, 70 };
   private static int[] nodeCodesF = { 9, 10, 12, 14, 39, 41, 43, 67, 69, 71 };
   private static int[] nodeCodesH = { 9, 11, 13, 15, 40, 42, 44, 68, 70 };
   private static final int[][] stringerCodes = new int[][]{nodeCodesA1, nodeCodesB1, nodeCodesC1, nodeCodesD1};
   private static final int[][] stringerCodesAlt = new int[][]{nodeCodesA2, nodeCodesB2, nodeCodesC2, nodeCodesD2};
   private static int[][] nodeCodeTable = new int[][]{nodeCodesE, nodeCodesE, nodeCodesE, nodeCodesE};
   private static int[][] nodeCodeTableA = new int[][]{nodeCodesF, nodeCodesF, nodeCodesF, nodeCodesF};
   private static int[][] nodeCodeTableB = new int[][]{nodeCodesG, nodeCodesG, nodeCodesG, nodeCodesG};
   private static int[][] nodeCodeTableC = new int[][]{nodeCodesH, nodeCodesH, nodeCodesH, nodeCodesH};
   private static final String[] nodeLabels = new String[]{
           "LC_B1",
           "LC_B2",
           "LC_B3",
           "LC_T1",
           "LC_T2",
           "LC_T3",
           "LS_b_ZC1",
           "LS_B_ZC1",
           "LI_B_ZC1",
           "XC_B_BW",
           "XC_b_BS1",
           "XC_B_BI1",
           "XC_b_ZC1",
           "XC_B_TI1",
           "XC_b_TS1",
           "XC_B_VJ1",
           "XC_B_BS1",
           "XC_B_ZC1",
           "XC_B_TS1",
           "RI_B_ZC1",
           "RS_b_ZC1",
           "RS_B_ZC1",
           "HJ_B_ZC1",
           "LS_t_ZC1",
           "LS_T_ZC1",
           "XC_t_BS1",
           "XC_t_ZC1",
           "XC_t_TS1",
           "XC_T_BW",
           "XC_T_BS1",
           "XC_T_ZC1",
           "XC_T_TS1",
           "XC_T_VJ1",
           "RS_t_ZC1",
           "RS_T_ZC1",
           "HJ_T_ZC1",
           "LS_b_ZC2",
           "LS_B_ZC2",
           "LI_B_ZC2",
           "XC_b_BS2",
           "XC_B_BI2",
           "XC_b_ZC2",
           "XC_B_TI2",
           "XC_b_TS2",
           "XC_B_VJ2",
           "XC_B_BS2",
           "XC_B_ZC2",
           "XC_B_TS2",
           "RI_B_ZC2",
           "RS_b_ZC2",
           "RS_B_ZC2",
           "HJ_B_ZC2",
           "LS_t_ZC2",
           "LS_T_ZC2",
           "XC_t_BS2",
           "XC_t_ZC2",
           "XC_t_TS2",
           "XC_T_BS2",
           "XC_T_ZC2",
           "XC_T_TS2",
           "XC_T_VJ2",
           "RS_t_ZC2",
           "RS_T_ZC2",
           "HJ_T_ZC2",
           "LS_b_ZC3",
           "LS_B_ZC3",
           "LI_B_ZC3",
           "XC_b_LS3",
           "XC_B_BI3",
           "XC_b_ZC3",
           "XC_B_TI3",
           "XC_b_TS3",
           "XC_B_TW",
           "XC_B_LS3",
           "XC_B_ZC3",
           "XC_B_TS3",
           "RI_B_ZC3",
           "RS_b_ZC3",
           "RS_B_ZC3",
           "HJ_B_ZC3",
           "LS_t_ZC3",
           "LS_T_ZC3",
           "XC_t_LS3",
           "XC_t_ZC3",
           "XC_t_TS3",
           "XC_T_LS3",
           "XC_T_ZC3",
           "XC_T_TS3",
           "XC_T_TW",
           "RS_t_ZC3",
           "RS_T_ZC3",
           "HJ_T_ZC3"
   };
   private int rowCount;
   private int supportType;
   private int bays;
   private int loadCase;
   private int orientation;
   private int phase;
   private Coefficients data;
   private boolean solved = true;
   private double total;
   public double stepLimit = Double.MAX_VALUE;
   private int[][][] indexA3;
   private int[][][] indexB3;
   private int[] memberMap = null;
   private boolean isFlagSet = false;
   private static final int[] nodeOffsets = new int[]{6, 12, 20};
   private static final int[] offsetsA = new int[]{0, 1, 2};
   private static final int[] offsetsB = new int[]{0, 2};
   private static final int[] offsetsC = new int[]{0, 1};
   private static final int[][] offsetTableA = new int[][]{{6, 36, 64}, {8, 38, 66}, {12, 41, 69}, {19, 48, 76}, {20, 49, 77}, {22, 51, 79}};
   private static final int[][] offsetTableB = new int[][]{{6, 64}, {8, 66}, {12, 69}, {19, 76}, {20, 77}, {22, 79}};
   private static final int[][] offsetTableC = new int[][]{{6, 36}, {8, 38}, {12, 41}, {19, 48}, {20, 49}, {22, 51}};
   private static final int[] stepsA = new int[]{3, 4, 5};
   private static final int[] stepsB = new int[]{3, 5};
   private static final int[] stepsC = new int[]{3, 4};
   private static final int[][] stepTableA = new int[][]{{24, 53, 81}, {24, 53, 81}, {30, 58, 86}, {34, 62, 90}, {34, 62, 90}, {35, 63, 91}};
   private static final int[][] stepTableB = new int[][]{{24, 81}, {24, 81}, {30, 86}, {34, 90}, {34, 90}, {35, 91}};
   private static final int[][] stepTableC = new int[][]{{24, 53}, {24, 53}, {30, 58}, {34, 62}, {34, 62}, {35, 63}};
   private Extremes tracker = null;
   private Spring[] nodes = null;
   private FrameElement[] members = null;
   private ArrayList loadedMembers = new ArrayList();
   private double totalWeight = 0.0;
   private Foundation[] specialSprings = new Foundation[3];
   private int offsetBase = 0;
   private int[] spanIndices = new int[2];

   public final double getReactionA() {
      return this.matrix.values[0];
   }

   public final double getReactionB() {
      return this.matrix.values[3];
   }

   public final double getReactionC() {
      return this.matrix.values[1];
   }

   public final double getReactionD() {
      return this.matrix.values[2];
   }

   public final double getTotalWeight() {
      return this.total;
   }

   public StructureSolver(Coefficients coefficients) {
      this.data = coefficients;
   }

   public final boolean solve() {
      Coefficients coefficients = this.data;
      this.rowCount = coefficients.rowCount;
      this.supportType = coefficients.supportType;
      java.lang.System.arraycopy(coefficients.weightsA, 0, this.weightsA, 0, this.weightsA.length);
      java.lang.System.arraycopy(coefficients.weightsC, 0, this.weightsC, 0, this.weightsC.length);
      java.lang.System.arraycopy(coefficients.weightsB, 0, this.weightsB, 0, this.weightsB.length);
      java.lang.System.arraycopy(coefficients.weightsD, 0, this.weightsD, 0, this.weightsD.length);
      this.loadScaleA = coefficients.scaleA;
      this.loadScaleB = coefficients.scaleB;
      java.lang.System.arraycopy(coefficients.sectionValues, 0, this.sections, 0, this.sections.length);
      double totalLoad = coefficients.totalLoad;
      this.loadCase = coefficients.loadCase;
      double[] extras = coefficients.extras;
      this.bays = coefficients.bays;
      double unusedSpan = coefficients.unusedSpan;
      this.nodeCount = coefficients.nodeCount;
      this.memberCount = coefficients.memberCount;
      this.bearingLoads[0] = coefficients.bearingLoads[0];
      this.bearingLoads[1] = coefficients.bearingLoads[1];

      for(int bay = 0; bay < this.bays; ++bay) {
         this.loadPositions[bay] = coefficients.loadPositions[bay];
         this.bearingSamples[bay][0] = coefficients.bearingSamples[bay][0];
         this.bearingSamples[bay][1] = coefficients.bearingSamples[bay][1];
      }

      this.phase = coefficients.phase;
      if (this.phase == 3) {
         java.lang.System.arraycopy(coefficients.springsIn, 0, this.springs, 0, this.springs.length);
      }

      this.threshold = coefficients.threshold;
      this.orientation = coefficients.orientation;
      double stageA = coefficients.stageA;
      double stageB = coefficients.stageB;
      this.isFlagSet = this.data.supportCode == 5;
      Spring.load(this.data);
      this.nodes = Spring.buildSprings();
      this.indexA3 = new int[this.bays][3][9];
      this.indexB3 = new int[this.bays][3][13];

      for(int i = 0; i < this.nodeCount; ++i) {
         this.nodes[i].registerInGrid(i, this.indexB3, this.indexA3);
      }

      FrameElement.fullMask = 0;
      Coefficients.resetCount();
      switch(this.data.supportCode) {
      case 1: {
         FrameElement.fullMask = 38;
         double[] lowSpan = this.snapToNodeGrid(this.data.lowRange(this.spanIndices));
         double first = lowSpan[0];
         double second = lowSpan[1];
         int[] firstSlot = this.locateStringerIndex(first);
         int[] secondSlot = this.locateStringerIndex(second);
         if (this.supportType == 2) {
            this.applySupport(first, 1, firstSlot, offsetsB, offsetTableB);
            this.applySupport(second, 2, secondSlot, offsetsB, offsetTableB);
         } else if (this.supportType == 4) {
            this.applySupport(first, 1, firstSlot, offsetsC, offsetTableC);
            this.applySupport(second, 2, secondSlot, offsetsC, offsetTableC);
         } else {
            this.applySupport(first, 1, firstSlot, offsetsA, offsetTableA);
            this.applySupport(second, 2, secondSlot, offsetsA, offsetTableA);
         }

         this.applyTrailingSupport();
         Coefficients.resetCount();
         break;
      }
      case 2: {
         FrameElement.fullMask = 4;
         double[] highSpan = this.snapRangeToNodes(this.data.highRange(this.spanIndices));
         double first = highSpan[0];
         if (this.supportType != 2 && this.supportType != 3) {
            if (this.supportType == 5) {
               int[] codes = nodeCodeTableA[this.loadCase];
               this.applyNodeValue(this.findNearestIndex(first, codes, nodeCodeTableC[this.loadCase]), codes, 1, first);
               this.setNodeTypes(86, 69);
            } else {
               int[] codes = nodeCodeTable[this.loadCase];
               this.applyNodeValue(this.findNearestIndex(first, codes, nodeCodeTableB[this.loadCase]), codes, 1, first);
               this.setNodeTypes(88, 72);
            }
         } else {
            double second = highSpan[1];
            int[] codes = stringerCodes[this.loadCase];
            int[] altCodes = stringerCodesAlt[this.loadCase];
            int firstIndex = this.findNearestIndex(first, codes, altCodes);
            int secondIndex = this.findNearestIndex(second, codes, altCodes);
            if (this.nodes[firstIndex].yCoord < this.nodes[secondIndex].yCoord) {
               this.applyNodeValue(firstIndex, codes, 1, first);
               this.applyNodeValue(secondIndex, codes, 2, second);
            }
         }

         this.flag = 1;
         Coefficients.resetCount();
         break;
      }
      case 3: {
         double[] highSpan = this.snapRangeToNodes(this.data.highRange(this.spanIndices));
         double first = highSpan[0];
         double second = highSpan[1];
         if (this.supportType < 4) {
            this.propagateFork(first, 0, this.supportType < 3 ? supportCodesSingle : supportCodesDouble);
            int start = this.supportType < 3 ? 0 : 4;
            int[] offsetCodes;
            if ((this.loadCase & 2) == 0) {
               offsetCodes = offsetCodesLeft;
            } else {
               offsetCodes = offsetCodesRight;
            }
            this.propagateFork(second, start, offsetCodes);
         } else if (this.supportType == 4) {
            this.propagateFork(first, 0, cornerCodesA);
            this.setNodeTypes(88, 72);
         } else {
            this.propagateFork(first, 0, cornerCodesB);
            if (this.supportType == 5) {
               this.setNodeTypes(86, 69);
            } else {
               this.setNodeTypes(88, 72);
            }
         }

         Coefficients.resetCount();
         break;
      }
      case 4:
         this.applyStringerLoads();
         break;
      case 5:
         this.applyStringerLoads();
         break;
      case 6: {
         double[] lowSpan = this.snapToNodeGrid(this.data.lowRange(this.spanIndices));
         double first = lowSpan[0];
         double second = lowSpan[1];
         int[] firstSlot = this.locateStringerIndex(first);
         int[] secondSlot = this.locateStringerIndex(second);
         if (this.supportType == 2) {
            this.applySupportRight(first, 1, firstSlot, stepsB, stepTableB);
            this.applySupportRight(second, 2, secondSlot, stepsB, stepTableB);
         } else if (this.supportType == 4) {
            this.applySupportRight(first, 1, firstSlot, stepsC, stepTableC);
            this.applySupportRight(second, 2, secondSlot, stepsC, stepTableC);
         } else {
            this.applySupportRight(first, 1, firstSlot, stepsA, stepTableA);
            this.applySupportRight(second, 2, secondSlot, stepsA, stepTableA);
         }

         this.applyTrailingSupport();
         Coefficients.resetCount();
         break;
      }
      case 7:
         this.applyBottomLoads();
         this.applyLeftLoads();
         this.data.prepareA();
         this.applyTrailingSupport();
         break;
      case 8:
         this.applyBottomLoads();
         this.applyLeftLoads();
         this.data.prepareA();
         this.applyTrailingSupport();
         break;
      case 11:
         this.applyFlangeLoadsAlt();
         this.applyRightLoads();
         this.data.prepareB();
         this.applyTrailingSupport();
         break;
      case 12:
         FrameElement.fullMask = 38;
         this.applyLeftLoads();
         this.applyTrailingSupport();
         Coefficients.resetCount();
         break;
      case 13:
         FrameElement.fullMask = 4;
         this.applyBottomLoads();
         this.flag = 1;
         this.applyTrailingSupport();
         Coefficients.resetCount();
         break;
      case 14:
         this.applyFlangeLoads();
         this.applyTrailingSupport();
         Coefficients.resetCount();
         break;
      case 15:
         this.applyRightLoads();
         Coefficients.resetCount();
         this.applyTrailingSupport();
         break;
      case 16:
         this.applyFlangeLoadsAlt();
         this.applyRightLoads();
         this.data.prepareB();
         this.applyTrailingSupport();
         break;
      case 17: {
         FrameElement.fullMask = 38;
         double[] lowSpan = this.snapToNodeGrid(this.data.lowRange(this.spanIndices));
         int[] firstSlot = this.locateStringerIndex(lowSpan[0]);
         int[] secondSlot = this.locateStringerIndex(lowSpan[1]);
         Range range;
         double lower = (range = this.data.range).innerStart - this.data.offsetN + 0.2;
         double upper = range.innerEnd - this.data.offsetN - 0.2;
         if (this.supportType == 2) {
            BitSet selected = this.markOutsideRange(lower, upper, offsetsB);
            this.applySupportFiltered(lowSpan[0], 1, selected, firstSlot, offsetsB, offsetTableB);
            this.applySupportFiltered(lowSpan[1], 2, selected, secondSlot, offsetsB, offsetTableB);
         } else if (this.supportType == 4) {
            BitSet selected = this.markOutsideRange(lower, upper, offsetsC);
            this.applySupportFiltered(lowSpan[0], 1, selected, firstSlot, offsetsC, offsetTableC);
            this.applySupportFiltered(lowSpan[1], 2, selected, secondSlot, offsetsC, offsetTableC);
         } else {
            BitSet selected = this.markOutsideRange(lower, upper, offsetsA);
            this.applySupportFiltered(lowSpan[0], 1, selected, firstSlot, offsetsA, offsetTableA);
            this.applySupportFiltered(lowSpan[1], 2, selected, secondSlot, offsetsA, offsetTableA);
         }

         this.applyTrailingSupport();
         Coefficients.resetCount();
         break;
      }
      case 18: {
         FrameElement.fullMask = 4;
         double[] highSpan = this.snapRangeToNodes(this.data.highRange(this.spanIndices));
         double[] lowSpan = this.snapToNodeGrid(this.data.lowRange(this.spanIndices));
         double first = highSpan[0];
         if (this.supportType != 2 && this.supportType != 3) {
            if (this.supportType == 5) {
               int[] codes = nodeCodeTableA[this.loadCase];
               this.applyNodeValues(lowSpan, codes, this.findNearestIndex(first, codes, nodeCodeTableC[this.loadCase]), first, 1);
            } else {
               int[] codes = nodeCodeTable[this.loadCase];
               this.applyNodeValues(lowSpan, codes, this.findNearestIndex(first, codes, nodeCodeTableB[this.loadCase]), first, 1);
            }
         } else {
            double second = highSpan[1];
            int[] codes = stringerCodes[this.loadCase];
            int[] altCodes = stringerCodesAlt[this.loadCase];
            int firstIndex = this.findNearestIndex(first, codes, altCodes);
            int secondIndex = this.findNearestIndex(second, codes, altCodes);
            this.applyNodeValues(lowSpan, codes, firstIndex, first, 1);
            this.applyNodeValues(lowSpan, codes, secondIndex, second, 2);
         }

         this.flag = 1;
         this.applyTrailingSupport();
         Coefficients.resetCount();
         break;
      }
      case 19:
         this.applyFlangeLoads();
         Coefficients.resetCount();
         this.applyTrailingSupport();
         break;
      case 20: {
         double[] lowSpan = this.snapToNodeGrid(this.data.lowRange(this.spanIndices));
         int[] firstSlot = this.locateStringerIndex(lowSpan[0]);
         int[] secondSlot = this.locateStringerIndex(lowSpan[1]);
         double[] highSpan = this.snapRangeToNodes(this.data.highRange(this.spanIndices));
         double lower = highSpan[0] - 0.2;
         double upper = highSpan[1] + 0.2;
         if (this.supportType == 2) {
            BitSet selected = this.markOutsideRange(lower, upper, offsetsB);
            this.applySupportRightFiltered(lowSpan[0], 1, selected, firstSlot, offsetsB, offsetTableB);
            this.applySupportRightFiltered(lowSpan[1], 2, selected, secondSlot, offsetsB, offsetTableB);
         } else if (this.supportType == 4) {
            BitSet selected = this.markOutsideRange(lower, upper, offsetsC);
            this.applySupportRightFiltered(lowSpan[0], 1, selected, firstSlot, offsetsC, offsetTableC);
            this.applySupportRightFiltered(lowSpan[1], 2, selected, secondSlot, offsetsC, offsetTableC);
         } else {
            BitSet selected = this.markOutsideRange(lower, upper, offsetsA);
            this.applySupportRightFiltered(lowSpan[0], 1, selected, firstSlot, offsetsA, offsetTableA);
            this.applySupportRightFiltered(lowSpan[1], 2, selected, secondSlot, offsetsA, offsetTableA);
         }

         Coefficients.resetCount();
         this.applyTrailingSupport();
         break;
      }
      default:
         fatalError("**** Error 7: Support Code not valid ****\r\n\r\n");
         break;
      }

      boolean unsupported = true;

      for(int i = 0; i < this.nodeCount; ++i) {
         if (this.nodes[i].isInterior()) {
            unsupported = false;
            i = this.nodeCount;
         }
      }

      if (unsupported) {
         fatalError("**** Error: Structure not supported!! ****\r\n\r\n" + "No support for " + UnitLoadPanel.descriptions[this.data.supportCode] + " in " + this.nodeCount);
      }

      this.members = FrameElement.buildElements(this.data, this.nodes);
      switch(this.phase) {
      case 1:
         if (this.supportType == 2) {
            this.members[3].kind = 11;
            this.members[81].kind = 11;
            this.members[(this.bays - 1) * 117 + 2].kind = 11;
            this.members[(this.bays - 1) * 117 + 80].kind = 11;
         } else if (this.supportType != 3 && this.supportType != 5 && this.supportType != 6) {
            if (this.supportType == 4) {
               this.members[3].kind = 11;
               this.members[42].kind = 11;
               this.members[(this.bays - 1) * 117 + 2].kind = 11;
               this.members[(this.bays - 1) * 117 + 41].kind = 11;
            }
         } else {
            this.members[3].kind = 11;
            this.members[42].kind = 11;
            this.members[81].kind = 11;
            this.members[(this.bays - 1) * 117 + 2].kind = 11;
            this.members[(this.bays - 1) * 117 + 41].kind = 11;
            this.members[(this.bays - 1) * 117 + 80].kind = 11;
         }
         break;
      case 2:
         this.applyCouplingA();
         break;
      case 3:
         this.assignSpecialStringers();
         break;
      default:
         break;
      }

      for(int i = 0; i < this.memberCount; ++i) {
         this.members[i].prepareStiffness();
      }

      this.initBearings();
      this.assignLoadCases();
      ArrayList records = new ArrayList();
      this.loadedMembers.clear();
      if ((this.data.loadKind == 0 || this.data.loadKind == 1) && Spring.isFinished()) {
         for(int i = 0; i < this.memberCount; ++i) {
            FrameElement member = this.members[i];
            member.loadSection();
            member.tryLink(this.loadedMembers);
            member.solveSpring(this.data, records);
         }

         FrameElement.linkSorted(this.loadedMembers, records);
      } else {
         for(int i = 0; i < this.memberCount; ++i) {
            FrameElement member = this.members[i];
            member.setSection(member.getSection());
            member.solveSpring(this.data, records);
         }
      }

      records.clear();
      this.computeDimensions();
      if ((this.phase == 1 || this.phase == 2) && this.data.supportCode == 5) {
         this.applyCustomLoads();
      } else if (this.orientation == 0) {
         this.sumLeftStringers();
      } else if (this.orientation == 1) {
         this.sumRightStringers();
      }

      FrameElement.setScale(this.isFlagSet, this.totalWeight);
      this.prepareMatrices();
      this.prepareRhs();
      switch(this.data.variant) {
      case 0:
         if (this.data.flagIn) {
            this.memberMap = codesVariantA;
         } else {
            this.memberMap = codesVariantB;
         }
         break;
      case 1:
         this.memberMap = codesVariantC;
         break;
      case 2:
         this.memberMap = codesVariantD;
         break;
      default:
         break;
      }

      this.solveLinearSystem(this.data.guess);
      SortedDoubleSet firstSet = new SortedDoubleSet();
      SortedDoubleSet secondSet = new SortedDoubleSet();

      for(int i = 0; i < this.memberCount; ++i) {
         if (this.members[i].updateFlag()) {
            this.members[i].writeResults(firstSet, secondSet);
         }
      }

      this.computeResults();
      FrameElement.peakValue = 0.0;
      this.runPostProcess();
      if (!Coefficients.skipEnvelope && (this.data.loadKind == 0 || this.data.loadKind == 1)) {
         double scale = this.data.scaleU / 0.51;
         Iterator iterator = this.loadedMembers.iterator();

         while(iterator.hasNext()) {
            FrameElement member = (FrameElement)iterator.next();
            this.stepLimit = member.limitStep(scale, this.stepLimit);
         }
      }

      this.data.finish();
      return this.solved;
   }

   private void assignLoadCases() {
      this.tracker = new Extremes(this);
      int limit = 13 + 2 * this.bays;

      for(int i = 0; i < this.memberCount; ++i) {
         FrameElement member;
         int kind;
         if ((kind = (member = this.members[i]).kind) > 0) {
            if (kind < 7) {
               this.tracker.update(member);
               member.setSection(this.rightFoundations[kind - 1]);
            } else if (kind < 13) {
               member.setSection(this.cornerFoundations[kind - 7]);
            } else if (kind < limit) {
               this.tracker.update(member);
               if ((kind & 1) == 0) {
                  member.setSection(this.leftFoundations[(kind - 13) / 2]);
               } else {
                  member.setSection(this.leftFoundationsSecondary[(kind - 13) / 2]);
               }
            } else {
               int special;
               if ((special = kind - this.offsetBase) < this.specialSprings.length) {
                  member.setSection(this.specialSprings[special]);
               }
            }
         }
      }

   }

   private double[] snapToNodeGrid(double[] region) {
      if (region != null) {
         region[0] = this.snapValue(this.spanIndices[0], region[0]);
         region[1] = this.snapValue(this.spanIndices[1], region[1]);
      }
      return region;
   }

   // Moves the value next to the nearest node x coordinate when closer than 0.2.
   private double snapValue(int index, double value) {
      double nearest = Float.MAX_VALUE;
      double nodeValue = 0.0;

      for(int i = 0; i < this.nodes.length; ++i) {
         double x;
         double distance;
         if ((distance = Math.abs((x = this.nodes[i].xCoord) - value)) < nearest) {
            nearest = distance;
            nodeValue = x;
         }
      }

      if (nearest < 0.2) {
         value = nodeValue + (double)index * 0.2;
      }

      return value;
   }

   private double[] snapRangeToNodes(double[] region) {
      region[0] = this.snapRangeValue(this.spanIndices[0], region[0]);
      region[1] = this.snapRangeValue(this.spanIndices[1], region[1]);
      return region;
   }

   // Moves the value next to the nearest node y coordinate when closer than 0.2.
   private double snapRangeValue(int index, double value) {
      double nearest = Float.MAX_VALUE;
      double nodeValue = 0.0;

      for(int i = 0; i < this.nodes.length; ++i) {
         double y;
         double distance;
         if ((distance = Math.abs((y = this.nodes[i].yCoord) - value)) < nearest) {
            nearest = distance;
            nodeValue = y;
         }
      }

      if (nearest < 0.2) {
         value = (double)index * 0.2 + nodeValue;
      }

      return value;
   }

   private void assignSpecialStringers() {
      this.offsetBase = 12 + (this.bays << 1) + 1;
      if (this.data.supportCode == 1) {
         int[] firstNodes = new int[]{6, 8, 12, 19, 20, 22};

         for(int bay = 0; bay < this.bays; ++bay) {
            for(int k = 0; k < 6; ++k) {
               if (this.supportType == 4) {
                  int[] pairedNodes = new int[]{64, 66, 69, 76, 77, 79};
                  this.hasCompatibleNodePair(bay, firstNodes[k], pairedNodes[k]);
               }

               if (bay == 0 && (k == 3 || k == 4 || k == 5)) {
                  boolean firstMatch = this.hasCompatibleNodePair(0, firstNodes[k], 101);
                  boolean secondMatch = this.hasCompatibleNodePair(0, firstNodes[k], 130);
                  if (firstMatch && k != 2) {
                     this.members[128].endOffset = 125.0;
                     this.members[162].startOffset = 100.0;
                  }

                  if (secondMatch && k != 2) {
                     this.members[167].endOffset = 153.0;
                     this.members[201].startOffset = 129.0;
                  }
               } else if (bay == this.bays - 1 && (k == 0 || k == 1)) {
                  int previous = this.bays - 2;
                  boolean firstMatch = this.hasCompatibleNodePair(previous, 86 + firstNodes[k], 15);
                  boolean secondMatch = this.hasCompatibleNodePair(previous, 86 + firstNodes[k], 44);
                  if (firstMatch && k != 2) {
                     this.members[previous * 117 + 11].endOffset = (double)(previous * 86 + 39);
                     this.members[previous * 117 + 45].startOffset = (double)(previous * 86 + 14);
                  }

                  if (secondMatch && k != 2) {
                     this.members[previous * 117 + 50].endOffset = (double)(previous * 86 + 67);
                     this.members[previous * 117 + 84].startOffset = (double)(previous * 86 + 43);
                  }
               } else {
                  boolean firstMatch = this.hasCompatibleNodePair(bay, firstNodes[k], 15);
                  boolean secondMatch = this.hasCompatibleNodePair(bay, firstNodes[k], 44);
                  if (firstMatch && k != 2) {
                     this.members[bay * 117 + 11].endOffset = (double)(bay * 86 + 39);
                     this.members[bay * 117 + 45].startOffset = (double)(bay * 86 + 14);
                  }

                  if (secondMatch && k != 2) {
                     this.members[bay * 117 + 50].endOffset = (double)(bay * 86 + 67);
                     this.members[bay * 117 + 84].startOffset = (double)(bay * 86 + 43);
                  }
               }
            }
         }
      }
   }

   private boolean hasCompatibleNodePair(int bay, int firstNode, int secondNode) {
      return this.nodes[bay * 86 + secondNode].copyFrom(this.nodes[bay * 86 + firstNode]);
   }

   private void applyTrailingSupport() {
      if (3 < this.supportType) {
         if (this.supportType == 5) {
            this.setNodeTypes(86, 69);
            return;
         }
         this.setNodeTypes(88, 72);
      }

   }

   private void applySupport(double position, int region, int[] slot, int[] offsets, int[][] offsetTable) {
      int base;
      if ((base = slot[1]) < 0) {
         base = 0;
      } else {
         offsets = offsetTable[slot[0]];
      }

      if ((1 & slot[0]) != 0) {
         for(int i = 0; i < offsets.length; ++i) {
            Spring node;
            (node = this.nodes[base + offsets[i]]).xCoord = position;
            node.setRegion(region);
         }
      } else {
         for(int i = 0; i < offsets.length; ++i) {
            this.nodes[base + offsets[i]].setRegion(region);
         }
      }

   }

   private void applySupportFiltered(double position, int region, BitSet selected, int[] slot, int[] offsets, int[][] offsetTable) {
      int base;
      if ((base = slot[1]) < 0) {
         base = 0;
      } else {
         offsets = offsetTable[slot[0]];
      }

      if ((1 & slot[0]) != 0) {
         for(int i = 0; i < offsets.length; ++i) {
            Spring node;
            (node = this.nodes[base + offsets[i]]).xCoord = position;
            if (selected.get(i)) {
               node.setRegion(region);
               ++Coefficients.count;
            }
         }
      } else {
         for(int i = 0; i < offsets.length; ++i) {
            if (selected.get(i)) {
               this.nodes[base + offsets[i]].setRegion(region);
               ++Coefficients.count;
            }
         }
      }

   }

   private BitSet markOutsideRange(double lower, double upper, int[] codes) {
      BitSet selected;
      (selected = new BitSet()).set(0);
      selected.set(codes.length - 1);

      for(int i = 1; i < codes.length - 1; ++i) {
         double y;
         if ((y = this.nodes[codes[i]].yCoord) < lower || upper < y) {
            selected.set(i);
         }
      }

      return selected;
   }

   private BitSet markInsideRange(double lower, double upper, int[] codes) {
      BitSet selected = new BitSet();

      for(int i = 0; i < codes.length; ++i) {
         double y = this.nodes[codes[i]].yCoord;
         if (lower < y && y < upper) {
            selected.set(i);
         }
      }

      return selected;
   }

   private void applyLeftLoads() {
      double[] lowSpan = this.snapToNodeGrid(this.data.lowRange(this.spanIndices));
      int[] firstSlot = this.locateStringerIndex(lowSpan[0]);
      int[] secondSlot = this.locateStringerIndex(lowSpan[1]);
      double[] highSpan;
      double lower;
      double upper;
      if ((highSpan = this.snapRangeToNodes(this.data.highRange(this.spanIndices))) != null) {
         lower = highSpan[0] - 0.2;
         upper = highSpan[1] + 0.2;
      } else {
         lower = -Float.MAX_VALUE;
         upper = Float.MAX_VALUE;
      }

      if (this.supportType == 2) {
         BitSet selected = this.markInsideRange(lower, upper, offsetsB);
         this.applySupportFiltered(lowSpan[0], 1, selected, firstSlot, offsetsB, offsetTableB);
         this.applySupportFiltered(lowSpan[1], 2, selected, secondSlot, offsetsB, offsetTableB);
      } else if (this.supportType == 4) {
         BitSet selected = this.markInsideRange(lower, upper, offsetsC);
         this.applySupportFiltered(lowSpan[0], 1, selected, firstSlot, offsetsC, offsetTableC);
         this.applySupportFiltered(lowSpan[1], 2, selected, secondSlot, offsetsC, offsetTableC);
      } else {
         BitSet selected = this.markInsideRange(lower, upper, offsetsA);
         this.applySupportFiltered(lowSpan[0], 1, selected, firstSlot, offsetsA, offsetTableA);
         this.applySupportFiltered(lowSpan[1], 2, selected, secondSlot, offsetsA, offsetTableA);
      }

   }

   private void applyRightLoads() {
      double[] lowSpan = this.snapToNodeGrid(this.data.lowRange(this.spanIndices));
      int[] firstSlot = this.locateStringerIndex(lowSpan[0]);
      int[] secondSlot = this.locateStringerIndex(lowSpan[1]);
      double[] highSpan = this.snapRangeToNodes(this.data.highRange(this.spanIndices));
      double lower = highSpan[0] - 0.2;
      double upper = highSpan[1] + 0.2;
      if (this.supportType == 2) {
         BitSet selected = this.markInsideRange(lower, upper, offsetsB);
         this.applySupportRightFiltered(lowSpan[0], 1, selected, firstSlot, offsetsB, offsetTableB);
         this.applySupportRightFiltered(lowSpan[1], 2, selected, secondSlot, offsetsB, offsetTableB);
      } else if (this.supportType == 4) {
         BitSet selected = this.markInsideRange(lower, upper, offsetsC);
         this.applySupportRightFiltered(lowSpan[0], 1, selected, firstSlot, offsetsC, offsetTableC);
         this.applySupportRightFiltered(lowSpan[1], 2, selected, secondSlot, offsetsC, offsetTableC);
      } else {
         BitSet selected = this.markInsideRange(lower, upper, offsetsA);
         this.applySupportRightFiltered(lowSpan[0], 1, selected, firstSlot, offsetsA, offsetTableA);
         this.applySupportRightFiltered(lowSpan[1], 2, selected, secondSlot, offsetsA, offsetTableA);
      }

   }

   // Returns the slot of the position among the stringer nodes and the node offset of its bay.
   private int[] locateStringerIndex(double position) {
      int slot = 0;
      int base = 0;

      for(int bay = 0; bay < this.bays; ++bay) {
         slot = 0;

         for(int k = 0; k < nodeOffsets.length; ++k) {
            if (position < this.nodes[base + nodeOffsets[k]].xCoord - 0.2) {
               k = nodeOffsets.length;
               bay = this.bays;
            } else {
               ++slot;
               if (position <= this.nodes[base + nodeOffsets[k]].xCoord + 0.2) {
                  k = nodeOffsets.length;
                  bay = this.bays;
               } else {
                  ++slot;
               }
            }
         }

         base += 86;
      }

      base -= 86;
      if (slot == 2 * nodeOffsets.length) {
         --slot;
      } else if (--slot < 0) {
         base -= 86;
         slot = 2 * nodeOffsets.length - 1;
      }

      return new int[]{slot, base};
   }

   private void applyNodeValue(int nodeIndex, int[] codes, int stringerId, double deflection) {
      if (Arrays.binarySearch(codes, nodeIndex) >= 0) {
         int base = 0;

         for(int bay = 0; bay < this.bays; ++bay) {
            this.nodes[base + nodeIndex].setRegion(stringerId);
            base += 86;
         }

         return;
      }
      this.setAllNodes(nodeIndex, stringerId, deflection);
   }

   private void applyBottomLoads() {
      double[] highSpan = this.snapRangeToNodes(this.data.highRange(this.spanIndices));
      double[] lowSpan;
      if ((lowSpan = this.snapToNodeGrid(this.data.lowRange(this.spanIndices))) == null) {
         (lowSpan = new double[2])[0] = -Float.MAX_VALUE;
         lowSpan[1] = Float.MAX_VALUE;
      }

      double first = highSpan[0];
      if (this.supportType != 2 && this.supportType != 3) {
         if (this.supportType == 5) {
            int[] codes = nodeCodeTableA[this.loadCase];
            this.applyNodeValuesAlt(lowSpan, codes, this.findNearestIndex(first, codes, nodeCodeTableC[this.loadCase]), first, 1);
            return;
         }
         int[] codes = nodeCodeTable[this.loadCase];
         this.applyNodeValuesAlt(lowSpan, codes, this.findNearestIndex(first, codes, nodeCodeTableB[this.loadCase]), first, 1);
         return;
      }

      double second = highSpan[1];
      int[] codes = stringerCodes[this.loadCase];
      int[] altCodes = stringerCodesAlt[this.loadCase];
      int firstIndex = this.findNearestIndex(first, codes, altCodes);
      int secondIndex = this.findNearestIndex(second, codes, altCodes);
      this.applyNodeValuesAlt(lowSpan, codes, firstIndex, first, 1);
      this.applyNodeValuesAlt(lowSpan, codes, secondIndex, second, 2);
   }

   // Picks the node of codes whose y coordinate matches the target, or the one of altCodes between two of them.
   private int findNearestIndex(double target, int[] codes, int[] altCodes) {
      double[] bounds = new double[3 * codes.length];
      int next = 0;

      for(int i = 0; i < codes.length; ++i) {
         double y = this.nodes[codes[i]].yCoord;
         bounds[next++] = y - 0.2;
         bounds[next++] = y;
         bounds[next++] = y + 0.2;
      }

      int position;
      int part;
      if ((position = Arrays.binarySearch(bounds, target)) >= 0) {
         part = position % 3;
      } else if ((part = (position = -position - 1) % 3) == 2) {
         --part;
      }

      int group = position / 3;
      int result;
      if (codes.length <= group) {
         result = codes[codes.length - 1];
      } else if (part == 1) {
         result = codes[group];
      } else if (part == 0) {
         if (group > 0) {
            result = altCodes[group - 1];
         } else {
            result = codes[0];
         }
      } else if (group < altCodes.length) {
         result = altCodes[group];
      } else {
         result = codes[codes.length - 1];
      }

      return result;
   }

   private double getNodeValue(int index, int[] codes) {
      return this.nodes[codes[index]].yCoord;
   }

   private void propagateFork(double position, int index, int[] codes) {
      while(index < codes.length) {
         switch(codes[index]) {
         case 0: {
            double upper;
            if ((upper = this.getNodeValue(index + 2, codes)) < position) {
               index += 3;
               break;
            }

            position = Math.min(position, upper - 0.2);
            this.setStringerPositions(codes[index + 1], position);
            index = Integer.MAX_VALUE;
            break;
         }
         case 1: {
            double upper = this.getNodeValue(index + 3, codes);
            double lower = this.getNodeValue(index + 1, codes);
            if (!(position < lower) && !(upper < position)) {
               position = Math.min(Math.max(position, lower + 0.2), upper - 0.2);
               this.setStringerPositions(codes[index + 2], position);
               index = Integer.MAX_VALUE;
               break;
            }

            index += 4;
            break;
         }
         case 2: {
            double lower = this.getNodeValue(index + 1, codes);
            double upper = this.getNodeValue(index + 2, codes) - 0.2;
            if (lower <= position && position <= upper) {
               this.setAllNodes(codes[index + 2], 0, position);
               this.setStringerPositions(codes[index + 1], position);
               index = Integer.MAX_VALUE;
               break;
            }

            index += 4;
            break;
         }
         case 3:
            if (0.2 < Math.abs(this.getNodeValue(index + 1, codes) - position)) {
               index += 2;
               break;
            }

            this.setStringerPositions(codes[index + 1], position);
            index = Integer.MAX_VALUE;
            break;
         case 4: {
            double lower = this.getNodeValue(index + 1, codes) + 0.2;
            double upper = this.getNodeValue(index + 2, codes);
            if (lower <= position && position <= upper) {
               this.setAllNodes(codes[index + 3], 0, position);
               this.setStringerPositions(codes[index + 2], position);
               index = Integer.MAX_VALUE;
               break;
            }

            index += 4;
            break;
         }
         case 5: {
            double lower;
            if ((lower = this.getNodeValue(index + 1, codes)) <= position) {
               position = Math.max(lower + 0.2, position);
               this.setStringerPositions(codes[index + 2], position);
               index = Integer.MAX_VALUE;
               break;
            }

            index += 3;
            break;
         }
         default:
            index = codes.length;
            break;
         }

         if (index == codes.length) {
            JOptionPane.showMessageDialog(null, "Fork support trouble!");
         }
      }

   }

   private void propagateForkPair(double[] span, int stringerId, double position, int index, int[] codes) {
      while(index < codes.length) {
         switch(codes[index]) {
         case 0: {
            double upper;
            if ((upper = this.getNodeValue(index + 2, codes)) < position) {
               index += 3;
               break;
            }

            position = Math.min(position, upper - 0.2);
            this.applyStringerDeflections(span, stringerId, codes[index + 1], position);
            index = Integer.MAX_VALUE;
            break;
         }
         case 1: {
            double upper = this.getNodeValue(index + 3, codes);
            double lower = this.getNodeValue(index + 1, codes);
            if (!(position < lower) && !(upper < position)) {
               position = Math.min(Math.max(position, lower + 0.2), upper - 0.2);
               this.applyStringerDeflections(span, stringerId, codes[index + 2], position);
               index = Integer.MAX_VALUE;
               break;
            }

            index += 4;
            break;
         }
         case 2: {
            double lower = this.getNodeValue(index + 1, codes);
            double upper = this.getNodeValue(index + 2, codes) - 0.2;
            if (lower <= position && position <= upper) {
               this.setAllNodes(codes[index + 2], 0, position);
               this.applyStringerDeflections(span, stringerId, codes[index + 1], position);
               index = Integer.MAX_VALUE;
               break;
            }

            index += 4;
            break;
         }
         case 3:
            if (0.2 < Math.abs(this.getNodeValue(index + 1, codes) - position)) {
               index += 2;
               break;
            }

            this.applyStringerDeflections(span, stringerId, codes[index + 1], position);
            index = Integer.MAX_VALUE;
            break;
         case 4: {
            double lower = this.getNodeValue(index + 1, codes) + 0.2;
            double upper = this.getNodeValue(index + 2, codes);
            if (lower <= position && position <= upper) {
               this.setAllNodes(codes[index + 3], 0, position);
               this.applyStringerDeflections(span, stringerId, codes[index + 2], position);
               index = Integer.MAX_VALUE;
               break;
            }

            index += 4;
            break;
         }
         case 5: {
            double lower;
            if ((lower = this.getNodeValue(index + 1, codes)) <= position) {
               position = Math.max(lower + 0.2, position);
               this.applyStringerDeflections(span, stringerId, codes[index + 2], position);
               index = Integer.MAX_VALUE;
               break;
            }

            index += 3;
            break;
         }
         default:
            index = codes.length;
            break;
         }

         if (index == codes.length) {
            JOptionPane.showMessageDialog(null, "Fork support trouble!");
         }
      }

   }

   private void propagateForkPairRight(double[] span, int stringerId, double position, int index, int[] codes) {
      while(index < codes.length) {
         switch(codes[index]) {
         case 0: {
            double upper;
            if ((upper = this.getNodeValue(index + 2, codes)) < position) {
               index += 3;
               break;
            }

            position = Math.min(position, upper - 0.2);
            this.applyStringerRotation(span, stringerId, codes[index + 1], position);
            index = Integer.MAX_VALUE;
            break;
         }
         case 1: {
            double upper = this.getNodeValue(index + 3, codes);
            double lower = this.getNodeValue(index + 1, codes);
            if (!(position < lower) && !(upper < position)) {
               position = Math.min(Math.max(position, lower + 0.2), upper - 0.2);
               this.applyStringerRotation(span, stringerId, codes[index + 2], position);
               index = Integer.MAX_VALUE;
               break;
            }

            index += 4;
            break;
         }
         case 2: {
            double lower = this.getNodeValue(index + 1, codes);
            double upper = this.getNodeValue(index + 2, codes) - 0.2;
            if (lower <= position && position <= upper) {
               this.setAllNodes(codes[index + 2], 0, position);
               this.applyStringerRotation(span, stringerId, codes[index + 1], position);
               index = Integer.MAX_VALUE;
               break;
            }

            index += 4;
            break;
         }
         case 3:
            if (0.2 < Math.abs(this.getNodeValue(index + 1, codes) - position)) {
               index += 2;
               break;
            }

            this.applyStringerRotation(span, stringerId, codes[index + 1], position);
            index = Integer.MAX_VALUE;
            break;
         case 4: {
            double lower = this.getNodeValue(index + 1, codes) + 0.2;
            double upper = this.getNodeValue(index + 2, codes);
            if (lower <= position && position <= upper) {
               this.setAllNodes(codes[index + 3], 0, position);
               this.applyStringerRotation(span, stringerId, codes[index + 2], position);
               index = Integer.MAX_VALUE;
               break;
            }

            index += 4;
            break;
         }
         case 5: {
            double lower;
            if ((lower = this.getNodeValue(index + 1, codes)) <= position) {
               position = Math.max(lower + 0.2, position);
               this.applyStringerRotation(span, stringerId, codes[index + 2], position);
               index = Integer.MAX_VALUE;
               break;
            }

            index += 3;
            break;
         }
         default:
            index = codes.length;
            break;
         }

         if (index == codes.length) {
            JOptionPane.showMessageDialog(null, "Fork support trouble!");
         }
      }

   }

   private void applyFlangeLoads() {
      double[] highSpan = this.snapRangeToNodes(this.data.highRange(this.spanIndices));
      double first = highSpan[0];
      double second = highSpan[1];
      double[] lowSpan = this.snapToNodeGrid(this.data.lowRange(this.spanIndices));
      int start = 0;
      if ((this.loadCase & 1) == 0) {
         start += 3;
      }

      if (this.supportType < 4) {
         this.propagateForkPair(lowSpan, 1, first, start, this.supportType < 3 ? supportCodesSingle : supportCodesDouble);
         int offsetStart = this.supportType < 3 ? 0 : 4;
         int[] offsetCodes;
         if ((this.loadCase & 2) == 0) {
            offsetCodes = offsetCodesLeft;
         } else {
            offsetCodes = offsetCodesRight;
         }
         this.propagateForkPair(lowSpan, 2, second, offsetStart, offsetCodes);
      } else if (this.supportType == 4) {
         this.propagateForkPair(lowSpan, 1, first, start, cornerCodesA);
      } else {
         this.propagateForkPair(lowSpan, 1, first, start, cornerCodesB);
      }

   }

   private void applyFlangeLoadsAlt() {
      double[] highSpan = this.snapRangeToNodes(this.data.highRange(this.spanIndices));
      double first = highSpan[0];
      double second = highSpan[1];
      double[] lowSpan = this.snapToNodeGrid(this.data.lowRange(this.spanIndices));
      int start = 0;
      if ((this.loadCase & 1) == 0) {
         start += 3;
      }

      if (this.supportType < 4) {
         this.propagateForkPair(lowSpan, 1, first, start, this.supportType < 3 ? supportCodesSingle : supportCodesDouble);
         int offsetStart = this.supportType < 3 ? 0 : 4;
         int[] offsetCodes;
         if ((this.loadCase & 2) == 0) {
            offsetCodes = offsetCodesLeft;
         } else {
            offsetCodes = offsetCodesRight;
         }
         this.propagateForkPairRight(lowSpan, 2, second, offsetStart, offsetCodes);
      } else if (this.supportType == 4) {
         this.propagateForkPairRight(lowSpan, 1, first, start, cornerCodesA);
      } else {
         this.propagateForkPairRight(lowSpan, 1, first, start, cornerCodesB);
      }

   }

   private static void fatalError(String message) {
      JOptionPane.showMessageDialog(null, message);
      java.lang.System.exit(1);
   }

   private void applySupportRight(double position, int region, int[] slot, int[] offsets, int[][] offsetTable) {
      int base;
      if ((base = slot[1]) < 0) {
         base = 0;
      } else {
         offsets = offsetTable[slot[0]];
      }

      if ((1 & slot[0]) != 0) {
         boolean movePrevious = slot[0] == 1 || slot[0] == 3;

         for(int i = 0; i < offsets.length; ++i) {
            Spring node;
            (node = this.nodes[base + offsets[i]]).xCoord = position;
            node.setRegion(region);
            if (movePrevious) {
               this.nodes[base + offsets[i] - 1].xCoord = position;
            }
         }
      } else {
         for(int i = 0; i < offsets.length; ++i) {
            this.nodes[base + offsets[i]].setRegion(region);
         }
      }

   }

   private void applySupportRightFiltered(double position, int region, BitSet selected, int[] slot, int[] offsets, int[][] offsetTable) {
      int base;
      if ((base = slot[1]) < 0) {
         base = 0;
      } else {
         offsets = offsetTable[slot[0]];
      }

      if ((1 & slot[0]) != 0) {
         for(int i = 0; i < offsets.length; ++i) {
            if (selected.get(i)) {
               Spring node;
               (node = this.nodes[base + offsets[i]]).xCoord = position;
               node.setRegion(region);
               ++Coefficients.count;
            }
         }
      } else {
         for(int i = 0; i < offsets.length; ++i) {
            if (selected.get(i)) {
               this.nodes[base + offsets[i]].setRegion(region);
               ++Coefficients.count;
            }
         }
      }

   }

   private void applyStringerLoads() {
      if (this.supportType != 3 && this.supportType != 6) {
         if (this.supportType == 2) {
            if (this.orientation == 0) {
               int base = 0;

               for(int bay = 0; bay < this.bays; ++bay) {
                  for(int row = 0; row < this.rowCount / this.supportType; ++row) {
                     if (Math.abs(this.loadPositions[bay] - this.weightsA[row]) < 0.1) {
                        this.nodes[base + 12].setRegion(1);
                        this.nodes[base + 69].setRegion(2);
                     }
                  }

                  base += 86;
               }
            } else if (this.orientation == 1) {
               int base = 0;

               for(int bay = 0; bay < this.bays; ++bay) {
                  for(int row = 0; row < this.rowCount / this.supportType; ++row) {
                     if (Math.abs(this.loadPositions[bay] - this.weightsA[row]) < 0.1) {
                        this.nodes[base + 30].setRegion(1);
                        this.nodes[base + 86].setRegion(2);
                     }
                  }

                  base += 86;
               }
            }
         } else if (this.supportType == 4) {
            if (this.orientation == 0) {
               int base = 0;

               for(int bay = 0; bay < this.bays; ++bay) {
                  for(int row = 0; row < this.rowCount / this.supportType; ++row) {
                     if (Math.abs(this.loadPositions[bay] - this.weightsA[row]) < 0.1) {
                        this.nodes[base + 12].setRegion(1);
                        this.nodes[base + 41].setRegion(2);
                     }
                  }

                  base += 86;
               }
            } else if (this.orientation == 1) {
               int base = 0;

               for(int bay = 0; bay < this.bays; ++bay) {
                  for(int row = 0; row < this.rowCount / this.supportType; ++row) {
                     if (Math.abs(this.loadPositions[bay] - this.weightsA[row]) < 0.1) {
                        this.nodes[base + 30].setRegion(1);
                        this.nodes[base + 58].setRegion(2);
                     }
                  }

                  base += 86;
               }
            }
         } else if (this.supportType == 5) {
            if (this.orientation == 0) {
               int base = 0;

               for(int bay = 0; bay < this.bays; ++bay) {
                  for(int row = 0; row < this.rowCount / this.supportType; ++row) {
                     if (Math.abs(this.loadPositions[bay] - this.weightsA[row]) < 0.1) {
                        this.nodes[base + 12].setRegion(1);
                        this.nodes[base + 41].setRegion(2);
                        this.nodes[base + 74].setRegion(2);
                     }
                  }

                  base += 86;
               }
            } else if (this.orientation == 1) {
               int base = 0;

               for(int bay = 0; bay < this.bays; ++bay) {
                  for(int row = 0; row < this.rowCount / this.supportType; ++row) {
                     if (Math.abs(this.loadPositions[bay] - this.weightsA[row]) < 0.1) {
                        this.nodes[base + 30].setRegion(1);
                        this.nodes[base + 58].setRegion(2);
                        this.nodes[base + 83].setRegion(2);
                     }
                  }

                  base += 86;
               }
            }
         } else {
            fatalError("\r\n**** Error: Number of stringers not valid for Stack case!! ****\r\n\r\n");
         }
      } else if (this.orientation == 0) {
         int base = 0;

         for(int bay = 0; bay < this.bays; ++bay) {
            for(int row = 0; row < this.rowCount / this.supportType; ++row) {
               if (Math.abs(this.loadPositions[bay] - this.weightsA[row]) < 0.1) {
                  this.nodes[base + 12].setRegion(1);
                  this.nodes[base + 41].setRegion(2);
                  this.nodes[base + 69].setRegion(2);
               }
            }

            base += 86;
         }
      } else if (this.orientation == 1) {
         int base = 0;

         for(int bay = 0; bay < this.bays; ++bay) {
            for(int row = 0; row < this.rowCount / this.supportType; ++row) {
               if (Math.abs(this.loadPositions[bay] - this.weightsA[row]) < 0.1) {
                  this.nodes[base + 30].setRegion(1);
                  this.nodes[base + 58].setRegion(2);
                  this.nodes[base + 86].setRegion(2);
               }
            }

            base += 86;
         }
      }

      this.applyTrailingSupport();
   }

   private void setAllNodes(int nodeIndex, int stringerId, double deflection) {
      int base = 0;

      for(int bay = 0; bay < this.bays; ++bay) {
         this.nodes[base + nodeIndex].setRegion(stringerId);
         this.nodes[base + nodeIndex].yCoord = deflection;
         base += 86;
      }

   }

   private void applyStringerDeflections(double[] span, int stringerId, int nodeIndex, double deflection) {
      int[] hits = new int[5];
      hits[0] = -1;
      hits[1] = -1;
      hits[2] = -1;
      hits[3] = -1;
      double[] extremes = new double[]{Float.MAX_VALUE, -Float.MAX_VALUE};

      for(int bay = 0; bay < this.bays; ++bay) {
         hits[4] = nodeIndex;
         this.nodes[nodeIndex].clipXAndSet(span[0], span[1], deflection, stringerId, hits, extremes);
         nodeIndex += 86;
      }

      if (hits[2] < 0) {
         this.nodes[hits[0]].clipXAndSet((double)(-Float.MAX_VALUE), (double)Float.MAX_VALUE, deflection, stringerId, hits, extremes);
      }

      if (hits[3] < 0) {
         this.nodes[hits[1]].clipXAndSet((double)(-Float.MAX_VALUE), (double)Float.MAX_VALUE, deflection, stringerId, hits, extremes);
      }

   }

   private void applyStringerRotation(double[] span, int stringerId, int nodeIndex, double deflection) {
      int base = 0;

      for(int bay = 0; bay < this.bays; ++bay) {
         this.nodes[base + nodeIndex].assignRange(span, deflection, stringerId);
         base += 86;
      }

   }

   private void applyNodeValues(double[] span, int[] codes, int nodeIndex, double deflection, int stringerId) {
      int[] hits = new int[5];
      hits[0] = -1;
      hits[1] = -1;
      hits[2] = -1;
      hits[3] = -1;
      double[] extremes = new double[]{Float.MAX_VALUE, -Float.MAX_VALUE};
      if (Arrays.binarySearch(codes, nodeIndex) >= 0) {
         for(int bay = 0; bay < this.bays; ++bay) {
            hits[4] = nodeIndex;
            this.nodes[nodeIndex].clipX(span[0], span[1], stringerId, hits, extremes);
            nodeIndex += 86;
         }

         if (hits[2] < 0) {
            this.nodes[hits[0]].setRegion(stringerId);
         }

         if (hits[3] < 0) {
            this.nodes[hits[1]].setRegion(stringerId);
         }

         return;
      }

      for(int bay = 0; bay < this.bays; ++bay) {
         hits[4] = nodeIndex;
         this.nodes[nodeIndex].clipXAndSet(span[0], span[1], deflection, stringerId, hits, extremes);
         nodeIndex += 86;
      }

      if (hits[2] < 0) {
         this.nodes[hits[0]].moveTo(stringerId, deflection);
      }

      if (hits[3] < 0) {
         this.nodes[hits[1]].moveTo(stringerId, deflection);
      }

   }

   private void applyNodeValuesAlt(double[] span, int[] codes, int nodeIndex, double deflection, int stringerId) {
      int base = 0;
      if (Arrays.binarySearch(codes, nodeIndex) >= 0) {
         for(int bay = 0; bay < this.bays; ++bay) {
            this.nodes[base + nodeIndex].assignInside(span, stringerId);
            base += 86;
         }

         return;
      }

      for(int bay = 0; bay < this.bays; ++bay) {
         this.nodes[base + nodeIndex].assignRange(span, deflection, stringerId);
         base += 86;
      }

   }

   private void setStringerPositions(int nodeIndex, double deflection) {
      int firstCount = 0;
      int base = 0;

      for(int bay = 0; bay < this.bays; ++bay) {
         if (this.threshold >= this.loadPositions[bay]) {
            if (firstCount < 2 && this.bearingSamples[bay][0] > 0.001) {
               this.nodes[base + nodeIndex].setRegion(1);
               this.nodes[base + nodeIndex].yCoord = deflection;
               ++firstCount;
            } else {
               this.nodes[base + nodeIndex].setRegion(2);
               this.nodes[base + nodeIndex].yCoord = deflection;
            }
         }

         base += 86;
      }

   }

   private void setNodeTypes(int firstNode, int secondNode) {
      int base = 0;

      for(int bay = 0; bay < this.bays; ++bay) {
         this.nodes[base + firstNode].setRegion(3);
         this.nodes[base + secondNode].setRegion(3);
         base += 86;
      }

   }

   private void applyCouplingA() {
      Foundation coupling = new Foundation(new FixedLimits(this, 8.0, 10.0, 5000.0, 0.0), 2.0, 2.0);
      if (this.supportType == 2 || this.supportType == 3) {
         int base = 0;

         for(int bay = 0; bay < this.bays; ++bay) {
            this.members[base + 9].kind = 12;
            this.members[base + 86].kind = 12;
            base += 117;
         }

         this.rightFoundations[1] = coupling;
      }

      if (this.supportType == 4 || this.supportType == 5 || this.supportType == 6) {
         int base = 0;

         for(int bay = 0; bay < this.bays; ++bay) {
            this.members[base + 9].kind = 12;
            base += 117;
         }

         this.rightFoundations[1] = coupling;
         this.rightFoundations[2] = coupling;
      }

   }

   private void applyCustomLoads() {
      double[][] loadRanges;
      double[][] bearingRanges;
      if (this.phase == 1) {
         loadRanges = this.data.primaryRanges;
         double[][] source = this.data.secondaryRanges;
         double[][] swapped = new double[source.length][2];

         for(int i = 0; i < source.length; ++i) {
            swapped[i][0] = source[i][1];
            swapped[i][1] = source[i][0];
         }

         bearingRanges = swapped;
      } else {
         bearingRanges = this.data.primaryRanges;
         loadRanges = this.data.secondaryRanges;
      }

      double area = 0.0;

      for(int i = 0; i < bearingRanges.length; ++i) {
         area += bearingRanges[i][0] * bearingRanges[i][1];
      }

      for(int i = 0; i < loadRanges.length; ++i) {
         area += loadRanges[i][0] * loadRanges[i][1];
      }

      double scale = 2000.0 / area;
      int next = 0;

      for(int bay = 0; bay < this.bays; ++bay) {
         if (0.0 < this.bearingSamples[bay][this.orientation]) {
            this.loadWeights[bay] = scale * bearingRanges[next++][1];
         }
      }

      int first = this.bays;
      this.loadWeights[first] = scale * loadRanges[0][1];
      if (this.phase == 1) {
         switch(this.supportType) {
         case 2:
            this.loadWeights[first + 2] = scale * loadRanges[1][1];
            break;
         case 4:
            this.loadWeights[first + 1] = scale * loadRanges[1][1];
            break;
         case 5:
            this.loadWeights[first + 1] = scale * loadRanges[1][1];
            this.loadWeights[first + 2] = scale * 0.5 * loadRanges[2][1];
            break;
         default:
            this.loadWeights[first + 1] = scale * loadRanges[1][1];
            this.loadWeights[first + 2] = scale * loadRanges[2][1];
            break;
         }

         int[] extremes = Spring.findExtremes();

         for(int k = 0; k < 3; ++k) {
            if (this.loadWeights[first + k] > 0.001) {
               this.addLoadSum(4 + k * 39, extremes[0], 2);
            }
         }

         for(int bay = extremes[0] + 1; bay < extremes[1]; ++bay) {
            for(int k = 0; k < 3; ++k) {
               if (this.loadWeights[first + k] > 0.001) {
                  this.addLoadSum(k * 39, bay, 6);
               }
            }
         }

         for(int k = 0; k < 3; ++k) {
            if (this.loadWeights[first + k] > 0.001) {
               this.addLoadSum(k * 39, extremes[1], 2);
            }
         }

         for(int bay = extremes[0]; bay <= extremes[1]; ++bay) {
            this.addLoadSum(7, bay, 5);
            this.addLoadSum(45, bay, 6);
            this.addLoadSum(84, bay, 3);
            if (this.supportType != 5) {
               this.addLoadSum(87, bay, 2);
            }

            if (this.supportType == 4 || this.supportType == 6) {
               this.totalWeight += this.members[bay * 117 + 89].computeFreeLength();
            }
         }

         return;
      }

      switch(this.supportType) {
      case 2:
         this.loadWeights[first + 2] = scale * loadRanges[1][1];
         break;
      case 4:
         this.loadWeights[first + 1] = scale * loadRanges[1][1];
         break;
      case 5:
         this.loadWeights[first + 2] = scale * 0.5 * loadRanges[1][1];
         break;
      default:
         this.loadWeights[first + 2] = scale * loadRanges[1][1];
         break;
      }

      int[] extremes;
      for(int bay = (extremes = Spring.findExtremes())[0]; bay <= extremes[1]; ++bay) {
         for(int k = 0; k < 3; ++k) {
            if (bay == extremes[0]) {
               this.addLoadSum(k * 39 + 1, 0, 5);
            } else if (bay == extremes[1]) {
               this.addLoadSum(k * 39, extremes[1], 5);
            } else {
               this.addLoadSum(k * 39, bay, 5);
               this.addLoadSum(k * 39, bay, 6);
            }
         }

         this.totalWeight += this.members[bay * 117 + 10].computeFreeLength();
         this.totalWeight += this.members[bay * 117 + 11].computeFreeLength();
         this.totalWeight += this.members[bay * 117 + 45].computeFreeLength();
         this.totalWeight += this.members[bay * 117 + 46].computeFreeLength();
         this.totalWeight += this.members[bay * 117 + 47].computeFreeLength();
         this.totalWeight += this.members[bay * 117 + 48].computeFreeLength();
         this.totalWeight += this.members[bay * 117 + 49].computeFreeLength();
         this.totalWeight += this.members[bay * 117 + 50].computeFreeLength();
         this.totalWeight += this.members[bay * 117 + 84].computeFreeLength();
         this.totalWeight += this.members[bay * 117 + 85].computeFreeLength();
         if (this.supportType == 4 || this.supportType == 5 || this.supportType == 6) {
            this.totalWeight += this.members[bay * 117 + 86].computeFreeLength();
         }

         if (this.supportType == 4 || this.supportType == 6) {
            this.totalWeight += this.members[bay * 117 + 87].computeFreeLength();
            this.totalWeight += this.members[bay * 117 + 88].computeFreeLength();
            this.totalWeight += this.members[bay * 117 + 89].computeFreeLength();
         }
      }

   }

   private void addLoadSum(int offset, int bay, int count) {
      for(int i = 0; i < count; ++i) {
         this.totalWeight += this.members[bay * 117 + offset + i].computeFreeLength();
      }

   }

   private void sumLeftStringers() {
      OverlapShape[] overlaps = this.data.overlapsA();
      int base = 0;

      for(int bay = 0; bay < this.bays; ++bay) {
         if ((this.loadCase & 1) != 0) {
            this.totalWeight += this.members[base + 35].integrateSections(overlaps);
         }

         this.totalWeight += this.members[base + 36].integrateSections(overlaps);
         this.totalWeight += this.members[base + 37].integrateSections(overlaps);
         this.totalWeight += this.members[base + 38].integrateSections(overlaps);
         this.totalWeight += this.members[base + 74].integrateSections(overlaps);
         this.totalWeight += this.members[base + 75].integrateSections(overlaps);
         this.totalWeight += this.members[base + 76].integrateSections(overlaps);
         this.totalWeight += this.members[base + 77].integrateSections(overlaps);
         this.totalWeight += this.members[base + 113].integrateSections(overlaps);
         this.totalWeight += this.members[base + 114].integrateSections(overlaps);
         if (this.supportType != 5) {
            this.totalWeight += this.members[base + 115].integrateSections(overlaps);
            if ((this.loadCase & 2) != 0 || 3 < this.supportType) {
               this.totalWeight += this.members[base + 116].integrateSections(overlaps);
            }
         }

         base += 117;
      }

   }

   private void sumRightStringers() {
      OverlapShape[] overlaps = this.data.overlapsB();
      int base = 0;

      for(int bay = 0; bay < this.bays; ++bay) {
         if ((this.loadCase & 1) != 0) {
            this.totalWeight += this.members[base + 6].integrateSections(overlaps);
         }

         this.totalWeight += this.members[base + 7].integrateSections(overlaps);
         this.totalWeight += this.members[base + 8].integrateSections(overlaps);
         this.totalWeight += this.members[base + 9].integrateSections(overlaps);
         this.totalWeight += this.members[base + 10].integrateSections(overlaps);
         this.totalWeight += this.members[base + 11].integrateSections(overlaps);
         this.totalWeight += this.members[base + 45].integrateSections(overlaps);
         this.totalWeight += this.members[base + 46].integrateSections(overlaps);
         this.totalWeight += this.members[base + 47].integrateSections(overlaps);
         this.totalWeight += this.members[base + 48].integrateSections(overlaps);
         this.totalWeight += this.members[base + 49].integrateSections(overlaps);
         this.totalWeight += this.members[base + 50].integrateSections(overlaps);
         this.totalWeight += this.members[base + 84].integrateSections(overlaps);
         this.totalWeight += this.members[base + 85].integrateSections(overlaps);
         this.totalWeight += this.members[base + 86].integrateSections(overlaps);
         if (this.supportType != 5) {
            this.totalWeight += this.members[base + 87].integrateSections(overlaps);
            this.totalWeight += this.members[base + 88].integrateSections(overlaps);
            if ((this.loadCase & 2) != 0 || 3 < this.supportType) {
               this.totalWeight += this.members[base + 89].integrateSections(overlaps);
            }
         }

         base += 117;
      }

   }

   private void initBearings() {
      Foundation phantom = new Foundation(new FixedLimits(this, 8.0, 10.0, 5000.0, 0.0), 0.1, 0.1);
      double scale = this.loadScaleB;

      for(int i = 0; i < 6; ++i) {
         double section;
         if ((section = this.sections[i]) < 0.001) {
            this.rightFoundations[i] = phantom;
         } else {
            this.rightFoundations[i] = new Foundation(this.data.sectionTypes[i], scale, section);
         }

         if (i == 2) {
            scale = this.loadScaleA;
         }
      }

      if (this.supportType == 5) {
         this.rightFoundations[2].halveDepth();
         this.rightFoundations[5].halveDepth();
      }

      Foundation coupling = new Foundation(new FixedLimits(this, 8.0, 10.0, 5000.0, 0.0), 2.0, 2.0);
      if (this.supportType == 3 && this.phase == 2) {
         this.rightFoundations[1] = coupling;
      }

      if ((this.supportType == 4 || this.supportType == 5 || this.supportType == 6) && this.phase == 2) {
         this.rightFoundations[1] = coupling;
         this.rightFoundations[2] = coupling;
      }

      this.cornerFoundations[0] = new Foundation(new FixedLimits(this, 2E06, 90000.0, 5000.0, 0.0), 2.0, 2.0);
      this.cornerFoundations[1] = this.cornerFoundations[2] = new Foundation(new FixedLimits(this, 1.3E06, 80000.0, 5000.0, 0.0), 2.0, 2.0);
      this.cornerFoundations[3] = new Foundation(new FixedLimits(this, 10.0, 10.0, 5000.0, 0.0), 2.0, 2.0);
      this.cornerFoundations[4] = this.cornerFoundations[5] = new Foundation(new FixedLimits(this, 10.0, 10.0, 5000.0, 0.0), 1.0, 1.0);
      this.leftFoundations = new Foundation[this.bays];
      this.leftFoundationsSecondary = new Foundation[this.bays];

      for(int bay = 0; bay < this.bays; ++bay) {
         if (this.bearingSamples[bay][1] < 0.001) {
            this.leftFoundationsSecondary[bay] = phantom;
         } else {
            this.leftFoundationsSecondary[bay] = new Foundation(this.data.boundsIn[bay][1], this.bearingLoads[1], this.bearingSamples[bay][1]);
         }

         if (this.bearingSamples[bay][0] < 0.001) {
            this.leftFoundations[bay] = phantom;
         } else {
            this.leftFoundations[bay] = new Foundation(this.data.boundsIn[bay][0], this.bearingLoads[0], this.bearingSamples[bay][0]);
         }
      }

      if (this.phase == 3) {
         int count = 2;
         if (this.supportType == 4 || this.supportType == 6) {
            count = 3;
         }

         this.specialSprings = new Foundation[count];
         Foundation special = new Foundation(new FixedLimits(this, 8.0, 10.0, 5000.0, 0.0), 0.1, 0.1);

         for(int i = 0; i < count; ++i) {
            if (this.springs[i] < 0.001) {
               this.specialSprings[i] = special;
            } else if (this.supportType == 2) {
               this.specialSprings[i] = new Foundation(this.data.specialTypes[0], this.loadScaleB, this.springs[i]);
            } else {
               this.specialSprings[i] = new Foundation(this.data.specialTypes[i], this.loadScaleB, this.springs[i]);
            }
         }
      }

   }

   private void computeDimensions() {
      int slot = 1;

      for(int i = 0; i < this.nodeCount; ++i) {
         slot = this.nodes[i].assignSlots(this.flag, slot);
      }

      this.unknownCount = slot - 1;

      for(int i = 0; i < this.memberCount; ++i) {
         this.equationCount = this.members[i].spanCap(this.equationCount);
      }

      for(int i = 0; i < this.memberCount; ++i) {
         String message;
         if ((message = this.members[i].checkLength()) != null) {
            fatalError(message);
         }
      }

      this.matrixCoeffs = new double[this.unknownCount][this.equationCount + 1];
      this.rhs = new double[this.unknownCount];
   }

   private void prepareMatrices() {
      for(int i = 0; i < this.memberCount; ++i) {
         this.members[i].assembleStiffness(this.offsetBase, this.phase, this.matrixCoeffs);
      }

   }

   private void prepareRhs() {
      for(int i = 0; i < this.memberCount; ++i) {
         this.members[i].addJacobian(this.rhs);
      }

   }

   // Banded elimination: column 0 of each row holds the diagonal, column k the entry k places to the right.
   private void solveLinearSystem(double[] bounds) {
      this.matrix = new ValueTable(this, 4);
      double[] diagonal = new double[this.unknownCount];
      double minRatio = 1.0;

      for(int row = 0; row < this.unknownCount; ++row) {
         diagonal[row] = this.matrixCoeffs[row][0];
      }

      for(int row = 0; row < this.unknownCount; ++row) {
         for(int k = 1; k < this.equationCount; ++k) {
            if (this.matrixCoeffs[row][k] > 1e-12 || this.matrixCoeffs[row][k] < -1e-12) {
               int target = row + k;
               double factor = this.matrixCoeffs[row][k] / this.matrixCoeffs[row][0];
               int column = 0;

               for(int source = k; source < this.equationCount; ++source) {
                  this.matrixCoeffs[target][column] = this.matrixCoeffs[target][column] - factor * this.matrixCoeffs[row][source];
                  ++column;
               }

               this.matrixCoeffs[row][k] = factor;
            }
         }
      }

      for(int row = 0; row < this.unknownCount; ++row) {
         if (Math.abs(this.matrixCoeffs[row][0] / diagonal[row]) < Math.abs(minRatio)) {
            minRatio = this.matrixCoeffs[row][0] / diagonal[row];
         }

         if (this.matrixCoeffs[row][0] / diagonal[row] < 0.0) {
            fatalError("\r\n**** Error 14: Structure is unstable! Check support and phantom deckboards ****\r\n**** Execution Continues ****\r\n\r\n");
         }
      }

      for(int row = 0; row < this.unknownCount; ++row) {
         for(int k = 1; k < this.equationCount; ++k) {
            if (this.matrixCoeffs[row][k] > 1e-12 || this.matrixCoeffs[row][k] < -1e-12) {
               int target = row + k;
               this.rhs[target] = this.rhs[target] - this.matrixCoeffs[row][k] * this.rhs[row];
            }
         }

         if (this.matrixCoeffs[row][0] == 0.0) {
            java.lang.System.out.println("m = " + row);
            fatalError("\r\n\r\n**** Error detected. SS equal to zero.  Execution continues  ****\r\n");
         } else {
            this.rhs[row] = this.rhs[row] / this.matrixCoeffs[row][0];
         }
      }

      for(int step = 1; step < this.unknownCount + 1; ++step) {
         int row = this.unknownCount - step;

         for(int k = 1; k < this.equationCount; ++k) {
            if (this.matrixCoeffs[row][k] > 1e-12 || this.matrixCoeffs[row][k] < -1e-12) {
               this.rhs[row] = this.rhs[row] - this.matrixCoeffs[row][k] * this.rhs[row + k];
            }
         }
      }

      double maxX = 0.0;
      double maxY = 0.0;

      for(int i = 0; i < this.nodeCount; ++i) {
         Spring node;
         if ((node = this.nodes[i]).markIfInside(bounds) && node.checkAligned()) {
            if (maxX < node.xCoord) {
               maxX = node.xCoord;
            }

            if (maxY < node.yCoord) {
               maxY = node.yCoord;
            }
         }
      }

      for(int i = 0; i < this.nodeCount; ++i) {
         Spring node = this.nodes[i];
         Spring supported = null;
         int slot;
         if ((slot = node.slots[1] - 1) >= 0 && node.placed) {
            node.ratio = this.rhs[slot];
            if (FrameElement.allWithin(node.xCoord, node.yCoord)) {
               supported = node;
            }
         }

         if (supported != null) {
            BitSet sides = supported.openSides();

            for(int side = 0; side < 4; ++side) {
               if (sides.get(side)) {
                  this.matrix.offer(i, this.memberMap[side], supported.ratio, supported);
               }
            }
         }
      }

      new SortedDoubleSet();
      new SortedDoubleSet();
      FrameElement[] sorted = new FrameElement[this.memberCount];

      for(int i = 0; i < this.memberCount; ++i) {
         this.members[i].updateDistanceSq();
         sorted[i] = this.members[i];
      }

      Arrays.sort(sorted);
      SortedDoubleSet firstSet = new SortedDoubleSet();
      SortedDoubleSet secondSet = new SortedDoubleSet();

      for(int i = 1; i < this.memberCount; ++i) {
         FrameElement member;
         if ((member = sorted[i]).distSq == 0.0 && member.startNode.hitCount > 0) {
            member.writeResults(firstSet, secondSet);
         }
      }

   }

   private void computeResults() {
      double[] forces = new double[12];
      double weight = 0.0;

      for(int i = 0; i < this.memberCount; ++i) {
         if (this.members[i].updateNodeForces(this.offsetBase, this.phase, this.rhs, forces)) {
            java.lang.System.out.println(i + " Nan");
         }
      }

      for(int i = 0; i < this.nodeCount; ++i) {
         weight += this.nodes[i].weight;
      }

      if (this.supportType == 4 || this.supportType == 5 || this.supportType == 6) {
         weight *= 2.0;
      }

      this.total = weight;
   }

   public final void applyResponse(Canvas canvas, StructureSolver other) {
      for(int i = 0; i < this.memberCount; ++i) {
         double envelope = other.members[i].envelope;
         this.members[i].applyModifier(canvas, envelope);
      }

      this.matrix = new ValueTable(this, 4);

      for(int i = 0; i < this.nodeCount; ++i) {
         Spring node;
         if ((node = this.nodes[i]).slots[1] - 1 >= 0 && node.placed) {
            BitSet sides = node.openSides();
            double blended = canvas.blend(other.nodes[i].ratio, node.ratio);

            for(int side = 0; side < 4; ++side) {
               if (sides.get(side)) {
                  this.matrix.offer(i, this.memberMap[side], blended, node);
               }
            }
         }
      }

   }

   public final void assignSections(double scale, double exponent, double multiplier, StressRecord[] records) {
      int[] bestIndex;
      Arrays.fill(bestIndex = new int[records.length], -1);

      for(int i = 0; i < this.memberCount; ++i) {
         FrameElement member;
         StressRecord record;
         if (!(member = this.members[i]).checkInteractions(false) && (record = member.makeMember()) != null) {
            double spread = 1.0 + record.coeffB * record.coeffB;
            record.value = record.coeffA * Math.sqrt(scale / spread) / Math.exp(exponent * Math.sqrt(Math.log(scale * spread))) * multiplier / record.stress;
            if (record.storeIfBetter(records)) {
               bestIndex[record.variant] = i;
            }
         }
      }

   }

   private void runPostProcess() {
      double[] forces = new double[5];

      for(int i = 0; i < this.memberCount; ++i) {
         FrameElement member;
         if ((member = this.members[i]).isLinked()) {
            member.computeForces(forces);
            member.updateEnvelope(forces, this);
         }
      }

   }

   public final void writeReport(String name, StressModel model) throws java.io.IOException {
      NodeData[] records = new NodeData[this.nodeCount];
      NodeData.clearAll();

      for(int i = 0; i < this.nodeCount; ++i) {
         records[i] = this.nodes[i].toRecord(this.rhs);
         records[i].setWeight(this.nodes[i].weight);
      }

      ArrayList links = new ArrayList();

      for(int i = 0; i < this.memberCount; ++i) {
         this.members[i].collectLinks(this.nodes, links);
      }

      ArrayList springList = new ArrayList();

      for(int i = 0; i < this.memberCount; ++i) {
         this.members[i].collectSpring(this.nodes, springList);
      }

      model.addGroup(name, this.data.supportCode, records, links, springList);
   }
}
