/*
 * Computes matA times matB into product as a fork/join task. It halves the row range until each
 * band has at most sixteen rows, then fills those rows directly.
 */
package a2223.hw1.student;

import java.util.concurrent.RecursiveAction;

public class ParallelMultiply extends RecursiveAction {

    private static final int BAND_ROWS = 16;
    private final Matrix product, matA, matB;

    public ParallelMultiply(Matrix product, Matrix matA, Matrix matB) {
        this.product = product;
        this.matA = matA;
        this.matB = matB;
    }

    protected void compute() {
        multiply(0, matA.getRows());
    }

    private void multiply(int from, int to) {
        // For example, 101 rows split at 50, then at 25 and 75, and so on until every band is
        // small enough.
        if (to - from > BAND_ROWS) {
            int mid = (from + to) / 2;
            // Both halves write disjoint rows of product, so they never touch the same cell.
            invokeAll(adapt(() -> multiply(from, mid)), adapt(() -> multiply(mid, to)));
            return;
        }
        for (int i = from; i < to; i++)
            for (int j = 0; j < matB.getCols(); j++) {
                double sum = 0;
                // Each cell is the dot product of row i of matA and column j of matB.
                for (int k = 0; k < matA.getCols(); k++)
                    sum += matA.get(i, k) * matB.get(k, j);
                product.set(i, j, sum);
            }
    }
}
