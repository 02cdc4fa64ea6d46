package ui;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import app.data.ByteReader;
import app.data.ByteWriter;

/**
 * A simplified text wrap area built from fixed text segments.  Lines are
 * wrapped at word boundaries and a ruler line is drawn under each line,
 * starting after the segment text where a segment begins the line.
 */
public final class WrappedTextArea extends JTextArea implements CaretListener {
  private TextSegment[] segments = null;
  String text = "";
  String pendingText = null;
  int caretTarget = -1;
  private boolean updating = false;

  /**
   * Create a text area (only pass an array if it's non-empty)
   *
   * @param rows the number of rows
   * @param cols the number of columns
   * @param texts the strings to display, one per line
   */
  public WrappedTextArea(int rows, int cols, String[] texts) {
    super(rows, cols);

    initSegments(texts);
  }

  /**
   * Create a text area (only pass a positive count)
   *
   * @param rows the number of rows
   * @param cols the number of columns
   * @param linesCt the number of sequentialNumber+suffix strings to generate
   * @param suffix a suffix to append to a sequential number
   */
  public WrappedTextArea(int rows, int cols, int linesCt, String suffix) {
    super(rows, cols);

    String[] texts = new String[linesCt];
    for (int i = 1; i <= linesCt; i++) {
      texts[i - 1] = String.valueOf(i) + suffix;
    }

    initSegments(texts);
  }

  // Append the text following each segment, trimmed and newline-terminated,
  // to the given lines list
  public final void collectLines(ArrayList lines) {
    String all = getText();
    String[] parts = new String[segments.length];
    int end = all.length();
    for (int i = parts.length; i > 0;) {
      TextSegment seg = segments[--i];
      parts[i] = all.substring(seg.end, end);
      end = seg.start;
    }

    for (int i = 0; i < parts.length; i++) {
      String s = parts[i].trim();
      if (s.length() > 0) {
        lines.add(s + "\n");
      }
    }
  }

  /**
   * @return a list of the original text strings in this document
   */
  public final String[] getTexts() {
    String[] list = new String[segments.length];
    for (int i = 0; i < segments.length; i++) {
      list[i] = new String(segments[i].chars);
    }

    return list;
  }

  /**
   * @return a list of the starting positions for each text string
   */
  public final int[] getStarts() {
    int[] list = new int[segments.length];
    for (int i = 0; i < segments.length; i++) {
      list[i] = segments[i].start;
    }

    return list;
  }

  /**
   * Check for equality by checking the array of original text strings and the
   * starting positions of those substrings with those of the text segments
   *
   * @param texts the array of texts to check against
   * @param starts the array of starting positions to check against
   * @return whether there is a difference between the current text segments
   *         and the given arrays of texts and starting positions
   */
  public final boolean differsFrom(String[] texts, int[] starts) {
    boolean differs = texts.length != segments.length;
    for (int i = 0; !differs && i < segments.length; i++) {
      differs =
          !texts[i].equals(new String(segments[i].chars))
              || starts[i] != segments[i].start;
    }

    return differs;
  }

  /**
   * Write the displayed text, the wrapped text, the caret target and the text
   * segments to the stream
   *
   * @param out the stream to write the data to
   * @throws IOException if a data writing stream error occurs
   */
  public final void writeState(ByteWriter out) throws IOException {
    out.writeString(getText());
    out.writeString(text);
    out.writeInt(caretTarget);

    out.writeInt(segments.length);
    for (int i = 0; i < segments.length; i++) {
      segments[i].write(out);
    }
  }

  /**
   * Read from the stream the data previously written by writeState
   *
   * @param in the stream to read the data from
   * @throws IOException if a data reading stream error occurs
   */
  public final void readState(ByteReader in) throws IOException {
    String str = in.readString();
    setText(str);

    this.text = in.readString();
    this.pendingText = null;
    this.caretTarget = in.readInt();
    this.updating = false;

    this.segments = new TextSegment[in.readInt()];
    for (int i = 0; i < segments.length; i++) {
      segments[i] = new TextSegment(this, str, in);
    }
  }

  private void initSegments(String[] texts) {
    if (texts.length > 0) {
      segments = new TextSegment[texts.length];
      text = texts[0];
      segments[0] = new TextSegment(this, 0, text);
      for (int i = 1; i < texts.length; i++) {
        text += "\n";
        segments[i] = new TextSegment(this, text.length(), texts[i]);
        text += texts[i];
      }

      // Set the text as single string and add the caret listener
      setText(text);
      setCaretPosition(texts[0].length());
      setLineWrap(false);
      addCaretListener(this);
    }
  }

  /**
   * Wrap a char sequence (a line) at word boundaries
   *
   * @param width the width of the area to wrap within
   * @param fm the font standard metrics
   * @param paintStart the starting position of the line
   * @param paintEnd the lowest position at which the line may be broken
   * @param chs the characters of the text
   * @return the position to start painting next from
   */
  private int wrapLine(
      int width, FontMetrics fm, int paintStart, int paintEnd, char[] chs) {
    int nextStart = Integer.MAX_VALUE;
    if (paintStart < text.length()) {
      int lineEnd = text.indexOf('\n', paintStart);
      if (lineEnd < 0) {
        lineEnd = text.length();
      }

      nextStart = lineEnd + 1;
      int segLen = lineEnd - paintStart;
      if (segLen <= 0 || width >= fm.charsWidth(chs, paintStart, segLen)) {
        // The line fits
      } else {
        // At some point, we need to add a newline at a word boundary
        for (int i = lineEnd - 2; paintEnd <= i; i--) {
          char ch = chs[i];
          if (Character.isWhitespace(ch)) {
            // Break the line here and restart wrapping on the next paint
            nextStart = Integer.MAX_VALUE;
            chs[i] = '\n';
            text = new String(chs);

            // Don't generate extra caret listener messages
            int caretPos = getCaretPosition();
            boolean prevUpdt = updating;
            updating = true;
            setText(text);
            updating = prevUpdt;
            caretTarget = caretPos;
            i = paintEnd;
          }
        }
      }
    }

    return nextStart;
  }

