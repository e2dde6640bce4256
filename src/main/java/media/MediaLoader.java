/*
 * Walks the DCIM and Pictures trees depth-first, gathering matching files into lists keyed by the
 * name of the folder that holds them. Each list is then sorted and turned into file URIs. A folder
 * with no matching file gets no key.
 */
package media;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The photos on external storage (DCIM and Pictures, with their subfolders), grouped by folder. */
public class MediaLoader {

    public enum SortOrder {
        DATE_DESC
    }

    /** Folder name to the file: URIs of its images whose extension is listed, newest first. */
    public static HashMap<String, List<Uri>> getImageFolders(Context context, String[] extensions, SortOrder sortOrder) {
        HashMap<String, List<File>> files = new HashMap<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Arrays.asList(extensions), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Arrays.asList(extensions), files);
        HashMap<String, List<Uri>> folders = new HashMap<>();
        for (String name : files.keySet()) {
            List<File> images = files.get(name);
            // Newest modification time first: files modified at 200 and 100 come out as 200, 100.
            images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            List<Uri> uris = new ArrayList<>();
            for (File image : images) {
                uris.add(Uri.fromFile(image));
            }
            folders.put(name, uris);
        }
        return folders;
    }

    /**
     * Keys are bare folder names, not paths, so DCIM/Camera and Pictures/Camera share one list; a
     * directory that cannot be listed gives null and is skipped.
     */
    private static void collect(File dir, List<String> extensions, HashMap<String, List<File>> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (child.isDirectory()) {
                collect(child, extensions, files);
            } else if (extensions.contains(name.substring(name.lastIndexOf('.') + 1))) {
                if (!files.containsKey(dir.getName())) {
                    files.put(dir.getName(), new ArrayList<File>());
                }
                files.get(dir.getName()).add(child);
            }
        }
    }
}
