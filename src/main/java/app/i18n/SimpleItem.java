/*
 * Manages single-line texts, each with an optional suffix and an optional translation, using the
 * same registry, deduplicate, merge and binary write cycle as MultilineText. Items are added to a
 * static registry, and deduplicate sorts them into unique, which writeMerged and writeAll then
 * need. fontIndex chooses between source and translated text for getDisplayText and for
 * MultilineText.getLines. setFontIndex moves bold styling between the labels in fonts. Static
 * helpers turn arrays of items into display strings.
 */
package app.i18n;

import app.data.ByteReader;
import app.data.ByteWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import ui.Theme;

public final class SimpleItem implements Comparable {
    
    public static int  MODE_NORMAL = 0,
                       MODE_ALT = 1;
    
    static {
        String[] vals = new String[] {
    "Deckboards", "Left side shortcut for reversible deckboards input screen.",
    "Label when refering to both top and bottom deckboards.",
    "Deckboards", "Title for quanenor input in a reversible pallet.",
    "Label when refering to both top and bottom deckboards."
        };
    }
    
    /**
     * Sizes fonts, so setFontIndex accepts indexes 0 to FONT_COUNT - 1.
     */
    private static int FONT_COUNT = 2; 
    
    private static ArrayList  registry = new ArrayList();
    private static SimpleItem[] unique = null;
    /**
     * Every slot must be filled before setFontIndex is called.
     */
    public static ClickableLabel[] fonts = new ClickableLabel[ FONT_COUNT];
    /**
     * 0 selects source text everywhere; any other value shows translations where they exist.
     */
    public static int fontIndex = 0;
    /**
     * Counts the items built by the format-code constructor.
     */
    private static int loadCount = 0;
    /**
     * Set once writeMerged has linked translations.
     */
    public static boolean merged = false;
    
    /**
     * Sorts the registry and keeps one item per group that compareEntries finds equal. An empty
     * registry throws at vals[0]. unique must exist before writeMerged or writeAll run.
     */
    public static void deduplicate() {
        SimpleItem[] vals = new SimpleItem[ registry.size()];
        registry.toArray( vals);
        Arrays.sort( vals);
        SimpleItem last = vals[ 0];
        ArrayList holder = new ArrayList();
        int toCopy = 1;
        for( int v=1; v < vals.length; v++) {
            if( vals[ v].compareEntries( last) != 0) {
                last = vals[ v];
                vals[ toCopy++] = last;
            }
        }
        unique = new SimpleItem[ toCopy];
        System.arraycopy( vals, 0, unique, 0, toCopy);
        registry.clear();
    }

    /**
     * Returns its argument unchanged.
     */
    public static String passThrough( String text) {
        return text;
    }
    
