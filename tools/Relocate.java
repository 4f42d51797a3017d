/*
 * Copies each entry of the zip at args[0] into the zip at args[1], sending .class entries through
 * relocate. relocate rewrites only the Utf8 strings of the constant pool, replacing FROM with TO
 * in both slash and dot form. Pool indices stay the same, so everything after the pool is copied
 * byte for byte.
 */
import java.io.*;
import java.util.zip.*;

/**
 * Copies the kotlin-android-extensions jar, built for kotlin-compiler-embeddable, so that the plain
 * compiler that kotlin-maven-plugin runs can load it: the relocated IntelliJ package names in every
 * class's constant pool are turned back into com/intellij.
 */
public class Relocate {
    static final String FROM = "org/jetbrains/kotlin/com/intellij/", TO = "com/intellij/";

    public static void main(String[] args) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                // Only the name is copied, so the size and CRC are computed from the rewritten
                // bytes.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(e.getName().endsWith(".class") ? relocate(data) : data);
            }
        }
    }

    static byte[] relocate(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // The count is one more than the number of entries and slot 0 is unused, so i starts at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    // The two-byte length is recomputed, so a name under FROM shrinks by 21 bytes.
                    out.writeUTF(in.readUTF().replace(FROM, TO).replace(FROM.replace('/', '.'), TO.replace('/', '.')));
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    // Long and Double entries take two pool slots.
                    i++;
                    break;
                // Each of these tags is followed by one two-byte index.
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                // Integer, Float, the field and method refs, NameAndType and the dynamic entries
                // each carry four bytes.
                default:
                    out.writeInt(in.readInt());
            }
        }
        in.transferTo(out);
        return bytes.toByteArray();
    }
}
