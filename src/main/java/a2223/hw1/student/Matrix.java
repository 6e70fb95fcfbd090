/*
 * Holds a fixed-size, serializable grid of doubles that is read and written by row and column
 * index.
 */
package a2223.hw1.student;

import java.io.Serializable;

public class Matrix implements Serializable {

    private final double[][] values;

    public Matrix(int rows, int cols) {
        values = new double[rows][cols];
    }

    public double get(int i, int j) {
        return values[i][j];
    }

    public void set(int i, int j, double v) {
        values[i][j] = v;
    }

    public int getRows() {
        return values.length;
    }

    public int getCols() {
        // Throws when the matrix has zero rows.
        return values[0].length;
    }
}
