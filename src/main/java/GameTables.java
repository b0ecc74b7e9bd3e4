public interface GameTables {

	// Speed table rows: [level, mole step interval in ms, ...]
	public static final int[][] speedTable = createSpeedTable();

	public static final int[][] holePositions = { { 0, 0, 0, 0 },
			{ 106, 84, 0, 2 }, { 65, 144, 0, 1 }, { 150, 144, 0, 3 },
			{ 53, 194, 0, 4 }, { 161, 194, 0, 6 }, { 27, 234, 0, 7 },
			{ 106, 239, 0, 8 }, { 184, 234, 0, 9 } };

	public static final int[][] spriteFrames = { { 225, 84, 22, 20 },
			{ 225, 104, 22, 22 }, { 52, 239, 22, 22 }, { 225, 126, 23, 22 },
			{ 74, 239, 33, 33 }, { 107, 240, 35, 35 }, { 198, 210, 34, 33 },
			{ 198, 246, 35, 35 }, { 140, 156, 53, 54 }, { 0, 238, 52, 51 },
			{ 193, 156, 50, 54 }, { 142, 223, 56, 53 }, { 83, 85, 70, 71 },
			{ 69, 169, 71, 70 }, { 0, 169, 69, 68 }, { 153, 85, 72, 70 },
			{ 0, 0, 84, 83 }, { 167, 0, 86, 83 }, { 84, 0, 83, 85 },
			{ 0, 83, 83, 86 } };

	public static final int[][] smallFrames = { { 0, 0, 0, 0 },
			{ 46, 51, 7, 7 }, { 46, 44, 6, 6 }, { 34, 17, 9, 6 },
			{ 8, 50, 7, 13 }, { 47, 37, 6, 6 }, { 38, 41, 8, 8 },
			{ 9, 30, 7, 20 }, { 17, 32, 10, 10 }, { 26, 25, 20, 7 },
			{ 45, 16, 6, 9 }, { 34, 9, 13, 7 }, { 18, 9, 16, 16 },
			{ 18, 0, 30, 9 }, { 9, 0, 9, 30 }, { 46, 25, 6, 9 },
			{ 0, 50, 7, 13 }, { 1, 30, 7, 20 }, { 0, 0, 9, 30 },
			{ 16, 60, 5, 3 } };

	/**
	 * Rows are indexed by level minus one. Column 1, the mole step interval, falls from 100 ms at
	 * level 1 to 50 ms at levels 6 and 7.
	 */
	static int[][] createSpeedTable() {
		int[] colorRed = { 255, 0, 0 };
		int[] colorGreen = { 0, 255, 0 };
		int[] colorBlue = { 0, 0, 255 };
		int[] colorOrange = { 244, 122, 0 };
		int[] colorYellow = { 255, 255, 0 };
		int[] colorYellow2 = { 255, 255, 0 };
		int[] colorWhite = { 255, 255, 255 };
		int[] colorBlack = { 0, 0, 0 };

		return new int[][] {
				{ 1, 100, 2, 2, 0 },
				{ 2, 90, 2, 2, 0 },
				{ 3, 80, 3, 2, 0 },
				{ 4, 70, 3, 3, 0 },
				{ 5, 60, 4, 3, 0 },
				{ 6, 50, 4, 3, 0 },
				{ 7, 50, 5, 2, 0 }	
		
		};

	}

}
