// The Android part of the Maven build, in place of the Android Gradle plugin.
// Run by exec-maven-plugin in generate-sources through Java's single-file source launcher (no compile step,
// no dependencies):
//   java tools/AndroidPrepare.java <project dir> <aapt> <framework-res.apk>
// 1. Unzips every AAR that maven-dependency-plugin listed in target/aar/main.list (compile/provided scope)
//    and target/aar/test.list (test scope) into target/aar/<name>/, and puts its classes (classes.jar and
//    libs/*.jar) on the main class path (target/classes) or the test class path (target/test-classes),
//    rewriting old android.support class names to their AndroidX names as listed in tools/jetifier.map
//    (what Gradle's Jetifier does).
// 2. Runs Debian's aapt once over src/main/res plus every AAR's res/ (first -S wins, so the app's own
//    resources override the libraries'), src/main/assets (+ AAR assets/) and src/main/AndroidManifest.xml,
//    linked against framework-res.apk (Android 10). It writes R.java (constant ids) for the app package and
//    for each AAR package whose R.txt is not empty (target/generated-sources/aapt), R.txt (target/aapt) and
//    the resource APK target/app.ap_ that Robolectric loads through com/android/tools/test_config.properties.
//    Library AndroidManifest.xml files are not merged into the app's.
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AndroidPrepare {
    public static void main(String[] args) throws Exception {
        // Arguments are positional, each with a default; base is made absolute and normalized so
        // the normalized entry paths built from it can be tested with startsWith.
        Path base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        String aapt = args.length > 1 ? args[1] : "aapt";
        Path frameworkRes = Paths.get(args.length > 2 ? args[2] : "/usr/share/android-framework-res/framework-res.apk");
        Path target = base.resolve("target");
        // A missing map file gives an empty map, and remapClass then leaves every class untouched.
        Map<String, String> jetify = loadMap(base.resolve("tools/jetifier.map"));

        // 1. AAR classes onto the class paths
        List<Path> mainAars = explode(target.resolve("aar/main.list"), target.resolve("aar"));
        // A missing list file gives no AARs; main and test AARs unpack alike and differ only in
        // which class path receives their classes.
        List<Path> testAars = explode(target.resolve("aar/test.list"), target.resolve("aar"));
        int classes = 0;
        for (Path aar : mainAars) classes += extractClasses(aar, target.resolve("classes"), jetify);
        for (Path aar : testAars) classes += extractClasses(aar, target.resolve("test-classes"), jetify);
        System.out.println("[android] " + classes + " classes from " + mainAars.size() + " main and " + testAars.size() + " test AARs");

        // 2. aapt: R.java for app + AAR packages, and target/app.ap_
        if (!Files.isRegularFile(frameworkRes)) {
            throw new IllegalStateException(frameworkRes + " is missing: apt-get install aapt android-framework-res");
        }
        Path genDir = target.resolve("generated-sources/aapt");
        Path symbolsDir = target.resolve("aapt");
        Files.createDirectories(genDir);
        Files.createDirectories(symbolsDir);
        // -m makes package folders under -J for each R.java, -f overwrites old outputs, and
        // --auto-add-overlay lets later -S folders add resources the app's res lacks, not only
        // override ones it has.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes.toString(),
                "-J", genDir.toString(),
                "--output-text-symbols", symbolsDir.toString(),
                "-F", target.resolve("app.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        for (Path aar : mainAars) {
            Path res = aar.resolve("res");
            // A res tree holding only empty folders counts as empty and is not passed to aapt.
            if (Files.isDirectory(res) && !isEmpty(res)) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
            // an R class for each AAR whose code uses one (its R.txt lists symbols)
            Path rTxt = aar.resolve("R.txt");
            String pkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
            // Duplicate packages are dropped, keeping mainAars order; an AAR whose manifest has no
            // package attribute is left out.
            if (pkg != null && !packages.contains(pkg) && Files.isRegularFile(rTxt) && Files.size(rTxt) > 0) packages.add(pkg);
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // assets go into app.ap_ too: Robolectric reads them from there (the app's first, then the AARs')
        List<Path> assetDirs = new ArrayList<>(List.of(base.resolve("src/main/assets")));
        for (Path aar : mainAars) assetDirs.add(aar.resolve("assets"));
        for (Path assets : assetDirs) {
            if (Files.isDirectory(assets)) {
                cmd.add("-A");
                cmd.add(assets.toString());
            }
        }
        System.out.println("[android] " + String.join(" ", cmd));
        Process p;
        try {
            // inheritIO routes aapt's output and errors to Maven's console; an IOException here
            // means the executable could not be started at all.
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot run " + aapt + ": apt-get install aapt android-framework-res", e);
        }
        int rc = p.waitFor();
        // Any non-zero exit from aapt is turned into an exception that stops the build.
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
    }

    /** Unzips each AAR named in listFile (path-separated, as dependency:build-classpath writes it) into outRoot/name/. */
    static List<Path> explode(Path listFile, Path outRoot) throws IOException {
        List<Path> dirs = new ArrayList<>();
        if (!Files.isRegularFile(listFile)) return dirs;
        // trim drops the trailing newline and the split uses the platform separator, so
        // a.aar:b.aar on Unix gives two entries; an empty file gives one blank entry, which is
        // skipped.
        for (String entry : Files.readString(listFile).trim().split(java.io.File.pathSeparator)) {
            if (entry.isBlank()) continue;
            Path aar = Paths.get(entry);
            // For example /repo/foo.aar unpacks into outRoot/foo.
            Path dir = outRoot.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
            // Wiping first keeps files from an earlier run out of the folder and leaves Files.copy
            // below no existing file to meet.
            deleteTree(dir);
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                    if (e.isDirectory()) continue;
                    Path out = dir.resolve(e.getName()).normalize();
                    // An entry named like ../x normalizes to a path outside dir and aborts with an
                    // IOException before anything is written for it.
                    if (!out.startsWith(dir)) throw new IOException("bad entry " + e.getName() + " in " + aar);
                    Files.createDirectories(out.getParent());
                    // Copies the current entry up to its end; without REPLACE_EXISTING, an entry
                    // name repeated in one archive throws.
                    Files.copy(zin, out);
                }
            }
            dirs.add(dir);
        }
        return dirs;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        // Reverse order puts each child before its parent, e.g. dir/a/b.txt, then dir/a, then dir,
        // so every directory is already empty when deleted.
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(java.util.Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Files in subfolders count too; the result is true only when no regular file exists
            // anywhere below dir.
            return s.noneMatch(Files::isRegularFile);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.isRegularFile(manifest)) return null;
        // A text match, not an XML parse: the first package="..." in the file wins, e.g.
        // package="a.b.lib" gives a.b.lib, and no match gives null.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Extracts classes.jar and libs/*.jar of one unpacked AAR into outDir; returns the number of classes. */
    static int extractClasses(Path aar, Path outDir, Map<String, String> jetify) throws IOException {
        List<Path> jars = new ArrayList<>();
        // classes.jar comes first, then libs jars in name order; each entry is written with a
        // truncating stream, so a later jar overwrites an earlier one's file at the same path.
        if (Files.isRegularFile(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
        if (Files.isDirectory(aar.resolve("libs"))) {
            try (Stream<Path> s = Files.list(aar.resolve("libs"))) {
                s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        int n = 0;
        for (Path jar : jars) {
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                    String name = e.getName();
                    // && binds tighter than ||, so this skips directories and every META-INF entry
                    // except META-INF/services, the registrations ServiceLoader reads from the
                    // class path.
                    if (e.isDirectory() || name.startsWith("META-INF/") && !name.startsWith("META-INF/services/")) continue;
                    Path out = outDir.resolve(name).normalize();
                    if (!out.startsWith(outDir)) throw new IOException("bad entry " + name + " in " + jar);
                    Files.createDirectories(out.getParent());
                    // Read whole so a class can be rewritten before it is written out; n counts
                    // every class file, changed or not.
                    byte[] bytes = zin.readAllBytes();
                    if (name.endsWith(".class")) {
                        bytes = remapClass(bytes, jetify);
                        n++;
                    }
                    try (OutputStream os = Files.newOutputStream(out)) {
                        os.write(bytes);
                    }
                }
            }
        }
        return n;
    }

    /** "old/internal/Name new/internal/Name" (a class) or "old/pkg/ new/pkg/" (a package) pairs, one a line; # starts a comment. */
    static Map<String, String> loadMap(Path file) throws IOException {
        // LinkedHashMap keeps the file's order, the order in which remapString applies the
        // entries.
        Map<String, String> map = new LinkedHashMap<>();
        if (!Files.isRegularFile(file)) return map;
        for (String line : Files.readAllLines(file)) {
            // Text from # on is dropped and the rest trimmed, so comment-only and blank lines are
            // skipped.
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] kv = line.split("\\s+");
            // Extra tokens are ignored, a one-token line throws ArrayIndexOutOfBoundsException,
            // and a repeated key keeps its first position but takes the later value.
            map.put(kv[0], kv[1]);
        }
        return map;
    }

    /**
     * Rewrites the class names of the map in a class file's constant pool (class references, descriptors,
     * signatures). Only CONSTANT_Utf8 entries change; everything after the pool is index-based and is copied as is.
     */
    static byte[] remapClass(byte[] in, Map<String, String> map) throws IOException {
        if (map.isEmpty()) return in;
        java.io.DataInputStream din = new java.io.DataInputStream(new java.io.ByteArrayInputStream(in));
        java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream(in.length + 256);
        java.io.DataOutputStream dout = new java.io.DataOutputStream(bout);
        dout.writeInt(din.readInt()); // magic
        dout.writeShort(din.readUnsignedShort()); // minor
        dout.writeShort(din.readUnsignedShort()); // major
        // The count is one more than the number of pool slots, which are numbered from 1.
        int count = din.readUnsignedShort();
        dout.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = din.readUnsignedByte();
            dout.writeByte(tag);
            switch (tag) {
                case 1: { // Utf8
                    // readUTF and writeUTF use the same length-prefixed modified UTF-8 as
                    // CONSTANT_Utf8, so the entry may change length; writeUTF throws if the result
                    // passes 65535 bytes.
                    String s = din.readUTF();
                    String r = remapString(s, map);
                    changed |= !r.equals(s);
                    dout.writeUTF(r);
                    break;
                }
                case 3: case 4: dout.writeInt(din.readInt()); break;
                // Long and Double take two pool slots, so the index skips one; without i++ the
                // loop would read one entry too many.
                case 5: case 6: dout.writeLong(din.readLong()); i++; break;
                // Class, String, MethodType, Module and Package: one two-byte index.
                case 7: case 8: case 16: case 19: case 20: dout.writeShort(din.readUnsignedShort()); break;
                // Member refs, NameAndType, Dynamic and InvokeDynamic: two two-byte indices,
                // copied together as one int.
                case 9: case 10: case 11: case 12: case 17: case 18: dout.writeInt(din.readInt()); break;
                case 15: dout.writeByte(din.readUnsignedByte()); dout.writeShort(din.readUnsignedShort()); break;
                // An unknown tag has no known length, so the rest of the pool cannot be walked.
                default: throw new IOException("unknown constant pool tag " + tag);
            }
        }
        // When no name was renamed the original array is returned and the copy is dropped.
        if (!changed) return in;
        // What follows the pool refers to entries by index, not by byte offset, so it is copied
        // byte for byte even when Utf8 lengths changed.
        din.transferTo(dout);
        dout.flush();
        return bout.toByteArray();
    }

    static String remapString(String s, Map<String, String> map) {
        for (Map.Entry<String, String> m : map.entrySet()) {
            String from = m.getKey();
            // Entries apply in map order over the whole string, so a later entry can match text an
            // earlier one inserted.
            int at = s.indexOf(from);
            while (at >= 0) {
                int end = at + from.length();
                // a/b/ maps a whole package; a/b/Foo matches Foo, Foo; and Foo$Inner, not FooBar
                if (from.endsWith("/") || end == s.length() || !Character.isJavaIdentifierPart(s.charAt(end)) || s.charAt(end) == '$') {
                    s = s.substring(0, at) + m.getValue() + s.substring(end);
                    // Searching resumes after the inserted value, so a replacement that contains
                    // its key, such as a/ to x/a/, is not matched again and the loop ends.
                    at = s.indexOf(from, at + m.getValue().length());
                } else {
                    at = s.indexOf(from, end);
                }
            }
        }
        return s;
    }
}
