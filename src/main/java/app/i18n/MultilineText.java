/*
 * Collects multi-line UI text entries in a static registry, collapses them into a sorted unique
 * array, pairs them with translations, and serializes or displays them. Entries are created
 * through register and the add methods. deduplicate must then run before writeMerged or writeAll,
 * because both read the unique array it fills, and it also clears the registry. writeMerged copies
 * translations from a separate list onto matching unique entries by binary search, so it relies on
 * unique staying sorted by compareEntries. Each chain is written as the entry's own record
 * followed by its translation's record or -1, and getLines chooses which lines the label, join and
 * HTML helpers show.
 */
package app.i18n;

import app.data.ByteReader;
import app.data.ByteWriter;
import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JLabel;

public final class MultilineText implements Comparable {

    /**
     * Holds every entry created by the factory methods until deduplicate empties it.
     */
    private static ArrayList  registry = new ArrayList();
    /**
     * Sorted by compareEntries; null until deduplicate runs.
     */
    private static MultilineText[] unique = null;
    
    /**
     * Expects at least one registered entry, since vals[0] is read unconditionally.
     */
    public static void deduplicate() {
        MultilineText[] vals = new MultilineText[registry.size()];
        registry.toArray( vals);
        Arrays.sort( vals);
        MultilineText last = vals[ 0];
        ArrayList holder = new ArrayList();
        int toCopy = 1;
        // Sorting puts equal entries next to each other, so comparing with the last kept entry
        // compacts exact duplicates (same lines and suffix) in place; toCopy counts the kept ones.
        for( int v=1; v < vals.length; v++) {
            if( vals[ v].compareEntries( last) != 0) {
                last = vals[ v];
                vals[ toCopy++] = last;
            }
        }
        int start = 0;
        // Collapses runs with equal lines onto the later entry while the kept one has no suffix;
        // because null suffixes sort first, [A,null],[A,x],[A,y] ends as [A,x],[A,y].
        for( int i=1; i < toCopy; i++) {
            if( ! vals[ i].isSameAs( vals[ start])) {
                start++;
            }
            vals[ start] = vals[i];
        }
        toCopy = start + 1;

        // Order from the sort survives both passes, which the binarySearch in writeMerged depends
        // on.
        unique = new MultilineText[ toCopy];
        System.arraycopy( vals, 0, unique, 0, toCopy);
        registry.clear();
    }
    
