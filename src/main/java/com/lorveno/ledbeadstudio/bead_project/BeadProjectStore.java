/*
 * Stores each project as two files named after its id in a "bead_projects" folder under the app
 * files directory: "<id>.json" holds the metadata and "<id>.bin" holds the pixels. save writes the
 * bin and then the JSON, each through a temp file and a rename. load reads the JSON, checks its
 * id, then reads the bin using the JSON dimensions. list scans the JSON files and keeps only
 * readable ones whose bin exists. The cloud entry points decode cloud metadata and pixel bytes,
 * then go through save.
 */
package com.lorveno.ledbeadstudio.bead_project;

import android.content.Context;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.asset_library.CloudAssetMeta;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自研格式工程存储 Facade。
 */
public final class BeadProjectStore {

    private static final String PROJECTS_DIR = "bead_projects";

    private BeadProjectStore() {}

    /**
     * The folder is created on demand and the mkdirs result is ignored, so a failure only shows up
     * later as an error from a file operation.
     */
    public static File projectsDir(Context context) {
        File dir = new File(context.getFilesDir(), PROJECTS_DIR);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Only builds the path. The id is checked separately by requireInProjectsDir where callers
     * invoke it.
     */
    public static File jsonFile(Context context, String id) {
        return new File(projectsDir(context), id + ".json");
    }

    public static File binFile(Context context, String id) {
        return new File(projectsDir(context), id + ".bin");
    }

    /** 保存工程（projectId 为空时新建） */
    public static BeadProjectMeta save(
            Context context,
            BeadPattern pattern,
            MardPaletteId paletteId,
            String name,
            String author,
            String projectId) throws IOException {
        // A null or empty id means a new project with a random UUID. Any other id overwrites that
        // project's existing files.
        String id = (projectId == null || projectId.isEmpty())
                ? UUID.randomUUID().toString()
                : projectId;
        // Rejects ids that resolve outside the projects folder before any file is written.
        requireInProjectsDir(context, id);
        long now = System.currentTimeMillis();
        BeadProjectMeta meta = new BeadProjectMeta(
                BeadProjectMeta.FORMAT_VERSION,
                id,
                name,
                author != null ? author : "",
                now,
                paletteId,
                pattern.width,
                pattern.height,
                "",
                BeadProjectMeta.PIXEL_ENCODING);
        // The bin is written before the JSON. If the JSON write then fails, the leftover bin is
        // not picked up by list, which starts from JSON files.
        BeadProjectPixels.write(binFile(context, id), pattern);
        writeJson(jsonFile(context, id), meta);
        return meta;
    }

    public static BeadProject load(Context context, String projectId) throws IOException {
        requireInProjectsDir(context, projectId);
        BeadProjectMeta meta = readJson(jsonFile(context, projectId));
        // readJson returns null for a missing file. The id stored inside must match the requested
        // id, so a copied JSON under another name is refused.
        if (meta == null || !projectId.equals(meta.id)) {
            throw new IOException("Project metadata missing or id mismatch: " + projectId);
        }
        // The dimensions come from the JSON, so the bin must be exactly width*height*2 bytes long.
        BeadPattern pattern = BeadProjectPixels.read(binFile(context, projectId), meta.width, meta.height);
        return new BeadProject(meta, pattern);
    }

    public static List<BeadProjectMeta> list(Context context) {
        File dir = projectsDir(context);
        // The suffix filter excludes leftover ".json.tmp" files. listFiles returns null when the
        // folder cannot be read, and that is treated as no projects.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null || files.length == 0) {
            return Collections.emptyList();
        }
        List<BeadProjectMeta> out = new ArrayList<>();
        for (File f : files) {
            try {
                BeadProjectMeta meta = readJson(f);
                if (meta != null && binFile(context, meta.id).exists()) {
                    out.add(meta);
                }
            } catch (IOException ignored) {
            }
        }
        // Sorts newest first by savedAt.
        out.sort(Comparator.comparingLong((BeadProjectMeta m) -> m.savedAt).reversed());
        return out;
    }

    public static boolean delete(Context context, String projectId) {
        // Both deletes are attempted regardless of each other. The result is true if either file
        // was removed.
        boolean jsonDeleted = jsonFile(context, projectId).delete();
        boolean binDeleted = binFile(context, projectId).delete();
        return jsonDeleted || binDeleted;
    }

    public static String nextDefaultName(Context context) {
        // The number is based on the project count. With 3 listed projects the name ends in " 4",
        // and names can repeat after deletions.
        int n = list(context).size() + 1;
        return context.getString(R.string.bead_project_default_name) + " " + n;
    }

    public static BeadProjectMeta saveNew(
            Context context, BeadPattern pattern, MardPaletteId paletteId) throws IOException {
        return save(context, pattern, paletteId, nextDefaultName(context), "", null);
    }

    /** 从云端下载的像素数据落库（含 paletteId / name / id） */
    public static BeadProjectMeta saveFromCloud(
            Context context,
            CloudAssetMeta meta,
            byte[] pixelBytes) throws IOException {
        // The encoding is checked before decoding so that unsupported data never reaches
        // BeadProjectPixels.
        if (!BeadProjectMeta.PIXEL_ENCODING.equals(meta.pixelEncoding)) {
            throw new IOException("Unsupported pixel encoding: " + meta.pixelEncoding);
        }
        BeadPattern pattern = BeadProjectPixels.readBytes(pixelBytes, meta.width, meta.height);
        // The cloud id becomes the local id, so downloading the same asset again overwrites the
        // local copy. The palette parse here is strict: an unknown palette raises IOException
        // instead of falling back to ALL_291.
        return save(
                context,
                pattern,
                parsePaletteId(meta.paletteId),
                meta.name,
                meta.author,
                meta.id);
    }

