package unnamed;

public final class Config {
	public static String emptyText;
	public static String titleText;
	public static String hintText;
	public static String zeroText;
	public static String okText;
	public static String cancelText;
	public static String helpText;
	public static String nextText;
	public static String backText;
	public static String separatorText;
	public static String spaceText;
	public static String errorText;
	public static String menuText;
	public static String pageText;
	public static String scoreText;
	public static String levelText;
	public static String timeText;
	public static String infoText;
	public static String randomText;
	public static String digits = "123456789";
	public static String[][] data = new String[0][];
	public static boolean loaded = false;
	public static String[] menuItems = new String[0];
	public static String[] optionItems = new String[0];
	public static String[] choiceItems = new String[0];
	public static String[] listItems = new String[0];
	public static String extraItems[];
	public static String[] gameItems = new String[0];

	public static void loadData() {
		DataLoader loader = new DataLoader();

		loader.load();
		if ((data = loader.data) == null)
			return;

		String texts[] = data[2];

		emptyText = "";
		okText = texts[1];
		cancelText = texts[2];
		helpText = texts[3];
		nextText = texts[4];
		backText = texts[6];
		separatorText = texts[7];
		spaceText = " ";
		errorText = texts[10];
		menuText = texts[12];
		pageText = texts[13];
		scoreText = texts[15];
		levelText = texts[16];
		timeText = texts[17];
		infoText = texts[18];
		randomText = texts[19];
		menuItems = data[3];
		optionItems = data[4];
		choiceItems = data[5];
		listItems = data[6];
		gameItems = data[7];
		titleText = data[8][6];
		hintText = data[8][7];
		zeroText = "0";
		extraItems = data[9];
		data[2] = null;
		data[3] = null;
		data[4] = null;
		data[5] = null;
		data[6] = null;
		data[7] = null;
		data[8] = null;
		data[9] = null;
		loaded = true;
	}
}
