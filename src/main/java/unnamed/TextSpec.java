/*
 * Groups a text string with a key and an integer offset.
 */
package unnamed;

public final class TextSpec {
	String text;
	String key;
	int offset;
}
