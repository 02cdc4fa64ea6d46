/*
 * Defines the program's fixed English words and phrases as SimpleItem objects, each built by
 * SimpleItem.add from a short text and a longer description, and keeps them in static fields so
 * other code can refer to each one by name. Seven items are built in their own field declarations
 * and the rest in the static block, all in textual order when the class is first initialized; one
 * item is built there without being stored in any field. addLabelKeys later copies the texts of a
 * subset of these items into a flat list of string key and text pairs, for code that looks texts
 * up by key instead of by field.
 */
package app.i18n;

import java.util.ArrayList;

/**
 * Every member is static and the class is final, so it is used only through its fields and
 * addLabelKeys; the public fields are not final, so any class can read them directly and could
 * also reassign them after initialization.
 */
public final class PalletLabels {
	
	/**
	 * None of these names has an initializer, so each holds null until its single assignment in
	 * the static block below; a name added to this list needs such an assignment too, or code
	 * reading it gets null.
	 */
	public static SimpleItem
	downLabel, helpLabel, interiorLabel, exteriorLabel, interiorAbbrev,
	exteriorAbbrev, bothAbbrev, noneSelectedLabel, inchMark, xSeparator, upperXSeparator,
	backButton, nextButton, analyzeSection, viewEditTitle, inputTitle, outputButton,
	componentsHeader, boardsHeader, quantityHeader, printPreviewTitle, printDocumentButton,
	colorChooserTitle, noLabel, yesLabel, printButton, totalLabel, inchesUnitsLabel,
	millimetersUnitsLabel, notAvailableLabel, dollarSign, andTitle, ampersandSymbol,
	percentSymbol, atWord, bottomBoardLabel, bottomQuanenorLabel, bottomDeckboardsTitle,
	bottomStringerLabel, bottomStringerboardsLabel, bottomStringerBoardsParallel,
	bottomStringerBoardsPerpendicular, blockLabel, blocksLabel,
	buttedBoardTitle, buttedBoardsTitle, cantileverLengthLabel, changeFromPhrase,
	toWord, quanenorLabel, quanenorLengthLabel, quanenorWidthLabel, deckboardsLabel,	
	interiorDeckboardsLabel, endDeckboardsLabel, perimeterEndBoardsLabel, endWord,
	endBoardWidthLabel, equalCantileversLabel, equalSizedEndboardsLabel, equalWingsLabel, 
	leftLabel, leftStencil, endsStencil, centerStencil, leftWingLabel,
	lengthLabel, lumberLabel, locationHeader, locationsHeader, palletWord, palletLengthLabel,
	palletWidthLabel, perimeterBaseLabel, perimeterBaseBoardsLabel, perimeterBoardsTitle,
	perimeterOutlineParallelLabel, perimeterOutlinePerpendicularLabel, 
	rightLabel, rightStencil, 
	rightWingLabel, sideWord, stringerBoardLabel, stringerBoardsLabel, stringerboardHeader,
	stringersHeader, topQuanenorLabel, stringerLabel, interiorStringerLabel,
	exteriorStringerLabel, lowerStringerLabel, palletBlocksLabel,
	thicknessLabel, thicknessHeightLabel, topDeckboardsTitle, topStringerBoardsLabel,
	topStringerLabel, uniDirectionalBoardLabel, uniDirectionalBoardsLabel,
	unidirectionalBoardsParallel, unidirectionalBoardsPerpendicular, 
	uniDirectionalBoardsDiagramTitle, viewWord, widthLabel, widthsHeader,
	wingLabel, wingsLabel, wingLengthLabel,
	elvarexAndDurabilityButton, durabilityButton, elvarexButton, elvarexDurabilityInputsTitle,
	elvarexTypeHeader, helicallyThreadedNailLabel, annularlyThreadedNailLabel,
	twistedSquareNailLabel, flutedNailLabel, plainShankNailLabel,
	rectangularStapleLabel, roundWireStapleLabel;

	/**
	 * These seven are built by their own initializers, which Java runs in textual order before the
	 * static block, so their add calls come first of all the calls in this class; none of them is
	 * copied by addLabelKeys.
	 */
	public static SimpleItem 
	orWord = SimpleItem.add("or", "Phrase to separate two choices."),
	upperOrWord = SimpleItem.add("OR", "Upper case phrase to separate two choices."),
	topLabel = SimpleItem.add("Top", "Indicates top layer such as in top deck boards."),
	bottomLabel = SimpleItem.add("Bottom", "Indicates bottom layer such as in bottom deck boards."), 
	matLabel = SimpleItem.add("Mat", "Elvarex type."),
	stringerShortLabel = SimpleItem.add("Stringer", "Short name of a pallet level."),
	stringerAbbrev = SimpleItem.add("S", "Abbreviated name of a pallet level.");

