package a2223.hw1.student;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;

public class Server56213762 implements Runnable {

    public static final int DEFAULT_PORT = 42210;
    private Socket socket;

    public Server56213762() {}

    /** Creates a server object that serves the client connected on the given socket.
     */
    public Server56213762(Socket socket) {
        this.socket = socket;
    }

    public static void main(String args[]) {
        start(DEFAULT_PORT);
    }

    /** Starts the server. The server accepts connections from clients and serves each one on a
     * pooled thread: it reads two matrices from the socket, multiplies them, and sends their
     * product back to the client.
     * @param port - the port on which the server listens for connection requests
     */
    public static void start(int port) {
        ExecutorService es = Executors.newCachedThreadPool(); //服务多客户端
        try {
            ServerSocket ss = new ServerSocket(port);
            try {
                while(true) {
                    Socket s = ss.accept();
                    es.submit(new Server56213762(s));
                }
            } catch (IOException e) {
                System.out.println(e);
                System.out.println("Cannot accept connection on port "+ port);
                ss.close();
            }
        } catch (IOException e) {
            System.out.println(e);
            System.out.println("Cannot listen on port "+ port);
            System.exit(1);
        }
    }

    public void run() {
        try (Socket s = socket) {
            ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("a2223.hw1.student.Matrix;!*"));
            Matrix matA = (Matrix) ois.readObject();
            Matrix matB = (Matrix) ois.readObject();

            Matrix result = multiThreadMultiply(matA, matB);
            if (result == null)
                System.out.println("Result is NULL, huh");
            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            oos.writeObject(result);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public static Matrix multiThreadMultiply(Matrix matA, Matrix matB){
        Matrix product = new Matrix(matA.getRows(), matB.getCols());
        ParallelMultiply parallelMultiply = new ParallelMultiply(product, matA, matB);
        ForkJoinPool.commonPool().invoke(parallelMultiply);
        return product;
    }
}
