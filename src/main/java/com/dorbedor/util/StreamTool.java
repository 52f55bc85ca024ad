/*
 * Reads one text line byte by byte from a pushback stream, accepts LF, CR or CRLF endings, and
 * decodes the bytes as UTF-8.
 */
package com.dorbedor.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PushbackInputStream;

/**
 * 流工具
 */
public class StreamTool {

	/**
	 * 读一行（以 \n、\r 或 \r\n 结束，不含行尾），流已结束且没读到字符时返回 null
	 */
	public static String readLine(PushbackInputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			if (c == '\r') {
				// After a CR the next byte is read ahead. Anything but LF is pushed back so that
				// it starts the next line, which needs a pushback buffer of at least one byte.
				int next = in.read();
				if (next != '\n' && next != -1) {
					in.unread(next);
				}
				break;
			}
			line.write(c);
		}
		// A blank line still returns "". Only end of stream with nothing read gives null.
		if (c == -1 && line.size() == 0) {
			return null;
		}
		return line.toString("UTF-8");
	}
}
