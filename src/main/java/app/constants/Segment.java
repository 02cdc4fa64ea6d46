/*
 * Models one drawn segment that ends at a vertex. It holds a direction (vx, vy), an offset
 * (perp_dx, perp_dy) from the end vertex, and a label anchor and size vector, each scaled by
 * fields of the shared TrailerDiagram. The constructors differ in how the direction is found: from
 * two vertices and normalized, given directly, or copied from another segment, in which case the
 * offset is then fitted against that segment's cell. The offset feeds calc_resize_bounds and gap.
 * The direction and label vectors feed asPointsList, which turns them into integer screen points
 * through asPartsList.
 */
package app.constants;

final class Segment {
  boolean bisect;
  Cell cell_label = null;
  final TrailerDiagram diagram;
  Vertex end;
  private double labelHeight;
  private double labelWidth;
  private double labelX;
  private double labelY;
  /**
   * Every constructor sets this true. Only the two-vertex constructor clears it, and only when the
   * two vertices share a screen position.
   */
  private boolean part_of_lead_in_diagonal;
  double perp_dx = 0.0D;
  double perp_dy = 0.0D;
  int quadrant;
  double vx = 0.0D;
  double vy = 0.0D;

  Segment(TrailerDiagram diagram, Vertex end) {
    this.part_of_lead_in_diagonal = true;
    this.bisect = false;
    this.diagram = diagram;
    this.end = end;
  }

  Segment(TrailerDiagram diagram, Cell cell, Vertex from, Vertex to) {
    this.part_of_lead_in_diagonal = true;
    this.bisect = false;
    this.diagram = diagram;
    this.cell_label = cell;
    this.end = to;
    // Example: from (0,0) to (3,4) gives length 5 and unit direction (0.6, 0.8), and with
    // bandOffset 10 the offset is (6, 8).
    this.vx = to.screenX - from.screenX;
    this.vy = to.screenY - from.screenY;
    double lengthSquared = this.vx * this.vx + this.vy * this.vy;
    // a zero-length direction leaves the offsets at zero
    this.part_of_lead_in_diagonal = 0.0D < lengthSquared;
    if (this.part_of_lead_in_diagonal)
    {
      double d = Math.sqrt(lengthSquared);
      this.vx /= d;
      this.vy /= d;
      this.perp_dx = (this.vx * diagram.bandOffset);
      this.perp_dy = (this.vy * diagram.bandOffset);
      this.labelX = this.perp_dx;
      this.labelY = this.perp_dy;
      // The label size vector is the unit direction times bandHeight, so it points the same way as
      // the offset.
      this.labelWidth = (this.vx * diagram.bandHeight);
      this.labelHeight = (this.vy * diagram.bandHeight);
    }
  }

  /**
   * Takes vx and vy as given without normalizing them, so the offset and label vectors scale with
   * their length.
   */
  Segment(TrailerDiagram diagram, Cell cell, Vertex end, double vx, double vy) {
    this.part_of_lead_in_diagonal = true;
    this.bisect = false;
    this.diagram = diagram;
    this.cell_label = cell;
    this.end = end;
    this.vx = vx;
    this.vy = vy;
    this.perp_dx = (this.vx * diagram.bandOffset);
    this.perp_dy = (this.vy * diagram.bandOffset);
    this.labelX = this.perp_dx;
    this.labelY = this.perp_dy;
    this.labelWidth = (this.vx * diagram.bandHeight);
    this.labelHeight = (this.vy * diagram.bandHeight);
  }

