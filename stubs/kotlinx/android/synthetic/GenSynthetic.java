/*
 * Stand-in for the kotlin-android-extensions compiler plugin (kotlinx.android.synthetic), which does
 * not run with the Kotlin compiler this build uses. Run as a single-file program before compiling:
 *   java GenSynthetic.java OUT_DIR RES_DIR
 * For each layout res/layout* /NAME.xml it writes the Kotlin packages kotlinx.android.synthetic.main.NAME
 * (a property per view id on Activity, Dialog and androidx Fragment) and ...main.NAME.view (on View),
 * each looking the view up with findViewById through SyntheticFinder, as the plugin's accessors do.
 */
package kotlinx.android.synthetic;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

public class GenSynthetic {
    private static final Pattern TAG = Pattern.compile("<([A-Za-z][\\w.]*)\\b([^>]*)>", Pattern.DOTALL);
    private static final Pattern ID = Pattern.compile("android:id\\s*=\\s*\"@\\+?id/(\\w+)\"");
    private static final Set<String> VIEW_PKG = Set.of("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView");

    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[0]), res = Paths.get(args[1]);
        Map<String, Map<String, String>> layouts = new TreeMap<>();
        if (Files.isDirectory(res)) {
            try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "layout*")) {
                for (Path dir : dirs) {
                    try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.xml")) {
                        for (Path f : files) {
                            String name = f.getFileName().toString().replace(".xml", "");
                            Map<String, String> ids = layouts.computeIfAbsent(name, k -> new TreeMap<>());
                            Matcher m = TAG.matcher(Files.readString(f));
                            while (m.find()) {
                                Matcher id = ID.matcher(m.group(2));
                                if (id.find()) ids.putIfAbsent(id.group(1), type(m.group(1)));
                            }
                        }
                    }
                }
            }
        }
        for (Map.Entry<String, Map<String, String>> e : layouts.entrySet()) {
            String pkg = "kotlinx.android.synthetic.main." + e.getKey();
            StringBuilder main = new StringBuilder("package " + pkg + "\n\n");
            StringBuilder view = new StringBuilder("package " + pkg + ".view\n\n");
            for (Map.Entry<String, String> v : e.getValue().entrySet()) {
                String id = "com.zentetec.light.R.id." + v.getKey(), t = v.getValue();
                for (String recv : List.of("android.app.Activity", "android.app.Dialog", "androidx.fragment.app.Fragment")) {
                    main.append("val ").append(recv).append('.').append(v.getKey())
                        .append(" get() = kotlinx.android.synthetic.SyntheticFinder.find<").append(t)
                        .append(">(this, ").append(id).append(")\n");
                }
                view.append("val android.view.View.").append(v.getKey())
                    .append(" get() = kotlinx.android.synthetic.SyntheticFinder.find<").append(t)
                    .append(">(this, ").append(id).append(")\n");
            }
            Path dir = out.resolve(pkg.replace('.', '/'));
            Files.createDirectories(dir.resolve("view"));
            Files.writeString(dir.resolve("Synthetic.kt"), main);
            Files.writeString(dir.resolve("view/Synthetic.kt"), view);
        }
    }

    private static String type(String tag) {
        if (tag.contains(".")) return tag;
        if (tag.equals("include") || tag.equals("merge") || tag.equals("fragment")) return "android.view.View";
        if (VIEW_PKG.contains(tag)) return "android.view." + tag;
        if (tag.equals("WebView")) return "android.webkit.WebView";
        return "android.widget." + tag;
    }
}
