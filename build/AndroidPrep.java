/*
 * Prepares Android libraries and resources for a plain JVM build with no Android plugin. The
 * unpack command extracts each library archive into its own folder and spreads its jars' contents
 * into one class directory, where the first copy of a path is kept. It then rewrites the extracted
 * resources so the older aapt accepts them. The aapt command runs that tool over the app's and the
 * libraries' resources to produce R sources and a resource package, patches the generated R
 * sources, and writes a test configuration that points at the outputs. unpack must run first,
 * because aapt reads the library folders and the removed-styleable-attrs.txt list that unpack
 * leaves in the output directory.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (exec-maven-plugin, `java build/AndroidPrep.java ...`, JEP 330 single-file launch).
 *
 *   unpack AAR_FILES_DIR AAR_OUT_DIR CLASSES_DIR
 *       each X.aar -> AAR_OUT_DIR/X/{classes.jar,libs/*.jar,res/**,AndroidManifest.xml,R.txt}
 *       and the contents of classes.jar + libs/*.jar -> CLASSES_DIR (first file wins)
 *   aapt APP_PACKAGE SRC_MAIN_DIR AAR_OUT_DIR TARGET_DIR [OWN_PACKAGES]
 *       aapt package (v1) of SRC_MAIN/res + every AAR res/ -> TARGET/generated-sources/r (R.java for the
 *       app package and each library package owning resources), TARGET/resources.ap_, and
 *       TARGET/generated-test-resources/robolectric/com/android/tools/test_config.properties
 */
public class AndroidPrep {
    /**
     * Resource package passed to aapt with -I; aapt() stops at once if this file is absent.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * The first argument picks the command and the rest are positional, so too few arguments end
     * in an array index exception. For aapt the fifth value is optional and defaults to an empty
     * list of own packages.
     */
    public static void main(String[] a) throws Exception {
        switch (a[0]) {
            case "unpack": unpack(Paths.get(a[1]), Paths.get(a[2]), Paths.get(a[3])); break;
            case "aapt": aapt(a[1], Paths.get(a[2]), Paths.get(a[3]), Paths.get(a[4]), a.length > 5 ? a[5] : ""); break;
            default: throw new IllegalArgumentException(a[0]);
        }
    }

