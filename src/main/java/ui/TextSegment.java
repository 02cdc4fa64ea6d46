package ui;

import java.awt.FontMetrics;
import java.io.IOException;

import app.data.ByteReader;
import app.data.ByteWriter;

/**
 * A fixed piece of text in a WrappedTextArea, with its start and end
 * positions in the area's text
 */
final class TextSegment implements Comparable {
  char[] chars;
  private int length;
  int start, end;

  private WrappedTextArea owner;

  /**
   * Build a text segment from a string, starting at the given position
   * @param text the String sequence that is the text of this segment
   * @param begin the integer position in some text where this begins
   */
  TextSegment(WrappedTextArea owner, int begin, String text) {
    this.owner = owner;
    chars = text.toCharArray();
    length = text.length();
    start = begin;
    end = start + length;
  }

  /**
   * Build a text segment covering a range of positions, without text
   * @param begin the integer position in some text where this begins
   * @param ending the integer position in some text where this ends
   */
  TextSegment(WrappedTextArea owner, int begin, int ending) {
    this.owner = owner;
    start = begin;
    end = ending;
  }

  /**
   * Load a text segment
   * @param doc the text the segment is part of
   * @param input the stream to read the data from
   * @throws IOException if a stream reading error occurs
   */
  TextSegment(WrappedTextArea owner, String doc, ByteReader input)
      throws IOException {
    this.owner = owner;
    start = input.readInt();

    String text = input.readString();

    // Get starting position of text in original
    int pos = doc.indexOf(text);
    if (start != pos && pos >= 0) {
      // Find the occurrences nearest before and after the saved start
      int nextPos = pos;
      while (nextPos < start && nextPos >= 0) {
        nextPos = doc.indexOf(text, pos + 1);
        if (nextPos < start && nextPos >= 0) {
          pos = nextPos;
        }
      }

      // Take the nearer occurrence
      if (nextPos < 0 || start - pos < nextPos - start) {
        start = pos;
      } else {
        start = nextPos;
      }
    }

    // Load the state
    chars = text.toCharArray();
    length = text.length();
    end = start + length;
  }

  /**
   * @return a debug representation of this segment
   */
  @Override
  public final String toString() {
    String name = new String(chars);
    return " [" + start + " , " + end + "] " + name;
  }

  /**
   * Write this text segment to the given output stream
   * @param output the stream to write the data to
   * @throws IOException if a stream writing error occurs
   */
  final void write(ByteWriter output) throws IOException {
    output.writeInt(start);
    output.writeString(new String(chars));
  }

  /**
   * Apply a text insert to this text segment, modifying the start and end
   * positions of this segment if necessary
   * @param caretPos the position where text was inserted
   * @param insert the text that was inserted at caretPos
   * @param len the number of characters inserted
   */
  final void applyInsert(int caretPos, String insert, int len) {
    if (caretPos < end) {
      if (caretPos <= start) {
        start += len;
        end += len;
      } else {
        // The insert is within this segment, so move it after the segment
        // Text up to the segment end
        owner.pendingText = owner.text.substring(0, end);

        // Append the inserted text after that point
        owner.pendingText += insert;

        // Append the rest of the text after the segment end
        owner.pendingText += owner.text.substring(end);

        // Set caret target to the segment end
        owner.caretTarget = end;
      }
    }
  }

  /**
   * Apply a text deletion to this text segment, keeping the segment text.
   * This is called from the caret listener.
   * @param caretPos the position where text was deleted
   * @param end where deleted text ends
   * @param len the (negative) change in length, adjusted by each segment
   * @return the adjusted length
   */
  final int applyEdit(int caretPos, int end, int len) {
    if (caretPos < this.end) {
      if (end <= start) {
        start += len;
        this.end += len;
      } else {
        end = Math.min(this.end, end);

        // The deletion starts at or before the start of this segment
        if (caretPos <= start) {
          if (owner.pendingText == null) {
            if (caretPos < start) {
              len++;
            }

            // Keep the text before the deletion
            owner.pendingText = owner.text.substring(0, caretPos);
          }

          String del = owner.text.substring(start, end);

          // Put the segment on its own line unless the deletion starts
          // at the segment start
          if (caretPos < start) {
            owner.pendingText += "\n";
          }

          // Count the segment text that is kept
          len += del.length();

          // Shift the segment to its position in the pending text
          end = start - owner.pendingText.length();
          owner.pendingText += del;

          start -= end;
          this.end -= end;
        } else {
          // The deletion starts within this segment
          if (owner.pendingText == null) {
            owner.pendingText = owner.text.substring(0, end);
          } else {
            owner.pendingText += owner.text.substring(caretPos, end);
          }

          // Count the kept text up to the segment end
          len += end - caretPos;
        }

        // Set caret target to the segment end
        owner.caretTarget = this.end;
      }
    }

    return len;
  }

  /**
   * Measure width of character sequence
   *
   * @param fm the font metrics to get the width from
   * @return the width of the text segment using the given font metrics
   */
  final int measureWidth(FontMetrics fm) {
    return fm.charsWidth(chars, 0, length);
  }

  /**
   * Check for overlap in segments
   *
   * @param object the object to compare to
   * @return the comparison check of this to the other object, based on the
   *         Comparable interface
   */
  @Override
  public final int compareTo(Object object) {
    TextSegment that = (TextSegment) object;
    return end <= that.start ? -1 :
        that.end <= start ? 1 : 0;
  }
}
