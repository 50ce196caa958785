/*
 * Holds shared interface strings and name tables as static fields, which loadData fills once from
 * the rows that a DataLoader produces. Until a load succeeds, these fields stay null or empty, so
 * readers should check loaded first.
 */
package unnamed;

public final class Config {
	public static String emptyText;
	public static String starKeyText;
	public static String hashKeyText;
	public static String zeroKeyText;
	public static String costText;
	public static String coinsText;
	public static String plusText;
	public static String newRecordText;
	public static String okKeyText;
	public static String backKeyText;
	public static String spaceText;
	public static String percentText;
	public static String loadingText;
	public static String pressKeyText;
	public static String scoreText;
	public static String coinsWord;
	public static String solvedText;
	public static String lockedText;
	public static String randomText;
	public static String digits = "123456789";
	public static String[][] data = new String[0][];
	public static boolean loaded = false;
	public static String[] kindNames = new String[0];
	public static String[] statLabels = new String[0];
	public static String[] themeNames = new String[0];
	public static String[] aidNames = new String[0];
	/**
	 * Unlike the sibling arrays, this one starts as null rather than empty until loadData assigns
	 * it.
	 */
	public static String aidDescriptions[];
	public static String[] difficultyNames = new String[0];

	public static void loadData() {
		DataLoader loader = new DataLoader();

		loader.load();
		// If the loader yields null, data becomes null, every text field stays unset and loaded
		// stays false.
		if ((data = loader.data) == null)
			return;

		String texts[] = data[2];

		emptyText = "";
		costText = texts[1];
		coinsText = texts[2];
		plusText = texts[3];
		newRecordText = texts[4];
		okKeyText = texts[6];
		backKeyText = texts[7];
		spaceText = " ";
		percentText = texts[10];
		loadingText = texts[12];
		pressKeyText = texts[13];
		scoreText = texts[15];
		coinsWord = texts[16];
		solvedText = texts[17];
		lockedText = texts[18];
		randomText = texts[19];
		kindNames = data[3];
		statLabels = data[4];
		themeNames = data[5];
		aidNames = data[6];
		difficultyNames = data[7];
		starKeyText = data[8][6];
		hashKeyText = data[8][7];
		zeroKeyText = "0";
		aidDescriptions = data[9];
		// Rows 2 to 9 are dropped from data after their arrays are referenced by the fields above,
		// so only rows 0 and 1 remain reachable through data.
		data[2] = null;
		data[3] = null;
		data[4] = null;
		data[5] = null;
		data[6] = null;
		data[7] = null;
		data[8] = null;
		data[9] = null;
		// Set last, so it becomes true only after every field above has been assigned.
		loaded = true;
	}
}