	static {
		// registered, but not kept in a field
		SimpleItem.add("Up", "Direction description.");
		// Every field that addLabelKeys reads must be assigned somewhere in this block; one left
		// null would make its getDisplayText call there throw a NullPointerException.
		downLabel = SimpleItem.add("Down", "Direction description.");
		helpLabel = SimpleItem.add("?", "For button that provides extra information.");
		// The description here is one string joined from two literals around an embedded newline,
		// so it keeps a line break; it is still a single second argument, not two.
		interiorLabel = SimpleItem.add 
			("interior", "Identifies pallet parts as having a similar pallet piece\n"
					+ "between it and the side of the pallet.");
		exteriorLabel =	SimpleItem.add	("exterior", "Identifies pallet parts as having unblocked access to a side of a a pallet\n"
			+ "such as an end quanenor or exterior stringer.");
		// interiorAbbrev, exteriorAbbrev and bothAbbrev are one-letter codes; their long
		// descriptions carry the meaning that the letter alone does not.
		interiorAbbrev = 
			SimpleItem.add("I", "Single letter abbreviation to identify pallet boards without\n"
					+ "a lengthwise side that is exposed to a pallet side, i.e. an interior board.");
		exteriorAbbrev = 
			SimpleItem.add("E", "Single letter abbreviation to identify pallet boards that have\n"
					+ "a lengthwise side that is exposed a pallet side, i.e. an exterior board.");
		bothAbbrev = 
			SimpleItem.add("B", "Single letter code abbreviation for a type of pallet board\n"
					+ "where all such boards have the same type of lumber (short for both)");
		noneSelectedLabel = SimpleItem.add("None Selected", 
				"Text that appears in a combo box list indicated that a choice needs to made.");
		inchMark =  SimpleItem.add("'", "Single character indication of inches.");
		// xSeparator and upperXSeparator differ only in letter case and are separate items, so
		// each place that joins dimensions can use the case it needs.
		xSeparator = SimpleItem.add("x", "Used to separate parts of L x W x H specification.");
		upperXSeparator = SimpleItem.add("X", 
				"Used to separate parts of L X W X H dimension specification.");		
		backButton = SimpleItem.add("Back", "Label for button that changes to previous screen.");
		// nextButton has no pair in addLabelKeys, unlike backButton, so it is reached only through
		// this field.
		nextButton = SimpleItem.add("Next", "Label for button that changes to subsequent screen.");
		// analyzeSection is not copied by addLabelKeys either; the key "analyzeText" there takes
		// the text of reportTextTitle instead.
		analyzeSection = SimpleItem.add("Analyze", "Label for section icon.");
		viewEditTitle = SimpleItem.add("View/Edit", 
				"Title for program section that displays pallet and simple modifications.");
		inputTitle = SimpleItem.add ("Input", 
				"Title for program section that collects most of pallet definition.");
		outputButton = SimpleItem.add("Output", 
				"Button label that leads to screens that generate reports.");
		// reportTextTitle, boardWord and commaSymbol are declared private after this block; Java
		// allows a plain assignment to a static field declared further down, and since that later
		// declaration has no initializer the values set here are kept.
		reportTextTitle = SimpleItem.add("Text", 
				"Title for program section to generates reports and pallet analysis.");
		componentsHeader = SimpleItem.add("Components", "General Header");
		boardsHeader = SimpleItem.add("Boards", "General term for multiple pieces of wood.");		
		boardWord = SimpleItem.add("Board", "General term for a piece of wood.");			
		quantityHeader = SimpleItem.add("Quantity", "Header for listing number of pieces of wood.");		
		printPreviewTitle = SimpleItem.add("Print Preview", 
				"Title for window showing appearance pdf output.");
		printDocumentButton = SimpleItem.add("Print Document?",
				"Label for button that allows printing after print preview.");
		colorChooserTitle = SimpleItem.add("Color Chooser", "Title on pop-ups for selecting colors.");
		// noLabel, yesLabel and several later items pass null as the description; how a null
		// description is handled is up to SimpleItem.add.
		noLabel = SimpleItem.add("No", null);
		yesLabel = SimpleItem.add("Yes", null);
		printButton = SimpleItem.add("Print", "Label for a button to initiate printing.");
		totalLabel = SimpleItem.add("Total", "Adjective to indicate value presented is a sum.");
		// The inches and millimeters labels are separate items; addLabelKeys gives them the keys
		// "inInches" and "inMetric".
		inchesUnitsLabel = 
			SimpleItem.add("dimensions in inches", "Displayed to remind users of length measurement units.");
		millimetersUnitsLabel = 
			SimpleItem.add("dimensions in millimeters", "Displayed to remind users of length measurement units.");
		notAvailableLabel = SimpleItem.add("N/A", "Abbreviated version of not available.");
		dollarSign = SimpleItem.add("$", "Character that defines a value as monetary.");
		andTitle = SimpleItem.add("And", "For use of the word and in a title.");
		ampersandSymbol = SimpleItem.add("&", "Symbol that is a short form of the word and.");
		percentSymbol = SimpleItem.add("%", "Symbol that follows a value that provides a percentage.");
		// commaSymbol is private, so outside code sees its text only through the "comma" pair that
		// addLabelKeys adds.
		commaSymbol = SimpleItem.add(",", "Symbol with the same function as a comma in English.");
		atWord = SimpleItem.add("at", "Appears between pallet part and location of the part.");
		bottomBoardLabel = SimpleItem.add("Bottom Board", "Label for component in block pallet.");
		bottomQuanenorLabel = SimpleItem.add("Bottom Quanenor", "Label for dimension or span.");
		bottomDeckboardsTitle = SimpleItem.add("Bottom Deckboards", "Diagram title.");
		bottomStringerLabel = SimpleItem.add("Bottom Stringer", null);
		bottomStringerboardsLabel = SimpleItem.add("Bottom Stringerboards", null);
		bottomStringerBoardsParallel = 
			SimpleItem.add("Bottom Stringer Boards Parallel to Length", 
					"Label for picking block pallet type.");
		bottomStringerBoardsPerpendicular = 
			SimpleItem.add("Bottom Stringer Boards Perpendicular to Length", 
					"Label for picking block pallet type.");
		// Singular and plural forms are separate items here and further down (Block and Blocks,
		// Wing and Wings), so a plural is picked by choosing the field, not built from the
		// singular.
		blockLabel = SimpleItem.add("Block", "Refers to the block component in a block pallet.");		
		blocksLabel = SimpleItem.add("Blocks", "Refers to blocks in block pallet.");		 		
		buttedBoardTitle = SimpleItem.add("Butted Board", "Diagram title.");
		buttedBoardsTitle = SimpleItem.add("Butted Boards", "Diagram title.");
		cantileverLengthLabel = 
			SimpleItem.add("Cantilever Length", "Label for describing a block pallet geometry component.");		
		changeFromPhrase = 
			SimpleItem.add("Change from", "Starts a sentence describing a user request to change a numeric value\n" 
					+ "and is followed by the value before the request.");
		toWord = SimpleItem.add("to", "Aid for describing a numeric value change.\n"
				+ "Is used between previous value and request new value.");
		quanenorLabel = SimpleItem.add("Quanenor", null);				
		quanenorLengthLabel = SimpleItem.add("Quanenor Length", "Label for descibing a span in a diagram.");		
		quanenorWidthLabel = SimpleItem.add("Quanenor Width", "Label for descibing a span in a diagram.");		
		deckboardsLabel = SimpleItem.add("Deckboards", "Label that refers to both top and bottom deckboards.");		
		interiorDeckboardsLabel =
			SimpleItem.add("Interior deckboards", 
					"Describes deckboards that lack lengthwise contact with a pallet side.");
		endDeckboardsLabel =
			SimpleItem.add("End deckboards", 
					"Describes deckboards that do have a lengthwise side in contact with a pallet side.");
		perimeterEndBoardsLabel =  
			SimpleItem.add("Perimeter end boards", 
					"Describes end boards on bottom of a perimeter outline pallet.");
		endWord = SimpleItem.add("End",
				"Will be followed by the equivalent of View to title a view of the pallet.");
		endBoardWidthLabel = SimpleItem.add("End Board Width", "Label for perimeter outline board width.");		
		equalCantileversLabel = 
			SimpleItem.add ("Equal Cantilevers at Both Ends", "Check box label for block pallet condition.");				
		equalSizedEndboardsLabel = 
			SimpleItem.add("Equal Sized Endboards", 
					"Label for check box in perimeter outline input screen.");
		equalWingsLabel = SimpleItem.add("Equal Wings at Both Ends", "Label for checkbox.");
		// leftLabel and leftStencil, like rightLabel and rightStencil, differ in letter case; only
		// the capitalized Left and Right items have keys in addLabelKeys, and none of the stencil
		// items does.
		leftLabel = SimpleItem.add("Left", "Location adjective for pallet component.");
		leftStencil = SimpleItem.add("left", "Adjective for pallet stencil location.");
		endsStencil = SimpleItem.add("ends", "Adjective for pallet stencil location.");
		centerStencil = SimpleItem.add("center", "Adjective for pallet stencil location.");
		leftWingLabel = SimpleItem.add("Left Wing", 
				"Label for entering values for asymmetric wing values.");		
		lengthLabel = SimpleItem.add("Length", "Used to label a dimension or span in a pallet.");	
		lumberLabel = SimpleItem.add("Lumber", 
				"Word that describes the wood used in a pallet part.");
		locationHeader = SimpleItem.add("Location", "Header for board location.");
		locationsHeader = SimpleItem.add("Locations", "Header for board locations.");
		palletWord = SimpleItem.add("Pallet",
				"Preceeds Width or Length to form dimension or span description.");
		palletLengthLabel = SimpleItem.add("Pallet Length", "Label for entering pallet length.");		
		palletWidthLabel = SimpleItem.add("Pallet Width", "Label for entering pallet wide.");
		perimeterBaseLabel = SimpleItem.add("Perimeter Base",
				"Reference to bottom deckboards in a perimeter outline pallet.");
		perimeterBaseBoardsLabel = SimpleItem.add("Perimeter Base Boards",
				"Reference to bottom deckboards in a perimeter outline pallet.");
		perimeterBoardsTitle = SimpleItem.add("Perimeter Boards", "Diagram title");
		perimeterOutlineParallelLabel = 
			SimpleItem.add("Perimeter Outline with Butted Boards Parallel to Length",
					"Header for selecting block pallet type.");
		perimeterOutlinePerpendicularLabel =
			SimpleItem.add("Perimeter Outline with Butted Boards Perpendicular to Length",
					"Header for selecting block pallet type.");
		rightLabel = SimpleItem.add("Right", "Location adjective for pallet component.");
		rightStencil = SimpleItem.add("right", "Adjective for pallet stencil location.");
		rightWingLabel = 
			SimpleItem.add("Right Wing", 
					"Label for entering values for asymmetric wing values.");				
		sideWord = SimpleItem.add("Side",
				"Will be followed by the equivalent of View to title a view of the pallet.");
		stringerBoardLabel = SimpleItem.add("Stringer Board", "Label for block pallet board.");				
		stringerBoardsLabel = SimpleItem.add("Stringer Boards", "Label for block pallet boards.");				
		stringerboardHeader = SimpleItem.add("Stringerboard",
				"Single word version of Stringer Board for use as header.");				
		stringersHeader = SimpleItem.add("Stringers",
				"Single word version of Stringer Boards for use as header.");
		topQuanenorLabel = SimpleItem.add("Top Quanenor", "Label for dimension or span.");		
		// Same text as stringerShortLabel but a separate item with its own description, so code
		// holding one field does not depend on the other; lowerStringerLabel below is a third,
		// lower-case variant.
		stringerLabel = SimpleItem.add("Stringer", "Name for the distinctive name of a pallet board.");
		interiorStringerLabel =
			SimpleItem.add("Interior stringer", 
					"A distinctive pallet board that lacks a lengthwise exposure\n " 
			+ "to the length side of a stringer pallet.");
		exteriorStringerLabel = 
			SimpleItem.add("Exterior stringer", 
					"A distinctive pallet board that has a lengthwise exposure\n " 
			+ "to the length side of a stringer pallet.");
		lowerStringerLabel = SimpleItem.add("stringer", "Lower case for a single stinger.");
		palletBlocksLabel = SimpleItem.add("Pallet Blocks", null);				
		thicknessLabel = SimpleItem.add("Thickness", null);				
		thicknessHeightLabel = 
			SimpleItem.add("Thickness (Height)", "Label to describe a board property.");		
		topDeckboardsTitle = SimpleItem.add("Top Deckboards", "Diagram title.");
		topStringerBoardsLabel = SimpleItem.add("Top Stringer Boards", "Label for block pallet boards.");
		topStringerLabel = SimpleItem.add("Top Stringer", null);		
		uniDirectionalBoardLabel = SimpleItem.add("Uni-directional Board", "Label for dimension or span.");
		uniDirectionalBoardsLabel = SimpleItem.add("Uni-directional Boards", "Label for dimension or span.");		
		unidirectionalBoardsParallel = SimpleItem.add("Unidirectional Boards Parallel to Length",
				"Header for selecting block pallet type.");
		unidirectionalBoardsPerpendicular = SimpleItem.add("Unidirectional Boards Perpendicular to Length",
				"Header for selecting block pallet type.");
		// Same text as uniDirectionalBoardsLabel above but kept as its own item, which
		// addLabelKeys pairs with a different key, "uniBoardsTitle" rather than "uniBoardsText".
		uniDirectionalBoardsDiagramTitle = SimpleItem.add("Uni-directional Boards", "Diagram title");		
		viewWord = SimpleItem.add("View", 
				"Follows End or Side to title a pallet diagram view.");
		widthLabel = SimpleItem.add("Width", "Used to label a dimension or span in a pallet.");		
		widthsHeader = SimpleItem.add("Widths", "Header for listing quanenor widths.");		
		wingLabel = SimpleItem.add("Wing", "Describes a pallet feature.");
		wingsLabel = SimpleItem.add("Wings", "Describes a pallet feature.");
		wingLengthLabel = SimpleItem.add("Wing Length", "Label for entry box.");
		// The durability and fastener items from here to the end of the block are not copied by
		// addLabelKeys, so they are reached only through their fields.
		elvarexAndDurabilityButton = 
			SimpleItem.add("Elvarex & Durability",
					"Label for button to that provides access to durability inputs.");
		durabilityButton = SimpleItem.add("Durability",
				"Label for button to that provides access to durability report.");
		elvarexButton = SimpleItem.add("Elvarex",
				"Label for button to view elvarex report.");
		elvarexDurabilityInputsTitle =  SimpleItem.add("Elvarex and Durability Inputs",
				"Title for durability input screen.");
		elvarexTypeHeader = 
			SimpleItem.add("Elvarex type", 
					"Header for selecting nail class for durability information.");
		helicallyThreadedNailLabel = 
			SimpleItem.add("Helically Threaded Nail", "Name for common type of pallet nail.");
		annularlyThreadedNailLabel = SimpleItem.add("Annularly Threaded Nail", "Name for a type of nail.");
		twistedSquareNailLabel = SimpleItem.add("Twisted Square Nail", "Name for a type of nail.");
		flutedNailLabel = SimpleItem.add("Fluted Nail", "Name for a type of nail.");
		plainShankNailLabel = SimpleItem.add("Plain Shank Nail", "Name for a type of nail.");
		rectangularStapleLabel = SimpleItem.add("Rectangular Staple", "Name for most common staple type.");
		roundWireStapleLabel = SimpleItem.add("Round Wire Staple", "Name for a less common staple type.");
	}

	
	/**
	 * Declared after the static block with no initializer, so the values assigned there are kept;
	 * an initializer such as = null here would run after the block, because static initializers
	 * run in textual order, and would erase them.
	 */
	private static SimpleItem commaSymbol, reportTextTitle, boardWord;
	
