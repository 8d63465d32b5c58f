/*
 * Drives the serial-number screens and the update task against loopback peers opened on the ports
 * they connect to (4000, 3000, 9000 and 2000). Each test opens a peer with peer(), which binds a
 * ServerSocket, records it in servers and answers one connection on a background thread. It then
 * acts on a screen or task and compares what the peer returned with the Device fields, the toast
 * and the views. keyFile runs before each test and points the app at loopback. closePeers runs
 * after each test, and tests that bind the same port twice also call it between rounds so the port
 * can be bound again.
 */
package com.android.avantis.FuntionalTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.android.avantis.common.APP;
import com.android.avantis.common.SendMessage;
import com.android.avantis.common.ServerInfo;
import com.android.avantis.stubs.Device;
import com.android.fusion.SNApp.SNApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The screens and tasks that talk to the factory server, each against a peer on this machine. */
public class SerialNumberTest extends AppTest {
    static final String SERIAL = "PRO000000000000000042";
    static final String MAC = "00:11:22:33:44:55";

    /**
     * One connection's exchange, run on the accepting thread; its return value, or the text of any
     * exception it throws, completes the peer's future.
     */
    interface Peer {
        String talk(Socket socket) throws Exception;
    }

    /**
     * Every ServerSocket bound by peer(), so closePeers can release the ports after each test or
     * between rounds.
     */
    private final List<ServerSocket> servers = new ArrayList<>();

    @Before
    public void keyFile() throws Exception {
        // Loopback is set both through the key file and directly in APP.address, so the app's
        // connections reach the peers opened below.
        file(KEY_FILE, "127.0.0.1\n");
        APP.address = "127.0.0.1";
    }

    @After
    public void closePeers() throws Exception {
        // Closing a server also ends an accept() still waiting on it, so a peer that never got a
        // connection completes with that exception's text instead of blocking.
        for (ServerSocket server : servers)
            server.close();
        // Cleared so the next round starts with an empty list.
        servers.clear();
    }

    /** Opens a peer on 127.0.0.1:port for one connection; completes with what it returns. */
    CompletableFuture<String> peer(int port, Peer peer) throws Exception {
        ServerSocket server = new ServerSocket();
        // Lets a port just closed by closePeers be bound again at once, which the tests that
        // reopen 4000, 9000 and 2000 within one method rely on.
        server.setReuseAddress(true);
        // The socket is bound before the future starts, so the app's connection cannot arrive
        // before anything is listening.
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        servers.add(server);
        return CompletableFuture.supplyAsync(() -> {
            try (Socket socket = server.accept()) {
                // A ten-second read timeout stops a peer waiting on an app that never writes from
                // hanging the test; the timeout then shows up as the future's text.
                socket.setSoTimeout(10000);
                return peer.talk(socket);
            } catch (Exception e) {
                // Exceptions become the result rather than failing the future, so a test sees them
                // as a mismatched string in assertEquals.
                return e.toString();
            }
        });
    }

    static String received(Socket socket) throws Exception {
        byte[] buffer = new byte[256];
        // One read only, since the app's request is not line-terminated; on end of stream read
        // returns -1, and Math.max turns that into an empty string.
        int n = socket.getInputStream().read(buffer);
        return new String(buffer, 0, Math.max(n, 0));
    }

    static void send(Socket socket, String text) throws Exception {
        socket.getOutputStream().write(text.getBytes());
    }

    /**
     * Clicks write, checks the button is disabled while the work runs, and waits for it to be
     * enabled again, which marks the end of the exchange.
     */
    private FuntionalTest writeSerial() throws Exception {
        FuntionalTest menu = menu().get();
        menu.findViewById(R.id.bt_SNWrite).performClick();
        assertFalse(menu.findViewById(R.id.bt_SNWrite).isEnabled());
        waitFor(() -> menu.findViewById(R.id.bt_SNWrite).isEnabled());
        return menu;
    }

    /** Sends the server's pair; completes with all the app sends before it closes the connection. */
    CompletableFuture<String> pairServer() throws Exception {
        // Sends the pair with a trailing newline, then reads to end of stream, so the result is
        // everything the app wrote, or empty if it closes without writing.
        return peer(4000, socket -> {
            send(socket, "SN/" + SERIAL + "/ETHERNETMAC/" + MAC + "\n");
            return new String(socket.getInputStream().readAllBytes());
        });
    }

    @Test
    public void writeSerialTakesTheServersPairAndAnswersWhatTheDeviceHolds() throws Exception {
        CompletableFuture<String> answer = pairServer();
        FuntionalTest menu = writeSerial();

        // The answer swaps the order of the two values, ETHERNETMAC first and then SN, both as the
        // device now holds them.
        assertEquals("RESULT/ETHERNETMAC/" + MAC + "/SN/" + SERIAL, answer.get(10, TimeUnit.SECONDS));
        assertEquals(SERIAL, Device.serial);
        assertEquals(MAC, Device.mac);
        assertEquals("SN : " + SERIAL + " MAC : " + MAC, toast());
        assertEquals(SERIAL, text(menu, R.id.tv_sn_address));
        assertEquals(MAC, text(menu, R.id.tv_mac_address));
    }

    /** sn_jni as it is when the device library could not be loaded. */
    @Implements(SNApp.class)
    public static class MissingSnJni extends ShadowActivity {
        /**
         * Throws the error a failed native load gives; the expected outcome is the failure toast
         * and an empty answer.
         */
        @Implementation
        protected static int write_serialnumber(String serial) {
            throw new UnsatisfiedLinkError("sn_jni");
        }
    }

