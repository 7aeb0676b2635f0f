// Stand-in for FileProvider7 (com.zhy.base.fileprovider), not served by the registry: a content Uri
// for a file through androidx FileProvider (authority "<package>.fileprovider", paths in
// res/xml/file_paths.xml), or a file Uri below Android 7.
package com.zhy.base.fileprovider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
