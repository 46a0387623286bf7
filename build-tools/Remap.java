/*
 * Each JAR named on the command line is read entry by entry, and every .class entry is passed
 * through ASM's ClassRemapper with a Remapper built from the fixed table of old-to-new internal
 * names. All entries, changed or not, are copied into a zip held in memory. That zip then
 * overwrites the source file, so the input is fully read and closed before it is replaced.
 */
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;
import java.util.*; import java.util.zip.*; import java.io.*; import java.nio.file.*;

/** Rewrites, in place, the com.android.support classes that old AARs' bytecode names to their androidx names.
 *  Usage: java -cp asm.jar:asm-commons.jar Remap.java JAR... */
public class Remap {
  public static void main(String[] a) throws Exception {
    String[][] pairs = {
      {"android/support/v7/widget/RecyclerView","androidx/recyclerview/widget/RecyclerView"},
      {"android/support/v7/widget/LinearLayoutManager","androidx/recyclerview/widget/LinearLayoutManager"},
      {"android/support/v7/widget/GridLayoutManager","androidx/recyclerview/widget/GridLayoutManager"},
      {"android/support/v7/widget/AppCompatEditText","androidx/appcompat/widget/AppCompatEditText"},
      {"android/support/v7/widget/TintTypedArray","androidx/appcompat/widget/TintTypedArray"},
      {"android/support/v4/content/res/ResourcesCompat","androidx/core/content/res/ResourcesCompat"},
      {"android/support/v4/content/ContextCompat","androidx/core/content/ContextCompat"},
      {"android/support/v4/util/SimpleArrayMap","androidx/collection/SimpleArrayMap"},
      {"android/support/v4/graphics/drawable/DrawableCompat","androidx/core/graphics/drawable/DrawableCompat"},
      {"android/support/v4/graphics/ColorUtils","androidx/core/graphics/ColorUtils"},
      {"android/support/v4/view/animation/PathInterpolatorCompat","androidx/core/view/animation/PathInterpolatorCompat"}};
    Remapper r = new Remapper() { public String map(String n) {
      // The first pair that matches wins: either the exact name or a nested class after "$". For
      // example "android/support/v7/widget/RecyclerView$Adapter" keeps its "$Adapter" suffix and
      // becomes "androidx/recyclerview/widget/RecyclerView$Adapter". A name that only starts with
      // the same text, without the "$", is returned unchanged.
      for (String[] p : pairs) { if (n.equals(p[0]) || n.startsWith(p[0]+"$")) return p[1]+n.substring(p[0].length()); }
      return n; } };
    for (String jar : a) {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      try (ZipInputStream in = new ZipInputStream(new FileInputStream(jar)); ZipOutputStream out = new ZipOutputStream(buf)) {
        for (ZipEntry e; (e = in.getNextEntry()) != null;) {
          byte[] b = in.readAllBytes();
          // With flags 0 the writer recomputes neither max stack sizes nor frames. The frames read
          // from the input are copied with their type names remapped, so no classes need to be
          // loaded.
          if (e.getName().endsWith(".class")) { ClassReader cr = new ClassReader(b); ClassWriter cw = new ClassWriter(0); cr.accept(new ClassRemapper(cw, r), 0); b = cw.toByteArray(); }
          // A new entry carrying only the name is used, because the remapped bytes differ in size
          // and CRC from what the original entry recorded.
          out.putNextEntry(new ZipEntry(e.getName())); out.write(b); out.closeEntry();
        }
      }
      // Only after the try block closes the output stream does the buffer hold a complete zip with
      // its central directory.
      Files.write(Paths.get(jar), buf.toByteArray());
    }
  }
}
