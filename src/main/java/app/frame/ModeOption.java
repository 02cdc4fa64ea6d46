/*
 * Builds the 3D preview and the warning text for one support mode of the rack settings panel,
 * choosing the layout by the mode number it was created with. The constructor takes the mode's
 * check box, unit fields, holders, indicator and codes from the owner's per-mode arrays and adds
 * its own radio check box to the shared button group. Clicking that radio makes the owner reset
 * and asks the support-conditions panel to redraw for this mode. For modes 1, 2, 3, 6, 7 and 8,
 * refresh() clears and refills shapes with PolyMesh bars, tines or corner pads, leaves any warning
 * in message, and sets valid from that warning and the mode's check box. The bar and tine layouts
 * ask Profile objects from the owner for the support level under each side and turn unsupported or
 * tilted pieces red, while mode 8 tests four corner pads against the board rectangles of each
 * pallet layer.
 */
package app.frame;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import app.activation.MiscUtils;
import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.geometry.PolyMesh;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.drarerio.CheckBoxItem;
import app.pallet3.PalletLayout;
import app.units.LengthUnit;
import ui.ComponentHolder;

final class ModeOption implements ActionListener
{
	final RackSettingsPanel owner;
	/**
	 * Meshes for the current preview. Each layout clears the list first, and addLabel,
	 * addEdgeMarks and placeSegment append clipped pieces to it while the layout runs.
	 */
	ArrayList shapes;
	ArrayList cache;
	/**
	 * Null when the last refresh raised no warning; otherwise the display text that also turns the
	 * indicator red.
	 */
	String message;
	private int mode;
	JCheckBox enableBox;
	JCheckBox radio;
	LengthUnit[] handles;
	ComponentHolder[] items;
	Component indicator;
	ComponentHolder item;
	/**
	 * Recomputed at the end of every layout as "no message and enableBox selected", so an unticked
	 * mode is never valid.
	 */
	boolean valid;
	int[] indices;
	SimpleItem style;
	/**
	 * profileA is always built by owner.buildProfileB and profileB by owner.buildProfileA. Each
	 * layout rebuilds the profile it uses and writes step, plus bias or index, back onto it.
	 */
	Profile profileA;
	Profile profileB;
	/**
	 * Set only by mode 6, and true only for a notched, non-single-use pallet when the tines fit
	 * around the notch (see the check in refresh).
	 */
	boolean flagged;

	/**
	 * Every field default below is replaced by the owner's entry at index mode. All of
	 * owner.modeCodes, modeLabels, modeChecks, modeUnits, modeHolderGroups, modeHolders and
	 * modeComponents must therefore hold an entry at that index.
	 */
	ModeOption(RackSettingsPanel owner, int mode, ButtonGroup group)
	{
		this.owner = owner;
		this.shapes = new ArrayList();
		this.cache = new ArrayList();
		this.message = null;
		this.enableBox = null;
		this.radio = CheckBoxItem.createCheckBox();
		this.handles = null;
		this.items = null;
		this.indicator = null;
		this.item = null;
		this.valid = false;
		this.indices = UnitLoadPanel.pairCodesA;
		this.style = null;
		this.flagged = false;

		this.indices = owner.modeCodes[mode];
		this.style = owner.modeLabels[mode];
		this.mode = mode;
		this.enableBox = owner.modeChecks[mode];
		this.enableBox.setBackground(Color.WHITE);
		this.handles = owner.modeUnits[mode];
		this.items = owner.modeHolderGroups[mode];
		this.item = owner.modeHolders[mode];
		this.indicator = owner.modeComponents[mode];
		this.radio.setBackground(Color.WHITE);

		group.add(this.radio);

		// Mode 1 starts selected in the group. Its layout is built at once only when the stringer
		// model already holds at least one piece.
		if(mode == 1)
		{
			this.radio.setSelected(true);

			if(StringerPanel.stringerModel.pieceCount() > 0)
			{
				layoutSimple();
			}
		}

		// The listener is added last, so the initial selection above runs before this object
		// reacts to the radio.
		this.radio.addActionListener(this);
	}