    /**
     * Matches the given entries that carry a translation against the unique
     * registered entries and, when a writer is given, writes the merged list.
     */
    public static void writeMerged( ArrayList list, ByteWriter writer) {
        MultilineText[] vals = new MultilineText[ list.size()];
        MultilineText ml;
        list.toArray( vals);
        ArrayList<SizeOrder> sorting = new ArrayList();
        int[] mlMatch = new int[ vals.length];
        Arrays.fill( mlMatch, -1);
        int[] matchCount = new int[ unique.length];
        int mergeCount = 0;
        // Prefix that marks a fifth line to split; it is trimmed when stored as the new fifth
        // line.
        String lastText = SimpleItem.passThrough( "Las tarimas deber\u00edan yacer en posici\u00f3n plana en todos ");
        MultilineText match;
        for( int i=0; i < vals.length; i++) {
            // Only entries whose translation has a non-blank line take part; the others are
            // neither matched nor written.
            if( (ml = vals[ i]).hasText()) {
                // A match needs equal line count, lines and suffix under compareEntries; a
                // negative index means the entry is new.
                int index = Arrays.binarySearch( unique, ml);
                sorting.add( new SizeOrder( i, index, ml.hasText()));
                if( index >= 0) {
                    match = ml;
                    match = ml.translation;
                    String[] lines = match.getLines(), mod;
                    // a five line translation whose last line starts with lastText gets split into six lines
                    if( lines.length == 5 && lines[ 4].startsWith( lastText)) {
                        mod = new String[ 6];
                        System.arraycopy( lines, 0, mod, 0, 4);
                        mod[ 4] = lastText.trim();
                        // The sixth line keeps the rest of the old fifth line after the untrimmed
                        // prefix.
                        mod[ 5] = lines[ 4].substring( lastText.length());
                        match.lines = mod;
                    }

                    // The unique entry takes over the given entry's translation, including any
                    // split lines.
                    unique[ index].translation = match;
                    matchCount[ index]++;
                    // Any non-negative value marks the entry as matched for the copying loop
                    // below.
                    mlMatch[ i] = i;
                } else {
                    // Counts unmatched entries with text, which sizes the extra slots of the
                    // merged array.
                    mergeCount++;
                }
            }
        }
        if( writer != null) {
            for( int i=0; i < unique.length; i++) {
                // Logs the index of any unique entry whose first two lines are Compare and Damage.
                if( unique[ i].isCompareDamage()) {
                    System.out.println( "english " + i);
                }
                unique[ i].hasText();
            }

            MultilineText[] all = new MultilineText[ unique.length + mergeCount];
            int offset = 0;
            // Unmatched entries with text fill the front and the unique entries follow; the whole
            // array is then re-sorted so the output stays ordered by compareEntries.
            for( int i=0; i < mlMatch.length; i++) {
                if( mlMatch[ i] < 0 && vals[ i].hasText()) {
                    all[ offset] = vals[ i];
                    all[ offset].isCompareDamage();
                    offset++;
                }
            }
            System.arraycopy( unique, 0, all, offset, unique.length);
            Arrays.sort( all);
            for( int i=0; i < all.length; i++) {
                // A write failure is printed and the loop continues with the next entry.
                try {
                    all[ i].writeChain( writer);
                } catch( IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Prints the unique count, then writes each unique entry's chain; unique must already have
     * been built.
     */
    public static void writeAll( ByteWriter writer) throws IOException {
        System.out.println( "Multiline " + unique.length);
        for( int i=0; i < unique.length; i++) {
            unique[ i].writeChain( writer);
        }
    }
    
    /**
     * Source text; getLines may show the translation's lines instead.
     */
    private String[] lines;
    private String suffix = null;
    /**
     * Translated counterpart; hasText inspects its lines and writeChain appends its record.
     */
    private MultilineText translation = null;

    /**
     * The suffix is stored trimmed, so comparison and writing both use the trimmed form.
     */
    private MultilineText( String[] lines, String suffix) {
        this.lines = lines;
        this.suffix = suffix;
        if( this.suffix != null) {
            this.suffix = this.suffix.trim();
        }
    }
    
    public static MultilineText register( String[] lines, String suffix) {
        MultilineText result = new MultilineText( lines, suffix);
        registry.add( result);
        return result;
    }
    
    private MultilineText( String line1, String line2, String suffix) {
        this.suffix = suffix;
        this.lines = new String[ 2];
        this.lines[ 0] = line1;
        this.lines[ 1] = line2;
        if( this.suffix != null) {
            this.suffix = this.suffix.trim();
        }
    }

    private boolean isCompareDamage() {
        if( 1 < lines.length && lines[ 0].equals( "Compare") && lines[ 1].equals( "Damage")) {
            return true;
        }
        return false;
    }
    
    public static MultilineText addWithSuffix( String line1, String line2, String suffix) {
        MultilineText result = new MultilineText( line1, line2, suffix);
        registry.add( result);
        return result;
    }
    
    public static MultilineText addTriple( String line1, String line2, String line3, String suffix) {
        MultilineText result = new MultilineText( new String[]{ line1, line2, line3}, suffix);
        registry.add( result);
        return result;
    }
    
    public static MultilineText addQuad( String line1, String line2, String line3, String line4, String suffix) {
        MultilineText result = new MultilineText( new String[]{ line1, line2, line3, line4}, suffix);
        registry.add( result);
        return result;
    }
    
    public static MultilineText addQuint( String line1, String line2, String line3, String line4, String line5, String suffix) {
        MultilineText result = new MultilineText( new String[]{ line1, line2, line3, line4, line5}, suffix);
        registry.add( result);
        return result;
    }
    
    /**
     * fmtCode is the record code read by the caller: 4 means a suffix string precedes the line
     * count, matching what writeEntry produces; any other code reads no suffix.
     */
    public MultilineText( int fmtCode, ByteReader dataFile) throws IOException {
        if( fmtCode == 4) {
            suffix = dataFile.readString();
        }
        int entryCount = dataFile.readInt();
        lines = new String[ entryCount];
        for( int i=0; i < lines.length; i++) {
            lines[ i] = dataFile.readString();
        }
    }

    /**
     * True only when a translation exists and at least one of its lines is non-blank after
     * trimming.
     */
    private boolean hasText() {
        boolean result = true;
        if( translation == null) {
            result = false;
        } else {
            String[] lines = translation.lines;
            result = false;
            for( int i=0; ! result && i < lines.length; i++) {
                result = lines[ i].trim().length() > 0;
            }
        }
        return result;
    }

    public final void setTranslation( MultilineText ml) {
        translation = ml;
    }
    
    /**
     * Record layout is code 4 plus the suffix, or code 3 alone, then the line count and each line.
     */
    private void writeEntry( ByteWriter writer) throws IOException {
        if( suffix != null) {
            writer.writeInt( 4);
            writer.writeString( suffix);
        } else {
            writer.writeInt( 3);
        }
        writer.writeInt( lines.length);
        for( int i=0; i < lines.length; i++) {
            writer.writeString( lines[ i]);
        }
    }
    /**
     * A missing translation is written as -1 in place of a second record.
     */
    private void writeChain( ByteWriter writer) throws IOException {
        writeEntry( writer);
        if( translation == null) {
            writer.writeInt( -1);
        } else {
            translation.writeEntry( writer);
        }
    }


    public final JLabel[] toLabels( Font f) {
        String[] content;
        JLabel[] labels;
        labels = new JLabel[ (content = getLines()).length];
        for( int i=0; i < content.length; i++) {
            labels[ i] = new JLabel( content[ i]);
            if( f != null) {
                labels[ i].setFont( f);
            }
        }
        return labels;
    }

    /**
     * Translated lines are shown only when a translation exists and SimpleItem.fontIndex is
     * non-zero.
     */
    public final String[] getLines() {
        String[] result;

        if( translation == null || SimpleItem.fontIndex == 0) {
            result = lines;
        } else {
            result = translation.lines;
        }
        return result;
    }

    public final String joinLines() {
        String[] content;
        String result;

        // Needs at least one line; later lines are appended with newline separators.
        result = (content = getLines())[ 0];
        for( int i=1; i < content.length; i++) {
            result += ("\n" + content[ i]);
        }
        return result;
    }    
    
    /**
     * Compares line count and lines only; a suffix on other makes the result false, while this
     * entry's own suffix is ignored.
     */
    private boolean isSameAs( MultilineText other) {
        int count = lines.length - other.lines.length;
        
        for( int i=0; count == 0 && i < lines.length; i++) {
            count = lines[ i].compareTo( other.lines[ i]);
        }
        if( count == 0) {
            if( other.suffix != null) {
                count++;
            }
        }
        return count == 0;
    }

    /**
     * Orders by line count first, then lines lexicographically, then a null suffix before any
     * suffix, then suffix text; so a two-line entry sorts before any three-line entry.
     */
    private int compareEntries( MultilineText other) {
        int result = lines.length - other.lines.length;
        
        for( int i=0; result == 0 && i < lines.length; i++) {
            result = lines[i].compareTo( other.lines[i]);
        }
        if( result == 0) {
            if( suffix == null) {
                if( other.suffix != null) {
                    result = -1;
                }
            } else if( other.suffix == null) {
                result = 1;
            } else {
                result = suffix.compareTo( other.suffix);
            }
        }
        return result;
    }

    @Override
    public final int compareTo( Object obj) {
        return compareEntries( (MultilineText) obj);
    }

    /**
     * Joins the displayed lines with <br> inside a centered HTML wrapper.
     */
    public static String toHtml( MultilineText ml) {
        String result = "<html><center>";
        String[] vals = ml.getLines();
        result += vals[ 0];
        for( int i=1; i < vals.length; i++) {
            result += "<br>" + vals[ i];
        }
        return result += "</center></html>";
    }
    
}
