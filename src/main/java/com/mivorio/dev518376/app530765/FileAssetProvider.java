/*
 * A content provider that serves the app's bundled assets. The URI path, minus its leading slash,
 * is used as an asset name and opened with AssetManager.openFd. onCreate must run first, because
 * it fetches the AssetManager that the open and query methods share. Query returns one row with
 * the name, the size when known, a fixed JPEG MIME type and the last path segment. Insert, update
 * and delete do nothing, and openFile returns null, so content is opened only through the
 * asset-file methods.
 */
package com.mivorio.dev518376.app530765;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    /**
     * Formats the string resource with the failing URI. It uses the application context, not the
     * provider's own context.
     */
    private static String buildOpenErrorMessage(final Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        //does nothing
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        // Every URI reports image/jpeg, whatever the asset actually is.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        //does nothing
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode)
            throws FileNotFoundException {
        String path = uri.getPath();
        // Drops the leading slash to get an asset-relative name. For example, the path
        // "/img/a.jpg" becomes "img/a.jpg".
        path = path.substring(1);
        if (path != null) {
            try {
                // openFd only works for assets stored uncompressed in the package. A compressed
                // asset raises IOException, which is rethrown as FileNotFoundException.
                return assetManager.openFd(path);
            } catch (final IOException e) {
                throw new FileNotFoundException(buildOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        //Does nothing
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter,
            final Bundle opts) throws FileNotFoundException {
        String path = uri.getPath();
        path = path.substring(1);
        if (path != null) {
            try {
                // Same lookup as openAssetFile. The MIME filter and the options bundle are
                // ignored.
                return assetManager.openFd(path);
            } catch (final IOException e) {
                throw new FileNotFoundException(buildOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        String path = uri.getPath();
        path = path.substring(1);
        // Stays 0 when the asset cannot be opened, and 0 is then treated as unknown size.
        long fileSize = 0;
        if (path != null) {
            AssetFileDescriptor afd;
            try {
                afd = assetManager.openFd(path);
                if (afd != null) {
                    fileSize = afd.getLength();
                    try {
                        // The descriptor was opened only to read its length, so it is closed
                        // straight away. A failed close is ignored.
                        afd.close();
                    } catch (final IOException e) {
                        //Don't care
                    }
                }
            } catch (final IOException e) {
                //File size isn't extremely important, move on.
            }
        }
        // Find the columns we're interested in
        String[] queryColumns;
        // The caller's projection is ignored. The columns depend only on whether a size was found.
        // For example, a 2048-byte asset gives four columns: name, size, type and data.
        if (fileSize == 0) {
            queryColumns = new String[3];
            queryColumns[0] = OpenableColumns.DISPLAY_NAME;
            queryColumns[1] = MediaStore.MediaColumns.MIME_TYPE;
            queryColumns[2] = MediaStore.Files.FileColumns.DATA;
        } else {
            queryColumns = new String[4];
            queryColumns[0] = OpenableColumns.DISPLAY_NAME;
            queryColumns[1] = OpenableColumns.SIZE;
            queryColumns[2] = MediaStore.MediaColumns.MIME_TYPE;
            queryColumns[3] = MediaStore.Files.FileColumns.DATA;
        }

        // Build the result cursor
        final MatrixCursor result = new MatrixCursor(queryColumns);
        if (fileSize == 0) {
            // The values must follow the queryColumns order above. The data column holds the last
            // path segment, not a filesystem path.
            result.addRow(new Object[] {
                    uri.getLastPathSegment(), "image/jpeg",
                    uri.getLastPathSegment()
            });
        } else {
            result.addRow(new Object[] {
                    uri.getLastPathSegment(), fileSize, "image/jpeg",
                    uri.getLastPathSegment()
            });
        }
        return result;
    }

    @Override
    public int update(final Uri uri, final ContentValues contentValues, final String selection,
            final String[] selectionArgs) {
        //does nothing
        return 0;
    }
}
