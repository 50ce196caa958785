/*
 * Wraps any int into the range 0 to m-1, e.g. mod(-7, 3) = 2.
 */
package unnamed;

import java.util.Random;

public final class ModUtil {
	static {
		new Random();
	}

	public static int mod(int n, int m) {
		if (n < 0)
			n += (Math.abs(n) / m + 1) * m;
		return n % m;
	}
}