    @Test
    @Config(shadows = MissingSnJni.class)
    public void writeSerialFailsAndAnswersNothingWhenTheDeviceCannotBeWritten() throws Exception {
        CompletableFuture<String> answer = pairServer();
        writeSerial();
        assertEquals(string(R.string.sn_error_fail), toast());
        // Empty because the app closes the connection without replying once the write fails.
        assertEquals("", answer.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void writeSerialRejectsAMalformedLine() throws Exception {
        // Three malformed lines: a serial whose PRO prefix became ABC, a MAC with dashes, and the
        // WIFIMACADDR key in place of ETHERNETMAC; none may reach Device.serial.
        for (String line : new String[] {"SN/" + SERIAL.replace("PRO", "ABC") + "/ETHERNETMAC/" + MAC,
                "SN/" + SERIAL + "/ETHERNETMAC/" + MAC.replace(':', '-'), "SN/" + SERIAL + "/WIFIMACADDR/" + MAC}) {
            peer(4000, socket -> {
                send(socket, line + "\n");
                return "";
            });
            writeSerial();
            // The line is the assertion message, naming which case failed.
            assertEquals(line, string(R.string.sn_error_fail), toast());
            assertEquals(line, "", Device.serial);
            // Frees port 4000 so the next round's peer can bind it.
            closePeers();
        }
    }

    @Test
    public void writeSerialWithoutServerToastsTheNetworkError() throws Exception {
        writeSerial();
        // No peer is listening on 4000, so the connection is refused and the screen must toast
        // exactly this network-error text.
        assertTrue(ShadowToast.showedToast("네트워크연결 에러"));
    }

    @Test
    public void confirmSendsTheStoredSerialOnlyWhenItIsValid() throws Exception {
        Device.serial = SERIAL;
        Device.mac = MAC;
        // Reads to end of stream, so the result is the whole message sent before the app closes.
        CompletableFuture<String> sent = peer(3000, socket -> new String(socket.getInputStream().readAllBytes()));
        FuntionalTest menu = menu().get();
        menu.findViewById(R.id.bt_SNConfirm).performClick();
        waitFor(() -> string(R.string.snconf_error_done).equals(toast()));
        // The confirm message carries the MAC under WIFIMAC, unlike the write answer's
        // ETHERNETMAC, followed by the serial stored in Device.
        assertEquals("RESULT/WIFIMAC/" + MAC + "/SN/" + SERIAL, sent.get(10, TimeUnit.SECONDS));

        // A serial shorter than SERIAL must be refused with the failure toast.
        Device.serial = "PRO0001";
        menu = menu().get();
        menu.findViewById(R.id.bt_SNConfirm).performClick();
        waitFor(() -> string(R.string.snconf_error_fail).equals(toast()));
    }

    @Test
    public void snWriteScreenShowsTheLineTheServerSendsBack() throws Exception {
        // SNWrite asks with APP.MacAdd, so it is set before the screen is built.
        APP.MacAdd = MAC;
        // Reads the question, answers with a serial line, and completes with the question so its
        // format can be checked.
        CompletableFuture<String> asked = peer(9000, socket -> {
            String question = received(socket);
            send(socket, SERIAL + "\n");
            return question;
        });
        SNWrite screen = Robolectric.buildActivity(SNWrite.class).setup().get();
        assertEquals("WIFIMAC/" + MAC, asked.get(10, TimeUnit.SECONDS));
        assertEquals(string(R.string.received_context, SERIAL), text(screen, R.id.tv_snwr_infoView));

        // Second round: with no peer on 9000, setup must end in the I/O error toast.
        closePeers();
        Robolectric.buildActivity(SNWrite.class).setup();
        assertEquals(string(R.string.ioexception_error), toast());

        closePeers();
        // Third round: the peer reads the question and closes without answering, which must also
        // give the I/O error toast; two toasts in all means one for each failing round.
        peer(9000, SerialNumberTest::received);
        Robolectric.buildActivity(SNWrite.class).setup();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(string(R.string.ioexception_error), toast());
    }

    @Test
    public void updateAppendsWhatTheServerSendsFromTheReportedLength() throws Exception {
        // present already holds 5 bytes, so the task should report "file exist 5" and receive only
        // the rest; absent does not exist and reports "file nothing".
        File present = file("/mnt/ext_sd/update.bin", "12345");
        File absent = new File("/mnt/ext_sd/new.bin");
        for (File target : new File[] {present, absent}) {
            // Plays the server: reads the update request, names the target path, reads the task's
            // report, then sends three bytes and closes.
            CompletableFuture<String> reported = peer(2000, socket -> {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String update = in.readLine();
                send(socket, target.getPath() + "\n");
                String report = in.readLine();
                send(socket, "678");
                return update + "|" + report;
            });
            SendMessage task = new SendMessage(RuntimeEnvironment.getApplication());
            task.execute();
            // The task runs off the test thread, so the test polls its status until FINISHED
            // before reading the peer's result.
            waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
            assertEquals(target == present ? "update|file exist 5" : "update|file nothing", reported.get(10, TimeUnit.SECONDS));
            closePeers();
        }
        // Appended: 12345 already present plus 678 from the peer, while the absent file is created
        // holding just 678.
        assertEquals("12345678", new String(Files.readAllBytes(present.toPath())));
        assertEquals("678", new String(Files.readAllBytes(absent.toPath())));
        // Deleted so a later run starts with it absent again.
        absent.delete();

        // Reads the request and closes without naming a path; the task must still finish without
        // being cancelled.
        peer(2000, socket -> new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
        SendMessage unnamed = new SendMessage(RuntimeEnvironment.getApplication());
        unnamed.execute();
        waitFor(() -> unnamed.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(unnamed.isCancelled());
    }
}
