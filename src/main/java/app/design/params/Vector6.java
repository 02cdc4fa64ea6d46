package app.design.params;

import com.jogamp.opengl.GL2;

public final class Vector6 implements Comparable {
    public        double[] values = new double[6];
    private int index;

/**
 * Creates a Vector6 from its int and double inputs
 * @param index
 * @param values
 * 
 */

    public Vector6(int index, double[] values) {
        this.index = index;
        this.values = values;
    }

    final
    void draw(NodeData[] nodes, Vector6 compared, GL2 gl) {
        if (compare(compared) == 0)
            StressModel.drawCube(nodes[index].getVertex(), gl);
    }

/**
 * Compares this vector with another one element by element,
 * stopping at the first element that differs
 * @param v
 * 
 * @return -1, 0 or 1
 */

    public final int compare(Vector6 v) {
        int    output = 0;
        double diff   = 0.0;
        int    i      = 0;
        while ((diff == 0.0) && (i < values.length)) {
                diff = values[i]-v.values[i];
            i++;
        }
        if (diff < 0.0)
            output--;
        else if (0.0 < diff)
            output++;
        return output;
    }

    @Override
    public final int compareTo(Object object) {
        Vector6 v = (Vector6) object;
        return compare(v);
    }
}
