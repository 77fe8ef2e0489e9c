/*
 * Generates a Kotlin binding class for every layout whose root element carries tools:binding, and
 * skips all other layouts. main parses each file and splits the binding name into a package and a
 * class. It then builds one findViewById field for each descendant that has an id, and writes the
 * source under the output directory along the package path. type gives the Kotlin type for a tag,
 * and camel gives the field name for an id.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What AGP's view binding does, for the layouts that name their class: a layout whose root has
 * tools:binding="pkg.NameBinding" gets that class, with inflate(inflater, parent, attach), root and
 * one field per @+id/snake_case view. Args: res dir, output dir, R class.
 */
public class ViewBinding {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";

    public static void main(String[] args) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getAttributeNS finds no attribute, so every layout would be
        // skipped.
        factory.setNamespaceAware(true);
        File[] layouts = new File(args[0], "layout").listFiles();
        if (layouts == null) return;
        for (File layout : layouts) {
            Element root = factory.newDocumentBuilder().parse(layout).getDocumentElement();
            String binding = root.getAttributeNS(TOOLS, "binding");
            if (binding.isEmpty()) continue;
            // The binding name must contain a dot: "com.x.ui.MainBinding" gives package "com.x.ui"
            // and class "MainBinding", while a bare name makes substring(0, -1) throw.
            String pkg = binding.substring(0, binding.lastIndexOf('.'));
            String name = binding.substring(binding.lastIndexOf('.') + 1);
            String rootType = type(root.getTagName());
            List<String> fields = new ArrayList<>();
            // getElementsByTagName returns descendants only, in document order, so the root's own
            // id never becomes a field; the root is reached through root instead.
            NodeList all = root.getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                String id = e.getAttributeNS(ANDROID, "id");
                if (!id.startsWith("@+id/") && !id.startsWith("@id/")) continue;
                // For "@+id/tv_user_name" this is "tv_user_name", which is used as the R.id name,
                // and camel turns it into the field tvUserName. A repeated id gives two fields
                // with the same name.
                String snake = id.substring(id.indexOf('/') + 1);
                fields.add("    val " + camel(snake) + ": " + type(e.getTagName()) + " = root.findViewById(" + args[2] + ".id." + snake + ")\n");
            }
            String res = layout.getName().replace(".xml", "");
            // The generated inflate inflates without attaching and then adds the view itself, so
            // it returns the layout's root rather than the parent. Passing attachToParent as true
            // requires a non-null parent.
            String code = "package " + pkg + "\n\n"
                + "import android.view.LayoutInflater\nimport android.view.View\nimport android.view.ViewGroup\n\n"
                + "/** Generated from layout/" + layout.getName() + " by src/build/ViewBinding.java. */\n"
                + "class " + name + " private constructor(val root: " + rootType + ") {\n"
                + String.join("", fields)
                + "\n    companion object {\n"
                + "        @JvmStatic\n"
                + "        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): " + name + " {\n"
                + "            val view = inflater.inflate(" + args[2] + ".layout." + res + ", parent, false)\n"
                + "            if (attachToParent) parent!!.addView(view)\n"
                + "            return bind(view)\n"
                + "        }\n\n"
                + "        @JvmStatic\n"
                + "        fun inflate(inflater: LayoutInflater): " + name + " = inflate(inflater, null, false)\n\n"
                + "        @JvmStatic\n"
                + "        fun bind(view: View): " + name + " = " + name + "(view as " + rootType + ")\n"
                + "    }\n}\n";
            File out = new File(args[1], pkg.replace('.', '/') + "/" + name + ".kt");
            out.getParentFile().mkdirs();
            Files.writeString(out.toPath(), code);
        }
    }

    static String type(String tag) {
        // A dotted tag is already a custom view's full class name and is kept as it is. include
        // maps to View because the included root's type is not known here.
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": case "include": return "android.view.View";
            case "WebView": return "android.webkit.WebView";
            default: return "android.widget." + tag;
        }
    }

    static String camel(String snake) {
        StringBuilder sb = new StringBuilder();
        boolean up = false;
        for (char c : snake.toCharArray()) {
            // Each underscore is dropped and the next character is upper-cased, e.g. "tv_title"
            // becomes "tvTitle"; two underscores in a row act as one.
            if (c == '_') { up = true; continue; }
            sb.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return sb.toString();
    }
}
