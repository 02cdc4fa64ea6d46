/*
 * Catalogs lumber species and the plywood and OSB panel materials as translatable SimpleItem
 * names, groups them into region lists, and links each name to an entry that carries seven
 * strength figures (MOR, MOR CV, MOE, MOE CV, TPERP, SG, shear). Instances hold nine strength
 * properties. They can be filled from a species name, from checkbox and combo selections that
 * scale them for deck position and moisture, from a species-group table, or from text fields, and
 * they can be blended by percentage. The static initializer fills the region slots, sorts
 * speciesEntries and then attaches strength data, so every lookup depends on it having run. Static
 * helpers snap plywood and OSB thicknesses to standard sizes, build status warnings, lay out panel
 * edges along a span, list search keys and write the chosen species position through a
 * ZipBitWriter.
 */
package app.pallet3;

import app.data.MainPanel;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import app.export.ZipBitWriter;
import app.drarerio.TextFieldSetting;
import app.i18n.NameEntry;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.units.LengthUnit;
import app.units.UnitField;
import ui.Theme;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public final class LumberProperties
{
	public static double sDefaultValue;
	/**
	 * One-shot flags, set true in the static initializer; selectThicknessTable clears the matching
	 * flag the first time it picks that table, so the panel note is added to a message once per
	 * material while the class stays loaded.
	 */
	private static boolean sPlywoodDefined;
	private static boolean sOSBDefined;

	public static final double[] COLUMN_GAPS = {
		3.5, 6, 6, 5
	};

	/**
	 * Both thickness tables are in inches and ascending, as the Arrays.binarySearch calls in
	 * snapToNearest and lookupFactor require; each label array names the same thickness at the
	 * same position, and the last three OSB sizes equal the three plywood sizes.
	 */
	public static final double [] plywoodThicknesses = {
		15d/32d, 19d/32d, 23d/32d
	};

	public static final double [] osbThicknesses = {
		7d/16d, 15d/32d, 19d/32d, 23d/32d
	};

	public static final String [] osbThicknessLabels = {
		"7/16", "15/32", "19/32", "23/32"
	};

	public static final String [] plywoodThicknessLabels = {
		"15/32", "19/32", "23/32"
	};

		// strength factor for each entry of osbThicknesses
	private static double[]NON_FLAT_SCALE={0.78,0.80,0.90,1.00};
	/**
	 * Non-null only when the checkbox constructor matched plywood or OSB; getBendingPsi and
	 * getElasticPsi then scale their results by the thickness factor from lookupFactor.
	 */
	private SimpleItem selectedSpecies = null;

	/**
	 * These thickness labels are read here only by addSearchKeys, which pairs each with a fixed
	 * key.
	 */
	private static SimpleItem plywood1532Label = SimpleItem.add("15/32 inch","Identifies plywood used by thickness.");
	private static SimpleItem plywood1932Label = SimpleItem.add("19/32 inch","Identifies plywood used by thickness.");
	private static SimpleItem plywood2332Label = SimpleItem.add("23/32 inch","Identifies plywood used by thickness.");

	private static SimpleItem OSB716Label = SimpleItem.add("7/16 inch","Identifies OSB used by thickness.");
	private static SimpleItem OSB1532Label = SimpleItem.add("15/32 inch","Identifies OSB used by thickness.");
	private static SimpleItem OSB1932Label = SimpleItem.add("19/32 inch","Identifies OSB used by thickness.");
	private static SimpleItem OSB2332Label = SimpleItem.add("23/32 inch","Identifies OSB used by thickness.");

	private static SimpleItem eucalyptus = SimpleItem.add("Eucalyptus","Wood species name.");
	private static SimpleItem mixedMalaysianHardwoods = SimpleItem.add("Mixed Malaysian Hardwoods","Wood species name.");
	private static SimpleItem hybridPoplar = SimpleItem.add("Hybrid Poplar","Wood species name.");
	private static SimpleItem spruce = SimpleItem.add("Spruce","Wood species name.");
	private static SimpleItem westernHemlock = SimpleItem.add("Western Hemlock","Wood species name.");
	private static SimpleItem siberianBirch = SimpleItem.add("Siberian Birch","Wood species name.");
	private static SimpleItem encino = SimpleItem.add("Encino","Wood species name.");
	private static SimpleItem ponderosaPine = SimpleItem.add("Ponderosa Pine","Wood species name.");

	public static SimpleItem plywood = SimpleItem.add("Plywood","Wood species name.");
	public static SimpleItem osb = SimpleItem.add("OSB","Wood species name.");
	// the longest board that is cut from one panel
	public static final double maxPanelBoardWidth = 96.0;
	public static SimpleItem easternHardwoodsHighDensity = SimpleItem.add("High Density Eastern Hardwoods","Wood species name.");

	private static SimpleItem highDensityHardwoods = SimpleItem.add("High Density Hardwoods","Wood species name.");
	public static SimpleItem highDensityHardwoodsHdh = SimpleItem.add("High Density Hardwoods (HDH)","Wood species name.");

	private static SimpleItem mediumDensityHardwoods = SimpleItem.add("Medium Density Hardwoods","Wood species name.");
	private static SimpleItem mediumDensityHardwoodsMdh = SimpleItem.add("Medium Density Hardwoods (MDH)","Wood species name.");

	private static SimpleItem lowDensityHardwoods = SimpleItem.add("Low Density Hardwoods","Wood species name.");
	private static SimpleItem lowDensityHardwoodsLdh = SimpleItem.add("Low Density Hardwoods (LDH)","Wood species name.");

	private static SimpleItem mixedDenseHardwoods = SimpleItem.add("Mixed Dense Hardwoods","Wood species name.");

	private static SimpleItem mixedDensityHardwoodsMxh = SimpleItem.add("Mixed Density Hardwoods (MXH)","Wood species name.");

	private static SimpleItem mixedHardwoodsMxh = SimpleItem.add("Mixed Hardwoods (MXH)","Wood species name.");

	private static SimpleItem redAlder = SimpleItem.add("Red Alder","Wood species name.");
	private static SimpleItem redAlderRa = SimpleItem.add("Red Alder (RA)","Wood species name.");

	private static SimpleItem douglasFir = SimpleItem.add("Douglas-Fir","Wood species name.");
	private static SimpleItem douglasFirDf = SimpleItem.add("Douglas-Fir (DF)","Wood species name.");

	private static SimpleItem hemFir = SimpleItem.add("Hem-Fir","Wood species name.");
	private static SimpleItem hemFirHf = SimpleItem.add("Hem-Fir (HF)","Wood species name.");

	private static SimpleItem spf = SimpleItem.add("SPF","Wood species name.");
	private static SimpleItem spfSpf = SimpleItem.add("SPF (SPF)","Wood species name.");

	public static SimpleItem lowDensitySoftwoods = SimpleItem.add("Low Density Softwoods","Wood species name.");
	private static SimpleItem lowDensitySoftwoodsLds = SimpleItem.add("Low Density Softwoods (LDS)","Wood species name.");

	private static SimpleItem oak = SimpleItem.add("Oak","Wood species name.");
	private static SimpleItem oakOak = SimpleItem.add("Oak (OAK)","Wood species name.");

	private static SimpleItem southernYellowPine = SimpleItem.add("Southern Yellow Pine","Wood species name.");
	private static SimpleItem southernPineSyp = SimpleItem.add("Southern Pine (SYP)","Wood species name.");
	private static SimpleItem southernPine = SimpleItem.add("Southern Pine","Wood species name.");
	public static SimpleItem southernYellowPineSyp = SimpleItem.add("Southern Yellow Pine (SYP)","Wood species name.");

	private static SimpleItem yellowPoplar = SimpleItem.add("Yellow Poplar","Wood species name.");
	private static SimpleItem yellowPoplarYp = SimpleItem.add("Yellow Poplar (YP)","Wood species name.");

	private static SimpleItem chileanRadiataPine = SimpleItem.add("Chilean Radiata Pine","Wood species name.");
	private static SimpleItem chileanRadiataPineCrp = SimpleItem.add("Chilean Radiata Pine (CRP)","Wood species name.");

	private static SimpleItem ausRadiataPine = SimpleItem.add("AUS Radiata Pine","Wood species name.");
	private static SimpleItem ausRadiataPineArp = SimpleItem.add("AUS Radiata Pine (ARP)","Wood species name.");

	private static SimpleItem scotsPineScp = SimpleItem.add("Scots Pine (SCP)","Wood species name.");

	private static SimpleItem nzRadiataPine = SimpleItem.add("NZ Radiata Pine","Wood species name.");
	private static SimpleItem nzRadiataPineNrp = SimpleItem.add("NZ Radiata Pine (NRP)","Wood species name.");

	private static SimpleItem portugueseMaritimePine = SimpleItem.add("Portugues Maritime Pine (PMP)","Wood species name.");

	private static SimpleItem gmelina = SimpleItem.add("Gmelina","Wood species name.");
	private static SimpleItem gmelinaLdh = SimpleItem.add("Gmelina (LDH)","Wood species name.");

	/**
	 * Some items carry equal text, such as hybridPoplar and hybridPoplarAlt; when both are in
	 * speciesEntries, a search by text keeps whichever the sort placed first, and the two link to
	 * different targets (itself versus low density hardwoods).
	 */
	private static SimpleItem mixedHardwoodsPlain = SimpleItem.add("Mixed Hardwoods","Wood species name.");

	private static SimpleItem mixedHardwoodsAlt = SimpleItem.add("Mixed Hardwoods","Wood species name.");
	private static SimpleItem mixedHardwoodsMxhAlt = SimpleItem.add("Mixed Hardwoods (MXH)","Wood species name.");

	private static SimpleItem aspenLdh = SimpleItem.add("Aspen (LDH)","Wood species name.");
	public static SimpleItem aspen = SimpleItem.add("Aspen","Wood species name.");
	private static SimpleItem maple = SimpleItem.add("Maple","Wood species name.");
	public static SimpleItem mapleHdh = SimpleItem.add("Maple (HDH)","Wood species name.");
	public static SimpleItem birch = SimpleItem.add("Birch","Wood species name.");
	private static SimpleItem birchHdh = SimpleItem.add("Birch (HDH)","Wood species name.");
	private static SimpleItem southernPineSypAlt = SimpleItem.add("Southern Pine (SYP)","Wood species name.");
	private static SimpleItem gum = SimpleItem.add("Gum","Wood species name.");
	private static SimpleItem gumMdh = SimpleItem.add("Gum (MDH)","Wood species name.");
	private static SimpleItem whiteWoods = SimpleItem.add("White Woods","Wood species name.");
	private static SimpleItem whiteWoodsSpf = SimpleItem.add("White Woods (SPF)","Wood species name.");
	private static SimpleItem redWoods = SimpleItem.add("Red Woods","Wood species name.");
	private static SimpleItem redWoodsDf = SimpleItem.add("Red Woods (DF)","Wood species name.");
	private static SimpleItem beech = SimpleItem.add("Beech","Wood species name.");
	private static SimpleItem beechHdh = SimpleItem.add("Beech (HDH)","Wood species name.");
	private static SimpleItem hybridPoplarAlt = SimpleItem.add("Hybrid Poplar","Wood species name.");
	private static SimpleItem hybridPoplarLdh = SimpleItem.add("Hybrid Poplar (LDH)","Wood species name.");

	/**
	 * These three make up allSpeciesGroups; in speciesEntries allSpecies links to
	 * mixedHardwoodsMxhAlt, while allHardwoods and allSoftwoods link to themselves.
	 */
	private static SimpleItem allSpecies = SimpleItem.add("All Species","Wood species name.");
	private static SimpleItem allHardwoods = SimpleItem.add("All Hardwoods","Wood species name.");
	private static SimpleItem allSoftwoods = SimpleItem.add("All Softwoods","Wood species name.");

	/**
	 * Read here only by addSearchKeys.
	 */
	public static SimpleItem standardSpeciesList = SimpleItem.add("Standard Species List",
			"Tile for largest list of lumber types.");
	/**
	 * Apart from plywood and osb at the end, this list and sawnLumberSpeciesList are identical;
	 * the sawn list is what slot 0 of speciesByRegion holds.
	 */
	public static final SimpleItem[] panelSpeciesList = new SimpleItem[]   // list of material including panels
	{
		highDensityHardwoodsHdh,mediumDensityHardwoodsMdh,redAlderRa,lowDensityHardwoodsLdh,douglasFirDf,hemFirHf,spfSpf,lowDensitySoftwoodsLds,
		oakOak,southernYellowPineSyp,yellowPoplarYp,chileanRadiataPineCrp,plywood,osb
	};

	public static final SimpleItem[] sawnLumberSpeciesList = new SimpleItem[]   // list of material excludes panels
	{
		highDensityHardwoodsHdh,mediumDensityHardwoodsMdh,redAlderRa,lowDensityHardwoodsLdh,douglasFirDf,hemFirHf,spfSpf,lowDensitySoftwoodsLds,
		oakOak,southernYellowPineSyp,yellowPoplarYp,chileanRadiataPineCrp
	};

	/**
	 * mora and moea are the MOR and MOE multipliers picked by the checkbox constructor at
	 * outputIndex 0 to 11: 6 is added for a bottom deck, 3 when fields[1] is selected, and 0, 1 or
	 * 2 for the moisture band, driest first. For example a bottom deck with fields[1] clear and
	 * Kiln Dried 19% gives 6+0+1=7, so MOR is scaled by 0.90 and MOE by 0.87.
	 */
	private static final double[]  mora= new double[]
	{
		1.08,1.00,0.80,0.999,0.925,0.74,0.972,0.90,0.72,0.891,0.825,0.66
	};
	private static final double[]  moea= new double[]
	{
		1.0526315789473684,1.00,0.8771929824561403,0.9789473684210527,0.93,0.8157894736842105,
		0.9157894736842105,0.87,0.7631578947368421,
		0.851684,0.8091,0.709737
	};

	/**
	 * The region labels are read here only by addSearchKeys.
	 */
	public static SimpleItem northeastRegionLabel = SimpleItem.add("United States Northeastern Species",
			"Title for list of a specific region lumber types.");
	/**
	 * Each region array is built in the static initializer and stored into speciesByRegion in the
	 * order listed there.
	 */
	private static SimpleItem[]northeastSpecies;

	public static SimpleItem southeastRegionLabel = SimpleItem.add("United States Southeastern Species",
			"Title for list of a specific region lumber types.");
	private static SimpleItem[]southeastSpecies;

	public static SimpleItem midwestRegionLabel = SimpleItem.add("United States Midwestern Species",
			"Title for list of a specific region lumber types.");
	private static SimpleItem[]midwestSpecies;

	public static SimpleItem southernMidwestRegionLabel = SimpleItem.add("United States Southern Midwest Species",
			"Title for list of a specific region lumber types.");
	private static SimpleItem[] southernMidwestSpecies;

	public static SimpleItem northwestRegionLabel = SimpleItem.add("United States Northwestern Species",
			"Title for list of a specific region lumber types.");
	private static SimpleItem[]northwestSpecies;

	public static SimpleItem southwestRegionLabel = SimpleItem.add("United States Southwestern Species",
			"Title for list of a specific region lumber types.");
	private static SimpleItem[]southwestSpecies;

	public static SimpleItem easternCanadaLabel = SimpleItem.add("Eastern Canadian Species",
			"Title for list of a specific region lumber types.");
	private static SimpleItem[] easternCanadaSpecies;

	public static SimpleItem westernCanadaLabel = SimpleItem.add("Western Canadian Species",
			"Title for list of a specific region lumber types.");
	private static SimpleItem[]westernCanadaSpecies;

	public static SimpleItem southAmericanLabel = SimpleItem.add("South American Species",
			"Title for list of a specific region lumber types.");
	private static SimpleItem[]southAmericanSpecies;

	public static SimpleItem westEuropeLabel = SimpleItem.add("West European Species",
			"Title for list of a specific region lumber types.");
	private static SimpleItem[]westEuropeSpecies;

	public static SimpleItem australianLabel = SimpleItem.add("Australian Species",
			"Title for list of a specific region lumber types.");
	private static SimpleItem[] australianSpecies;

	/**
	 * Its three positions line up with the rows of strengthTable (rows 0 to 2, or 3 to 5 when the
	 * group constructor's flag is set), it becomes slot 12 of speciesByRegion, and isSpeciesGroup
	 * tests names against it.
	 */
	public static final SimpleItem[] allSpeciesGroups=new SimpleItem[] {		// groups of similar species
		allSpecies,allHardwoods,allSoftwoods
	};

	public static SimpleItem asiaRussiaLabel = SimpleItem.add("North East Asia / Russia",
			"Title for list of a specific region lumber types.");
	private static SimpleItem[]asiaSpecies;

	public static SimpleItem africaLabel = SimpleItem.add("Africa",
			"Title for list of a specific region lumber types.");
	private static SimpleItem[]africaSpecies;

	/**
	 * Sixteen slots: the static initializer fills 0 to 14 in a fixed order, with 0 the full sawn
	 * list and 12 the species groups. Slot 15 holds the custom species managed by
	 * getCustomSpecies, setCustomSpecies and hasCustomSpecies, and is null until set.
	 */
	public static SimpleItem[][]speciesByRegion=new SimpleItem[16][];

	/**
	 * Each Link pairs a name (getFrom) with the item normalizeSpecies turns it into (getTo), e.g.
	 * maple and mapleHdh both go to highDensityHardwoodsHdh. The static initializer sorts the
	 * array and then offers strength data to every entry through setPoints; lookups scan it
	 * linearly and keep the first match, so the sorted order settles ties between equal texts.
	 */
	private static Link[]speciesEntries = new Link[]
	{
		new Link(highDensityHardwoodsHdh,highDensityHardwoodsHdh),new Link(mediumDensityHardwoodsMdh,mediumDensityHardwoodsMdh),new Link(redAlderRa,redAlderRa),
		new Link(lowDensityHardwoodsLdh,lowDensityHardwoodsLdh),new Link(douglasFirDf,douglasFirDf),new Link(hemFirHf,hemFirHf),
		new Link(spfSpf,spfSpf),new Link(lowDensitySoftwoodsLds,lowDensitySoftwoodsLds),new Link(oakOak,oakOak),
		new Link(southernYellowPineSyp,southernYellowPineSyp),new Link(yellowPoplarYp,yellowPoplarYp),new Link(chileanRadiataPineCrp,chileanRadiataPineCrp),
		new Link(scotsPineScp,chileanRadiataPineCrp),new Link(nzRadiataPine,chileanRadiataPineCrp),new Link(nzRadiataPineNrp,chileanRadiataPineCrp),
		new Link(ausRadiataPineArp,ausRadiataPineArp),new Link(ausRadiataPine,ausRadiataPineArp),new Link(portugueseMaritimePine,southernYellowPineSyp),
		new Link(mixedHardwoodsMxhAlt,mixedHardwoodsMxhAlt),new Link(allSpecies,mixedHardwoodsMxhAlt),new Link(allHardwoods,allHardwoods),
		new Link(allSoftwoods,allSoftwoods),new Link(highDensityHardwoods,highDensityHardwoodsHdh),new Link(easternHardwoodsHighDensity,highDensityHardwoodsHdh),
		new Link(mediumDensityHardwoods,mediumDensityHardwoodsMdh),new Link(redAlder,redAlderRa),new Link(lowDensityHardwoods,lowDensityHardwoodsLdh),
		new Link(douglasFir,douglasFirDf),new Link(hemFir,hemFirHf),new Link(spf,spfSpf),
		new Link(lowDensitySoftwoods,lowDensitySoftwoodsLds),new Link(oak,oakOak),new Link(southernYellowPine,southernYellowPineSyp),
		new Link(yellowPoplar,yellowPoplarYp),new Link(chileanRadiataPine,chileanRadiataPineCrp),new Link(birch,highDensityHardwoodsHdh),
		new Link(birchHdh,highDensityHardwoodsHdh),new Link(southernPine,southernYellowPineSyp),new Link(southernPineSyp,southernYellowPineSyp),
		new Link(gum,mediumDensityHardwoodsMdh),new Link(gumMdh,mediumDensityHardwoodsMdh),new Link(whiteWoods,spfSpf),
		new Link(whiteWoodsSpf,spfSpf),new Link(redWoods,douglasFirDf),new Link(redWoodsDf,douglasFirDf),
		new Link(beech,highDensityHardwoodsHdh),new Link(beechHdh,highDensityHardwoodsHdh),new Link(hybridPoplarAlt,lowDensityHardwoodsLdh),
		new Link(mixedDenseHardwoods,mixedHardwoodsMxhAlt),new Link(mixedDensityHardwoodsMxh,mixedHardwoodsMxhAlt),new Link(aspen,lowDensityHardwoodsLdh),
		new Link(aspenLdh,lowDensityHardwoodsLdh),new Link(maple,highDensityHardwoodsHdh) , new Link(mapleHdh,highDensityHardwoodsHdh),
		new Link(eucalyptus,eucalyptus),new Link(mixedMalaysianHardwoods,mixedMalaysianHardwoods),new Link(hybridPoplar,hybridPoplar),
		new Link(spruce,spruce),new Link(westernHemlock,westernHemlock),new Link(siberianBirch,siberianBirch),
		new Link(encino,encino),new Link(ponderosaPine,ponderosaPine),new Link(gmelinaLdh,lowDensityHardwoodsLdh),
		new Link(plywood,plywood),new Link(osb,osb)
	};

	/**
	 * Position in this array is the number writeSpeciesIndex writes, so inserting, removing or
	 * reordering items changes the number written for a species.
	 */
	private static SimpleItem[]searchableSpecies = new SimpleItem[]
  	{
		highDensityHardwoodsHdh,mediumDensityHardwoodsMdh,redAlderRa,lowDensityHardwoodsLdh,douglasFirDf,hemFirHf,spfSpf,lowDensitySoftwoodsLds,oakOak,southernYellowPineSyp,yellowPoplarYp,chileanRadiataPineCrp,
		scotsPineScp,nzRadiataPineNrp,portugueseMaritimePine,mixedHardwoodsMxhAlt,allSpecies,allHardwoods,allSoftwoods,highDensityHardwoods,easternHardwoodsHighDensity,mediumDensityHardwoods,redAlder,lowDensityHardwoods,
		douglasFir,hemFir,spf,lowDensitySoftwoods,oak,southernYellowPine,yellowPoplar,chileanRadiataPine,birch,birchHdh,
		southernPine,southernPineSyp,gum,gumMdh,whiteWoods,whiteWoodsSpf,redWoods,redWoodsDf,beech,beechHdh,
		hybridPoplarAlt,mixedDenseHardwoods,mixedDensityHardwoodsMxh,aspen,aspenLdh,maple,mapleHdh,eucalyptus,mixedMalaysianHardwoods,hybridPoplar,spruce,westernHemlock,
		siberianBirch,encino,ponderosaPine,gmelinaLdh,plywood,osb
	};
	/**
	 * Passed as the first argument of writeBits, next to the species position.
	 */
	private static int speciesFieldId = 127;

	/**
	 * The checkbox constructor's moisture index follows this order: position 1 (green at 50%) is
	 * handled on its own, and the other positions map onto moistureContents after skipping it.
	 */
	private static SimpleItem green70Label = SimpleItem.add("Green\t70%","List member for selecting moisture content of lumber.");
	private static SimpleItem green50Label = SimpleItem.add("Green\t50%","List member for selecting moisture content of lumber.");
	private static SimpleItem partialAirDriedLabel = SimpleItem.add("Partial Air Dried\t30%","List member for selecting moisture content of lumber.");
	private static SimpleItem kilnDried19Label = SimpleItem.add("Kiln Dried(KD19)\t19%","List member for selecting moisture content of lumber.");
	private static SimpleItem airDriedLabel = SimpleItem.add("Air Dried\t18%","List member for selecting moisture content of lumber.");
	private static SimpleItem kilnDried15Label = SimpleItem.add("Kiln Dried(KD15) 15%","List member for selecting moisture content of lumber.");

	public static final SimpleItem[] moistureContentLabels=new SimpleItem[]
	{
		green70Label,green50Label,partialAirDriedLabel,kilnDried19Label,airDriedLabel,kilnDried15Label
	};

	/**
	 * Equals 5, the position of the Kiln Dried 15% label.
	 */
	public static final int lastMoistureIndex=moistureContentLabels.length-1;

	/**
	 * Indexed by the combo position, minus one for positions above 1; e.g. Kiln Dried(KD19) at
	 * position 3 reads index 2, giving 19, and green at 50% never reads this array.
	 */
	private static final int[] moistureContents=new int[]
	{
		70,30,19,18,15
	};
	public static final int[] moistureContentCodes=new int[]
	{											// first item is for green lumber
		70,30,19,18,15,50						// last item is for green lumber at 50%
	};
	/**
	 * Multiplies TPERP in the checkbox constructor by that same reduced index: green at 70% or 50%
	 * and partial air dried keep TPERP, KD19 and 18% raise it by 6.1%, and KD15 raises it by 8.3%.
	 */
	private static final double[] moistureAdjustments=new double[]
	{
		1,1,1.061,1.061,1.083,1.083
	};

	/**
	 * Rows 0 to 2 and 3 to 5 each cover the three species groups; the group constructor picks a
	 * row as the combo position clamped to 0 to 2, plus 3 when its flag is set, e.g. flag set and
	 * position 1 gives row 4, MOR 5718.
	 */
	private static final double[][]strengthTable=new double[][]
	{									// columns: MOR, MOR CV, MOE, MOE CV, TPERP, SG, shear
		{6105,.28,1582e3,.41,428,.603,74841},
		{6572,.24,1646e3,.38,537,.64,74875},
		{4663,.32,1393e3,.35,300,.488,74800},
		{5311,.38,1149e3,.43,428,.596,74841},

		{5718,.36,1363e3,.36,537,.647,74875},
		{4057,.36,906e3,.49,300,.458,74800}
	};

	/**
	 * Scratch array that writeProperties fills before writing text fields; the text-field
	 * constructor reads fields in the same slot order, so writing and reading back round-trips.
	 */
	private double[] properties=new double[9];

	private static SimpleItem morPsiLabel = SimpleItem.add("MOR PSI","Label for inputing lumber measurement");
	private static SimpleItem morCvLabel = SimpleItem.add("MOR CV","Label for inputing lumber measurement");
	private static SimpleItem moePsiLabel = SimpleItem.add("MOE PSI","Label for inputing lumber measurement");
	private static SimpleItem moeCvLabel = SimpleItem.add("MOE CV","Label for inputing lumber measurement");
	private static SimpleItem tPerpLabel = SimpleItem.add("TPERP","Label for inputing lumber measurement");
	private static SimpleItem specificGravityLabel = SimpleItem.add("SG","Label for inputing lumber measurement");
	private static SimpleItem shearLabel = SimpleItem.add("Shear","Label for inputing lumber measurement");
	private static SimpleItem shrinkageLabel = SimpleItem.add("Shrinkage","Label for inputing lumber measurement");
	private static SimpleItem moistureLabel = SimpleItem.add("Moisture","Label for inputing lumber measurement");

	/**
	 * Same order as the nine property slots that writeProperties writes.
	 */
	private static final SimpleItem[]  measureLabels = new SimpleItem[]
		{
			morPsiLabel,morCvLabel,moePsiLabel,moeCvLabel,tPerpLabel,specificGravityLabel,shearLabel,
			shrinkageLabel,moistureLabel
		};
	/**
	 * All start at zero and each constructor fills only some of them; e.g. the name-only
	 * constructor sets just MOR, MOE and SG, and only the text-field constructor and addWeighted
	 * set shrinkageRate.
	 */
	private double bendingPsi = 0,bendingCv = 0,elasticPsi = 0,elasticCv = 0,tPerp = 0,
				specificGravity = 0,shearStrength = 0,shrinkageRate = 0,moistureContent = 0;

	private static final NameEntry[] panelNoteParts =
	{
		new NameEntry(0,1,"analysis assumes Performance Rated or Graded panels"),
		new NameEntry(4,"with the strong axis (grain direction) oriented perpendicular to stringers")
	};
	/**
	 * Filled with the material's display text by selectThicknessTable, which adds a period after
	 * it.
	 */
	private static Phrase panelNote=Phrase.createFromParts(panelNoteParts,
			"Insert is the translation of the words OSB or Plywood.\n"+
			"Used to states expectation about these special wood products.");


	private static final NameEntry[] thicknessWarningParts=new NameEntry[]
	{
		new NameEntry(0,Theme.appName+" only supports standard thickness for"),
		new NameEntry(1,6,"The top quanenor thickness has been changed from"),
		new NameEntry(1,1,"to"),
		new NameEntry(1,2,null)
	};
	private static Phrase thicknessWarningTemplate=Phrase.createFromParts(thicknessWarningParts,
			"First insert is translation of OSB or Plywood.\n"+
			"The second insert is the value entered by the user.\n"+
			"The last insert is the nearest standard value to the user's entry.");

	private static final NameEntry quanenorWarningParts[]=new NameEntry[]
	{
		new NameEntry(0,"Current pallet has a top quanenor of width"),
		new NameEntry(1,6,Theme.appName+" requires deckboards of widths greater than"),
		new NameEntry(1,4,"to use either"),new NameEntry(1,1,"or"),
		new NameEntry(1,2,null)
	};
	private static Phrase	quanenorWarningTemplate=Phrase.createFromParts(quanenorWarningParts,
			"First insert is existing quanenor width.\n"+
			"Second insert is maximum for deckboards of non-special materials.\n"+
			"Third and fourth inserts are translations of Plywood and OSB.");

	/**
	 * Static fields initialize in textual order, so plywood and osb must stay declared above these
	 * two messages, which read their display text while being built.
	 */
	private static SimpleItem invalidPlywoodMessage=SimpleItem.add("is blocked by the invalid "+
			plywood.getDisplayText()+" thickness ","Supports warning about invalid plywood thickness.");
	private static SimpleItem invalidOsbMessage=SimpleItem.add("is blocked by the invalid "+
			osb.getDisplayText()+" thickness ","Supports warning about invalid OSB board thickness.");

	public static SimpleItem[] displayOrder={
		aspenLdh,beechHdh,birchHdh,chileanRadiataPineCrp,douglasFirDf,encino,
		eucalyptus,gmelinaLdh,gumMdh,hemFirHf,highDensityHardwoodsHdh,
		hybridPoplarLdh,hybridPoplar,lowDensityHardwoodsLdh,lowDensitySoftwoodsLds,mapleHdh,
		mediumDensityHardwoodsMdh,mixedHardwoodsMxh,mixedMalaysianHardwoods,oakOak,plywood,
		ponderosaPine,portugueseMaritimePine,redAlderRa,redWoodsDf,scotsPineScp,
		siberianBirch,southernPineSypAlt,southernYellowPineSyp,spruce,westernHemlock,
		whiteWoodsSpf,yellowPoplarYp,nzRadiataPineNrp,spfSpf
	};

	/**
	 * Returns slot 15 of speciesByRegion, or a fresh empty array while nothing has been set, so
	 * callers never get null.
	 */
	public static SimpleItem[] getCustomSpecies()
	{
		SimpleItem[]  result;

		if((result=speciesByRegion[15])==null)
		{
			result=new SimpleItem[]{};
		}
		return(result);
	}

	/**
	 * Null is stored as an empty array, so slot 15 is non-null once this has run.
	 */
	public static void setCustomSpecies(SimpleItem[]species)
	{
		if(species==null)
		{
			species=new SimpleItem[]{};
		}
		speciesByRegion[15]=species;
	}

	/**
	 * True only when slot 15 holds an array with at least one item.
	 */
	public static boolean hasCustomSpecies()
	{
		SimpleItem[]  species;
		boolean hasCustom=false;

		if((species=speciesByRegion[15])!=null && 0<species.length)
		{
			hasCustom=true;
		}
		return(hasCustom);
	}

	/**
	 * Builds the region lists, stores slots 0 to 14 of speciesByRegion, sorts speciesEntries once
	 * before any lookup, and then registers strength data for the listed items.
	 */
	static
	{
		int    count=0;

		sDefaultValue = 20;
		sPlywoodDefined = true;
		sOSBDefined = true;

		new Color(0xff,0x99,0x0f) ;

		//	selections for Northeast	- region 1
		northeastSpecies=new SimpleItem[]
			{ aspenLdh,mapleHdh,birchHdh,spfSpf,mixedHardwoodsMxh};

		new Color(0,0,0xff) ;

		// selections for Southeast	- region 2
		southeastSpecies=new SimpleItem[]
			{oakOak,yellowPoplarYp,southernPineSypAlt,mixedHardwoodsMxh,gumMdh};

		new Color(0,0xff,0xff) ;
		// selections for Midwest	- region 3
		midwestSpecies=new SimpleItem[]
			{aspenLdh,spfSpf};

		new Color(0xff,0xff,0) ;
		// selections for Southern Midwest	- region 4
		southernMidwestSpecies=new SimpleItem[]
			{southernPineSypAlt,oakOak,mixedHardwoodsMxh,gumMdh};

		new Color(0xff,0,0) ;
		// selections for northwest	- region 5
		northwestSpecies=new SimpleItem[]
			{spfSpf,hemFirHf,douglasFirDf,redAlderRa};

		new Color(0x80,0,0x80) ;
		// selections for southwest	- region 6
		southwestSpecies=new SimpleItem[]
			{spfSpf,redAlderRa};

		new Color(0x6d,0x23,0x6c) ;
		// selections for East Canada	- region 7
		new Color(0xb4,0x15,0x23) ;
		easternCanadaSpecies=new SimpleItem[]
			{aspenLdh,mapleHdh,birchHdh,spfSpf,oakOak,lowDensitySoftwoodsLds};

		// selections for West Canada	- region 8
		new Color(0x6d,0x23,0x6c) ;
		westernCanadaSpecies=new SimpleItem[]
			{aspenLdh,spfSpf,douglasFirDf,hemFirHf,lowDensitySoftwoodsLds};

		// selections for South America	- region 9
		new Color(0xff,0xde,0x10) ;
		southAmericanSpecies=new SimpleItem[]
			{chileanRadiataPineCrp,encino,eucalyptus,gmelinaLdh,ponderosaPine,spfSpf};

		// selections for West Europe	- region 10
		new Color(0xff,0xc8,0x10) ;
		westEuropeSpecies=new SimpleItem[]
			{whiteWoodsSpf,redWoodsDf,beechHdh,hybridPoplarLdh,scotsPineScp,portugueseMaritimePine};

		// selections for Australia	- region 11
		new Color(0xde,0x5a,0x39) ;
		australianSpecies=new SimpleItem[]
			{nzRadiataPineNrp,ausRadiataPineArp,eucalyptus,scotsPineScp};

		// for North East Asia / Russia	- region 13
		asiaSpecies=new SimpleItem[]
			{eucalyptus,gmelinaLdh,mixedMalaysianHardwoods,hybridPoplar,spruce,westernHemlock,siberianBirch};

		// for Africa	- region 14
		africaSpecies=new SimpleItem[]
			{chileanRadiataPineCrp};

		// count runs from 0 to 14; the order of these assignments fixes the slot numbers, so
		// moving a line shifts every later region.
		speciesByRegion[count++]=sawnLumberSpeciesList;
		speciesByRegion[count++]=northeastSpecies;
		speciesByRegion[count++]=southeastSpecies;
		speciesByRegion[count++]=midwestSpecies;
		speciesByRegion[count++]=southernMidwestSpecies;
		speciesByRegion[count++]=northwestSpecies;
		speciesByRegion[count++]=southwestSpecies;
		speciesByRegion[count++]=easternCanadaSpecies;
		speciesByRegion[count++]=westernCanadaSpecies;
		speciesByRegion[count++]=southAmericanSpecies;
		speciesByRegion[count++]=westEuropeSpecies;
		speciesByRegion[count++]=australianSpecies;
		speciesByRegion[count++]=allSpeciesGroups;
		speciesByRegion[count++]=asiaSpecies;
		speciesByRegion[count++]=africaSpecies;
		// region 15 is left for the custom species

		Arrays.sort(speciesEntries);

		// Each call stores MOR, MOR CV, MOE, MOE CV, TPERP, SG and shear for one item; several
		// items share identical figures, e.g. oakOak, encino, mixedMalaysianHardwoods and
		// siberianBirch.
		registerSpeciesData(ausRadiataPineArp,6100,.19,1.18E6,.26,383,.54,73750);
		registerSpeciesData(chileanRadiataPineCrp,5220,.19,1.3452E6,.26,383,.45,73750);
		registerSpeciesData(douglasFirDf,5760,.19,1.482E6,.26,324,.49,81250);
		registerSpeciesData(encino,8530,.23,1.49568E6,.26,766,.59,82000);
		registerSpeciesData(eucalyptus,6950,.23,1.29048E6,.26,593,.52,70750);
		registerSpeciesData(hemFirHf,5220,.19,1.48314E6,.26,295,.42,81313);
		registerSpeciesData(highDensityHardwoodsHdh,8773,.23,1.59828E6,.26,632,.66,87625);
		registerSpeciesData(hybridPoplar,5050,.23,1.13088E6,.26,301,.38,62000);
		registerSpeciesData(lowDensityHardwoodsLdh,5050,.23,1.13088E6,.26,301,.38,62000);
		registerSpeciesData(lowDensitySoftwoodsLds,4700,.23,884640,.26,222,.33,48500);
		registerSpeciesData(mediumDensityHardwoodsMdh,6950,.23,1.29048E6,.26,593,.52,70750);
		registerSpeciesData(mixedHardwoodsMxh,7638,.22,1.43241E6,.26,629,.56,78531);
		registerSpeciesData(mixedMalaysianHardwoods,8530,.23,1.49568E6,.26,766,.59,82000);
		registerSpeciesData(ponderosaPine,5220,.19,1.48314E6,.26,295,.42,81313);
		registerSpeciesData(osb,3704,.2,974700,.26,525,.48,35000);
		registerSpeciesData(oakOak,8530,.23,1.49568E6,.26,766,.59,82000);
		registerSpeciesData(plywood,5463,.2,1.2825E6,.26,525,.48,25000);
		registerSpeciesData(redAlderRa,6000,.19,1.3338E6,.26,405,.41,73125);
		registerSpeciesData(spfSpf,5544,.23,1.36458E6,.26,267,.39,74813);
		registerSpeciesData(siberianBirch,8530,.23,1.49568E6,.26,766,.59,82000);
		registerSpeciesData(spruce,5544,.23,1.36458E6,.26,267,.39,74813);
		registerSpeciesData(southernYellowPineSyp,5940,.19,1.482E6,.26,383,.51,81250);
		registerSpeciesData(westernHemlock,5220,.19,1.48314E6,.26,295,.42,81313);
		registerSpeciesData(yellowPoplarYp,6300,.19,1.3452E6,.26,525,.48,73750);
	}

	/**
	 * Compares name with the key text, not the display text, of the three group items; once a
	 * match is found, the loop ends early by pushing search past the end.
	 */
	public static boolean isSpeciesGroup(String name)
	{
		boolean valid=false;

		for(int search=0;search<allSpeciesGroups.length;search++)
		{
			if(name.equals(allSpeciesGroups[search].getText()))
			{
				valid=true;
				search=allSpeciesGroups.length;
			}
		}
		return(valid);
	}

	/**
	 * Packs the figures into a new seven-slot array in the column order of strengthTable and
	 * offers it to every entry in speciesEntries; Link.setPoints decides which entries take it for
	 * key.
	 */
	private static void registerSpeciesData(SimpleItem key,double mor,double morCv,
			double moe,double moeCv,double tPerp,double specificGravity,double shear)
	{
		double[] dataSet=new double[7];

		dataSet[0]=mor;
		dataSet[1]=morCv;
		dataSet[2]=moe;
		dataSet[3]=.26;
		dataSet[4]=tPerp;
		dataSet[5]=specificGravity;
		dataSet[6]=shear;

		for(int search=0;search<speciesEntries.length;search++)
		{
			speciesEntries[search].setPoints(key,dataSet);
		}
	}

	/**
	 * Leaves every property at zero, a starting point for accumulating species with addWeighted.
	 */
	public LumberProperties()
	{}

	/**
	 * Copies the nine properties into the properties array and writes each to the matching field
	 * as a float with two leading spaces, e.g. 5220 becomes "  5220.0"; fields needs at least nine
	 * entries.
	 */
	public final void writeProperties(TextFieldSetting[]fields)
	{
		this.properties[0] = this.bendingPsi;
		this.properties[1] = this.bendingCv;
		this.properties[2] = this.elasticPsi;
		this.properties[3] = this.elasticCv;
		this.properties[4] = this.tPerp;
		this.properties[5] = this.specificGravity;
		this.properties[6] = this.shearStrength;
		this.properties[7] = this.shrinkageRate;
		this.properties[8] = this.moistureContent;
		for(int search = 0;search < this.properties.length;search++)
		{
			fields[search].setText("  " + (float)this.properties[search]);
		}
	}

	/**
	 * Reads the nine fields in writeProperties order; a field that is null, blank or not a number
	 * leaves its property at zero, because parseValue falls back to the current value.
	 */
	public LumberProperties(TextFieldSetting[]fields)
	{
		this.bendingPsi=parseValue(this.bendingPsi,fields[0]);
		this.bendingCv=parseValue(this.bendingCv,fields[1]);
		this.elasticPsi=parseValue(this.elasticPsi,fields[2]);
		this.elasticCv=parseValue(this.elasticCv,fields[3]);
		this.tPerp=parseValue(this.tPerp,fields[4]);
		this.specificGravity=parseValue(this.specificGravity,fields[5]);
		this.shearStrength=parseValue(this.shearStrength,fields[6]);
		this.shrinkageRate=parseValue(this.shrinkageRate,fields[7]);
		this.moistureContent=parseValue(this.moistureContent,fields[8]);
	}

	/**
	 * Returns base unless the trimmed text parses as a double; trimming also removes the two
	 * leading spaces that writeProperties adds.
	 */
	private static double parseValue(double base,TextFieldSetting field)
	{
		String  fieldSetting;
		String  standinSetting;
		double    result=base;

		if( (fieldSetting=field.getText())!=null && 0<(standinSetting=fieldSetting.trim()).length())
		{
			try
			{
				result=Double.parseDouble(standinSetting);
			}
			catch(NumberFormatException   ignored)
			{}
		}
		return(result);
	}

	/**
	 * Finds symbol first by display text, then by key text, and falls back to the low density
	 * hardwoods entry when neither matches; only MOR, MOE and SG are copied from that entry's
	 * data.
	 */
	public LumberProperties(String symbol)
	{
		int index=-1;
		SimpleItem     item=null;

		// The first pass matches the translated display text shown to users; the second matches
		// key text, the form lookupAbbreviation returns.
		for(int search=0;search<speciesEntries.length;search++)
		{
			item=speciesEntries[search].getFrom();
			if(symbol.equals(item.getDisplayText()))
			{
				index=search;
				search=speciesEntries.length;
			}
		}
		if(index<0)
		{
			for(int search=0;search<speciesEntries.length;search++)
			{
				item=speciesEntries[search].getFrom();
				if(symbol.equals(item.getText()))
				{
					index=search;
					search=speciesEntries.length;
				}
			}
		}
		// Low density hardwoods has its own entry in speciesEntries, so this fallback finds an
		// index.
		if(index<0)
		{			// if not found set it to Low Density Hardwoods
			for(int search=0;search<speciesEntries.length;search++)
			{
				if(lowDensityHardwoodsLdh.equals(speciesEntries[search].getFrom()))
				{
					index=search;
					search=speciesEntries.length;
				}
			}
		}
		// Reads the data array that registerSpeciesData offered to this entry.
		double[]	bd=speciesEntries[index].getPoints();
		this.bendingPsi=bd[0];
		this.elasticPsi=bd[2];
		this.specificGravity=bd[5];
	}

	/**
	 * Matches symbol the same way as the name constructor, then scales the figures for position
	 * and moisture: MOR by mora and MOE by moea at outputIndex, MOR by a further 1.07 when
	 * fields[3] is selected, and TPERP by 0.9 and then by moistureAdjustments; plywood and OSB
	 * also set selectedSpecies.
	 */
	public LumberProperties(boolean bottom,String symbol,JCheckBox[]fields,JComboBox unitBox)
	{
		int index=-1;
		SimpleItem     item=null;

		for(int search=0;search<speciesEntries.length;search++)
		{
			item=speciesEntries[search].getFrom();
			if(symbol.equals(item.getDisplayText()))
			{
				index=search;
				search=speciesEntries.length;
			}
		}
		if(index<0)
		{
			for(int search=0;search<speciesEntries.length;search++)
			{
				item=speciesEntries[search].getFrom();
				if(symbol.equals(item.getText()))
				{
					index=search;
					search=speciesEntries.length;
				}
			}
		}
		if(index<0)
		{			// if not found set it to Low Density Hardwoods
			for(int search=0;search<speciesEntries.length;search++)
			{
				if(lowDensityHardwoodsLdh.equals(speciesEntries[search].getFrom()))
				{
					index=search;
					search=speciesEntries.length;
				}
			}
		}
		double[]	bd=speciesEntries[index].getPoints();
		int		outputIndex=0;

		// A bottom deck uses multiplier positions 6 to 11 and a top deck 0 to 5.
		if(bottom)
		{
			outputIndex+=6;
		}
		if(fields[1].isSelected())
		{
			outputIndex+=3;
		}

		// Combo position 1 (green at 50%) adds band 2 and sets moisture to 50 while index stays 1.
		// Positions above 1 drop by one so they index moistureContents, and 2 − index/2 maps
		// indices 0 and 1 to band 2, 2 and 3 to band 1, and 4 to band 0; e.g. position 5 (KD15)
		// gives index 4, band 0 and moisture 15.
		if((index=unitBox.getSelectedIndex())==1)
		{				// green lumber at 50%
			outputIndex+=(2-index/2);
			this.moistureContent=50;
		}
		else
		{
			if(1<index)
			{
				index--;
			}
			outputIndex+=(2-index/2);
			this.moistureContent=moistureContents[index];
		}
		this.bendingPsi=bd[0]*mora[outputIndex];
		this.bendingCv=bd[1];
		// Applied after the moisture multiplier, e.g. 5000 × 1.07 = 5350.
		if(fields[3].isSelected())
		{
			this.bendingPsi*=1.07;
		}
		this.elasticPsi=bd[2]*moea[outputIndex];
		this.elasticCv=bd[3];
		this.tPerp=bd[4];
		// Unless item has the low density softwoods text, TPERP is cut by 10% before the moisture
		// adjustment, e.g. 301 × 0.9 × 1.083 ≈ 293.4 for low density hardwoods kiln dried to 15%.
		if(!item.sameTextAs(lowDensitySoftwoodsLds))
		{
			this.tPerp*=0.9;
		}
		// index here is the reduced combo position from above, not the entry position found
		// earlier.
		this.tPerp*=moistureAdjustments[index];
		this.specificGravity=bd[5];
		this.shearStrength=bd[6];
		if(item.sameTextAs(plywood) || item.sameTextAs(osb))
		{
			this.selectedSpecies=item;
		}
	}

	/**
	 * Maps a display text to the item's key text, or to null when no entry has that display text.
	 */
	public static String lookupAbbreviation(String key)
	{
		String abbreviation=null;
		SimpleItem item=null;

		for(int search=0;search<speciesEntries.length;search++)
		{
			item=speciesEntries[search].getFrom();
			if(key.equals(item.getDisplayText()))
			{
				abbreviation=item.getText();
				search=speciesEntries.length;
			}
		}
		return(abbreviation);
	}

	/**
	 * The abbreviation must match some entry's key text, since findSpeciesByKey returns null
	 * otherwise and its result is dereferenced here.
	 */
	public static String lookupName(String abbreviation)
	{
		return(findSpeciesByKey(abbreviation).getDisplayText());
	}

	/**
	 * Returns the first name, in sorted order, whose key text equals abbreviation, or null when
	 * none does.
	 */
	public static SimpleItem findSpeciesByKey(String abbreviation)
	{
		SimpleItem result=null;
		SimpleItem item=null;

		for(int search=0;search<speciesEntries.length;search++)
		{
			item=speciesEntries[search].getFrom();
			if(abbreviation.equals(item.getText()))
			{
				result=item;
				search=speciesEntries.length;
			}
		}
		return(result);
	}

	/**
	 * For plywood or OSB the stored MOR is multiplied by the NON_FLAT_SCALE factor for
	 * QuanenorRow.getBoardWidthValue(), read at each call, so the result follows later edits to
	 * that value; e.g. 0.75 gives a factor of 1.00.
	 */
	public final double getBendingPsi()
	{
		double result=this.bendingPsi;

		if(this.selectedSpecies!=null)
		{
			result*=lookupFactor(QuanenorRow.getBoardWidthValue());
		}
		return(result);
	}

	public final double getBendingCv()
	{
		return(this.bendingCv);
	}

	/**
	 * Applies the same thickness factor as getBendingPsi, here to MOE.
	 */
	public final double getElasticPsi()
	{
		double result=this.elasticPsi;

		if(this.selectedSpecies!=null)
		{
			result*=lookupFactor(QuanenorRow.getBoardWidthValue());
		}
		return(result);
	}

	public final double getTPerp()
	{
		return(this.tPerp);
	}

	public final double getSpecificGravity()
	{
		return(this.specificGravity);
	}

	public final double getShearStrength()
	{
		return(this.shearStrength);
	}

	/**
	 * Takes a row of strengthTable as described there; shrinkage and moisture stay zero, so
	 * scaleByMoisture on such an object sees 0% moisture.
	 */
	public LumberProperties(boolean type,JComboBox fields)
	{
		double  values[];
		int index;
		int     selected;

		// A negative selection, meaning nothing chosen, uses row 0 or 3; any position past the
		// last group is clamped to the last group.
		if((selected=fields.getSelectedIndex())<0)
		{
			selected=0;
		}
		else
		{
			selected=Math.min(selected,allSpeciesGroups.length-1);
		}
		if(type)
		{
			index=3;
		}
		else
		{
			index=0;
		}
		values=strengthTable[selected+index];
		this.bendingPsi=values[0];
		this.bendingCv=values[1];
		this.elasticPsi=values[2];
		this.elasticCv=values[3];
		this.tPerp=values[4];
		this.specificGravity=values[5];
		this.shearStrength=values[6];
	}

	/**
	 * Multiplies baseAllowable by SG × 5.2 × (100 + moisture)/100, and at 30% moisture or less
	 * also by 1 + (30 − moisture) × shrinkage / 3000. E.g. with moisture 15, shrinkage 6 and SG
	 * 0.5 the scale is 1.03 and the factor is 1.03 × 0.5 × 5.2 × 1.15 ≈ 3.08, so 10 becomes about
	 * 30.8.
	 */
	public final double scaleByMoisture(double baseAllowable)
	{
		double  scale=1d;
		double  result;

		// Above 30% moisture the shrinkage term is skipped and scale stays 1.
		if(this.moistureContent<=30d)
		{
			scale+=((30d-this.moistureContent)*this.shrinkageRate/3000d);
		}
		result=baseAllowable*((scale*this.specificGravity)*(5.2*(100d+this.moistureContent)/100d));
		return(result);
	}

	/**
	 * scale is a percentage, and each of the nine properties gains scale/100 of the addition's
	 * value; from the no-argument constructor, adding 60 of MOR 5000 and 40 of MOR 6000 gives 3000
	 * + 2400 = 5400. Percentages that do not total 100 are not rescaled.
	 */
	public final void addWeighted(double scale,LumberProperties addition)
	{
		scale/=100;
		this.bendingPsi+=(scale*addition.bendingPsi);
		this.bendingCv+=(scale*addition.bendingCv);
		this.elasticPsi+=(scale*addition.elasticPsi);
		this.elasticCv+=(scale*addition.elasticCv);
		this.tPerp+=(scale*addition.tPerp);
		this.specificGravity+=(scale*addition.specificGravity);
		this.shearStrength+=(scale*addition.shearStrength);
		this.shrinkageRate+=(scale*addition.shrinkageRate);
		this.moistureContent+=(scale*addition.moistureContent);
	}

	/**
	 * Eucalyptus is returned as is. Otherwise text containing the passed-through "Eastern
	 * Hardwoods" becomes highDensityHardwoods, or text containing "Oak" becomes oakOak; then, only
	 * for text without "(", each entry whose name matches the current result replaces it with its
	 * target. E.g. the gum item ends as mediumDensityHardwoodsMdh.
	 */
	public static SimpleItem normalizeSpecies(SimpleItem item)
	{
		SimpleItem result=item;
		String textValue;

		if(!item.sameTextAs(eucalyptus))
		{
			textValue=item.getText();
			if(textValue.contains(SimpleItem.passThrough("Eastern Hardwoods")))
			{
				result=highDensityHardwoods;
			}
			else
			{
				if(textValue.contains(SimpleItem.passThrough("Oak")))
				{
					result=oakOak;
				}
			}
			// The "(" test uses the original item's text, so an item that already has a bracketed
			// code skips the link scan but may still have been replaced by the two rules above.
			if(!textValue.contains("("))
			{
				for(int search=0;search<speciesEntries.length;search++)
				{
					// The scan continues after a match, so a target can itself be matched again
					// and replaced by a later entry.
					if(result.sameTextAs(speciesEntries[search].getFrom()))
					{
						result=speciesEntries[search].getTo();
					}
				}
			}
		}
		return(result);
	}

	/**
	 * source must be ascending. An exact match leaves the field alone; otherwise the nearest table
	 * value is written into the field with setValueAndBase and read back. A value below the
	 * smallest size gives the smallest, one above the largest gives the largest, and a tie goes to
	 * the larger. E.g. 0.5 lies between 15/32 (0.46875) and 19/32 (0.59375), and 0.03125 < 0.09375
	 * picks 15/32.
	 */
	private static double snapToNearest(double[] source,LengthUnit field)
	{
		double unitValue=field.getValue();
		double result;
		int    insert;

		if(0>(insert=Arrays.binarySearch(source,unitValue)))
		{			// if not found a binarySearch returns the encoded insertion point
			insert=-insert-1;		// now convert to the insertion point
			if(0<insert && (source.length<=insert ||
					(unitValue-source[insert-1])<(source[insert]-unitValue)))
			{
				insert--;
			}
			field.setValueAndBase(source[insert]);
			result=field.getValue();
		}
		else
		{
			result=unitValue;
		}
		return(result);
	}

	/**
	 * OSB selects osbThicknesses, and any other item selects plywoodThicknesses. The first call
	 * for each material also puts the panel note into message[0], which both report methods show
	 * even when warn is false.
	 */
	private static double[] selectThicknessTable(SimpleItem object,String[] message)
	{
		double[]  source;

		if(object.sameTextAs(osb))
		{
			source=osbThicknesses;
			if(sOSBDefined)
			{
				sOSBDefined=false;
				message[0] = panelNote.formatOne(osb.getDisplayText())+".";
			}
		}
		else
		{
			source=plywoodThicknesses;
			if(sPlywoodDefined)
			{
				sPlywoodDefined=false;
				message[0] = panelNote.formatOne(plywood.getDisplayText())+".";
			}
		}
		return(source);
	}

		// in metric mode values only differ if they round to different millimetres
	public static boolean differsByMm(double source1,double source2)
	{
		// Values closer than 1e-10 never differ; in metric mode the inch values are also rounded
		// to whole millimetres, e.g. 0.46875 in (11.906 mm) and 0.47 in (11.938 mm) both round to
		// 12 and count as equal.
		boolean result=(0.0000000001<Math.abs(source1-source2));

		if(result && UnitField.isMetric())
		{
			result=((int)(0.5+source1*25.4)!=(int)(0.5+source2*25.4));
		}
		return(result);
	}

	/**
	 * Snaps boardWidthField when upperDeck is set, or boardWidthFieldTwo otherwise, to a standard
	 * thickness whether or not warn is set, so with warn false the field changes silently. The
	 * thickness warning and the QuanenorRow side range check, called with 6.0, are joined after
	 * any panel note and shown as one status message.
	 */
	public static void reportThickness(boolean upperDeck,boolean warn,SimpleItem species)
	{
		LengthUnit   field;
		String[]  message=new String[1];
		String    extra;
		double[]  source;
		double    enteted;
		double    nearest;

		source=selectThicknessTable(species,message);
		field=(upperDeck)?QuanenorRow.boardWidthField:QuanenorRow.boardWidthFieldTwo;
		enteted=field.getValue();
		nearest=snapToNearest(source,field);
		if(differsByMm(enteted,nearest) && warn)
		{		// blocks the message if the difference is negligible
			String[]  inserts=new String[]
			{
				species.getDisplayText(),
				LengthUnit.formatRange(0,5,enteted),
				LengthUnit.formatRange(0,5,nearest)
			};

			extra=thicknessWarningTemplate.format(inserts);
			if(message[0]!=null)
			{
				// Joined with a blank line so a panel note placed earlier by selectThicknessTable
				// stays first.
				message[0]+="\n\n"+extra;
			}
			else
			{
				message[0]=extra;
			}
		}
		if(upperDeck)
		{
			// The range check runs even when warn is false, but its text is used only when warn is
			// set.
			extra=QuanenorRow.checkSideOneRange(6.0,species);
		}
		else
		{
			extra=QuanenorRow.checkSideTwoRange(6.0,species);
		}
		if(warn && extra!=null)
		{
			if(message[0]!=null)
			{
				message[0]+="\n\n"+extra;
			}
			else
			{
				message[0]=extra;
			}
		}
		// At most one status message is shown per call, carrying everything collected above.
		if(message[0]!=null)
		{
			MainPanel.showStatusMessage(message[0]);
		}
	}

	/**
	 * Snaps the rail-four field of input the same way reportThickness snaps deck fields. It then
	 * splits the span from getSpanFor(true) into equal panels no wider than 96 and gives their
	 * edges to the layout returned by PalletLayout.selectRange(8,input), before rendering, tracing
	 * and ordering the pieces.
	 */
	public static void reportQuanenorThickness(boolean warn,PalletPanel	input,
			SimpleItem species)
	{
		double    nearest;
		double    enteted;
		double    span;
		double[]  positions;
		int   board;
		BoardPiece[]  pieces;
		int		newElen;
		int		total;
		double[]  source;
		String[]  message=new String[1];
		LengthUnit   field;
		double    unit;
		app.pallet.QuanenorLayout build;
		double		maxPanel;

		source=selectThicknessTable(species,message);
		field=input.getRailFour();
		enteted=field.getValue();
		nearest=snapToNearest(source,field);
		if(differsByMm(enteted,nearest) && warn)
		{		// blocks the message if the difference is negligible
			String[]  inserts=new String[]
			{
				species.getDisplayText(),
				LengthUnit.formatRange(0,5,enteted),
				LengthUnit.formatRange(0,5,nearest)
			};
			String report=thicknessWarningTemplate.format(inserts);
			if(message[0]!=null)
			{
				message[0]+="\n\n"+report;
			}
			else
			{
				message[0]=report;
			}
		}
		build=PalletLayout.selectRange(8,input);
		// A span under 96 gives one panel covering the whole span. Otherwise the whole count of
		// 96-wide panels is taken, and one more panel is added if any span is left over: 120 gives
		// 1 and then 2 panels of 60, while 192 stays at 2 panels of 96.
		if(0==(newElen=(int)((span=input.getSpanFor(true))/96)))
		{
			total=1;
			maxPanel=span;
		}
		else
		{
			total=newElen;
			maxPanel=span/total;
			// unit first holds the span left over beyond total × 96, and is later reused as the
			// running panel edge.
			unit=span-total*maxPanelBoardWidth;
			if(0.0000000001<Math.abs(unit))
			{
				total++;
				maxPanel=span/total;
			}
		}
		// Two slots per panel: odd slots get the running end of each panel (60 and 120 for a 120
		// span), even slots stay zero, and the last slot ends as total × maxPanel, which equals
		// span up to rounding.
		positions=new double[(total*2)];
		positions[positions.length-1]=span;
		unit=maxPanel;
		for(board=1;board<positions.length;board+=2)
		{
			positions[board]=unit;
			unit+=maxPanel;
		}
		build.setEdges(positions);
		pieces=input.renderAll();
		input.applyTraces(true,input.getModeIndex(),pieces);
		BoardPiece.byRowOrder(0,pieces);
		if(message[0]!=null)
		{
			MainPanel.showStatusMessage(message[0]);
		}
	}

	/**
	 * Returns symbol unchanged when it equals the key text of plywood or OSB, and null otherwise;
	 * isPanelName runs the same test and returns it as a boolean.
	 */
	public static String asPanelName(String symbol)
	{
		if(!symbol.equals(plywood.getText()) && !symbol.equals(osb.getText()))
		{
			symbol=null;
		}
		return(symbol);
	}

	/**
	 * Unlike isPanelName, this compares display text: it returns 1 for plywood, 2 for OSB, 3 for
	 * the passed-through "Victory" and 0 for anything else.
	 */
	public static int panelTypeIndex(String key)
	{
		int  result=0;

		if(key.equals(SimpleItem.passThrough("Victory")))
		{
			result=3;
		}
		else
		{
			if(key.equals(plywood.getDisplayText()))
			{
				result=1;
			}
			else
			{
				if(key.equals(osb.getDisplayText()))
				{
					result=2;
				}
			}
		}
		return(result);
	}

	public static boolean isPanelName(String symbol)
	{
		boolean  result;

		if(symbol.equals(plywood.getText()) || symbol.equals(osb.getText()))
		{
			result=true;
		}
		else
		{
			result=false;
		}
		return(result);
	}

	/**
	 * Snaps thickness to a position in osbThicknesses, which is used for plywood too, and returns
	 * the NON_FLAT_SCALE factor at that position. A value above 23/32 takes the last factor, and a
	 * value between two larger sizes takes the nearer one. An insertion point of 0 or 1 is never
	 * moved down, so below 7/16 gives 0.78, while anything between 7/16 and 15/32 gives 0.80. E.g.
	 * 0.5 has insertion point 2 and is nearer 15/32, giving 0.80.
	 */
	private static double lookupFactor(double thickness)
	{
		double  result;
		// A thickness missing from the table comes back as a negative encoded insertion point.
		int	index=Arrays.binarySearch(LumberProperties.osbThicknesses,thickness);

		if(0>index)
		{
			index=-index-1;		// now the insertion point
			if(LumberProperties.osbThicknesses.length<=index)
			{
				index--;
			}
			else
			{
				if(1<index && (thickness-LumberProperties.osbThicknesses[index-1])<
						(LumberProperties.osbThicknesses[index]-thickness))
				{
					index--;
				}
			}
		}
		result=LumberProperties.NON_FLAT_SCALE[index];
		return(result);
	}

	public static SimpleItem getPanelMessage(String name)
	{
		SimpleItem result;

		if(name.equals(osb))
		{
			result=invalidOsbMessage;
		}
		else
		{
			result=invalidPlywoodMessage;
		}
		return(result);
	}

	/**
	 * Appends pairs to the raw list, each a fixed key followed by the display text of its item, so
	 * an initially empty list ends with keys at even positions and texts at odd positions.
	 */
	public static void addSearchKeys(ArrayList searchList)
	{
		searchList.add("minPlywood");  searchList.add(plywood1532Label.getDisplayText());
		searchList.add("midPlywood");   searchList.add(plywood1932Label.getDisplayText());
		searchList.add("maxPlywood");   searchList.add(plywood2332Label.getDisplayText());
		searchList.add("minOSB");  searchList.add(OSB716Label.getDisplayText());
		searchList.add("thinOSB");   searchList.add(OSB1532Label.getDisplayText());
		searchList.add("thickOSB");   searchList.add(OSB1932Label.getDisplayText());
		searchList.add("maxOSB");   searchList.add(OSB2332Label.getDisplayText());
		searchList.add("Eucalyptus");  searchList.add(eucalyptus.getDisplayText());
		searchList.add("MixedMalaysian");  searchList.add(mixedMalaysianHardwoods.getDisplayText());
		searchList.add("HybridPopular");  searchList.add(hybridPoplar.getDisplayText());
		searchList.add("Spruce");  searchList.add(spruce.getDisplayText());
		searchList.add("WesternHemlock");  searchList.add(westernHemlock.getDisplayText());
		searchList.add("SiberianBirch");  searchList.add(siberianBirch.getDisplayText());
		searchList.add("Encino");  searchList.add(encino.getDisplayText());
		searchList.add("Ponderosa");  searchList.add(ponderosaPine.getDisplayText());
		searchList.add("Plywood");  searchList.add(plywood.getDisplayText());
		searchList.add("OSB");  searchList.add(osb.getDisplayText());
		searchList.add("easternHardHDH");   searchList.add(easternHardwoodsHighDensity.getDisplayText());
		searchList.add("shortHardHDH");  searchList.add(highDensityHardwoods.getDisplayText());
		searchList.add("HighDensityHard"); searchList.add(highDensityHardwoodsHdh.getDisplayText());
		searchList.add("shortMediumMDH"); searchList.add(mediumDensityHardwoods.getDisplayText());
		searchList.add("MediumDensityHard"); searchList.add(mediumDensityHardwoodsMdh.getDisplayText());
		searchList.add("shortHardLDH"); searchList.add(lowDensityHardwoods.getDisplayText());
		searchList.add("LowDensityHard"); searchList.add(lowDensityHardwoodsLdh.getDisplayText());
		searchList.add("MixedDenseHard");  searchList.add(mixedDenseHardwoods.getDisplayText());
		searchList.add("MixedDensityHard"); searchList.add(mixedDensityHardwoodsMxh.getDisplayText());
		searchList.add("MixedHard");  searchList.add(mixedHardwoodsMxh.getDisplayText());
		searchList.add("shortRedAlder"); searchList.add(redAlder.getDisplayText());
		searchList.add("RedAlder"); searchList.add(redAlderRa.getDisplayText());
		searchList.add("shortDougFir"); searchList.add(douglasFir.getDisplayText());
		searchList.add("DougFir"); searchList.add(douglasFirDf.getDisplayText());
		searchList.add("shortHemFir"); searchList.add(hemFir.getDisplayText());
		searchList.add("HemFir"); searchList.add(hemFirHf.getDisplayText());
		searchList.add("shortSPF"); searchList.add(spf.getDisplayText());
		searchList.add("spf"); searchList.add(spfSpf.getDisplayText());
		searchList.add("shortSoftLDS"); searchList.add(lowDensitySoftwoods.getDisplayText());
		searchList.add("LowDensitySoft"); searchList.add(lowDensitySoftwoodsLds.getDisplayText());
		searchList.add("shortOak"); searchList.add(oak.getDisplayText());
		searchList.add("Oak"); searchList.add(oakOak.getDisplayText());
		searchList.add("shortSYP"); searchList.add(southernYellowPine.getDisplayText());
		searchList.add("shorterSYP"); searchList.add(southernPineSyp.getDisplayText());
		searchList.add("shortestSYP"); searchList.add(southernPine.getDisplayText());
		searchList.add("SouthYellow"); searchList.add(southernYellowPineSyp.getDisplayText());
		searchList.add("shortYellowPoplar"); searchList.add(yellowPoplar.getDisplayText());
		searchList.add("YellowPoplar"); searchList.add(yellowPoplarYp.getDisplayText());
		searchList.add("shortChilean"); searchList.add(chileanRadiataPine.getDisplayText());
		searchList.add("Chilean"); searchList.add(chileanRadiataPineCrp.getDisplayText());
		searchList.add("shortGmelina"); searchList.add(gmelina.getDisplayText());
		searchList.add("Gmelina"); searchList.add(gmelinaLdh.getDisplayText());
		searchList.add("shortMixedHard"); searchList.add(mixedHardwoodsPlain.getDisplayText());
		searchList.add("shortMixed"); searchList.add(mixedHardwoodsAlt.getDisplayText());
		searchList.add("Mixed");  searchList.add(mixedHardwoodsMxhAlt.getDisplayText());
		searchList.add("Aspen"); searchList.add(aspenLdh.getDisplayText());
		searchList.add("shortAspen"); searchList.add(aspen.getDisplayText());
		searchList.add("shortMaple"); searchList.add(maple.getDisplayText());
		searchList.add("Maple"); searchList.add(mapleHdh.getDisplayText());
		searchList.add("shortBirch"); searchList.add(birch.getDisplayText());
		searchList.add("Birch"); searchList.add(birchHdh.getDisplayText());
		searchList.add("SouthPine"); searchList.add(southernPineSypAlt.getDisplayText());
		searchList.add("shortGum"); searchList.add(gum.getDisplayText());
		searchList.add("Gum"); searchList.add(gumMdh.getDisplayText());
		searchList.add("shortWhiteWoods"); searchList.add(whiteWoods.getDisplayText());
		searchList.add("WhiteWoods"); searchList.add(whiteWoodsSpf.getDisplayText());
		searchList.add("shortRedWoods"); searchList.add(redWoods.getDisplayText());
		searchList.add("RedWoods"); searchList.add(redWoodsDf.getDisplayText());
		searchList.add("shortBeech"); searchList.add(beech.getDisplayText());
		searchList.add("Beech"); searchList.add(beechHdh.getDisplayText());
		searchList.add("shortHybridPoplar"); searchList.add(hybridPoplarAlt.getDisplayText());
		searchList.add("HybridPoplar"); searchList.add(hybridPoplarLdh.getDisplayText());
		searchList.add("MixAll"); searchList.add(allSpecies.getDisplayText());
		searchList.add("MixHardwoods"); searchList.add(allHardwoods.getDisplayText());
		searchList.add("MixSoftwoods"); searchList.add(allSoftwoods.getDisplayText());
		searchList.add("StandardSpecies"); searchList.add(standardSpeciesList.getDisplayText());
		searchList.add("NorthEastSpecies"); searchList.add(northeastRegionLabel.getDisplayText());
		searchList.add("SouthEastSpecies"); searchList.add(southeastRegionLabel.getDisplayText());
		searchList.add("MidWestSpecies"); searchList.add(midwestRegionLabel.getDisplayText());
		searchList.add("SouthMidWestSpecies"); searchList.add(southernMidwestRegionLabel.getDisplayText());
		searchList.add("NorthWestSpecies"); searchList.add(northwestRegionLabel.getDisplayText());
		searchList.add("SouthWestSpecies"); searchList.add(southwestRegionLabel.getDisplayText());
		searchList.add("EastCanadaSpecies"); searchList.add(easternCanadaLabel.getDisplayText());
		searchList.add("WestCanadaSpecies"); searchList.add(westernCanadaLabel.getDisplayText());
		searchList.add("SouthAmericanSpecies"); searchList.add(southAmericanLabel.getDisplayText());
		searchList.add("WestEuropeSpecies"); searchList.add(westEuropeLabel.getDisplayText());
		searchList.add("AustralianSpecies"); searchList.add(australianLabel.getDisplayText());
		searchList.add("AsianSpecies"); searchList.add(asiaRussiaLabel.getDisplayText());
		searchList.add("AfricanSpecies"); searchList.add(africaLabel.getDisplayText());
		searchList.add("green70p"); searchList.add(green70Label.getDisplayText());
		searchList.add("green50p"); searchList.add(green50Label.getDisplayText());
		searchList.add("air30p"); searchList.add(partialAirDriedLabel.getDisplayText());
		searchList.add("kiln19p"); searchList.add(kilnDried19Label.getDisplayText());
		searchList.add("air18p"); searchList.add(airDriedLabel.getDisplayText());
		searchList.add("kiln15p"); searchList.add(kilnDried15Label.getDisplayText());
		searchList.add("blockBadPlywood"); searchList.add(invalidPlywoodMessage.getDisplayText());
		searchList.add("blockBadOSB"); searchList.add(invalidOsbMessage.getDisplayText());
	}

	/**
	 * Writes the position in searchableSpecies whose display text equals the grade chosen in
	 * speciesField, or −1 when none matches; the chosen grade must not be null.
	 */
	public static void writeSpeciesIndex(GradeSelectionPanel speciesField,ZipBitWriter stream)
		throws IOException
	{
		int     selection=-1;
		String  choice=speciesField.getSelectedGrade();

		// The comparison uses display text, so the chosen grade must match the translated name
		// rather than the key text.
		for(int search=0;search<searchableSpecies.length;search++)
		{
			if(choice.equals(searchableSpecies[search].getDisplayText()))
			{
				selection=search;
				search=searchableSpecies.length;
			}
		}
		stream.writeBits(LumberProperties.speciesFieldId,selection);
	}
}