	/**
	 * Clears message before dispatching. A mode with no case keeps no warning and ends with a
	 * black indicator, but its shapes and valid keep the values from the previous refresh.
	 */
	final void refresh()
	{
		this.message = null;

		switch(this.mode)
		{
			case 1:
				layoutSimple();
				break;
			// Mode 2: two bars run along X under the Z ends, spaced by the racked width span and
			// resting at the height layoutProfileB finds.
			case 2:
			{
				this.shapes.clear();

				int[] flags = new int[2];
				double barWidth = this.owner.rackBarWidth.getValue();
				double width = this.owner.palletPanel.getHeightA();
				double barLength = this.owner.rackedWidthSpan.getValue();

				// makeBounds lays the two bar bands across HeightB. layoutProfileB may overwrite
				// bounds[1] and bounds[4] with clip positions.
				double[] bounds = makeBounds(barWidth, barLength, this.owner.palletPanel.getHeightB());
				double height = layoutProfileB(this.owner.rackBarWidth.getValue(), bounds, flags);
				PolyMesh front = new PolyMesh(width, barWidth, 3.0D, RackSettingsPanel.tintBlue, RackSettingsPanel.tintGray);
				PolyMesh back = new PolyMesh(front);
				// Centres sit half a bar beyond each span edge, so the inner faces are barLength
				// apart. For example, span 30 and bar 4 give offset 17, so each bar covers 15..19
				// from the centre.
				double offset = 0.5D * (barLength + barWidth);

				front.translate(0.0D, height, -offset);
				back.translate(0.0D, height, offset);
				// Axis 2 clips along Z. A flag of 0 leaves the bar untouched.
				addLabel(flags[0], bounds[1], 2, front);
				addLabel(flags[1], bounds[4], 2, back);

				this.shapes.add(front);
				this.shapes.add(back);

				this.valid = (this.message == null && this.enableBox.isSelected());

				break;
			}
			// Mode 3: two tines run along X. Their support is searched with the tine thickness as
			// the opening, and the fork end is checked against the pallet edges.
			case 3:
			{
				this.shapes.clear();

				double spanLength = this.owner.lengthSpanField.getValue();
				double widthSpan = this.owner.getTineWidth();
				double opening = this.owner.getTineThickness();
				double lengthSpan = this.owner.getTineGap();
				int[] flags = new int[2];
				double[] bounds = makeBounds(widthSpan, lengthSpan, this.owner.palletPanel.getHeightB());
				int[] counts = new int[2];

				this.message = null;

				this.profileB = this.owner.buildProfileA(this.mode, widthSpan, opening);
				// step is the distance between the inner edges of the two bands (bounds[3] -
				// bounds[2]), i.e. the tine gap.
				this.profileB.step = bounds[3] - bounds[2];

				int index;
				double height;

				// A non-negative index means findIndexAt found a level that carries both tines.
				// They rest one level after it, and no tilt check is made in that case.
				if((index = this.profileB.findIndexAt(bounds[0], bounds[2])) >= 0)
				{
					height = this.profileB.locate(opening, index + 1);
				}
				else
				{
					// findGap returns -1 when a tine finds no support. Adding 1 makes 0 mean
					// "unsupported", and counts keeps both results for emitCommands.
					int first = 1 + this.profileB.findGap(opening, bounds[0], bounds[2], 0, flags);
					counts[0] = first;
					int second = 1 + this.profileB.findGap(opening, bounds[3], bounds[5], 1, flags);
					counts[1] = second;

					// The height defaults to the level of the side with the larger count. It is
					// reset to level 0 where the second side has no support or the lower count.
					height = this.profileB.locate(opening, Math.max(first, second));

					// Both counts 0: no support, and both tines red. One count 0, or one count
					// lower than the other: a tilt warning, with only that side flagged. Equal
					// non-zero counts fall through with no message.
					if(first == 0)
					{
						if(second == 0)
						{
							this.message = RackSettingsPanel.noSupportText.getDisplayText();
							flags[0] = 1;
							flags[1] = 1;
						}
						else
						{
							this.message = RackSettingsPanel.tiltedText.getDisplayText();
							flags[0] = 1;
						}
					}
					else if(second == 0)
					{
						height = this.profileB.locate(opening, 0);
						this.message = RackSettingsPanel.tiltedText.getDisplayText();
						flags[1] = 1;
					}
					else if(first < second)
					{
						this.message = RackSettingsPanel.tiltedText.getDisplayText();
						flags[0] = 1;
					}
					else if(second < first)
					{
						height = this.profileB.locate(opening, 0);
						this.message = RackSettingsPanel.tiltedText.getDisplayText();
						flags[1] = 1;
					}

					// describeConflict runs only when no case above set a message or a flag.
					if((this.message == null) && (flags[0] == 0) && (flags[1] == 0))
					{
						this.message = this.profileB.describeConflict(0.1D, first, bounds, flags);
					}
				}

				// The chosen height is stored on the profile before it is read back as the Y
				// offset of both tines.
				this.profileB.bias = height;

				double bias = this.profileB.bias;

				PolyMesh front = new PolyMesh(RackSettingsPanel.tintBlue, RackSettingsPanel.tintGray, spanLength, widthSpan, opening);
				PolyMesh back = new PolyMesh(front);
				double offsetZ = 0.5D * (widthSpan + this.owner.getTineGap());
				// The tine overhang is capped 0.01 below the span length. For example, span 40
				// with a net length of 45 gives a margin of 39.99.
				double margin = Math.min(this.owner.getNetTineLength(), spanLength - 0.01D);
				// Shifts the tines along X so that margin of their length reaches under the
				// pallet. For example, margin 30, span 40 and HeightA 48 give offsetX = 30 - 44 =
				// -14.
				double offsetX = margin - 0.5D * (spanLength + this.owner.palletPanel.getHeightA());

				front.translate(offsetX, bias, -offsetZ);
				back.translate(offsetX, bias, offsetZ);
				// Side 0 gets the front tine and side 1 the back one. Both share counts, flags and
				// bounds, and use axis 2.
				this.profileB.emitCommands(opening, 0, counts, flags, bounds, 2, front, this);
				this.profileB.emitCommands(opening, 1, counts, flags, bounds, 2, back, this);
				this.shapes.add(front);
				this.shapes.add(back);

				// Each side pair is exceeded when its second value is more than 1e-6 below its
				// first. The left pair is tested first, so when both sides exceed, only the left
				// one is marked.
				double[][] sideBounds = RackSettingsPanel.forkEndBounds(this.owner);
				double[] leftSide = sideBounds[0];
				double[] rightSide = sideBounds[1];
				double[] exceeded = null;

				if((leftSide[1] + 1.0E-6D) < leftSide[0])
				{
					exceeded = leftSide;
				}
				else if((rightSide[1] + 1.0E-6D) < rightSide[0])
				{
					exceeded = rightSide;
				}

				if(exceeded != null)
				{
					double halfWidth = 0.5D * this.owner.palletPanel.getHeightA();
					// A red bar 0.1 thick and HeightB + 2 long marks the fork end.
					// sideBounds[2][1] is shifted by half of HeightA to match the centred
					// coordinates of the meshes.
					PolyMesh bar = new PolyMesh(0.1D, this.owner.palletPanel.getHeightB() + 2.0D, opening, RackSettingsPanel.tintRed, RackSettingsPanel.tintGray);

					bar.translate(sideBounds[2][1] - halfWidth, bias, 0.0D);
					this.shapes.add(bar);

					this.message = RackSettingsPanel.edgeText.getDisplayText();

					// Mirroring every shape in X, the marker bar included, moves the whole picture
					// so the marker shows on the right side.
					if(exceeded == rightSide)
					{
						for(int i = 0; i < this.shapes.size(); i++)
						{
							PolyMesh mesh = (PolyMesh)this.shapes.get(i);

							mesh.mirrorX();
						}
					}

					// The period is appended only to the edge warning in this mode.
					this.message += ".";
				}

				this.valid = (this.message == null && this.enableBox.isSelected());

				break;
			}
			// Mode 6: two tines run along Z, spaced across HeightA. On notched stringer pallets
			// this mode also checks the notch and its fillets.
			case 6:
			{
				this.shapes.clear();

				double spanLength = this.owner.lengthSpanField.getValue();
				double widthSpan = this.owner.getTineWidth();
				double opening = this.owner.getTineThickness();
				double lengthSpan = this.owner.getTineGap();

				// Unlike mode 3, the bands here are laid across HeightA.
				double[] bounds = makeBounds(widthSpan, lengthSpan, this.owner.palletPanel.getHeightA());

				PolyMesh left = new PolyMesh(RackSettingsPanel.tintBlue, widthSpan, spanLength, opening, RackSettingsPanel.tintGray);
				PolyMesh right = new PolyMesh(left);
				double offsetX = 0.5D * (widthSpan + this.owner.getTineGap());
				double margin = Math.min(this.owner.getNetTineLengthForWidth(), spanLength - 0.01D);

				int[] flags = new int[2];
				int[] counts = new int[2];

				this.flagged = false;
				this.message = null;

				this.profileA = this.owner.buildProfileB(this.mode, widthSpan, opening);
				this.profileA.step = bounds[3] - bounds[2];

				int index;
				double height;

				if((index = this.profileA.findIndexAt(bounds[0], bounds[2])) >= 0)
				{
					height = this.profileA.locate(opening, index + 1);

					// The notch checks run only when a level carries both tines, the pallet is not
					// single-use, and the stringers are notched.
					if((this.message == null) && (!this.owner.palletPanel.isSingleUseSelected()) && StringerPanel.isNotched())
					{
						double[] notch = StringerPanel.getNotchProfile(this.profileA.owner.palletPanel.getHeightSource(false));
						double notchWidth = notch[3] - notch[2];

						// Both comparisons carry a 1e-6 tolerance. The inner notch width must be
						// below the tine gap, and the gap plus two tine widths must fit within the
						// outer width.
						this.flagged = (notchWidth < (lengthSpan + 1.0E-6D)) && ((lengthSpan + 2.0D * widthSpan) < (notch[4] - notch[1] + 1.0E-6D));

						// Fillet checks apply only to notches that are not square. Codes 6, 7 and
						// 8 are later read by addEdgeMarks as inner, outer and both.
						if(!StringerPanel.squareNotchCheck.isSelected())
						{
							String text = null;
							double radius = StringerPanel.getFilletRadius();
							double[] profile = StringerPanel.getNotchProfile(this.profileA.owner.palletPanel.getHeightSource(false));
							double innerWidth = profile[3] - profile[2];
							double outerWidth = profile[4] - profile[1];

							if((innerWidth < (lengthSpan + 1.0E-6D)) && ((lengthSpan + 2.0D * widthSpan) < (outerWidth + 1.0E-6D)))
							{
								// Overlap of a tine with the inner fillet. For example, inner
								// width 20, radius 1 and gap 21 give (20 + 2 - 21) / 2 = 0.5, so
								// code 6 and a mark 0.5 wide (never under 0.1).
								double inner = (innerWidth + 2.0D * radius - lengthSpan) / 2.0D;

								if(1.0E-6D < inner)
								{
									text = RackSettingsPanel.inFilletText.getDisplayText();
									flags[0] = 6;
									flags[1] = 6;
									bounds[1] = Math.max(0.1D, inner);
								}

								// Overlap with the outer fillet. For example, gap 21, width 4,
								// radius 1 and outer width 30 give (21 + 10 - 30) / 2 = 0.5. Code
								// 8 replaces code 6 when both fillets are hit.
								double outer = (lengthSpan + 2.0D * (widthSpan + radius) - outerWidth) / 2.0D;

								if(1.0E-6D < outer)
								{
									text = RackSettingsPanel.inFilletText.getDisplayText();
									int code = flags[0] == 6 ? 8 : 7;
									flags[0] = code;
									flags[1] = code;
									bounds[4] = Math.max(0.1D, outer);
								}
							}

							// text is still null when neither overlap exceeds 1e-6, which leaves
							// no warning.
							this.message = text;
						}
					}
				}
				else
				{
					// The same decision table as mode 3 when no single level carries both tines.
					int first = 1 + this.profileA.findGap(opening, bounds[0], bounds[2], 0, flags);
					counts[0] = first;
					int second = 1 + this.profileA.findGap(opening, bounds[3], bounds[5], 1, flags);
					counts[1] = second;

					height = this.profileA.locate(opening, Math.max(first, second));

					if(first == 0)
					{
						if(second == 0)
						{
							this.message = RackSettingsPanel.noSupportText.getDisplayText();
							flags[0] = 1;
							flags[1] = 1;
						}
						else
						{
							this.message = RackSettingsPanel.tiltedText.getDisplayText();
							flags[0] = 1;
						}
					}
					else if(second == 0)
					{
						height = this.profileA.locate(opening, 0);
						this.message = RackSettingsPanel.tiltedText.getDisplayText();
						flags[1] = 1;
					}
					else if(first < second)
					{
						this.message = RackSettingsPanel.tiltedText.getDisplayText();
						flags[0] = 1;
					}
					else if(second < first)
					{
						height = this.profileA.locate(opening, 0);
						this.message = RackSettingsPanel.tiltedText.getDisplayText();
						flags[1] = 1;
					}

					if((this.message == null) && (flags[0] == 0) && (flags[1] == 0))
					{
						this.message = this.profileA.describeConflict(0.1D, first, bounds, flags);
					}
				}

				this.profileA.bias = height;

				double bias = this.profileA.bias;

				// Moves the tines so margin of their length reaches under the pallet from the +Z
				// end.
				double offsetZ = 0.5D * (this.owner.palletPanel.getHeightB() + spanLength) - margin;

				// The limit depends on the pallet kind. It stays 0 when none applies, and 0
				// disables the board check further down.
				double boardLimit = 0.0D;

				if(this.owner.palletPanel.isSingleUseSelected())
				{
					SimpleItem label = PalletLabels.blocksLabel;

					boardLimit = this.owner.maxOverhang(PalletLayout.topRange.getEdges());
				}
				else if(StringerPanel.isNotched())
				{
					SimpleItem label = PalletLabels.stringersHeader;

					boardLimit = this.owner.maxOverhang(StringerPanel.computeEdges(0.0D));
				}
				else if(this.owner.palletPanel.isRepairMode())
				{
					SimpleItem label = RackSettingsPanel.baseDecksText;

					boardLimit = this.owner.maxOverhang(StringerPanel.computeEdges(0.0D));
				}

				left.translate(-offsetX, bias, offsetZ);
				right.translate(offsetX, bias, offsetZ);

				this.profileA.emitCommands(opening, 0, counts, flags, bounds, 0, left, this);
				this.profileA.emitCommands(opening, 1, counts, flags, bounds, 0, right, this);

				this.shapes.add(left);
				this.shapes.add(right);

				double rawMargin = this.owner.getNetTineLengthForWidth();

				// A red board 0.128 thick is drawn when the tine reach falls short of the limit by
				// more than 1e-6. One face lies exactly boardLimit in from the +Z end: with
				// HeightB 40 and limit 10, the centre is at 9.936 and the faces at 10 and 9.872.
				if((0.0D < boardLimit) && ((rawMargin + 1.0E-6D) < boardLimit))
				{
					PolyMesh board = new PolyMesh(this.owner.palletPanel.getHeightA(), 0.128D, 3.0D, RackSettingsPanel.tintRed, RackSettingsPanel.tintGray);
					double boardZ = boardLimit + 0.064D - 0.5D * this.owner.palletPanel.getHeightB();

					board.translate(0.0D, bias - this.owner.palletPanel.getTotalHeight(), -boardZ);

					this.shapes.add(board);

					// This warning replaces any fillet or tilt message set above.
					if(this.owner.palletPanel.isSingleUseSelected())
					{
						this.message = RackSettingsPanel.middleBoardText.getDisplayText();
					}
					else
					{
						this.message = RackSettingsPanel.middleStringerText.getDisplayText();
					}
				}

				this.valid = (this.message == null && this.enableBox.isSelected());

				break;
			}
			// Mode 7: four bars. The left and right pair follows layoutProfileA across X, and the
			// front and back pair follows layoutProfileB across Z. The warnings of the lower or
			// preferred pair win.
			case 7:
			{
				this.shapes.clear();

				double spanX = this.owner.lengthSpanField.getValue();
				double spanZ = this.owner.widthSpanField.getValue();
				double barSize = this.owner.widthSpanValue.getValue();

				int[] flagsA = new int[2];
				double[] boundsA = makeBounds(barSize, spanX, this.owner.palletPanel.getHeightA());

				int[] flagsB = new int[2];
				double[] boundsB = makeBounds(barSize, spanZ, this.owner.palletPanel.getHeightB());

				double heightA = layoutProfileA(barSize, boundsA, flagsA);
				// layoutProfileB clears message, so pair A's warning must be saved here first.
				String messageA = this.message;

				double heightB = layoutProfileB(barSize, boundsB, flagsB);
				// A negative diff means pair A sits lower. Near-equal heights, or two plain
				// no-support results, count as a tie.
				double diff = heightA - heightB;

				if(Math.abs(diff) < 1.0E-6D)
				{
					diff = 0.0D;
				}
				else if((isDefaultMessage(this.message)) && (isDefaultMessage(messageA)))
				{
					diff = 0.0D;
				}

				boolean preferB = true;

				// On a tie, a clean pair beats a warned one. A clean A forces diff to -1 and
				// clears the message. A clean B forces diff to 1 and keeps B's null message.
				if(diff < 0.0D)
				{
					preferB = false;
					this.message = messageA;
				}
				else if(diff == 0.0D)
				{
					if(messageA == null)
					{
						if(this.message != null)
						{
							this.message = null;
							diff = -1.0D;
							preferB = false;
						}
					}
					else if(this.message == null)
					{
						diff = 1.0D;
					}
				}

				// The preferred pair gets the corner squares. For example, with bar 4, spanX 40
				// and spanZ 30: preferring B gives left/right 30 long and front/back 48; otherwise
				// left/right are 38 long and front/back 40.
				double extra = preferB ? 0.0D : 2.0D * barSize;

				PolyMesh left = new PolyMesh(barSize, spanZ + extra, 3.0D, RackSettingsPanel.tintBlue, RackSettingsPanel.tintGray);
				PolyMesh right = new PolyMesh(left);

				PolyMesh front = new PolyMesh(spanX + (2.0D * barSize - extra), barSize, 3.0D, RackSettingsPanel.tintBlue, RackSettingsPanel.tintGray);
				PolyMesh back = new PolyMesh(front);

				// All four bars share the lower of the two heights.
				double base = Math.min(heightA, heightB);
				double offsetX = 0.5D * (spanX + barSize);

				left.translate(-offsetX, base, 0.0D);
				right.translate(offsetX, base, 0.0D);

				double offsetZ = 0.5D * (spanZ + barSize);

				front.translate(0.0D, base, -offsetZ);
				back.translate(0.0D, base, offsetZ);

				// Only the pair whose height won gets its flags drawn.
				if(diff < 0.0D)
				{
					addLabel(flagsA[0], boundsA[1], 0, left);
					addLabel(flagsA[1], boundsA[4], 0, right);
				}
				else if(0.0D < diff)
				{
					addLabel(flagsB[0], boundsB[1], 2, front);
					addLabel(flagsB[1], boundsB[4], 2, back);
				}
				else if (this.message != null)
				{
					if (!this.message.equals(messageA))
					{
						this.message = (this.message + " " + PalletLabels.ampersandSymbol.getDisplayText() + " " + messageA);
					}

					addLabel(flagsA[0], boundsA[1], 0, left);
					addLabel(flagsA[1], boundsA[4], 0, right);
					addLabel(flagsB[0], boundsB[1], 2, front);
					addLabel(flagsB[1], boundsB[4], 2, back);
				}
				else
				{
					if (!this.owner.palletPanel.isSingleUseSelected())
					{
						QuanenorRow.wingLengths();
					}
				}

				this.shapes.add(left);
				this.shapes.add(right);
				this.shapes.add(front);
				this.shapes.add(back);

				this.valid = (this.message == null && this.enableBox.isSelected());

				break;
			}
			case 8:
				layoutGrid();
				break;
			default:
				break;
		}

		// The indicator may be a JLabel, a LengthUnit or a JCheckBox. Any other type is left
		// uncoloured.
		Color color = this.message != null ? Color.RED : Color.BLACK;

		if((this.indicator instanceof JLabel))
		{
			((JLabel)this.indicator).setForeground(color);
		}
		else if((this.indicator instanceof LengthUnit))
		{
			((LengthUnit)this.indicator).setTextColor(color);
		}
		else if((this.indicator instanceof JCheckBox))
		{
			((JCheckBox)this.indicator).setForeground(color);
		}
	}

