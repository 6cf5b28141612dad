/*
 * Prints one line to standard output: the current local date-time, a space, then the message.
 */
package garvira;

import java.time.LocalDateTime;

/**
 * 操作の記録：時刻と出来事を一行にして標準出力に書く。
 */
public class Logger {
	public static void send_log(String s) {
		System.out.println(LocalDateTime.now() + " " + s);
	}
}
