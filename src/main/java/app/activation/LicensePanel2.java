package app.activation;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import app.layout.ScaledFont;
import app.layout.ScaledSize;

/**
 * Paints the license agreement directly with Graphics2D rather than with text components. paint
 * resets the shared cursor y and the column geometry. Each drawing helper then draws at y and
 * pushes it down, so every line's position depends on everything drawn before it. Content sits in
 * a column 800 pixels wide, centered when the panel is wider. Numbered sections are numbered in
 * call order by the counter that drawNumberedSection returns.
 */
final class LicensePanel2 extends JPanel {
	private int w;
	/**
	 * Baseline of the next line to draw; the helpers advance it and paint resets it.
	 */
	private int y = 20;
	/**
	 * Extra vertical gap added before each heading line.
	 */
	private int dy = 20;
	private int headerSize = 16;
	private int bodySize = 16;
	private int smallSize = 13;
	/**
	 * Indent of section numbers and of wrapped continuation lines, also used as the right margin
	 * in line widths.
	 */
	private int bodyLeft = 20;
	/**
	 * Indent at which subheadings and lettered subsection texts start.
	 */
	private int numberLeft = 50;
	/**
	 * Left edge of the 800-pixel column: (width - 800) / 2, or 0 when the panel is narrower.
	 */
	private int x0;
	private int xHeader;
	private int xBody;
	private LicensePanel license;

	LicensePanel2(LicensePanel lp) {
		super();
		license = lp;
		setBackground(Color.WHITE);
		// paint never changes the size, so this fixed height must fit all the drawn text.
		setPreferredSize(ScaledSize.createSize(800, 1520));
	}

	private void drawCentered(String text, FontMetrics fm, Graphics2D g) {
		// Centering uses the full panel width w, not the 800-pixel column.
		int w0 = fm.stringWidth(text);
		g.drawString(text, (w - w0) / 2, y);
	}

	/**
	 * Returns how many leading characters fit in lineWidth, found by cutting the text back at its
	 * last space until it measures narrow enough; if it already fits, the full length is returned.
	 */
	private static int fitLength(String text, int lineWidth, FontMetrics fm) {
		int i = text.length();
		int w = fm.stringWidth(text);
		while (lineWidth < w) {
			// Each pass drops the last word: a too-wide "one two three" becomes "one two", and i
			// is the index of that space.
			i = text.lastIndexOf(' ');
			text = text.substring(0, i);
			w = fm.stringWidth(text);
		}
		return i;
	}

	/**
	 * Draws text in the small plain font, the first line at left and later lines at bodyLeft,
	 * advancing y by bodySize after each line drawn.
	 */
	private void drawWrapped(String text, int left, Graphics2D g) {
		g.setFont(ScaledFont.createFont("Dialog.plain", Font.PLAIN,
				smallSize));
		FontMetrics fm = g.getFontMetrics();
		int newleft = left;
		// Usable width subtracts the indent, bodyLeft on the right and both column margins: with w
		// = 1000, x0 = 100 and left = 40 this is 1000 - 40 - 20 - 200 = 740.
		int lineWidth = w - left - bodyLeft - 2 * x0;
		int len = fitLength(text, lineWidth, fm);
		while (len < text.length()) {
			String s = text.substring(0, len);
			g.drawString(s, x0 + newleft, y);
			newleft = bodyLeft;
			y += bodySize;
			text = text.substring(len);
			// Trimming drops the space left at the break so the next line does not start with it.
			text = text.trim();
			lineWidth = w - newleft - bodyLeft - 2 * x0;
			len = fitLength(text, lineWidth, fm);
		}
		// Empty text draws nothing and leaves y unchanged.
		if (0 < text.length()) {
			String s = text.substring(0, len);
			g.drawString(s, x0 + newleft, y);
			y += bodySize;
		}
	}

	/**
	 * Draws the bold number at xHeader and the subheading at xBody, then wraps the body on the
	 * same baseline just after the subheading, and returns the next section number.
	 */
	private int drawNumberedSection(int n, String subheading, String text,
			Graphics2D g) {
		y += dy;
		g.setFont(ScaledFont.createFont("Dialog.plain", ScaledFont.STYLE_BOLD,
				headerSize));
		FontMetrics fm = g.getFontMetrics();
		g.drawString(n + ".", xHeader, y);
		g.drawString(subheading, xBody, y);
		// The body begins one space past the subheading's bold width, measured before drawWrapped
		// switches to the small font.
		int offset = numberLeft + fm.stringWidth(subheading + " ");
		drawWrapped(text, offset, g);
		return n + 1;
	}

	/**
	 * Draws a lettered label and its wrapped text; unlike numbered sections it adds no gap before
	 * itself and uses the small font for the label.
	 */
	private void drawHeading(String h, String sub, Graphics2D g) {
		g.setFont(ScaledFont.createFont("Dialog.plain", Font.PLAIN,
				smallSize));
		g.drawString(h + ".", xHeader, y);
		drawWrapped(sub, numberLeft, g);
	}