	// Collects the overlap of the given area with every rectangle (minX, minZ, maxX, maxZ) in rects.
	private static void addIntersections(double minX, double maxX, double minZ, double maxZ, double[] rects, ArrayList result)
	{
		// Rectangles are read four values at a time. The strict comparisons mean rectangles that
		// only touch the area add nothing. The overlaps keep the same (minX, minZ, maxX, maxZ)
		// order as the input.
		for(int i = 0; i < rects.length; i += 4)
		{
			double low = Math.max(minX, rects[i]);

			double high = Math.min(maxX, rects[(i + 2)]);

			if(low < high)
			{
				double lowZ = Math.max(minZ, rects[(i + 1)]);

				double highZ = Math.min(maxZ, rects[(i + 3)]);

				if(lowZ < highZ)
				{
					result.add(new double[] { low, lowZ, high, highZ });
				}
			}
		}
	}

	/**
	 * Y offset for a 3-thick pad resting under a given layer, where level counts the layers above
	 * it.
	 */
	private double offsetFor(double thickness, int level)
	{
		double offset;

		// Levels above 4 put the pad under the whole pallet: -(3 + T) / 2, so a total height of 6
		// gives -4.5.
		if(4 < level)
		{
			offset = -0.5D * (3.0D + this.owner.palletPanel.getTotalHeight());
		}
		else
		{
			// Otherwise the offset starts at (T - 3) / 2 (1.5 for T = 6) and steps down by the
			// thickness of each layer above.
			offset = 0.5D * (this.owner.palletPanel.getTotalHeight() - 3.0D);

			if(this.owner.palletPanel.isSingleUseSelected())
			{
				// For single-use pallets, the first level entries of the current widths are
				// subtracted, so that array needs at least level entries.
				double[] sizes = this.owner.palletPanel.getCurrentWidths();

				for(int i = 0; i < level; i++)
				{
					offset -= sizes[i];
				}
			}
			else
			{
				// For other pallets the board width is subtracted even at level 0. The stringer
				// height is added from level 2, and in repair mode the total board width from
				// level 3, so levels 3 and 4 otherwise match level 2.
				offset -= QuanenorRow.getBoardWidthValue();

				if(1 < level)
				{
					offset -= StringerPanel.getStringerHeight();

					if((2 < level) && (this.owner.palletPanel.isRepairMode()))
					{
						offset -= QuanenorRow.totalBoardWidth();
					}
				}
			}
		}

		return offset;
	}

