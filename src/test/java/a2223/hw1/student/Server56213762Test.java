/*
 * Tests a matrix-product server and its multiply helper. One test starts the server, sends two
 * matrix pairs from separate clients with an empty connection between them, and checks that each
 * client gets its own product and that the first connection is then closed. The other test checks
 * a 101-row product against a closed formula.
 */
package a2223.hw1.student;

import static org.junit.Assert.assertEquals;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

public class Server56213762Test {

    private static Matrix matrix(double[][] values) {
        Matrix m = new Matrix(values.length, values[0].length);
        for (int i = 0; i < values.length; i++)
            for (int j = 0; j < values[0].length; j++)
                m.set(i, j, values[i][j]);
        return m;
    }

    private static Socket send(int port, double[][] a, double[][] b) throws Exception {
        Socket s = null;
        // Retries up to 100 times with 50 ms pauses, since the server thread may not be listening
        // yet; if every try fails, s stays null and the next line throws.
        for (int tries = 0; s == null && tries < 100; tries++)
            try {
                s = new Socket("localhost", port);
            } catch (Exception e) {
                Thread.sleep(50);
            }
        ObjectOutputStream oos = new ObjectOutputStream(s.getOutputStream());
        oos.writeObject(matrix(a));
        oos.writeObject(matrix(b));
        oos.flush();
        return s;
    }

    private static void receive(Socket s, double[][] expected) throws Exception {
        Matrix product = (Matrix) new ObjectInputStream(s.getInputStream()).readObject();
        for (int i = 0; i < expected.length; i++)
            for (int j = 0; j < expected[0].length; j++)
                assertEquals(expected[i][j], product.get(i, j), 0);
    }

    @Test(timeout = 9000)
    public void serverSendsEachClientItsProduct() throws Exception {
        // Binding port 0 yields a free port number, which is released so the server can bind it.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        Thread server = new Thread(() -> Server56213762.start(port));
        server.setDaemon(true);
        server.start();

        Socket first = send(port, new double[][] {{1, 2, 3}, {4, 5, 6}},
                new double[][] {{7, 8}, {9, 10}, {11, 12}});
        // This empty connection closes at once, between the two real clients.
        new Socket("localhost", port).close();
        Socket second = send(port, new double[][] {{1}, {2}, {3}}, new double[][] {{4, 5}});
        receive(second, new double[][] {{4, 5}, {8, 10}, {12, 15}});
        receive(first, new double[][] {{58, 64}, {139, 154}});
        // A read result of -1 means the server has closed the first connection after sending its
        // product.
        assertEquals(-1, first.getInputStream().read());
    }

    @Test
    public void multiThreadMultiplySplitsRows() {
        Matrix a = new Matrix(101, 2);
        for (int i = 0; i < 101; i++) {
            a.set(i, 0, i);
            a.set(i, 1, 1);
        }
        Matrix product = Server56213762.multiThreadMultiply(a,
                matrix(new double[][] {{1, 2, 3}, {4, 5, 6}}));
        for (int i = 0; i < 101; i++)
            for (int j = 0; j < 3; j++)
                assertEquals(i * (j + 1) + j + 4, product.get(i, j), 0);
    }
}
