/*
 * Builds a new list that puts up to seven categories, chosen by fixed id, ahead of all the others,
 * and removes those from the input so they are not listed twice. A null or empty input gives a new
 * empty list. For ids [4, 1, 13, 42] the result is [13, 4, 42, 1].
 */
package com.braranor.homeview.newsview.celltick;

import java.util.ArrayList;
import java.util.List;

public class CategoryPrioritizer {

    /**
     * Moves the categories with ids 13, 4, 7, 12, 6, 9 and 42 to the front in
     * that order; all other categories follow in their original order.
     * The given list is modified.
     */
    public static List<CellTickCategory> prioritize(List<CellTickCategory> categories) {
        // The result is always a fresh list, even when no id matches, so the caller never gets the
        // input list back.
        List<CellTickCategory> prioritizedCategories = new ArrayList<>();

        if (categories != null && !categories.isEmpty()) {
            CellTickCategory firstCategory = null;
            CellTickCategory secondCategory = null;
            CellTickCategory thirdCategory = null;
            CellTickCategory fourthCategory = null;
            CellTickCategory fifthCategory = null;
            CellTickCategory sixthCategory = null;
            CellTickCategory seventhCategory = null;

            // One pass fills each priority slot. If several categories share an id, the last one
            // seen fills the slot. Ids not named in the switch are left where they are.
            for (CellTickCategory category : categories) {
                switch (category.getCategoryId()) {
                    case 13:
                        firstCategory = category;
                        break;
                    case 4:
                        secondCategory = category;
                        break;
                    case 7:
                        thirdCategory = category;
                        break;
                    case 12:
                        fourthCategory = category;
                        break;
                    case 6:
                        fifthCategory = category;
                        break;
                    case 9:
                        sixthCategory = category;
                        break;
                    case 42:
                        seventhCategory = category;
                        break;
                }
            }

            // Slots are added in the fixed order 13, 4, 7, 12, 6, 9, 42, and an empty slot is
            // skipped, so a missing id leaves no gap. Each chosen category is removed from the
            // input so the final addAll does not add it a second time.
            if (firstCategory != null) {
                prioritizedCategories.add(firstCategory);
                categories.remove(firstCategory);
            }

            if (secondCategory != null) {
                prioritizedCategories.add(secondCategory);
                categories.remove(secondCategory);
            }

            if (thirdCategory != null) {
                prioritizedCategories.add(thirdCategory);
                categories.remove(thirdCategory);
            }

            if (fourthCategory != null) {
                prioritizedCategories.add(fourthCategory);
                categories.remove(fourthCategory);
            }

            if (fifthCategory != null) {
                prioritizedCategories.add(fifthCategory);
                categories.remove(fifthCategory);
            }

            if (sixthCategory != null) {
                prioritizedCategories.add(sixthCategory);
                categories.remove(sixthCategory);
            }

            if (seventhCategory != null) {
                prioritizedCategories.add(seventhCategory);
                categories.remove(seventhCategory);
            }

            // What is left of the input follows the chosen categories in its original relative
            // order.
            prioritizedCategories.addAll(categories);
        }

        return prioritizedCategories;
    }
}
