// Stand-in for the drone (a device, not rebuilt): it speaks the drone's text protocol over UDP
// so the app can be run and tested without one. Run it with with-drone.sh, in its own network
// namespace. Option --edu sends Tello EDU telemetry.
//
// Commands arrive on port 8889 and are printed, one a line. Each is answered "ok" (rc gets no
// answer, battery? gets the battery percentage) from port 8889 to the sender. Once "command" has
// arrived, telemetry goes to the sender's port 8890 ten times a second, following what the drone
// was told; after "streamon" small H.264-style packets go to its port 11111 until "streamoff".
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class DroneStandIn {
    private static final int COMMAND_PORT = 8889;
    private static final int TELEMETRY_PORT = 8890;
    private static final int VIDEO_PORT = 11111;

    private final boolean edu;
    private final DatagramSocket commandSocket;
    private final DatagramSocket sendSocket = new DatagramSocket();
    private final long startTime = System.currentTimeMillis();
    private volatile InetAddress app;
    private volatile boolean streaming;
    private volatile int height;
    private volatile int yaw;

    DroneStandIn(boolean edu) throws IOException {
        this.edu = edu;
        commandSocket = new DatagramSocket(COMMAND_PORT);
    }

    public static void main(String[] args) throws Exception {
        DroneStandIn drone = new DroneStandIn(args.length > 0 && args[0].equals("--edu"));
        System.out.println("drone stand-in listening on port " + COMMAND_PORT);
        drone.start(drone::sendTelemetry, 100);
        drone.start(drone::sendVideo, 40);
        drone.receiveCommands();
    }

    private void start(Runnable task, long periodMs) {
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    task.run();
                    Thread.sleep(periodMs);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * One percent every 30 seconds, from 87.
     */
    private int battery() {
        // A fixed drain from 87, not the charge a drone measures.
        return Math.max(0, 87 - (int) ((System.currentTimeMillis() - startTime) / 30000));
    }

    private void receiveCommands() throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            commandSocket.receive(packet);
            String command = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8).trim();
            System.out.println(command);
            String reply = handle(command, packet.getAddress());
            if (reply != null) {
                byte[] data = reply.getBytes(StandardCharsets.UTF_8);
                commandSocket.send(new DatagramPacket(data, data.length, packet.getAddress(), packet.getPort()));
            }
        }
    }

    private String handle(String command, InetAddress sender) {
        String[] words = command.split("\\s+");
        switch (words[0]) {
            case "command":
                app = sender;
                break;
            case "battery?":
                return battery() + "\r\n";
            case "rc":
                return null;
            case "takeoff":
                height = 80;
                break;
            case "land":
                height = 0;
                break;
            case "up":
                height += number(words);
                break;
            case "down":
                height = Math.max(0, height - number(words));
                break;
            case "cw":
                yaw = Math.floorMod(yaw + number(words) + 180, 360) - 180;
                break;
            case "ccw":
                yaw = Math.floorMod(yaw - number(words) + 180, 360) - 180;
                break;
            case "streamon":
                streaming = true;
                break;
            case "streamoff":
                streaming = false;
                break;
            // Other commands only get ok here; the drone would carry them out.
            default:
                break;
        }
        return "ok";
    }

    private static int number(String[] words) {
        return (int) Math.round(Double.parseDouble(words[words.length - 1]));
    }

    private void send(String text, int port) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        send(data, port);
    }

    private void send(byte[] data, int port) {
        InetAddress target = app;
        if (target == null) {
            return;
        }
        try {
            sendSocket.send(new DatagramPacket(data, data.length, target, port));
        } catch (IOException e) {
            System.err.println("send failed: " + e);
        }
    }

    private void sendTelemetry() {
        // Pitch, roll, speeds, temperatures and the rest stay fixed here; a drone reports measured
        // values.
        String fields = String.format("pitch:0;roll:0;yaw:%d;vgx:0;vgy:0;vgz:0;templ:60;temph:62;tof:%d;h:%d;"
                        + "bat:%d;baro:0.0;time:0;agx:0;agy:0;agz:0;\r\n",
                yaw, height + 10, height, battery());
        send((edu ? "mid:-1;x:0;y:0;z:0;mpry:0,0,0;" : "") + fields, TELEMETRY_PORT);
    }

    private int frame;

    /**
     * One NAL unit a tick, in two packets: the first starts with the start code, the second
     * carries the rest. Every tenth unit is an IDR (type 5) slice, the others type 1.
     */
    private void sendVideo() {
        if (!streaming) {
            return;
        }
        // Only the NAL headers are real; the payload is filler, not an encoded picture as the
        // drone sends.
        byte type = (byte) (frame % 10 == 0 ? 0x65 : 0x41);
        byte[] head = new byte[600];
        head[3] = 1;
        head[4] = type;
        for (int i = 5; i < head.length; i++) {
            head[i] = (byte) (frame + i);
        }
        byte[] rest = new byte[300];
        for (int i = 0; i < rest.length; i++) {
            rest[i] = (byte) (frame - i | 0x10);
        }
        send(head, VIDEO_PORT);
        send(rest, VIDEO_PORT);
        frame++;
    }
}