    /** 以云端元数据的 name / author / id 保存给定像素与 paletteId */
    public static BeadProjectMeta saveFromCloudOutput(
            Context context,
            CloudAssetMeta meta,
            BeadPattern exportPattern,
            MardPaletteId exportPaletteId) throws IOException {
        // Saves the caller's pattern and palette under the cloud id and name. A null author is
        // stored as "".
        return save(
                context,
                exportPattern,
                exportPaletteId,
                meta.name,
                meta.author,
                meta.id);
    }

    public static boolean exists(Context context, String projectId) {
        return jsonFile(context, projectId).exists()
                && binFile(context, projectId).exists();
    }

    /**
     * Returns the raw file contents without a size check. patternFromBytes validates the length
     * against the grid when decoding.
     */
    public static byte[] readPixelBytes(Context context, String projectId) throws IOException {
        requireInProjectsDir(context, projectId);
        File bin = binFile(context, projectId);
        if (!bin.exists()) {
            throw new IOException("Pixel file missing: " + projectId);
        }
        return Files.readAllBytes(bin.toPath());
    }

    public static BeadPattern patternFromBytes(byte[] bytes, int width, int height) throws IOException {
        return BeadProjectPixels.readBytes(bytes, width, height);
    }

    private static void writeJson(File file, BeadProjectMeta meta) throws IOException {
        JSONObject root = toJsonObject(meta);
        // Uses the same temp-then-rename sequence as the pixel file, so a failed serialize or
        // write leaves the old JSON in place.
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(tmp))) {
            try {
                // Pretty-printed with a two-space indent.
                writer.write(root.toString(2));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            writer.flush();
        }
        if (file.exists() && !file.delete()) {
            tmp.delete();
            throw new IOException("Cannot replace json: " + file);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("Cannot rename json temp: " + tmp);
        }
    }

    private static BeadProjectMeta readJson(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            // Lines are joined without separators, which JSON parsing tolerates because line
            // breaks between tokens are insignificant.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        }
        try {
            JSONObject root = new JSONObject(sb.toString());
            return fromJsonObject(root, file);
        } catch (JSONException e) {
            throw new IOException("Invalid project json: " + file, e);
        }
    }

    private static JSONObject toJsonObject(BeadProjectMeta meta) throws IOException {
        JSONObject root = new JSONObject();
        try {
            root.put("formatVersion", meta.formatVersion);
            root.put("id", meta.id);
            root.put("name", meta.name);
            root.put("author", meta.author);
            root.put("savedAt", meta.savedAt);
            root.put("paletteId", BeadProjectMeta.paletteIdString(meta.paletteId));
            root.put("width", meta.width);
            root.put("height", meta.height);
            root.put("emptyColor", meta.emptyColor);
            root.put("pixelEncoding", meta.pixelEncoding);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return root;
    }

    private static BeadProjectMeta fromJsonObject(JSONObject root, File file) throws JSONException, IOException {
        // formatVersion, id, savedAt, paletteId, width and height are required. getInt, getString
        // and getLong throw JSONException when a key is missing, and readJson turns that into
        // IOException. name, author and emptyColor default to "", and a missing pixelEncoding
        // defaults to the current encoding.
        int formatVersion = root.getInt("formatVersion");
        if (formatVersion != BeadProjectMeta.FORMAT_VERSION) {
            throw new IOException("Unsupported format version: " + formatVersion + " in " + file);
        }
        String id = root.getString("id");
        String name = root.optString("name", "");
        String author = root.optString("author", "");
        long savedAt = root.getLong("savedAt");
        MardPaletteId paletteId = parsePaletteId(root.getString("paletteId"));
        int width = root.getInt("width");
        int height = root.getInt("height");
        String emptyColor = root.optString("emptyColor", "");
        String pixelEncoding = root.optString("pixelEncoding", BeadProjectMeta.PIXEL_ENCODING);
        // Zero or negative dimensions are rejected so that read never expects a zero-length or
        // negative size.
        if (width <= 0 || height <= 0) {
            throw new IOException("Invalid grid size in " + file);
        }
        if (!BeadProjectMeta.PIXEL_ENCODING.equals(pixelEncoding)) {
            throw new IOException("Unsupported pixel encoding: " + pixelEncoding);
        }
        return new BeadProjectMeta(
                formatVersion, id, name, author, savedAt, paletteId, width, height, emptyColor, pixelEncoding);
    }

    private static void requireInProjectsDir(Context context, String id) throws IOException {
        // Canonical paths resolve "..". An id like "../x" lands in the parent of the projects
        // folder and an id like "a/b" lands in a subfolder, so in both cases the parent differs
        // and the id is rejected.
        File dir = projectsDir(context).getCanonicalFile();
        File json = jsonFile(context, id).getCanonicalFile();
        File bin = binFile(context, id).getCanonicalFile();
        if (!dir.equals(json.getParentFile()) || !dir.equals(bin.getParentFile())) {
            throw new IOException("Invalid project id: " + id);
        }
    }

    /**
     * Turns IllegalArgumentException into IOException so that callers only have to handle one
     * failure type.
     */
    private static MardPaletteId parsePaletteId(String paletteId) throws IOException {
        try {
            return BeadProjectMeta.parsePaletteId(paletteId);
        } catch (IllegalArgumentException e) {
            throw new IOException("Unknown paletteId: " + paletteId);
        }
    }
}