  /**
   * Copies the direction and label size from source, builds a new end vertex from the cell's two
   * vertices, then fits the offset to the cell's band. source.cell_label must be non-null.
   */
  Segment(TrailerDiagram diagram, Segment source) {
    this.part_of_lead_in_diagonal = true;
    this.bisect = false;
    this.diagram = diagram;
    this.cell_label = source.cell_label;
    Vertex start = this.cell_label.start;
    Vertex finish = this.cell_label.end;
    this.end = new Vertex(diagram, start, finish);
    this.vx = source.vx;
    this.vy = source.vy;
    this.labelHeight = source.labelHeight;
    this.labelWidth = source.labelWidth;
    double cellWidth = diagram.nodeWidth[this.cell_label.cornerIndex];
    // The vertical test keeps the slope below from dividing by zero. Both axis-aligned cases
    // return early and so skip the final half-band shift.
    if (start.screenY == finish.screenY)
    {
      // horizontal cell: shift sideways by half the label width
      if (this.vy < 0.0D)
        this.perp_dy = (-diagram.bandWidth);
      else
        this.perp_dy = diagram.bandWidth;
      this.perp_dx = this.labelWidth;
      // Pushes perp_dx further from zero by half the cell width while keeping its sign: labelWidth
      // -3 with cellWidth 8 gives -7.
      if (this.perp_dx < 0.0D)
      {
        this.perp_dx -= cellWidth * 0.5D;
        return;
      }
      this.perp_dx += cellWidth * 0.5D;
      return;
    }
    if (start.screenX == finish.screenX)
    {
      // vertical cell: shift along y by half the label height
      if (this.vx < 0.0D)
        this.perp_dx = (-cellWidth);
      else
        this.perp_dx = cellWidth;
      this.perp_dy = this.labelHeight;
      if (this.perp_dy < 0.0D)
      {
        this.perp_dy -= 0.5D * diagram.bandWidth;
        return;
      }
      this.perp_dy += 0.5D * diagram.bandWidth;
      return;
    }
    // bisect holds when slope and (vy - slope*vx) share a sign; that second term is the
    // direction's height above a line of this slope through the origin.
    double slope = (finish.screenY - start.screenY) / (finish.screenX - start.screenX);
    this.bisect = (0.0D < slope * (this.vy - slope * this.vx));
    // Each branch puts the offset on y = slope*x + h or y = slope*x - h, with h half of bandWidth.
    // If the label point (labelWidth, labelHeight) lies past that line, the offset is where the
    // ray along (vx, vy) meets it, t*(vx, vy). Otherwise it is the label point's perpendicular
    // foot on the line, reached by moving along (slope, -1).
    if (this.bisect)
    {
      if (slope < 0.0D)
      {
        // Tests whether the label point lies on or below y = slope*x - h.
        if (this.labelHeight + 0.5D * diagram.bandWidth <= this.labelWidth * slope)
        {
          double t = 0.5D * diagram.bandWidth / (slope * this.vx - this.vy);
          this.perp_dx = (t * this.vx);
          this.perp_dy = (t * this.vy);
        }
        else
        {
          double t = (this.labelHeight + 0.5D * diagram.bandWidth - this.labelWidth * slope) / (1.0D + slope * slope);
          this.perp_dx = (this.labelWidth + t * slope);
          this.perp_dy = (this.labelHeight - t);
        }
      }
      else if (this.labelWidth * slope <= this.labelHeight - 0.5D * diagram.bandWidth)
      {
        // Example: slope 1, direction (0, 1), labelWidth 0, labelHeight 10, bandWidth 4. bisect
        // holds, 0 <= 8 passes, t = 2 gives offset (0, 2), and the final shift raises it to (0,
        // 4).
        double t = 0.5D * diagram.bandWidth / (this.vy - slope * this.vx);
        this.perp_dx = (t * this.vx);
        this.perp_dy = (t * this.vy);
      }
      else
      {
        double t = (this.labelHeight - 0.5D * diagram.bandWidth - this.labelWidth * slope) / (1.0D + slope * slope);
        this.perp_dx = (this.labelWidth + t * slope);
        this.perp_dy = (this.labelHeight - t);
      }
    }
    else if (slope < 0.0D)
    {
      if (this.labelWidth * slope <= this.labelHeight - 0.5D * diagram.bandWidth)
      {
        double t = 0.5D * diagram.bandWidth / (this.vy - slope * this.vx);
        this.perp_dx = (t * this.vx);
        this.perp_dy = (t * this.vy);
      }
      else
      {
        double t = (this.labelHeight - 0.5D * diagram.bandWidth - this.labelWidth * slope) / (1.0D + slope * slope);
        this.perp_dx = (this.labelWidth + t * slope);
        this.perp_dy = (this.labelHeight - t);
      }
    }
    else if (this.labelHeight + 0.5D * diagram.bandWidth <= this.labelWidth * slope)
    {
      double t = 0.5D * diagram.bandWidth / (slope * this.vx - this.vy);
      this.perp_dx = (t * this.vx);
      this.perp_dy = (t * this.vy);
    }
    else
    {
      double t = (this.labelHeight + 0.5D * diagram.bandWidth - this.labelWidth * slope) / (1.0D + slope * slope);
      this.perp_dx = (this.labelWidth + t * slope);
      this.perp_dy = (this.labelHeight - t);
    }
    // Moves the offset half a band further in the direction's vertical sense. A vy of exactly zero
    // counts as positive.
    if (this.vy < 0.0D)
    {
      this.perp_dy -= 0.5D * diagram.bandWidth;
      return;
    }
    this.perp_dy += 0.5D * diagram.bandWidth;
  }