    public static void writeMerged( ArrayList list, ByteWriter writer) {
        SimpleItem[] values = new SimpleItem[ list.size()];
        SimpleItem one;
        
        list.toArray( values);
        ArrayList<SizeOrder> sorting = new ArrayList();
        int[] mlMatch = new int[ values.length];
        Arrays.fill( mlMatch, -1);
        int[] matchCount = new int[ unique.length];
        int mergeCount = 0;
        // Only items whose translation has non-blank text are considered.
        for( int i=0; i < values.length; i++) {
            if( (one = values[ i]).hasTranslatedText()) {
                boolean problems = true;
                // binarySearch needs unique in compareTo order, which deduplicate provides.
                int index = Arrays.binarySearch( unique, one);
                sorting.add( new SizeOrder( i, index, one.hasTranslatedText()));
                if( index >= 0) {
                    // The registered item now shares the list item's translation object.
                    unique[ index].translation = one.translation;
                    matchCount[ index]++;
                    mlMatch[ i] = i;
                    problems = false;
                } else {
                    // getDisplayText gives the translation's text when fontIndex is nonzero. This
                    // check therefore sees the source text only while fontIndex is 0.
                    String text = one.getDisplayText();
                    String uni;
                    // older data misspells "Gauge:"
                    if( text.equals( "Guage:")) {
                        for( int u=0; u < unique.length; u++) {
                            if( (uni = unique[ u].text).equals( "Gauge:")) {
                                unique[ u].translation = one.translation;
                                matchCount[ u]++;
                                mlMatch[ i] = i;
                                problems = false;
                                // Setting u past the end stops the scan after the first match.
                                u = unique.length;
                            }
                        }
                    }
                }
                // Unmatched items are counted so the output array can hold them.
                if( problems) {
                    mergeCount++;
                }
            }
        }
        merged = true;
        if( writer != null) {
            int count = 0;
            // Counts translated registered items, used only for the progress line printed below.
            for( int i=0; i < unique.length; i++) {
                if( unique[ i].hasTranslatedText()) {
                    count++;
                }
            }
            System.out.println( "///////////// SIMPLE");
            System.out.println( count + " ready in " + unique.length);

            // Unmatched translated items go first, then unique, and the whole array is sorted
            // again before writing. A failed write is printed and the remaining items are still
            // written.
            SimpleItem[] all = new SimpleItem[ unique.length + mergeCount];
            int offset = 0;
            for( int i=0; i < mlMatch.length; i++) {
                if( mlMatch[ i] < 0 && values[ i].hasTranslatedText()) {
                    all[ offset++] = values[ i];
                }
            }
            System.arraycopy( unique, 0, all, offset, unique.length);
            Arrays.sort( all);
            System.out.println( " Simple merge " + all.length);
            for( int i=0; i < all.length; i++) {
                try {
                    all[ i].writeChain( writer);
                } catch( IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    public static void writeAll( ByteWriter writer) throws IOException {
        System.out.println( "Simple " + unique.length);
        // An IOException here stops the loop and propagates to the caller.
        for( int i=0; i < unique.length; i++) {
            unique[ i].writeChain( writer);
        }
    }
    
    /**
     * Moves the bold font to the label at the given index.
     * @param index
     * @return whether the index changed
     */
    public static boolean setFontIndex( int index) {
        // Restyles only when the index changes. Both fonts slots used must exist, and an index
        // outside 0 to FONT_COUNT - 1 throws.
        boolean changed = index != fontIndex;
        
        if( changed) {
            fonts[ fontIndex].setFont( Theme.plainFont12.getFont());
            fontIndex = index;
            fonts[ fontIndex].setFont( Theme.boldFont12.getFont());
        }
        return changed;
    }
    
    /**
     * suffix is null when absent; the text constructor never stores a blank one.
     */
    private String      text, suffix = null;
    /**
     * The translated text is held in this item's text field.
     */
    private SimpleItem  translation = null;
    
    public SimpleItem( String text, String suffix) {
        this.text = text;
        // The suffix is trimmed, and an empty result stays null: " x " stores "x", while "  "
        // stores nothing.
        if( suffix != null) {
            if( (suffix = suffix.trim()).length() > 0) {
                this.suffix = suffix;
            }
        }
    }
    
    /**
     * Reads a full record from writeChain output: the format code, the suffix when the code is 2,
     * the source text, then an int that is -1 when there is no translation.
     */
    public SimpleItem( ByteReader dataFile) throws IOException {
        int formatCode = dataFile.readInt();
        int hasTrans;
        
        if( formatCode == 2) {
            suffix = dataFile.readString();
        }
        text = dataFile.readString();
        // Any other value is the translation's format code, and the translation text is read right
        // after it, which matches what writeText emits for code 1.
        if( (hasTrans = dataFile.readInt()) != -1) {
            translation = new SimpleItem( dataFile.readString(), null);
        }
    }
    
    /**
     * Reads only a source record after the caller has read the code. The suffix is kept as read,
     * untrimmed, and no translation part is read.
     */
    public SimpleItem( int fmtCode, ByteReader dataFile) throws IOException {
        if( fmtCode == 2) {
            suffix = dataFile.readString();
        }
        text = dataFile.readString();
        loadCount++;        
    }
    
    /**
     * Code 1 means no suffix; code 2 is followed by the suffix string; the text always comes last.
     */
    private void writeText( ByteWriter writer) throws IOException {
        if( suffix == null) {
            writer.writeInt( 1);
        } else {
            writer.writeInt( 2);
            writer.writeString( suffix);
        }
        writer.writeString( text);
    }
    
    /**
     * Writes this item, then the translation's record, or -1 in place of its code.
     */
    public final void writeChain( ByteWriter writer) throws IOException {
        writeText( writer);
        if( translation == null) {
            writer.writeInt( -1);
        } else {
            translation.writeText( writer);
        }
    }
    
    /**
     * True only when a translation exists and its text is non-blank after trimming.
     */
    private boolean hasTranslatedText() {
        boolean result = false;
        SimpleItem trans;
        if( translation != null) {
            if( (trans = translation).text.trim().length() > 0) {
                result = true;
            }
        }
        return result;
    }

    public final void setTranslation( SimpleItem si) {
        translation = si;
    }

    public static SimpleItem add( String text, String suffix) {
        SimpleItem result = new SimpleItem( text, suffix);
        registry.add( result);
        return result;
    }
    
    public static void register( SimpleItem result) {
        registry.add( result);
    }
    
    /**
     * Case-sensitive exact match against the source text, ignoring suffix and translation.
     */
    public final boolean matchesText( String text) {
        return text.equals( this.text);
    }

    public final boolean sameTextAs( SimpleItem other) {
        return text.equals( other.text);
    }
    
    /**
     * Gives the source text when fontIndex is 0 or there is no translation, otherwise the
     * translation's text.
     */
    public final String getDisplayText() {
        SimpleItem item = this;
        String result;
        
        if( fontIndex == 0 || item.translation == null) {
            result = item.text;
        } else {
            result = item.translation.text;
        }
        return result;
    }
    
    public final String getText() {
        return text;
    }
    
    /**
     * Compares case-insensitively first, then case-sensitively as a tie-break, then by suffix with
     * null first. Example: "apple" sorts before "Banana" although "B" precedes "a" in raw order,
     * and "Gauge" sorts before "gauge".
     */
    public final int compareEntries( SimpleItem obj) {
        int result = text.toLowerCase().compareTo( obj.text.toLowerCase());
        if( result == 0) {
            result = text.compareTo( obj.text);
            if( result == 0) {
                if( suffix == null) {
                    if( obj.suffix != null) {
                        result = -1;
                    }
                } else if( obj.suffix == null) {
                    result = 1;
                } else {
                    result = suffix.compareTo( obj.suffix);
                }
            }
        }
        return result;
    }    
    
    @Override
    public final int compareTo( Object obj) {
        return compareEntries( (SimpleItem) obj);
    }
    
    @Override
    public final String toString() {
        // A suffix, when present, goes on a new tab-indented line.
        String value = text;
        
        if( suffix != null) {
            value += ("\n\t" + suffix);
        }
        return value;
    }

    /**
     * A null item leaves null at its position in the result.
     */
    public static String[] textsOf( SimpleItem[] siList) {
        String[] result = new String[ siList.length];
        SimpleItem item;
        for( int i=0; i < siList.length; i++) {
            if( (item = siList[ i]) != null) {
                result[ i] = item.getDisplayText();
            }
        }
        return result;
    }

    /**
     * Null items become empty strings, and the others get their display text with suffix appended;
     * each inner array has its source row's length.
     */
    public static String[][] textsWithSuffix( SimpleItem[][] siList, String suffix) {
        String[][] result = new String[ siList.length][];
        SimpleItem[] resources;
        SimpleItem resource;
        String[] statsList;
        
        for( int i=0; i < result.length; i++) {
            statsList = new String[ (resources = siList[ i]).length];
            for( int j=0; j < resources.length; j++) {
                if( (resource = resources[ j]) == null) {
                    statsList[ j] = "";
                } else {
                    statsList[ j] = resource.getDisplayText() + suffix;
                }
            }
            result[ i] = statsList;
        }
        return result;
    }
    
    /**
     * Compares references, not text. The arrays match only with equal length and the same item
     * object at each index, and two empty arrays match.
     */
    public static boolean sameItems( SimpleItem[] itemsA, SimpleItem[] itemsB) {
        boolean result = itemsA.length == itemsB.length;
        
        for( int i=0; result && i < itemsB.length; i++) {
            result = itemsA[ i] == itemsB[ i];
        }
        return result;
    }
    
}
