package grootbuild;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Build-time helper run from the app module (exec:java, generate-sources): links every source file under
 * args[0] into args[2] (same relative path), except the first-commit files that args[1]
 * (build/not-yet-built.txt, one repo-relative path a line, '#' comments) lists as not yet in the build.
 * Also empties args[4], the module's classes directory: class files left there by an earlier build of a
 * file that is listed now would otherwise let its users compile.
 * args: srcDir notYetBuilt outDir repoRoot classesDir
 */
public final class SelectSources {
  public static void main(String[] a) throws IOException {
    Path src = Paths.get(a[0]).toAbsolutePath().normalize(), out = Paths.get(a[2]), root = Paths.get(a[3]).toAbsolutePath().normalize();
    Set<String> skip = Files.readAllLines(Paths.get(a[1])).stream().map(String::trim)
        .filter(l -> !l.isEmpty() && !l.startsWith("#")).collect(Collectors.toSet());
    AaptPackage.deleteTree(out);
    if (a.length > 4) AaptPackage.deleteTree(Paths.get(a[4]));
    int n = 0;
    try (Stream<Path> w = Files.walk(src)) {
      for (Path p : (Iterable<Path>) w.filter(Files::isRegularFile)::iterator) {
        if (skip.contains(root.relativize(p).toString())) continue;
        Path t = out.resolve(src.relativize(p).toString());
        Files.createDirectories(t.getParent());
        Files.createSymbolicLink(t, p);
        n++;
      }
    }
    System.out.println("SelectSources: " + n + " files in the build, " + skip.size() + " listed as not yet built");
  }
}
