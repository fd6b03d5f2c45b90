package grootbuild;

import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

/**
 * Build-time helper run from the app module (exec:java, generate-sources):
 *  1. framework-extra.apk: an "android" package (aapt -x) with the public attrs of android-all (API 35)
 *     that Debian's framework-res.apk (API 29) lacks, at their real ids (read from android.R$attr).
 *  2. aapt2: compiles the app res and every AAR res dir, links them (overlays: the app res wins), -I both
 *     framework apks, R.java for app + AAR packages (--java), resource apk (.ap_).
 *  3. drops generated R.java for packages that already have a hand-written R.java in the sources.
 *  4. writes com/android/tools/test_config.properties for Robolectric.
 *  Before 2., the packaged manifest is merged (mergeManifest): the app's, with the AARs' components and meta-data.
 *  Before 2., res/values/public.xml is written anew: every entry of the hand-written R.java files under the
 *  source dirs that the resources define (a first link's --emit-ids tells which), pinned at its id, so that the
 *  numbers in those files stay right.
 * args: aarsDir androidAllJar manifest resDir srcDir(s, ':'-sep) genDir outDir testResDir rPackagesFile
 *  (rPackagesFile: packages, one a line, whose R class the code uses and no AAR or hand-written file gives)
 */
public final class AaptPackage {
  public static void main(String[] a) throws Exception {
    Path aars = Paths.get(a[0]), androidAll = Paths.get(a[1]), manifest = Paths.get(a[2]), res = Paths.get(a[3]);
    String[] srcDirs = a[4].split(":");
    Path gen = Paths.get(a[5]), out = Paths.get(a[6]), testRes = Paths.get(a[7]);
    String fw = System.getProperty("framework.res", "/usr/share/android-framework-res/framework-res.apk");
    Files.createDirectories(out);
    Path extra = frameworkExtra(androidAll, Paths.get(fw), out.resolve("fwextra"));
    manifest = mergeManifest(manifest, aars, out.resolve("AndroidManifest.xml"));

    // aapt2: each res dir compiled on its own; linked as overlays, later ones winning: the AARs in reverse
    // order, the app's res last (aapt v1's "first -S wins" order)
    Path flat = out.resolve("compiled");
    deleteTree(flat);
    Files.createDirectories(flat);
    List<String> resDirs = Files.readAllLines(aars.resolve("resdirs.txt"));
    List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "--auto-add-overlay", "--no-version-vectors",
        "--manifest", manifest.toString(), "-I", fw, "-I", extra.toString()));
    for (int i = resDirs.size() - 1; i >= 0; i--) {
      Path z = flat.resolve(i + ".zip");
      run(List.of("aapt2", "compile", "--legacy", "--dir", resDirs.get(i), "-o", z.toString()));
      cmd.add("-R"); cmd.add(z.toString());
    }
    Path app = flat.resolve("app.zip");
    List<String> compileApp = List.of("aapt2", "compile", "--legacy", "--dir", res.toString(), "-o", app.toString());
    cmd.add("-R"); cmd.add(app.toString());
    Path pub = res.resolve("values/public.xml");
    Files.deleteIfExists(pub);
    run(compileApp);
    List<String> probe = new ArrayList<>(cmd);
    probe.addAll(List.of("-o", out.resolve("probe.ap_").toString(), "--emit-ids", out.resolve("probe-ids.txt").toString()));
    run(probe);
    pinHandWrittenIds(srcDirs, defined(out.resolve("probe-ids.txt")), pub);
    run(compileApp);
    Path all = out.resolve("r-all");
    Path assets = res.getParent().resolve("assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    cmd.addAll(List.of("--non-final-ids", "-o", out.resolve("resources.ap_").toString(), "--java", all.toString()));
    List<String> pkgs = new ArrayList<>(Files.readAllLines(aars.resolve("packages.txt")));
    if (a.length > 8 && Files.exists(Paths.get(a[8])))
      for (String l : Files.readAllLines(Paths.get(a[8]))) if (!l.isBlank() && !l.startsWith("#")) pkgs.add(l.trim());
    if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
    deleteTree(all);
    Files.createDirectories(all);
    run(cmd);

    // hand-written R.java wins over the generated one: only the others reach the sources
    Set<Path> handWritten = new HashSet<>();
    for (String sd : srcDirs) {
      Path s = Paths.get(sd);
      if (!Files.isDirectory(s)) continue;
      try (var w = Files.walk(s)) {
        w.filter(p -> p.getFileName().toString().equals("R.java")).forEach(p -> handWritten.add(s.relativize(p)));
      }
    }
    deleteTree(gen);
    try (var w = Files.walk(all)) {
      for (Path p : (Iterable<Path>) w.filter(Files::isRegularFile)::iterator) {
        Path rel = all.relativize(p);
        if (handWritten.contains(rel)) { System.out.println("AaptPackage: kept hand-written " + rel); continue; }
        Files.createDirectories(gen.resolve(rel).getParent());
        Files.copy(p, gen.resolve(rel));
      }
    }
    String pkg = manifestPackage(manifest);
    Path cfg = testRes.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Properties p = new Properties();
    p.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
    p.setProperty("android_resource_apk", out.resolve("resources.ap_").toAbsolutePath().toString());
    p.setProperty("android_custom_package", pkg);
    try (Writer w = Files.newBufferedWriter(cfg)) { p.store(w, "generated by AaptPackage"); }
    System.out.println("AaptPackage: wrote " + out.resolve("resources.ap_") + " and " + cfg);
  }

  static final String ANDROID = "http://schemas.android.com/apk/res/android", TOOLS = "http://schemas.android.com/tools";
  static final Set<String> COMPONENTS = Set.of("activity", "activity-alias", "provider", "service", "receiver", "meta-data");

  /** The packaged manifest, as Android's manifest merger makes it: the app's manifest with every AAR manifest's
   *  <application> components and meta-data added; an element of the same kind and name merges into the one there
   *  (its attributes and children kept, the newcomer's missing ones added), so the app's own entries win and the
   *  libraries' androidx.startup provider becomes one with all their initializers. tools: attributes are dropped
   *  and ${applicationId} is filled with the package. */
  static Path mergeManifest(Path manifest, Path aars, Path merged) throws Exception {
    var f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    var doc = f.newDocumentBuilder().parse(manifest.toFile());
    org.w3c.dom.Element app = child(doc.getDocumentElement(), "application");
    String pkg = manifestPackage(manifest);
    List<Path> libs;
    try (var w = Files.list(aars)) { libs = w.map(d -> d.resolve("AndroidManifest.xml")).filter(Files::exists).sorted().toList(); }
    for (Path m : libs) {
      var lib = f.newDocumentBuilder().parse(m.toFile()).getDocumentElement();
      var libApp = child(lib, "application");
      if (libApp == null) continue;
      for (var c : children(libApp)) {
        if (!COMPONENTS.contains(c.getTagName())) continue;
        String name = c.getAttributeNS(ANDROID, "name");
        if (name.startsWith(".")) c.setAttributeNS(ANDROID, "android:name", lib.getAttribute("package") + name);
        // a device skips a provider whose authority an earlier one holds: the app's own provider keeps it
        String auth = c.getAttributeNS(ANDROID, "authorities").replace("${applicationId}", pkg);
        if (!auth.isEmpty() && children(app).stream().anyMatch(p -> p.getTagName().equals("provider") && !name.equals(p.getAttributeNS(ANDROID, "name"))
            && auth.equals(p.getAttributeNS(ANDROID, "authorities").replace("${applicationId}", pkg)))) continue;
        mergeInto(app, (org.w3c.dom.Element) doc.importNode(c, true));
      }
    }
    clean(doc.getDocumentElement(), pkg);
    var t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
    t.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(merged.toFile()));
    System.out.println("AaptPackage: merged " + libs.size() + " library manifests into " + merged);
    return merged;
  }

  /** Adds [e] to [parent], or merges it into the child of the same tag and android:name (an unnamed child, such as
   *  an intent-filter, only when no equal one is there). */
  static void mergeInto(org.w3c.dom.Element parent, org.w3c.dom.Element e) {
    String name = e.getAttributeNS(ANDROID, "name");
    for (var had : children(parent)) {
      if (!had.getTagName().equals(e.getTagName())) continue;
      if (name.isEmpty() ? had.isEqualNode(e) : name.equals(had.getAttributeNS(ANDROID, "name"))) {
        if (name.isEmpty()) return;
        var attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
          var a = (org.w3c.dom.Attr) attrs.item(i);
          if (a.getNamespaceURI() != null && !had.hasAttributeNS(a.getNamespaceURI(), a.getLocalName()))
            had.setAttributeNS(a.getNamespaceURI(), a.getName(), a.getValue());
        }
        for (var c : children(e)) mergeInto(had, c);
        return;
      }
    }
    parent.appendChild(e);
  }

  /** Drops the tools: attributes and fills ${applicationId}, through the whole tree. */
  static void clean(org.w3c.dom.Element e, String pkg) {
    var attrs = e.getAttributes();
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      var a = (org.w3c.dom.Attr) attrs.item(i);
      if (TOOLS.equals(a.getNamespaceURI()) || TOOLS.equals(a.getValue()) && a.getName().startsWith("xmlns:")) e.removeAttributeNode(a);
      else a.setValue(a.getValue().replace("${applicationId}", pkg));
    }
    for (var c : children(e)) clean(c, pkg);
  }

  static List<org.w3c.dom.Element> children(org.w3c.dom.Element e) {
    List<org.w3c.dom.Element> l = new ArrayList<>();
    for (var n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof org.w3c.dom.Element c) l.add(c);
    return l;
  }

  static org.w3c.dom.Element child(org.w3c.dom.Element e, String tag) {
    return children(e).stream().filter(c -> c.getTagName().equals(tag)).findFirst().orElse(null);
  }

  /** Public framework resources of android-all (API 35) that Debian's framework-res (API 29) lacks,
   *  as an extra "android" package (aapt -x) with the same ids and dummy values: aapt only needs ids. */
  static Path frameworkExtra(Path androidAll, Path fw, Path dir) throws Exception {
    Path apk = dir.resolve("framework-extra.apk");
    if (Files.exists(apk)) return apk;
    Map<String, Set<String>> have = new HashMap<>();
    Map<String, Integer> typeIds = new HashMap<>();
    Process pr = new ProcessBuilder("aapt", "dump", "resources", fw.toString()).redirectErrorStream(true).start();
    java.util.regex.Pattern spec = java.util.regex.Pattern.compile("spec resource 0x01([0-9a-f]{2})[0-9a-f]{4} android:([a-z]+)/([^:]+):");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(pr.getInputStream()))) {
      for (String l; (l = r.readLine()) != null; ) {
        var m = spec.matcher(l);
        if (!m.find()) continue;
        have.computeIfAbsent(m.group(2), k -> new HashSet<>()).add(m.group(3));
        typeIds.put(m.group(2), Integer.parseInt(m.group(1), 16));
      }
    }
    pr.waitFor();
    Map<String, String> dummy = Map.of(
        "attr", "<attr name=\"%s\"/>", "id", "<item type=\"id\" name=\"%s\"/>",
        "color", "<color name=\"%s\">#00000000</color>", "dimen", "<dimen name=\"%s\">0dp</dimen>",
        "string", "<string name=\"%s\">x</string>", "integer", "<integer name=\"%s\">0</integer>",
        "bool", "<bool name=\"%s\">false</bool>", "style", "<style name=\"%s\"/>",
        "drawable", "<item type=\"drawable\" name=\"%s\">#00000000</item>");
    StringBuilder vals = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
    int n = 0;
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      for (var t : dummy.entrySet()) {
        String type = t.getKey();
        Integer tid = typeIds.get(type);
        if (tid == null) continue;
        Class<?> c = Class.forName("android.R$" + type, false, cl);
        for (Field f : c.getFields()) {
          if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
          int id = f.getInt(null);
          if ((id >>> 16) != (0x0100 | tid)) continue; // other type id: staged/flagged, skip
          String name = type.equals("style") ? f.getName().replace('_', '.') : f.getName();
          if (have.getOrDefault(type, Set.of()).contains(name)) continue;
          vals.append("  ").append(String.format(t.getValue(), name)).append('\n');
          pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
          n++;
        }
      }
    }
    Path values = dir.resolve("res/values");
    Files.createDirectories(values);
    Files.writeString(values.resolve("values.xml"), vals + "</resources>\n");
    Files.writeString(values.resolve("public.xml"), pub + "</resources>\n");
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()));
    System.out.println("AaptPackage: framework-extra.apk with " + n + " API 30-35 resources");
    return apk;
  }

  /** type -> (name as R.java writes it -> resource name), of every resource in the probe's --emit-ids file
   *  (lines "package:type/name = 0x7f..."). */
  static Map<String, Map<String, String>> defined(Path ids) throws Exception {
    Map<String, Map<String, String>> d = new HashMap<>();
    var line = java.util.regex.Pattern.compile("^[^:]+:([a-z]+)/(\\S+) = 0x7f[0-9a-f]{6}$");
    for (String l : Files.readAllLines(ids)) {
      var m = line.matcher(l);
      if (m.find()) d.computeIfAbsent(m.group(1), k -> new HashMap<>()).put(m.group(2).replaceAll("[.:-]", "_"), m.group(2));
    }
    return d;
  }

  /** Writes public.xml: each R.java entry (not styleable) that is defined, at the id the file gives it
   *  (aapt2 gives the other entries free ids around them); lists as a warning the entries that none defines. */
  static void pinHandWrittenIds(String[] srcDirs, Map<String, Map<String, String>> defined, Path pub) throws IOException {
    var cls = java.util.regex.Pattern.compile("static final class (\\w+)");
    var fld = java.util.regex.Pattern.compile("static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
    Map<String, Integer> pins = new TreeMap<>(); // "type/name" -> id
    Map<Integer, String> byId = new HashMap<>();
    List<String[]> all = new ArrayList<>();
    for (String sd : srcDirs) {
      Path s = Paths.get(sd);
      if (!Files.isDirectory(s)) continue;
      List<Path> rs;
      try (var w = Files.walk(s)) { rs = w.filter(p -> p.getFileName().toString().equals("R.java")).sorted().toList(); }
      for (Path p : rs) {
        String type = null;
        for (String l : Files.readAllLines(p)) {
          var c = cls.matcher(l);
          if (c.find()) { type = c.group(1); continue; }
          var f = fld.matcher(l);
          if (type == null || type.equals("styleable") || !f.find()) continue;
          all.add(new String[] {type, f.group(1), Integer.toString(Integer.decode(f.group(2))), s.relativize(p).toString()});
        }
      }
    }
    Set<String> undefined = new TreeSet<>();
    for (String[] e : all) {
      String type = e[0], name = defined.getOrDefault(type, Map.of()).get(e[1]);
      int id = Integer.parseInt(e[2]);
      if (name == null) { undefined.add(String.format("%s.%s = 0x%08x (%s)", type, e[1], id, e[3])); continue; }
      String key = type + "/" + name;
      Integer had = pins.putIfAbsent(key, id);
      if (had != null && had != id) System.out.println("AaptPackage: " + key + " has two ids, kept " + Integer.toHexString(had));
      else if (had == null && byId.putIfAbsent(id, key) != null) {
        System.out.println("AaptPackage: " + Integer.toHexString(id) + " given to " + byId.get(id) + " and " + key + ", kept the first");
        pins.remove(key);
      }
    }
    StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
        + "<!-- Written by the build (grootbuild.AaptPackage) from the hand-written R.java files: do not edit. -->\n<resources>\n");
    for (var e : pins.entrySet()) {
      String[] tn = e.getKey().split("/", 2);
      if (tn[0].equals("id")) b.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", tn[1]));
      b.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", tn[0], tn[1], e.getValue()));
    }
    Files.createDirectories(pub.getParent());
    Files.writeString(pub, b + "</resources>\n");
    System.out.println("AaptPackage: pinned " + pins.size() + " ids in " + pub);
    System.out.println("AaptPackage: warning: " + undefined.size() + " entries of the hand-written R.java files that no resource defines:");
    for (String u : undefined) System.out.println("  " + u);
  }

  static String manifestPackage(Path m) throws IOException {
    var mt = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
    return mt.find() ? mt.group(1) : "";
  }

  static void run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    StringBuilder log = new StringBuilder();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String l; (l = r.readLine()) != null; ) if (!l.contains("ResourceType W")) log.append(l).append('\n');
    }
    int rc = p.waitFor();
    if (log.length() > 0) System.out.print(log);
    if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd.subList(0, 2)));
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (var w = Files.walk(p)) { w.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete()); }
  }
}