  /**
   * Apply pending text and caret changes, wrap the text and draw the ruler
   * lines
   */
  @Override
  public final void paint(Graphics g) {
    // If possible, take the adjusted pending end value
    boolean wrap = true;
    if (pendingText != null) {
      wrap = false;
      updating = true;
      setText(pendingText);
      text = pendingText;
      pendingText = null;
    }

    // Take the original caret position if possible
    if (caretTarget >= 0) {
      wrap = false;
      updating = false;
      while (caretTarget >= 0) {
        try {
          setCaretPosition(caretTarget);
          caretTarget = -1;
        } catch (IllegalArgumentException x) {
          caretTarget--;
        }
      }
      caretTarget = -1;

      repaint();
    }

    // Loop for each line in the text, adding newlines to the displayed text
    // where a line is wider than the area
    int paintWidth = getWidth();
    FontMetrics fm = g.getFontMetrics();

    if (wrap) {
      char[] chs = text.toCharArray();
      int paintStart = 0, paintEnd;
      int i = 0;
      while (i < segments.length) {
        paintEnd = paintStart + 1;
        if (paintStart == segments[i].start) {
          paintEnd = segments[i].end;
          i++;
        }

        paintStart = wrapLine(paintWidth, fm, paintStart, paintEnd, chs);
        if (paintStart == Integer.MAX_VALUE) {
          i = segments.length;
        }
      }

      paintEnd = chs.length;
      while (paintStart < paintEnd) {
        paintStart =
            wrapLine(paintWidth, fm, paintStart, paintStart + 1, chs);
      }

      wrap = paintStart < Integer.MAX_VALUE;
    }

    if (wrap) {
      // Draw new ruler across
      paintWidth--;
      super.paint(g);

      int rulerY = fm.getHeight();
      int y = rulerY - 1;
      int yEnd = paintWidth;
      int i = 0;                  // The character pointer
      int colIx = 0;              // Segment pointer
      int j = segments[colIx].start;
      while (colIx < segments.length) {
        // Get the next rule start and end points
        int x = 0;
        if (i == j) {            // This line starts with a segment
          x = segments[colIx].measureWidth(fm);
          colIx++;
          if (colIx < segments.length) {
            j = segments[colIx].start;
          }
        }

        // Draw the ruler line for this line of text
        g.drawLine(x, y, paintWidth, y);
        i = text.indexOf("\n", i);
        y += rulerY;

        // When i is <0, no further newline was found
        if (i >= 0) {
          i++;
        }
      }

      while (i >= 0) {
        g.drawLine(0, y, yEnd, y);
        i = text.indexOf("\n", i);
        y += rulerY;
        if (i >= 0) {
          i++;
        }
      }
    }
  }

  /**
   * Update the displayed text position
   *
   * @inheritdoc
   */
  @Override
  public final void caretUpdate(CaretEvent ce) {
    if (!updating) {
      // Check if only the caret was changed or if the original text was changed
      int caretPos = getCaretPosition();
      String textAfter = getText();
      if (textAfter.equals(text)) {
        // Only the caret was changed based on position
        TextSegment finder = new TextSegment(this, caretPos, caretPos + 1);
        int pos = Arrays.binarySearch(segments, finder);
        if (pos >= 0) {
          // The caret is inside a segment, so move it to the segment end
          // on the next paint
          caretTarget = segments[pos].end;
        }
      } else {
        //
        // The text was changed somewhere (we don't know what)
        //
        // Get the difference in length
        // Notice that we don't handle multi-character replacements
        int len = textAfter.length() - text.length();

        // A single deleted character may be the newline before a segment
        // start, so we check for that here
        boolean enter = len == -1;
        if (enter) {
          enter = false;
          for (int i = 1; !enter && i < segments.length; i++) {
            int seamPos = segments[i].start - 1;    // Position of the newline
            if (seamPos < textAfter.length()) {
              // Check whether restoring the newline gives the previous text
              enter = text.equals(
                  textAfter.substring(0, seamPos) + "\n" + textAfter.substring(seamPos));

              // If we match, save the caret target
              if (enter) {
                caretTarget = seamPos;
              }
            }
          }
        }

        if (enter) {
          // Restore the previous text
          pendingText = text;
        } else if (len < 0) {
          // For deletes, let each segment adjust its positions
          int end = caretPos - len;

          // The segments return the adjusted length
          for (int i = 0; i < segments.length; i++) {
            len = segments[i].applyEdit(caretPos, end, len);
          }

          // Add the rest of the text after the deleted part
          if (pendingText != null) {
            pendingText += text.substring(end);
          }
        } else if (len > 0) {
          // For inserts, the caret is after the inserted text, so the insert
          // starts len characters before it
          int start = caretPos - len;
          String insert = textAfter.substring(start, caretPos);

          // Apply the start offset increase
          for (int i = 0; i < segments.length; i++) {
            segments[i].applyInsert(start, insert, len);
          }
        }

        // If there is no pending text, take the edited text as is
        if (pendingText == null) {
          text = textAfter;
        }
      }
    }
  }
}
