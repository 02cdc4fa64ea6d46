/*
 * Vertex keeps a model position, a rotated position and a screen position for one point of the
 * owner's diagram. The second constructor makes the midpoint of two vertices by averaging all
 * eight coordinates, so its screen position follows from the two ends. expandBounds scales the
 * screen position and grows a shared bounds array, and projectPoint hands the model position to
 * the owner.
 */
package app.constants;

final class Vertex {

    // Owner
    final TrailerDiagram owner;

    // Instance fields
    double rotatedX;
    double rotatedY;
    double rotatedZ;
    double screenX;
    double screenY;
    double posX;
    double posY;
    double posZ;

    // Constructors
    Vertex(final TrailerDiagram inOwner, final double x, final double y, final double z) {
        this.owner = inOwner;
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    Vertex(final TrailerDiagram inOwner, final Vertex from, final Vertex to) {
        this.owner = inOwner;
        this.posX = 0.5 * (from.posX + to.posX);
        this.posY = 0.5 * (from.posY + to.posY);
        this.posZ = 0.5 * (from.posZ + to.posZ);
        this.rotatedX = 0.5 * (from.rotatedX + to.rotatedX);
        this.rotatedY = 0.5 * (from.rotatedY + to.rotatedY);
        this.rotatedZ = 0.5 * (from.rotatedZ + to.rotatedZ);
        this.screenX = 0.5 * (from.screenX + to.screenX);
        this.screenY = 0.5 * (from.screenY + to.screenY);
    }

    // Text representation
    @Override
    public final String toString() {
        return new StringBuilder()
            .append("(").append(this.posX).append(", ").append(this.posY)
            .append(", ").append(this.posZ).append(") [")
            .append(this.screenX).append(", ").append(this.screenY)
            .append("]").toString();
    }

    // Scale the screen position and widen the 2D bounds (minX, maxX, minY, maxY)
    final void expandBounds(final double[] bounds) {
        // Scaling is done in place, so a second call on the same vertex scales again; for example,
        // scaleFactor 2 turns screenX 3 into 6, which raises bounds[1] from 5 to 6.
        this.screenX *= this.owner.scaleFactor;
        this.screenY *= this.owner.scaleFactor;
        if (this.screenX < bounds[0]) {
            bounds[0] = this.screenX;
        } else if (bounds[1] < this.screenX) {
            bounds[1] = this.screenX;
        }
        if (this.screenY < bounds[2]) {
            bounds[2] = this.screenY;
        } else if (bounds[3] < this.screenY) {
            bounds[3] = this.screenY;
        }
    }

    // Project the position
    final double[] projectPoint() {
        return this.owner.projectPoint(this.posX, this.posY, this.posZ);
    }

}
