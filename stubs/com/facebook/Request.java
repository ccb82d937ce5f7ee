// A plain stand-in for the Facebook SDK 3 sign-in: the /me request answers with the signed-in user,
// and a status update is recorded, one line each, in the file named by the system property
// facebook.posts (default target/facebook-posts.txt) and in the list posts.
package com.facebook;

import com.facebook.model.GraphUser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

	private final Session session;
	private final String message;
	private final Callback callback;

	private Request(Session session, String message, Callback callback) {
		this.session = session;
		this.message = message;
		this.callback = callback;
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		Session.onMainThread(() -> {
			GraphUser user = session != null && session.isOpened() ? session.user : null;
			callback.onCompleted(user, new Response(user == null ? "The session is not open" : null));
		});
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		return new Request(session, message, callback);
	}

	/**
	 * The post is written at once on the calling thread, and only the callback waits for the main
	 * looper. The SDK sends the request on a background task and returns a RequestAsyncTask.
	 */
	public void executeAsync() {
		final Response response = new Response(post());
		Session.onMainThread(() -> {
			if (callback != null)
				callback.onCompleted(response);
		});
	}

	private String post() {
		if (session == null || !session.isOpened())
			return "The session is not open";
		if (message == null || message.isEmpty())
			return "Nothing to post";
		File file = new File(System.getProperty("facebook.posts", "target/facebook-posts.txt")).getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (Writer w = new FileWriter(file, true)) {
			w.write(session.user.getId() + "\t" + message.replace("\n", "\\n") + "\n");
		} catch (IOException e) {
			return e.toString();
		}
		posts.add(message);
		return null;
	}
}
