/*
 * Copies a class-path resource wholly into memory through StreamBuffer, closes the original, and
 * returns a byte-array stream over the copy; a missing resource gives a null stream, so the close
 * in finally throws.
 */
package com.dradalio.main;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

// 读取类路径中的资源
final class ResourceStream {

	protected static InputStream openStream(String name) throws IOException {
		InputStream stream = ResourceStream.class.getClassLoader().getResourceAsStream(name);
		StreamBuffer buffer = new StreamBuffer();
		try {
			buffer.readFrom(stream);
		} finally {
			stream.close();
		}
		return new ByteArrayInputStream(buffer.toByteArray());
	}
}