    /**
     * Archives are handled in sorted file-name order, and explode never overwrites a file, so that
     * order decides which jar supplies a class when two carry the same path. For example, if a.aar
     * and b.aar both hold x/Y.class, the copy from a.aar stays. A missing input directory is only
     * logged, so builds without libraries still pass.
     */
    static void unpack(Path aarFiles, Path out, Path classes) throws IOException {
        if (!Files.isDirectory(aarFiles)) { System.out.println("no AARs in " + aarFiles); return; }
        Files.createDirectories(classes);
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarFiles)) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        int n = 0;
        for (Path aar : aars) {
            // The folder name is the file name without ".aar", e.g. core-1.aar becomes out/core-1;
            // aapt() later matches this folder name against its priority list.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = out.resolve(name);
            try (ZipFile z = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String en = e.getName();
                    if (e.isDirectory()) continue;
                    // Only class jars, the manifest, R.txt and res/ files are extracted; every
                    // other entry is skipped.
                    boolean keep = en.equals("classes.jar") || en.equals("AndroidManifest.xml") || en.equals("R.txt")
                            || (en.startsWith("libs/") && en.endsWith(".jar")) || en.startsWith("res/");
                    if (!keep) continue;
                    // Entry names go through safe, so a name such as ../x raises an exception
                    // instead of writing outside the library's folder.
                    Path t = safe(dir, en);
                    Files.createDirectories(t.getParent());
                    // REPLACE_EXISTING lets a repeated unpack overwrite earlier output instead of
                    // failing.
                    try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
                    if (en.endsWith(".jar")) { n += explode(t, classes); }
                }
            }
        }
        System.out.println("unpacked " + aars.size() + " AARs, " + n + " new class-path files -> " + classes);
        // The fix-ups walk the whole output folder, including folders left by earlier runs; with
        // no archives they are skipped, and removed-styleable-attrs.txt is not rewritten.
        if (!aars.isEmpty()) fixResForAapt1(out);
    }

    // ---- aapt2-era AAR resources -> what aapt 1 (API 29 framework) accepts ----
    static final int MAX_SDK = 29;                       // framework-res.apk of Debian's aapt
    /**
     * Each name listed here is removed from styleables, and as an android: attribute from every
     * XML file, further down.
     */
    static final Set<String> NEWER_ANDROID_ATTRS = Set.of("lStar");   // android: attrs above API 29 seen in AARs
    /**
     * Matches only a self-closing id tag whose sole attribute is name.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Matches an attr opening tag whose name is in the android: namespace, whatever the attribute
     * order; group() is the whole tag up to '>'.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s[^>]*name=\"android:[^\"]+\"[^>]*>");
    /**
     * DOTALL lets a macro body span lines, and the lazy .*? ends the body at the first closing
     * tag. Trailing whitespace is part of the match, so removing a macro leaves no blank line.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * Matches a dimen whose value is a number followed by % or %p, e.g. 30% or -12.5%p; a value
     * such as 16dp does not match.
     */
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    /**
     * The lazy body capture ends at the first closing tag, so each match covers exactly one
     * styleable.
     */
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\s+name=\"([^\"]+)\"[^>]*>(.*?)</declare-styleable>", Pattern.DOTALL);

    /**
     * Works in place on every lib/res folder under out, in three passes: delete configuration
     * folders above MAX_SDK, collect macro definitions from all values folders of all libraries,
     * then rewrite each XML file. All macros are collected before any rewrite, so one library can
     * use a macro defined in another. The styleable attrs that get removed are written to
     * removed-styleable-attrs.txt for aapt() to alias later.
     */
    static void fixResForAapt1(Path out) throws IOException {
        List<Path> resDirs = new ArrayList<>();
        try (Stream<Path> s = Files.list(out)) {
            for (Path lib : s.collect(Collectors.toList())) if (Files.isDirectory(lib.resolve("res"))) resDirs.add(lib.resolve("res"));
        }
        // (a) configurations newer than the framework aapt links against (values-v31, color-v31 ...) are dropped:
        //     they reference API 30+ framework resources. At run time the API 29 variants are used instead.
        int dropped = 0;
        // Matches a folder name ending in -v and digits: values-night-v31 gives 31, which is above
        // 29, so the folder is deleted; values-v21 stays.
        Pattern v = Pattern.compile(".*-v(\\d+)$");
        for (Path res : resDirs) try (Stream<Path> s = Files.list(res)) {
            for (Path d : s.collect(Collectors.toList())) {
                Matcher m = v.matcher(d.getFileName().toString());
                if (m.matches() && Integer.parseInt(m.group(1)) > MAX_SDK) { deleteTree(d); dropped++; }
            }
        }
        // (b) <macro> (aapt2 only): collect, then inline every @macro/ reference
        Map<String, String> macros = new HashMap<>();
        List<Path> xmls = new ArrayList<>();
        // Every XML under each res folder is gathered once and reused by both the macro pass and
        // the rewrite pass.
        for (Path res : resDirs) try (Stream<Path> s = Files.walk(res)) {
            xmls.addAll(s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()));
        }
        // Only files directly inside a values* folder are searched; when two files define the same
        // name, the one read later wins in the map.
        for (Path f : xmls) if (f.getParent().getFileName().toString().startsWith("values")) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        List<String> removedStyleableAttrs = new ArrayList<>();
        int changed = 0;
        for (Path f : xmls) {
            // o keeps the original text, so a file is written back only when something changed.
            String x = Files.readString(f), o = x;
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // Definitions are removed from values files only after their bodies were stored in
                // macros above.
                x = MACRO.matcher(x).replaceAll("");
                // <id name="x"/> (aapt2 shorthand) -> <item type="id" name="x"/>
                x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
                // <dimen name="x">30%</dimen>: aapt 1 says "Fraction types not allowed"
                x = PERCENT_DIMEN.matcher(x).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                // <attr format="dimension" name="android:translationX"/> inside a styleable: aapt 1 takes the
                // format as a re-definition of the framework attr ("has already been defined"): drop the format
                Matcher m = ANDROID_ATTR.matcher(x);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\sformat=\"[^\"]*\"", "")));
                m.appendTail(sb);
                x = sb.toString();
                // android:lStar (API 31) in a styleable: remove it; R gets an alias field later (see aapt())
                for (String a : NEWER_ANDROID_ATTRS) {
                    Matcher st = STYLEABLE.matcher(x);
                    StringBuilder sb2 = new StringBuilder();
                    while (st.find()) {
                        String body = st.group(2);
                        String nb = body.replaceAll("<attr\\s+name=\"android:" + a + "\"\\s*/>\\s*", "");
                        if (!nb.equals(body)) removedStyleableAttrs.add(st.group(1) + " " + a);
                        // Replacing body only within st.group() limits the edit to this styleable;
                        // appendReplacement copies the text between matches unchanged.
                        st.appendReplacement(sb2, Matcher.quoteReplacement(st.group().replace(body, nb)));
                    }
                    st.appendTail(sb2);
                    x = sb2.toString();
                }
            }
            // Up to three rounds resolve a macro whose value refers to another macro, three levels
            // deep; a reference still present afterwards stays in the file. An unknown name stops
            // the build with the file named. This pass covers every XML file, not only values
            // files.
            for (int i = 0; i < 3 && x.contains("@macro/"); i++) {
                Matcher m = MACRO_REF.matcher(x);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    String val = macros.get(m.group(1));
                    if (val == null) throw new IllegalStateException("unknown macro " + m.group() + " in " + f);
                    m.appendReplacement(sb, Matcher.quoteReplacement(val));
                }
                m.appendTail(sb);
                x = sb.toString();
            }
            // Removes attributes such as android:lStar="0.5" from any tag in any XML file,
            // together with the whitespace before them.
            for (String a : NEWER_ANDROID_ATTRS) x = x.replaceAll("\\s+android:" + a + "=\"[^\"]*\"", "");
            if (!x.equals(o)) { Files.writeString(f, x); changed++; }
        }
        // Written on every run, even when empty, so aapt() reads a current list with one "Name
        // attr" per line.
        Files.write(out.resolve("removed-styleable-attrs.txt"), removedStyleableAttrs);
        System.out.println("aapt1 fix-ups: " + changed + " files rewritten, " + macros.size() + " macros inlined, "
                + dropped + " -v30+ dirs dropped, styleable attrs removed: " + removedStyleableAttrs);
    }

    /**
     * Copies every entry except directories and the jar's manifest into classes and returns the
     * number of files written.
     */
    static int explode(Path jar, Path classes) throws IOException {
        int n = 0;
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path t = safe(classes, e.getName());
                // An existing file means an earlier jar already supplied this path, so the entry
                // is skipped and not counted.
                if (Files.exists(t)) continue;
                Files.createDirectories(t.getParent());
                // Reads only the current entry from the stream; the existence check above keeps
                // this copy, which has no replace option, from failing.
                Files.copy(zin, t);
                n++;
            }
        }
        return n;
    }

    /**
     * Resolves entry under root and normalizes it; a result outside root, e.g. root/../x, raises
     * IllegalStateException naming the entry.
     */
    static Path safe(Path root, String entry) {
        Path t = root.resolve(entry).normalize();
        if (!t.startsWith(root.normalize())) throw new IllegalStateException("bad zip entry " + entry);
        return t;
    }

    /**
     * Builds one aapt package command: the app's res first, then library res in priority order,
     * then a generated ids folder, then assets and package flags. After aapt writes R.java files
     * into gen and the package to resources.ap_, the R sources are patched with styleable aliases
     * for attrs removed by unpack, and with an R.navigation class when the app has navigation
     * resources. gen is cleared first, so R files for packages no longer listed do not remain.
     */
    static void aapt(String pkg, Path main, Path aars, Path target, String ownPackages) throws Exception {
        if (!Files.exists(Paths.get(FRAMEWORK)))
            throw new IllegalStateException(FRAMEWORK + " missing: apt-get install -y aapt android-framework-res");
        Path gen = target.resolve("generated-sources/r");
        Path apk = target.resolve("resources.ap_");
        deleteTree(gen);
        Files.createDirectories(gen);

        // overlay priority = order of -S (first wins): app, then libraries that build on others.
        List<String> first = List.of("material", "appcompat", "appcompat-resources");
        List<Path> libs = new ArrayList<>();
        if (Files.isDirectory(aars)) try (Stream<Path> s = Files.list(aars)) { libs = s.sorted().collect(Collectors.toList()); }
        // Libraries named in first come in that order. All others share rank first.size() and,
        // because List.sort is stable, keep their alphabetical order after them; e.g. [core,
        // material, appcompat] becomes [material, appcompat, core].
        libs.sort(Comparator.comparingInt((Path p) -> {
            int i = first.indexOf(p.getFileName().toString());
            return i < 0 ? first.size() : i;
        }));

        // aapt 1 does not know the resource type "navigation" (aapt2 only): stage res/ with
        // navigation/*.xml moved to xml/*.xml, then add an R.navigation alias class to the app's R.java.
        Path appRes = main.resolve("res");
        List<String> navNames = new ArrayList<>();
        // Staging happens only when a navigation folder exists; otherwise aapt reads src/main/res
        // directly.
        if (Files.isDirectory(appRes.resolve("navigation"))) {
            Path staged = target.resolve("res-staged");
            deleteTree(staged);
            try (Stream<Path> s = Files.walk(appRes)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    Path rel = appRes.relativize(f);
                    // navigation/main.xml becomes xml/main.xml, and main is remembered for the
                    // alias class; subpath(1, ...) drops the first folder name.
                    if (rel.getName(0).toString().equals("navigation")) {
                        navNames.add(rel.getFileName().toString().replaceAll("\\.xml$", ""));
                        rel = Paths.get("xml").resolve(rel.subpath(1, rel.getNameCount()));
                    }
                    Path t = staged.resolve(rel);
                    Files.createDirectories(t.getParent());
                    // This plain text replacement rewrites every @navigation/ reference in any
                    // staged XML file, layouts included.
                    if (f.toString().endsWith(".xml")) {   // @navigation/x references -> @xml/x
                        Files.writeString(t, Files.readString(f).replace("@navigation/", "@xml/"));
                    } else {
                        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            appRes = staged;
        }
        // -f overwrites existing output, -m creates package folders under -J, and
        // --auto-add-overlay accepts resources that exist only in later -S folders.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", main.resolve("AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", appRes.toString()));
        // packages of the app's own modules (OWN_PACKAGES, colon-separated) get an R with the app's resources
        SortedSet<String> extra = new TreeSet<>();
        // The own packages come colon-separated; blank pieces, such as those from an empty
        // argument or "a::b", are skipped, and the TreeSet sorts the names and drops duplicates.
        for (String own : ownPackages.split(":")) if (!own.isBlank()) extra.add(own.trim());
        Pattern pk = Pattern.compile("package=\"([^\"]+)\"");
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            // A library's res folder is added only if it exists and has at least one entry.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) { cmd.add("-S"); cmd.add(res.toString()); }
            Path rtxt = lib.resolve("R.txt"), man = lib.resolve("AndroidManifest.xml");
            // A library gets its own R only when its R.txt is non-empty and the first
            // package="..." in its manifest differs from the app package.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(man)) {
                Matcher m = pk.matcher(Files.readString(man));
                if (m.find() && !m.group(1).equals(pkg)) extra.add(m.group(1));
            }
        }
        // aapt 1 rejects a reference @id/x that comes before the @+id/x declaring it (aapt2 allows it):
        // declare every @+id of every res dir up front in a generated values file (lowest overlay priority)
        SortedSet<String> ids = new TreeSet<>();
        Pattern plusId = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        // Walks each folder that follows a -S flag, i.e. the app and the libraries, and collects
        // @+id names from XML files outside values folders; the sorted set drops duplicates.
        for (int i = 0; i < cmd.size(); i++) {
            if (!cmd.get(i).equals("-S")) continue;
            try (Stream<Path> s = Files.walk(Paths.get(cmd.get(i + 1)))) {
                for (Path f : s.filter(f -> f.toString().endsWith(".xml") && !f.getParent().getFileName().toString().startsWith("values"))
                        .collect(Collectors.toList())) {
                    Matcher m = plusId.matcher(Files.readString(f));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        Path idsRes = target.resolve("res-ids");
        Files.createDirectories(idsRes.resolve("values"));
        // A layout containing @+id/title yields an item of type id named title here.
        Files.writeString(idsRes.resolve("values/ids.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                + ids.stream().map(n -> "    <item type=\"id\" name=\"" + n + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
        // Added after all other -S folders, so these declarations have the lowest overlay
        // priority.
        cmd.add("-S"); cmd.add(idsRes.toString());

        Path assets = main.resolve("assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // --custom-package sets the package of the main R.java; every package in --extra-packages
        // gets an R class with the same values.
        cmd.addAll(List.of("--custom-package", pkg));
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString()));
        // inheritIO shows aapt's output in the build log; a non-zero exit stops the build with the
        // full command in the message.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        // R.styleable.X_android_lStar is read by library code (androidx.core ColorStateListInflaterCompat):
        // its attr was removed for aapt 1, so alias the field to the app-namespace twin X_lStar.
        Path removedFile = aars.resolve("removed-styleable-attrs.txt");
        if (Files.exists(removedFile)) {
            List<String> removed = Files.readAllLines(removedFile);
            try (Stream<Path> s = Files.walk(gen)) {
                // Path.endsWith compares whole name elements, so only files named exactly R.java
                // match.
                for (Path rj : s.filter(f -> f.endsWith("R.java")).collect(Collectors.toList())) {
                    String r = Files.readString(rj);
                    StringBuilder add = new StringBuilder();
                    for (String line : removed) {
                        String[] sa = line.split(" ");
                        // For the line "Foo lStar", twin is Foo_lStar and alias is
                        // Foo_android_lStar. The twin's value in this R.java, a number or a field
                        // name, is copied to the alias unless an alias is already present.
                        String twin = sa[0] + "_" + sa[1], alias = sa[0] + "_android_" + sa[1];
                        Matcher tv = Pattern.compile("\\s" + twin + "\\s*=\\s*(\\w+);").matcher(r);
                        if (tv.find() && !r.contains(" " + alias + "="))
                            add.append("        public static final int ").append(alias).append("=").append(tv.group(1)).append(";\n");
                    }
                    if (add.length() == 0) continue;
                    // The aliases are inserted directly after the opening line of the styleable
                    // class.
                    int i = r.indexOf("public static final class styleable {");
                    int j = r.indexOf('\n', i) + 1;
                    Files.writeString(rj, r.substring(0, j) + add + r.substring(j));
                }
            }
        }
        if (!navNames.isEmpty()) {
            // Only the app package's R.java gets the class; it is inserted before the last closing
            // brace, inside R, and R.navigation.main equals R.xml.main.
            Path rj = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            String r = Files.readString(rj);
            StringBuilder nav = new StringBuilder("    public static final class navigation {\n");
            for (String n : navNames) nav.append("        public static final int ").append(n).append(" = xml.").append(n).append(";\n");
            nav.append("    }\n");
            int end = r.lastIndexOf('}');
            Files.writeString(rj, r.substring(0, end) + nav + r.substring(end));
        }

        // Writes the properties the test framework reads to find the manifest, assets, resource
        // package and app package. The assets path is written even if that folder does not exist,
        // and the final "" adds a trailing newline.
        Path cfg = target.resolve("generated-test-resources/robolectric/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, String.join("\n",
                "android_merged_manifest=" + main.resolve("AndroidManifest.xml").toAbsolutePath(),
                "android_merged_assets=" + assets.toAbsolutePath(),
                "android_resource_apk=" + apk.toAbsolutePath(),
                "android_custom_package=" + pkg, ""));
        long rs;
        // Counts the R.java files under gen for the summary line.
        try (Stream<Path> s = Files.walk(gen)) { rs = s.filter(f -> f.endsWith("R.java")).count(); }
        System.out.println("aapt: " + rs + " R.java files, " + extra.size() + " library packages -> " + apk);
    }

    /**
     * Paths sorted in reverse put each child before its parent, so every folder is empty when it
     * is deleted; a missing path is a no-op.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
