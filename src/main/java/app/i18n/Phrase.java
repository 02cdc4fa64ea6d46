/*
 * Holds translatable phrases as arrays of NameEntry parts, each of which can take one
 * caller-supplied string plus separators and literal text, and renders them to a String or to rows
 * of Swing labels. Every phrase made by a create* factory is kept in a static registry, and
 * dedupeRegistry must run before writeList or writeAll, since both read the sorted, duplicate-free
 * deduped array it builds. writeList moves alternate variants (next) onto matching deduped phrases
 * and serializes each phrase with its variant through ByteWriter. Rendering uses next instead of
 * this phrase when SimpleItem.fontIndex is non-zero.
 */
package app.i18n;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JLabel;

import app.data.ByteReader;
import app.data.ByteWriter;

/**A phrase defined as a sequence of tokens. Each token specifies the
	 * position of the translated string it is supposed to receive, how to 
	 * format it, and what separator, if any, to place after it.
	 * Token flags: 2 adds a period, 4 starts a new line, 1 adds a space.
	 */
final public class Phrase implements Comparable {
		/**
		 * Collects each phrase built by a create* factory, in creation order; dedupeRegistry
		 * empties it.
		 */
		private static ArrayList registry = new ArrayList();
		/**
		 * Sorted by compareTo with no two equal entries, so writeList can binary-search it; null
		 * until dedupeRegistry has run.
		 */
		private static Phrase[] deduped = null;
		private NameEntry[] parts = null;
		private String name;
		
		/**
		 * Alternate variant: selectVariant renders it instead of this phrase, hasText inspects its
		 * parts, and writeChain writes it after this one.
		 */
		private Phrase next;
		
		/**
		 * Sorting puts equal phrases next to each other, so a single pass can keep the first of
		 * each run. Needs at least one registered phrase, because refs[0] is read unconditionally.
		 */
		public static void dedupeRegistry() {
			int i, j, n;
			Phrase[] refs;
			Phrase base, phr;
			ArrayList dupes;
			
			refs = new Phrase[registry.size()];
			dupes = new ArrayList();
			registry.toArray(refs);
			Arrays.sort(refs);
			
			//	Dedupe
			for(n = 1, i = 1, base = refs[0]; i < refs.length; i++) {
				// n is the length of the kept prefix; refs[i] is copied down only when it differs,
				// by parts or name, from the last kept entry.
				if (refs[i].compareEntries(base) != 0) {
					base = refs[i];
					refs[n++] = base;
				}
			}
			//	Merge equal parts into an unnamed predecessor
			for(j = 0, i = 1; i < n; i++) {
				phr = refs[i];
				base = refs[j];
				// An unnamed phrase sorts just before named ones with the same parts, so an
				// unnamed slot j is overwritten when parts match; e.g. [A unnamed, A named x, B]
				// becomes [A named x, B], keeping the array sorted.
				if (phr.compareParts(base) != 0 || base.name != null)
					j++;
				refs[j] = refs[i];
			}
			deduped = new Phrase[j + 1];
			System.arraycopy(refs, 0, deduped, 0, j + 1);
			// Phrases created after this point reach deduped only through another call.
			registry.clear();
		}
		
