package app.frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JOptionPane;

import app.activation.SortedDoubleSet;
import app.design.params.Constraint;
import app.design.params.Vector6;
import app.geom.OverlapShape;

// Beam or spring element of the frame model, joining a start node and an end node.
public final
class FrameElement
        implements Comparable {
    /**
     * Stores the element's identity number, which compareTo uses to break ties, error dialogs
     * print, computeNotch and computeCoefficients match as number + 1 against notch rows, and
     * setSpringParams tests modulo 30. buildElements passes each array position, so number equals
     * the element's index in the list it builds.
     */
    public FrameElement(int num) {
        number = num;
    }

    /**
     * Resolves both node references from startIndex and endIndex read as one-based positions, so
     * an index of 0 throws ArrayIndexOutOfBoundsException; setStartNode and setEndNode instead
     * store the array index itself.
     */
    public final void bindNodes(Spring[] nodes) {
        startNode = nodes[startIndex - 1];
        endNode = nodes[endIndex - 1];
    }

    @Override
    public final String toString() {
        // Shows kind and area in braces followed by both nodes through their own toString, e.g. "
        // {3, 120.0} <start> -> <end>".
        return "   {" + kind + ", " + area + "} " +
                startNode + " -> " + endNode;
    }

    /**
     * Appends one Constraint describing this element when isLinked holds and both nodes are found
     * in nodes. The search compares references, not coordinates, and records one-based positions,
     * so for nodes {A, B, C} with startNode C and endNode A it gives si = 3 and ei = 1; a
     * reference listed twice resolves to its last occurrence.
     */
    public final void collectLinks(Spring[] nodes,
                                   ArrayList al) {
        if (!isLinked()) return;
        int si = 0;
        int ei = 0;
        for (int i = 0; i < nodes.length; i++) {
            if (startNode == nodes[i]) {
                si = i + 1;
            }
            if (endNode == nodes[i]) {
                ei = i + 1;
            }
        }
        // A position of 0 means that node is not in the array, and then nothing is added.
        if (si > 0 && ei > 0) {
            // computeShear gives the distributed load per unit of clear length; the constraint
            // receives it with its sign reversed.
            double load = computeShear();
            Constraint constraint =
                    new Constraint(si, ei, kind, startOffset,
                            endOffset, offRatio, section1,
                            shear, section2,
                            area,
                            region,
                            section.depth, section.width, -load, number);
            // The flag is not a constructor argument, so it is copied afterwards; flagged elements
            // pass isLinked even when both nodes share x and y.
            constraint.flagged = flagged;
            al.add(constraint);
        }
    }

    /**
     * Adds a Vector6 of the six spring rates for spring elements (kind 0) only, keyed by the
     * one-based position of the start node in nodes.
     */
    final void collectSpring(Spring[] nodes,
                             ArrayList al) {
        if (kind == 0) {
            int si = 0;
            int fi = 0;
            for (int i = 0; i < nodes.length; i++) {
                if (startNode == nodes[i]) {
                    si = i + 1;
                }
                if (endNode == nodes[i]) {
                    fi = i + 1;
                }
            }
            // When the start node is not found the end node's position is used instead; if neither
            // is found both stay 0 and nothing is added.
            if (si == 0) si = fi;
            if (si > 0) {
                // springs is passed as it stands, so it holds whatever solveSpring or
                // setSpringParams last put there.
                al.add(new Vector6(si, springs));
            }
        }
    }

    /**
     * Computes the loaded length measure lenOff as the clear length between the offsets scaled by
     * section depth: length 10, offsets 2 and 3 and depth 0.5 give (10 − 2 − 3) × 0.5 = 2.5. It
     * becomes 0 when there is no section, the depth or clear length is not positive, or area is 20
     * or less; computeShear, maxLoadMoment and the penalty methods all read it.
     */
    final double computeFreeLength() {
        // length must already be set by checkLength or computeDisplacements.
        lenOff = length - startOffset - endOffset;
        if (section != null &&
                0 < section.depth &&
                0 < lenOff &&
                20 < area) {
            lenOff *= section.depth;
        } else {
            lenOff = 0;
        }
        return lenOff;
    }

    /**
     * Recomputes lenOff from overlap with the given shapes using a strip as wide as the section
     * depth, under the same section, depth and area tests as computeFreeLength but without the
     * clear-length test. When those tests fail lenOff keeps its earlier value and that value is
     * returned.
     */
    final double integrateSections(
            OverlapShape[] overlapShapes) {
        if (section != null &&
                0 < section.depth &&
                20 < area) {
            distributeLoad(.5 * section.depth,
                    overlapShapes);
        }
        return lenOff;
    }

    /**
     * Sums the overlap areas of every shape with a strip of half-width arm centred on the start
     * node's x and spanning the element's y range, storing the total in lenOff. When anything
     * overlaps, the uncovered length at each end becomes startOffset and endOffset; when nothing
     * does, lenOff is 0 and the offsets keep their previous values.
     */
    final double distributeLoad(double arm,
                                OverlapShape[] overlapShapes) {
        // lenOff is reset first so the total reflects only the shapes seen in this call.
        lenOff = 0;
        // flipAxis records whether the start node is the lower one; either way ny ends up ordered
        // low then high.
        boolean flipAxis = (startNode.yCoord < endNode.yCoord);
        double[] ny = new double[2];
        if (flipAxis) {
            ny[0] = startNode.yCoord;
            ny[1] = endNode.yCoord;
        } else {
            ny[0] = endNode.yCoord;
            ny[1] = startNode.yCoord;
        }
        double[] pz = new double[]{startNode.xCoord - arm,
                startNode.xCoord + arm};
        // pr starts inverted, high end first and low end second, so the first overlapping shape's
        // extent replaces both bounds through min and max.
        double[] pr = new double[]{ny[1], ny[0]};
        for (int i = 0; i < overlapShapes.length; i++) {
            OverlapShape os = overlapShapes[i];

            // computeOverlap must run before getOverlapArea and getOverlapY, which read the result
            // it leaves in the shape.
            os.computeOverlap(pz, ny);
            double ft = os.getOverlapArea();
            if (0 < ft) {
                lenOff += ft;

                double[] zy = os.getOverlapY();
                pr[0] = Math.min(pr[0], zy[0]);
                pr[1] = Math.max(pr[1], zy[1]);
            }
        }
        // Converts the covered extent into gaps measured inward from each end. With ny = [0, 10]
        // and overlaps covering y 2 to 7, pr becomes [2, 3]; a lower start node takes startOffset
        // 2 and endOffset 3, a higher one takes them swapped, so each offset stays with its own
        // node.
        if (0 < lenOff) {
            pr[0] = pr[0] - ny[0];
            pr[1] = ny[1] - pr[1];
            if (flipAxis) {
                startOffset = pr[0];
                endOffset = pr[1];
            } else {
                startOffset = pr[1];
                endOffset = pr[0];
            }
        }
        return lenOff;
    }

    /**
     * An element counts as linked only when it has a section, both nodes are placed, and it is
     * flagged or its nodes differ in x or y; bias is not compared.
     */
    final boolean isLinked() {
        boolean flink = false;
        if (section != null) {
            if (startNode.placed &&
                    endNode.placed) {
                // Nodes that coincide in plan still link when flagged, which updateFlag sets from
                // the start node's hitCount.
                flink =
                        flagged ||
                                (startNode.xCoord !=
                                        endNode.xCoord) ||
                                (startNode.yCoord !=
                                        endNode.yCoord);
            }
        }
        return flink;
    }

    /**
     * Stores the raw array index with the node; buildElements calls this with row × 86 + offset,
     * so nodes must reach every index that pattern produces.
     */
    private void setStartNode(int n, Spring[] nodes) {
        startIndex = n;
        startNode = nodes[n];
    }

    /**
     * Same as setStartNode for the end; the extraMode rewiring in buildElements may call it again
     * to replace an end set earlier.
     */
    private void setEndNode(int n, Spring[] nodes) {
        endIndex = n;
        endNode = nodes[n];
    }

    /**
     * Changes flagged only when both nodes share x and y, setting it from whether the start node's
     * hitCount is positive; otherwise the previous value is returned unchanged.
     */
    final boolean updateFlag() {
        if (startNode.xCoord == endNode.xCoord && startNode.yCoord == endNode.yCoord) {
            flagged = (startNode.hitCount > 0);
        }
        return flagged;
    }

    /**
     * Records only the start node's x into xList and its y into yList; the end node is not added
     * here.
     */
    final void writeResults(SortedDoubleSet xList,
                            SortedDoubleSet yList) {
        xList.add(startNode.xCoord);
        yList.add(startNode.yCoord);
    }

    /**
     * For elements that prepareStiffness gave spring codes, gathers six spring rates from
     * coefficients and then overrides selected rates from the static Coefficients settings.
     * gatherValues reports a slot count through the one-element numArr, which becomes both the
     * return value and the slot of the Link. Without spring codes nothing changes and 0 is
     * returned.
     */
    final int solveSpring(Coefficients coefficients,
                          ArrayList springLinks) {
        int slotCount = 0;
        if (springCodes != null) {
            int[] numArr = new int[1];
            springs = coefficients.gatherValues(springCodes, numArr);
            slotCount = numArr[0];
            // fullMask is 63, six set bits, so with neither flag set every rate is replaced from
            // Coefficients.rates.
            int dirBits = fullMask;
            // bit masks over the six spring rates: set bits in 4 are replaced, set bits in 38 are grown
            if (Coefficients.flagB != 0 && Coefficients.flagA != 0) {
                double[] deltas = Coefficients.deltas();
                int compMask = 4;
                int idx = 0;
                // Runs six passes as growMask goes 38, 19, 9, 4, 2, 1 and compMask goes 4, 2, 1,
                // 0, 0, 0: index 1 is grown, index 2 replaced, index 5 grown, and indices 0, 3 and
                // 4 keep their gathered values. Index 2 is set in both masks, but the replacement
                // test comes first.
                for (int growMask = 38;
                     growMask != 0; growMask /= 2) {
                    if ((compMask & 1) != 0) {
                        springs[idx] =
                                Coefficients.rates[idx];
                    } else if ((growMask & 1) != 0) {
                        // Growing squares the gathered rate and adds the first delta times the
                        // default rate, e.g. a gathered 3 with delta 2 and rate 5 becomes 9 + 10 =
                        // 19.
                        springs[idx] *= springs[idx];
                        springs[idx] +=
                                deltas[0] *
                                        Coefficients.rates[idx];
                    }
                    idx++;
                    compMask /= 2;
                }
            } else {
                // flagA alone limits replacement to index 2 (mask 4) and flagB alone to indices 1,
                // 2 and 5 (mask 38); the loop halves dirBits until no bits remain, one index per
                // pass.
                if (Coefficients.flagA != 0) {
                    dirBits = 4;
                } else if (Coefficients.flagB != 0) {
                    dirBits = 38;
                }
                int idx = 0;
                while (dirBits != 0) {
                    if ((dirBits & 1) != 0) {
                        springs[idx] = Coefficients.rates[idx];
                    }
                    idx++;
                    dirBits /= 2;
                }
            }
            // A Link carrying the slot count is added only when the start node's bias is exactly
            // 0.
            if (startNode.bias == 0) {
                springLinks.add(
                        new Link(this, startNode, numArr[0]));
            }
        }
        return slotCount;
    }

    /**
     * Gives each element's link the target of the matching entry in liveLinks. The live links are
     * copied to an array and sorted by Link's natural ordering so binarySearch can find each
     * element's own link; binarySearch returns a negative index for an absent key, so every
     * element in elemsWithLink needs its link among liveLinks. If several entries compare equal,
     * whichever one the search lands on supplies the target.
     */
    static void linkSorted(ArrayList elemsWithLink,
                           ArrayList liveLinks) {
        Link[] linkArray = new Link[liveLinks.size()];
        for (int i = 0; i < linkArray.length; i++) {
            linkArray[i] = (Link) liveLinks.get(i);
        }
        Arrays.sort(linkArray);
        for (Iterator it = elemsWithLink.iterator();
             it.hasNext(); ) {
            FrameElement sourceElem =
                    (FrameElement) it.next();
            Link keyLink = sourceElem.link;
            int pos = Arrays.binarySearch(linkArray, keyLink);
            Link foundLink = linkArray[pos];
            keyLink.target = foundLink.target;
        }
    }

    public final double limitStep(double minStep,
                                  double maxStep) {
        // Caps maxStep by a value growing linearly with minStep times the linked target, divided
        // by the magnitude of the axial end force; with zero axial force maxStep comes back
        // unchanged. link must already be set, as tryLink does.
        if (forces[0] != 0) {
            double x3 =
                    887966.6795999927 + minStep * 443983.33979999635 * link.target;
            maxStep = Math.min(Math.abs(x3 / forces[0]),
                    maxStep);
        }
        return maxStep;
    }

    /**
     * Lets the start node relate itself to the end node, and for springs (kind 0) stores the codes
     * summarizeWith returns; solveSpring gathers rates only once these codes exist.
     */
    final void prepareStiffness() {
        startNode.relationTo(
                endNode);
        if (kind == 0) {
            springCodes =
                    startNode.summarizeWith(
                            endNode);
        }
    }


    /**
     * Sets the section and copies its first and second values into area and region; a null section
     * leaves area and region as they were.
     */
    final void setSection(Foundation newSection) {
        section = newSection;
        if (section != null) {
            area = section.getFirstValue();
            region = section.getSecondValue();
        }
    }

    final Foundation getSection() {
        return section;
    }

    /**
     * Picks area and region for the next checkLength: fixed values 50000 and 1000 when the start
     * node touches the end node's side, else the section's values, else zeros. Zero area keeps
     * computeFreeLength from loading the element, since it needs area above 20.
     */
    final void loadSection() {
        if (startNode.touchesSide(endNode.type)) {
            area = 50000;
            region = 1000;
        } else if (section != null) {
            area = section.getFirstValue();
            region = section.getSecondValue();
        } else {
            area = 0;
            region = 0;
        }
    }

    /**
     * Asks the start node for a partner of the end node; when one exists it creates a Link to it
     * with slot 0 and adds this element to liveLinks, returning whether that happened.
     */
    final boolean tryLink(ArrayList liveLinks) {
        boolean linked;
        Spring tied =
                startNode.findPartner(endNode);
        if (linked = (tied != null)) {
            link = new Link(this, tied, 0);
            liveLinks.add(this);
        }
        return linked;
    }

    /**
     * Copies each node's six equation numbers into displacements, measures the length and derives
     * the stiffness coefficients. Unlike checkLength it reads the section's first and second
     * values directly rather than the area and region fields, so a loadSection override does not
     * reach these coefficients. It returns true when the length is neither clearly non-zero nor
     * clearly zero.
     */
    final boolean computeDisplacements() {
        boolean invalid = false;
        for (int i = 0; i < 6; i++) {
            // Entries 0 to 5 belong to the start node and 6 to 11 to the end node; 0 means the
            // freedom has no equation.
            displacements[i] = startNode.slots[i];
            displacements[i + 6] = endNode.slots[i];
        }
        length = 0;
        // Differences are taken in the order x, bias, y, and the first one above 0.05 in magnitude
        // becomes the length; later components are not inspected.
        double[] delta = new double[]{
                endNode.xCoord -
                        startNode.xCoord,
                endNode.bias -
                        startNode.bias,
                endNode.yCoord -
                        startNode.yCoord};
        // zeros stays true until a component exceeds 0.05, and small stays true while every
        // inspected component is below 0.001. Delta (0.01, 0, 0) leaves zeros true and small
        // false, so the element is reported invalid; delta (0.0005, 0, 0) leaves both true and
        // gives length 0 without a message.
        boolean zeros = true;
        boolean small = true;
        for (int i = 0;
             zeros && i < delta.length; i++) {
            double size = Math.abs(delta[i]);
            if (0.05 < size) {
                length = size;
                zeros = false;
            } else {
                small &= (size < .001);
            }
        }
        if (zeros && !small) {
            JOptionPane.showMessageDialog(null,
                    " Invalid Element length at " +
                            number);
            invalid = true;
        }
        // With positive length L: coeffs[0] = second value × c0 / L, coeffs[1] and coeffs[2] =
        // first value × c1 or c2 / L³, coeffs[3] = first value × c3 / L; for L = 2 the cube is 8.
        // Without a section the coefficients keep their old values, and with zero length they are
        // cleared.
        if (0 < length) {
            if (section != null) {
                coeffs[0] =
                        section.getSecondValue() *
                                section.coefficients[0] / length;
                double modulus = section.getFirstValue();
                double cube = length * length * length;
                coeffs[1] =
                        modulus *
                                section.coefficients[1] / cube;
                coeffs[2] =
                        modulus *
                                section.coefficients[2] / cube;
                coeffs[3] =
                        modulus *
                                section.coefficients[3] / length;
            }
        } else {
            Arrays.fill(coeffs, 0);
        }
        return invalid;
    }

    /**
     * Copies the equation numbers into displacements as computeDisplacements does and returns the
     * larger of cap and the spread between this element's lowest and highest positive equation
     * numbers, e.g. codes 5 to 17 give 12. With no positive codes hiNode − loNode is hugely
     * negative, so cap comes back unchanged.
     */
    final int spanCap(int cap) {
        int hiNode = 0;
        int loNode = Integer.MAX_VALUE;
        for (int i = 0; i < 6; i++) {
            int nCode = startNode.slots[i];
            displacements[i] = nCode;
            if (nCode > 0) {
                loNode = Math.min(loNode, nCode);
                hiNode = Math.max(hiNode, nCode);
            }
            nCode = endNode.slots[i];
            displacements[i + 6] = nCode;
            if (nCode > 0) {
                loNode = Math.min(loNode, nCode);
                hiNode = Math.max(hiNode, nCode);
            }
        }
        int span =
                Math.max(cap, hiNode - loNode);
        return span;
    }

    /**
     * Takes the length from the first of |x difference|, |bias difference| and |y difference|
     * above 0.05, sets length 0 when all three are below 0.0001, and otherwise prints the node
     * indices and differences and returns an error message. On success it returns null and, for a
     * positive length, rebuilds coeffs from the area and region fields set by setSection or
     * loadSection.
     */
    final String checkLength() {
        String error = null;
        double dx =
                Math.abs(endNode.xCoord - startNode.xCoord);
        double dy =
                Math.abs(endNode.bias - startNode.bias);
        double dz =
                Math.abs(endNode.yCoord - startNode.yCoord);
        if (0.05 < dx) {
            length = dx;
        } else if (0.05 < dy) {
            length = dy;
        } else if (0.05 < dz) {
            length = dz;
        } else if (dx < 0.0001 &&
                dy < 0.0001 &&
                dz < 0.0001) {
            length = 0;
        } else {
            System.out.print(
                    startIndex + " to " +
                            endIndex + " abs = ");
            System.out.println("" + dx + ", " +
                    dy + ", " +
                    dz);
            error =
                    "\r\n**** Error 13: Element length not valid****\r\n\r\n";
        }
        // The formulas match computeDisplacements with region in place of the second value and
        // area in place of the first; area 100, c1 2 and length 2 give coeffs[1] = 100 × 2 / 8 =
        // 25.
        if (0 < length) {
            if (section != null) {
                double cube =
                        length * length * length;
                coeffs[0] =
                        region *
                                section.coefficients[0] / length;
                coeffs[1] =
                        area *
                                section.coefficients[1] / cube;
                coeffs[2] =
                        area *
                                section.coefficients[2] / cube;
                coeffs[3] =
                        area *
                                section.coefficients[3] / length;
            }
        }
        return error;
    }

    /**
     * Adds this element's 12 by 12 stiffness into band, where band[r − 1][c − r] holds the entry
     * for global equations r ≤ c. The 27 distinct stiffness values go into terms by a layout
     * chosen from kind and mode, and stiffnessCodes maps each element entry to one term, negated
     * when the code is negative. Freedoms with equation 0 are skipped, and unset terms contribute
     * zeros, so a negative kind adds nothing.
     */
    final void assembleStiffness(int lev, int mode,
                                 double[][] band) {
        double[] terms = new double[27];
        // kinds gives the layout for kinds 0 to 11; any higher kind uses layout 3.
        if (kind >= 0) {
            int layout = 3;
            if (kind < 12) {
                layout = kinds[kind];
            }
            // In mode 3, kinds above 12 beyond lev + 2 get layout −1, which matches no branch and
            // leaves all terms zero, while kind 0 or a kind above 12 lying within lev to lev + 2
            // uses layout 1. Kind 12 passes neither test.
            if (mode == 3) {
                if (12 < kind && lev + 2 < kind) {
                    layout = -1;
                } else if ((kind == 0 || 12 <
                        kind) &&
                        (lev <= kind && kind <=
                                lev + 2)) {
                    layout = 1;
                }
            }
            // Layout 0 is a spring between the nodes: freedoms 0 to 5 get springs[1], springs[0],
            // springs[2], springs[4], springs[3], springs[5] on the diagonal, and the negative
            // codes plus terms 21, 24 and 26 give the opposite-sign coupling to the far node.
            if (layout == 0) {
                terms[0] = springs[1];
                terms[3] = springs[0];
                terms[5] = springs[2];
                terms[6] = springs[4];
                terms[9] = springs[3];
                terms[11] = springs[5];
                terms[21] = -springs[4];
                terms[24] = -springs[3];
                terms[26] = -springs[5];
            } else if (layout == 2) {
                double secondMoment = length * length;
                terms[0] = 12 * coeffs[2];
                terms[14] = -6 * length * coeffs[2];
                terms[3] = coeffs[3];
                terms[5] = 12 * coeffs[1];
                terms[18] = 6 * length * coeffs[1];
                terms[6] = 4 * coeffs[1] * secondMoment;
                terms[9] = coeffs[0];
                terms[11] = 4 * coeffs[2] * secondMoment;
                terms[21] = 2 * coeffs[1] * secondMoment;
                terms[24] = -coeffs[0];
                terms[26] = 2 * coeffs[2] * secondMoment;
            } else if (layout == 1) {
                double secondMoment = length * length;
                terms[0] = coeffs[3];
                terms[3] = 12 * coeffs[2];
                terms[17] = 6 * length * coeffs[2];
                terms[5] = 12 * coeffs[1];
                terms[19] = -6 * length * coeffs[1];
                terms[6] = coeffs[0];
                terms[9] = 4 * coeffs[1] * secondMoment;
                terms[11] = 4 * coeffs[2] * secondMoment;
                terms[21] = -coeffs[0];
                terms[24] = 2 * coeffs[1] * secondMoment;
                terms[26] = 2 * coeffs[2] * secondMoment;
            } else if (layout == 3) {
                double secondMoment = length * length;
                terms[0] = 12 * coeffs[1];
                terms[13] = 6 * length * coeffs[1];
                terms[3] = 12 * coeffs[2];
                terms[15] = -6 * length * coeffs[2];
                terms[5] = coeffs[3];
                terms[6] = 4 * coeffs[2] * secondMoment;
                terms[9] = 4 * coeffs[1] * secondMoment;
                terms[11] = coeffs[0];
                terms[21] = 2 * coeffs[2] * secondMoment;
                terms[24] = 2 * coeffs[1] * secondMoment;
                terms[26] = -coeffs[0];
            }
        }
        // tracker lists earlier element freedoms that have equations, so each pair of element
        // freedoms is visited once after its diagonal entry.
        int[] tracker = new int[12];
        int used = 0;
        for (int elemRow = 0;
             elemRow < 12; elemRow++) {
            int row;
            if ((row = displacements[elemRow]) >
                    0) {
                int rn = stiffnessCodes[elemRow][elemRow];
                if (rn < 0) {
                    // A negative code means the negated term: code −3 reads terms[2] and subtracts
                    // it.
                    band[row - 1][0] -= terms[-rn - 1];
                } else {
                    band[row - 1][0] += terms[rn - 1];
                }
                // Each pair goes into the upper band from whichever freedom has the lower equation
                // number; e.g. row 7 paired with an earlier freedom at equation 4 adds to
                // band[3][3]. When both map to the same equation both tests pass and both
                // symmetric entries land on its diagonal.
                for (int i = 0; i < used; i++) {
                    int earlier = tracker[i];
                    int columnRow;
                    if ((columnRow = displacements[earlier]) <=
                            row) {
                        int val;
                        if ((val = stiffnessCodes[elemRow][earlier]) < 0) {
                            band[columnRow - 1][row - columnRow] -= terms[-val - 1];
                        } else {
                            band[columnRow - 1][row - columnRow] += terms[val - 1];
                        }
                    }
                    if (row <= columnRow) {
                        int val;
                        if ((val = stiffnessCodes[earlier][elemRow]) < 0) {
                            band[row - 1][columnRow - row] -= terms[-val - 1];
                        } else {
                            band[row - 1][columnRow - row] += terms[val - 1];
                        }
                    }
                }
                tracker[used++] = elemRow;
            }
        }
    }

    /**
     * Replaces envelope with the canvas's blend of the current envelope and factor.
     */
    public final void applyModifier(Canvas canvas,
                                    double factor) {
        envelope =
                canvas.blend(envelope, factor);
    }

    /**
     * Builds a StressRecord from the section and current envelope when there is a section, its
     * measured count is not negative and envelope is positive; the count becomes the record's
     * variant. Otherwise null is returned.
     */
    final StressRecord makeMember() {
        StressRecord record = null;
        int idx;
        Foundation sc = section;
        if (sc != null &&
                (idx = sc.measured.getCount()) >= 0 &&
                0 < envelope) {
            record =
                    new StressRecord(section, envelope);
            record.variant = idx;
        }
        return record;
    }

    /**
     * Turns end forces into five stresses: axial force over coefficients[3], then the end moments
     * forces[4], [5], [10] and [11] times half the depth or width over coefficients[1] or [2].
     * forces must come from updateNodeForces or computeLocal first, and a section must be set.
     */
    final void computeForces(double[] stress) {
        stress[0] = forces[0] / section.coefficients[3];
        double iy = (.5 * section.depth) /
                section.coefficients[1];
        double iz = (.5 * section.width) /
                section.coefficients[2];
        stress[1] = iy * forces[4];
        stress[2] = iz * forces[5];
        stress[3] = iy * forces[10];
        stress[4] = iz * forces[11];
    }

    /**
     * For kinds other than 0 and 4, computes the end stresses, sums their magnitudes at each end,
     * records notch results when asked, and keeps the governing value in envelope. Kinds 0 and 4
     * leave stress, section1, section2 and envelope untouched.
     */
    final void computeCoefficients(double[][] notchData,
                                   int[] notchRows,
                                   double[] stress,
                                   double[][] notchResults) {
        if (kind != 0 && kind != 4) {
            stress[0] = forces[0] / section.coefficients[3];
            stress[1] =
                    (forces[4] * section.depth) /
                            (2 * section.coefficients[1]);
            stress[2] =
                    (forces[5] * section.width) /
                            (2 * section.coefficients[2]);
            stress[3] =
                    (forces[10] * section.depth) /
                            (2 * section.coefficients[1]);
            stress[4] =
                    (forces[11] * section.width) /
                            (2 * section.coefficients[2]);
            // section1 pairs the axial stress with the start moments and section2 with the far-end
            // ones; stress [1, 2, −3, 4, 0.5] gives 1 + 2 + 3 = 6 and 1 + 4 + 0.5 = 5.5, so
            // envelope becomes 6.
            section1 = Math.abs(stress[0]) +
                    Math.abs(stress[1]) +
                    Math.abs(stress[2]);
            section2 = Math.abs(stress[0]) +
                    Math.abs(stress[3]) +
                    Math.abs(stress[4]);
            // notchRows holds three one-based element numbers; the matching slot's column 2 gets
            // section2 after computeNotch fills the rest, and it is written even when computeNotch
            // stops on its geometry error.
            if (notchRows != null) {
                for (int i = 0; i < 3; i++) {
                    if (number + 1 == notchRows[i]) {
                        computeNotch(notchData, notchRows, notchResults);
                        notchResults[i][2] = section2;
                    }
                }
            }
            if (section2 <= section1) {
                envelope = section1;
            } else {
                envelope = section2;
            }
            // A loaded element also checks the span: axial stress plus the mean of the two
            // depth-direction moment stresses, plus the peak moment from maxLoadMoment converted
            // with the width and coefficients[2]. Stresses 1, 2 and 4 give segment 1 + 3 = 4; the
            // sum is kept in shear and replaces envelope when larger.
            if (0 < lenOff) {
                double moment =
                        maxLoadMoment();
                double segment =
                        Math.abs(stress[0]) +
                                Math.abs(
                                        (stress[1] + stress[3]) / 2);
                moment =
                        moment * section.width /
                                (2 * section.coefficients[2]);
                shear = segment + moment;
                if (envelope < shear) {
                    envelope = shear;
                }
            }
        }
    }

    // Notch factor of this element after the Gerhards cases, stored in the result row matching its number.
    private void computeNotch(double[][] notchData,
                              int[] notchRows,
                              double[][] notchResults) {
        // One factor of each kind is computed per coefficient column; the factorsB entries are
        // what the result rows receive.
        double[] factorsA = new double[3];
        double[] factorsB = new double[3];
        double width = section.width;
        // End moment and shear come from forces[11] and forces[7], so forces must be current; a
        // zero end moment makes the shear-to-moment ratio infinite or NaN under double arithmetic
        // rather than throwing.
        double endMoment = forces[11];
        double endShear = forces[7];
        // notchData row 0 holds span, left, right, notch depth and fillet in that order; rows 1
        // and 2 hold three coefficients each.
        double[] geometry = notchData[0];
        double span = geometry[0];
        double left = geometry[1];
        double right = geometry[2];
        double notch = geometry[3];
        double fillet = geometry[4];
        double[] coefA = notchData[1];
        double[] coefB = notchData[2];
        // The fillet is clamped to 0.1 to 0.5, so 0.7 becomes 0.5 and 0.05 becomes 0.1.
        if (fillet > 0.5) {
            fillet = 0.5;
        }
        if (fillet < 0.1) {
            fillet = 0.1;
        }
        double notchRatio = notch / width;
        double stiffTerm = 1.0 / (0.165 - notchRatio * 0.217 + fillet * 0.145 / notch);
        double flexTerm = 1.23 * Math.pow(notchRatio, 0.67) / Math.pow(fillet / width, 0.55)
                * Math.pow(width / 3.5, 0.164);
        for (int i = 0; i < 3; i++) {
            factorsA[i] = (12.4 * coefA[i] + 19370.0 * coefB[i])
                    / (stiffTerm + flexTerm * width * (endShear / endMoment));
            factorsB[i] = (8.94 * coefA[i] + 23890.0 * coefB[i])
                    / (stiffTerm + flexTerm * width * (endShear / endMoment));
        }
        // Lengths are normalised by span and the notch by section width: span 100, left 10, right
        // 5 and width 4 give outerRatio 0.15, leftRatio 0.1, depthRatio 0.04 and scaledDepth 0.2.
        double outerRatio = (left + right) / span;
        double depthRatio = width / span;
        double leftRatio = left / span;
        double scaledDepth = depthRatio * 5.0;
        double upper = leftRatio + scaledDepth * (1.0 - notchRatio);
        double lower = -outerRatio + scaledDepth * (1.0 - notchRatio);
        double upperShift = upper - scaledDepth;
        double lowerShift = -lower + scaledDepth;
        double scale = scaledDepth * 2.0 / (1.0 + lower * 2.0);
        double logArgA = scaledDepth * (1.0 - notchRatio) / upper;
        double logArgB = (1.0 - notchRatio) / scale;
        // middle is half the span less both end lengths; the case choice compares the notch
        // against a third of left and a third of middle.
        double middle = span / 2.0 - left - right;
        double termA;
        double termB;
        double termC;
        double termD;
        // With span 100, left 10 and right 5, middle is 35, so a notch of 2 takes this first case,
        // 5 takes the second (above 3.33 but at most 11.67) and 15 takes the third.
        if (notch <= left / 3.0 && notch <= middle / 3.0) {
            termA = upper * upper * (upper + -1.0) - lower * lower * (lower + 1.0);
            termB = upper * (2.0 - upper * 3.0) + lower * (2.0 + lower * 3.0);
            termC = (-4.0 + 6.0 * (upper - lower)) * Math.log(1.0 - notchRatio);
            termD = 5.0 + 16.0 * (lowerShift * lowerShift * lowerShift) * (-4.0 + lowerShift * 3.0)
                    + 16.0 * (upperShift * upperShift * upperShift) * (4.0 - upperShift * 3.0);
        } else if (notch > left / 3.0 && notch <= middle / 3.0) {
            termA = -lower * (lower + 1.0);
            termB = lower * (2.0 + lower * 3.0);
            termC = 3.0 + leftRatio * 2.0 - upper * 5.0 - scaledDepth * 2.0 * notchRatio
                    - 2.0 * (1.0 + lower * 3.0) * Math.log(1.0 - notchRatio)
                    - 2.0 * (1.0 - upper * 3.0) * Math.log(logArgA);
            termD = 5.0 + 16.0 * (lowerShift * lowerShift * lowerShift) * (-4.0 + lowerShift * 3.0);
        } else {
            // The remaining combination, a notch within a third of left but beyond a third of
            // middle, shows a dialog and returns without writing any result.
            if (!(notch > left / 3.0) || !(notch > middle / 3.0)) {
                JOptionPane.showMessageDialog(null,
                        "**** Error 21: Notch geometry does not fit Gerhards cases ****");
                return;
            }
            termA = -(lower * lower) * (lower + 1.0) * (scale * scale);
            termB = lower * (2.0 + lower * 3.0) * scale;
            termC = 2.0 + leftRatio * 2.0 + outerRatio * 2.0 - upper * 5.0
                    - 2.0 * (1.0 + lower * 3.0) * Math.log(logArgB)
                    - 2.0 * (1.0 - upper * 3.0) * Math.log(logArgA);
            termD = 0.0;
        }
        // The case terms feed one closed-form sum, scaled by 0.2, that becomes the notch factor.
        double factor = 0.2 * (16.0
                * (outerRatio * outerRatio * outerRatio * (4.0 - outerRatio * 3.0)
                        + leftRatio * leftRatio * leftRatio * (-4.0 + leftRatio * 3.0))
                / ((1.0 - notchRatio) * (1.0 - notchRatio) * (1.0 - notchRatio)) + scaledDepth * 96.0
                * (upper * upper * (1.0 - upper) + lower * lower * (lower + 1.0))
                / ((1.0 - notchRatio) * (1.0 - notchRatio))
                + depthRatio * 4800.0 * depthRatio * (upper * (-2.0 + upper * 3.0) - lower * (2.0 + lower * 3.0))
                / (1.0 - notchRatio) + scaledDepth * 96.0 * termA + depthRatio * 4800.0 * depthRatio * termB
                + depthRatio * 12000.0 * depthRatio * depthRatio * termC + termD);
        // Results go to the first slot whose row equals number + 1: column 0 gets the slot number
        // 1 to 3, column 1 the row, column 3 that slot's factorsB entry and column 4 the factor.
        int row = number + 1;
        if (row == notchRows[0]) {
            notchResults[0][0] = 1.0;
            notchResults[0][1] = row;
            notchResults[0][3] = factorsB[0];
            notchResults[0][4] = factor;
        } else if (row == notchRows[1]) {
            notchResults[1][0] = 2.0;
            notchResults[1][1] = row;
            notchResults[1][3] = factorsB[1];
            notchResults[1][4] = factor;
        } else if (row == notchRows[2]) {
            notchResults[2][0] = 3.0;
            notchResults[2][1] = row;
            notchResults[2][3] = factorsB[2];
            notchResults[2][4] = factor;
        }
    }

    /**
     * Recomputes the end stresses and envelope for any kind, raises the static peakValue and
     * updates offRatio from the current offsets, returning the new envelope. A section and
     * computed forces are required.
     */
    public final double updateEnvelope(double[] stress,
                                       StructureSolver stressCase) {
        stress[0] = forces[0] / section.coefficients[3];
        stress[1] =
                (forces[4] * section.depth) /
                        (2 * section.coefficients[1]);
        stress[2] =
                (forces[5] * section.width) /
                        (2 * section.coefficients[2]);
        stress[3] =
                (forces[10] * section.depth) /
                        (2 * section.coefficients[1]);
        stress[4] =
                (forces[11] * section.width) /
                        (2 * section.coefficients[2]);
        section1 = Math.abs(stress[0]) +
                Math.abs(stress[1]) +
                Math.abs(stress[2]);
        section2 = Math.abs(stress[0]) +
                Math.abs(stress[3]) +
                Math.abs(stress[4]);
        // Same combination as computeCoefficients, without its kind filter or notch handling.
        envelope = Math.max(section1, section2);
        if (0 < lenOff) {
            double moment =
                    maxLoadMoment();
            double segment =
                    Math.abs(stress[0]) +
                            Math.abs((stress[1] + stress[3]) /
                                    2);
            moment =
                    moment * section.width /
                            (2 * section.coefficients[2]);
            shear = segment + moment;
            envelope =
                    Math.max(envelope, shear);
        }
        // With no start offset and an end offset above 0 and below length + 0.00001, offRatio is
        // the uncovered fraction: length 10 and endOffset 4 give 0.6. With a start offset it is
        // set only when both offsets add up to the length within 0.00001: 3 and 7 on length 10
        // give 0.3; otherwise it keeps its value.
        if (startOffset == 0) {
            if (0 < endOffset &&
                    endOffset < length + 0.00001) {
                offRatio = Math.max(0,
                        (length - endOffset) /
                                length);
            }
        } else {
            double offt =
                    startOffset +
                            endOffset - length;
            if (Math.abs(offt) < 0.00001) {
                offRatio =
                        Math.min(1,
                                startOffset / length);
            }
        }
        // peakValue is static, so it holds the largest envelope any element has produced since it
        // was last assigned.
        if (peakValue < envelope) {
            peakValue = envelope;
        }
        return envelope;
    }

    /**
     * Resets the six rates to rateDefaults, allocating springs on first use, then stiffens rates 2
     * and 4 by 1000 and 1250 per count in counts[springSlot]; a count of 2 gives 9000 and 14500.
     * This replaces whatever solveSpring placed in springs.
     */
    private void setSpringParams(int[] counts,
                                 int fieldIndex) {
        if (springs == null) {
            springs = new double[6];
        }
        System.arraycopy(rateDefaults, 0,
                springs, 0, 6);
        if (counts[springSlot] != 0) {
            springs[2] += (1000 *
                    counts[springSlot]);
            springs[4] += (1250 *
                    counts[springSlot]);
        }
        // For fieldIndex 2, elements numbered 19, 49, 79 and so on get springs[0] = 1; for
        // fieldIndex 4 the same happens at 27, 57, 87 and so on.
        if (fieldIndex == 2 &&
                (number - 19) % 30 == 0) {
            springs[0] = 1;
        }
        if (fieldIndex == 4 &&
                (number - 27) % 30 == 0) {
            springs[0] = 1;
        }
    }

    /**
     * Adds the element stiffness into skewed, where skewed[r − 1][d] holds equations r and r + d,
     * and returns maxRow raised to the highest equation this element uses; it also raises the
     * static maxSpan to the widest gap seen. The kind mapping differs from assembleStiffness: kind
     * 0 is the spring form rebuilt by setSpringParams, kinds 1 to 3 the axis-along-freedom-0 beam,
     * kind 4 axial on freedom 1 and kinds above 4 axial on freedom 2.
     */
    public final int assembleSprings(int[] counts,
                                     int fieldIndex,
                                     int maxRow,
                                     double[][] skewed) {
        double[] terms = new double[27];
        if (kind == 0) {
            // springSlot 0 means no index into counts, so a dialog is shown and the terms stay
            // zero; the assembly loop still runs and adds zeros.
            if (springSlot == 0) {

                JOptionPane.showMessageDialog(null,
                        "at " + number +
                                "**** Error 19: No spring pointer code ****");
            } else {
                setSpringParams(counts,
                        fieldIndex);

                terms[0] = springs[1];
                terms[3] = springs[0];
                terms[5] = springs[2];
                terms[6] = springs[4];
                terms[9] = springs[3];
                terms[11] = springs[5];
                terms[21] = -springs[4];
                terms[24] = -springs[3];
                terms[26] = -springs[5];
            }
        } else if (0 < kind && kind < 4) {
            terms[0] = coeffs[3];
            terms[3] = 12 * coeffs[2];
            terms[17] = 6 * length * coeffs[2];
            terms[5] = 12 * coeffs[1];
            terms[19] = -6 * length * coeffs[1];
            terms[6] = coeffs[0];
            terms[9] = 4 * coeffs[1] * length * length;
            terms[11] = 4 * coeffs[2] * length * length;
            terms[21] = -coeffs[0];
            terms[24] = 2 * coeffs[1] * length * length;
            terms[26] = 2 * coeffs[2] * length * length;
        } else if (kind == 4) {
            terms[0] = 12 * coeffs[2];
            terms[14] = -6 * length * coeffs[2];
            terms[3] = coeffs[3];
            terms[5] = 12 * coeffs[1];
            terms[18] = 6 * length * coeffs[1];
            terms[6] = 4 * coeffs[1] * length * length;
            terms[9] = coeffs[0];
            terms[11] = 4 * coeffs[2] * length * length;
            terms[21] = 2 * coeffs[1] * length * length;
            terms[24] = -coeffs[0];
            terms[26] = 2 * coeffs[2] * length * length;
        }
        if (4 < kind) {
            terms[0] = 12 * coeffs[1];
            terms[13] = 6 * length * coeffs[1];
            terms[3] = 12 * coeffs[2];
            terms[15] = -6 * length * coeffs[2];
            terms[5] = coeffs[3];
            terms[6] = 4 * coeffs[2] * length * length;
            terms[9] = 4 * coeffs[1] * length * length;
            terms[11] = coeffs[0];
            terms[21] = 2 * coeffs[2] * length * length;
            terms[24] = 2 * coeffs[1] * length * length;
            terms[26] = -coeffs[0];
        }
        // Every ordered pair of freedoms with equations is visited, keeping those whose column
        // equation is not below the row's, so entries land in the upper band; equations 5 and 9
        // write skewed[4][4]. When two freedoms share an equation, both orderings reach its
        // diagonal.
        for (int row = 0; row < 12; row++) {
            if (displacements[row] == 0) {
                continue;
            }
            if (displacements[row] > maxRow) {
                maxRow = displacements[row];
            }
            for (int col = 0; col < 12; col++) {
                if (displacements[col] == 0 ||
                        displacements[col] < displacements[row]) {
                    continue;
                }
                int diff = displacements[col] - displacements[row];
                maxSpan = Math.max(diff, maxSpan);
                double kval;
                if (stiffnessCodes[row][col] < 0) {
                    kval = -terms[-stiffnessCodes[row][col] - 1];
                } else {
                    kval = terms[stiffnessCodes[row][col] - 1];
                }
                skewed[displacements[row] - 1][diff] += kval;
            }
        }
        return maxRow;
    }

    /**
     * Load per unit of clear length: lenOff times the static loadFactor over length minus both
     * offsets, or 0 when that clear length is not positive. lenOff 2.5, loadFactor 4, length 10
     * and offsets 2 and 3 give 10 / 5 = 2.
     */
    public final double computeShear() {
        double load = lenOff * loadFactor;
        double freeLength = length - startOffset - endOffset;
        return 0 < freeLength ? load / freeLength : 0;
    }

    /**
     * Splits the load on a partly covered segment, where distance is the loaded part of a segment
     * of length stride. Distance 0.5, stride 1 and load 4 give ratio 0.5, first 0.5, second 2 −
     * 0.5 = 1.5, third 1.5 + 2 = 3.5 and total 5.5; ratio comes last so maxLoadMoment can compare
     * the two ends.
     */
    private static double[] makeCoefficients(
            double distance, double stride,
            double load) {
        double ratio = distance / stride;
        double first = distance * 0.5 * ratio * load;
        double second = load * stride * ratio - first;
        double third = second + load * 0.5 * stride;
        return new double[]{first,
                second,
                third,
                first + second + third,
                ratio};
    }

    /**
     * Writes f[0] at idx and steps in direction phase (+1 or −1): if two steps stay in range f[2]
     * goes two stations away and the one in between is untouched; if only one fits, f[1] goes
     * there; if none fits, only f[0] is written. With 11 stations and phase 1, idx 9 sets station
     * 10 to f[1], while idx 3 sets station 5 to f[2].
     */
    private static void spreadValues(int phase,
                                     int idx,
                                     double[] f,
                                     double[] shear) {
        shear[idx] = f[0];
        int ph = idx + phase;
        if (ph < 0 || shear.length <= ph) {
            return;
        }
        ph = ph + phase;
        if (ph < 0 || shear.length <= ph) {
            ph = ph - phase;
            shear[ph] = f[1];
            return;
        }
        shear[ph] = f[2];
    }

    // Largest moment along the element under the distributed load, on ten segments.
    private double maxLoadMoment() {
        // Eleven stations split the element into ten equal segments of length stride.
        double[] shearVec = new double[11];
        double maxMoment = 0;
        double stride = length /
                (shearVec.length - 1);
        double shear = computeShear();
        // Each station starts with the load on one full segment, stride times the load per unit
        // length from computeShear.
        Arrays.fill(shearVec, stride * shear);
        int liIdx = shearVec.length - 1;
        double[] ce2 = null;
        double klen = stride;
        // Walks from the start zeroing stations inside startOffset; the first station past it
        // records liIdx and partial coefficients, then i is pushed past the end to stop. With
        // length 10 and startOffset 2.5, stations 0 and 1 are zeroed and station 2 gets
        // coefficients for a 0.5 overlap.
        for (int i = 0;
             i < shearVec.length; i++) {
            if (klen <= startOffset) {
                shearVec[i] = 0;
                klen += stride;
            } else {
                liIdx = i;
                ce2 = makeCoefficients(
                        klen - startOffset,
                        stride,
                        shear);
                i = shearVec.length;
            }
        }
        int riIdx = 0;
        double[] ce1 = null;
        klen = stride;
        // Mirrors the walk from the far end against endOffset, setting riIdx and ce1; setting n to
        // 0 lets the decrement end the loop.
        for (int n =
             shearVec.length - 1;
             0 <= n; n--) {
            if (klen <= endOffset) {
                shearVec[n] = 0;
                klen += stride;
            } else {
                riIdx = n;
                ce1 = makeCoefficients(
                        klen - endOffset,
                        stride,
                        shear);
                n = 0;
            }
        }
        // A missing coefficient set means its walk found no station past the offset, so only the
        // other end is spread.
        if (ce2 == null) {
            if (ce1 != null) {
                spreadValues(-1, riIdx, ce1,
                        shearVec);
            }
        } else if (ce1 == null) {
            spreadValues(1, liIdx, ce2,
                    shearVec);
        } else {
            // Partial stations fewer than two apart spread only the side with the smaller ratio;
            // exactly two apart, the middle station takes both second values; farther apart, each
            // side is spread on its own.
            int in = riIdx - liIdx;
            if (in < 2) {
                if (ce2[4] < ce1[4]) {
                    spreadValues(1, liIdx,
                            ce2, shearVec);
                } else {
                    spreadValues(-1, riIdx,
                            ce1, shearVec);
                }
            } else if (in == 2) {
                shearVec[liIdx] = ce2[0];
                shearVec[liIdx + 1] =
                        ce2[1] + ce1[1];
                shearVec[riIdx] = ce1[0];
            } else {
                spreadValues(1, liIdx,
                        ce2, shearVec);
                spreadValues(-1, riIdx,
                        ce1, shearVec);
            }
        }
        // Integrates along the stations: sy is the running shear, starting from forces[1] plus the
        // first station's load, and amount the running moment, starting at −forces[5]. forces[1] =
        // 2, forces[5] = 1, every station 0.5 and stride 1 give moments 1.5 then 4.5, and the
        // largest magnitude is returned.
        double sy = forces[1] + shearVec[0];
        double amount = -forces[5];
        for (int i = 1; i <
                shearVec.length; i++) {
            double sz = shearVec[i];
            double res = amount + sy * stride;
            if (Math.abs(res) > maxMoment) {
                maxMoment = Math.abs(res);
            }
            sy += sz;
            amount = res;
        }
        return maxMoment;
    }

    /**
     * Rebuilds penalties from zero with the end shears (indices 1 and 7) and end moments (5 and
     * 11) of a uniform load of lenOff × loadFactor per unit clear length, spread from startOffset
     * to length − endOffset. For a load over the whole element, w = 2 and L = 6 give −6, −6, −6
     * and +6, i.e. −wL/2, −wL²/12, −wL/2 and +wL²/12.
     */
    final void computeJacobian() {
        double start = startOffset;
        double nE = endOffset;
        double length2 = length;
        double minus = length2 - nE;
        double render = lenOff * loadFactor /
                (minus - start);
        Arrays.fill(penalties, 0);
        penalties[1] += -(render /
                (2 * length2 * length2 *
                        length2)) *
                ((2 * length2 * length2 *
                        length2) *
                        (minus - start) -
                        2 * length2 *
                                (Math.pow(minus, 3) -
                                        Math.pow(start, 3)) +
                        (Math.pow(minus, 4) -
                                Math.pow(start, 4)));
        penalties[5] += -(render /
                (12 * length2 * length2)) *
                ((6 * length2 * length2) *
                        (minus * minus -
                                start * start) -
                        8 * length2 *
                                (Math.pow(minus, 3) -
                                        Math.pow(start, 3)) +
                        3 * (Math.pow(minus, 4) -
                                Math.pow(start, 4)));
        penalties[7] += -(render /
                (2 * length2 * length2 *
                        length2)) *
                (2 * length2 *
                        (Math.pow(minus, 3) -
                                Math.pow(start, 3)) -
                        (Math.pow(minus, 4) -
                                Math.pow(start, 4)));
        penalties[11] += (render /
                (12 * length2 * length2)) *
                ((4 * length2) *
                        (Math.pow(minus, 3) -
                                Math.pow(start, 3)) -
                        3 * (Math.pow(minus, 4) -
                                Math.pow(start, 4)));
    }

    /**
     * Scatters the penalty terms into ja by equation number, subtracting them. Only temp indices
     * 1, 3, 7 and 9 are written here, with the moment terms sign-reversed, yet all twelve entries
     * are subtracted, so the caller must clear the rest.
     */
    final void accumulateJ(double[] temp,
                           double[] ja) {
        temp[1] = penalties[1];
        temp[3] = -penalties[5];
        temp[7] = penalties[7];
        temp[9] = -penalties[11];
        for (int i = 0; i < 12; i++) {
            if (displacements[i] != 0) {
                ja[displacements[i] - 1] -=
                        temp[i];
            }
        }
    }

    /**
     * For a loaded element with positive length, applies the same distributed-load end terms as
     * computeJacobian to penalties and then to delta at the equations of freedoms 1, 3, 7 and 9.
     * penalties is not cleared first, so repeated calls accumulate; shears are subtracted from
     * delta and moments added.
     */
    final void addJacobian(double[] delta) {
        if (0 < length && 0 < lenOff) {

            double start = startOffset;
            double nE = endOffset;
            double length2 = length;
            double minus = length2 - nE;
            double minusPL = minus - start;
            double minusSq = minus * minus;
            double startSq = start * start;
            double sqDiff = minusSq - startSq;
            double minusCube = minusSq * minus;
            double startCube = startSq * start;
            double cubeDiff = minusCube - startCube;
            // quartDiff is minus⁴ − start⁴, formed from the cubes already computed.
            double quartDiff = minusCube * minus -
                    startCube * start;
            double length2sq = length2 *
                    length2;
            double length2rt = length2 *
                    length2sq;
            double weight = lenOff * loadFactor /
                    minusPL;

            penalties[1] -=
                    (weight /
                            (2 * length2rt)) *
                            ((2 * length2rt) *
                                    (minusPL) -
                                    2 * length2 * cubeDiff +
                                    quartDiff);

            penalties[5] -=
                    (weight /
                            (12 * length2sq)) *
                            (6 * length2sq *
                                    sqDiff -
                                    8 * length2 * cubeDiff +
                                    3 * quartDiff);


            penalties[7] -=
                    (weight /
                            (2 * length2rt)) *
                            ((2 * length2 * cubeDiff) -
                                    quartDiff);

            penalties[11] +=
                    (weight /
                            (12 * length2sq)) *
                            ((4 * length2 * cubeDiff) -
                                    3 * quartDiff);
            int n;
            if ((n = displacements[1]) > 0) {
                delta[n - 1] -= penalties[1];
            }
            if ((n = displacements[3]) > 0) {
                delta[n - 1] +=
                        penalties[5];
            }
            if ((n = displacements[7]) > 0) {
                delta[n - 1] -= penalties[7];
            }
            if ((n = displacements[9]) > 0) {
                delta[n - 1] +=
                        penalties[11];
                if (Double.isNaN(
                        delta[n - 1])) {
                    System.out.println("trace");
                }
            }
        } else if (0 < lenOff) {
            System.out.println("trouble");
        }
    }

    /**
     * Recovers end forces from a solved displacement vector: each freedom's value is gathered into
     * w by equation number (0 where there is none), turned into the element's natural axes by
     * kind, rounded, and multiplied through the beam or spring stiffness. Load terms are then
     * added and each node's weight accumulates one end force.
     */
    final void computeLocal(int[] counts,
                            int fieldIndex,
                            double[] w,
                            double[] displacements2,
                            double[] natural) {
        Arrays.fill(forces, 0);
        for (int r = 0; r < 12; r++) {
            w[r] = 0;
            if (displacements[r] != 0) {
                w[r] = displacements2[displacements[r] - 1];
            }
        }
        // Kinds 0 and 4 swap the first two axes at each node with one sign change, kinds 1 to 3
        // keep them, and kinds above 4 swap the first and third; a negative kind leaves natural as
        // the caller passed it.
        if (kind == 0 || kind == 4) {
            natural[0] = w[1];
            natural[1] = -w[0];
            natural[2] = w[2];
            natural[3] = w[4];
            natural[4] = -w[3];
            natural[5] = w[5];
            natural[6] = w[7];
            natural[7] = -w[6];
            natural[8] = w[8];
            natural[9] = w[10];
            natural[10] = -w[9];
            natural[11] = w[11];
        } else if (0 < kind && kind < 4) {
            natural[0] = w[0];
            natural[1] = w[1];
            natural[2] = w[2];
            natural[3] = w[3];
            natural[4] = w[4];
            natural[5] = w[5];
            natural[6] = w[6];
            natural[7] = w[7];
            natural[8] = w[8];
            natural[9] = w[9];
            natural[10] = w[10];
            natural[11] = w[11];
        } else if (4 < kind) {
            natural[0] = w[2];
            natural[1] = w[1];
            natural[2] = -w[0];
            natural[3] = w[5];
            natural[4] = w[4];
            natural[5] = -w[3];
            natural[6] = w[8];
            natural[7] = w[7];
            natural[8] = -w[6];
            natural[9] = w[11];
            natural[10] = w[10];
            natural[11] = -w[9];
        }
        // Rounds each value to the nearest 1e-7 with halves going up; 0.123456789 becomes
        // 0.1234568.
        for (int i = 0; i < 12; i++) {
            natural[i] =
                    Math.floor(natural[i] * 10000000 + 0.5) /
                            10000000;
        }
        if (kind != 0) {
            // Beam forces use the layout-1 coefficients: axial from coeffs[3], shears and moments
            // from coeffs[1] and coeffs[2] with factors 12, 6L, 4L² and 2L², torsion from
            // coeffs[0].
            forces[0] =
                    coeffs[3] * natural[0] -
                            coeffs[3] * natural[6];
            forces[1] =
                    (12 * coeffs[2]) * natural[1] +
                            (6 * length * coeffs[2]) *
                                    natural[5] -
                            (12 * coeffs[2]) *
                                    natural[7] +
                            +6 * length * coeffs[2] *
                                    natural[11];
            forces[1] =
                    (12 * coeffs[2]) * natural[1] +
                            6 * length * coeffs[2] *
                                    natural[5] -
                            (12 * coeffs[2]) *
                                    natural[7] +
                            6 * length * coeffs[2] *
                                    natural[11];
            forces[2] =
                    (12 * coeffs[1]) * natural[2] -
                            (6 * length * coeffs[1]) *
                                    natural[4] -
                            (12 * coeffs[1]) *
                                    natural[8] -
                            6 * length * coeffs[1] *
                                    natural[10];
            forces[3] =
                    coeffs[0] * natural[3] -
                            coeffs[0] * natural[9];
            forces[4] =
                    -6 * length * coeffs[1] *
                            natural[2] +
                            4 * length * length *
                                    coeffs[1] * natural[4] +
                            6 * length * coeffs[1] *
                                    natural[8] +
                            2 * length * length *
                                    coeffs[1] * natural[10];
            forces[5] =
                    6 * length * coeffs[2] *
                            natural[1] +
                            4 * length * length *
                                    coeffs[2] * natural[5] -
                            6 * length * coeffs[2] *
                                    natural[7] +
                            2 * length * length *
                                    coeffs[2] *
                                    natural[11];
            // Far-end forces follow from equilibrium: forces are negated and the far moments
            // balance the near moment plus shear times length; forces[1] = 3, forces[5] = 4 and L
            // = 2 give forces[11] = 2.
            forces[6] = -forces[0];
            forces[7] = -forces[1];
            forces[8] = -forces[2];
            forces[9] = -forces[3];
            forces[10] =
                    -length * forces[2] - forces[4];
            forces[11] = length * forces[1] -
                    forces[5];
        } else {
            // Spring rates are rebuilt from rateDefaults and counts right before use.
            setSpringParams(counts, fieldIndex);

            forces[0] = springs[0] *
                    (natural[0] - natural[6]);
            forces[1] = springs[1] *
                    (natural[1] - natural[7]);
            forces[2] = springs[2] *
                    (natural[2] - natural[8]);

            forces[3] = springs[3] *
                    (natural[3] - natural[9]);
            forces[4] = springs[4] *
                    (natural[4] - natural[10]);
            forces[5] = springs[5] *
                    (natural[5] - natural[11]);

            forces[6] = -forces[0];
            forces[7] = -forces[1];
            forces[8] = -forces[2];
            forces[9] = -forces[3];
            forces[10] = -forces[4];
            forces[11] = -forces[5];
        }
        // The test reads only penalties[1]; the other three load terms are added along with it.
        if (penalties[1] != 0) {
            forces[1] += penalties[1];
            forces[5] += penalties[5];
            forces[7] += penalties[7];
            forces[11] += penalties[11];
        }
        // Kinds other than 0 and 4 add their second force, kinds 0 and 4 their first, to each
        // node's weight; weights accumulate across calls and elements.
        if (kind != 0 && kind != 4) {
            startNode.weight += forces[1];
            endNode.weight += forces[7];
        } else {
            startNode.weight += forces[0];
            endNode.weight += forces[6];
        }
    }

    /**
     * Like computeLocal, but chooses the axis mapping from the index tables and can opt out: it
     * returns false without computing when mode 3 excludes the element, and otherwise returns true
     * when any end force is NaN. w must hold at least 12 entries.
     */
    final boolean updateNodeForces(int lev,
                                   int mode,
                                   double[] xi,
                                   double[] w) {
        int[] cell = identity;
        // A negative kind uses identity, kinds 0 to 11 use dofMaps, and higher kinds default to
        // swapXZ. In mode 3, kinds above 11 beyond lev + 2 are skipped, and swapXY elements or
        // kinds above 12 within lev to lev + 2 switch to identity.
        if (kind >= 0) {
            cell = swapXZ;
            if (kind < 12) {
                cell = dofMaps[kind];
            }
            if (mode == 3) {
                if (11 < kind &&
                        lev + 2 < kind) {
                    cell = null;
                } else if ((cell == swapXY ||
                        12 < kind) &&
                        (kind == lev ||
                                kind == lev + 1 ||
                                kind == lev + 2)) {
                    cell = identity;
                }
            }
        }
        if (cell == null) {
            return false;
        }
        for (int i = 0; i < w.length; i++) {
            int n;
            // cell[i] names the element freedom that feeds slot i, so swapXY makes slot 0 read
            // freedom 1.
            if ((n = displacements[cell[i]]) > 0) {
                w[i] = xi[n - 1];
            } else {
                w[i] = 0;
            }
        }
        // After the index swap one axis in each group of three is negated, matching the signed
        // swaps in computeLocal.
        if (cell == swapXZ) {
            w[2] = -w[2];
            w[5] = -w[5];
            w[8] = -w[8];
            w[11] = -w[11];
        } else if (cell == swapXY) {
            w[1] = -w[1];
            w[4] = -w[4];
            w[7] = -w[7];
            w[10] = -w[10];
        }
        for (int i = 0; i < 12; i++) {
            w[i] =
                    Math.floor(w[i] * 10000000 + 0.5) /
                            10000000;
        }
        if (kind != 0) {
            forces[0] =
                    coeffs[3] * w[0] -
                            coeffs[3] * w[6];
            forces[1] =
                    (12 * coeffs[2]) * w[1] +
                            (6 * length * coeffs[2]) *
                                    w[5] -
                            (12 * coeffs[2]) *
                                    w[7] +
                            6 * length * coeffs[2] *
                                    w[11];
            forces[2] =
                    (12 * coeffs[1]) * w[2] -
                            (6 * length * coeffs[1]) *
                                    w[4] -
                            (12 * coeffs[1]) *
                                    w[8] -
                            6 * length * coeffs[1] *
                                    w[10];
            forces[3] =
                    coeffs[0] * w[3] -
                            coeffs[0] * w[9];
            forces[4] =
                    -6 * length * coeffs[1] * w[2] +
                            4 * length * length *
                                    coeffs[1] * w[4] +
                            6 * length * coeffs[1] *
                                    w[8] +
                            2 * length * length *
                                    coeffs[1] * w[10];
            forces[5] =
                    6 * length * coeffs[2] * w[1] +
                            4 * length * length *
                                    coeffs[2] * w[5] -
                            6 * length * coeffs[2] *
                                    w[7] +
                            2 * length * length *
                                    coeffs[2] * w[11];
            forces[6] = -forces[0];
            forces[7] = -forces[1];
            forces[8] = -forces[2];
            forces[9] = -forces[3];
            forces[10] =
                    -length * forces[2] - forces[4];
            forces[11] = length * forces[1] -
                    forces[5];
        } else {

            forces[0] = springs[0] *
                    (w[0] - w[6]);
            forces[1] = springs[1] *
                    (w[1] - w[7]);
            forces[2] = springs[2] *
                    (w[2] - w[8]);
            forces[3] = springs[3] *
                    (w[3] - w[9]);
            forces[4] = springs[4] *
                    (w[4] - w[10]);
            forces[5] = springs[5] *
                    (w[5] - w[11]);
            forces[6] = -forces[0];
            forces[7] = -forces[1];
            forces[8] = -forces[2];
            forces[9] = -forces[3];
            forces[10] = -forces[4];
            forces[11] = -forces[5];
        }
        if (penalties[1] != 0) {
            forces[1] += penalties[1];
            forces[5] += penalties[5];
            forces[7] += penalties[7];
            forces[11] += penalties[11];
        }
        // The swapXY kinds 0, 7 and 10 add their first force to node weight; every other kind adds
        // the second.
        if (kind != 0 && kind != 7 &&
                kind != 10) {
            startNode.weight += forces[1];
            endNode.weight += forces[7];
        } else {
            startNode.weight += forces[0];
            endNode.weight += forces[6];
        }
        boolean finite = true;
        for (int i = 0; i < forces.length; i++) {
            if (Double.isNaN(forces[i])) {
                finite = false;
            }
        }
        return !finite;
    }

    /**
     * Runs the registered classifiers in order until one reports a crossing, and returns whether
     * any did. A node coded 16 whose partner has any of the low four bits set triggers
     * crossesEdge; a node coded 0 whose partner has those bits set triggers the static
     * leavesRegion.
     */
    public final boolean checkInteractions(
            boolean flag) {
        boolean executed = false;
        Iterator iter =
                interactions.iterator();
        while (!executed &&
                iter.hasNext()) {
            EdgeClassifier interaction =
                    (EdgeClassifier)
                            iter.next();
            boolean trace = false;
            if (trace)
                System.out.println(
                        "trace");
            int startClass =
                    interaction.
                            outcode(startNode);
            int endClass =
                    interaction.
                            outcode(endNode);
            if (startClass == 16) {
                if ((endClass & 15) != 0) {
                    executed =
                            interaction.
                                    crossesEdge(endClass,
                                            endNode,
                                            startNode);
                }
            } else if (endClass == 16) {
                if ((startClass & 15) != 0) {
                    executed =
                            interaction.
                                    crossesEdge(startClass,
                                            startNode,
                                            endNode);
                }
            }
            if (startClass == 0) {
                if ((endClass & 15) != 0) {
                    executed =
                            EdgeClassifier.
                                    leavesRegion(endClass,
                                            endNode,
                                            startNode);
                }
            } else if (endClass == 0) {
                if ((startClass & 15) != 0) {
                    executed =
                            EdgeClassifier.
                                    leavesRegion(startClass,
                                            startNode,
                                            endNode);
                }
            }
        }
        return executed;
    }

    /**
     * Empties the static classifier list that every element shares.
     */
    public static void clearRegistry() {
        interactions.clear();
    }

    /**
     * Returns false when at least one classifier is registered and both dx and dy lie strictly
     * within 1e-6 of zero; otherwise, including with an empty registry, true.
     */
    public static boolean allWithin(
            double dx, double dy) {
        boolean within = true;
        Iterator iter =
                interactions.iterator();
        while (within &&
                iter.hasNext()) {
            EdgeClassifier interaction =
                    (EdgeClassifier)
                            iter.next();
            within = !(-1e-06 < dx && dx < 1e-06 &&
                    -1e-06 < dy && dy < 1e-06);
        }
        return within;
    }

    /**
     * Creates elementCount elements numbered by index and wires them by a fixed pattern: section
     * row r owns elements r × 117 to r × 117 + 116, and each start and end is r × 86 plus a fixed
     * offset. Kinds are then assigned per row in three groups of 39, and mode 3 turns the tail of
     * the list into bay connectors. nodes must reach index (sectionCount − 1) × 86 + 91.
     */
    static FrameElement[] buildElements(
            Coefficients shape, Spring[] nodes) {
        meshExtent[0] = 3.4028234663852886E38;
        meshExtent[1] = -3.4028234663852886E38;
        meshBounds[0] = 3.4028234663852886E38;
        meshBounds[1] = -3.4028234663852886E38;
        int totalRows = shape.elementCount;
        double[] xs = shape.xs;
        double[][] ranges = shape.ranges;
        FrameElement[] list =
                new FrameElement[totalRows];
        for (int i = 0; i <
                list.length; i++) {
            list[i] = new FrameElement(i);
        }
        int sectionCount = shape.sectionCount;
        int groupSize = shape.groupSize;
        int totalCount = shape.totalCount;
        double[] positions = shape.positions;
        double[] heights = shape.heights;
        for (int row = 0; row < sectionCount; row++) {
            // Element 0 of a later row starts at the previous row's node 22, since r × 86 + 6 − 70
            // = (r − 1) × 86 + 22, where element 5 of that row ends; row 0 uses node 0. Elements
            // 31, 39, 70, 78 and 109 follow the same rule with previous-row nodes 35, 51, 63, 79
            // and 91, and in row 0 use nodes 3, 1, 4, 2 and 5.
            if (row == 0) {
                list[row * 117].setStartNode(0,
                        nodes);
            } else {
                list[row * 117].setStartNode(row *
                        86 + 6 - 70, nodes);
            }
            list[row * 117 +
                    1].setStartNode(row * 86 +
                    6,
                    nodes);
            list[row * 117 +
                    2].setStartNode(row * 86 +
                    8,
                    nodes);
            list[row * 117 +
                    3].setStartNode(row * 86 +
                    12,
                    nodes);
            list[row * 117 +
                    4].setStartNode(row * 86 +
                    19,
                    nodes);
            list[row * 117 +
                    5].setStartNode(row * 86 +
                    20,
                    nodes);
            list[row * 117 +
                    6].setStartNode(row * 86 +
                    9,
                    nodes);
            list[row * 117 +
                    7].setStartNode(row * 86 +
                    10,
                    nodes);
            list[row * 117 +
                    8].setStartNode(row * 86 +
                    11,
                    nodes);
            list[row * 117 +
                    9].setStartNode(row * 86 +
                    12,
                    nodes);
            list[row * 117 +
                    10].setStartNode(row * 86 +
                    13,
                    nodes);
            list[row * 117 +
                    11].setStartNode(row * 86 +
                    14,
                    nodes);
            list[row * 117 +
                    12].setStartNode(row * 86 +
                    17,
                    nodes);
            list[row * 117 +
                    13].setStartNode(row * 86 +
                    6,
                    nodes);
            list[row * 117 +
                    14].setStartNode(row * 86 +
                    12,
                    nodes);
            list[row * 117 +
                    15].setStartNode(row * 86 +
                    20,
                    nodes);
            list[row * 117 +
                    16].setStartNode(row * 86 +
                    10,
                    nodes);
            list[row * 117 +
                    17].setStartNode(row * 86 +
                    14,
                    nodes);
            list[row * 117 +
                    18].setStartNode(row * 86 +
                    7,
                    nodes);
            list[row * 117 +
                    19].setStartNode(row * 86 +
                    17,
                    nodes);
            list[row * 117 +
                    20].setStartNode(row * 86 +
                    16,
                    nodes);
            list[row * 117 +
                    21].setStartNode(row * 86 +
                    17,
                    nodes);
            list[row * 117 +
                    22].setStartNode(row * 86 +
                    23,
                    nodes);
            list[row * 117 +
                    23].setStartNode(row * 86 +
                    26,
                    nodes);
            list[row * 117 +
                    24].setStartNode(row * 86 +
                    25,
                    nodes);
            list[row * 117 +
                    25].setStartNode(row * 86 +
                    26,
                    nodes);
            list[row * 117 +
                    26].setStartNode(row * 86 +
                    23,
                    nodes);
            list[row * 117 +
                    27].setStartNode(row * 86 +
                    26,
                    nodes);
            list[row * 117 +
                    28].setStartNode(row * 86 +
                    33,
                    nodes);
            list[row * 117 +
                    29].setStartNode(row * 86 +
                    25,
                    nodes);
            list[row * 117 +
                    30].setStartNode(row * 86 +
                    27,
                    nodes);
            if (row == 0) {
                list[row * 117 +
                        31].setStartNode(3,
                        nodes);
            } else {
                list[row * 117 +
                        31].setStartNode(row *
                        86 + 24 - 75, nodes);
            }
            list[row * 117 +
                    32].setStartNode(row * 86 +
                    24,
                    nodes);
            list[row * 117 +
                    33].setStartNode(row * 86 +
                    30,
                    nodes);
            list[row * 117 +
                    34].setStartNode(row * 86 +
                    34,
                    nodes);
            list[row * 117 +
                    35].setStartNode(row * 86 +
                    28,
                    nodes);
            list[row * 117 +
                    36].setStartNode(row * 86 +
                    29,
                    nodes);
            list[row * 117 +
                    37].setStartNode(row * 86 +
                    30,
                    nodes);
            list[row * 117 +
                    38].setStartNode(row * 86 +
                    31,
                    nodes);
            if (row == 0) {
                list[row * 117 +
                        39].setStartNode(1,
                        nodes);
            } else {
                list[row * 117 +
                        39].setStartNode(row *
                        86 + 36 - 71, nodes);
            }
            list[row * 117 +
                    40].setStartNode(row * 86 +
                    36,
                    nodes);
            list[row * 117 +
                    41].setStartNode(row * 86 +
                    38,
                    nodes);
            list[row * 117 +
                    42].setStartNode(row * 86 +
                    41,
                    nodes);
            list[row * 117 +
                    43].setStartNode(row * 86 +
                    48,
                    nodes);
            list[row * 117 +
                    44].setStartNode(row * 86 +
                    49,
                    nodes);
            list[row * 117 +
                    45].setStartNode(row * 86 +
                    15,
                    nodes);
            list[row * 117 +
                    46].setStartNode(row * 86 +
                    39,
                    nodes);
            list[row * 117 +
                    47].setStartNode(row * 86 +
                    40,
                    nodes);
            list[row * 117 +
                    48].setStartNode(row * 86 +
                    41,
                    nodes);
            list[row * 117 +
                    49].setStartNode(row * 86 +
                    42,
                    nodes);
            list[row * 117 +
                    50].setStartNode(row * 86 +
                    43,
                    nodes);
            list[row * 117 +
                    51].setStartNode(row * 86 +
                    46,
                    nodes);
            list[row * 117 +
                    52].setStartNode(row * 86 +
                    36,
                    nodes);
            list[row * 117 +
                    53].setStartNode(row * 86 +
                    41,
                    nodes);
            list[row * 117 +
                    54].setStartNode(row * 86 +
                    49,
                    nodes);
            list[row * 117 +
                    55].setStartNode(row * 86 +
                    39,
                    nodes);
            list[row * 117 +
                    56].setStartNode(row * 86 +
                    43,
                    nodes);
            list[row * 117 +
                    57].setStartNode(row * 86 +
                    37,
                    nodes);
            list[row * 117 +
                    58].setStartNode(row * 86 +
                    46,
                    nodes);
            list[row * 117 +
                    59].setStartNode(row * 86 +
                    45,
                    nodes);
            list[row * 117 +
                    60].setStartNode(row * 86 +
                    46,
                    nodes);
            list[row * 117 +
                    61].setStartNode(row * 86 +
                    52,
                    nodes);
            list[row * 117 +
                    62].setStartNode(row * 86 +
                    55,
                    nodes);
            list[row * 117 +
                    63].setStartNode(row * 86 +
                    54,
                    nodes);
            list[row * 117 +
                    64].setStartNode(row * 86 +
                    55,
                    nodes);
            list[row * 117 +
                    65].setStartNode(row * 86 +
                    52,
                    nodes);
            list[row * 117 +
                    66].setStartNode(row * 86 +
                    55,
                    nodes);
            list[row * 117 +
                    67].setStartNode(row * 86 +
                    61,
                    nodes);
            list[row * 117 +
                    68].setStartNode(row * 86 +
                    54,
                    nodes);
            list[row * 117 +
                    69].setStartNode(row * 86 +
                    56,
                    nodes);
            if (row == 0) {
                list[row * 117 +
                        70].setStartNode(4,
                        nodes);
            } else {
                list[row * 117 +
                        70].setStartNode(row *
                        86 + 53 - 76, nodes);
            }
            list[row * 117 +
                    71].setStartNode(row * 86 +
                    53,
                    nodes);
            list[row * 117 +
                    72].setStartNode(row * 86 +
                    58,
                    nodes);
            list[row * 117 +
                    73].setStartNode(row * 86 +
                    62,
                    nodes);
            list[row * 117 +
                    74].setStartNode(row * 86 +
                    32,
                    nodes);
            list[row * 117 +
                    75].setStartNode(row * 86 +
                    57,
                    nodes);
            list[row * 117 +
                    76].setStartNode(row * 86 +
                    58,
                    nodes);
            list[row * 117 +
                    77].setStartNode(row * 86 +
                    59,
                    nodes);
            if (row == 0) {
                list[row * 117 +
                        78].setStartNode(2,
                        nodes);
            } else {
                list[row * 117 +
                        78].setStartNode(row *
                        86 + 64 - 71, nodes);
            }
            list[row * 117 +
                    79].setStartNode(row * 86 +
                    64,
                    nodes);
            list[row * 117 +
                    80].setStartNode(row * 86 +
                    66,
                    nodes);
            list[row * 117 +
                    81].setStartNode(row * 86 +
                    69,
                    nodes);
            list[row * 117 +
                    82].setStartNode(row * 86 +
                    76,
                    nodes);
            list[row * 117 +
                    83].setStartNode(row * 86 +
                    77,
                    nodes);
            list[row * 117 +
                    84].setStartNode(row * 86 +
                    44,
                    nodes);
            list[row * 117 +
                    85].setStartNode(row * 86 +
                    67,
                    nodes);
            list[row * 117 +
                    86].setStartNode(row * 86 +
                    68,
                    nodes);
            list[row * 117 +
                    87].setStartNode(row * 86 +
                    69,
                    nodes);
            list[row * 117 +
                    88].setStartNode(row * 86 +
                    70,
                    nodes);
            list[row * 117 +
                    89].setStartNode(row * 86 +
                    71,
                    nodes);
            list[row * 117 +
                    90].setStartNode(row * 86 +
                    74,
                    nodes);
            list[row * 117 +
                    91].setStartNode(row * 86 +
                    64,
                    nodes);
            list[row * 117 +
                    92].setStartNode(row * 86 +
                    69,
                    nodes);
            list[row * 117 +
                    93].setStartNode(row * 86 +
                    77,
                    nodes);
            list[row * 117 +
                    94].setStartNode(row * 86 +
                    67,
                    nodes);
            list[row * 117 +
                    95].setStartNode(row * 86 +
                    71,
                    nodes);
            list[row * 117 +
                    96].setStartNode(row * 86 +
                    65,
                    nodes);
            list[row * 117 +
                    97].setStartNode(row * 86 +
                    74,
                    nodes);
            list[row * 117 +
                    98].setStartNode(row * 86 +
                    73,
                    nodes);
            list[row * 117 +
                    99].setStartNode(row * 86 +
                    74,
                    nodes);
            list[row * 117 +
                    100].setStartNode(row *
                    86 +
                    80, nodes);
            list[row * 117 +
                    101].setStartNode(row *
                    86 +
                    83, nodes);
            list[row * 117 +
                    102].setStartNode(row *
                    86 +
                    82, nodes);
            list[row * 117 +
                    103].setStartNode(row *
                    86 +
                    83, nodes);
            list[row * 117 +
                    104].setStartNode(row *
                    86 +
                    80, nodes);
            list[row * 117 +
                    105].setStartNode(row *
                    86 +
                    83, nodes);
            list[row * 117 +
                    106].setStartNode(row *
                    86 +
                    89, nodes);
            list[row * 117 +
                    107].setStartNode(row *
                    86 +
                    82, nodes);
            list[row * 117 +
                    108].setStartNode(row *
                    86 +
                    84, nodes);
            if (row == 0) {
                list[row * 117 +
                        109].setStartNode(5, nodes);
            } else {
                list[row * 117 +
                        109].setStartNode(
                        row * 86 + 81 - 76, nodes);
            }
            list[row * 117 +
                    110].setStartNode(row *
                    86 +
                    81, nodes);
            list[row * 117 +
                    111].setStartNode(row *
                    86 +
                    86, nodes);
            list[row * 117 +
                    112].setStartNode(row *
                    86 +
                    90, nodes);
            list[row * 117 +
                    113].setStartNode(row *
                    86 +
                    60, nodes);
            list[row * 117 +
                    114].setStartNode(row *
                    86 +
                    85, nodes);
            list[row * 117 +
                    115].setStartNode(row *
                    86 +
                    86, nodes);
            list[row * 117 +
                    116].setStartNode(row *
                    86 +
                    87, nodes);
        }
        // End nodes use the same r × 86 + offset rule without row-0 cases; offset 91 at element
        // 112 is the highest node a row reaches.
        for (int row = 0; row < sectionCount;
             row++) {
            list[row * 117].setEndNode(row * 86 +
                    6, nodes);
            list[row * 117 +
                    1].setEndNode(row * 86 +
                    8,
                    nodes);
            list[row * 117 +
                    2].setEndNode(row * 86 +
                    12,
                    nodes);
            list[row * 117 +
                    3].setEndNode(row * 86 +
                    19,
                    nodes);
            list[row * 117 +
                    4].setEndNode(row * 86 +
                    20,
                    nodes);
            list[row * 117 +
                    5].setEndNode(row * 86 +
                    22,
                    nodes);
            list[row * 117 +
                    6].setEndNode(row * 86 +
                    10,
                    nodes);
            list[row * 117 +
                    7].setEndNode(row * 86 +
                    11,
                    nodes);
            list[row * 117 +
                    8].setEndNode(row * 86 +
                    12,
                    nodes);
            list[row * 117 +
                    9].setEndNode(row * 86 +
                    13,
                    nodes);
            list[row * 117 +
                    10].setEndNode(row * 86 +
                    14,
                    nodes);
            list[row * 117 +
                    11].setEndNode(row * 86 +
                    15,
                    nodes);
            list[row * 117 +
                    12].setEndNode(row * 86 +
                    26,
                    nodes);
            list[row * 117 +
                    13].setEndNode(row * 86 +
                    7,
                    nodes);
            list[row * 117 +
                    14].setEndNode(row * 86 +
                    17,
                    nodes);
            list[row * 117 +
                    15].setEndNode(row * 86 +
                    21,
                    nodes);
            list[row * 117 +
                    16].setEndNode(row * 86 +
                    16,
                    nodes);
            list[row * 117 +
                    17].setEndNode(row * 86 +
                    18,
                    nodes);
            list[row * 117 +
                    18].setEndNode(row * 86 +
                    17,
                    nodes);
            list[row * 117 +
                    19].setEndNode(row * 86 +
                    21,
                    nodes);
            list[row * 117 +
                    20].setEndNode(row * 86 +
                    17,
                    nodes);
            list[row * 117 +
                    21].setEndNode(row * 86 +
                    18,
                    nodes);
            list[row * 117 +
                    22].setEndNode(row * 86 +
                    26,
                    nodes);
            list[row * 117 +
                    23].setEndNode(row * 86 +
                    33,
                    nodes);
            list[row * 117 +
                    24].setEndNode(row * 86 +
                    26,
                    nodes);
            list[row * 117 +
                    25].setEndNode(row * 86 +
                    27,
                    nodes);
            list[row * 117 +
                    26].setEndNode(row * 86 +
                    24,
                    nodes);
            list[row * 117 +
                    27].setEndNode(row * 86 +
                    30,
                    nodes);
            list[row * 117 +
                    28].setEndNode(row * 86 +
                    34,
                    nodes);
            list[row * 117 +
                    29].setEndNode(row * 86 +
                    29,
                    nodes);
            list[row * 117 +
                    30].setEndNode(row * 86 +
                    31,
                    nodes);
            list[row * 117 +
                    31].setEndNode(row * 86 +
                    24,
                    nodes);
            list[row * 117 +
                    32].setEndNode(row * 86 +
                    30,
                    nodes);
            list[row * 117 +
                    33].setEndNode(row * 86 +
                    34,
                    nodes);
            list[row * 117 +
                    34].setEndNode(row * 86 +
                    35,
                    nodes);
            list[row * 117 +
                    35].setEndNode(row * 86 +
                    29,
                    nodes);
            list[row * 117 +
                    36].setEndNode(row * 86 +
                    30,
                    nodes);
            list[row * 117 +
                    37].setEndNode(row * 86 +
                    31,
                    nodes);
            list[row * 117 +
                    38].setEndNode(row * 86 +
                    32,
                    nodes);
            list[row * 117 +
                    39].setEndNode(row * 86 +
                    36,
                    nodes);
            list[row * 117 +
                    40].setEndNode(row * 86 +
                    38,
                    nodes);
            list[row * 117 +
                    41].setEndNode(row * 86 +
                    41,
                    nodes);
            list[row * 117 +
                    42].setEndNode(row * 86 +
                    48,
                    nodes);
            list[row * 117 +
                    43].setEndNode(row * 86 +
                    49,
                    nodes);
            list[row * 117 +
                    44].setEndNode(row * 86 +
                    51,
                    nodes);
            list[row * 117 +
                    45].setEndNode(row * 86 +
                    39,
                    nodes);
            list[row * 117 +
                    46].setEndNode(row * 86 +
                    40,
                    nodes);
            list[row * 117 +
                    47].setEndNode(row * 86 +
                    41,
                    nodes);
            list[row * 117 +
                    48].setEndNode(row * 86 +
                    42,
                    nodes);
            list[row * 117 +
                    49].setEndNode(row * 86 +
                    43,
                    nodes);
            list[row * 117 +
                    50].setEndNode(row * 86 +
                    44,
                    nodes);
            list[row * 117 +
                    51].setEndNode(row * 86 +
                    55,
                    nodes);
            list[row * 117 +
                    52].setEndNode(row * 86 +
                    37,
                    nodes);
            list[row * 117 +
                    53].setEndNode(row * 86 +
                    46,
                    nodes);
            list[row * 117 +
                    54].setEndNode(row * 86 +
                    50,
                    nodes);
            list[row * 117 +
                    55].setEndNode(row * 86 +
                    45,
                    nodes);
            list[row * 117 +
                    56].setEndNode(row * 86 +
                    47,
                    nodes);
            list[row * 117 +
                    57].setEndNode(row * 86 +
                    46,
                    nodes);
            list[row * 117 +
                    58].setEndNode(row * 86 +
                    50,
                    nodes);
            list[row * 117 +
                    59].setEndNode(row * 86 +
                    46,
                    nodes);
            list[row * 117 +
                    60].setEndNode(row * 86 +
                    47,
                    nodes);
            list[row * 117 +
                    61].setEndNode(row * 86 +
                    55,
                    nodes);
            list[row * 117 +
                    62].setEndNode(row * 86 +
                    61,
                    nodes);
            list[row * 117 +
                    63].setEndNode(row * 86 +
                    55,
                    nodes);
            list[row * 117 +
                    64].setEndNode(row * 86 +
                    56,
                    nodes);
            list[row * 117 +
                    65].setEndNode(row * 86 +
                    53,
                    nodes);
            list[row * 117 +
                    66].setEndNode(row * 86 +
                    58,
                    nodes);
            list[row * 117 +
                    67].setEndNode(row * 86 +
                    62,
                    nodes);
            list[row * 117 +
                    68].setEndNode(row * 86 +
                    57,
                    nodes);
            list[row * 117 +
                    69].setEndNode(row * 86 +
                    59,
                    nodes);
            list[row * 117 +
                    70].setEndNode(row * 86 +
                    53,
                    nodes);
            list[row * 117 +
                    71].setEndNode(row * 86 +
                    58,
                    nodes);
            list[row * 117 +
                    72].setEndNode(row * 86 +
                    62,
                    nodes);
            list[row * 117 +
                    73].setEndNode(row * 86 +
                    63,
                    nodes);
            list[row * 117 +
                    74].setEndNode(row * 86 +
                    57,
                    nodes);
            list[row * 117 +
                    75].setEndNode(row * 86 +
                    58,
                    nodes);
            list[row * 117 +
                    76].setEndNode(row * 86 +
                    59,
                    nodes);
            list[row * 117 +
                    77].setEndNode(row * 86 +
                    60,
                    nodes);
            list[row * 117 +
                    78].setEndNode(row * 86 +
                    64,
                    nodes);
            list[row * 117 +
                    79].setEndNode(row * 86 +
                    66,
                    nodes);
            list[row * 117 +
                    80].setEndNode(row * 86 +
                    69,
                    nodes);
            list[row * 117 +
                    81].setEndNode(row * 86 +
                    76,
                    nodes);
            list[row * 117 +
                    82].setEndNode(row * 86 +
                    77,
                    nodes);
            list[row * 117 +
                    83].setEndNode(row * 86 +
                    79,
                    nodes);
            list[row * 117 +
                    84].setEndNode(row * 86 +
                    67,
                    nodes);
            list[row * 117 +
                    85].setEndNode(row * 86 +
                    68,
                    nodes);
            list[row * 117 +
                    86].setEndNode(row * 86 +
                    69,
                    nodes);
            list[row * 117 +
                    87].setEndNode(row * 86 +
                    70,
                    nodes);
            list[row * 117 +
                    88].setEndNode(row * 86 +
                    71,
                    nodes);
            list[row * 117 +
                    89].setEndNode(row * 86 +
                    72,
                    nodes);
            list[row * 117 +
                    90].setEndNode(row * 86 +
                    83,
                    nodes);
            list[row * 117 +
                    91].setEndNode(row * 86 +
                    65,
                    nodes);
            list[row * 117 +
                    92].setEndNode(row * 86 +
                    74,
                    nodes);
            list[row * 117 +
                    93].setEndNode(row * 86 +
                    78,
                    nodes);
            list[row * 117 +
                    94].setEndNode(row * 86 +
                    73,
                    nodes);
            list[row * 117 +
                    95].setEndNode(row * 86 +
                    75,
                    nodes);
            list[row * 117 +
                    96].setEndNode(row * 86 +
                    74,
                    nodes);
            list[row * 117 +
                    97].setEndNode(row * 86 +
                    78,
                    nodes);
            list[row * 117 +
                    98].setEndNode(row * 86 +
                    74,
                    nodes);
            list[row * 117 +
                    99].setEndNode(row * 86 +
                    75,
                    nodes);
            list[row * 117 +
                    100].setEndNode(row * 86 +
                    83,
                    nodes);
            list[row * 117 +
                    101].setEndNode(row * 86 +
                    89,
                    nodes);
            list[row * 117 +
                    102].setEndNode(row * 86 +
                    83,
                    nodes);
            list[row * 117 +
                    103].setEndNode(row * 86 +
                    84,
                    nodes);
            list[row * 117 +
                    104].setEndNode(row * 86 +
                    81,
                    nodes);
            list[row * 117 +
                    105].setEndNode(row * 86 +
                    86,
                    nodes);
            list[row * 117 +
                    106].setEndNode(row * 86 +
                    90,
                    nodes);
            list[row * 117 +
                    107].setEndNode(row * 86 +
                    85,
                    nodes);
            list[row * 117 +
                    108].setEndNode(row * 86 +
                    87,
                    nodes);
            list[row * 117 +
                    109].setEndNode(row * 86 +
                    81,
                    nodes);
            list[row * 117 +
                    110].setEndNode(row * 86 +
                    86,
                    nodes);
            list[row * 117 +
                    111].setEndNode(row * 86 +
                    90,
                    nodes);
            list[row * 117 +
                    112].setEndNode(row * 86 +
                    91,
                    nodes);
            list[row * 117 +
                    113].setEndNode(row * 86 +
                    85,
                    nodes);
            list[row * 117 +
                    114].setEndNode(row * 86 +
                    86,
                    nodes);
            list[row * 117 +
                    115].setEndNode(row * 86 +
                    87,
                    nodes);
            list[row * 117 +
                    116].setEndNode(row * 86 +
                    88,
                    nodes);
        }
        // Each row has three groups of 39 elements starting at col × 39: offsets 0 and 5 get kind
        // col + 1, offsets 1 to 4 get 8 when xs[col] is below 0.001 and col + 1 otherwise, offsets
        // 7 to 10 get 9 or the row kind 13 + 2r depending on ranges[r][1], and offsets 6 and 11
        // get 13 + 2r.
        for (int row = 0;
             row < sectionCount; row++) {
            for (int col = 0; col < 3;
                 col++) {
                list[row * 117 +
                        col * 39].kind = col + 1;
                if (xs[col] < 0.001) {
                    setRange(
                            row * 117 +
                                    col * 39 + 1, 8, 4,
                            list);
                } else {
                    setRange(
                            row * 117 +
                                    col * 39 + 1, col + 1, 4,
                            list);
                }
                list[row * 117 + col *
                        39 +
                        5].kind = col + 1;
                list[row * 117 + col *
                        39 +
                        6].kind = 13 + 2 * row;
                if (ranges[row][1] < 0.001) {
                    setRange(
                            row * 117 +
                                    col * 39 + 7, 9, 4,
                            list);
                } else {
                    setRange(
                            row * 117 +
                                    col * 39 + 7, 13 + 2 * row, 4,
                            list);
                }
                list[row * 117 + col *
                        39 +
                        11].kind =
                        13 + 2 * row;
                // Offset 12 defaults to kind 10, becomes 7 when the row position lies within 0.1
                // of any of the first totalCount / groupSize heights, and is forced back to 10 for
                // group 1 when groupSize is 2 or group 2 when groupSize is 4.
                list[row * 117 + col *
                        39 +
                        12].kind = 10;
                for (int i = 0; i <
                        totalCount / groupSize;
                     i++) {
                    if (Math.abs(positions[row] - heights[i]) < 0.1) {
                        list[row * 117 +
                                col *
                                        39 + 12].kind = 7;
                    }
                }
                if ((groupSize == 2 &&
                        col == 1) ||
                        (groupSize == 4 &&
                                col == 2)) {
                    list[row * 117 +
                            col * 39 +
                            12].kind = 10;
                }
                // Offsets 13 to 17 and 26 to 30 are springs (kind 0), offsets 18 to 25 alternate
                // kinds 8 and 9 in pairs, 31 to 34 get col + 4 and 35 to 38 the second row kind 14
                // + 2r.
                list[row * 117 + col *
                        39 +
                        13].kind = 0;
                list[row * 117 + col *
                        39 +
                        14].kind = 0;
                list[row * 117 + col *
                        39 +
                        15].kind = 0;
                list[row * 117 + col *
                        39 +
                        16].kind = 0;
                list[row * 117 + col *
                        39 +
                        17].kind = 0;
                list[row * 117 + col *
                        39 +
                        18].kind = 8;
                list[row * 117 + col *
                        39 +
                        19].kind = 8;
                list[row * 117 + col *
                        39 +
                        20].kind = 9;
                list[row * 117 + col *
                        39 +
                        21].kind = 9;
                list[row * 117 + col *
                        39 +
                        22].kind = 8;
                list[row * 117 + col *
                        39 +
                        23].kind = 8;
                list[row * 117 + col *
                        39 +
                        24].kind = 9;
                list[row * 117 + col *
                        39 +
                        25].kind = 9;
                list[row * 117 + col *
                        39 +
                        26].kind = 0;
                list[row * 117 + col *
                        39 +
                        27].kind = 0;
                list[row * 117 + col *
                        39 +
                        28].kind = 0;
                list[row * 117 + col *
                        39 +
                        29].kind = 0;
                list[row * 117 + col *
                        39 +
                        30].kind = 0;
                list[row * 117 + col *
                        39 +
                        31].kind =
                        col + 4;
                list[row * 117 + col *
                        39 +
                        32].kind =
                        col + 4;
                list[row * 117 + col *
                        39 +
                        33].kind =
                        col + 4;
                list[row * 117 + col *
                        39 +
                        34].kind =
                        col + 4;
                list[row * 117 + col *
                        39 +
                        35].kind =
                        14 + 2 * row;
                list[row * 117 + col *
                        39 +
                        36].kind =
                        14 + 2 * row;
                list[row * 117 + col *
                        39 +
                        37].kind =
                        14 + 2 * row;
                list[row * 117 + col *
                        39 +
                        38].kind =
                        14 + 2 * row;
            }
        }
        // Mode 3 overwrites the last 3 × (sectionCount − 1) elements with three connectors per
        // bay, joining node offsets 15, 44 and 72 of one row to the same offsets in the next, with
        // kinds from 13 + 2 × sectionCount. With three rows the last six elements become
        // connectors of kinds 19, 20 and 21, twice.
        if (shape.mode == 3) {
            int next = totalRows - 3 *
                    (sectionCount - 1);
            int startCode = 12 + (sectionCount << 1) + 1;
            for (int bay = 0;
                 bay < sectionCount - 1;
                 bay++) {
                list[next].setStartNode(bay * 86 +
                        15,
                        nodes);
                list[next].setEndNode(86 *
                        (bay + 1) + 15,
                        nodes);
                list[next++].kind = startCode;
                list[next].setStartNode(bay * 86 +
                        44,
                        nodes);
                list[next].setEndNode(86 *
                        (bay + 1) + 44,
                        nodes);
                list[next++].kind =
                        startCode + 1;
                list[next].setStartNode(bay * 86 +
                        72,
                        nodes);
                list[next].setEndNode(86 *
                        (bay + 1) + 72,
                        nodes);
                list[next++].kind =
                        startCode + 2;
            }
            // extraMode 1 copies interior nodes at offsets 6, 8, 12, 19, 20 and 22 onto other
            // nodes and, where a copy onto offset 15 or 44 happened, reroutes element ends onto
            // offsets 39, 14, 67 and 43 of the affected row.
            if (shape.extraMode == 1) {
                int[] pairStarts = {6, 8, 12,
                        19, 20, 22};
                for (int row = 0;
                     row < sectionCount; row++) {
                    for (int col = 0;
                         col < 6; col++) {
                        // With groupSize 4 each of the six offsets is also copied to its partner
                        // among 64, 66, 69, 76, 77 and 79 in the same row.
                        if (groupSize == 4) {
                            int[] pairEnds = {64, 66,
                                    69, 76, 77, 79};
                            connectIfNeeded(nodes, row,
                                    pairStarts[col],
                                    pairEnds[col]);
                        }
                        if (row == 0 &&
                                (col == 3 ||
                                        col == 4 ||
                                        col == 5)) {
                            // Row 0 copies offsets 19, 20 and 22 into the next row's nodes 15 and
                            // 44 and rewires elements of that next row, so this branch needs at
                            // least two rows.
                            boolean connected = connectIfNeeded(nodes, 0, pairStarts[col], 15 +
                                    86);
                            boolean connected2 = connectIfNeeded(nodes, 0, pairStarts[col], 44 +
                                    86);
                            if (connected &&
                                    col != 2) {
                                list[11 +
                                        row * 117 +
                                        117].setEndNode(86 +
                                        39,
                                        nodes);

                                list[45 +
                                        row * 117 +
                                        117].setStartNode(86 +
                                        14,
                                        nodes);
                            }
                            if (connected2 &&
                                    col != 2) {

                                list[50 +
                                        row * 117 +
                                        117].setEndNode(86 +
                                        67,
                                        nodes);
                                list[84 +
                                        row * 117 +
                                        117].setStartNode(86 +
                                        43,
                                        nodes);
                            }
                        } else if (row ==
                                sectionCount - 1 &&
                                (col == 0 ||
                                        col == 1)) {
                            // The last row copies its offsets 6 and 8 into the previous row's
                            // nodes 15 and 44, addressed as prevRow × 86 + 86 + offset, and
                            // rewires elements of the previous row.
                            int prevRow = sectionCount -
                                    2;
                            boolean connected = connectIfNeeded(
                                    nodes,
                                    prevRow,
                                    86 + pairStarts[col],
                                    15);
                            boolean connected2 = connectIfNeeded(
                                    nodes,
                                    prevRow,
                                    86 + pairStarts[col],
                                    44);
                            if (connected &&
                                    col != 2) {

                                list[prevRow * 117 +
                                        11].setEndNode(prevRow * 86 +
                                        39,
                                        nodes);

                                list[prevRow * 117 +
                                        45].setStartNode(prevRow * 86 +
                                        14,
                                        nodes);
                            }
                            if (connected2 &&
                                    col != 2) {

                                list[prevRow * 117 +
                                        50].setEndNode(prevRow * 86 +
                                        67,
                                        nodes);

                                list[prevRow * 117 +
                                        84].setStartNode(prevRow * 86 +
                                        43,
                                        nodes);
                            }
                        } else {
                            // All other cases copy within the same row; the col != 2 tests matter
                            // only here, since the special branches run for columns 3 to 5 and 0
                            // to 1, so column 2 copies nodes without rewiring elements.
                            boolean connected = connectIfNeeded(nodes, row, pairStarts[col], 15);
                            boolean connected2 = connectIfNeeded(nodes, row, pairStarts[col], 44);
                            if (connected &&
                                    col != 2) {

                                list[row * 117 +
                                        11].setEndNode(row * 86 +
                                        39,
                                        nodes);

                                list[row * 117 +
                                        45].setStartNode(row * 86 +
                                        14,
                                        nodes);
                            }
                            if (connected2 &&
                                    col != 2) {

                                list[row * 117 +
                                        50].setEndNode(row * 86 +
                                        67,
                                        nodes);

                                list[row * 117 +
                                        84].setStartNode(row * 86 +
                                        43,
                                        nodes);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Copies the node at row × 86 + offset onto row × 86 + target when the source is interior, and
     * reports whether it did.
     */
    private static boolean connectIfNeeded(Spring[] nodes,
                                           int row,
                                           int offset,
                                           int target) {
        boolean stable = false;
        if (nodes[row * 86 +
                offset].isInterior()) {
            nodes[row * 86 +
                    target].copyFrom(nodes[row * 86 +
                    offset]);
            stable = true;
        }
        return stable;
    }

    /**
     * Sets the kind of the four consecutive elements starting at index i.
     */
    private static void setRange(int i,
                                 int value,
                                 int len,
                                 FrameElement[] list) {
        for (int n = 0; n < 4; n++) {
            list[i + n].kind = value;
        }
    }

    /**
     * Sets the static loadFactor read by computeShear, computeJacobian and addJacobian to 2000 /
     * envelope, negated unless refresh is true; envelope 500 gives 4 or −4, and an envelope of 0
     * gives an infinite factor under double division.
     */
    public static void setScale(
            boolean refresh, double envelope) {
        loadFactor = 2000 / envelope;
        if (!refresh) {
            loadFactor = -loadFactor;
        }
    }

    /**
     * Stores the squared distance between the nodes in x and y, ignoring bias, as the sort key for
     * compareTo.
     */
    public final void updateDistanceSq() {
        distSq = startNode.xCoord -
                endNode.xCoord;
        distSq *= distSq;
        distSq +=
                (startNode.yCoord -
                        endNode.yCoord) *
                        (startNode.yCoord -
                                endNode.yCoord);
    }

    /**
     * Orders elements by distSq descending, so longer ones sort first, and breaks ties by
     * ascending number; distSq 4 against 9 gives 1, placing this element after the other.
     * updateDistanceSq must run on both elements first.
     */
    @Override
    public final int compareTo(Object o) {
        FrameElement fl2 = (FrameElement) o;
        FrameElement fl1 = this;
        int diff = 0;
        double result = fl1.distSq - fl2.distSq;
        if (0 < result) {
            diff--;
        } else if (result < 0) {
            diff++;
        } else {
            diff = fl1.number - fl2.number;
        }
        return diff;
    }

    /**
     * Largest envelope seen by updateEnvelope across all elements; it starts at 0 and is only ever
     * raised here.
     */
    public static double peakValue = 0;
    // index maps from element to global degrees of freedom, by element orientation
    private static final int[] swapXY =
            {1, 0, 2, 4, 3, 5, 7, 6, 8, 10, 9, 11};
    private static final int[] identity =
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    /**
     * Exchanges the first and third freedom of each group of three; updateNodeForces then negates
     * slots 2, 5, 8 and 11.
     */
    private static final int[] swapXZ =
            {2, 1, 0, 5, 4, 3, 8, 7, 6, 11, 10, 9};
    /**
     * Indexed by kind 0 to 11 in updateNodeForces: kinds 0, 7 and 10 use swapXY, kind 9 swapXZ and
     * the rest identity, in step with the layouts in kinds.
     */
    private static final int[][] dofMaps =
            new int[][]
                    {swapXY, identity, identity,
                            identity, identity, identity,
                            identity, swapXY, identity, swapXZ,
                            swapXY, identity
                    };
    /**
     * Stiffness layout per kind 0 to 11 for assembleStiffness: 0 spring, 1 axis along freedom 0, 2
     * axial on freedom 1 (kinds 7 and 10), 3 axial on freedom 2 (kind 9).
     */
    private static final int[] kinds =
            {0, 1, 1, 1, 1, 1, 1, 2, 1, 3, 2, 1};
    /**
     * Six set bits, one per spring rate, so solveSpring replaces all six rates when no flag
     * narrows the mask.
     */
    public static int fullMask = 63;
    /**
     * Squared plan length from updateDistanceSq, the key compareTo sorts on.
     */
    double distSq = 0;
    /**
     * Maps each pair of the 12 element freedoms to a one-based index into the 27-entry terms
     * array, negative meaning the negated term. The table is symmetric, and translation entries
     * between the two nodes negate the same-node ones, e.g. [0][6] = −1 is minus the axial term at
     * [0][0].
     */
    private static final int[][] stiffnessCodes =
            new int[][]
                    {{1, 2, 3, 13, 14, 15, -1, -2, -3, 13, 14, 15},
                            {2, 4, 5, 16, 17, 18, -2, -4, -5, 16, 17, 18},
                            {3, 5, 6, 19, 20, 21, -3, -5, -6, 19, 20, 21},
                            {13, 16, 19, 7, 8, 9, -13, -16, -19, 22, 23, 24},
                            {14, 17, 20, 8, 10, 11, -14, -17, -20, 23, 25, 26},
                            {15, 18, 21, 9, 11, 12, -15, -18, -21, 24, 26, 27},
                            {-1, -2, -3, -13, -14, -15, 1, 2, 3, -13, -14, -15},
                            {-2, -4, -5, -16, -17, -18, 2, 4, 5, -16, -17, -18},
                            {-3, -5, -6, -19, -20, -21, 3, 5, 6, -19, -20, -21},
                            {13, 16, 19, 22, 23, 24, -13, -16, -19, 7, 8, 9},
                            {14, 17, 20, 23, 25, 26, -14, -17, -20, 8, 10, 11},
                            {15, 18, 21, 24, 26, 27, -15, -18, -21, 9, 11, 12}
                    };
    /**
     * Widest equation gap seen by assembleSprings, shared by all elements and never lowered here.
     */
    public static int maxSpan = 0;
    /**
     * Scale set by setScale; while it is 0 the distributed load adds nothing to shear, moments or
     * penalties.
     */
    private static double loadFactor = 0;
    Spring startNode;
    /**
     * Index passed to setStartNode; bindNodes reads the same field as one-based.
     */
    int startIndex;
    Spring endNode;
    int endIndex;
    /**
     * Set by tryLink and read by linkSorted and limitStep.
     */
    private Link link = null;
    /**
     * Loaded length measure from computeFreeLength, integrateSections or distributeLoad; a
     * positive value makes the stress and penalty methods account for the distributed load.
     */
    private double lenOff = 0;
    /**
     * Unloaded lengths at each end, set by distributeLoad and used by the load, shear and moment
     * calculations.
     */
    double startOffset = 0;
    double endOffset = 0;
    /**
     * Combined stress magnitudes at the start end (section1) and far end (section2) from
     * computeCoefficients or updateEnvelope.
     */
    double section1;
    /**
     * Span stress including the peak load moment, set only for loaded elements.
     */
    double shear = 0;
    double section2;
    /**
     * Offset fraction from updateEnvelope, passed on to the constraint built in collectLinks.
     */
    double offRatio = 0;
    /**
     * Governing stress of the last stress pass, or the value applyModifier blended from it.
     */
    double envelope = 0;
    int number;
    private Foundation section = null;
    /**
     * Element type, −1 until buildElements assigns it; 0 marks a spring, and values above 12
     * depend on the row.
     */
    public int kind = -1;
    /**
     * Index into counts for setSpringParams; 0 means no pointer and makes assembleSprings show an
     * error.
     */
    int springSlot = 0;
    private double length;
    /**
     * Global equation number for each of the 12 element freedoms, start node first; 0 means the
     * freedom is not in the system.
     */
    private int[] displacements = new int[12];
    /**
     * Coefficients from checkLength or computeDisplacements: [0] scaled by 1/L, [1] and [2] by
     * 1/L³, [3] by 1/L.
     */
    private double[] coeffs = new double[4];
    /**
     * End forces in natural axes, 0 to 5 at the start node and 6 to 11 at the end.
     */
    private double[] forces = new double[12];
    /**
     * Distributed-load end terms; only indices 1, 5, 7 and 11 are ever written.
     */
    private double[] penalties = new double[12];
    /**
     * The section's first and second values, or the fixed or zero values loadSection substitutes;
     * checkLength builds coeffs from them.
     */
    double area;
    double region;
    /**
     * Six spring rates filled by solveSpring or setSpringParams.
     */
    double[] springs = null;
    private int[] springCodes = null;
    /**
     * Set by updateFlag; lets an element whose nodes coincide in plan still count as linked.
     */
    private boolean flagged = false;
    /**
     * Static classifier list iterated by checkInteractions and allWithin and emptied by
     * clearRegistry.
     */
    private static ArrayList interactions = new ArrayList();
    private static double[] meshBounds = new double[2];
    private static double[] meshExtent = new double[2];
    /**
     * Base spring rates that setSpringParams copies before adding the counts to indices 2 and 4.
     */
    private static final double[] rateDefaults =
            {
                    1000000.0, 2000000.0,
                    7000.0, 1000000.0,
                    12000.0, 3000000.0
            };
}
