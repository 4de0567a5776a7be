/*
 * Read-only content provider for chat data, which it reads from the transaction repository's local
 * data source via the DaoControler singleton. Three paths are mapped: the chat messages, the paged
 * message list, and the per-user chat overview. An optional "limit" query parameter is read once
 * and passed to both message queries. Any other URI throws IllegalArgumentException, and writes
 * have no effect.
 */
package com.prideza.app.mybox.inbox;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;

public class ChatProvider extends ContentProvider {

	public static final String AUTHORITY = "com.prideza.app.chat.provider";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chat");
	public static final Uri CONTENT_URI_CHAT_LIST = Uri.parse("content://" + AUTHORITY + "/chat_list");
	/**
	 * Its path must stay equal to PAGED_LIST_S, which is the string the matcher registers for
	 * PAGED_LIST.
	 */
	public static final Uri CONTENT_URI_PAGED = Uri.parse("content://" + AUTHORITY + "/listaPaginada");

	private static final String PAGED_LIST_S = "listaPaginada";
	private static final int LIST = 1;
	private static final int CHAT_LIST = 2;
	private static final int PAGED_LIST = 3;

	private static final UriMatcher sUriMatcher;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, "chat", LIST);
		sUriMatcher.addURI(AUTHORITY, "chat_list", CHAT_LIST);
		sUriMatcher.addURI(AUTHORITY, PAGED_LIST_S, PAGED_LIST);
	}

	@Override
	public int delete(Uri uri, String arg1, String[] arg2) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		TransactionLocalDataSource localDataSource = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
		// Read from the query string for every URI. For example, ".../chat?limit=20" yields "20",
		// and a URI without the parameter yields null.
		String limit = uri.getQueryParameter("limit");
		switch (sUriMatcher.match(uri)) {
			case LIST:
				return localDataSource.getAllChat(projection, selection, selectionArgs, sortOrder, limit);
			case PAGED_LIST:
				// Takes the same arguments as the chat list, but goes through the data source's
				// inverted-order fetch.
				return localDataSource.getAllInvertedChat(projection, selection, selectionArgs, sortOrder, limit);
			case CHAT_LIST:
				// The overview takes no arguments, so projection, selection, sortOrder and limit
				// are all ignored for this path.
				return localDataSource.getWebUserChatAndLastMessage();
			default:
				throw new IllegalArgumentException("Unknowvn URI: " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String arg2,
			String[] arg3) {
		return 0;
	}

}