		/**
		 * For each listed phrase whose variant has text, finds its equal in deduped and moves that
		 * variant onto the deduped copy; phrases with no equal are only counted. With a null
		 * writer it stops after this linking step.
		 */
		public static void writeList(ArrayList list, ByteWriter out) {
			int i, dupCount, real, eliders;
			ArrayList al = new ArrayList();
			Phrase[] refs, chain;
			int[] heads;
			Phrase base;
			int[] counts;
			
			refs = new Phrase[list.size()];
			list.toArray(refs);
			heads = new int[refs.length];
			Arrays.fill(heads, -1);
			counts = new int[deduped.length];
			for(dupCount = 0, i = 0; i < refs.length; i++) {
				base = refs[i];
				// Phrases whose next has no non-blank text are neither linked nor written.
				if (!base.hasText())
					continue;
				real = Arrays.binarySearch(deduped, base);
				al.add(new SizeOrder(i, real, base.hasText()));
				if (real >= 0) {
					// When two list entries match the same deduped phrase, the later one's variant
					// replaces the earlier one's.
					deduped[real].next = base.next;
					counts[real]++;
					heads[i] = i;
				} else
					dupCount++;
			}
			if (out == null)
				return;
			// Stops the process, printing the index, if any deduped phrase has no parts.
			for(i = 0; i < deduped.length; i++) {
				base = deduped[i];
				base.hasText();
				if (base.parts == null) {
					System.out.println(i);
					System.exit(1);
				}
			}
			// Unmatched phrases come first, then every deduped phrase; eliders ends equal to
			// dupCount because it tests the same condition, so chain is filled exactly.
			chain = new Phrase[deduped.length + dupCount];
			for(eliders = 0, i = 0; i < heads.length; i++)
				if (heads[i]  < 0 && refs[i].hasText())
					chain[eliders++] = refs[i];
			for(i = 0; i < deduped.length; i++)
				chain[i + eliders] = deduped[i];
			// A failed write is printed and the remaining chains are still written.
			for(i = 0; i < chain.length; i++)
				try {
					chain[i].writeChain(out);
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		/**
		 * Writes every deduped phrase with whatever variant it holds, without the unmatched
		 * entries that writeList adds.
		 */
		public static void writeAll(ByteWriter out) throws IOException {
			System.out.println("Inserter " + deduped.length);
			for(int i = 0; i < deduped.length; i++)
				deduped[i].writeChain(out);
		}
		
		/**
		 * When eliding, a second part with no literal text follows the token; otherwise the token
		 * is the only part.
		 */
		private Phrase(boolean eliding, String tok, String name) {
			this.name = name;
			if (eliding) {
				parts = new NameEntry[2];
				parts[0] = new NameEntry(0, tok);
				parts[1] = new NameEntry(1, 0, null);
			} else {
				parts = new NameEntry[1];
				parts[0] = new NameEntry(0, 1, tok);
			}
		}
		
		/**
		 * Each create* factory registers the new phrase for dedupeRegistry; the ByteReader
		 * constructor does not.
		 */
		public static Phrase createFlagged(boolean eliding, String tok,
				String name) {
			Phrase p;
			
			p = new Phrase(eliding, tok, name);
			registry.add(p);
			return p;
		}
		
		private Phrase(String tokCap, String name) {
			this.name = name;
			parts = new NameEntry[2];
			parts[0] = new NameEntry(0, tokCap);
			parts[1] = new NameEntry(1, 2, null);
		}
		
		public static Phrase createPair(String tokCap, String name) {
			Phrase p;
			
			p = new Phrase(tokCap, name);
			registry.add(p);
			return p;
		}
		
		private Phrase(String tokCap, String tokMinus, String contName) {
			parts = new NameEntry[2];
			parts[0] = new NameEntry(0, tokCap);
			parts[1] = new NameEntry(tokMinus);
			this.name = contName;
		}
		
		public static Phrase createJoined(String tokCap, String tokMinus,
				String contName) {
			Phrase p;
			
			p = new Phrase(tokCap, tokMinus, contName);
			registry.add(p);
			return p;
		}
		
		/**
		 * toks needs at least one element; the first is built with a different NameEntry
		 * constructor from the rest.
		 */
		private Phrase(String[] toks, String name) {
			this.name = name;
			parts = new NameEntry[toks.length];
			parts[0] = new NameEntry(0, toks[0]);
			for(int i = 1; i < toks.length; i++)
				parts[i] = new NameEntry(toks[i]);
		}
			
		public static Phrase createQuad(String tokCapNone,
				String tokCapPlural, String tokMinusNone,
				String tokMinusPlural, String name) {
			Phrase p;
			String[] toks;
			
			toks = new String[] { tokCapNone, tokCapPlural, tokMinusNone,
				tokMinusPlural };
			p = new Phrase(toks, name);
			registry.add(p);
			return p;
		}
		
		public static Phrase createTriple(String tokNone, String tokPlural,
				String tokZero, String name) {
			Phrase p;
			String[] toks;
			
			toks = new String[] { tokNone, tokPlural, tokZero };
			p = new Phrase(toks, name);
			registry.add(p);
			return p;
		}
		
		private Phrase(String tokYes, String tokNo, int elision, String name){
			this.name = name;
			parts = new NameEntry[3];
			parts[0] = new NameEntry(0, -1, tokYes);
			parts[1] = new NameEntry(1, 1, tokNo);
			parts[2] = new NameEntry(0, elision, null);
		}
	 
		public static Phrase createCoded(String tokYes, String tokNo,
				int elision, String name) {
			Phrase p;
			
			p = new Phrase(tokYes, tokNo, elision, name);
			registry.add(p);
			return p;
		}

		/**
		 * One part per token, plus a trailing part with no literal text when eliding.
		 */
		private Phrase(boolean eliding, String[] toks, String name) {
			this.name = name;
			if (eliding) {
				parts = new NameEntry[toks.length + 1];
				parts[0] = new NameEntry(0, toks[0]);
				for(int i = 1; i < toks.length; i++)
					parts[i] = new NameEntry(1, 1, toks[i]);
				parts[toks.length] = new NameEntry(1, 0, null);
			} else {
				parts = new NameEntry[toks.length];
				parts[0] = new NameEntry(0, 1 , toks[0]);
				for(int i = 1; i < toks.length; i++)
					parts[i] = new NameEntry(1, 1, toks[i]);
			}
		}
		
		public static Phrase createFlaggedList(boolean eliding,
				String tokCap, String tokMinus, String name) {
			Phrase p;
			String[] toks;
			
			toks = new String[] { tokCap, tokMinus };
			p = new Phrase(eliding, toks, name);
			registry.add(p);
			return p;
		}
		
		private Phrase(NameEntry[] parts, String name) {
			this.parts = parts;
			this.name = name;
		}

		public static Phrase createFromParts(NameEntry[] parts,
				String name) {
			Phrase p;
			
			p = new Phrase(parts, name);
			registry.add(p);
			return p;
		}
		
		/**
		 * type is the code writeTo writes first: 6 means a name follows, then come the part count
		 * and that many parts.
		 */
		public Phrase(int type, ByteReader reader) throws IOException {
			if (type == 6)
				name = reader.readString();
			parts = new NameEntry[reader.readInt()];
			for(int i = 0; i < parts.length; i++)
				parts[i] = new NameEntry(reader);
		}
		
		public final NameEntry[] getParts() {
			return parts;
		}
		
		public final void setNext(Phrase next) {
			this.next = next;
		}
		
		/**
		 * True only when a variant exists and one of its parts has text that is non-empty after
		 * trimming; the loop stops at the first such part.
		 */
		public final boolean hasText() {
			int i;
			boolean b;
			NameEntry node;
			
			b = next != null;
			if (b)
				for(i = 0, b = false; !b && i < next.parts.length; i++) {
					node = next.parts[i];
					b |= node.name != null && node.name.trim().length()>0;
				}
			return b;
		}
		
		public final Phrase getNext() {
			return next;
		}
		
		/**
		 * Layout: code 5 (unnamed) or 6 plus the name, the part count, then per part flags,
		 * extraFlags and a 0/1 marker followed by the text when 1.
		 */
		private void writeTo(ByteWriter out) throws IOException {
			int i;
			NameEntry node;
			
			if (name == null)
				out.writeInt(5);
			else {
				out.writeInt(6);
				out.writeString(name);
			}
			out.writeInt(parts.length);
			for(i = 0; i < parts.length; i++) {
				node = parts[i];
				out.writeInt(node.flags);
				out.writeInt(node.extraFlags);
				if (node.name == null)
					out.writeInt(0);
				else {
					out.writeInt(1);
					out.writeString(node.name);
				}
			}
		}
		
		/**
		 * Only one level of variant is written, through writeTo; -1 marks a missing variant.
		 */
		private void writeChain(ByteWriter out) throws IOException {
			writeTo(out);
			if (next == null)
				out.writeInt(-1);
			else
				next.writeTo(out);
		}
		
		/**
		 * For each part of the chosen variant, flags add a period, newline and space in that
		 * order; a part with extraFlags >= 0 takes the next name, followed by extraFlags
		 * separators; the part's own text comes last. E.g. names {"Bob"} and one part with flags
		 * 1, extraFlags 2, text "x" give " Bob.x". Surplus names are ignored; once names run out,
		 * slots and their separators are skipped.
		 */
		public final String format(String[] names) {
			int i;
			String s;
			int[] postPos;
			Phrase sub;
			NameEntry node;
			
			sub = selectVariant();
			s = "";
			postPos = new int[1];
			for(i = 0; i < sub.parts.length; i++) {
				node = sub.parts[i];
				if ((node.flags & 2) != 0)
					s += ".";
				if ((node.flags & 4) != 0)
					s += "\n";
				if ((node.flags & 1) != 0)
					s += " ";
				if (node.extraFlags >= 0 && postPos[0] < names.length) {
					s += names[postPos[0]];
					postPos[0]++;
					if ((node.extraFlags & 2) != 0)
						s += ".";
					if ((node.extraFlags & 4) != 0)
						s += "\n";
					if ((node.extraFlags & 1) != 0)
						s += " ";
				}
				if (node.name != null)
					s += node.name;
			}
			return s;
		}
		
		/**
		 * Each text becomes a label in the given colour, laid out by the variant chosen for the
		 * current font setting.
		 */
		public final ArrayList formatLabels(Color setColor, String[] texts) {
			int i;
			Phrase phr;
			JLabel[] patterns;
			
			phr = selectVariant();
			patterns = new JLabel[texts.length];
			for(i = 0; i < patterns.length; i++) {
				patterns[i] = new JLabel(texts[i]);
				patterns[i].setForeground(setColor);
			}
			return phr.buildLabels(patterns);
		}
		
		/**
		 * Same walk as format, but emits labels and closes a row at each newline flag, so a row
		 * closed with nothing in it becomes an empty array. Returns the rows as JLabel[] entries;
		 * the final row is added only if non-empty.
		 */
		private ArrayList buildLabels(JLabel[] patterns) {
			JLabel[] list;
			ArrayList lines;
			int[] postPos;
			ArrayList al;
			NameEntry node;
			
			lines = new ArrayList();
			postPos = new int[1];
			al = new ArrayList();
			for(int i = 0; i < parts.length; i++) {
				node =parts[i];
				if ((node.flags & 2) != 0)
					al.add(new JLabel("."));
				if ((node.flags & 4) != 0) {
					list = new JLabel[al.size()];
					al.toArray(list);
					lines.add(list);
					al.clear();
				}
				if ((node.flags & 1) != 0)
					al.add(new JLabel(" "));
				if (node.extraFlags >= 0 &&  postPos[0] < patterns.length) {
					al.add(patterns[postPos[0]]);
					postPos[0]++;
					if ((node.extraFlags & 2) != 0)
						al.add(new JLabel("."));
					if ((node.extraFlags & 4) != 0) {
						list = new JLabel[al.size()];
						al.toArray(list);
						lines.add(list);
						al.clear();
					}
					if ((node.extraFlags & 1) != 0)
						al.add(new JLabel(" "));
				}
				if (node.name != null)
					al.add(new JLabel(node.name));
			}
			if (al.size() > 0) {
				list = new JLabel[al.size()];
				al.toArray(list);
				lines.add(list);
			}
			return lines;
		}
		
		/**
		 * Uses next only when it exists and SimpleItem.fontIndex is non-zero.
		 */
		private Phrase selectVariant() {
			Phrase sub;
			
			sub = this;
			if (next != null) {
				if (SimpleItem.fontIndex != 0)
					sub = next;
			}
			return sub;
		}
		
		public final String formatOne(String token) {
			return format(new String[] { token });
		}
		
		public final String formatPair(String token1, String token2) {
			return format(new String[] { token1, token2 });
		}
		
		public final String formatTriple(String token1, String token2,
				String token3) {
			return format(new String[] { token1, token2, token3 });
		}

		/**
		 * Counts parts that carry literal text and returns the count as a decimal string.
		 */
		public final String countLabels() {
			int i, n;
			
			for(i = 0, n = 0; i < parts.length; i++)
				if (parts[i].name != null)
					n++;
			return "" + n;
		}
		
		/**
		 * Fills every slot with one space; the slot count comes from this phrase's parts even when
		 * format renders the variant.
		 */
		public final String formatBlank() {
			int i, n;
			String[] names;
			
			for(i = 0, n = 0; i < parts.length; i++)
				if (parts[i].extraFlags >= 0)
					n++;
			names = new String[n];
			Arrays.fill(names, " ");
			return format(names);
		}
		
		@Override
		public final String toString() {
			String s = "";
				
			// Needs at least one part.
			s = "" + parts[0];
			for(int i = 1; i < parts.length; i++)
				s += "\n" + parts[i];
			return s;
		}
		
		/**
		 * Orders by parts first; with equal parts an unnamed phrase sorts before a named one, and
		 * two names compare as strings.
		 */
		private int compareEntries(Phrase ref) {
			int n;
			
			if ((n = compareParts(ref)) == 0)
				if (name == null)
					if (ref.name != null)
						n--;
					else
						;
				else if (ref.name == null)
					n++;
				else
					n = name.compareTo(ref.name);
			return n;
		}
		
		/**
		 * Shorter part arrays sort first; equal lengths compare part by part until one differs.
		 */
		private int compareParts(Phrase ref) {
			int i, n;
			
			if ((n = parts.length - ref.parts.length) == 0)
				for(i = 0; n == 0 && i  < parts.length; i++)
					n = parts[i].compareEntries(ref.parts[i]);
			return n;
		}

		/**
		 * String.split drops trailing empty strings, so "a\n\n" gives a single element.
		 */
		public static String[] splitLines(String s) {
			return s.split("\n");
		}
		
		@Override
		public final int compareTo(Object obj) {
			// A non-Phrase argument throws ClassCastException.
			return compareEntries((Phrase)obj);
		}
}