	/**
	 * Finds the resting height for bars laid across X, filling flags and message for the two bands
	 * in bounds. The search uses findSegment instead of findGap and a fixed thickness of 3.
	 */
	private double layoutProfileA(double size, double[] bounds, int[] flags)
	{
		this.message = null;

		this.profileA = this.owner.buildProfileB(this.mode, size, 3.4028234663852886E+38D);
		this.profileA.step = (bounds[3] - bounds[2]);

		int index;
		double height;

		if((index = this.profileA.findIndexAt(bounds[0], bounds[2])) >= 0)
		{
			height = this.profileA.locate(3.0D, index + 1);
		}
		else
		{
			double[] firstRange = new double[2];
			int first = 1 + this.profileA.findSegment(bounds[0], bounds[2], firstRange);
			double[] secondRange = new double[2];
			int second = 1 + this.profileA.findSegment(bounds[3], bounds[5], secondRange);

			height = this.profileA.locate(3.0D, Math.max(first, second));

			if(first == 0)
			{
				if(second == 0)
				{
					this.message = RackSettingsPanel.noSupportText.getDisplayText();
					flags[0] = 1;
					flags[1] = 1;
				}
				else
				{
					this.message = RackSettingsPanel.tiltedText.getDisplayText();
					flags[0] = 1;
				}
			}
			else if(second == 0)
			{
				height = this.profileA.locate(3.0D, 0);
				this.message = RackSettingsPanel.tiltedText.getDisplayText();
				flags[1] = 1;
			}
			else if(first < second)
			{
				this.message = RackSettingsPanel.tiltedText.getDisplayText();
				flags[0] = 1;
			}
			else if(second < first)
			{
				height = this.profileA.locate(3.0D, 0);
				this.message = RackSettingsPanel.tiltedText.getDisplayText();
				flags[1] = 1;
			}

			// When no single level carries both bars, this branch always ends with a warning:
			// describeConflict's text, or the bar-fork text with both sides flagged.
			if(this.message == null)
			{
				this.message = this.profileA.describeConflict(0.1D, first, bounds, flags);

				if(this.message == null)
				{
					this.message = RackSettingsPanel.barForkText.getDisplayText();
					flags[0] = 1;
					flags[1] = 1;
				}
			}
		}

		return height;
	}

