// Stand-in for Minecraft 1.21.1 (MutableComponent): a text, translated by the assets/<ns>/lang/en_us.json files.
package net.minecraft.network.chat;

import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static Map<String, String> lang;
    private final String text;
    private final Object[] args;

    /** args == null: a literal text, else a translation key. */
    MutableComponent(String text, Object[] args) { this.text = text; this.args = args; }

    /** Styles are not kept (nothing is drawn here). */
    public MutableComponent setStyle(Style s) { return this; }
    public MutableComponent withStyle(ChatFormatting... colors) { return this; }

    /** The literal, or the translation (else the key) with %s / %n$s filled by the arguments' strings. */
    @Override public String getString() {
        if (args == null) return text;
        // A doubled percent sign is not matched, so it stays doubled, where Minecraft prints a
        // single one.
        Matcher m = Pattern.compile("%(?:(\\d+)\\$)?s").matcher(lang().getOrDefault(text, text));
        StringBuilder sb = new StringBuilder();
        for (int next = 0; m.find(); ) {
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object a = i < args.length ? args[i] : "";
            m.appendReplacement(sb, Matcher.quoteReplacement(a instanceof Component c ? c.getString() : String.valueOf(a)));
        }
        return m.appendTail(sb).toString();
    }

    @Override public String toString() { return getString(); }

    private static synchronized Map<String, String> lang() {
        if (lang != null) return lang;
        lang = new HashMap<>();
        try {
            for (URL url : Collections.list(MutableComponent.class.getClassLoader().getResources("assets"))) {
                if (url.getProtocol().equals("jar")) {
                    var jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (var e : Collections.list(jar.entries()))
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) parse(new String(jar.getInputStream(e).readAllBytes()));
                } else try (var dirs = Files.list(Path.of(url.toURI()))) {
                    for (Path p : dirs.map(d -> d.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) parse(Files.readString(p));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the lang files", e);
        }
        return lang;
    }

    /** Reads a flat JSON object of strings (escapes \" \\ \n \\uXXXX). */
    private static void parse(String json) {
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        while (m.find()) lang.put(unescape(m.group(1)), unescape(m.group(2)));
    }

    private static String unescape(String s) {
        return Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(s).replaceAll(r -> Matcher.quoteReplacement(
                r.group(1).length() > 1 ? String.valueOf((char) Integer.parseInt(r.group(1).substring(1), 16)) : r.group(1).equals("n") ? "\n" : r.group(1)));
    }
}
