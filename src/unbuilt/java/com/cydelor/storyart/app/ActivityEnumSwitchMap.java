/*
 * Maps each enum constant's ordinal to a case number starting at 1, for
 * MvEditorActivity.LoadingFrom and vm Status. The arrays are sized by values().length, so a
 * constant not assigned here maps to 0.
 */
package com.cydelor.storyart.app;

import com.cydelor.storyart.app.vm.Status;

// Ordinal lookup tables used by switch statements over these enums.
public final class ActivityEnumSwitchMap
{
	/**
	 * ENTER, IMAGE_REPLACE and VIDEO_CROP map to 1, 2 and 3. Because lookup goes through ordinal,
	 * the enum's declaration order does not matter here.
	 */
	public static final int[] $SwitchMap$com$cydelor$storyart$app$MvEditorActivity$LoadingFrom = new int[MvEditorActivity.LoadingFrom.values().length];
	public static final int[] $SwitchMap$com$cydelor$storyart$app$vm$Status;

	static
	{
		$SwitchMap$com$cydelor$storyart$app$MvEditorActivity$LoadingFrom[MvEditorActivity.LoadingFrom.ENTER.ordinal()] = 1;
		$SwitchMap$com$cydelor$storyart$app$MvEditorActivity$LoadingFrom[MvEditorActivity.LoadingFrom.IMAGE_REPLACE.ordinal()] = 2;
		$SwitchMap$com$cydelor$storyart$app$MvEditorActivity$LoadingFrom[MvEditorActivity.LoadingFrom.VIDEO_CROP.ordinal()] = 3;
		// START, RESTART and PAUSE map to 1, 2 and 3; any other Status constant maps to 0.
		$SwitchMap$com$cydelor$storyart$app$vm$Status = new int[Status.values().length];
		$SwitchMap$com$cydelor$storyart$app$vm$Status[Status.START.ordinal()] = 1;
		$SwitchMap$com$cydelor$storyart$app$vm$Status[Status.RESTART.ordinal()] = 2;
		$SwitchMap$com$cydelor$storyart$app$vm$Status[Status.PAUSE.ordinal()] = 3;
	}
}
