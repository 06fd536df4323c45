/*
 * Reads a JSON reply into an instance of clazz using a fresh Gson on each call. Parse errors and
 * an empty reply, which Gson turns into null, both surface as IOException.
 */
package com.quavaTra.parse;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

/**
 * Parses a reply's JSON text into the given class.
 */
public class ObjectJsonParser<T> {
	private Class<T> clazz;

	public ObjectJsonParser(Class<T> clazz) {
		this.clazz = clazz;
	}

	public T parse(String json) throws IOException {
		try {
			T t = new Gson().fromJson(json, clazz);
			if (t == null) {
				throw new IOException("empty reply");
			}
			return t;
		} catch (JsonParseException e) {
			throw new IOException(e);
		}
	}
}