	/**
	 * Appends 85 pairs, 170 entries, after whatever itemList already holds: a fixed key string,
	 * then the text returned by getDisplayText for one item. The raw ArrayList accepts any object,
	 * and a null itemList throws a NullPointerException on the first add. Texts are read when this
	 * method runs, so the list holds what getDisplayText returned at that moment. Starting from an
	 * empty list, index 0 is "viewEdit", index 1 is viewEditTitle's text, and the last pair sits
	 * at indexes 168 and 169.
	 */
	public static void addLabelKeys(ArrayList itemList) {
		// Keys are fixed strings that do not follow field names, so the pairing must be read here:
		// for example "baseDeckText" takes bottomQuanenorLabel's text and "placeText" takes
		// locationHeader's.
		itemList.add("viewEdit");
		itemList.add(viewEditTitle.getDisplayText());
		itemList.add("inputText");
		itemList.add(inputTitle.getDisplayText());
		itemList.add("analyzeText");
		// The qualified name reads the same private field that the plain name reportTextTitle
		// would; the class can reach its own private members either way.
		itemList.add(PalletLabels.reportTextTitle.getDisplayText());
		itemList.add("componentsText");
		itemList.add(componentsHeader.getDisplayText());
		itemList.add("boardsText");
		itemList.add(boardsHeader.getDisplayText());
		itemList.add("boardText");
		// boardWord is private and, apart from its assignment, is used only here, so this pair is
		// the only way its text leaves the class.
		itemList.add(boardWord.getDisplayText());		
		itemList.add("printPreview");
		itemList.add(printPreviewTitle.getDisplayText());
		itemList.add("printVerify");
		itemList.add(printDocumentButton.getDisplayText());
		itemList.add("noText");
		itemList.add(noLabel.getDisplayText());
		itemList.add("yesText");
		itemList.add(yesLabel.getDisplayText());
		itemList.add("print");
		itemList.add(printButton.getDisplayText());	
		itemList.add("backText");
		itemList.add(backButton.getDisplayText());
		itemList.add("total");
		itemList.add(totalLabel.getDisplayText());
		itemList.add("inInches");
		itemList.add(inchesUnitsLabel.getDisplayText());
		itemList.add("inMetric");
		itemList.add(millimetersUnitsLabel.getDisplayText());
		itemList.add("showFail");
		itemList.add(notAvailableLabel.getDisplayText());
		itemList.add("moneyPrefix");
		itemList.add(dollarSign.getDisplayText());
		itemList.add("bigAnd");
		itemList.add(andTitle.getDisplayText());
		itemList.add("shortAnd");
		itemList.add(ampersandSymbol.getDisplayText());
		itemList.add("shortPercent");
		itemList.add(percentSymbol.getDisplayText());
		itemList.add("comma");
		itemList.add(commaSymbol.getDisplayText());
		itemList.add("atText");
		itemList.add(atWord.getDisplayText());
		itemList.add("baseBoardText");
		itemList.add(bottomBoardLabel.getDisplayText());
		itemList.add("baseDeckText");
		itemList.add(bottomQuanenorLabel.getDisplayText());	
		itemList.add("baseDecksText");
		itemList.add(bottomDeckboardsTitle.getDisplayText());
		itemList.add("baseStringer");
		itemList.add(bottomStringerLabel.getDisplayText());
		itemList.add("baseStringerBoards");
		itemList.add(bottomStringerboardsLabel.getDisplayText());
		itemList.add("baseStringersParallel");
		itemList.add(bottomStringerBoardsParallel.getDisplayText());
		itemList.add("baseStringersPerpendicular");
		itemList.add(bottomStringerBoardsPerpendicular.getDisplayText());
		itemList.add("blockText");
		itemList.add(blockLabel.getDisplayText());
		itemList.add("blocksText");
		itemList.add(blocksLabel.getDisplayText());
		itemList.add("buttedText");
		itemList.add(buttedBoardTitle.getDisplayText());
		itemList.add("buttedsText");
		itemList.add(buttedBoardsTitle.getDisplayText());
		itemList.add("cantileverLength");
		itemList.add(cantileverLengthLabel.getDisplayText());
		itemList.add("changeFrom");
		itemList.add(changeFromPhrase.getDisplayText());
		itemList.add("toText");
		itemList.add(toWord.getDisplayText());
		itemList.add("quanenorText");
		itemList.add(quanenorLabel.getDisplayText());
		itemList.add("deckLongText");
		itemList.add(quanenorLengthLabel.getDisplayText());
		itemList.add("deckWideText");
		itemList.add(quanenorWidthLabel.getDisplayText());
		itemList.add("deckboardsText");
		itemList.add(deckboardsLabel.getDisplayText());
		itemList.add("endTitle");
		itemList.add(endWord.getDisplayText());
		itemList.add("endBoardWide");
		itemList.add(endBoardWidthLabel.getDisplayText());
		itemList.add("equalCantilevers");
		itemList.add(equalCantileversLabel.getDisplayText());
		itemList.add("equalEndboards");
		itemList.add(equalSizedEndboardsLabel.getDisplayText());
		itemList.add("equalWings");
		itemList.add(equalWingsLabel.getDisplayText());
		itemList.add("leftText");
		itemList.add(leftLabel.getDisplayText());
		itemList.add("leftWingText");
		itemList.add(leftWingLabel.getDisplayText());
		itemList.add("longText");
		itemList.add(lengthLabel.getDisplayText());
		itemList.add("lumberText");
		itemList.add(lumberLabel.getDisplayText());
		itemList.add("placeText");
		itemList.add(locationHeader.getDisplayText());
		itemList.add("placesText");
		itemList.add(locationsHeader.getDisplayText());
		itemList.add("palletText");
		itemList.add(palletWord.getDisplayText());
		itemList.add("palletLong");
		itemList.add(palletLengthLabel.getDisplayText());
		itemList.add("palletWide");
		itemList.add(palletWidthLabel.getDisplayText());
		// These five keys begin with an upper-case P, unlike the others; they are added exactly as
		// written here.
		itemList.add("PerimeterBase");
		itemList.add(perimeterBaseLabel.getDisplayText());
		itemList.add("PerimeterBases");
		itemList.add(perimeterBaseBoardsLabel.getDisplayText());
		itemList.add("PerimeterBoards");
		itemList.add(perimeterBoardsTitle.getDisplayText());
		itemList.add("PerimeterPalletParallel");
		itemList.add(perimeterOutlineParallelLabel.getDisplayText());
		itemList.add("PerimeterPalletPerpendicular");
		itemList.add(perimeterOutlinePerpendicularLabel.getDisplayText());
		itemList.add("rightText");
		itemList.add(rightLabel.getDisplayText());
		itemList.add("rightWingText");
		itemList.add(rightWingLabel.getDisplayText());
		itemList.add("sideTitle");
		itemList.add(sideWord.getDisplayText());
		itemList.add("stringerBoard");
		itemList.add(stringerBoardLabel.getDisplayText());
		itemList.add("stringerBoards");
		itemList.add(stringerBoardsLabel.getDisplayText());
		itemList.add("stringerBoardWord");
		itemList.add(stringerboardHeader.getDisplayText());
		itemList.add("stringersOneWord");
		itemList.add(stringersHeader.getDisplayText());
		// The lower-case stringer item is copied, while stringerLabel, interiorStringerLabel and
		// exteriorStringerLabel have no pair in this list.
		itemList.add("lowCaseStringer");
		itemList.add(lowerStringerLabel.getDisplayText());
		itemList.add("palletBlocks");
		itemList.add(palletBlocksLabel.getDisplayText());
		// thickText and boardThickText pair two different items, the plain thickness label and the
		// one that adds the height wording.
		itemList.add("thickText");
		itemList.add(thicknessLabel.getDisplayText());
		itemList.add("boardThickText");
		itemList.add(thicknessHeightLabel.getDisplayText());
		itemList.add("topQuanenor");
		itemList.add(topQuanenorLabel.getDisplayText());
		itemList.add("topDecksText");
		itemList.add(topDeckboardsTitle.getDisplayText());
		itemList.add("topStringerBoards");
		itemList.add(topStringerBoardsLabel.getDisplayText());
		itemList.add("topStringer");
		itemList.add(topStringerLabel.getDisplayText());
		itemList.add("uniBoardText");
		itemList.add(uniDirectionalBoardLabel.getDisplayText());
		itemList.add("uniBoardsText");
		itemList.add(uniDirectionalBoardsLabel.getDisplayText());
		itemList.add("uniBoardParallel");
		itemList.add(unidirectionalBoardsParallel.getDisplayText());
		itemList.add("uniBoardPerpendicular");
		itemList.add(unidirectionalBoardsPerpendicular.getDisplayText());
		itemList.add("uniBoardsTitle");
		itemList.add(uniDirectionalBoardsDiagramTitle.getDisplayText());
		itemList.add("viewTitle");
		itemList.add(viewWord.getDisplayText());
		itemList.add("wideText");
		itemList.add(widthLabel.getDisplayText());
		itemList.add("widesText");
		itemList.add(widthsHeader.getDisplayText());
		itemList.add("wingText");
		itemList.add(wingLabel.getDisplayText());
		itemList.add("wingsText");
		itemList.add(wingsLabel.getDisplayText());
		// Last pair; once the method returns, the list has grown by exactly 170 entries, with keys
		// at the even offsets counted from its old size.
		itemList.add("wingLongText");
		itemList.add(wingLengthLabel.getDisplayText());
	}
	
}
