/*
 * Read-only provider of one file, the cached share image. openFile ignores both the uri and the
 * mode and always opens ShareTask.imageFile read-only, and getType always reports image/png.
 * Query, insert, delete and update change nothing and return null or 0.
 */
package com.ralrira.android.sxsb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/** 把 ShareTask 缓存的分享图以 content:// 只读地交给分享的应用。 */
public class ShareImageProvider extends ContentProvider {

	/**
	 * The content uri handed out for the image; openFile does not check its path.
	 */
	static final Uri IMAGE = Uri.parse("content://com.ralrira.android.sxsb.share/share.png");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// If ShareTask has not yet written the file, open throws FileNotFoundException to the
		// reader.
		return ParcelFileDescriptor.open(ShareTask.imageFile(getContext()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
