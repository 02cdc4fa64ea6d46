/*
 * Holds the state of one search over model.line, and model must be set before either method runs.
 * findNode looks up the cell that joins two owner nodes and leaves it in hitNode. moveSelection
 * moves point along normal relative to the first edge whose face has from and to index 0.
 */
package app.constants;

import java.util.Iterator;

final class Selector
{
  boolean found;
  Cell hitNode;
  double distance;
  TrailerDiagram model;
  double[] point = new double[2];
  double[] normal = new double[2];

  /**
   * Stops at the first match and does nothing if hitNode is already set, so hitNode must be
   * cleared first. A cell matches when its start and end are the same objects as
   * owner.nodeArray[from] and [to].
   */
  final void findNode(int from, int to)
  {
    Iterator iterator = this.model.line.iterator();
    while ((this.hitNode == null) && (iterator.hasNext()))
    {
      Cell cell = (Cell)iterator.next();
      this.hitNode = ((cell.start == cell.owner.nodeArray[from]) && (cell.end == cell.owner.nodeArray[to]) ? cell : null);
    }
  }

  final void moveSelection()
  {
    Edge selected = null;
    Iterator iterator = this.model.line.iterator();
    while ((null == selected) && (iterator.hasNext()))
    {
      Edge edge = (Edge)iterator.next();
      // Only the first such edge is used; later ones are ignored.
      if ((0 == edge.face.fromIndex) && (0 == edge.face.toIndex))
        selected = edge;
    }
    if (null != selected)
    {
      int[] points = null;
      int orientation = selected.face.orientation();
      // Builds the rectangle from pathB entries 0, 1, 4 and 5, grown by level. Levels 0 and 1 add
      // bandWidth to the fourth argument, with level 0 also moving the second back by it, and both
      // raise the third to at least fontWidth[orientation]. Levels 2 and 3 add two font widths to
      // the third argument, with level 2 also moving the first back by them.
      if ((selected.owner.hasFirstPart) && (1 != orientation))
      {
        switch (selected.level)
        {
        case 0:
        {
          int width = Math.max(selected.pathB[4], selected.owner.fontWidth[orientation]);
          points = Edge.rectanglePoints(selected.pathB[0], selected.pathB[1] - selected.owner.bandWidth, width, selected.owner.bandWidth + selected.pathB[5]);
          break;
        }
        case 1:
        {
          int width = Math.max(selected.pathB[4], selected.owner.fontWidth[orientation]);
          points = Edge.rectanglePoints(selected.pathB[0], selected.pathB[1], width, selected.owner.bandWidth + selected.pathB[5]);
          break;
        }
        case 2:
        {
          int width = selected.owner.fontWidth[orientation] + selected.owner.fontWidth[1];
          points = Edge.rectanglePoints(selected.pathB[0] - width, selected.pathB[1], selected.pathB[4] + width, selected.pathB[5]);
          break;
        }
        case 3:
        {
          int width = selected.owner.fontWidth[orientation] + selected.owner.fontWidth[1];
          points = Edge.rectanglePoints(selected.pathB[0], selected.pathB[1], selected.pathB[4] + width, selected.pathB[5]);
          break;
        }
        default:
          break;
        }
      }
      else
      {
        points = Edge.rectanglePoints(selected.pathB[0], selected.pathB[1], selected.pathB[4], selected.pathB[5]);
      }
      // d ends as the smallest projection onto normal of any corner relative to point, so moving
      // by d puts point level with the lowest corner along a unit normal. Example: normal (0, 1),
      // point (5, 0) and corners at y 3 and 7 give d = 3 and point (5, 3). The sentinel is the
      // largest float value, so an empty corner list leaves point unchanged.
      double d = 3.4028234663852886E+38D;
      for (int j = 0; j < points.length; j += 2)
        d = Math.min(d, (this.normal[0] * (points[j] - this.point[0])) + (this.normal[1] * (points[(j + 1)] - this.point[1])));
      if (d < 3.4028234663852886E+38D)
      {
        this.point[0] += d * this.normal[0];
        this.point[1] += d * this.normal[1];
      }
      return;
    }
    // With no matching edge, point steps back 10 times normal.
    this.point[0] -= 10.0D * this.normal[0];
    this.point[1] -= 10.0D * this.normal[1];
  }
}