  /**
   * Writes one point into points[index] and points[index+1], so the array needs room for index +
   * 1. x adds the offset, the end vertex and diagram.offsetX to doubleLineMultiplier. y subtracts
   * them from aspectRatio, which flips the vertical axis. Both are rounded to the nearest int.
   */
  final void asPartsList(double offsetX, double offsetY, int index, int[] points)
  {
    int next = index + 1;
    points[index] = ((int)Math.round(this.diagram.doubleLineMultiplier + offsetX + this.end.screenX + this.diagram.offsetX));
    points[next] = ((int)Math.round(this.diagram.aspectRatio - offsetY - this.end.screenY - this.diagram.offsetY));
  }

  /**
   * Returns three x,y pairs: the end moved by the direction times ruleCount, the end moved by the
   * label anchor, and the end moved by the label size vector.
   */
  final int[] asPointsList()
  {
    int[] points = new int[6];
    asPartsList(this.vx * this.diagram.ruleCount, this.vy * this.diagram.ruleCount, 0, points);
    asPartsList(this.labelX, this.labelY, 2, points);
    asPartsList(this.labelWidth, this.labelHeight, 4, points);
    return points;
  }

  /**
   * Widens bounds, laid out as minX, maxX, minY, maxY, to include the end vertex moved by the
   * offset. A value below a minimum is not also tested against the maximum, which holds as long as
   * each min is at most its max on entry.
   */
  final void calc_resize_bounds(double[] bounds)
  {
    double d1 = this.perp_dx + this.end.screenX;
    if (d1 < bounds[0])
      bounds[0] = d1;
    else if (bounds[1] < d1)
      bounds[1] = d1;
    double d2 = this.perp_dy + this.end.screenY;
    if (d2 < bounds[2])
    {
      bounds[2] = d2;
      return;
    }
    if (bounds[3] < d2)
      bounds[3] = d2;
  }

  /**
   * Returns how many multiples of velocity bring offset to the wall at -limit or +limit, whichever
   * lies in velocity's direction. A zero velocity returns Double.MAX_VALUE, so that axis never
   * wins in gap. Example: velocity -2, offset 3, limit 10 gives (-10 - 3) / -2 = 6.5.
   */
  private static double dist_wall(double velocity, double offset, double limit)
  {
    double d = 1.7976931348623157E+308D;
    if (velocity < 0.0D)
      d = (-limit - offset) / velocity;
    else if (0.0D < velocity)
      d = (limit - offset) / velocity;
    return d;
  }

  /**
   * Uses the difference of the end vertices as velocity and the difference of the offsets as
   * start. It returns the smaller of the x and y results against half the available width and
   * height, so the axis that reaches its wall first decides.
   */
  final double gap(Segment other)
  {
    return Math.min(dist_wall(this.end.screenX - other.end.screenX, this.perp_dx - other.perp_dx, 0.5 * this.diagram.availableWidth), dist_wall(this.end.screenY - other.end.screenY, this.perp_dy - other.perp_dy, 0.5 * this.diagram.availableHeight));
  }
}