	/**
	 * The Z counterpart of layoutProfileA. When one level carries both bars, it also checks the
	 * bars against the trim gaps the owner reports.
	 */
	private double layoutProfileB(double size, double[] bounds, int[] flags)
	{
		this.message = null;

		this.owner.rackedWidthSpan.getValue();

		this.profileB = this.owner.buildProfileA(this.mode, size, 3.4028234663852886E+38D);
		this.profileB.step = (bounds[3] - bounds[2]);

		int index;
		double height;

		if((index = this.profileB.findIndexAt(bounds[0], bounds[2])) >= 0)
		{
			height = this.profileB.locate(3.0D, index + 1);

			String text = null;
			// gaps[0] is tested against the first bar's inner edge and gaps[1] against the second
			// bar's inner edge. Either entry may be null.
			double[][] gaps = RackSettingsPanel.trimBoundsFor(this.profileB.owner, 0.0D);

			for (int i = 0; i < gaps.length; i++)
			{
				double start = bounds[2];

				double[] gap = gaps[0];

				// A first bar whose inner edge lies inside the gap, within 1e-6, is unsupported.
				// It turns fully red (flag 1) or is clipped at the gap start plus the profile
				// offset (flag 2).
				if((gap != null) && (gap[0] - 1.0E-6D < start) && (start < gap[1] + 1.0E-6D))
				{
					text = RackSettingsPanel.noSupportText.getDisplayText() + ".";

					if(bounds[3] < gap[0] + 1.0E-6D)
					{
						flags[0] = 1;
					}
					else
					{
						flags[0] = 2;
						bounds[1] = (gap[0] + this.profileB.offset);
					}
				}

				double end = bounds[3];

				gap = gaps[1];
				// The same test for the second bar, using flag 3 and writing its clip position
				// into bounds[4].
				if((gap != null) && (end + 1.0E-6D < gap[1]) && (gap[0] - 1.0E-6D < end))
				{
					text = RackSettingsPanel.noSupportText.getDisplayText() + ".";

					if(bounds[5] < gap[1] + 1.0E-6D)
					{
						flags[1] = 1;
					}
					else
					{
						flags[1] = 3;
						bounds[4] = (gap[1] + this.profileB.offset);
					}
				}
			}

			// The message stays null when neither bar falls into a gap.
			this.message = text;
		}
		else
		{
			double[] firstRange = new double[2];
			int first = 1 + this.profileB.findSegment(bounds[0], bounds[2], firstRange);

			double[] secondRange = new double[2];
			int second = 1 + this.profileB.findSegment(bounds[3], bounds[5], secondRange);

			height = this.profileB.locate(3.0D, Math.max(first, second));

			if(first == 0)
			{
				if(second == 0)
				{
					this.message = RackSettingsPanel.noSupportText.getDisplayText();
					flags[0] = 1;
					flags[1] = 1;
				}
				else
				{
					this.message = RackSettingsPanel.tiltedText.getDisplayText();
					flags[0] = 1;
				}
			}
			else if(second == 0)
			{
				height = this.profileB.locate(3.0D, 0);
				this.message = RackSettingsPanel.tiltedText.getDisplayText();
				flags[1] = 1;
			}
			else if(first < second)
			{
				this.message = RackSettingsPanel.tiltedText.getDisplayText();
				flags[0] = 1;
			}
			else if(second < first)
			{
				height = this.profileB.locate(3.0D, 0);
				this.message = RackSettingsPanel.tiltedText.getDisplayText();
				flags[1] = 1;
			}

			if(this.message == null)
			{
				this.message = this.profileB.describeConflict(0.1D, first, bounds, flags);

				if(this.message == null)
				{
					this.message = RackSettingsPanel.barForkText.getDisplayText();
					flags[0] = 1;
					flags[1] = 1;
				}
			}
		}

		return height;
	}

