/*
 * Accumulates every byte of an InputStream into a growable array and hands out a copy of the
 * filled part; reset empties it for reuse without shrinking the array.
 */
package com.dradalio.main;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

final class StreamBuffer
{
	private byte[] data;
	private int size;

	public StreamBuffer()
	{
		this(new byte[0]);
	}

	private StreamBuffer(byte[] data)
	{
		super();
		this.data = data;
	}

	/**
	 * Reads 8192-byte chunks until end of stream and appends each one, and a read of 0 adds
	 * nothing. With 8192 bytes stored and 100 newly read, the array grows to exactly 8292.
	 */
	public final void readFrom(InputStream stream) throws IOException
	{
		byte[] buffer = new byte[8192];

		while (true)
		{
			int read;
			if ((read = stream.read(buffer)) == -1)
			{
				break;
			}

			byte[] chunk = buffer;
			StreamBuffer target;
			if (read == 0)
			{
				target = this;
			}
			else
			{
				int count = read;
				target = this;

				// grow the backing array to exactly fit the new data
				int newSize;
				if ((newSize = count + target.size) > target.data.length && newSize != target.data.length)
				{
					byte[] oldData = target.data;
					target.data = new byte[newSize];
					System.arraycopy(oldData, 0, target.data, 0, Math.min(oldData.length, newSize));
					if (target.size > newSize)
					{
						target.size = newSize;
					}
				}

				System.arraycopy(chunk, 0, target.data, target.size, read);
				target.size += read;
			}
		}

	}

	public final void reset()
	{
		this.size = 0;
	}

	public final byte[] toByteArray()
	{
		// Copies only the first size bytes, so later reads or a reset do not change arrays already
		// returned.
		return Arrays.copyOf(this.data, this.size);
	}
}
