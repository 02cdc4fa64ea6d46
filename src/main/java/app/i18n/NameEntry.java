package app.i18n;

import java.io.IOException;

import app.data.ByteReader;

public final class NameEntry implements Comparable {

    public String name = null;

    public int flags;
    public int extraFlags;


    /** constructs a NameEntry with the given name, setting both flags to 1. */
    public
    NameEntry(String name) {
        this.name  = name;
        this.flags = 1;
        this.extraFlags = 1;
    }

    /** constructs an entry, setting the 2nd flag negative. */
    public
    NameEntry(int flags, String name) {
        this.flags  = flags;
        this.extraFlags = -1;
        this.name   = name;
    }

    /** constructs an entry, setting 2nd flag to the specified value. */
    public
    NameEntry(int flags1, int flags2, String name) {
        this.flags = flags1;
        extraFlags = flags2;
        this.name  = name;
    }

    /** constructs a NameEntry from the stream reader. */
    public
    NameEntry (ByteReader r) throws IOException {
        flags      = r.readInt();
        extraFlags = r.readInt();
        int p = r.readInt();
        if (p != 0) name = r.readString();
    }

    private static
    boolean hasFlagP(int flag) {
        if (flag < 0) return false;
        if ((flag & 0x2) != 0) return true;
        return false;
    }

    private static
    boolean hasFlagL(int flag) {
        if (flag < 0) return false;
        if ((flag & 0x4) != 0) return true;
        return false;
    }

    private static
    boolean hasFlagS(int flag) {
        if (flag < 0) return false;
        if ((flag & 0x1) != 0) return true;
        return false;
    }

    private String
    flagsToString(int flag) {
        String s = "";
        if (hasFlagP(flag)) s += " P";
        if (hasFlagL(flag)) s += " L";
        if (hasFlagS(flag)) s += " S";
        return s;
    }

    /** returns representing the entry as string. */
    public final String
    toString() {
        String s = "" + flagsToString(flags) + " " + name;
        if (extraFlags < 0) s += " " + extraFlags;
        else                s += flagsToString(extraFlags);
        return s;
    }

    public final int
    compareEntries(NameEntry e) {
        //names compared ignoring case first, then with case; then the flags.
        int diff = 0;
        if (name == null) {
            if (e.name != null) diff = -1;
        }
        else {
            if (e.name == null) diff = 1;
            else {
                if ((diff = name.toLowerCase().compareTo(e.name.toLowerCase())) == 0)
                    diff = name.compareTo(e.name);
            }
        }
        if (diff == 0) {
            if ((diff = flags - e.flags) == 0) diff = extraFlags - e.extraFlags;
        }
        return diff;
    }

    // implements Comparable
    public final int compareTo(Object o) {
        return compareEntries((NameEntry)o);
    }
}