	/**
	 * Returns two bands of width size, placed symmetrically around an inner span centred in total.
	 * For example, size 4, span 30 and total 48 give [2]=9, [3]=39, [0]=5 and [5]=43. Slots 1 and
	 * 4 start at 0 and are kept for clip positions.
	 */
	private static double[] makeBounds(double size, double span, double total)
	{
		double[] bounds = new double[6];

		bounds[2] = (0.5D * (total - span));
		bounds[3] = (total - bounds[2]);
		bounds[0] = (bounds[2] - size);
		bounds[5] = (bounds[3] + size);

		return bounds;
	}

	/**
	 * Flag 2 or 3 adds the part of the mesh on one side of the plane at position along axis,
	 * clipped before the mesh is recoloured. Any non-zero flag, 1 included, turns the whole mesh
	 * red.
	 */
	final void addLabel(int flag, double position, int axis, PolyMesh mesh)
	{
		if(flag == 2)
		{
			this.shapes.add(mesh.clipByPlane(false, axis, position));
		}
		else if(flag == 3)
		{
			this.shapes.add(mesh.clipByPlane(true, axis, position));
		}

		if(flag != 0)
		{
			mesh.setColor(RackSettingsPanel.tintRed);
		}
	}

	/**
	 * Draws red fillet marks along X at the notch edges. Codes 6 and 8 mark the inner edge and
	 * codes 7 and 8 the outer edge. Side 0 and side 1 clip from opposite directions, with mark
	 * widths taken from bounds[1] and bounds[4].
	 */
	final void addEdgeMarks(double position, int side, int code, double[] bounds, PolyMesh mesh)
	{
		if((code == 6) || (code == 8))
		{
			PolyMesh mark;

			if(side == 0)
			{
				mark = mesh.clipByPlane(true, 0, position + bounds[2] - bounds[1]);
			}
			else
			{
				mark = mesh.clipByPlane(false, 0, position + bounds[3] + bounds[1]);
			}

			mark.setColor(RackSettingsPanel.tintRed);

			this.shapes.add(mark);
		}

		if((code == 7) || (code == 8))
		{
			PolyMesh mark;

			if(side == 0)
			{
				mark = mesh.clipByPlane(false, 0, position + bounds[0] + bounds[4]);
			}
			else
			{
				mark = mesh.clipByPlane(true, 0, position + bounds[5] - bounds[1]);
			}

			mark.setColor(RackSettingsPanel.tintRed);

			this.shapes.add(mark);
		}
	}

	/**
	 * Mode 1: two bars run along Z, spaced across HeightA by the racked length span and resting at
	 * the height layoutProfileA finds. This also runs from the constructor.
	 */
	private void layoutSimple()
	{
		this.shapes.clear();

		int[] flags = new int[2];

		double widthSpan = this.owner.rackedLengthBarWidth.getValue();
		double length = this.owner.palletPanel.getHeightB();
		double lengthSpan = this.owner.rackedLengthSpan.getValue();

		double[] bounds = makeBounds(widthSpan, lengthSpan, this.owner.palletPanel.getHeightA());

		double height = layoutProfileA(this.owner.rackedLengthBarWidth.getValue(), bounds, flags);

		PolyMesh left = new PolyMesh(widthSpan, length, 3.0D, RackSettingsPanel.tintBlue, RackSettingsPanel.tintGray);
		PolyMesh right = new PolyMesh(left);

		// Inner faces are lengthSpan apart, as in mode 2 but along X.
		double offset = 0.5D * (lengthSpan + widthSpan);

		left.translate(-offset, height, 0.0D);
		right.translate(offset, height, 0.0D);

		addLabel(flags[0], bounds[1], 0, left);
		addLabel(flags[1], bounds[4], 0, right);

		this.shapes.add(left);
		this.shapes.add(right);

		this.valid = ((this.message == null) && (this.enableBox.isSelected()));
	}

	// Joins consecutive sorted edges into intervals that are covered by one of the collected overlaps.
	private static double[] mergeIntervals(double[] edges, int axis, ArrayList overlaps)
	{
		// The result is a flat list of (start, end) pairs. The buffer of twice the edge count
		// covers the worst case of edges.length - 1 pairs, and copyArray trims it to count.
		double[] merged = new double[2 * edges.length];

		int count = 0;
		boolean open = false;
		double start = edges[0];

		for(int i = 1; i < edges.length; i++)
		{
			double end = edges[i];

			boolean covered = false;
			Iterator iterator = overlaps.iterator();

			while((iterator.hasNext()) && (!covered))
			{
				double[] overlap = (double[])iterator.next();

				// A pair counts when some overlap starts no earlier than start and ends no later
				// than end, both within 1e-6, on the chosen axis (0 for X, 1 for Z).
				if((start < overlap[axis] + 1.0E-6D) && (overlap[(axis + 2)] < end + 1.0E-6D))
				{
					covered = true;
				}
			}

			// Counted pairs that follow each other are joined by extending the last stored end. An
			// uncounted pair closes the run.
			if(covered)
			{
				if(open)
				{
					merged[(count - 1)] = end;
				}
				else
				{
					merged[(count++)] = start;
					merged[(count++)] = end;

					open = true;
				}
			}
			else
			{
				open = false;
			}

			start = end;
		}

		return MiscUtils.copyArray(count, merged);
	}

	// Returns the shift along the second axis needed for the range to rest on a supported interval.
	private double measureGap(boolean reverse, double minX, double maxX, double minZ, double maxZ, double[] rects)
	{
		// The same scan as placeSegment, but along Z. A negative result means support begins that
		// far before maxZ, a positive one that support ends that far after minZ, and 0 that no
		// shift applies.
		double size = maxZ - minZ;
		double gap = 0.0D;

		ArrayList overlaps = new ArrayList();

		// Scanning starts 1 before minZ and runs to 1 past maxZ, so the pad's own ends are treated
		// as possible free space.
		double last = minZ - 1.0D;

		addIntersections(minX, maxX, last, maxZ + 1.0D, rects, overlaps);

		double[] edges = new double[2 * overlaps.size()];

		int count = 0;

		Iterator iterator = overlaps.iterator();

		while (iterator.hasNext())
		{
			double[] overlap = (double[])iterator.next();

			edges[(count++)] = overlap[1];
			edges[(count++)] = overlap[3];
		}

		edges = MiscUtils.uniqueSorted(edges);
		edges = mergeIntervals(edges, 1, overlaps);

		for (int i = 0; i < edges.length; i += 2)
		{
			// Only a free stretch longer than the pad counts. A stretch ending at or past maxZ
			// measures from the previous support end and stops the scan; a shorter one records how
			// far its support starts before maxZ.
			if (size + 1.0E-6D < edges[i] - last)
			{
				double over = edges[i] - maxZ;

				if (!(over < 0.0D))
				{
					double under = last - minZ;

					if((gap == 0.0D) || (under < -gap))
					{
						gap = under;
					}

					last = edges[(i + 1)];
					break;
				}

				gap = over;
			}

			last = edges[(i + 1)];
		}

		// The free tail after the last support, up to maxZ + 1, is measured the same way.
		if((gap <= 0.0D) && (size + 1.0E-6D < maxZ + 1.0D - last))
		{
			double under = last - minZ;

			if((gap == 0.0D) || (under < -gap))
			{
				gap = under;
			}
		}

		return gap;
	}

