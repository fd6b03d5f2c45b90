/*
 * Unpacks the AARs that AaptPackage later links: each one's jars are merged into one shared
 * classes directory, and its resources, assets, manifest and R.txt are extracted into a directory
 * of its own. Values XML, macros and id references are rewritten on the way so that aapt v1
 * accepts them. The AARs are handled in sorted path order. That order decides which class file is
 * kept when two jars carry the same one, and it is the order of resdirs.txt. AaptPackage links
 * resdirs.txt backwards, later dirs winning, so the first AAR in this order wins a resource that
 * several define, below the app's own res.
 */
package grootbuild;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/** Build-time helper: for every *.aar under args[0], merge classes.jar and libs/*.jar into args[1]
 *  (a classes directory) and extract res/, assets/, AndroidManifest.xml, R.txt into args[2]/NAME/.
 *  Writes args[2]/packages.txt (one AAR package per line) and args[2]/resdirs.txt. */
public final class UnpackAars {
  public static void main(String[] args) throws IOException {
    Path in = Paths.get(args[0]), classes = Paths.get(args[1]), out = Paths.get(args[2]);
    List<Path> aars = new ArrayList<>();
    try (var s = Files.walk(in)) { s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add); }
    Set<String> pkgs = new TreeSet<>();
    List<String> resDirs = new ArrayList<>();
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = out.resolve(name);
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          // classes.jar and jars directly or deeper under libs/ all go into the same classes
          // directory; nothing is written to the AAR's own directory for them.
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            try (InputStream is = z.getInputStream(e)) { mergeJar(is, classes); }
          } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
            Path t = dir.resolve(n);
            Files.createDirectories(t.getParent());
            try (InputStream is = z.getInputStream(e)) {
              // Only values XML goes through forAaptV1; other resources are copied byte for byte.
              if (n.startsWith("res/values") && n.endsWith(".xml")) {
                Files.writeString(t, forAaptV1(new String(is.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)));
              } else {
                Files.copy(is, t, StandardCopyOption.REPLACE_EXISTING);
              }
            }
          }
        }
      }
      inlineMacros(dir.resolve("res"));
      forwardIds(dir.resolve("res"));
      Path mf = dir.resolve("AndroidManifest.xml"), rtxt = dir.resolve("R.txt");
      // A package is recorded only when the AAR has a manifest and a non-empty R.txt. packages.txt
      // becomes AaptPackage's --extra-packages, so each listed package gets a generated R class.
      if (Files.exists(mf) && Files.exists(rtxt) && Files.size(rtxt) > 0) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(mf));
        if (m.find()) pkgs.add(m.group(1));
      }
      if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
    }
    Files.createDirectories(out);
    // The TreeSet writes the packages sorted and once each, even when two AARs share a package.
    Files.write(out.resolve("packages.txt"), pkgs);
    Files.write(out.resolve("resdirs.txt"), resDirs);
    System.out.println("UnpackAars: " + aars.size() + " AARs, " + resDirs.size() + " with res, " + pkgs.size() + " packages");
  }

  /** AAR values are written for aapt2; make them acceptable to aapt v1. */
  static String forAaptV1(String s) {
    s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>");
    s = s.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"\\s*/>", "<attr name=\"$1\"/>");
    // A unitless number or a %p value becomes a fraction: <dimen name="w">0.5</dimen> turns into
    // <item name="w" type="dimen" format="fraction">0.5</item>.
    s = s.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
    // Inside each declare-styleable, a repeated bare <attr name="x"/> line is dropped and the
    // first is kept. An attr with other attributes or children never matches and is left alone.
    Matcher m = Pattern.compile("<declare-styleable[^>]*>.*?</declare-styleable>", Pattern.DOTALL).matcher(s);
    StringBuilder sb = new StringBuilder();
    Pattern attr = Pattern.compile("<attr name=\"([^\"]+)\"\\s*/>");
    while (m.find()) {
      Set<String> seen = new HashSet<>();
      StringBuilder blk = new StringBuilder();
      for (String line : m.group().split("\n", -1)) {
        Matcher am = attr.matcher(line);
        if (am.find() && !seen.add(am.group(1))) continue;
        blk.append(line).append('\n');
      }
      blk.setLength(blk.length() - 1);
      // quoteReplacement keeps any $ or \ in the block literal.
      m.appendReplacement(sb, Matcher.quoteReplacement(blk.toString()));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  /** aapt v1 knows no <macro>: drop the definitions and inline @macro/NAME references. */
  static void inlineMacros(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    List<Path> xmls = new ArrayList<>();
    try (var w = Files.walk(res)) { w.filter(p -> p.toString().endsWith(".xml")).forEach(xmls::add); }
    Map<String, String> macros = new HashMap<>();
    Pattern def = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>\\s*", Pattern.DOTALL);
    for (Path p : xmls) {
      // Definitions are read only from values* directories, but references are replaced in every
      // XML file of the tree.
      if (!p.getParent().getFileName().toString().startsWith("values")) continue;
      String s = Files.readString(p);
      if (!s.contains("<macro")) continue;
      Matcher m = def.matcher(s);
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
      Files.writeString(p, def.matcher(s).replaceAll(""));
    }
    if (macros.isEmpty()) return;
    for (int round = 0; round < 5; round++) // macros may refer to macros
      for (var e : macros.entrySet()) {
        String v = e.getValue();
        // Replaces a reference only where it directly precedes a tag. A value that is nothing but
        // a reference is resolved on the next line, where substring(7) skips "@macro/".
        for (var f : macros.entrySet()) v = v.replace("@macro/" + f.getKey() + "<", f.getValue() + "<");
        e.setValue(v.startsWith("@macro/") && macros.containsKey(v.substring(7)) ? macros.get(v.substring(7)) : v);
      }
    Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    for (Path p : xmls) {
      String s = Files.readString(p);
      if (!s.contains("@macro/")) continue;
      Matcher m = ref.matcher(s);
      StringBuilder sb = new StringBuilder();
      while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
      m.appendTail(sb);
      Files.writeString(p, sb.toString());
    }
  }

  /** aapt2 accepts @id/x before x is declared; aapt v1 wants @+id/x. */
  static void forwardIds(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    try (var w = Files.walk(res)) {
      for (Path p : (Iterable<Path>) w.filter(x -> x.toString().endsWith(".xml")
          && !x.getParent().getFileName().toString().startsWith("values"))::iterator) {
        String s = Files.readString(p);
        if (s.contains("\"@id/")) Files.writeString(p, s.replace("\"@id/", "\"@+id/"));
      }
    }
  }

  /**
   * Copies one jar stream's entries into classes, keeping the copy already there on a name clash.
   * The exception is .kotlin_module files, which are numbered instead: core.kotlin_module, then
   * core-2.kotlin_module, core-3.kotlin_module.
   */
  static void mergeJar(InputStream is, Path classes) throws IOException {
    ZipInputStream zin = new ZipInputStream(is);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String n = e.getName();
      // Each jar's manifest and the signature files directly under META-INF are never copied.
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
      Path t = classes.resolve(n).normalize();
      // An entry whose normalized path leaves the classes directory, such as "../x.class", is
      // skipped.
      if (!t.startsWith(classes)) continue;
      // Kotlin finds a library's top-level functions through its META-INF/<module>.kotlin_module; modules of
      // the same name from several AARs (e.g. core_release) are all kept, under numbered names.
      for (int i = 2; Files.exists(t) && n.endsWith(".kotlin_module"); i++)
        t = classes.resolve(n.replace(".kotlin_module", "-" + i + ".kotlin_module"));
      if (Files.exists(t)) continue; // first wins
      Files.createDirectories(t.getParent());
      // Files.copy reads zin only to the end of the current entry.
      Files.copy(zin, t);
    }
  }
}
