/*
 * Stand-in for the factory's serial-number server, which can't be had here. Run on this machine:
 *
 *   java stubs/server/FactoryServer.java PAIRS [DEVICE_PATH UPDATE_FILE]
 *
 * PAIRS is a text file, one "<serial> <ethernet mac>" per line.
 *   port 4000: sends the next pair as SN/<serial>/ETHERNETMAC/<mac> and records the device's answer;
 *   port 3000: records each RESULT/WIFIMAC/<mac>/SN/<serial> it is sent;
 *   port 9000: answers WIFIMAC/<mac> with the serial confirmed for that MAC (an empty line if none);
 *   port 2000: answers "update" with DEVICE_PATH, then sends UPDATE_FILE's bytes from the offset
 *              the device reports ("file exist <length>", or "file nothing" for 0).
 * It prints everything it receives. The device ends no message with a line break and keeps the
 * port 4000 socket open, so the server reads what arrives instead of waiting for a line.
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FactoryServer {
    interface Session {
        void serve(Socket socket) throws IOException;
    }

    static final Deque<String[]> pairs = new ArrayDeque<>();
    static final Map<String, String> confirmed = new ConcurrentHashMap<>();
    static String devicePath;
    static String updateFile;

    public static void main(String[] args) throws IOException {
        if (args.length != 1 && args.length != 3) {
            System.err.println("usage: java FactoryServer.java PAIRS [DEVICE_PATH UPDATE_FILE]");
            System.exit(2);
        }
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            if (!line.isBlank())
                pairs.add(line.trim().split("\\s+"));
        }
        if (args.length == 3) {
            devicePath = args[1];
            updateFile = args[2];
        }
        listen(4000, FactoryServer::writeSerial);
        listen(3000, FactoryServer::confirm);
        listen(9000, FactoryServer::lookUp);
        if (devicePath != null)
            listen(2000, FactoryServer::update);
        System.out.println("factory server on 127.0.0.1, " + pairs.size() + " serial/MAC pairs");
    }

    static void listen(int port, Session session) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    session.serve(socket);
                } catch (IOException e) {
                    System.out.println(port + ": " + e);
                }
            }
        }).start();
    }

    /** What has arrived: one read, as the sender ends its message neither with a line break nor a close. */
    static String received(Socket socket) throws IOException {
        byte[] buffer = new byte[1024];
        int n = socket.getInputStream().read(buffer);
        return n < 0 ? "" : new String(buffer, 0, n, StandardCharsets.UTF_8);
    }

    static void send(Socket socket, String line) throws IOException {
        socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
    }

    static void writeSerial(Socket socket) throws IOException {
        String[] pair;
        synchronized (pairs) {
            pair = pairs.poll();
        }
        if (pair == null) {
            System.out.println("4000: no serial/MAC pair left");
            return;
        }
        send(socket, "SN/" + pair[0] + "/ETHERNETMAC/" + pair[1]);
        socket.setSoTimeout(60000);
        System.out.println("4000: written " + received(socket));
    }

    static void confirm(Socket socket) throws IOException {
        String message = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("3000: " + message);
        String[] parts = message.split("/");
        if (parts.length == 5 && parts[0].equals("RESULT") && parts[1].equals("WIFIMAC") && parts[3].equals("SN"))
            confirmed.put(parts[2], parts[4]);
    }

    static void lookUp(Socket socket) throws IOException {
        String message = received(socket);
        System.out.println("9000: " + message);
        String mac = message.startsWith("WIFIMAC/") ? message.substring("WIFIMAC/".length()) : message;
        send(socket, confirmed.getOrDefault(mac, ""));
    }

    static void update(Socket socket) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        System.out.println("2000: " + reader.readLine());
        send(socket, devicePath);
        String answer = reader.readLine();
        System.out.println("2000: " + answer);
        long offset = answer != null && answer.startsWith("file exist ") ? Long.parseLong(answer.substring(11).trim()) : 0;
        try (RandomAccessFile file = new RandomAccessFile(updateFile, "r")) {
            file.seek(Math.min(offset, file.length()));
            byte[] buffer = new byte[4096];
            OutputStream out = socket.getOutputStream();
            int n;
            while ((n = file.read(buffer)) > 0)
                out.write(buffer, 0, n);
        }
    }
}