	/**
	 * Mode 7 uses this so that two plain no-support results count as equal heights.
	 */
	private static boolean isDefaultMessage(String text)
	{
		return (text != null) && (text.equals(RackSettingsPanel.noSupportText.getDisplayText()));
	}

	private static boolean overlapsAt(double from, double to, int lowIndex, int highIndex, double[] rects)
	{
		// True only when the ranges overlap by more than 1e-6 at both ends, so rectangles that
		// merely touch do not count.
		return (rects[lowIndex] + 1.0E-6D < to) && (from + 1.0E-6D < rects[highIndex]);
	}

	/**
	 * Sets bit in covered[0] on the first overlapping rectangle and stops the loop by moving i
	 * past the end. A pad with no overlap at all turns red.
	 */
	private void markBlocked(double[] rects, double minX, double maxX, double minZ, double maxZ, int bit, int[] covered, PolyMesh mesh)
	{
		int found = 0;

		for(int i = 0; i < rects.length; i += 4)
		{
			if((overlapsAt(minX, maxX, i, i + 2, rects)) && (overlapsAt(minZ, maxZ, i + 1, i + 3, rects)))
			{
				i = rects.length;
				covered[0] |= bit;

				found = 1;
			}
		}

		if(found == 0)
		{
			mesh.setColor(RackSettingsPanel.tintRed);
		}
	}

	/**
	 * Mode 8: four corner pads fill the margins between the opening and the pallet edges. For
	 * example, width 48 and inner width 40 give marginX 4 and farX 44.
	 */
	private void layoutGrid()
	{
		this.shapes.clear();

		double width = this.owner.palletPanel.getHeightA();
		double innerWidth = this.owner.lengthSpanValue.getValue();
		double length = this.owner.palletPanel.getHeightB();
		double innerLength = this.owner.openingWidthField.getValue();
		double marginX = 0.5D * (width - innerWidth);
		double farX = width - marginX;
		double marginZ = 0.5D * (length - innerLength);
		double farZ = length - marginZ;

		PolyMesh nearLeft;
		PolyMesh farLeft;
		PolyMesh nearRight;
		PolyMesh farRight;

		// Any margin under 1e-6 means no support. Each too-small margin becomes 0.01, and the red
		// pads are drawn at level 0.
		if((marginX < 1.0E-6D) || (marginZ < 1.0E-6D))
		{
			this.message = RackSettingsPanel.noSupportText.getDisplayText();

			if(marginX < 1.0E-6D)
			{
				marginX = 0.01D;

				if(marginZ < 1.0E-6D)
				{
					marginZ = 0.01D;
				}
			}
			else
			{
				marginZ = 0.01D;
			}

			nearLeft = new PolyMesh(marginX, marginZ, 3.0D, RackSettingsPanel.tintRed, RackSettingsPanel.tintGray);
			farLeft = new PolyMesh(nearLeft);
			nearRight = new PolyMesh(nearLeft);
			farRight = new PolyMesh(nearLeft);

			double offsetX = 0.5D * (innerWidth + marginX);
			double offsetZ = 0.5D * (innerLength + marginZ);

			double height = offsetFor(3.0D, 0);

			nearLeft.translate(-offsetX, height, -offsetZ);
			farLeft.translate(-offsetX, height, offsetZ);
			nearRight.translate(offsetX, height, -offsetZ);
			farRight.translate(offsetX, height, offsetZ);
		}
		else
		{
			nearLeft = new PolyMesh(marginX, marginZ, 3.0D, RackSettingsPanel.tintBlue, RackSettingsPanel.tintGray);
			farLeft = new PolyMesh(nearLeft);
			nearRight = new PolyMesh(nearLeft);
			farRight = new PolyMesh(nearLeft);

			int level = 5;

			int[] covered = new int[1];

			double[] rects = null;

			// Walks down the layers until one supports a corner.
			while (level > 0 && covered[0] == 0)
			{
				level--;

				rects = null;

				double[] segments;

				if ((segments = this.owner.palletPanel.getTickValues(level)) != null)
				{
					double[] widths = this.owner.palletPanel.getTickPositions(level);

					// Each X segment pair is crossed with each Z width pair, giving exactly
					// segments.length * widths.length values, 4 per rectangle.
					rects = new double[segments.length * widths.length];

					int count = 0;

					for (int j = 0; j < segments.length; j += 2)
					{
						double start = segments[j];

						double end = segments[(j + 1)];

						for (int k = 0; k < widths.length; k += 2)
						{
							rects[(count++)] = start;
							rects[(count++)] = widths[k];
							rects[(count++)] = end;
							rects[(count++)] = widths[(k + 1)];
						}
					}
				}

				if (rects == null) {
					continue;
				}

				markBlocked(rects, 0.0D, marginX, 0.0D, marginZ, 1, covered, nearLeft);
				markBlocked(rects, farX, width, 0.0D, marginZ, 2, covered, nearRight);
				markBlocked(rects, 0.0D, marginX, farZ, length, 4, covered, farLeft);
				markBlocked(rects, farX, width, farZ, length, 8, covered, farRight);
			}

			// When the last level tried had rectangles, the pads sit under that layer, so the
			// count of layers above grows by one. Without rectangles the level stays as it ended.
			if (rects != null)
			{
				level++;
			}

			// Both profiles get the support index found at the near edge plus one, and a step
			// equal to the distance between the pads.
			this.profileA = this.owner.buildProfileB(this.mode, marginX, 3.4028234663852886E+38D);
			this.profileA.step = (width - 2.0D * marginX);

			int index = this.profileA.findIndexAt(0.0D, marginX);
			this.profileA.index = (index + 1);

			this.profileB = this.owner.buildProfileA(this.mode, marginZ, 3.4028234663852886E+38D);
			this.profileB.step = (length - 2.0D * marginZ);

			index = this.profileB.findIndexAt(0.0D, marginZ);
			this.profileB.index = (index + 1);

			double height = offsetFor(3.0D, level);

			double offsetX = 0.5D * (innerWidth + marginX);
			double offsetZ = 0.5D * (innerLength + marginZ);

			nearLeft.translate(-offsetX, height, -offsetZ);
			farLeft.translate(-offsetX, height, offsetZ);
			nearRight.translate(offsetX, height, -offsetZ);
			farRight.translate(offsetX, height, offsetZ);

			// Value 15 means all four corner bits are set. Anything less is a tilt warning, and
			// only a fully carried pallet goes on to the edge checks.
			if(covered[0] == 0)
			{
				this.message = RackSettingsPanel.noSupportText.getDisplayText();
			}
			else if(covered[0] != 15)
			{
				this.message = RackSettingsPanel.tiltedText.getDisplayText();
			}
			else
			{
				placeSegment(0.0D, marginX, 0.0D, marginZ, rects, nearLeft);
				placeSegment(farX, width, 0.0D, marginZ, rects, nearRight);
				placeSegment(0.0D, marginX, farZ, length, rects, farLeft);
				placeSegment(farX, width, farZ, length, rects, farRight);
			}
		}

		this.shapes.add(nearLeft);
		this.shapes.add(nearRight);
		this.shapes.add(farRight);
		this.shapes.add(farLeft);

		this.valid = ((this.message == null) && (this.enableBox.isSelected()));
	}

