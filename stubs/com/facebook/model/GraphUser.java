// A plain stand-in for the Facebook SDK 3 sign-in: the signed-in user, taken from the system
// properties facebook.id, facebook.name, facebook.email, facebook.gender and facebook.birthday
// (MM/dd/yyyy), with defaults from stubs/facebook-user.properties (relative to the working directory).
package com.facebook.model;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GraphUser {

	private final Map<String, String> props;

	private GraphUser(Map<String, String> props) {
		this.props = props;
	}

	/** The user set up for this run, or null when there is none (no facebook.id). */
	public static GraphUser signedIn() {
		Properties defaults = new Properties();
		try (InputStream in = new FileInputStream("stubs/facebook-user.properties")) {
			defaults.load(in);
		} catch (IOException e) {
			// no file: only system properties count
		}
		Map<String, String> props = new HashMap<String, String>();
		for (String key : new String[] { "id", "name", "email", "gender", "birthday" }) {
			String value = System.getProperty("facebook." + key, defaults.getProperty("facebook." + key));
			if (value != null && !value.isEmpty())
				props.put(key, value);
		}
		return props.containsKey("id") ? new GraphUser(props) : null;
	}

	public String getId() {
		return props.get("id");
	}

	public String getName() {
		return props.get("name");
	}

	public String getUsername() {
		// Returns the name, as no username is set up; the SDK's getUsername reads the separate
		// username field.
		return props.get("name");
	}

	public String getBirthday() {
		return props.get("birthday");
	}

	public Object getProperty(String name) {
		return props.get(name);
	}
}