	@Override
	public final void paint(Graphics gr) {
		// super.paint paints the white background first, so the text is drawn over a fresh
		// surface.
		super.paint(gr);
		// Every paint starts from the top, because y would otherwise carry over from the previous
		// paint.
		y = 20;
		w = getWidth();
		getHeight();
		x0 = Math.max(0, (w - 800) / 2);
		xHeader = x0 + bodyLeft;
		xBody = x0 + numberLeft;
		Graphics2D g = (Graphics2D) gr;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setFont(ScaledFont.createFont("Dialog.plain", ScaledFont.STYLE_BOLD,
				headerSize));
		FontMetrics fm = g.getFontMetrics();
		drawCentered("BEST PALLET SOFTWARE LICENSE AGREEMENT", fm, g);
		y += dy;
		drawCentered("TERMS AND CONDITIONS", fm, g);
		// Leaves a blank line's worth of space between the titles and the introductory text.
		y += dy + bodySize;
		String text = license.licenseText;
		// The introductory text comes from the owning LicensePanel, and its first line starts 2 *
		// bodyLeft = 40 pixels into the column.
		drawWrapped(text, 2 * bodyLeft, g);
		int n = 1;

		n = drawNumberedSection(
				n,
				"OWNERSHIP.",
				". Licensor grants to you the non-exclusive and limited right to use one copy of the Software. The Software may only be installed on a single computer, and only may be used by one user at a time on such single computer. This Agreement applies to any Software updates or supplements that Licensor may supply, unless such update or supplement is accompanied by a new license agreement, in which case that license agreement will apply.",
				g);

		n = drawNumberedSection(
				n,
				"LICENSE.",
				"The Software is licensed, not sold, to you. Licensor retains all of right, title and interest, including all copyright and intellectual property rights, in and to, the Software and all copies thereof. All rights not specifically granted in this Agreement are reserved.",
				g);

		n = drawNumberedSection(
				n,
				"RESTRICTIONS.",
				"You, whether directly or indirectly, shall not do any of the following acts: (a) sublicense, sell, lease, lend, assign, rent, or otherwise transfer the Software; (b) distribute the Software in any other manner and through any medium whatsoever; (c) commercially exploit the Software; (d) disassemble, reverse engineer, decompile, modify or alter the Software; (e) translate the Software; (f) reproduce or copy the Software; (g) publicly display the Software; (h) adapt, modify, or prepare or develop derivative works based upon the Software; or (i) remove or alter any legal notices or other markings or legends, such as trademark andcopyright notices, affixed on or within the Software.",
				g);

		// This call yields section 4, which its own text cites by number, so the sections must
		// keep their call order.
		n = drawNumberedSection(
				n,
				"CONFIDENTIALITY.",
				"The Software and any information learned or discovered by you about the performance of the Software in the course of use under this license constitutes proprietary trade secret information owned solely by Licensor (collectively, \"Confidential Information\").  You agree that you will not, without the express prior written consent of Licensor, (1) use the Confidential Information other than to use the Software as authorized by this Agreement; (2) disclose any Confidential Information to any third party; or (3) fail to use best efforts to safeguard the Confidential Information from unauthorized use, copying, ordisclosure. You acknowledge that a breach of this Section 4 may cause Licensor irreparable harm and damages that are difficult to ascertain. Therefore, the Licensor, upon a disclosure or threatened disclosure of any Confidential Information, will be entitled to injunctive relief (without the requirement of posting bond), without limiting its other remedies under this Agreement, in equity or at law.  The obligations of this Section shall survive this License Agreement without limitation in duration.",
				g);
		n = drawNumberedSection(
				n,
				"NO WARRANTIES.",
				"THE SOFTWARE IS PROVIDED \u201cAS IS\u201d AND \u201cWITH ALL FAULTS\u201d. YOU ASSUME THE ENTIRE RISK OF USING THE SOFTWARE. LICENSOR DISCLAIMS ALL WARRANTIES AND REPRESENTATIONS, WHETHER EXPRESS, IMPLIED, OR OTHERWISE, INCLUDING THE WARRANTIES OF MERCHANTABILITY OR FITNESS FOR A PARTICULAR PURPOSE. THERE IS NO WARRANTY OF NON-INFRINGEMENT, TITLE, OR QUIET ENJOYMENT. LICENSOR FURTHER DOES NOT REPRESENT OR WARRANT THAT YOU WILL ALWAYS BE ABLE TO USE THE SOFTWARE, OR THAT THE SOFTWARE WILL OPERATE IN AN UNINTERRUPTED, SECURE OR ERROR-FREE MANNER. SOME JURISDICTIONS DO NOT ALLOW THE DISCLAIMER OF CERTAIN IMPLIED WARRANTIES, SO THESE LIMITATIONS MAY NOT APPLY TO YOU.",
				g);
		// Section 6 has empty body text, so nothing is drawn after the heading and y is not
		// advanced; the next line adds headerSize so subsection A starts below it.
		n = drawNumberedSection(n, "LIMITED LIABILITY.", "", g);
		text = "LICENSOR, INCLUDING ITS EMPLOYEES, OFFICERS, DIRECTORS, AND AGENTS, SHALL NOT BE LIABLE TO YOU OR ANY THIRD PARTY FOR ANY INDIRECT, SPECIAL, INCIDENTAL, PUNITIVE, COVER OR CONSEQUENTIAL DAMAGES (INCLUDING, BUT NOT LIMITED TO, DAMAGES FOR THE INABILITY TO USE THE SOFTWARE OR ACCESS DATA, LOSS OF BUSINESS, LOSS OF PROFITS, BUSINESS INTERRUPTION OR THE LIKE), ARISING OUT OF THE USE OF, OR INABILITY TO USE, THE SOFTWARE AND BASED ON ANY THEORY OF LIABILITY INCLUDING BREACH OF CONTRACT, BREACH OF WARRANTY, TORT (INCLUDING NEGLIGENCE), PRODUCT LIABILITY OR OTHERWISE, EVEN IF LICENSOR OR ITS REPRESENTATIVES HAVE BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES AND EVEN IF A REMEDY SET FORTH HEREIN IS FOUND TO HAVE FAILED OF ITS ESSENTIAL PURPOSE.  SOME JURISDICTIONS DO NOT ALLOW THE LIMITATION OF INCIDENTAL OR CONSEQUENTIAL DAMAGES, SO THE ABOVE LIMITATIONS AND EXCLUSIONS MAY NOT APPLY TO YOU.";
		y += headerSize;
		drawHeading("A", text, g);
		text = "LICENSOR'S TOTAL LIABILITY TO YOU FOR ACTUAL DAMAGES FOR ANY CAUSE WHATSOEVER, BASED ON ANY THEORY OF LIABILITY, INCLUDING BREACH OF CONTRACT, BREACH OF WARRANTY, TORT (INCLUDING NEGLIGENCE), PRODUCT LIABILITY OR OTHERWISE WILL BE LIMITED TO THE AMOUNT YOU ACTUALLY PAID FOR THE SOFTWARE.";
		drawHeading("B", text, g);
		text = "THE FOREGOING LIMITATIONS ON LIABILITY ARE INTENDED TO APPLY TO ALL ASPECTS OF THIS AGREEMENT.";
		drawHeading("C", text, g);
		n = drawNumberedSection(
				n,
				"THIRD PARTY SOFTWARE.",
				"You acknowledge that your use of the Software may require certain technology available from third parties (\u201cThird Party Technology\u201d). You are responsible for determining what Third Party Technology may be used or necessary for use of the Software. You are responsible for obtaining, at your expense, all licenses necessary for use of the Third Party Technology. You hereby represent and warrant that you have obtained all necessary licenses for use of any Third Party Technology that you use with the Software.",
				g);

		n = drawNumberedSection(
				n,
				"INDEMNITY.",
				"You agree to indemnify and hold harmless Licensor, including its employees, officers, directors, and agents, against any claim, judgment, damages and costs (including attorneys\u2019 fees) arising out of allegations that your acts or omissions related to your use of the Software caused any injury, damage or loss of any kind to a third party, including that your use of Third Party Technology with the Software infringed the intellectual property or contractual rights of the provider of the Third Party Technology. ",
				g);

		// This is section 9; its text cites sections 2 to 11 by number, which match the call order
		// here.
		n = drawNumberedSection(
				n,
				"TERM AND TERMINATION.",
				"This Agreement terminates one calendar year from the date of licensure. If you do not comply with the "
						+ "terms of this Agreement it will automatically terminate. On termination you may not further use or access the Software. "
						+ "Sections 2, 3, 4, 5, 6, 7, 8, 9, 10 and 11 will survive any termination of this Agreement.",
				g);

		n = drawNumberedSection(
				n,
				"CHOICE OF LAW AND VENUE.",
				"This Agreement shall be governed by the internal laws of the State of Texas, without giving "
						+ "effect to principles of conflict of laws. You hereby consent to the exclusive jurisdiction and venue of the state courts "
						+ "sitting in Collin County, Texas or the U.S. District Court for the Eastern District of Texas located in Plano, Texas to resolve "
						+ "any disputes arising under this Agreement. In each case this Agreement shall be construed and enforced without regard to the "
						+ "United Nations Convention on the International Sale of Goods.",
				g);

		n = drawNumberedSection(
				n,
				"GENERAL.",
				"This Agreement contains the complete Agreement between you and Licensor with respect to the "
						+ "subject matter hereof, and supersedes all prior or contemporaneous Agreements or understandings, whether oral or written. The "
						+ "failure or delay of Licensor to exercise any of its rights under this Agreement or upon any breach of this Agreement shall not "
						+ "be deemed a waiver of those rights or of the breach. Licensor will not be liable for failure to perform any of its respective "
						+ "obligations under this Agreement if such failure is caused by an event outside its reasonable control, including, but not limited "
						+ "to, an act of God, war, or natural disaster. If any provision of this Agreement shall be held by a court of competent "
						+ "jurisdiction to be contrary to law, that provision will be enforced to the maximum extent permissible, and the remaining "
						+ "provisions of this Agreement will remain in full force and effect.",
				g);
	}
}
