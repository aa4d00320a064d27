// Copies file IN to file OUT through two PacketHandlers joined by an
// in-memory link that drops every 7th packet and flips one bit in every 11th.
// Run after `mvn -B compile`: java -cp target/classes examples/Transfer.java IN OUT
import app.net.BaseHandler;
import app.net.Channel;
import app.net.protocol.PacketHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Transfer {
    static int sent, dropped, corrupted;

    public static void main(String[] args) throws Exception {
        FileInputStream in = new FileInputStream(args[0]);
        FileOutputStream out = new FileOutputStream(args[1]);
        PacketHandler sender = new PacketHandler(new Channel(in, new ByteArrayOutputStream()));
        PacketHandler receiver = new PacketHandler(new Channel(new ByteArrayInputStream(new byte[0]), out));
        while (!sender.isFinished() || !receiver.isFinished()) {
            sender.run(2048);
            receiver.run(2048);
            carry(sender, receiver);
            carry(receiver, sender);
        }
        in.close();
        out.close();
        System.out.println("sent " + sent + " packets, dropped " + dropped + ", corrupted " + corrupted);
    }

    static void carry(BaseHandler from, BaseHandler to) {
        byte[] packet;
        while ((packet = from.takeOutput()) != null) {
            sent++;
            if (sent % 7 == 0) {
                dropped++;
                continue;
            }
            if (sent % 11 == 0) {
                packet[sent % packet.length] ^= 1 << (sent % 8);
                corrupted++;
            }
            to.addInput(packet);
        }
    }
}