	/**
	 * Checks how far one corner pad is carried and clips its unsupported part. For example, with
	 * pad X 0..10 and support from 9.5 on, the scan sees a free stretch of 10.5 > 10 ending 0.5
	 * before maxX, so gap = -0.5 and the pad is clipped at 9.5; support only up to 0.5 instead
	 * gives gap = +0.5.
	 */
	private void placeSegment(double minX, double maxX, double minZ, double maxZ, double[] rects, PolyMesh mesh)
	{
		double size = maxX - minX;
		double gap = 0.0D;

		ArrayList overlaps = new ArrayList();

		double last = minX - 1.0D;

		addIntersections(last, maxX + 1.0D, minZ, maxZ, rects, overlaps);

		double[] edges = new double[2 * overlaps.size()];

		int count = 0;

		Iterator iterator = overlaps.iterator();

		while (iterator.hasNext())
		{
			double[] overlap = (double[])iterator.next();

			edges[(count++)] = overlap[0];
			edges[(count++)] = overlap[2];
		}

		edges = MiscUtils.uniqueSorted(edges);

		edges = mergeIntervals(edges, 0, overlaps);

		for(int i = 0; i < edges.length; i += 2)
		{
			if(size + 1.0E-6D < edges[i] - last)
			{
				double over = edges[i] - maxX;

				if(!(over < 0.0D))
				{
					double under = last - minX;

					if((gap == 0.0D) || (under < -gap))
					{
						gap = under;
					}

					last = edges[(i + 1)];
					break;
				}

				gap = over;
			}

			last = edges[(i + 1)];
		}

		if((gap <= 0.0D) && (size + 1.0E-6D < maxX + 1.0D - last))
		{
			double under = last - minX;

			if((gap == 0.0D) || (under < -gap))
			{
				gap = under;
			}
		}

		double shiftX = 0.0D;
		double shiftZ = 0.0D;
		// Bits: 1/8 no fit, 2/4 clip on X, 16/32 clip on Z.
		int state = 0;

		// Shift positions are turned into centred coordinates by subtracting half of HeightA (half
		// of HeightB on Z). A shift that leaves no room inside the pad becomes state 1, which
		// skips the Z check.
		if(gap < 0.0D)
		{
			shiftX = maxX + gap;

			if(minX + 1.0E-6D < shiftX)
			{
				shiftX -= 0.5D * this.owner.palletPanel.getHeightA();
				state = 2;
			}
			else
			{
				state = 1;
			}
		}
		else if(0.0D < gap)
		{
			if((shiftX = minX + gap) + 1.0E-6D < maxX)
			{
				shiftX -= 0.5D * this.owner.palletPanel.getHeightA();
				state = 4;
			}
			else
			{
				state = 1;
			}
		}

		if(state != 1)
		{
			double gapZ;

			if((gapZ = measureGap(false, minX, maxX, minZ, maxZ, rects)) < 0.0D)
			{
				shiftZ = maxZ + gapZ;

				if(minZ + 1.0E-6D < shiftZ)
				{
					shiftZ -= 0.5D * this.owner.palletPanel.getHeightB();
					state |= 16;
				}
				else
				{
					// Z that cannot fit replaces any X bits with state 8.
					state = 8;
				}
			}
			else if(0.0D < gapZ)
			{
				if((shiftZ = minZ + gapZ) + 1.0E-6D < maxZ)
				{
					shiftZ -= 0.5D * this.owner.palletPanel.getHeightB();
					state |= 32;
				}
				else
				{
					state = 8;
				}
			}
		}

		// Any non-zero state sets the edge warning and turns the pad red. Clipped pieces are added
		// only when the pad still fits: clipped on Z, on X, or on X first and then Z.
		if(state != 0)
		{
			this.message = RackSettingsPanel.edgeText.getDisplayText();

			mesh.setColor(RackSettingsPanel.tintRed);

			if(((state & 0x1) == 0) && ((state & 0x8) == 0))
			{
				if((state & 0x7) == 0)
				{
					if((state & 0x10) != 0)
					{
						this.shapes.add(mesh.clipByPlane(false, 2, shiftZ));
					}
					else if((state & 0x20) != 0)
					{
						this.shapes.add(mesh.clipByPlane(true, 2, shiftZ));
					}
				}
				else if((state & 0x38) == 0)
				{
					if((state & 0x2) != 0)
					{
						this.shapes.add(mesh.clipByPlane(false, 0, shiftX));
					}
					else if((state & 0x4) != 0)
					{
						this.shapes.add(mesh.clipByPlane(true, 0, shiftX));
					}
				}
				else
				{
					PolyMesh part;
					if((state & 0x2) != 0)
					{
						part = mesh.clipByPlane(false, 0, shiftX);
					}
					else
					{
						part = mesh.clipByPlane(true, 0, shiftX);
					}

					if((state & 0x10) != 0)
					{
						this.shapes.add(part.clipByPlane(false, 2, shiftZ));
					}
					else
					{
						this.shapes.add(part.clipByPlane(true, 2, shiftZ));
					}

					part.setColor(RackSettingsPanel.tintRed);

					this.shapes.add(part);
				}
			}
		}
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// Only the radio's own events count. The support-conditions panel is static and may not
		// exist yet, so it is null-checked before the redraw.
		if(event.getSource() == this.radio)
		{
			this.owner.reset();

			if(RackSettingsPanel.supportConditionsPanel != null)
			{
				RackSettingsPanel.supportConditionsPanel.refreshView(this.mode);
			}
		}
	}
}
